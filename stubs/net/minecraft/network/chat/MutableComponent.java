// Stand-in for Minecraft's MutableComponent; getString() fills translations from the lang files.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static Map<String, String> language;

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<ChatFormatting> styles = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_130940_(ChatFormatting style) {
        styles.add(style);
        return this;
    }

    public String getText() {
        return text;
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    public List<ChatFormatting> getStyles() {
        return Collections.unmodifiableList(styles);
    }

    @Override
    public String getString() {
        if (key == null) {
            return text;
        }
        String pattern = language().getOrDefault(key, key);
        Object[] filled = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            filled[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        }
        try {
            // Any java.util.Formatter pattern works here, so %d gets a number, whereas Minecraft's
            // translatable text accepts only %s, %1$s-style indexes and %%, and shows the raw
            // pattern for anything else.
            return String.format(Locale.ROOT, pattern, filled);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public String toString() {
        return getString();
    }

    /** Reads every assets/NAMESPACE/lang/en_us.json on the class path, in folders and jars. */
    private static synchronized Map<String, String> language() {
        if (language != null) {
            return language;
        }
        language = new HashMap<>();
        try {
            for (URL url : Collections.list(MutableComponent.class.getClassLoader().getResources("assets"))) {
                List<String> files = new ArrayList<>();
                if ("jar".equals(url.getProtocol())) {
                    ((JarURLConnection) url.openConnection()).getJarFile().stream()
                            .map(e -> e.getName()).filter(n -> n.matches("assets/[^/]+/lang/en_us\\.json")).forEach(files::add);
                } else {
                    try (Stream<Path> dirs = Files.list(Path.of(url.toURI()))) {
                        dirs.forEach(d -> files.add("assets/" + d.getFileName() + "/lang/en_us.json"));
                    }
                }
                for (String file : files) {
                    var in = MutableComponent.class.getClassLoader().getResourceAsStream(file);
                    if (in == null) {
                        continue;
                    }
                    try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        json.entrySet().forEach(e -> language.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the language files", e);
        }
        return language;
    }
}
