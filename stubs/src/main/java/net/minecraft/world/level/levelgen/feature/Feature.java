// Stand-in for Minecraft 1.20.1's Feature (host API, not rebuilt): a registered world feature, placed from its configured-feature JSON.
package net.minecraft.world.level.levelgen.feature;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    private final Codec<FC> configCodec;

    public Feature(Codec<FC> configCodec) {
        this.configCodec = configCodec;
    }

    // Builds the feature at the context's origin; false when it places nothing
    public abstract boolean m_142674_(FeaturePlaceContext<FC> context); // place

    // Host side, as a configured feature does it: check "config" with this feature's codec (the feature
    // does not read it back), then place at origin
    public boolean place(JsonElement config, WorldGenLevel level, RandomSource random, BlockPos origin) {
        this.configCodec.parse(config);
        return m_142674_(new FeaturePlaceContext<>(level, random, origin));
    }
}
