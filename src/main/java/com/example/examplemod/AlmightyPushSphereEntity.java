/*
 * An entity that holds a synced radius and lifetime and never moves. setup clamps both values,
 * m_8097_ registers defaults of 10.0 and 32, and the m_7380_/m_7378_ pair writes and reads them
 * under "Radius" and "LifeTicks". On every m_8119_ call it re-applies m_20242_(true) and the
 * f_19794_ flag and zeroes its motion. When the level's f_46443_ flag is false, it calls m_146870_
 * once f_19797_ passes the stored lifetime.
 */
package com.example.examplemod;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AlmightyPushSphereEntity extends Entity {
    private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.m_135353_(AlmightyPushSphereEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFE_TICKS = SynchedEntityData.m_135353_(AlmightyPushSphereEntity.class, EntityDataSerializers.f_135028_);

    public AlmightyPushSphereEntity(EntityType<? extends AlmightyPushSphereEntity> entityType, Level level) {
        super(entityType, level);
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    public void setup(float radius, int lifeTicks) {
        // Clamping example: setup(1.5F, 4) stores radius 2.0 and lifetime 8, while setup(12.0F,
        // 40) stores the values unchanged.
        this.f_19804_.m_135381_(RADIUS, Math.max(2.0F, radius));
        this.f_19804_.m_135381_(LIFE_TICKS, Math.max(8, lifeTicks));
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(RADIUS, 10.0F);
        this.f_19804_.m_135372_(LIFE_TICKS, 32);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        this.m_20242_(true);
        this.f_19794_ = true;
        this.m_20334_(0.0D, 0.0D, 0.0D);

        // The comparison is strict, so with the default lifetime of 32 removal happens on the call
        // where f_19797_ first reaches 33.
        if (!this.m_9236_().f_46443_ && this.f_19797_ > this.getLifeTicks()) {
            this.m_146870_();
        }
    }

    public float getRadius() {
        return this.f_19804_.m_135370_(RADIUS);
    }

    public int getLifeTicks() {
        return this.f_19804_.m_135370_(LIFE_TICKS);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Loading bypasses the minimums in setup, so values from the tag are stored exactly as
        // read.
        this.f_19804_.m_135381_(RADIUS, tag.m_128457_("Radius"));
        this.f_19804_.m_135381_(LIFE_TICKS, tag.m_128451_("LifeTicks"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Radius", getRadius());
        tag.m_128405_("LifeTicks", getLifeTicks());
    }
}
