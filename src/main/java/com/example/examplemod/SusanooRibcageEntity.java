/*
 * Keeps a helper entity pinned to its owner's position and rotation, with a lifetime, a stage
 * limited to 1–3 and a slam counter held in synced data. setup places it on the owner at once. On
 * each tick where f_46443_ is false, it is moved to the owner again and removed once the owner
 * can't be found or f_19797_ passes the lifetime. Stage and slam ticks are written only through
 * clamping setters, so loaded values stay in range.
 */
package com.example.examplemod;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SusanooRibcageEntity extends Entity {

    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID =
            SynchedEntityData.m_135353_(SusanooRibcageEntity.class, EntityDataSerializers.f_135041_);

    private static final EntityDataAccessor<Integer> LIFE_TICKS =
            SynchedEntityData.m_135353_(SusanooRibcageEntity.class, EntityDataSerializers.f_135028_);

    private static final EntityDataAccessor<Integer> STAGE =
            SynchedEntityData.m_135353_(SusanooRibcageEntity.class, EntityDataSerializers.f_135028_);

    private static final EntityDataAccessor<Integer> SLAM_TICKS =
            SynchedEntityData.m_135353_(SusanooRibcageEntity.class, EntityDataSerializers.f_135028_);

    public SusanooRibcageEntity(EntityType<? extends SusanooRibcageEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    /**
     * The owner must be non-null; the lifetime floor is 20 ticks, stage 5 becomes 3 and stage 0
     * becomes 1.
     */
    public void setup(LivingEntity owner, int lifeTicks, int stage) {
        this.f_19804_.m_135381_(OWNER_UUID, Optional.of(owner.m_20148_()));
        this.f_19804_.m_135381_(LIFE_TICKS, Math.max(20, lifeTicks));
        this.setStage(stage);

        this.m_7678_(
                owner.m_20185_(),
                owner.m_20186_(),
                owner.m_20189_(),
                owner.m_146908_(),
                owner.m_146909_()
        );
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(LIFE_TICKS, 420);
        this.f_19804_.m_135372_(STAGE, 1);
        this.f_19804_.m_135372_(SLAM_TICKS, 0);
    }

    /**
     * m_20334_ gets zeros every tick, so the entity has no motion of its own and only the copy of
     * the owner's position moves it.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();

        this.m_20242_(true);
        this.f_19794_ = true;
        this.m_20334_(0.0D, 0.0D, 0.0D);

        Entity owner = this.getOwner();

        if (!this.m_9236_().f_46443_ && owner != null) {
            this.m_7678_(
                    owner.m_20185_(),
                    owner.m_20186_(),
                    owner.m_20189_(),
                    owner.m_146908_(),
                    owner.m_146909_()
            );
        }

        // The owner is looked up by UUID each tick, so a single failed lookup ends the entity at
        // once; the default lifetime of 420 ends it on tick 421.
        if (!this.m_9236_().f_46443_ && (owner == null || this.f_19797_ > this.getLifeTicks())) {
            this.m_146870_();
        }
    }

    public Entity getOwner() {
        Optional<UUID> ownerUuid = this.f_19804_.m_135370_(OWNER_UUID);
        return ownerUuid.map(uuid -> this.m_9236_().m_46003_(uuid)).orElse(null);
    }

    public int getLifeTicks() {
        return this.f_19804_.m_135370_(LIFE_TICKS);
    }

    /**
     * Clamped on read as well, so any stored value outside 1–3 is reported as the nearest bound.
     */
    public int getStage() {
        return Math.max(1, Math.min(3, this.f_19804_.m_135370_(STAGE)));
    }

    public void setStage(int stage) {
        this.f_19804_.m_135381_(STAGE, Math.max(1, Math.min(3, stage)));
    }

    /**
     * Clamped to 0 or more on both read and write.
     */
    public int getSlamTicks() {
        return Math.max(0, this.f_19804_.m_135370_(SLAM_TICKS));
    }

    public void setSlamTicks(int ticks) {
        this.f_19804_.m_135381_(SLAM_TICKS, Math.max(0, ticks));
    }

    /**
     * LifeTicks is read without setup's 20-tick floor, while stage and slam ticks go through their
     * clamping setters.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            this.f_19804_.m_135381_(OWNER_UUID, Optional.of(tag.m_128342_("Owner")));
        }

        this.f_19804_.m_135381_(LIFE_TICKS, tag.m_128451_("LifeTicks"));
        this.setStage(tag.m_128451_("Stage"));
        this.setSlamTicks(tag.m_128451_("SlamTicks"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        this.f_19804_.m_135370_(OWNER_UUID).ifPresent(uuid -> tag.m_128362_("Owner", uuid));
        tag.m_128405_("LifeTicks", this.getLifeTicks());
        tag.m_128405_("Stage", this.getStage());
        tag.m_128405_("SlamTicks", this.getSlamTicks());
    }
}
