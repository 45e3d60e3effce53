/*
 * Keeps a motionless marker entity at an impact point for a limited number of ticks. The impact
 * coordinates and lifetime are held in synced entity data, so both server and client read the same
 * values. The owning code must call setup after construction; until then the defaults are in
 * force. The tick method moves the entity back to the stored point every tick. Only the server
 * removes it once its tick count passes the lifetime.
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

public class KirinBeastEntity extends Entity {
    /**
     * The three impact coordinates are synced as floats, so setup narrows the double position to
     * float precision.
     */
    private static final EntityDataAccessor<Float> IMPACT_X = SynchedEntityData.m_135353_(KirinBeastEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> IMPACT_Y = SynchedEntityData.m_135353_(KirinBeastEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> IMPACT_Z = SynchedEntityData.m_135353_(KirinBeastEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFE_TICKS = SynchedEntityData.m_135353_(KirinBeastEntity.class, EntityDataSerializers.f_135028_);

    public KirinBeastEntity(EntityType<? extends KirinBeastEntity> entityType, Level level) {
        super(entityType, level);
        // No gravity and no physics, so the entity neither falls nor collides while it marks the
        // impact.
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    /**
     * Call this after construction and before the entity ticks, or it sits at the origin defaults.
     * The lifetime has an 18-tick floor, so setup(pos, 10) stores 18 while setup(pos, 50) stores
     * 50.
     */
    public void setup(Vec3 impact, int lifeTicks) {
        this.f_19804_.m_135381_(IMPACT_X, (float) impact.f_82479_);
        this.f_19804_.m_135381_(IMPACT_Y, (float) impact.f_82480_);
        this.f_19804_.m_135381_(IMPACT_Z, (float) impact.f_82481_);
        this.f_19804_.m_135381_(LIFE_TICKS, Math.max(18, lifeTicks));
        this.m_6027_(impact.f_82479_, impact.f_82480_, impact.f_82481_);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(IMPACT_X, 0.0F);
        this.f_19804_.m_135372_(IMPACT_Y, 0.0F);
        this.f_19804_.m_135372_(IMPACT_Z, 0.0F);
        // Default lifetime of 34 ticks applies when setup is never called.
        this.f_19804_.m_135372_(LIFE_TICKS, 34);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The flags are re-applied and velocity zeroed every tick, along with the reposition
        // below, so nothing moves the entity off its point.
        this.m_20242_(true);
        this.f_19794_ = true;
        this.m_20334_(0.0, 0.0, 0.0);
        // Stays pinned to the impact point for its whole lifetime
        Vec3 impact = getImpactPosition();
        this.m_6027_(impact.f_82479_, impact.f_82480_, impact.f_82481_);

        // Only the server removes the entity, and only once the tick counter exceeds the lifetime.
        // With a lifetime of 34, removal happens when the counter reaches 35.
        if (!this.m_9236_().f_46443_ && this.f_19797_ > getLifeTicks()) {
            this.m_146870_();
        }
    }

    public Vec3 getImpactPosition() {
        return new Vec3(this.f_19804_.m_135370_(IMPACT_X), this.f_19804_.m_135370_(IMPACT_Y), this.f_19804_.m_135370_(IMPACT_Z));
    }

    public int getLifeTicks() {
        return this.f_19804_.m_135370_(LIFE_TICKS);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A loaded LifeTicks value is stored as read, without the 18-tick floor that setup
        // applies.
        this.f_19804_.m_135381_(IMPACT_X, tag.m_128457_("ImpactX"));
        this.f_19804_.m_135381_(IMPACT_Y, tag.m_128457_("ImpactY"));
        this.f_19804_.m_135381_(IMPACT_Z, tag.m_128457_("ImpactZ"));
        this.f_19804_.m_135381_(LIFE_TICKS, tag.m_128451_("LifeTicks"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("ImpactX", this.f_19804_.m_135370_(IMPACT_X));
        tag.m_128350_("ImpactY", this.f_19804_.m_135370_(IMPACT_Y));
        tag.m_128350_("ImpactZ", this.f_19804_.m_135370_(IMPACT_Z));
        tag.m_128405_("LifeTicks", getLifeTicks());
    }
}
