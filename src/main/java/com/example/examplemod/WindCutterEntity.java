/*
 * A flying blade entity that keeps its owner, unit direction, size, damage and lifetime in synced
 * data, so every reader goes through the same getters. setup fills that data once after
 * construction. Each tick then steps the blade along getTravelDirection. Where f_46443_ is false,
 * it first traces blocks between the old and new position and removes the blade on a block hit;
 * otherwise it passes the swept segment to hitEntities. The hitTargets set persists across ticks,
 * so a target is damaged at most once per blade, and the tag methods copy the same synced values
 * out and back in.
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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class WindCutterEntity extends Entity {
    /**
     * Direction is kept as three separate float keys and read back together, then renormalized, in
     * getTravelDirection; the owner UUID is optional so a blade can exist with no owner.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID =
            SynchedEntityData.m_135353_(WindCutterEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Float> DIR_X =
            SynchedEntityData.m_135353_(WindCutterEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Y =
            SynchedEntityData.m_135353_(WindCutterEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Z =
            SynchedEntityData.m_135353_(WindCutterEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SCALE =
            SynchedEntityData.m_135353_(WindCutterEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DAMAGE =
            SynchedEntityData.m_135353_(WindCutterEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFE_TICKS =
            SynchedEntityData.m_135353_(WindCutterEntity.class, EntityDataSerializers.f_135028_);

    // Each target is only hit once by a given blade
    private final Set<UUID> hitTargets = new HashSet<>();

    /**
     * The same two settings are reapplied at the start of every tick, so they hold even if changed
     * between ticks.
     */
    public WindCutterEntity(EntityType<? extends WindCutterEntity> entityType, Level level) {
        super(entityType, level);
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    /**
     * Normalizes direction before storing it and applies floors: scale 0.3 becomes 0.45, damage
     * 0.5 becomes 1.0, lifeTicks 5 becomes 8. Velocity becomes the unit direction times speed, and
     * the tick reuses that velocity's length as its step size. owner must be non-null because its
     * UUID is read directly.
     */
    public void setup(LivingEntity owner, Vec3 direction, double speed, float scale, float damage, int lifeTicks) {
        Vec3 normalized = direction.m_82541_();
        this.f_19804_.m_135381_(OWNER_UUID, Optional.of(owner.m_20148_()));
        this.f_19804_.m_135381_(DIR_X, (float) normalized.f_82479_);
        this.f_19804_.m_135381_(DIR_Y, (float) normalized.f_82480_);
        this.f_19804_.m_135381_(DIR_Z, (float) normalized.f_82481_);
        this.f_19804_.m_135381_(SCALE, Math.max(0.45F, scale));
        this.f_19804_.m_135381_(DAMAGE, Math.max(1.0F, damage));
        this.f_19804_.m_135381_(LIFE_TICKS, Math.max(8, lifeTicks));
        this.m_20256_(normalized.m_82490_(speed));
    }

    /**
     * Starting values used until setup or the tag reader overwrite them: no owner, direction +Z,
     * scale 1, damage 5, lifetime 18.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(DIR_X, 0.0F);
        this.f_19804_.m_135372_(DIR_Y, 0.0F);
        this.f_19804_.m_135372_(DIR_Z, 1.0F);
        this.f_19804_.m_135372_(SCALE, 1.0F);
        this.f_19804_.m_135372_(DAMAGE, 5.0F);
        this.f_19804_.m_135372_(LIFE_TICKS, 18);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.m_20242_(true);
        this.f_19794_ = true;

        // Move along the synced direction, falling back to a default speed when velocity is lost
        Vec3 previous = this.m_20182_();
        // Step length equals the current speed, e.g. a velocity of length 1.5 gives a 1.5-block
        // step along the synced direction; a squared speed of 0.001 or less gives a 2.2-block
        // step.
        Vec3 motion = getTravelDirection().m_82490_(this.m_20184_().m_82556_() > 0.001 ? this.m_20184_().m_82553_() : 2.2);
        Vec3 next = previous.m_82549_(motion);

        // Collision and damage run only where f_46443_ is false; otherwise the blade only moves.
        if (!this.m_9236_().f_46443_) {
            BlockHitResult blockHit = this.m_9236_().m_45547_(new ClipContext(previous, next,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            // A block between the two points ends the blade before entities are checked, so
            // nothing is damaged on that step and the position is not advanced.
            if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
                if (this.m_9236_() instanceof ServerLevel level) {
                    level.m_5594_(null, blockHit.m_82425_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 0.9F, 1.8F);
                }
                m_146870_();
                return;
            }

            hitEntities(previous, next);
        }

        // The position still advances after hitEntities, so the blade passes through living
        // targets.
        this.m_146884_(next);
        // Removal compares the counter f_19797_ with the synced lifetime; with the default 18,
        // removal happens once the counter reaches 19.
        if (!this.m_9236_().f_46443_ && this.f_19797_ > this.getLifeTicks()) {
            m_146870_();
        }
    }

    /**
     * Searches a box around the whole swept segment, not just the end point, so targets between
     * steps are not skipped. The padding grows with scale: scale 1.0 gives 0.75 + 0.42 = 1.17
     * blocks on every side.
     */
    private void hitEntities(Vec3 previous, Vec3 next) {
        Entity owner = this.getOwner();
        double radius = 0.75 + this.getBladeScale() * 0.42;
        AABB box = new AABB(previous, next).m_82377_(radius, radius, radius);
        for (LivingEntity target : this.m_9236_().m_45976_(LivingEntity.class, box)) {
            // add returns false for a UUID already present, so one call both skips repeats and
            // records new targets; the owner and entities failing m_6084_ are skipped before being
            // recorded.
            if (target == owner || !target.m_6084_() || !this.hitTargets.add(target.m_20148_())) {
                continue;
            }

            target.m_6469_(this.m_269291_().m_269104_(this, owner), this.getDamage());
            // Push along the travel direction: scale 1.0 gives 0.38 + 0.04 = 0.42, plus a fixed
            // 0.08 upward, added to the target's existing velocity.
            Vec3 push = getTravelDirection().m_82490_(0.38 + this.getBladeScale() * 0.04).m_82520_(0.0, 0.08, 0.0);
            target.m_20256_(target.m_20184_().m_82549_(push));
            target.f_19864_ = true;
        }
    }

    /**
     * Null when no UUID is stored; otherwise the result is whatever the level's UUID lookup
     * returns. A null owner matches no target in hitEntities.
     */
    public Entity getOwner() {
        Optional<UUID> ownerUuid = this.f_19804_.m_135370_(OWNER_UUID);
        return ownerUuid.isEmpty() ? null : this.m_9236_().m_46003_(ownerUuid.get());
    }

    /**
     * An all-zero stored direction, as a tag without direction keys would give, falls back to +Z.
     */
    public Vec3 getTravelDirection() {
        Vec3 direction = new Vec3(this.f_19804_.m_135370_(DIR_X), this.f_19804_.m_135370_(DIR_Y), this.f_19804_.m_135370_(DIR_Z));
        return direction.m_82556_() < 0.001 ? new Vec3(0.0, 0.0, 1.0) : direction.m_82541_();
    }

    public float getBladeScale() {
        return this.f_19804_.m_135370_(SCALE);
    }

    public float getDamage() {
        return this.f_19804_.m_135370_(DAMAGE);
    }

    public int getLifeTicks() {
        return this.f_19804_.m_135370_(LIFE_TICKS);
    }

    /**
     * Values are stored as read, without setup's floors, so a tag lacking Scale or Damage yields 0
     * for them. An absent Owner key leaves the current owner value unchanged.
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
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Owner is written only when present, matching the m_128403_ check on read.
        this.f_19804_.m_135370_(OWNER_UUID).ifPresent(uuid -> tag.m_128362_("Owner", uuid));
        tag.m_128350_("DirX", this.f_19804_.m_135370_(DIR_X));
        tag.m_128350_("DirY", this.f_19804_.m_135370_(DIR_Y));
        tag.m_128350_("DirZ", this.f_19804_.m_135370_(DIR_Z));
        tag.m_128350_("Scale", this.getBladeScale());
        tag.m_128350_("Damage", this.getDamage());
        tag.m_128405_("LifeTicks", this.getLifeTicks());
    }
}
