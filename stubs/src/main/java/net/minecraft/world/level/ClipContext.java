// Stand-in for Minecraft 1.20.1's ClipContext (host API, not rebuilt): a ray from one point to another.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    // Which blocks stop the ray.
    public enum Block {
        COLLIDER
    }

    // Which fluids stop the ray.
    public enum Fluid {
        NONE
    }
}
