// Stand-in for Minecraft 1.20.1's WorldGenLevel (host API, not rebuilt): the level world generation writes into.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
}
