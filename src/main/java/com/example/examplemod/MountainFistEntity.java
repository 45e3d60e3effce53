/*
 * Places a stationary, short-lived area attack. It keeps its owner, yaw, scale, damage, mastery
 * and lifetime in synched entity data, so server and client read the same values, and saves them
 * under named tag keys. Call setup before the first tick, or the defaults from m_8097_ apply. On
 * the server, ticks with f_19797_ up to 18 spray rising debris, tick 9 runs slamTargets once, and
 * the first tick past getLifeTicks calls m_146870_. Mastery scales the radii, particle counts,
 * sound volume, status effects and launch strength.
 */
package com.example.examplemod;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class MountainFistEntity extends Entity {
    /**
     * Each accessor registers one synched slot for this class; the serializer chosen for each one
     * matches its declared generic type (optional UUID, float or int).
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID = SynchedEntityData.m_135353_(MountainFistEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Float> YAW = SynchedEntityData.m_135353_(MountainFistEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SCALE = SynchedEntityData.m_135353_(MountainFistEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DAMAGE = SynchedEntityData.m_135353_(MountainFistEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> MASTERY = SynchedEntityData.m_135353_(MountainFistEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> LIFE_TICKS = SynchedEntityData.m_135353_(MountainFistEntity.class, EntityDataSerializers.f_135028_);

    // Entities already struck, so each one is hit at most once per fist
    private final Set<UUID> hitTargets = new HashSet<>();

    /**
     * Applies the same two settings that m_8119_ reapplies every tick, so they already hold before
     * the first tick.
     */
    public MountainFistEntity(EntityType<? extends MountainFistEntity> entityType, Level level) {
        super(entityType, level);
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    /**
     * Raises each input to a floor: scale 0.16, damage 1, mastery 1, lifeTicks 28. For example,
     * scale 0.1, damage 0 and lifeTicks 10 are stored as 0.16, 1.0 and 28. The 28 floor keeps the
     * entity alive past the slam at tick 9 and the debris that ends at tick 18. The owner must be
     * non-null, because its UUID is read straight away.
     */
    public void setup(LivingEntity owner, double x, double y, double z, double yaw, double scale, float damage, int mastery, int lifeTicks) {
        this.f_19804_.m_135381_(OWNER_UUID, Optional.of(owner.m_20148_()));
        this.f_19804_.m_135381_(YAW, (float) yaw);
        this.f_19804_.m_135381_(SCALE, (float) Math.max(0.16D, scale));
        this.f_19804_.m_135381_(DAMAGE, Math.max(1.0F, damage));
        this.f_19804_.m_135381_(MASTERY, Math.max(1, mastery));
        this.f_19804_.m_135381_(LIFE_TICKS, Math.max(28, lifeTicks));
        this.m_7678_(x, y, z, (float) yaw, 0.0F);
    }

    /**
     * These defaults (scale 0.28, damage 10, mastery 1, lifetime 38) stay in effect until setup or
     * a tag load overwrites them.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(YAW, 0.0F);
        this.f_19804_.m_135372_(SCALE, 0.28F);
        this.f_19804_.m_135372_(DAMAGE, 10.0F);
        this.f_19804_.m_135372_(MASTERY, 1);
        this.f_19804_.m_135372_(LIFE_TICKS, 38);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.m_20242_(true);
        this.f_19794_ = true;
        this.m_20334_(0.0D, 0.0D, 0.0D);

        // The ServerLevel pattern check supplies the typed level that spawnRisingDebris needs for
        // its particle calls.
        if (!this.m_9236_().f_46443_ && this.f_19797_ <= 18 && this.m_9236_() instanceof ServerLevel serverLevel) {
            spawnRisingDebris(serverLevel);
        }

        // The fist lands once, partway through the rising animation
        if (!this.m_9236_().f_46443_ && this.f_19797_ == 9) {
            slamTargets();
        }

        // The comparison is strict, so with the default lifetime of 38 the entity is removed on
        // the tick where f_19797_ reaches 39.
        if (!this.m_9236_().f_46443_ && this.f_19797_ > this.getLifeTicks()) {
            this.m_146870_();
        }
    }

    /**
     * Plays a particle and sound burst. It then damages, applies effects to and launches every
     * living entity in a box around the fist, skipping the owner and anything already in
     * hitTargets.
     */
    private void slamTargets() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // This radius is for particles only; at mastery 3 it is 2.25 + 1.26 = 3.51 blocks.
        double burstRadius = 2.25D + this.getMastery() * 0.42D;
        serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152550_.m_49966_()), this.m_20185_(), this.m_20186_() + 0.25D, this.m_20189_(), 95 + this.getMastery() * 18, burstRadius, 0.35D, burstRadius, 0.16D);
        serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_()), this.m_20185_(), this.m_20186_() + 0.4D, this.m_20189_(), 70 + this.getMastery() * 14, burstRadius * 0.85D, 0.28D, burstRadius * 0.85D, 0.12D);
        serverLevel.m_8767_(ParticleTypes.f_123777_, this.m_20185_(), this.m_20186_() + 0.65D, this.m_20189_(), 35 + this.getMastery() * 8, burstRadius * 0.65D, 0.30D, burstRadius * 0.65D, 0.012D);
        serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.25F + this.getMastery() * 0.12F, 0.45F);
        serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_11668_, SoundSource.PLAYERS, 1.6F + this.getMastery() * 0.12F, 0.38F);

        Entity owner = this.getOwner();
        // The hit box grows the fist's bounds by the radius on each horizontal side and by a
        // separate height. At mastery 3 that is 4.65 horizontally and 3.2 + 1.05 = 4.25
        // vertically.
        double radius = 3.0D + this.getMastery() * 0.55D;
        AABB box = this.m_20191_().m_82377_(radius, 3.2D + this.getMastery() * 0.35D, radius);
        // Builds a horizontal direction from the stored yaw in degrees: yaw 0 gives (0, 0, 1) and
        // yaw 90 gives (1, 0, 0).
        Vec3 forward = new Vec3(Math.sin(Math.toRadians(this.getFistYaw())), 0.0D, Math.cos(Math.toRadians(this.getFistYaw()))).m_82541_();

        for (LivingEntity target : serverLevel.m_45976_(LivingEntity.class, box)) {
            // Set.add returns false for a UUID that is already present, so a repeat target is
            // skipped. If getOwner returns null, no target is excluded as the owner.
            if (target == owner || !this.hitTargets.add(target.m_20148_())) {
                continue;
            }

            // The fist and its owner are both passed to m_269104_ for the damage source; the
            // amount is the synched damage value.
            target.m_6469_(this.m_269291_().m_269104_(this, owner), this.getDamage());
            // At mastery 3 the first effect lasts 85 + 30 = 115 ticks at amplifier 2, and the
            // second lasts 65 + 24 = 89 ticks at amplifier 1.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 85 + this.getMastery() * 10, 2, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 65 + this.getMastery() * 8, 1, false, true));
            Vec3 launch = target.m_20184_();
            // The launch is added to the target's current motion rather than replacing it. At
            // mastery 3 that adds 0.47 along forward and 1.51 upward.
            target.m_20256_(launch.m_82549_(forward.m_82490_(0.35D + this.getMastery() * 0.04D)).m_82520_(0.0D, 1.15D + this.getMastery() * 0.12D, 0.0D));
            target.f_19864_ = true;
        }
    }

    /**
     * progress climbs from 0 to 1 over the first 12 ticks and then stays at 1. At tick 6 with
     * mastery 1, progress is 0.5, radius is 1.8 + 0.38 + 0.325 = 2.505 and height is 0.35 + 0.5 ×
     * 3.75 = 2.225. The three block layers sit at shrinking fractions of that height and radius.
     */
    private void spawnRisingDebris(ServerLevel serverLevel) {
        double progress = Math.min(1.0D, this.f_19797_ / 12.0D);
        double radius = 1.8D + this.getMastery() * 0.38D + progress * 0.65D;
        double height = 0.35D + progress * (3.4D + this.getMastery() * 0.35D);
        int dirtCount = 28 + this.getMastery() * 7;
        int stoneCount = 16 + this.getMastery() * 5;

        serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152549_.m_49966_()), this.m_20185_(), this.m_20186_() + height, this.m_20189_(), dirtCount, radius, 0.34D + progress * 0.28D, radius, 0.09D);
        serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50652_.m_49966_()), this.m_20185_(), this.m_20186_() + height * 0.95D, this.m_20189_(), stoneCount, radius * 0.74D, 0.26D + progress * 0.22D, radius * 0.74D, 0.105D);
        serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152550_.m_49966_()), this.m_20185_(), this.m_20186_() + height * 0.82D, this.m_20189_(), 8 + this.getMastery() * 3, radius * 0.52D, 0.22D, radius * 0.52D, 0.085D);
        // The fourth particle layer spawns only on even ticks, halving its rate.
        if (this.f_19797_ % 2 == 0) {
            serverLevel.m_8767_(ParticleTypes.f_123777_, this.m_20185_(), this.m_20186_() + height * 0.75D, this.m_20189_(), 12 + this.getMastery() * 3, radius * 0.48D, 0.18D, radius * 0.48D, 0.006D);
        }
    }

    /**
     * Resolves the owner each call by looking up the stored UUID in the current level. The result
     * is null when no UUID is stored, and also when the lookup yields null, because Optional.map
     * turns that into an empty result.
     */
    public Entity getOwner() {
        Optional<UUID> ownerUuid = this.f_19804_.m_135370_(OWNER_UUID);
        return ownerUuid.map(uuid -> this.m_9236_().m_46003_(uuid)).orElse(null);
    }

    public float getFistYaw() {
        return this.f_19804_.m_135370_(YAW);
    }

    public float getFistScale() {
        return this.f_19804_.m_135370_(SCALE);
    }

    public float getDamage() {
        return this.f_19804_.m_135370_(DAMAGE);
    }

    /**
     * Mastery is floored again on read, because a tag load bypasses setup's clamp. A stored 0
     * therefore still gives 1 in every formula.
     */
    public int getMastery() {
        return Math.max(1, this.f_19804_.m_135370_(MASTERY));
    }

    public int getLifeTicks() {
        return this.f_19804_.m_135370_(LIFE_TICKS);
    }

    /**
     * Unlike setup, loading applies no floors to scale, damage or lifetime. The owner is replaced
     * only when the "Owner" key is present; hitTargets is not saved, so it starts empty after a
     * reload.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            this.f_19804_.m_135381_(OWNER_UUID, Optional.of(tag.m_128342_("Owner")));
        }
        this.f_19804_.m_135381_(YAW, tag.m_128457_("Yaw"));
        this.f_19804_.m_135381_(SCALE, tag.m_128457_("Scale"));
        this.f_19804_.m_135381_(DAMAGE, tag.m_128457_("Damage"));
        this.f_19804_.m_135381_(MASTERY, tag.m_128451_("Mastery"));
        this.f_19804_.m_135381_(LIFE_TICKS, tag.m_128451_("LifeTicks"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The owner key is written only when a UUID exists, matching the conditional read above.
        this.f_19804_.m_135370_(OWNER_UUID).ifPresent(uuid -> tag.m_128362_("Owner", uuid));
        tag.m_128350_("Yaw", this.getFistYaw());
        tag.m_128350_("Scale", this.getFistScale());
        tag.m_128350_("Damage", this.getDamage());
        tag.m_128405_("Mastery", this.getMastery());
        tag.m_128405_("LifeTicks", this.getLifeTicks());
    }
}
