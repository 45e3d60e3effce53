// Stand-in for Forge 47's LootModifierManager (host API, not rebuilt): loads the global loot modifiers the data lists and applies them to every roll.
package net.minecraftforge.common.loot;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LootModifierManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(LootModifierManager.class);
    private static final String LIST = "data/forge/loot_modifiers/global_loot_modifiers.json";
    private static List<IGlobalLootModifier> modifiers;

    private LootModifierManager() {
    }

    // Every modifier in list order; read from the data on first use (the serializers must be registered by then)
    public static synchronized List<IGlobalLootModifier> getAllLootMods() {
        if (modifiers == null) {
            modifiers = Collections.unmodifiableList(load());
        }
        return modifiers;
    }

    // Forge's hook at the end of a roll: each modifier gets the loot the previous one returned
    public static ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> loot, LootContext context) {
        for (IGlobalLootModifier modifier : getAllLootMods()) {
            loot = modifier.apply(loot, context);
        }
        return loot;
    }

    private static List<IGlobalLootModifier> load() {
        // Every pack's list file, in class-path order; "replace": true drops the entries of earlier ones
        Set<ResourceLocation> entries = new LinkedHashSet<>();
        try {
            Enumeration<URL> lists = LootModifierManager.class.getClassLoader().getResources(LIST);
            while (lists.hasMoreElements()) {
                JsonObject list = read(lists.nextElement().openStream()).getAsJsonObject();
                if (list.has("replace") && list.get("replace").getAsBoolean()) {
                    entries.clear();
                }
                list.getAsJsonArray("entries").forEach(e -> entries.add(ResourceLocation.parse(e.getAsString())));
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Couldn't read global loot modifier list {}", LIST, e);
        }

        List<IGlobalLootModifier> loaded = new ArrayList<>();
        for (ResourceLocation id : entries) {
            // A broken or unknown entry is skipped, the others still load
            try {
                loaded.add(decode(id));
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Couldn't load global loot modifier {}: {}", id, e.getMessage());
            }
        }
        return loaded;
    }

    // data/<namespace>/loot_modifiers/<path>.json, decoded with the codec registered under its "type"
    private static IGlobalLootModifier decode(ResourceLocation id) throws IOException {
        String path = "data/" + id.getNamespace() + "/loot_modifiers/" + id.m_135815_() + ".json";
        InputStream in = LootModifierManager.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new IOException("missing " + path);
        }
        JsonObject json = read(in).getAsJsonObject();
        ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
        Codec<? extends IGlobalLootModifier> codec =
                ForgeRegistries.registry(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS).getValue(type);
        if (codec == null) {
            throw new IllegalArgumentException("unknown loot modifier type " + type);
        }
        return codec.parse(json);
    }

    private static JsonElement read(InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }
}
