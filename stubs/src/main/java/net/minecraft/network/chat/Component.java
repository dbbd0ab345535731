// Stand-in for Minecraft 1.21.1 (host stand-in, not the game): chat text and its JSON form.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import net.minecraft.core.RegistryAccess;

public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    class Serializer {
        /** {"text":…, "color":…, "bold":true, …, "extra":[…]}, as tellraw reads it. */
        public static String toJson(Component component, RegistryAccess registries) {
            // The registry access is ignored here; the game's serializer hands it to its codec.
            return toJsonTree((MutableComponent) component).toString();
        }

        private static JsonObject toJsonTree(MutableComponent component) {
            JsonObject json = new JsonObject();
            json.addProperty("text", component.text);
            if (component.color != null) json.addProperty("color", component.color.getName());
            component.formats.forEach(f -> json.addProperty(f == net.minecraft.ChatFormatting.UNDERLINE ? "underlined" : f.getName(), true));
            if (!component.siblings.isEmpty()) {
                com.google.gson.JsonArray extra = new com.google.gson.JsonArray();
                component.siblings.forEach(sibling -> extra.add(toJsonTree((MutableComponent) sibling)));
                json.add("extra", extra);
            }
            return json;
        }
    }
}
