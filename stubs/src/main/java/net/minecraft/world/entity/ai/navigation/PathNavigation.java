// Stand-in for Minecraft 1.20.1's PathNavigation (host API, not rebuilt): walks a mob straight toward a place.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 targetPos;
    private double speedModifier;
    private boolean canFloat;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public void m_7008_(boolean canFloat) { // setCanFloat
        this.canFloat = canFloat;
    }

    // Host: head for a place or an entity at speedModifier times the mob's movement speed.
    public boolean moveTo(double x, double y, double z, double speedModifier) {
        this.targetPos = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        return true;
    }

    public boolean moveTo(Entity entity, double speedModifier) {
        return moveTo(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speedModifier);
    }

    public boolean isDone() {
        return targetPos == null;
    }

    public void stop() {
        targetPos = null;
        mob.setMovementInput(0.0F, 0.0F);
    }

    // Turns toward the target and walks; jumps at a wall or in water; arrives within half a block.
    public void tick() {
        if (targetPos == null) {
            return;
        }
        double dx = targetPos.f_82479_ - mob.m_20185_();
        double dz = targetPos.f_82481_ - mob.m_20189_();
        if (dx * dx + dz * dz < 0.25) {
            stop();
            return;
        }
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        mob.m_146922_(yaw);
        mob.m_5618_(yaw);
        float speed = (float) (speedModifier * mob.getAttributeValue(Attributes.f_22279_));
        mob.setSpeed(speed);
        mob.setMovementInput(0.0F, speed);
        if ((mob.f_19862_ && mob.m_20096_()) || (mob.isInWater() && canFloat)) {
            mob.setJumping(true);
        }
    }
}
