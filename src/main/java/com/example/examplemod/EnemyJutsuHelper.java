/*
 * Runs special attacks for hostile mobs on the server. Each public method takes the level, the
 * attacking monster, its target and a base damage, then spawns particles, plays a sound and
 * applies some mix of damage, effects, fire or motion in a single call. Trails come from
 * particleLine, which samples evenly spaced points between two positions. Area hits go through
 * hurtArea, which uses canHit to filter victims. directionTo supplies the unit aim vector that
 * several attacks use to offset their trails. No state is kept, so the methods can be called in
 * any order.
 */
package com.example.examplemod;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Static routines only; the private constructor prevents instances.
 */
public final class EnemyJutsuHelper {
    private EnemyJutsuHelper() {
    }

    /**
     * The trail starts 0.8 blocks ahead of the caster's eyes toward the target rather than inside
     * the caster's head. After hurtArea, the same 2.2-block box is queried again, and every entity
     * canHit accepts is set burning for 5 seconds.
     */
    public static void fireStyleGreatFireball(ServerLevel level, Monster caster, LivingEntity target, float damage) {
        Vec3 start = caster.m_146892_().m_82549_(directionTo(caster, target).m_82490_(0.8D));
        Vec3 end = target.m_146892_();

        particleLine(level, start, end, ParticleTypes.f_123744_, 22, 9, 0.16D, 0.16D, 0.16D, 0.025D);
        particleLine(level, start, end, ParticleTypes.f_123755_, 12, 3, 0.12D, 0.12D, 0.12D, 0.01D);
        level.m_8767_(ParticleTypes.f_123756_, target.m_20185_(), target.m_20186_() + 0.9D, target.m_20189_(), 24, 0.8D, 0.55D, 0.8D, 0.03D);
        level.m_5594_(null, caster.m_20183_(), SoundEvents.f_11705_, SoundSource.HOSTILE, 1.35F, 0.75F);
        hurtArea(level, caster, target, target.m_20191_().m_82400_(2.2D), damage);
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, target.m_20191_().m_82400_(2.2D))) {
            if (canHit(caster, target, entity)) {
                entity.m_20254_(5);
            }
        }
    }

    public static void fireStylePhoenixFlower(ServerLevel level, Monster caster, LivingEntity target, float damage) {
        Vec3 direction = directionTo(caster, target);
        // Rotates the horizontal part of the aim by 90 degrees, mapping (x, y, z) to (-z, 0, x);
        // aim (1, 0, 0) gives side (0, 0, 1). A purely vertical aim leaves no horizontal part, so
        // all side offsets become zero.
        Vec3 side = new Vec3(-direction.f_82481_, 0.0D, direction.f_82479_).m_82541_();

        level.m_5594_(null, caster.m_20183_(), SoundEvents.f_11874_, SoundSource.HOSTILE, 1.25F, 1.15F);
        // i from -2 to 2 draws five parallel trails. Starts are spaced 0.35 apart and ends 0.4
        // apart, so the fan widens slightly: the outer trails start 0.7 and end 0.8 off centre.
        for (int i = -2; i <= 2; i++) {
            Vec3 start = caster.m_146892_().m_82549_(side.m_82490_(i * 0.35D));
            Vec3 end = target.m_146892_().m_82549_(side.m_82490_(i * 0.4D));
            particleLine(level, start, end, ParticleTypes.f_123744_, 14, 5, 0.08D, 0.08D, 0.08D, 0.02D);
        }
        hurtArea(level, caster, target, target.m_20191_().m_82400_(2.6D), damage);
    }

    public static void lightningStyleSenbon(ServerLevel level, Monster caster, LivingEntity target, float damage) {
        Vec3 start = caster.m_146892_();
        Vec3 end = target.m_146892_();

        particleLine(level, start, end, ParticleTypes.f_175830_, 18, 8, 0.08D, 0.08D, 0.08D, 0.12D);
        particleLine(level, start, end, ParticleTypes.f_123810_, 12, 2, 0.04D, 0.04D, 0.04D, 0.02D);
        // Single-target attack with no area check. Each effect instance is built as (effect,
        // duration in ticks, amplifier, ambient, visible): here 70 ticks at amplifier 2 and 60
        // ticks at amplifier 1.
        target.m_6469_(caster.m_269291_().m_269104_(caster, caster), damage);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 70, 2, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 1, false, true));
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12090_, SoundSource.HOSTILE, 0.75F, 1.65F);
    }

    public static void waterStyleWaterPrison(ServerLevel level, Monster caster, LivingEntity target, float damage) {
        // Damage and effects (90 ticks at amplifiers 4 and 1) come first, then two dense bursts of
        // 220 and 110 particles centred 0.9 above the target's feet.
        target.m_6469_(caster.m_269291_().m_269104_(caster, caster), damage);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 90, 4, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 90, 1, false, true));
        level.m_8767_(ParticleTypes.f_123769_, target.m_20185_(), target.m_20186_() + 0.9D, target.m_20189_(), 220, 0.9D, 0.85D, 0.9D, 0.22D);
        level.m_8767_(ParticleTypes.f_123772_, target.m_20185_(), target.m_20186_() + 0.9D, target.m_20189_(), 110, 0.7D, 0.65D, 0.7D, 0.08D);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11917_, SoundSource.HOSTILE, 1.45F, 0.68F);
    }

    public static void sharinganGenjutsu(ServerLevel level, Monster caster, LivingEntity target, float damage) {
        // A player target with Rinnegan active per ShinobiPlayerData gets only a particle puff and
        // a sound, with no damage or effects. Non-player targets always take the full attack.
        if (target instanceof ServerPlayer player && ShinobiPlayerData.isRinneganActive(player)) {
            level.m_8767_(ParticleTypes.f_123789_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 55, 0.45D, 0.55D, 0.45D, 0.1D);
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_11739_, SoundSource.HOSTILE, 0.6F, 0.65F);
            return;
        }

        // Uses a damage source built without the caster as argument, unlike the other attacks
        // here.
        target.m_6469_(caster.m_269291_().m_269425_(), damage);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 45, 0, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 2, false, true));
        level.m_8767_(ParticleTypes.f_123784_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 90, 0.65D, 0.7D, 0.65D, 0.06D);
        level.m_8767_(ParticleTypes.f_123760_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 40, 0.45D, 0.55D, 0.45D, 0.2D);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12049_, SoundSource.HOSTILE, 1.1F, 0.8F);
    }

    public static void bodyFlickerSlash(ServerLevel level, Monster caster, LivingEntity target, float damage) {
        // Trail endpoints sit one block above each entity's feet rather than at eye height.
        Vec3 start = caster.m_20182_().m_82520_(0.0D, 1.0D, 0.0D);
        Vec3 end = target.m_20182_().m_82520_(0.0D, 1.0D, 0.0D);
        particleLine(level, start, end, ParticleTypes.f_123762_, 14, 8, 0.18D, 0.18D, 0.18D, 0.05D);
        particleLine(level, start, end, ParticleTypes.f_123797_, 12, 3, 0.08D, 0.08D, 0.08D, 0.05D);

        // The dash is skipped when caster and target are within 0.1 block (squared length 0.01),
        // where normalising gives no usable direction. Otherwise 0.7 along the unit vector is
        // added to the caster's current motion.
        Vec3 dash = target.m_20182_().m_82546_(caster.m_20182_());
        if (dash.m_82556_() > 0.01D) {
            caster.m_20256_(caster.m_20184_().m_82549_(dash.m_82541_().m_82490_(0.7D)));
            caster.f_19864_ = true;
        }
        target.m_6469_(caster.m_269291_().m_269104_(caster, caster), damage);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 70, 1, false, true));
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12317_, SoundSource.HOSTILE, 1.2F, 0.8F);
    }

    public static void chakraBladeWave(ServerLevel level, Monster caster, LivingEntity target, float damage) {
        Vec3 start = caster.m_146892_();
        Vec3 end = target.m_146892_();
        particleLine(level, start, end, ParticleTypes.f_123797_, 12, 5, 0.08D, 0.08D, 0.08D, 0.04D);
        particleLine(level, start, end, ParticleTypes.f_123809_, 12, 4, 0.09D, 0.09D, 0.09D, 0.05D);
        target.m_6469_(caster.m_269291_().m_269104_(caster, caster), damage);
        // Knockback points away from the caster horizontally with a fixed 0.18 lift; a target 3
        // blocks due +x gets (0.45, 0.18, 0). The 0.1-block guard avoids normalising a near-zero
        // vector.
        Vec3 push = target.m_20182_().m_82546_(caster.m_20182_());
        if (push.m_82556_() > 0.01D) {
            target.m_5997_(push.m_82541_().f_82479_ * 0.45D, 0.18D, push.m_82541_().f_82481_ * 0.45D);
            target.f_19864_ = true;
        }
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12317_, SoundSource.HOSTILE, 1.0F, 1.05F);
    }

    public static void yasakaMagatama(ServerLevel level, Monster caster, LivingEntity target, float damage) {
        Vec3 start = caster.m_146892_();
        Vec3 end = target.m_146892_();
        Vec3 direction = directionTo(caster, target);
        // Three trails (i = -1, 0, 1) start 0.45 apart and end 0.35 apart, so they converge
        // slightly. Each line is drawn twice with different particles.
        Vec3 side = new Vec3(-direction.f_82481_, 0.0D, direction.f_82479_).m_82541_();

        for (int i = -1; i <= 1; i++) {
            particleLine(level, start.m_82549_(side.m_82490_(i * 0.45D)), end.m_82549_(side.m_82490_(i * 0.35D)), ParticleTypes.f_123809_, 16, 5, 0.08D, 0.08D, 0.08D, 0.08D);
            particleLine(level, start.m_82549_(side.m_82490_(i * 0.45D)), end.m_82549_(side.m_82490_(i * 0.35D)), ParticleTypes.f_123745_, 16, 2, 0.04D, 0.04D, 0.04D, 0.01D);
        }
        hurtArea(level, caster, target, target.m_20191_().m_82400_(2.0D), damage);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12521_, SoundSource.HOSTILE, 1.1F, 1.4F);
    }

    public static void majesticFireAnnihilation(ServerLevel level, Monster caster, LivingEntity target, float damage) {
        // Ten hit zones march 1.25 blocks apart along the aim, from the caster's feet raised 0.85,
        // reaching 12.5 blocks out. Each zone spans 5.2 blocks, so neighbouring zones overlap and
        // an entity in several zones is passed to hurtArea by each of those steps. The target
        // takes full damage only if it stands inside a zone.
        Vec3 direction = directionTo(caster, target);
        level.m_5594_(null, caster.m_20183_(), SoundEvents.f_11896_, SoundSource.HOSTILE, 1.8F, 0.65F);

        for (int step = 1; step <= 10; step++) {
            Vec3 center = caster.m_20182_().m_82549_(direction.m_82490_(step * 1.25D)).m_82520_(0.0D, 0.85D, 0.0D);
            level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_, 110, 1.45D, 0.65D, 1.45D, 0.14D);
            level.m_8767_(ParticleTypes.f_123755_, center.f_82479_, center.f_82480_, center.f_82481_, 24, 1.0D, 0.45D, 1.0D, 0.04D);
            hurtArea(level, caster, target, new AABB(center, center).m_82400_(2.6D), damage);
        }
    }

    /**
     * Samples steps + 1 points, both ends included, at fractions i / steps; steps = 22 gives 23
     * points, each spawning count particles. steps must be positive, and every caller passes 12 or
     * more.
     */
    private static void particleLine(ServerLevel level, Vec3 start, Vec3 end, ParticleOptions particle, int steps, int count, double xSpread, double ySpread, double zSpread, double speed) {
        Vec3 path = end.m_82546_(start);
        for (int i = 0; i <= steps; i++) {
            Vec3 point = start.m_82549_(path.m_82490_((double) i / (double) steps));
            level.m_8767_(particle, point.f_82479_, point.f_82480_, point.f_82481_, count, xSpread, ySpread, zSpread, speed);
        }
    }

    /**
     * Only entities inside area are hit, including the primary target. The primary target takes
     * full damage and the others take 55 percent, so 10 becomes 5.5.
     */
    private static void hurtArea(ServerLevel level, Monster caster, LivingEntity primaryTarget, AABB area, float damage) {
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, area)) {
            if (canHit(caster, primaryTarget, entity)) {
                entity.m_6469_(caster.m_269291_().m_269104_(caster, caster), entity == primaryTarget ? damage : damage * 0.55F);
            }
        }
    }

    /**
     * Excludes the caster and dead entities. Other monsters are spared unless they are the chosen
     * target, which qualifies even when it is a Monster.
     */
    private static boolean canHit(Monster caster, LivingEntity primaryTarget, LivingEntity entity) {
        if (entity == caster || !entity.m_6084_()) {
            return false;
        }
        return entity == primaryTarget || !(entity instanceof Monster);
    }

    /**
     * Aims eye to eye. When the eyes are within 0.1 block of each other, the caster's look vector
     * is used instead of normalising a near-zero vector.
     */
    private static Vec3 directionTo(Monster caster, LivingEntity target) {
        Vec3 direction = target.m_146892_().m_82546_(caster.m_146892_());
        return direction.m_82556_() < 0.01D ? caster.m_20154_() : direction.m_82541_();
    }
}
