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

        // A JSON text component back to a component: its text, page link and appended parts (colours are not drawn here).
        public static MutableComponent m_130701_(String json) { // fromJson
            return fromTree(com.google.gson.JsonParser.parseString(json));
        }

        private static MutableComponent fromTree(JsonElement tree) {
            if (!tree.isJsonObject()) {
                return m_237113_(tree.getAsString());
            }
            JsonObject json = tree.getAsJsonObject();
            MutableComponent component = m_237113_(json.has("text") ? json.get("text").getAsString() : "");
            if (json.has("clickEvent")) {
                JsonObject click = json.getAsJsonObject("clickEvent");
                for (ClickEvent.Action action : ClickEvent.Action.values()) {
                    if (action.jsonName().equals(click.get("action").getAsString())) {
                        component.m_130938_(style -> style.m_131142_(new ClickEvent(action, click.get("value").getAsString())));
                    }
                }
            }
            if (json.has("extra")) {
                json.getAsJsonArray("extra").forEach(part -> component.m_7220_(fromTree(part)));
            }
            return component;
        }

        private static JsonElement toTree(Component component) {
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
