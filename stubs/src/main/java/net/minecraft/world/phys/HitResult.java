// Stand-in for Minecraft 1.20.1's HitResult (host API, not rebuilt): where a ray test ended and what it hit.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 m_82450_() { // getLocation
        return location;
    }

    public enum Type {
        MISS,
        BLOCK
    }
}
