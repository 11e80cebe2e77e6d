// Stand-in for the Mixin transformer that Forge's loader runs: it reads the mixin configs that jar
// manifests name, and runs the @Inject(at = @At("HEAD")) handlers whose @Mixin target and method match.
package net.minecraftforge.fml.loading;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.Manifest;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class MixinRunner {
    private static List<Class<?>> mixins;

    private MixinRunner() {
    }

    /** Runs the matching head handlers with the call's arguments; returns whether one cancelled the call. */
    public static boolean runHeads(Class<?> target, String method, CallbackInfo callback, Object... args) {
        Object[] handlerArgs = Arrays.copyOf(args, args.length + 1);
        handlerArgs[args.length] = callback;
        for (Class<?> mixin : mixins()) {
            if (!targets(mixin).contains(target.getName())) {
                continue;
            }
            for (Method handler : mixin.getDeclaredMethods()) {
                Inject inject = handler.getAnnotation(Inject.class);
                // Only HEAD injection points and exact method strings match; Mixin also resolves
                // descriptors and supports many other injection points.
                if (inject != null && Arrays.asList(inject.method()).contains(method)
                        && Arrays.stream(inject.at()).map(At::value).anyMatch("HEAD"::equals)) {
                    try {
                        handler.setAccessible(true);
                        // Handlers are called as static methods with a null receiver; Mixin
                        // instead merges them into the target's bytecode, where they run as
                        // members of the target.
                        handler.invoke(null, handlerArgs);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Mixin handler " + handler + " failed", e);
                    }
                }
            }
        }
        // Every matching handler runs on one shared callback, even after one cancels; Mixin gives
        // each injector its own callback and returns right after a cancel.
        return callback.isCancelled();
    }

    private static synchronized List<Class<?>> mixins() {
        if (mixins != null) {
            return mixins;
        }
        mixins = new ArrayList<>();
        ClassLoader loader = MixinRunner.class.getClassLoader();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/MANIFEST.MF"))) {
                String configs;
                try (InputStream in = url.openStream()) {
                    configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                }
                if (configs == null) {
                    continue;
                }
                for (String config : configs.split(",")) {
                    try (InputStream in = loader.getResourceAsStream(config.trim())) {
                        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                                .getAsJsonObject();
                        for (JsonElement name : json.getAsJsonArray("mixins")) {
                            addMixin(json.get("package").getAsString() + "." + name.getAsString(), loader);
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the mixin configs", e);
        }
        return mixins;
    }

    /** The @Mixin targets; the annotation is kept in the class file only, so they are read from there. */
    private static List<String> targets(Class<?> mixin) {
        List<String> targets = new ArrayList<>();
        try (InputStream in = mixin.getClassLoader().getResourceAsStream(mixin.getName().replace('.', '/') + ".class")) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    return !Type.getDescriptor(Mixin.class).equals(descriptor) ? null : new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return !"value".equals(name) ? null : new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String unused, Object value) {
                                    targets.add(((Type) value).getClassName());
                                }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read mixin " + mixin.getName(), e);
        }
        return targets;
    }

    /** A mixin whose target is missing is skipped, as an optional mixin is. */
    private static void addMixin(String className, ClassLoader loader) {
        try {
            mixins.add(Class.forName(className, false, loader));
        } catch (ClassNotFoundException | LinkageError e) {
            // optional target not present
        }
    }
}
