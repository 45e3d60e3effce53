// Stand-in for Minecraft 1.20.1's ServerAdvancementManager (host API, not rebuilt): advancements read from data/<ns>/advancements on the class path.
package net.minecraft.server;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Optional<Advancement>> loaded = new HashMap<>();

    // The advancement with this id, or null when no data file defines it.
    public Advancement m_136041_(ResourceLocation id) { // getAdvancement
        // The file is read on the first lookup of an id, and the result is cached, misses
        // included, unlike the game, which loads all advancements from data packs on each reload.
        return loaded.computeIfAbsent(id, ServerAdvancementManager::load).orElse(null);
    }

    private static Optional<Advancement> load(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/advancements/" + id.m_135815_() + ".json";
        ClassLoader loader = ServerAdvancementManager.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) {
                return Optional.empty();
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                return Optional.of(Advancement.fromJson(id, json));
            }
        } catch (Exception e) {
            System.err.println("Couldn't load advancement " + id + ": " + e);
            return Optional.empty();
        }
    }
}
