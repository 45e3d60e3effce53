/*
 * An entity that, once given a velocity and three synced values by setup, moves with that velocity
 * for a rise phase, then stops, and is removed after its life span. Power, rise ticks and life
 * ticks live in f_19804_, so they are shared with every reader and survive saving under the keys
 * Power, RiseTicks and LifeTicks. Each tick compares f_19797_ against the rise ticks, to move or
 * zero the velocity, and against the life ticks, to call m_146870_. setup must run before the
 * first tick, or the defaults from m_8097_ (power 1.0, rise 120, life 240) apply.
 */
package com.example.examplemod;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PlanetaryCoreEntity extends Entity {
    private static final EntityDataAccessor<Float> POWER = SynchedEntityData.m_135353_(PlanetaryCoreEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> RISE_TICKS = SynchedEntityData.m_135353_(PlanetaryCoreEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> LIFE_TICKS = SynchedEntityData.m_135353_(PlanetaryCoreEntity.class, EntityDataSerializers.f_135028_);

    public PlanetaryCoreEntity(EntityType<? extends PlanetaryCoreEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    /**
     * Clamps before storing: power to 0.6..2.0 (3.5 becomes 2.0, 0.1 becomes 0.6), rise ticks to
     * at least 1, and life ticks to at least the raw riseTicks plus 20, so riseTicks 100 with
     * lifeTicks 50 stores a life of 120.
     */
    public void setup(Vec3 velocity, float power, int riseTicks, int lifeTicks) {
        this.m_20256_(velocity);
        this.f_19804_.m_135381_(POWER, Math.max(0.6f, Math.min(2.0f, power)));
        this.f_19804_.m_135381_(RISE_TICKS, Math.max(1, riseTicks));
        this.f_19804_.m_135381_(LIFE_TICKS, Math.max(riseTicks + 20, lifeTicks));
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(POWER, 1.0f);
        this.f_19804_.m_135372_(RISE_TICKS, 120);
        this.f_19804_.m_135372_(LIFE_TICKS, 240);
    }

    @Override
    public void m_8119_() {
        // Both flags are set again on every tick after super, so they hold even if something
        // changed them since the last tick.
        super.m_8119_();
        this.m_20242_(true);
        this.f_19794_ = true;

        // The comparison is inclusive, so with rise ticks 120 the entity still moves on tick 120
        // and its velocity is set to Vec3.f_82478_ from tick 121 onward.
        if (this.f_19797_ <= this.getRiseTicks()) {
            this.m_6478_(MoverType.SELF, this.m_20184_());
        } else {
            this.m_20256_(Vec3.f_82478_);
        }

        // Removal happens only when m_9236_().f_46443_ is false, and only once f_19797_ is
        // strictly greater than the life ticks.
        if (!this.m_9236_().f_46443_ && this.f_19797_ > this.getLifeTicks()) {
            this.m_146870_();
        }
    }

    public float getPower() {
        return this.f_19804_.m_135370_(POWER);
    }

    public int getRiseTicks() {
        return this.f_19804_.m_135370_(RISE_TICKS);
    }

    public int getLifeTicks() {
        return this.f_19804_.m_135370_(LIFE_TICKS);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Values read back here skip the clamps in setup, so a tag can set any power or tick
        // counts.
        this.f_19804_.m_135381_(POWER, tag.m_128457_("Power"));
        this.f_19804_.m_135381_(RISE_TICKS, tag.m_128451_("RiseTicks"));
        this.f_19804_.m_135381_(LIFE_TICKS, tag.m_128451_("LifeTicks"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Power", this.getPower());
        tag.m_128405_("RiseTicks", this.getRiseTicks());
        tag.m_128405_("LifeTicks", this.getLifeTicks());
    }
}
