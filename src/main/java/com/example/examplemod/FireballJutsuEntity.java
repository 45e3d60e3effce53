/*
 * A projectile entity advances along a stored heading each tick on a ServerLevel. It gives a full
 * hit to the first living entity found near it, then bursts into area damage, particles, sounds
 * and optional fire. It also bursts when its step clips a block, when a post-move check fails, or
 * when its lifetime ends. Callers construct it and then call one of setup, setupCustom or
 * setupPhoenixFlower once; these clamp the inputs, record the owner's id, the heading and the
 * origin, and place the entity. All later state lives in the synced accessors plus the damage
 * field, and the two tag methods save and restore it under fixed keys.
 */
package com.example.examplemod;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class FireballJutsuEntity extends Entity {
    /**
     * There are sixteen synced keys, with direction, origin and target stored as separate float
     * components; getTravelDirection and getTargetDirection rebuild those vectors and apply their
     * fallbacks on every read.
     */
    private static final EntityDataAccessor<Float> DIR_X = SynchedEntityData.m_135353_(FireballJutsuEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Y = SynchedEntityData.m_135353_(FireballJutsuEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Z = SynchedEntityData.m_135353_(FireballJutsuEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> POWER = SynchedEntityData.m_135353_(FireballJutsuEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> ORIGIN_X = SynchedEntityData.m_135353_(FireballJutsuEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> ORIGIN_Y = SynchedEntityData.m_135353_(FireballJutsuEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> ORIGIN_Z = SynchedEntityData.m_135353_(FireballJutsuEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SCALE = SynchedEntityData.m_135353_(FireballJutsuEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SPEED = SynchedEntityData.m_135353_(FireballJutsuEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFE = SynchedEntityData.m_135353_(FireballJutsuEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> MOUTH_TRAIL = SynchedEntityData.m_135353_(FireballJutsuEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.m_135353_(FireballJutsuEntity.class, EntityDataSerializers.f_135028_); // 0 = fireball, 1 = phoenix flower
    private static final EntityDataAccessor<Float> TARGET_X = SynchedEntityData.m_135353_(FireballJutsuEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> TARGET_Y = SynchedEntityData.m_135353_(FireballJutsuEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> TARGET_Z = SynchedEntityData.m_135353_(FireballJutsuEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Optional<UUID>> OWNER = SynchedEntityData.m_135353_(FireballJutsuEntity.class, EntityDataSerializers.f_135041_);

    /**
     * Damage is a plain field rather than a synced key, so only the side that ran setup or loaded
     * the tag holds the caller's value. A direct hit deals it in full, and the area burst deals
     * 55% of it scaled by distance.
     */
    private float damage = 12.0F;

    public FireballJutsuEntity(EntityType<? extends FireballJutsuEntity> entityType, Level level) {
        super(entityType, level);
        m_20242_(true);
    }

    /**
     * This shortcut passes scale and speed of 1, LIFE 0 so that getMaxLife uses its power formula,
     * and the mouth trail on.
     */
    public void setup(Player owner, Vec3 direction, float damage, float power) {
        setupCustom(owner, direction, damage, power, 1.0F, 1.0F, 0, true);
    }

    public void setupCustom(Player owner, Vec3 direction, float damage, float power, float scale, float speed, int lifeTicks, boolean mouthTrail) {
        this.damage = damage;
        // Clamp ranges are power 0.3–3.4, scale 0.25–3.6 and speed 0.35–1.5; a power of 5, for
        // example, is stored as 3.4. lifeTicks is stored unclamped, and any value of 0 or below
        // means the power formula is used.
        f_19804_.m_135381_(POWER, Math.max(0.3F, Math.min(3.4F, power)));
        f_19804_.m_135381_(SCALE, Math.max(0.25F, Math.min(3.6F, scale)));
        f_19804_.m_135381_(SPEED, Math.max(0.35F, Math.min(1.5F, speed)));
        f_19804_.m_135381_(LIFE, lifeTicks);
        f_19804_.m_135381_(MOUTH_TRAIL, mouthTrail);
        // owner must be non-null because its id is read here. Only the id is kept, and
        // getOwnerEntity resolves the entity again each time it is needed.
        f_19804_.m_135381_(OWNER, Optional.of(owner.m_20148_()));
        // The stored heading goes through setTravelDirection's (0,0,1) fallback, but the spawn
        // offset below is built from the raw direction argument.
        setTravelDirection(direction);
        // ORIGIN keeps the point 0.08 off the owner's m_146892_ on y, while the entity itself is
        // placed a further 1.05 along direction from that point.
        Vec3 origin = owner.m_146892_().m_82492_(0.0, 0.08, 0.0);
        Vec3 spawn = origin.m_82549_(direction.m_82541_().m_82490_(1.05));
        f_19804_.m_135381_(ORIGIN_X, (float)origin.f_82479_);
        f_19804_.m_135381_(ORIGIN_Y, (float)origin.f_82480_);
        f_19804_.m_135381_(ORIGIN_Z, (float)origin.f_82481_);
        m_6034_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
    }

    /**
     * launchDirection sets the starting heading, while targetDirection seeds TARGET_*, the heading
     * that steering falls back to when the owner can't be resolved. This variant always has the
     * mouth trail off.
     */
    public void setupPhoenixFlower(Player owner, Vec3 launchDirection, Vec3 targetDirection, float damage, float power, float scale, float speed, int lifeTicks) {
        setupCustom(owner, launchDirection, damage, power, scale, speed, lifeTicks, false);
        f_19804_.m_135381_(VARIANT, 1);
        // A targetDirection below the 0.0001 threshold is replaced by the owner's m_20154_ value.
        Vec3 target = targetDirection.m_82556_() < 0.0001D ? owner.m_20154_() : targetDirection.m_82541_();
        f_19804_.m_135381_(TARGET_X, (float)target.f_82479_);
        f_19804_.m_135381_(TARGET_Y, (float)target.f_82480_);
        f_19804_.m_135381_(TARGET_Z, (float)target.f_82481_);
    }

    /**
     * These are the starting values for all sixteen keys: direction and target (0,0,1), power,
     * scale and speed 1, LIFE 0, mouth trail on, VARIANT 0 and no owner. An entity that never
     * receives a setup call moves along +z with these values.
     */
    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DIR_X, 0.0F);
        f_19804_.m_135372_(DIR_Y, 0.0F);
        f_19804_.m_135372_(DIR_Z, 1.0F);
        f_19804_.m_135372_(POWER, 1.0F);
        f_19804_.m_135372_(ORIGIN_X, 0.0F);
        f_19804_.m_135372_(ORIGIN_Y, 0.0F);
        f_19804_.m_135372_(ORIGIN_Z, 0.0F);
        f_19804_.m_135372_(SCALE, 1.0F);
        f_19804_.m_135372_(SPEED, 1.0F);
        f_19804_.m_135372_(LIFE, 0);
        f_19804_.m_135372_(MOUTH_TRAIL, true);
        f_19804_.m_135372_(VARIANT, 0);
        f_19804_.m_135372_(TARGET_X, 0.0F);
        f_19804_.m_135372_(TARGET_Y, 0.0F);
        f_19804_.m_135372_(TARGET_Z, 1.0F);
        f_19804_.m_135372_(OWNER, Optional.empty());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        float power = getPower();
        Vec3 direction = getTravelDirection();

        // Because of this return, motion, collision, damage and trails run only on a ServerLevel;
        // on any other level only super.m_8119_ runs.
        if (!(m_9236_() instanceof ServerLevel level)) {
            return;
        }

        Vec3 previous = m_20182_();
        // Step length: with power 1 and speed multiplier 1 it is (0.68+0.13)·1 = 0.81. At the
        // clamp limits it ranges from (0.68+0.039)·0.35 ≈ 0.25 to (0.68+0.442)·1.5 ≈ 1.68.
        double speed = (0.68D + power * 0.13D) * getSpeedMultiplier();
        // Steering starts only once f_19797_ passes 8, so the phoenix flower first flies straight
        // along its launch direction.
        if (isPhoenixFlower() && f_19797_ > 8) {
            Vec3 target = getPhoenixTargetDirection(level);
            Vec3 wander = getPhoenixWander(target);
            // Wobble strength falls from 0.113 at f_19797_ 9 by 0.003 per step until it reaches
            // the 0.015 floor at 42, so the curl is strongest early.
            double wanderStrength = Math.max(0.015D, 0.14D - f_19797_ * 0.003D);
            Vec3 curvedTarget = target.m_82549_(wander.m_82490_(wanderStrength)).m_82541_();
            // blend is the share of the heading turned toward the curved target: 0.088 at 9,
            // rising by 0.018 per step until the 0.42 cap from 28 on. The blended heading is
            // stored, so the next tick blends from it.
            double blend = Math.min(0.42D, 0.07D + (f_19797_ - 8) * 0.018D);
            direction = direction.m_82490_(1.0D - blend).m_82549_(curvedTarget.m_82490_(blend)).m_82541_();
            setTravelDirection(direction);
        }
        Vec3 motion = direction.m_82490_(speed);
        Vec3 next = previous.m_82549_(motion);

        // The whole step is clipped against block colliders, with fluids ignored, before any move.
        // A hit places the entity at the hit location and bursts there, so a long step cannot
        // carry it past a block.
        BlockHitResult blockHit = level.m_45547_(new ClipContext(previous, next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            m_6034_(blockHit.m_82450_().f_82479_, blockHit.m_82450_().f_82480_, blockHit.m_82450_().f_82481_);
            explode(level, power);
            m_146870_();
            return;
        }

        m_20256_(motion);
        m_6478_(MoverType.SELF, motion);

        // After the move, a false result from m_45756_ on the bounds adjusted by 0.05 also ends
        // the flight with a burst.
        if (!level.m_45756_(this, m_20191_().m_82400_(0.05D))) {
            explode(level, power);
            m_146870_();
            return;
        }

        // The order is direct-hit damage first, then the trail at the new position, then the
        // lifetime check.
        burnNearby(level, power);
        spawnTrail(level, power);

        // With LIFE 0 and power 1 the limit is 58, so the burst comes once f_19797_ reaches 59. It
        // is made at 0.75 power, which is below explode's 0.95 fire threshold.
        if (f_19797_ > getMaxLife(power)) {
            explode(level, power * 0.75F);
            m_146870_();
        }
    }

    /**
     * The area search is sized by hitRadius. The first living entity it finds that is not the
     * owner and passes m_6084_ takes full damage, burning and a push, and then the fireball bursts
     * and is removed. The return means at most one entity takes the direct hit per call.
     */
    private void burnNearby(ServerLevel level, float power) {
        Entity owner = getOwnerEntity(level);
        // With power 1 and scale 1 this is 1.2+0.65 = 1.85. At power 3.4 and scale 3.6 it grows to
        // (1.2+2.21)·3.6 ≈ 12.3.
        double hitRadius = (1.2D + power * 0.65D) * getScaleMultiplier();
        for (LivingEntity target : level.m_45976_(LivingEntity.class, m_20191_().m_82400_(hitRadius))) {
            if (target == owner || !target.m_6084_()) {
                continue;
            }
            // When the owner can't be resolved, the fireball itself fills the second slot of the
            // damage source.
            target.m_6469_(level.m_269111_().m_269104_(this, owner == null ? this : owner), damage);
            // The burn value is 7 + round(4·power), for example 11 at power 1.
            target.m_20254_(7 + Math.round(power * 4.0F));
            // At power 1 the push is 0.43 along the heading plus 0.12 upward.
            Vec3 push = getTravelDirection().m_82490_(0.35D + power * 0.08D).m_82520_(0.0D, 0.12D, 0.0D);
            target.m_20256_(target.m_20184_().m_82549_(push));
            target.f_19864_ = true;
            target.f_19812_ = true;
            // The burst searches its own larger area, so this target is included again.
            explode(level, power);
            m_146870_();
            return;
        }
    }

    /**
     * Every living entity in the radius search, except the owner and any failing m_6084_, takes
     * distance-scaled damage and burning and is pushed away from the centre. Fire blocks,
     * particles and two sounds then follow at the entity's position.
     */
    private void explode(ServerLevel level, float power) {
        Entity owner = getOwnerEntity(level);
        Entity attacker = owner == null ? this : owner;
        // At power 1 and scale 1 the radius is 2.4+1.45 = 3.85.
        double radius = (2.4D + power * 1.45D) * getScaleMultiplier();
        for (LivingEntity target : level.m_45976_(LivingEntity.class, m_20191_().m_82400_(radius))) {
            if (target == owner || !target.m_6084_()) {
                continue;
            }
            double distance = Math.max(0.0D, target.m_20182_().m_82554_(m_20182_()));
            // The multiplier is 1 − distance/(radius+0.5), floored at 0.25. At distance 2 with
            // radius 3.85 it is 1 − 2/4.35 ≈ 0.54, so 12 damage becomes 12·0.55·0.54 ≈ 3.6, and
            // entities near the edge still take a quarter.
            float multiplier = (float)Math.max(0.25D, 1.0D - distance / (radius + 0.5D));
            target.m_6469_(level.m_269111_().m_269104_(this, attacker), damage * 0.55F * multiplier);
            target.m_20254_(6 + Math.round(power * 4.0F));
            Vec3 knockback = target.m_20182_().m_82546_(m_20182_());
            // Below the 0.01 threshold the offset from the centre is replaced by the travel
            // direction, so the push still has a heading.
            if (knockback.m_82556_() < 0.01D) {
                knockback = getTravelDirection();
            }
            // The push is 0.38+0.08·power away from the centre (0.46 at power 1), plus 0.18
            // upward.
            target.m_20256_(target.m_20184_().m_82549_(knockback.m_82541_().m_82490_(0.38D + power * 0.08D)).m_82520_(0.0D, 0.18D, 0.0D));
            target.f_19864_ = true;
            target.f_19812_ = true;
        }

        // Fire is placed only from power 0.95 up, so weak casts and a power-1 fireball's lifetime
        // burst (0.75) leave no fire.
        if (power >= 0.95F) {
            placeImpactFire(level, radius);
        }
        level.m_8767_(ParticleTypes.f_123747_, m_20185_(), m_20186_(), m_20189_(), 2, 0.18D, 0.18D, 0.18D, 0.0D);
        // Particle counts grow with power, to 24 and 59 for these two bursts at power 1, and their
        // spreads grow with radius.
        level.m_8767_(ParticleTypes.f_123756_, m_20185_(), m_20186_(), m_20189_(), (int)(12.0F + power * 12.0F), radius * 0.28D, radius * 0.18D, radius * 0.28D, 0.04D);
        level.m_8767_(ParticleTypes.f_123777_, m_20185_(), m_20186_(), m_20189_(), (int)(35.0F + power * 24.0F), radius * 0.35D, radius * 0.25D, radius * 0.35D, 0.03D);
        // At power 1 this sound plays at volume 1.18 and pitch 1.13.
        level.m_5594_(null, m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.0F + power * 0.18F, 1.25F - power * 0.12F);
        level.m_5594_(null, m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS, 0.9F + power * 0.2F, 0.75F);
    }

    private void placeImpactFire(ServerLevel level, double radius) {
        // blockRadius is floor(0.85·radius) but at least 1; a radius of 3.85 gives 3, so only
        // columns with x²+z² ≤ 9 are considered.
        int blockRadius = Math.max(1, (int)Math.floor(radius * 0.85D));
        BlockPos center = m_20183_();
        for (int x = -blockRadius; x <= blockRadius; x++) {
            for (int z = -blockRadius; z <= blockRadius; z++) {
                // Columns inside the disc are also skipped whenever f_19796_.m_188501_() is above
                // 0.56.
                if (x * x + z * z > blockRadius * blockRadius || f_19796_.m_188501_() > 0.56F) {
                    continue;
                }
                // Each column tests only one pair of positions at fixed offsets from the entity's
                // block position, so terrain at other heights never gets fire.
                BlockPos ground = center.m_7918_(x, -1, z);
                BlockPos fire = ground.m_7494_();
                if (!level.m_8055_(ground).m_60795_() && level.m_8055_(fire).m_60795_()) {
                    level.m_46597_(fire, Blocks.f_50083_.m_49966_());
                }
            }
        }
    }

    private void spawnTrail(ServerLevel level, float power) {
        // The trail is produced only when f_19797_ is even, which halves its particle output.
        if (f_19797_ % 2 != 0) return;
        // The trail point is offset 0.75+0.35·power from the entity against the travel direction,
        // 1.1 at power 1.
        Vec3 tail = m_20182_().m_82546_(getTravelDirection().m_82490_(0.75D + power * 0.35D));
        level.m_8767_(ParticleTypes.f_123762_, tail.f_82479_, tail.f_82480_, tail.f_82481_, (int)(5.0F + power * 3.0F), 0.22D + power * 0.08D, 0.16D, 0.22D + power * 0.08D, 0.02D);
        level.m_8767_(ParticleTypes.f_175834_, tail.f_82479_, tail.f_82480_, tail.f_82481_, (int)(4.0F + power * 4.0F), 0.18D + power * 0.05D, 0.14D, 0.18D + power * 0.05D, 0.02D);
    }

    /**
     * A LIFE value above 0 is used as is. Otherwise the limit is 40 + round(18·power): 58 at power
     * 1, 101 at the 3.4 cap and 45 at the 0.3 floor.
     */
    private int getMaxLife(float power) {
        int customLife = f_19804_.m_135370_(LIFE);
        return customLife > 0 ? customLife : 40 + Math.round(power * 18.0F);
    }

    /**
     * The vector is rebuilt from the three synced floats on each call, and anything below the
     * 0.0001 threshold reads back as (0,0,1).
     */
    public Vec3 getTravelDirection() {
        Vec3 direction = new Vec3(f_19804_.m_135370_(DIR_X), f_19804_.m_135370_(DIR_Y), f_19804_.m_135370_(DIR_Z));
        return direction.m_82556_() < 0.0001D ? new Vec3(0.0D, 0.0D, 1.0D) : direction.m_82541_();
    }

    /**
     * The same fallback as the reader is applied before storing, so the stored components already
     * hold the processed vector.
     */
    private void setTravelDirection(Vec3 direction) {
        Vec3 normalized = direction.m_82556_() < 0.0001D ? new Vec3(0.0D, 0.0D, 1.0D) : direction.m_82541_();
        f_19804_.m_135381_(DIR_X, (float)normalized.f_82479_);
        f_19804_.m_135381_(DIR_Y, (float)normalized.f_82480_);
        f_19804_.m_135381_(DIR_Z, (float)normalized.f_82481_);
    }

    public float getPower() {
        return f_19804_.m_135370_(POWER);
    }

    public Vec3 getOrigin() {
        return new Vec3(f_19804_.m_135370_(ORIGIN_X), f_19804_.m_135370_(ORIGIN_Y), f_19804_.m_135370_(ORIGIN_Z));
    }

    public float getScaleMultiplier() {
        return f_19804_.m_135370_(SCALE);
    }

    public float getSpeedMultiplier() {
        return f_19804_.m_135370_(SPEED);
    }

    public boolean hasMouthTrail() {
        return f_19804_.m_135370_(MOUTH_TRAIL);
    }

    public boolean isPhoenixFlower() {
        return f_19804_.m_135370_(VARIANT) == 1;
    }

    /**
     * When the stored target is below the threshold, this falls back to the current travel
     * direction.
     */
    public Vec3 getTargetDirection() {
        Vec3 direction = new Vec3(f_19804_.m_135370_(TARGET_X), f_19804_.m_135370_(TARGET_Y), f_19804_.m_135370_(TARGET_Z));
        return direction.m_82556_() < 0.0001D ? getTravelDirection() : direction.m_82541_();
    }

    /**
     * While the owner is a Player passing m_6084_, this re-aims each tick. A block clip is taken
     * up to 52 along the owner's look, then an entity search along that segment with a 1.8 margin;
     * a hit entity is aimed at 0.55 of its m_20206_. The heading from this entity to the aim point
     * is written to TARGET_*, so the last aim keeps steering after the owner can no longer be
     * resolved.
     */
    private Vec3 getPhoenixTargetDirection(ServerLevel level) {
        Entity owner = getOwnerEntity(level);
        if (owner instanceof Player player && player.m_6084_()) {
            Vec3 look = player.m_20154_();
            if (look.m_82556_() > 0.0001D) {
                Vec3 eye = player.m_146892_();
                Vec3 end = eye.m_82549_(look.m_82541_().m_82490_(52.0D));
                BlockHitResult blockHit = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
                Vec3 aimPoint = blockHit.m_6662_() == HitResult.Type.MISS ? end : blockHit.m_82450_();
                // The filter rejects this fireball and the owner and accepts only a LivingEntity
                // passing m_6084_.
                EntityHitResult entityHit = ProjectileUtil.m_37304_(level, player, eye, aimPoint, new AABB(eye, aimPoint).m_82400_(1.8D), entity -> entity != this && entity != player && entity instanceof LivingEntity living && living.m_6084_());
                if (entityHit != null) {
                    Entity hitEntity = entityHit.m_82443_();
                    aimPoint = hitEntity.m_20182_().m_82520_(0.0D, hitEntity.m_20206_() * 0.55D, 0.0D);
                }
                Vec3 target = aimPoint.m_82546_(m_20182_());
                // An aim point within the 0.35 threshold of the fireball is replaced by the look
                // vector.
                if (target.m_82556_() < 0.35D) {
                    target = look;
                }
                target = target.m_82541_();
                f_19804_.m_135381_(TARGET_X, (float)target.f_82479_);
                f_19804_.m_135381_(TARGET_Y, (float)target.f_82480_);
                f_19804_.m_135381_(TARGET_Z, (float)target.f_82481_);
                return target;
            }
        }
        return getTargetDirection();
    }

    private Vec3 getPhoenixWander(Vec3 target) {
        // The helper axis switches to (1,0,0) when |target.y| exceeds 0.92, so it is never nearly
        // parallel to a steep target when right and vertical are built from it.
        Vec3 up = Math.abs(target.f_82480_) > 0.92D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D);
        Vec3 right = target.m_82537_(up).m_82541_();
        Vec3 vertical = right.m_82537_(target).m_82541_();
        // Two phase offsets come from separate 10-bit slices of the UUID's low bits, each mapped
        // onto 0..2π (a slice of 1023 gives 2π). Fireballs cast together therefore wobble out of
        // step, while each one's wobble stays repeatable.
        long bits = m_20148_().getLeastSignificantBits();
        double seedA = ((bits & 1023L) / 1023.0D) * Math.PI * 2.0D;
        double seedB = (((bits >>> 10) & 1023L) / 1023.0D) * Math.PI * 2.0D;
        // side swings ±1 with a period of 2π/0.17 ≈ 37 steps of f_19797_, while lift swings ±0.75
        // with a period of about 48.
        double side = Math.sin(f_19797_ * 0.17D + seedA);
        double lift = Math.cos(f_19797_ * 0.13D + seedB) * 0.75D;
        return right.m_82490_(side).m_82549_(vertical.m_82490_(lift));
    }

    /**
     * An empty id or a failed m_8791_ lookup both yield null. burnNearby and explode then use the
     * fireball as attacker, and steering falls back to the stored target.
     */
    private Entity getOwnerEntity(ServerLevel level) {
        return f_19804_.m_135370_(OWNER).map(level::m_8791_).orElse(null);
    }

    /**
     * Scale and Speed default to 1 and MouthTrail to true when their keys are absent. Each TARGET
     * component falls back to the matching DIR value, so the DIR keys must be restored first.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        f_19804_.m_135381_(DIR_X, tag.m_128457_("DirX"));
        f_19804_.m_135381_(DIR_Y, tag.m_128457_("DirY"));
        f_19804_.m_135381_(DIR_Z, tag.m_128457_("DirZ"));
        f_19804_.m_135381_(POWER, tag.m_128457_("Power"));
        f_19804_.m_135381_(ORIGIN_X, tag.m_128457_("OriginX"));
        f_19804_.m_135381_(ORIGIN_Y, tag.m_128457_("OriginY"));
        f_19804_.m_135381_(ORIGIN_Z, tag.m_128457_("OriginZ"));
        f_19804_.m_135381_(SCALE, tag.m_128441_("Scale") ? tag.m_128457_("Scale") : 1.0F);
        f_19804_.m_135381_(SPEED, tag.m_128441_("Speed") ? tag.m_128457_("Speed") : 1.0F);
        f_19804_.m_135381_(LIFE, tag.m_128451_("Life"));
        f_19804_.m_135381_(MOUTH_TRAIL, !tag.m_128441_("MouthTrail") || tag.m_128471_("MouthTrail"));
        f_19804_.m_135381_(VARIANT, tag.m_128451_("Variant"));
        f_19804_.m_135381_(TARGET_X, tag.m_128441_("TargetX") ? tag.m_128457_("TargetX") : f_19804_.m_135370_(DIR_X));
        f_19804_.m_135381_(TARGET_Y, tag.m_128441_("TargetY") ? tag.m_128457_("TargetY") : f_19804_.m_135370_(DIR_Y));
        f_19804_.m_135381_(TARGET_Z, tag.m_128441_("TargetZ") ? tag.m_128457_("TargetZ") : f_19804_.m_135370_(DIR_Z));
        damage = tag.m_128457_("Damage");
        // OWNER changes only when the tag holds an Owner entry; otherwise it keeps its registered
        // empty default.
        if (tag.m_128403_("Owner")) {
            f_19804_.m_135381_(OWNER, Optional.of(tag.m_128342_("Owner")));
        }
    }

    /**
     * This writes every synced value plus damage under the keys the reader expects. Owner is
     * written only when present, matching the reader's conditional restore.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("DirX", f_19804_.m_135370_(DIR_X));
        tag.m_128350_("DirY", f_19804_.m_135370_(DIR_Y));
        tag.m_128350_("DirZ", f_19804_.m_135370_(DIR_Z));
        tag.m_128350_("Power", f_19804_.m_135370_(POWER));
        tag.m_128350_("OriginX", f_19804_.m_135370_(ORIGIN_X));
        tag.m_128350_("OriginY", f_19804_.m_135370_(ORIGIN_Y));
        tag.m_128350_("OriginZ", f_19804_.m_135370_(ORIGIN_Z));
        tag.m_128350_("Scale", f_19804_.m_135370_(SCALE));
        tag.m_128350_("Speed", f_19804_.m_135370_(SPEED));
        tag.m_128405_("Life", f_19804_.m_135370_(LIFE));
        tag.m_128379_("MouthTrail", f_19804_.m_135370_(MOUTH_TRAIL));
        tag.m_128405_("Variant", f_19804_.m_135370_(VARIANT));
        tag.m_128350_("TargetX", f_19804_.m_135370_(TARGET_X));
        tag.m_128350_("TargetY", f_19804_.m_135370_(TARGET_Y));
        tag.m_128350_("TargetZ", f_19804_.m_135370_(TARGET_Z));
        tag.m_128350_("Damage", damage);
        f_19804_.m_135370_(OWNER).ifPresent(uuid -> tag.m_128362_("Owner", uuid));
    }
}
