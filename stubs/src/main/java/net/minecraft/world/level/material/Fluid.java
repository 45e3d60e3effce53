// Stand-in for Minecraft 1.20.1's Fluid (host API, not rebuilt): a fluid kind with its tags and source state.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;

public class Fluid {
    private final String id;
    private final Set<TagKey<Fluid>> tags;
    private final FluidState source;

    Fluid(String id, Set<TagKey<Fluid>> tags) {
        this.id = id;
        this.tags = tags;
        this.source = new FluidState(this);
    }

    public FluidState defaultFluidState() {
        return this.source;
    }

    boolean isIn(TagKey<Fluid> tag) {
        return this.tags.contains(tag);
    }

    @Override
    public String toString() {
        return this.id;
    }
}
