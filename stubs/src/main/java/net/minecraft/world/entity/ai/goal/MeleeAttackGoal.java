// Stand-in for Minecraft 1.20.1's MeleeAttackGoal (host API, not rebuilt): walk to the target and hit it once a second.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;

public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int ticksUntilNextAttack;
    private int ticksUntilNextPathRecalculation;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.m_5448_();
        return TargetGoal.isValidTarget(mob, target);
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.m_5448_();
        // When followingTargetEvenIfNotSeen is false this stub drops a target out of sight;
        // Minecraft's goal instead stops once navigation is done.
        return TargetGoal.isValidTarget(mob, target)
                && (followingTargetEvenIfNotSeen || mob.hasLineOfSight(target));
    }

    @Override
    public void start() {
        mob.m_21573_().moveTo(mob.m_5448_(), speedModifier);
        ticksUntilNextAttack = 0;
        ticksUntilNextPathRecalculation = 0;
    }

    @Override
    public void stop() {
        mob.m_21573_().stop();
    }

    @Override
    public void tick() {
        LivingEntity target = mob.m_5448_();
        if (target == null) {
            return;
        }
        LookAtPlayerGoal.lookAt(mob, target);
        if (--ticksUntilNextPathRecalculation <= 0) {
            // A fixed 4 ticks here; Minecraft waits 4 to 10 random ticks, more for a far target.
            ticksUntilNextPathRecalculation = 4;
            mob.m_21573_().moveTo(target, speedModifier);
        }
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        double reach = mob.m_20205_() * 2.0F * mob.m_20205_() * 2.0F + target.m_20205_();
        if (mob.m_20280_(target) <= reach && ticksUntilNextAttack <= 0) {
            ticksUntilNextAttack = 20;
            mob.m_21011_(InteractionHand.MAIN_HAND, true);
            mob.doHurtTarget(target);
        }
    }
}
