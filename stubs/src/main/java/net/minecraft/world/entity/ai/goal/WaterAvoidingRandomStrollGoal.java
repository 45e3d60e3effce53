// Stand-in for Minecraft 1.20.1's WaterAvoidingRandomStrollGoal (host API, not rebuilt): now and then walk somewhere dry nearby.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private double wantedX;
    private double wantedY;
    private double wantedZ;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    // About once every 120 ticks, a random spot up to 10 blocks away that is not in water.
    @Override
    public boolean canUse() {
        RandomSource random = mob.m_217043_();
        if (random.m_188503_(120) != 0) {
            return false;
        }
        for (int attempt = 0; attempt < 10; attempt++) {
            double x = mob.m_20185_() + random.m_188503_(21) - 10;
            double z = mob.m_20189_() + random.m_188503_(21) - 10;
            // Keeps the mob's own height and checks only fluid; Minecraft picks a walkable spot up
            // to 7 blocks up or down.
            BlockPos pos = BlockPos.m_274561_(x, mob.m_20186_(), z);
            var fluid = mob.m_9236_().m_6425_(pos);
            if (fluid == null || fluid.m_76178_()) {
                wantedX = x;
                wantedY = mob.m_20186_();
                wantedZ = z;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.m_21573_().isDone();
    }

    @Override
    public void start() {
        mob.m_21573_().moveTo(wantedX, wantedY, wantedZ, speedModifier);
    }

    @Override
    public void stop() {
        mob.m_21573_().stop();
    }
}
