// Stand-in for Minecraft 1.20.1's ParticleType (host API, not rebuilt): a particle kind with its id.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final String id;

    protected ParticleType(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return this.id;
    }
}
