// Stand-in for Minecraft 1.20.1's StructurePiece (host API, not rebuilt): one box of a structure, placed chunk by chunk, saved to a tag.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class StructurePiece {
    private final StructurePieceType type;
    private final int genDepth;
    protected BoundingBox f_73383_; // boundingBox

    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox boundingBox) {
        this.type = type;
        this.genDepth = genDepth;
        this.f_73383_ = boundingBox;
    }

    // Reads back the box and depth that createTag wrote
    protected StructurePiece(StructurePieceType type, CompoundTag tag) {
        this(type, tag.m_128451_("GD"), readBox(tag));
    }

    private static BoundingBox readBox(CompoundTag tag) {
        if (!(tag.m_128423_("BB") instanceof IntArrayTag box) || box.values().length != 6) {
            throw new IllegalArgumentException("Structure piece tag has no bounding box");
        }
        int[] v = box.values();
        return new BoundingBox(v[0], v[1], v[2], v[3], v[4], v[5]);
    }

    protected abstract void m_183620_(StructurePieceSerializationContext context, CompoundTag tag); // addAdditionalSaveData

    // Places the piece's blocks; box is the part of the world being generated now (one chunk)
    public abstract void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator chunkGenerator,
            RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot); // postProcess

    // Host side: the tag the game saves a piece under (type id, box, depth, then the piece's own data)
    public CompoundTag createTag(StructurePieceSerializationContext context) {
        CompoundTag tag = new CompoundTag();
        ResourceLocation id = ForgeRegistries.registry(Registries.f_256786_).getKey(this.type);
        tag.m_128359_("id", String.valueOf(id));
        BoundingBox b = this.f_73383_;
        tag.m_128365_("BB", new IntArrayTag(new int[] {b.minX(), b.minY(), b.minZ(), b.maxX(), b.maxY(), b.maxZ()}));
        tag.m_128405_("GD", this.genDepth);
        m_183620_(context, tag);
        return tag;
    }

    public BoundingBox getBoundingBox() {
        return this.f_73383_;
    }
}
