// Stand-in for Minecraft 1.20.1's FluidState (host API, not rebuilt): the fluid at a position (source only).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public boolean m_76178_() { // isEmpty
        return this.fluid == Fluids.EMPTY;
    }

    public boolean m_205070_(TagKey<Fluid> tag) { // is
        return this.fluid.isIn(tag);
    }

    @Override
    public String toString() {
        return "FluidState[" + this.fluid + "]";
    }
}
