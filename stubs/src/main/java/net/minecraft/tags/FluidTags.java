// Stand-in for Minecraft 1.20.1's FluidTags (host API, not rebuilt): the water tag; members are set in Fluids.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    static final ResourceKey<Registry<Fluid>> FLUID_REGISTRY =
            ResourceKey.m_135788_(ResourceLocation.fromNamespaceAndPath("minecraft", "fluid"));

    public static final TagKey<Fluid> f_13131_ = // WATER
            TagKey.create(FLUID_REGISTRY, ResourceLocation.fromNamespaceAndPath("minecraft", "water"));

    private FluidTags() {
    }
}
