// Stand-in for Minecraft 1.20.1's NoneFeatureConfiguration (host API, not rebuilt): the empty settings of a feature that takes none.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;

public class NoneFeatureConfiguration implements FeatureConfiguration {
    private static final NoneFeatureConfiguration INSTANCE = new NoneFeatureConfiguration();

    // Reads no fields: any "config" object gives the one empty configuration
    public static final Codec<NoneFeatureConfiguration> f_67815_ = Codec.unit(() -> INSTANCE); // CODEC
}
