/*
 * Defines a straight-flying sphere that strikes living entities along its path. Its owner,
 * direction, scale, damage, lifetime and variant are kept in synched data slots. `setup` fills
 * those slots, `m_8097_` gives them defaults, and `m_7380_`/`m_7378_` write and read them under
 * matching tag keys. Each tick the sphere steps from its position to an end point along the stored
 * direction, on both sides. Where `f_46443_` is false it first clips that step against blocks,
 * removing itself with a sound on a block hit, and otherwise damages entities swept by the step.
 * Each UUID is struck at most once per sphere.
 */
package com.example.examplemod;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class VacuumSphereEntity extends Entity {
    /**
     * The owner is stored only as a UUID and resolved again on every `getOwner` call.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID = SynchedEntityData.m_135353_(VacuumSphereEntity.class, EntityDataSerializers.f_135041_);
    /**
     * The direction is kept as three separate float slots and rebuilt into a vector by
     * `getTravelDirection`.
     */
    private static final EntityDataAccessor<Float> DIR_X = SynchedEntityData.m_135353_(VacuumSphereEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Y = SynchedEntityData.m_135353_(VacuumSphereEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Z = SynchedEntityData.m_135353_(VacuumSphereEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SCALE = SynchedEntityData.m_135353_(VacuumSphereEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DAMAGE = SynchedEntityData.m_135353_(VacuumSphereEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFE_TICKS = SynchedEntityData.m_135353_(VacuumSphereEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.m_135353_(VacuumSphereEntity.class, EntityDataSerializers.f_135028_);

    /**
     * UUIDs already struck by this sphere. The set is not written to the tag, so after a reload it
     * starts empty.
     */
    private final Set<UUID> hitTargets = new HashSet<>();

    public VacuumSphereEntity(EntityType<? extends VacuumSphereEntity> entityType, Level level) {
        super(entityType, level);
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    /**
     * Clamps the inputs: scale is at least 0.45, damage at least 1 and life at least 12 ticks. For
     * example, scale 0.2, damage 0 and lifeTicks 5 become 0.45, 1.0 and 12. `owner` must be
     * non-null, because its UUID is read and wrapped with `Optional.of`.
     */
    public void setup(LivingEntity owner, Vec3 direction, double speed, float scale, float damage, int lifeTicks, int variant) {
        Vec3 normalized = direction.m_82541_();
        this.f_19804_.m_135381_(OWNER_UUID, Optional.of(owner.m_20148_()));
        this.f_19804_.m_135381_(DIR_X, (float) normalized.f_82479_);
        this.f_19804_.m_135381_(DIR_Y, (float) normalized.f_82480_);
        this.f_19804_.m_135381_(DIR_Z, (float) normalized.f_82481_);
        this.f_19804_.m_135381_(SCALE, Math.max(0.45F, scale));
        this.f_19804_.m_135381_(DAMAGE, Math.max(1.0F, damage));
        this.f_19804_.m_135381_(LIFE_TICKS, Math.max(12, lifeTicks));
        this.f_19804_.m_135381_(VARIANT, variant);
        // The initial motion is the direction vector times `speed`, and the tick step later takes
        // its magnitude from this motion.
        this.m_20256_(normalized.m_82490_(speed));
    }

    /**
     * Defaults used until `setup` or the tag loader overwrite them. `DIR_Z` of 1 means a sphere
     * that never went through `setup` still travels along (0,0,1).
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(DIR_X, 0.0F);
        this.f_19804_.m_135372_(DIR_Y, 0.0F);
        this.f_19804_.m_135372_(DIR_Z, 1.0F);
        this.f_19804_.m_135372_(SCALE, 1.0F);
        this.f_19804_.m_135372_(DAMAGE, 6.0F);
        this.f_19804_.m_135372_(LIFE_TICKS, 24);
        this.f_19804_.m_135372_(VARIANT, 0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.m_20242_(true);
        this.f_19794_ = true;

        Vec3 start = this.m_20182_();
        // The direction always comes from the stored `DIR` slots, while the motion only supplies
        // the step length. When the motion's `m_82556_()` is at most 0.001, for example zero
        // motion, the fallback scale 1.8 is used instead.
        Vec3 velocity = getTravelDirection().m_82490_(this.m_20184_().m_82556_() > 0.001 ? this.m_20184_().m_82553_() : 1.8);
        Vec3 end = start.m_82549_(velocity);

        // Block collision and hits only run when `f_46443_` is false. The position update below
        // runs on both sides, so both follow the same stepped path.
        if (!this.m_9236_().f_46443_) {
            // `ClipContext.Fluid.NONE` makes the clip ignore fluids, so only block colliders stop
            // the sphere.
            BlockHitResult blockHit = this.m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
                this.m_9236_().m_5594_(null, blockHit.m_82425_(), SoundEvents.f_12514_, SoundSource.PLAYERS, 0.65F, 1.75F);
                this.m_146870_();
                // Returning here removes the sphere at its start position and skips `hitEntities`
                // for this final step.
                return;
            }
            hitEntities(start, end);
        }

        this.m_146884_(end);
        // The lifetime check comes after the move. With the default 24, removal happens on the
        // tick where `f_19797_` first exceeds 24.
        if (!this.m_9236_().f_46443_ && this.f_19797_ > this.getLifeTicks()) {
            this.m_146870_();
        }
    }

    /**
     * Gathers living entities from a box spanning the whole start-to-end step, grown on every side
     * by 0.58 + scale × 0.34. That gives 0.92 at scale 1 and 0.733 at the minimum scale 0.45.
     */
    private void hitEntities(Vec3 start, Vec3 end) {
        Entity owner = getOwner();
        double radius = 0.58 + this.getSphereScale() * 0.34;
        AABB box = new AABB(start, end).m_82377_(radius, radius, radius);
        for (LivingEntity target : this.m_9236_().m_45976_(LivingEntity.class, box)) {
            // Because `||` short-circuits, `hitTargets.add` runs only for non-owner targets that
            // pass `m_6084_`. The owner and rejected targets are never recorded, and a UUID
            // already in the set makes `add` return false, so that target is skipped.
            if (target == owner || !target.m_6084_() || !hitTargets.add(target.m_20148_())) {
                continue;
            }
            // `owner` may be null when its UUID is unset or not found, and it is passed through as
            // is.
            target.m_6469_(this.m_269291_().m_269104_(this, owner), this.getDamage());
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 34, 3, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 28, 0, false, true));
            Vec3 pin = getTravelDirection().m_82490_(0.08);
            // This overwrites the target's motion instead of adding to it. Horizontal motion
            // becomes 0.08 along the travel direction, and vertical motion is capped at 0.02. For
            // example, an upward 0.4 becomes 0.02, while a downward -0.3 is kept.
            target.m_20334_(pin.f_82479_, Math.min(target.m_20184_().f_82480_, 0.02), pin.f_82481_);
            target.f_19864_ = true;
        }
    }

    public Entity getOwner() {
        Optional<UUID> ownerUuid = this.f_19804_.m_135370_(OWNER_UUID);
        // Returns null when no UUID is stored, or when `m_46003_` yields nothing for it.
        return ownerUuid.map(uuid -> this.m_9236_().m_46003_(uuid)).orElse(null);
    }

    public Vec3 getTravelDirection() {
        Vec3 direction = new Vec3(this.f_19804_.m_135370_(DIR_X), this.f_19804_.m_135370_(DIR_Y), this.f_19804_.m_135370_(DIR_Z));
        // Falls back to (0,0,1) when the stored vector's `m_82556_()` is below 0.001, for example
        // when all three components are zero.
        return direction.m_82556_() < 0.001 ? new Vec3(0.0, 0.0, 1.0) : direction.m_82541_();
    }

    public float getSphereScale() {
        return this.f_19804_.m_135370_(SCALE);
    }

    public float getDamage() {
        return this.f_19804_.m_135370_(DAMAGE);
    }

    public int getLifeTicks() {
        return this.f_19804_.m_135370_(LIFE_TICKS);
    }

    public int getVariant() {
        return this.f_19804_.m_135370_(VARIANT);
    }

    /**
     * "Owner" is only read when the key is present, otherwise the slot keeps its default empty
     * value. The other values are stored without the clamps `setup` applies.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            this.f_19804_.m_135381_(OWNER_UUID, Optional.of(tag.m_128342_("Owner")));
        }
        this.f_19804_.m_135381_(DIR_X, tag.m_128457_("DirX"));
        this.f_19804_.m_135381_(DIR_Y, tag.m_128457_("DirY"));
        this.f_19804_.m_135381_(DIR_Z, tag.m_128457_("DirZ"));
        this.f_19804_.m_135381_(SCALE, tag.m_128457_("Scale"));
        this.f_19804_.m_135381_(DAMAGE, tag.m_128457_("Damage"));
        this.f_19804_.m_135381_(LIFE_TICKS, tag.m_128451_("LifeTicks"));
        this.f_19804_.m_135381_(VARIANT, tag.m_128451_("Variant"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The owner key is written only when a UUID is present, matching the presence check in the
        // loader.
        this.f_19804_.m_135370_(OWNER_UUID).ifPresent(uuid -> tag.m_128362_("Owner", uuid));
        tag.m_128350_("DirX", this.f_19804_.m_135370_(DIR_X));
        tag.m_128350_("DirY", this.f_19804_.m_135370_(DIR_Y));
        tag.m_128350_("DirZ", this.f_19804_.m_135370_(DIR_Z));
        tag.m_128350_("Scale", this.getSphereScale());
        tag.m_128350_("Damage", this.getDamage());
        tag.m_128405_("LifeTicks", this.getLifeTicks());
        tag.m_128405_("Variant", this.getVariant());
    }
}
