/*
 * A RogueNinjaEntity that adds a ranged jutsu attack after the parent's m_8119_ logic. It acts
 * only in a ServerLevel, only when it is not trapped by water prison, and only when its m_5448_
 * target exists, passes m_6084_ and is within 34 blocks. Each firing chooses body flicker slash or
 * chakra blade wave at random.
 */
package com.example.examplemod;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class AnbuEntity extends RogueNinjaEntity {
    private int anbuCooldown = 55;

    public AnbuEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 42;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;

        if (m_9236_() instanceof ServerLevel serverLevel) {
            if (JutsuManager.isWaterPrisonTrapped(this)) {
                return;
            }
            LivingEntity target = m_5448_();
            // Squared distance is compared with 34 * 34 = 1156, so a target 35 blocks away (1225)
            // is skipped.
            if (target == null || !target.m_6084_() || m_20280_(target) > 34 * 34) {
                return;
            }

            // Post-decrement gating: starting from 55, the first attack comes on the 56th call
            // that gets this far. The counter only advances while a target is in range.
            if (anbuCooldown-- > 0) return;
            anbuCooldown = 45 + m_217043_().m_188503_(40);

            if (m_217043_().m_188499_()) {
                EnemyJutsuHelper.bodyFlickerSlash(serverLevel, this, target, 12.0F);
            } else {
                EnemyJutsuHelper.chakraBladeWave(serverLevel, this, target, 11.0F);
            }
        }
    }
}
