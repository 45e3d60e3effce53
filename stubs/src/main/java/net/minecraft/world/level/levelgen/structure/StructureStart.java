// Stand-in for Minecraft 1.20.1's StructureStart (host API, not rebuilt): a found structure, its start position and pieces, placed chunk by chunk.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public final class StructureStart {
    private final BlockPos position;
    private final List<StructurePiece> pieces;

    public StructureStart(BlockPos position, List<StructurePiece> pieces) {
        this.position = position;
        this.pieces = List.copyOf(pieces);
    }

    public BlockPos position() {
        return position;
    }

    // The box around every piece
    public BoundingBox getBoundingBox() {
        BoundingBox box = pieces.get(0).getBoundingBox();
        for (StructurePiece piece : pieces) {
            box = box.encapsulate(piece.getBoundingBox());
        }
        return box;
    }

    // Post-processes every piece that reaches into chunkBox, the column of the chunk being generated
    public void placeInChunk(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos) {
        BoundingBox all = getBoundingBox();
        BlockPos pivot = new BlockPos((all.minX() + all.maxX()) / 2, all.minY(), (all.minZ() + all.maxZ()) / 2);
        for (StructurePiece piece : pieces) {
            if (piece.getBoundingBox().intersects(chunkBox)) {
                piece.m_213694_(level, structureManager, generator, random, chunkBox, chunkPos, pivot);
            }
        }
    }
}
