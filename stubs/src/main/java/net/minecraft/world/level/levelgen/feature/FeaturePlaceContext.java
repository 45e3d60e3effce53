// Stand-in for Minecraft 1.20.1's FeaturePlaceContext (host API, not rebuilt): where a feature is placed.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/**
 * Holds only level, random and origin; Minecraft's also carries the chunk generator and config.
 */
public class FeaturePlaceContext<FC extends FeatureConfiguration> {
    private final WorldGenLevel level;
    private final RandomSource random;
    private final BlockPos origin;

    public FeaturePlaceContext(WorldGenLevel level, RandomSource random, BlockPos origin) {
        this.level = level;
        this.random = random;
        this.origin = origin;
    }

    public WorldGenLevel m_159774_() { // level
        return level;
    }

    public BlockPos m_159777_() { // origin
        return origin;
    }

    public RandomSource m_225041_() { // random
        return random;
    }
}
