// Stand-in for Minecraft 1.20.1's NearestAttackableTargetGoal (host API, not rebuilt): target the nearest entity of a kind in range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    private LivingEntity found;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.targetType = targetType;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    // Looks about every 10 ticks, within the mob's follow range (4 blocks up and down).
    @Override
    public boolean canUse() {
        if (mob.m_217043_().m_188503_(10) != 0) {
            return false;
        }
        double range = getFollowDistance();
        found = null;
        double best = range * range;
        for (T candidate : mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82377_(range, 4.0, range),
                e -> isValidTarget(mob, e))) {
            double d = mob.m_20280_(candidate);
            if (d <= best && (!mustSee || mob.hasLineOfSight(candidate))) {
                best = d;
                found = candidate;
            }
        }
        return found != null;
    }

    @Override
    public void start() {
        mob.m_6710_(found);
        super.start();
    }
}
