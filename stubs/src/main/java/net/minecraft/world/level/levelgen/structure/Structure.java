// Stand-in for Minecraft 1.20.1's Structure (host API, not rebuilt): a registered structure read from JSON; finds its start and pieces.
package net.minecraft.world.level.levelgen.structure;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public abstract class Structure {
    // The settings are checked as they are read; nothing here places by biome or step
    protected Structure(StructureSettings settings) {
    }

    // Codec for a structure whose JSON holds only the common settings
    public static <S extends Structure> Codec<S> m_226607_(Function<StructureSettings, S> factory) { // simpleCodec
        return json -> factory.apply(StructureSettings.parse(json));
    }

    protected abstract Optional<GenerationStub> m_214086_(GenerationContext context); // findGenerationPoint

    public abstract StructureType<?> m_213658_(); // type

    // Host side, as /place does it: the start found for the context's chunk, or null when there is no site
    public StructureStart generate(GenerationContext context) {
        Optional<GenerationStub> stub = m_214086_(context);
        if (stub.isEmpty()) {
            return null;
        }
        StructurePiecesBuilder builder = new StructurePiecesBuilder();
        stub.get().generator().accept(builder);
        return builder.pieces().isEmpty() ? null : new StructureStart(stub.get().position(), builder.pieces());
    }

    public record GenerationContext(
            ChunkGenerator f_226622_, // chunkGenerator
            RandomState f_226624_, // randomState
            ChunkPos f_226628_, // chunkPos
            LevelHeightAccessor f_226629_) { // heightAccessor
    }

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
    }

    // The fields every structure JSON carries, checked but not kept: nothing here reads them (no natural
    // generation or spawning)
    public record StructureSettings() {
        static StructureSettings parse(JsonElement json) {
            if (!json.isJsonObject()) {
                throw new IllegalArgumentException("Structure must be a JSON object");
            }
            JsonObject object = json.getAsJsonObject();
            // A biome id, a #tag, or a list of ids
            JsonElement biomesJson = object.get("biomes");
            if (biomesJson != null && biomesJson.isJsonArray()) {
                biomesJson.getAsJsonArray().forEach(JsonElement::getAsString); // each must be a string
            } else if (biomesJson == null || !biomesJson.isJsonPrimitive()) {
                throw new IllegalArgumentException("Structure is missing \"biomes\"");
            }
            if (!(object.get("spawn_overrides") instanceof JsonObject)) {
                throw new IllegalArgumentException("Structure is missing \"spawn_overrides\"");
            }
            if (object.get("step") == null || !object.get("step").isJsonPrimitive()) {
                throw new IllegalArgumentException("Structure is missing \"step\"");
            }
            if (object.has("terrain_adaptation")) {
                object.get("terrain_adaptation").getAsString(); // must be a string
            }
            return new StructureSettings();
        }
    }
}
