// Stand-in for Minecraft 1.20.1's Component (host API, not rebuilt): chat text, its plain string and JSON form.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.Message;

public interface Component extends Message {
    String getString();

    static MutableComponent m_237113_(String text) { // literal
        return new MutableComponent(text);
    }

    class Serializer {
        public static String m_130703_(Component component) { // toJson
            return toTree(component).toString();
        }

        private static JsonElement toTree(Component component) {
            // Anything but a MutableComponent is written as a bare JSON string here, whereas
            // Minecraft writes every component as a JSON object.
            if (!(component instanceof MutableComponent mutable)) {
                return new JsonPrimitive(component.getString());
            }
            JsonObject json = new JsonObject();
            json.addProperty("text", mutable.text());
            Style style = mutable.style();
            if (style.color() != null) {
                json.addProperty("color", style.color().jsonName());
            }
            if (style.underlined() != null) {
                json.addProperty("underlined", style.underlined());
            }
            if (style.clickEvent() != null) {
                JsonObject click = new JsonObject();
                click.addProperty("action", style.clickEvent().action().jsonName());
                click.addProperty("value", style.clickEvent().value());
                json.add("clickEvent", click);
            }
            if (!mutable.siblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : mutable.siblings()) {
                    extra.add(toTree(sibling));
                }
                json.add("extra", extra);
            }
            return json;
        }
    }
}
