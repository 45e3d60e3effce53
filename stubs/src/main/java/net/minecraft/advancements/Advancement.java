// Stand-in for Minecraft 1.20.1's Advancement (host API, not rebuilt): its criteria, requirements and display.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final List<String> criteria;
    // Each inner list is satisfied by any one of its criteria; all lists must be satisfied.
    private final List<List<String>> requirements;
    private final String title;
    private final String frame;
    private final boolean announceToChat;

    public Advancement(List<String> criteria, List<List<String>> requirements, String title, String frame, boolean announceToChat) {
        this.criteria = List.copyOf(criteria);
        this.requirements = requirements.stream().map(List::copyOf).toList();
        this.title = title;
        this.frame = frame;
        this.announceToChat = announceToChat;
    }

    // Reads the advancement JSON format (display, criteria, requirements).
    public static Advancement fromJson(ResourceLocation id, JsonObject json) {
        List<String> criteria = new ArrayList<>();
        // Only criterion names are kept; the game also parses each trigger and rejects an empty
        // criteria object.
        if (json.has("criteria")) {
            criteria.addAll(json.getAsJsonObject("criteria").keySet());
        }
        List<List<String>> requirements = new ArrayList<>();
        if (json.has("requirements")) {
            // The game rejects groups naming unknown criteria or leaving a criterion out; this
            // stub does not check.
            for (JsonElement group : json.getAsJsonArray("requirements")) {
                List<String> names = new ArrayList<>();
                for (JsonElement name : (JsonArray) group) {
                    names.add(name.getAsString());
                }
                requirements.add(names);
            }
        } else {
            for (String name : criteria) {
                requirements.add(List.of(name));
            }
        }
        String title = id.toString();
        String frame = "task";
        boolean announce = false;
        if (json.has("display")) {
            JsonObject display = json.getAsJsonObject("display");
            // The game requires a title and keeps the full component; this stub falls back to the
            // id.
            title = text(display.get("title"), title);
            frame = display.has("frame") ? display.get("frame").getAsString() : "task";
            announce = !display.has("announce_to_chat") || display.get("announce_to_chat").getAsBoolean();
        }
        return new Advancement(criteria, requirements, title, frame, announce);
    }

    // A JSON text component: a plain string, its "text", or its translation key.
    private static String text(JsonElement element, String fallback) {
        if (element == null) {
            return fallback;
        }
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        JsonObject object = element.getAsJsonObject();
        if (object.has("text")) {
            return object.get("text").getAsString();
        }
        if (object.has("translate")) {
            return object.get("translate").getAsString();
        }
        return fallback;
    }

    public List<String> getCriteria() {
        return criteria;
    }

    public List<List<String>> getRequirements() {
        return requirements;
    }

    public String getTitle() {
        return title;
    }

    public String getFrame() {
        return frame;
    }

    public boolean announcesToChat() {
        return announceToChat;
    }
}
