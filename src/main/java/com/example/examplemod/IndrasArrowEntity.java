/*
 * A stationary marker entity carries a start point, an end point and three phase lengths (charge,
 * flight, shock) in synced data, so the client sees the same values. setup fills them and places
 * the entity at the start. Each tick pins it to the start during charge and to the end afterwards,
 * and the server removes it once all three phases have passed. Saving and loading keep the points
 * and lengths but not the owner.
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

public class IndrasArrowEntity extends Entity {
    private static final EntityDataAccessor<Integer> OWNER_ID = SynchedEntityData.m_135353_(IndrasArrowEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> START_X = SynchedEntityData.m_135353_(IndrasArrowEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> START_Y = SynchedEntityData.m_135353_(IndrasArrowEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> START_Z = SynchedEntityData.m_135353_(IndrasArrowEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> END_X = SynchedEntityData.m_135353_(IndrasArrowEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> END_Y = SynchedEntityData.m_135353_(IndrasArrowEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> END_Z = SynchedEntityData.m_135353_(IndrasArrowEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> CHARGE_TICKS = SynchedEntityData.m_135353_(IndrasArrowEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> FLIGHT_TICKS = SynchedEntityData.m_135353_(IndrasArrowEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> SHOCK_TICKS = SynchedEntityData.m_135353_(IndrasArrowEntity.class, EntityDataSerializers.f_135028_);

    public IndrasArrowEntity(EntityType<? extends IndrasArrowEntity> entityType, Level level) {
        super(entityType, level);
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    /**
     * Each phase is clamped to a minimum of 10, 4 and 10 ticks, so durations of 0, 0, 0 give a
     * 24-tick span. Positions are stored as floats and lose precision at large coordinates.
     */
    public void setup(Entity owner, Vec3 start, Vec3 end, int chargeTicks, int flightTicks, int shockTicks) {
        this.f_19804_.m_135381_(OWNER_ID, owner.m_19879_());
        setStartPosition(start);
        setEndPosition(end);
        this.f_19804_.m_135381_(CHARGE_TICKS, Math.max(10, chargeTicks));
        this.f_19804_.m_135381_(FLIGHT_TICKS, Math.max(4, flightTicks));
        this.f_19804_.m_135381_(SHOCK_TICKS, Math.max(10, shockTicks));
        this.m_6027_(start.f_82479_, start.f_82480_, start.f_82481_);
    }

    public void setStartPosition(Vec3 start) {
        this.f_19804_.m_135381_(START_X, (float)start.f_82479_);
        this.f_19804_.m_135381_(START_Y, (float)start.f_82480_);
        this.f_19804_.m_135381_(START_Z, (float)start.f_82481_);
    }

    public void setEndPosition(Vec3 end) {
        this.f_19804_.m_135381_(END_X, (float)end.f_82479_);
        this.f_19804_.m_135381_(END_Y, (float)end.f_82480_);
        this.f_19804_.m_135381_(END_Z, (float)end.f_82481_);
    }

    @Override
    protected void m_8097_() {
        // These defaults apply only if setup is never called, giving 48 + 18 + 44 = 110 ticks of
        // life. An owner of -1 means none.
        this.f_19804_.m_135372_(OWNER_ID, -1);
        this.f_19804_.m_135372_(START_X, 0.0f);
        this.f_19804_.m_135372_(START_Y, 0.0f);
        this.f_19804_.m_135372_(START_Z, 0.0f);
        this.f_19804_.m_135372_(END_X, 0.0f);
        this.f_19804_.m_135372_(END_Y, 0.0f);
        this.f_19804_.m_135372_(END_Z, 0.0f);
        this.f_19804_.m_135372_(CHARGE_TICKS, 48);
        this.f_19804_.m_135372_(FLIGHT_TICKS, 18);
        this.f_19804_.m_135372_(SHOCK_TICKS, 44);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // No gravity, no collision and zero velocity are set again every tick, so only the anchor
        // below moves the entity.
        this.m_20242_(true);
        this.f_19794_ = true;
        this.m_20334_(0.0, 0.0, 0.0);

        // The entity sits at the start while the tick count is below chargeTicks and snaps to the
        // end from chargeTicks on. It is never placed between the two points, so the flight phase
        // shows no motion here.
        Vec3 anchor = this.f_19797_ < getChargeTicks() ? getStartPosition() : getEndPosition();
        this.m_6027_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);

        // Removal is server-only, on the first tick whose count exceeds the total; with the
        // defaults that is tick 111.
        if (!this.m_9236_().f_46443_ && this.f_19797_ > getChargeTicks() + getFlightTicks() + getShockTicks()) {
            this.m_146870_();
        }
    }

    public Entity getOwnerEntity() {
        int id = this.f_19804_.m_135370_(OWNER_ID);
        // A non-negative id is looked up in the current level and yields null if no such entity is
        // present.
        if (id < 0) return null;
        return this.m_9236_().m_6815_(id);
    }

    public Vec3 getStartPosition() {
        return new Vec3(this.f_19804_.m_135370_(START_X), this.f_19804_.m_135370_(START_Y), this.f_19804_.m_135370_(START_Z));
    }

    public Vec3 getEndPosition() {
        return new Vec3(this.f_19804_.m_135370_(END_X), this.f_19804_.m_135370_(END_Y), this.f_19804_.m_135370_(END_Z));
    }

    public int getChargeTicks() {
        return this.f_19804_.m_135370_(CHARGE_TICKS);
    }

    public int getFlightTicks() {
        return this.f_19804_.m_135370_(FLIGHT_TICKS);
    }

    public int getShockTicks() {
        return this.f_19804_.m_135370_(SHOCK_TICKS);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Loading skips setup's minimums. Absent keys read as 0, so a tag without ChargeTicks
        // gives 0, not 48.
        // The saved OwnerId is a runtime entity id that does not survive a reload, so no owner is
        // restored.
        this.f_19804_.m_135381_(OWNER_ID, -1);
        this.f_19804_.m_135381_(START_X, tag.m_128457_("StartX"));
        this.f_19804_.m_135381_(START_Y, tag.m_128457_("StartY"));
        this.f_19804_.m_135381_(START_Z, tag.m_128457_("StartZ"));
        this.f_19804_.m_135381_(END_X, tag.m_128457_("EndX"));
        this.f_19804_.m_135381_(END_Y, tag.m_128457_("EndY"));
        this.f_19804_.m_135381_(END_Z, tag.m_128457_("EndZ"));
        // A loaded charge of 0 makes the end the anchor from the first tick. With all three
        // lengths 0, the entity is removed once the tick count passes 0.
        this.f_19804_.m_135381_(CHARGE_TICKS, tag.m_128451_("ChargeTicks"));
        this.f_19804_.m_135381_(FLIGHT_TICKS, tag.m_128451_("FlightTicks"));
        this.f_19804_.m_135381_(SHOCK_TICKS, tag.m_128451_("ShockTicks"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // OwnerId is written even though loading ignores it; the other keys match the ones read
        // back.
        tag.m_128405_("OwnerId", this.f_19804_.m_135370_(OWNER_ID));
        tag.m_128350_("StartX", this.f_19804_.m_135370_(START_X));
        tag.m_128350_("StartY", this.f_19804_.m_135370_(START_Y));
        tag.m_128350_("StartZ", this.f_19804_.m_135370_(START_Z));
        tag.m_128350_("EndX", this.f_19804_.m_135370_(END_X));
        tag.m_128350_("EndY", this.f_19804_.m_135370_(END_Y));
        tag.m_128350_("EndZ", this.f_19804_.m_135370_(END_Z));
        tag.m_128405_("ChargeTicks", getChargeTicks());
        tag.m_128405_("FlightTicks", getFlightTicks());
        tag.m_128405_("ShockTicks", getShockTicks());
    }
}
