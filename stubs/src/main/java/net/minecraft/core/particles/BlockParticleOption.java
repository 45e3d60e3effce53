// Stand-in for Minecraft 1.20.1's BlockParticleOption (host API, not rebuilt): block fragments of a given state.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    // Particles are accepted and ignored, so neither argument is kept.
    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
    }
}
