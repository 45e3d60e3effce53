// Stand-in for Minecraft 1.20.1's /place command and worldgen data loading (host behaviour, not rebuilt): builds a structure or feature from the mod's worldgen JSON and generates it into the level.
package net.minecraft.world.level.levelgen;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraftforge.registries.ForgeRegistries;

public final class WorldgenPlacer {
    private WorldgenPlacer() {
    }

    // The start's `place structure|feature <id> <x> <z>`: the line telling what it did
    public static String place(WorldGenLevel level, String kind, String id, int x, int z, RandomSource random) {
        ResourceLocation location;
        try {
            location = ResourceLocation.parse(id);
        } catch (IllegalArgumentException e) {
            return "Invalid id: " + id;
        }
        return switch (kind) {
            case "structure" -> placeStructure(level, location, x, z, random);
            case "feature" -> placeFeature(level, location, x, z, random);
            default -> "Unknown place kind: " + kind + " (structure or feature)";
        };
    }

    /**
     * As /place structure: the structure JSON is read with its type's codec, the start is searched in
     * the chunk holding (x, z), then every piece is post-processed once per chunk its box touches,
     * with that chunk's column as the box.
     */
    public static String placeStructure(WorldGenLevel level, ResourceLocation id, int x, int z, RandomSource random) {
        if (!hasData(id, "structure")) {
            return "Unknown structure " + id;
        }
        Structure structure;
        try {
            JsonObject json = readData(id, "structure");
            ResourceLocation typeId = ResourceLocation.parse(json.get("type").getAsString());
            StructureType<?> type = ForgeRegistries.registry(Registries.f_256938_).getValue(typeId);
            if (type == null) {
                return "Unknown structure type " + typeId + " in structure " + id;
            }
            structure = type.codec().parse(json);
        } catch (IOException | RuntimeException e) {
            return "Invalid structure " + id + ": " + e.getMessage();
        }

        ChunkGenerator generator = new ChunkGenerator(level);
        StructureStart start = structure.generate(new Structure.GenerationContext(
                generator, new RandomState(), new ChunkPos(new BlockPos(x, 0, z)), level));
        if (start == null) {
            return "Failed to generate structure " + id + " at " + x + ", " + z;
        }

        BoundingBox all = start.getBoundingBox();
        StructureManager structureManager = new StructureManager();
        for (int cx = all.minX() >> 4; cx <= all.maxX() >> 4; cx++) {
            for (int cz = all.minZ() >> 4; cz <= all.maxZ() >> 4; cz++) {
                BoundingBox chunkBox = new BoundingBox(cx << 4, level.m_141937_(), cz << 4,
                        (cx << 4) + 15, level.m_151558_() - 1, (cz << 4) + 15);
                start.placeInChunk(level, structureManager, generator, random, chunkBox, new ChunkPos(cx, cz));
            }
        }
        BlockPos pos = start.position();
        return "Generated structure " + id + " at " + pos.m_123341_() + ", "
                + pos.m_123342_() + ", " + pos.m_123343_();
    }

    /**
     * As /place feature: the configured feature runs at one position. The id may name a placed
     * feature (its configured feature runs, and its heightmap step picks y) or a configured feature
     * (y is the MOTION_BLOCKING_NO_LEAVES surface). The other placement steps (rarity, spread,
     * biome) only choose where natural generation tries, and /place skips them.
     */
    public static String placeFeature(WorldGenLevel level, ResourceLocation id, int x, int z, RandomSource random) {
        if (!hasData(id, "placed_feature") && !hasData(id, "configured_feature")) {
            return "Unknown feature " + id;
        }
        JsonObject configured;
        Heightmap.Types heightmap = Heightmap.Types.MOTION_BLOCKING_NO_LEAVES;
        Feature<?> feature;
        try {
            if (hasData(id, "placed_feature")) {
                JsonObject placed = readData(id, "placed_feature");
                for (JsonElement modifier : placed.getAsJsonArray("placement")) {
                    JsonObject step = modifier.getAsJsonObject();
                    if (ResourceLocation.parse(step.get("type").getAsString()).equals(ResourceLocation.parse("heightmap"))) {
                        heightmap = Heightmap.Types.valueOf(step.get("heightmap").getAsString());
                    }
                }
                // The configured feature is named by id or written inline
                JsonElement ref = placed.get("feature");
                configured = ref.isJsonObject() ? ref.getAsJsonObject()
                        : readData(ResourceLocation.parse(ref.getAsString()), "configured_feature");
            } else {
                configured = readData(id, "configured_feature");
            }
            ResourceLocation typeId = ResourceLocation.parse(configured.get("type").getAsString());
            feature = ForgeRegistries.FEATURES.getValue(typeId);
            if (feature == null) {
                return "Unknown feature type " + typeId + " in feature " + id;
            }
            if (!configured.has("config")) {
                throw new IllegalArgumentException("missing \"config\"");
            }
        } catch (IOException | RuntimeException e) {
            return "Invalid feature " + id + ": " + e.getMessage();
        }

        BlockPos origin = level.m_5452_(heightmap, new BlockPos(x, 0, z));
        if (!feature.place(configured.get("config"), level, random, origin)) {
            return "Failed to place feature " + id + " at " + x + ", " + z;
        }
        return "Placed feature " + id + " at " + origin.m_123341_() + ", "
                + origin.m_123342_() + ", " + origin.m_123343_();
    }

    private static boolean hasData(ResourceLocation id, String kind) {
        return WorldgenPlacer.class.getClassLoader().getResource(dataPath(id, kind)) != null;
    }

    // data/<namespace>/worldgen/<kind>/<path>.json from the class path (the mod's resources)
    private static JsonObject readData(ResourceLocation id, String kind) throws IOException {
        String path = dataPath(id, kind);
        InputStream in = WorldgenPlacer.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new IOException("no " + kind + " " + id + " (" + path + ")");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static String dataPath(ResourceLocation id, String kind) {
        return "data/" + id.getNamespace() + "/worldgen/" + kind + "/" + id.m_135815_() + ".json";
    }
}
