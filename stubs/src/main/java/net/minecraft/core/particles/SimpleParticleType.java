// Stand-in for Minecraft 1.20.1's SimpleParticleType (host API, not rebuilt): a particle kind without options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    SimpleParticleType(String id) {
        super(id);
    }
}
