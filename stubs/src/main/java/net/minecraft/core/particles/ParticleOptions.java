// Stand-in for Minecraft 1.20.1's ParticleOptions (host API, not rebuilt): what a particle call names; never drawn.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
