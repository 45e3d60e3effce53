// Stand-in for Minecraft 1.20.1's StructurePieceAccessor (host API, not rebuilt): where a structure's pieces are added.
package net.minecraft.world.level.levelgen.structure;

public interface StructurePieceAccessor {
    void m_142679_(StructurePiece piece); // addPiece
}
