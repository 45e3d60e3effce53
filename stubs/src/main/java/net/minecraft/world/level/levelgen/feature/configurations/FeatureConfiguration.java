// Stand-in for Minecraft 1.20.1's FeatureConfiguration (host API, not rebuilt): marker for a feature's JSON settings.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
}
