// Stand-in for Minecraft 1.20.1's StructurePieceSerializationContext (host API, not rebuilt): what piece save/load is handed; the stand-in needs nothing in it.
package net.minecraft.world.level.levelgen.structure.pieces;

public record StructurePieceSerializationContext() {
}
