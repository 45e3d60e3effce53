/*
 * A projectile entity, steered only on the server, is first filled in by setup with an owner, a
 * target, a spawn point, damage and a power value. Each server tick it first rises above the spawn
 * point for RISE_TICKS ticks while turning toward the target. It then flies straight at the
 * target's mid-body, and on contact, collision or timeout it damages the target, splashes nearby
 * living entities and removes itself. Direction, power, owner and target ids sit in synced entity
 * data, while spawn position and damage are plain fields kept only through the save tag. If setup
 * has not run, the target id is empty and the first server tick bursts and removes the entity.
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
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WaterSharkEntity extends Entity {
    /**
     * Length of the rise phase in ticks; the check uses <=, so the tick equal to it still rises
     * and flight starts on tick 25.
     */
    public static final int RISE_TICKS = 24;

    /**
     * The travel direction is split into three synced floats that hold a unit vector, written
     * through setTravelDirection or the load method.
     */
    private static final EntityDataAccessor<Float> DIR_X = SynchedEntityData.m_135353_(WaterSharkEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Y = SynchedEntityData.m_135353_(WaterSharkEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Z = SynchedEntityData.m_135353_(WaterSharkEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Clamped to 0.8 to 5.0 in setup; it scales rise height, flight speed, blast radius, knockback
     * and particle counts.
     */
    private static final EntityDataAccessor<Float> POWER = SynchedEntityData.m_135353_(WaterSharkEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Entity ids, resolved against the server level on every tick; they stay empty until setup or
     * load fills them.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER = SynchedEntityData.m_135353_(WaterSharkEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Optional<UUID>> TARGET = SynchedEntityData.m_135353_(WaterSharkEntity.class, EntityDataSerializers.f_135041_);

    /**
     * Once the tick count passes this, flight ends in a hit even without contact; after the 24
     * rise ticks this leaves about 48 flight ticks.
     */
    private static final int MAX_LIFE = 72;

    /**
     * Anchor of the rise phase, which positions the entity absolutely from this point; it is kept
     * in the save tag, not in synced data.
     */
    private Vec3 spawnPosition = Vec3.f_82478_;
    private float damage = 12.0F;

    public WaterSharkEntity(EntityType<? extends WaterSharkEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    /**
     * Owner and target must be non-null. Power is clamped, so 7 becomes 5.0 and 0.3 becomes 0.8.
     * The first direction points from spawnPos to a spot 55% up the target's height, and the
     * entity is then placed at spawnPos.
     */
    public void setup(Player owner, LivingEntity target, Vec3 spawnPos, float damage, float power) {
        this.spawnPosition = spawnPos;
        this.damage = damage;
        this.f_19804_.m_135381_(POWER, Math.max(0.8F, Math.min(5.0F, power)));
        this.f_19804_.m_135381_(OWNER, Optional.of(owner.m_20148_()));
        this.f_19804_.m_135381_(TARGET, Optional.of(target.m_20148_()));
        Vec3 initial = target.m_20182_().m_82520_(0, target.m_20206_() * 0.55, 0).m_82546_(spawnPos).m_82541_();
        setTravelDirection(initial);
        this.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DIR_X, 0.0F);
        this.f_19804_.m_135372_(DIR_Y, 0.0F);
        this.f_19804_.m_135372_(DIR_Z, 1.0F);
        this.f_19804_.m_135372_(POWER, 1.0F);
        this.f_19804_.m_135372_(OWNER, Optional.empty());
        this.f_19804_.m_135372_(TARGET, Optional.empty());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        float power = getPower();

        // Steering, damage and removal happen only on the server; any other level stops after the
        // base tick.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        LivingEntity target = getTargetEntity(serverLevel);
        // A target that no longer resolves, is not living or is dead ends the shot with a burst
        // that plays no sound.
        if (target == null || !target.m_6084_()) {
            explode(serverLevel, power, false);
            this.m_146870_();
            return;
        }

        // 上昇フェーズ: 出現地点の真上へ浮かび上がりながら標的の方向を追う
        if (this.f_19797_ <= RISE_TICKS) {
            // The aim point is 55% up the target's height, as in setup; the small-length check
            // avoids normalizing a near-zero vector.
            Vec3 targetOffset = target.m_20182_().m_82520_(0, target.m_20206_() * 0.55, 0).m_82546_(this.m_20182_());
            if (targetOffset.m_82556_() > 1.0E-4) {
                setTravelDirection(targetOffset.m_82541_());
            }
            // Height grows linearly with ticks up to a cap. At power 1 the rate is 0.086 per tick
            // and the cap is 1.63, reached near tick 19, so the entity holds that height until
            // tick 24. At power 5 the cap is 2.35.
            double rise = Math.min(1.45 + power * 0.18, this.f_19797_ * (0.08 + power * 0.006));
            // Position is set directly from spawnPosition rather than moved, so velocity and
            // collisions play no part while rising.
            this.m_6034_(spawnPosition.f_82479_, spawnPosition.f_82480_ + rise, spawnPosition.f_82481_);
            spawnRiseParticles(serverLevel, power);
            return;
        }

        Vec3 targetPos = target.m_20182_().m_82520_(0, target.m_20206_() * 0.55, 0);
        Vec3 toTarget = targetPos.m_82546_(this.m_20182_());
        // Once the entity is already at the aim point, the last stored direction is kept instead
        // of normalizing a zero vector.
        if (toTarget.m_82556_() < 1.0E-4) {
            toTarget = getTravelDirection();
        } else {
            toTarget = toTarget.m_82541_();
            setTravelDirection(toTarget);
        }

        // Speed in blocks per tick, e.g. 1.51 at power 1 and 2.15 at power 5.
        double flightSpeed = 1.35 + power * 0.16;
        this.m_20256_(toTarget.m_82490_(flightSpeed));
        this.m_6478_(MoverType.SELF, this.m_20184_());
        spawnFlightParticles(serverLevel, power);

        // The 4.2 threshold is compared with a squared distance, about 2.05 blocks. The two
        // collision flags from the move above, or passing MAX_LIFE, also end the flight, and the
        // target is hit wherever it is.
        if (this.m_20280_(target) < 4.2 || this.f_19862_ || this.f_19863_ || this.f_19797_ > MAX_LIFE) {
            hitAndExplode(serverLevel, target, power);
            this.m_146870_();
        }
    }

    /**
     * Damage is credited to the owner when it still resolves, otherwise to this entity. The target
     * takes full damage, other living entities near the box take 45% and are pushed outward, and
     * then the target is flung along the travel direction.
     */
    private void hitAndExplode(ServerLevel serverLevel, LivingEntity target, float power) {
        Entity owner = getOwnerEntity(serverLevel);
        Entity attacker = owner != null ? owner : this;
        DamageSource source = serverLevel.m_269111_().m_269104_(this, attacker);
        target.m_6469_(source, damage);

        double radius = 4.5 + power * 0.35;
        // The search box is the entity box grown by 4.5 + 0.35 × power, e.g. 4.85 at power 1.
        for (LivingEntity nearby : serverLevel.m_45976_(LivingEntity.class, this.m_20191_().m_82400_(radius))) {
            // When the owner is null, only the target is skipped.
            if (nearby == owner || nearby == target) {
                continue;
            }

            // Splash damage, e.g. 5.4 when damage is 12.
            nearby.m_6469_(serverLevel.m_269111_().m_269104_(this, attacker), damage * 0.45F);
            Vec3 push = nearby.m_20182_().m_82546_(this.m_20182_());
            // An entity almost exactly at the centre has no usable offset, so it is pushed along
            // the travel direction instead.
            if (push.m_82556_() < 0.01) {
                push = getTravelDirection();
            }
            // The push is the unit offset times 1.05 + 0.12 × power plus 0.65 upward, e.g. 1.17
            // outward and 0.65 up at power 1.
            nearby.m_20256_(push.m_82541_().m_82490_(1.05 + power * 0.12).m_82520_(0, 0.65, 0));
            nearby.f_19864_ = true;
            nearby.f_19812_ = true;
        }

        // Target knockback follows the shot's direction rather than the offset and is stronger,
        // e.g. 1.61 along it plus 0.85 up at power 1.
        target.m_20256_(getTravelDirection().m_82490_(1.45 + power * 0.16).m_82520_(0, 0.85, 0));
        target.f_19864_ = true;
        target.f_19812_ = true;
        explode(serverLevel, power, true);
    }

    /**
     * Particle counts and spread grow with power; at power 1 the radius is 4.1 and the first burst
     * has 640 particles. Sounds play only on a hit, not when the target was lost.
     */
    private void explode(ServerLevel serverLevel, float power, boolean playSound) {
        double radius = 3.4 + power * 0.7;
        serverLevel.m_8767_(ParticleTypes.f_123769_, this.m_20185_(), this.m_20186_() + 0.4, this.m_20189_(), (int) (520 + power * 120), radius, radius * 0.52, radius, 0.42);
        serverLevel.m_8767_(ParticleTypes.f_123772_, this.m_20185_(), this.m_20186_() + 0.4, this.m_20189_(), (int) (180 + power * 45), radius * 0.65, radius * 0.32, radius * 0.65, 0.14);
        serverLevel.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_() + 0.35, this.m_20189_(), (int) (55 + power * 18), radius * 0.45, 0.34, radius * 0.45, 0.05);
        serverLevel.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 2, 0.25, 0.18, 0.25, 0.0);
        if (playSound) {
            serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_12278_, SoundSource.PLAYERS, 2.0F, 0.65F);
            serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.9F, 1.2F);
        }
    }

    private void spawnRiseParticles(ServerLevel serverLevel, float power) {
        // Particles run on even ticks only, and the sound only on ticks divisible by 8.
        if (this.f_19797_ % 2 != 0) {
            return;
        }
        serverLevel.m_8767_(ParticleTypes.f_123769_, spawnPosition.f_82479_, spawnPosition.f_82480_ + 0.2, spawnPosition.f_82481_, (int) (35 + power * 14), 1.2 + power * 0.25, 0.25, 1.2 + power * 0.25, 0.22);
        serverLevel.m_8767_(ParticleTypes.f_123795_, this.m_20185_(), this.m_20186_() + 0.4, this.m_20189_(), (int) (16 + power * 8), 0.65, 0.35, 0.65, 0.08);
        if (this.f_19797_ % 8 == 0) {
            serverLevel.m_5594_(null, BlockPos.m_274446_(spawnPosition), SoundEvents.f_11776_, SoundSource.PLAYERS, 0.8F, 1.2F);
        }
    }

    private void spawnFlightParticles(ServerLevel serverLevel, float power) {
        // The trail point sits 2.5 + 0.25 × power blocks behind the entity, against its travel
        // direction.
        Vec3 tail = this.m_20182_().m_82546_(getTravelDirection().m_82490_(2.5 + power * 0.25));
        serverLevel.m_8767_(ParticleTypes.f_123769_, tail.f_82479_, tail.f_82480_ + 0.2, tail.f_82481_, (int) (45 + power * 18), 0.8 + power * 0.12, 0.28, 0.8 + power * 0.12, 0.18);
        serverLevel.m_8767_(ParticleTypes.f_123795_, tail.f_82479_, tail.f_82480_ + 0.2, tail.f_82481_, (int) (16 + power * 8), 0.55, 0.18, 0.55, 0.08);
    }

    /**
     * Always returns a unit vector and falls back to +Z when the stored components are near zero,
     * e.g. after loading a tag that lacks the direction keys.
     */
    public Vec3 getTravelDirection() {
        Vec3 vec = new Vec3(this.f_19804_.m_135370_(DIR_X), this.f_19804_.m_135370_(DIR_Y), this.f_19804_.m_135370_(DIR_Z));
        return vec.m_82556_() < 1.0E-4 ? new Vec3(0, 0, 1) : vec.m_82541_();
    }

    /**
     * The vector is normalized before storing so every reader gets unit length; a near-zero input
     * becomes +Z.
     */
    private void setTravelDirection(Vec3 vec) {
        Vec3 norm = vec.m_82556_() < 1.0E-4 ? new Vec3(0, 0, 1) : vec.m_82541_();
        this.f_19804_.m_135381_(DIR_X, (float) norm.f_82479_);
        this.f_19804_.m_135381_(DIR_Y, (float) norm.f_82480_);
        this.f_19804_.m_135381_(DIR_Z, (float) norm.f_82481_);
    }

    public float getPower() {
        return this.f_19804_.m_135370_(POWER);
    }

    /**
     * Gives null when the id is unset or no entity with that id is found in this level.
     */
    private Entity getOwnerEntity(ServerLevel serverLevel) {
        return this.f_19804_.m_135370_(OWNER).map(serverLevel::m_8791_).orElse(null);
    }

    /**
     * A match that is not a LivingEntity also gives null, which the tick treats as a lost target.
     */
    private LivingEntity getTargetEntity(ServerLevel serverLevel) {
        Entity entity = this.f_19804_.m_135370_(TARGET).map(serverLevel::m_8791_).orElse(null);
        return entity instanceof LivingEntity living ? living : null;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        spawnPosition = new Vec3(tag.m_128459_("SpawnX"), tag.m_128459_("SpawnY"), tag.m_128459_("SpawnZ"));
        this.f_19804_.m_135381_(DIR_X, tag.m_128457_("DirX"));
        this.f_19804_.m_135381_(DIR_Y, tag.m_128457_("DirY"));
        this.f_19804_.m_135381_(DIR_Z, tag.m_128457_("DirZ"));
        this.f_19804_.m_135381_(POWER, tag.m_128457_("Power"));
        this.damage = tag.m_128457_("Damage");
        if (tag.m_128403_("Owner")) {
            this.f_19804_.m_135381_(OWNER, Optional.of(tag.m_128342_("Owner")));
        }
        if (tag.m_128403_("Target")) {
            this.f_19804_.m_135381_(TARGET, Optional.of(tag.m_128342_("Target")));
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128347_("SpawnX", spawnPosition.f_82479_);
        tag.m_128347_("SpawnY", spawnPosition.f_82480_);
        tag.m_128347_("SpawnZ", spawnPosition.f_82481_);
        tag.m_128350_("DirX", this.f_19804_.m_135370_(DIR_X));
        tag.m_128350_("DirY", this.f_19804_.m_135370_(DIR_Y));
        tag.m_128350_("DirZ", this.f_19804_.m_135370_(DIR_Z));
        tag.m_128350_("Power", this.f_19804_.m_135370_(POWER));
        tag.m_128350_("Damage", damage);
        this.f_19804_.m_135370_(OWNER).ifPresent(uuid -> tag.m_128362_("Owner", uuid));
        this.f_19804_.m_135370_(TARGET).ifPresent(uuid -> tag.m_128362_("Target", uuid));
    }
}
