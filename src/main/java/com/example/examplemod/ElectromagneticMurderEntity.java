/*
 * Implements a stationary entity that follows its owner and carries, in synched entity data, an
 * owner id, a target id, an end point, a unit direction, a branch count and a lifetime. A caller
 * builds it with setup, or with the individual setters, which enforce minimums of 3 branches and
 * 18 life ticks and fall back to a +Z direction when the given direction is near zero. Each tick
 * m_8119_ clears motion, re-anchors the entity at 0.6 of its owner's height, and discards it once
 * the tick count passes the lifetime when f_46443_ is false. The getters turn ids into entities
 * through the level and rebuild vectors from the stored floats. Save and load mirror each other
 * under fixed tag keys.
 */
package com.example.examplemod;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ElectromagneticMurderEntity extends Entity {
    /**
     * The owner and target hold entity ids, where -1 means none; the getters return null for any
     * negative id.
     */
    private static final EntityDataAccessor<Integer> OWNER_ID = SynchedEntityData.m_135353_(ElectromagneticMurderEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> TARGET_ID = SynchedEntityData.m_135353_(ElectromagneticMurderEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> END_X = SynchedEntityData.m_135353_(ElectromagneticMurderEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> END_Y = SynchedEntityData.m_135353_(ElectromagneticMurderEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> END_Z = SynchedEntityData.m_135353_(ElectromagneticMurderEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_X = SynchedEntityData.m_135353_(ElectromagneticMurderEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Y = SynchedEntityData.m_135353_(ElectromagneticMurderEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Z = SynchedEntityData.m_135353_(ElectromagneticMurderEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> BRANCHES = SynchedEntityData.m_135353_(ElectromagneticMurderEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> LIFE_TICKS = SynchedEntityData.m_135353_(ElectromagneticMurderEntity.class, EntityDataSerializers.f_135028_);

    public ElectromagneticMurderEntity(EntityType<? extends ElectromagneticMurderEntity> entityType, Level level) {
        super(entityType, level);
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    public void setup(Entity owner, Vec3 end, Vec3 direction, int targetId, int branches, int lifeTicks) {
        this.f_19804_.m_135381_(OWNER_ID, owner.m_19879_());
        this.f_19804_.m_135381_(TARGET_ID, targetId);
        this.setEndPosition(end);
        this.setInitialDirection(direction);
        // Clamped, so a request for 1 branch stores 3, and 10 life ticks become 18.
        this.f_19804_.m_135381_(BRANCHES, Math.max(3, branches));
        this.f_19804_.m_135381_(LIFE_TICKS, Math.max(18, lifeTicks));
        // Uses the same 0.6-height anchor as m_8119_, so the first frame matches later ticks.
        this.m_6027_(owner.m_20185_(), owner.m_20186_() + owner.m_20206_() * 0.6D, owner.m_20189_());
    }

    public void setEndPosition(Vec3 end) {
        this.f_19804_.m_135381_(END_X, (float)end.f_82479_);
        this.f_19804_.m_135381_(END_Y, (float)end.f_82480_);
        this.f_19804_.m_135381_(END_Z, (float)end.f_82481_);
    }

    public void setTargetEntity(Entity target) {
        this.f_19804_.m_135381_(TARGET_ID, target == null ? -1 : target.m_19879_());
    }

    public void setInitialDirection(Vec3 direction) {
        // A squared length below 1.0E-4 (for example (0.005, 0, 0), with 2.5E-5) is replaced by
        // (0, 0, 1); anything else is normalized.
        Vec3 normalized = direction.m_82556_() < 1.0E-4D ? new Vec3(0.0D, 0.0D, 1.0D) : direction.m_82541_();
        this.f_19804_.m_135381_(DIR_X, (float)normalized.f_82479_);
        this.f_19804_.m_135381_(DIR_Y, (float)normalized.f_82480_);
        this.f_19804_.m_135381_(DIR_Z, (float)normalized.f_82481_);
    }

    public void setLifeTicks(int lifeTicks) {
        this.f_19804_.m_135381_(LIFE_TICKS, Math.max(18, lifeTicks));
    }

    /**
     * Defaults used until setup runs: no owner or target, direction +Z, 4 branches and 36 life
     * ticks.
     */
    protected void m_8097_() {
        this.f_19804_.m_135372_(OWNER_ID, -1);
        this.f_19804_.m_135372_(TARGET_ID, -1);
        this.f_19804_.m_135372_(END_X, 0.0F);
        this.f_19804_.m_135372_(END_Y, 0.0F);
        this.f_19804_.m_135372_(END_Z, 0.0F);
        this.f_19804_.m_135372_(DIR_X, 0.0F);
        this.f_19804_.m_135372_(DIR_Y, 0.0F);
        this.f_19804_.m_135372_(DIR_Z, 1.0F);
        this.f_19804_.m_135372_(BRANCHES, 4);
        this.f_19804_.m_135372_(LIFE_TICKS, 36);
    }

    public void m_8119_() {
        super.m_8119_();
        // These flags are set again every tick, not only in the constructor.
        this.m_20242_(true);
        this.f_19794_ = true;
        // Motion is zeroed every tick, so the position comes only from the owner anchor below.
        this.m_20334_(0.0D, 0.0D, 0.0D);
        Entity owner = this.getOwnerEntity();
        if (owner != null) {
            this.m_6027_(owner.m_20185_(), owner.m_20186_() + owner.m_20206_() * 0.6D, owner.m_20189_());
        }
        if (!this.m_9236_().f_46443_ && this.f_19797_ > this.getLifeTicks()) {
            this.m_146870_();
        }
    }

    public Entity getOwnerEntity() {
        int id = this.f_19804_.m_135370_(OWNER_ID);
        return id < 0 ? null : this.m_9236_().m_6815_(id);
    }

    public Entity getTargetEntity() {
        int id = this.f_19804_.m_135370_(TARGET_ID);
        return id < 0 ? null : this.m_9236_().m_6815_(id);
    }

    public Vec3 getEndPosition() {
        return new Vec3(this.f_19804_.m_135370_(END_X), this.f_19804_.m_135370_(END_Y), this.f_19804_.m_135370_(END_Z));
    }

    public Vec3 getInitialDirection() {
        // The vector is normalized again because the stored components are floats; with the
        // default data it is (0, 0, 1).
        return new Vec3(this.f_19804_.m_135370_(DIR_X), this.f_19804_.m_135370_(DIR_Y), this.f_19804_.m_135370_(DIR_Z)).m_82541_();
    }

    public int getBranches() {
        return this.f_19804_.m_135370_(BRANCHES);
    }

    public int getLifeTicks() {
        return this.f_19804_.m_135370_(LIFE_TICKS);
    }

    protected void m_7378_(CompoundTag tag) {
        // Entity ids only hold for one session, so owner and target are not restored.
        this.f_19804_.m_135381_(OWNER_ID, -1);
        this.f_19804_.m_135381_(TARGET_ID, -1);
        // Stored values are applied as read, without the minimums of 3 branches and 18 life ticks
        // that setup and setLifeTicks enforce.
        this.f_19804_.m_135381_(END_X, tag.m_128457_("EndX"));
        this.f_19804_.m_135381_(END_Y, tag.m_128457_("EndY"));
        this.f_19804_.m_135381_(END_Z, tag.m_128457_("EndZ"));
        this.f_19804_.m_135381_(DIR_X, tag.m_128457_("DirX"));
        this.f_19804_.m_135381_(DIR_Y, tag.m_128457_("DirY"));
        this.f_19804_.m_135381_(DIR_Z, tag.m_128457_("DirZ"));
        this.f_19804_.m_135381_(BRANCHES, tag.m_128451_("Branches"));
        this.f_19804_.m_135381_(LIFE_TICKS, tag.m_128451_("LifeTicks"));
    }

    protected void m_7380_(CompoundTag tag) {
        // The key names written here must match the ones read in m_7378_; the two id keys are
        // written but not read back.
        tag.m_128405_("OwnerId", this.f_19804_.m_135370_(OWNER_ID));
        tag.m_128405_("TargetId", this.f_19804_.m_135370_(TARGET_ID));
        tag.m_128350_("EndX", this.f_19804_.m_135370_(END_X));
        tag.m_128350_("EndY", this.f_19804_.m_135370_(END_Y));
        tag.m_128350_("EndZ", this.f_19804_.m_135370_(END_Z));
        tag.m_128350_("DirX", this.f_19804_.m_135370_(DIR_X));
        tag.m_128350_("DirY", this.f_19804_.m_135370_(DIR_Y));
        tag.m_128350_("DirZ", this.f_19804_.m_135370_(DIR_Z));
        tag.m_128405_("Branches", this.getBranches());
        tag.m_128405_("LifeTicks", this.getLifeTicks());
    }
}
