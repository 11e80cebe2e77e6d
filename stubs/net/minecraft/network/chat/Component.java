// Stand-in for Minecraft's Component: literal and translatable text, with a JSON form.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.ChatFormatting;

import org.jetbrains.annotations.Nullable;

public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    final class Serializer {
        private Serializer() {
        }

        public static String m_130703_(Component component) {
            return toTree((MutableComponent) component).toString();
        }

        @Nullable
        public static MutableComponent m_130701_(String json) {
            return fromTree(JsonParser.parseString(json));
        }

        private static JsonObject toTree(MutableComponent c) {
            JsonObject json = new JsonObject();
            if (c.getKey() == null) {
                json.addProperty("text", c.getText());
            } else {
                json.addProperty("translate", c.getKey());
                JsonArray with = new JsonArray();
                for (Object arg : c.getArgs()) {
                    if (arg instanceof MutableComponent m) {
                        with.add(toTree(m));
                    } else {
                        with.add(String.valueOf(arg));
                    }
                }
                json.add("with", with);
            }
            if (!c.getStyles().isEmpty()) {
                // Only the last style is written, and always as a color, even for a format such as
                // bold, whereas Minecraft's serializer writes each style property, such as "bold":
                // true.
                json.addProperty("color", c.getStyles().get(c.getStyles().size() - 1).name().toLowerCase());
            }
            return json;
        }

        private static MutableComponent fromTree(JsonElement element) {
            if (!element.isJsonObject()) {
                return literal(element.getAsString());
            }
            JsonObject json = element.getAsJsonObject();
            MutableComponent c;
            if (json.has("translate")) {
                // A translate object without "with" fails here with a NullPointerException,
                // whereas Minecraft reads it as a translation with no arguments.
                JsonArray with = json.getAsJsonArray("with");
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = with.get(i).isJsonObject() ? fromTree(with.get(i)) : with.get(i).getAsString();
                }
                c = m_237110_(json.get("translate").getAsString(), args);
            } else {
                c = literal(json.get("text").getAsString());
            }
            if (json.has("color")) {
                c.m_130940_(ChatFormatting.valueOf(json.get("color").getAsString().toUpperCase()));
            }
            return c;
        }
    }
}
