// Stand-in for Minecraft 1.20.1's ChunkGenerator (host API, not rebuilt): terrain heights, read from the level's own terrain.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public class ChunkGenerator {
    // The stand-in has no noise: the level's terrain is the generated terrain.
    private final LevelReader terrain;

    public ChunkGenerator(LevelReader terrain) {
        this.terrain = terrain;
    }

    // First free y above the terrain of column (x, z) for the heightmap, kept inside the height range
    public int m_223221_(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState randomState) { // getFirstFreeHeight
        int y = this.terrain.m_5452_(type, new BlockPos(x, 0, z)).m_123342_();
        return Math.max(height.m_141937_(), Math.min(y, height.m_151558_()));
    }
}
