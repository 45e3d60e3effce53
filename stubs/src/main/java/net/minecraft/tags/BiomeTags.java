// Stand-in for Minecraft 1.20.1's BiomeTags (host API, not rebuilt): the forest biome tag.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    static final ResourceKey<Registry<Biome>> BIOME_REGISTRY =
            ResourceKey.m_135788_(ResourceLocation.fromNamespaceAndPath("minecraft", "worldgen/biome"));

    public static final TagKey<Biome> f_207611_ = // IS_FOREST
            TagKey.create(BIOME_REGISTRY, ResourceLocation.fromNamespaceAndPath("minecraft", "is_forest"));

    private BiomeTags() {
    }
}
