// Stand-in for Minecraft 1.20.1's LevelHeightAccessor (host API, not rebuilt): the build height range.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int m_151558_(); // getMaxBuildHeight

    int m_141937_(); // getMinBuildHeight
}
