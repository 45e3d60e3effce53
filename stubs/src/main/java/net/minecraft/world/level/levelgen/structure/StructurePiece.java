// Stand-in for Minecraft 1.20.1's StructurePiece (host API, not rebuilt): one box of a structure, placed chunk by chunk, read back from a tag.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public abstract class StructurePiece {
    protected BoundingBox f_73383_; // boundingBox

    // Only the box is kept: pieces are not saved here, and nothing reads the type or depth
    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox boundingBox) {
        this.f_73383_ = boundingBox;
    }

    // Reads back the box a saved piece's tag holds
    protected StructurePiece(StructurePieceType type, CompoundTag tag) {
        this(type, 0, readBox(tag));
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

    public BoundingBox getBoundingBox() {
        return this.f_73383_;
    }
}
