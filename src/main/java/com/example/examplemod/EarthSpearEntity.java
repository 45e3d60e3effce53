/*
 * Keeps a motionless spear shape whose height, width, yaw, lifetime and seed are synced values.
 * setup places it and clamps them; m_8119_ holds it in place and, only when the level's f_46443_
 * is false, discards it once f_19797_ passes the lifetime.
 */
package com.example.examplemod;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EarthSpearEntity extends Entity {
   private static final EntityDataAccessor<Float> HEIGHT = SynchedEntityData.m_135353_(EarthSpearEntity.class, EntityDataSerializers.f_135029_);
   private static final EntityDataAccessor<Float> WIDTH = SynchedEntityData.m_135353_(EarthSpearEntity.class, EntityDataSerializers.f_135029_);
   private static final EntityDataAccessor<Float> YAW = SynchedEntityData.m_135353_(EarthSpearEntity.class, EntityDataSerializers.f_135029_);
   private static final EntityDataAccessor<Integer> LIFE_TICKS = SynchedEntityData.m_135353_(EarthSpearEntity.class, EntityDataSerializers.f_135028_);
   private static final EntityDataAccessor<Integer> SEED = SynchedEntityData.m_135353_(EarthSpearEntity.class, EntityDataSerializers.f_135028_);

   public EarthSpearEntity(EntityType<? extends EarthSpearEntity> type, Level level) {
      super(type, level);
      this.m_20242_(true);
      this.f_19794_ = true;
   }

   /**
    * Height is raised to at least 1, width to 0.25 and life to 18, so a life of 5 becomes 18; yaw
    * goes to m_7678_ and is also stored for sync.
    */
   public void setup(double x, double y, double z, double height, double width, double yaw, int lifeTicks, int seed) {
      this.m_7678_(x, y, z, (float)yaw, 0.0F);
      this.f_19804_.m_135381_(HEIGHT, (float)Math.max(1.0D, height));
      this.f_19804_.m_135381_(WIDTH, (float)Math.max(0.25D, width));
      this.f_19804_.m_135381_(YAW, (float)yaw);
      this.f_19804_.m_135381_(LIFE_TICKS, Math.max(18, lifeTicks));
      this.f_19804_.m_135381_(SEED, seed);
   }

   /**
    * Defaults: height 4, width 1, yaw 0, life 32, seed 0.
    */
   protected void m_8097_() {
      this.f_19804_.m_135372_(HEIGHT, 4.0F);
      this.f_19804_.m_135372_(WIDTH, 1.0F);
      this.f_19804_.m_135372_(YAW, 0.0F);
      this.f_19804_.m_135372_(LIFE_TICKS, 32);
      this.f_19804_.m_135372_(SEED, 0);
   }

   public void m_8119_() {
      super.m_8119_();
      // The constructor's flags are reapplied and m_20334_ is zeroed on every call, so no motion
      // carries over between calls.
      this.m_20242_(true);
      this.f_19794_ = true;
      this.m_20334_(0.0D, 0.0D, 0.0D);
      // With life 32 the spear is removed once f_19797_ reaches 33.
      if (!this.m_9236_().f_46443_ && this.f_19797_ > this.getLifeTicks()) {
         this.m_146870_();
      }
   }

   public float getSpearHeight() {
      return this.f_19804_.m_135370_(HEIGHT);
   }

   public float getSpearWidth() {
      return this.f_19804_.m_135370_(WIDTH);
   }

   public float getSpearYaw() {
      return this.f_19804_.m_135370_(YAW);
   }

   public int getLifeTicks() {
      return this.f_19804_.m_135370_(LIFE_TICKS);
   }

   public int getSeed() {
      return this.f_19804_.m_135370_(SEED);
   }

   /**
    * Keys match m_7380_; loading restores values without the clamps applied in setup.
    */
   protected void m_7378_(CompoundTag tag) {
      this.f_19804_.m_135381_(HEIGHT, tag.m_128457_("Height"));
      this.f_19804_.m_135381_(WIDTH, tag.m_128457_("Width"));
      this.f_19804_.m_135381_(YAW, tag.m_128457_("Yaw"));
      this.f_19804_.m_135381_(LIFE_TICKS, tag.m_128451_("LifeTicks"));
      this.f_19804_.m_135381_(SEED, tag.m_128451_("Seed"));
   }

   protected void m_7380_(CompoundTag tag) {
      tag.m_128350_("Height", this.getSpearHeight());
      tag.m_128350_("Width", this.getSpearWidth());
      tag.m_128350_("Yaw", this.getSpearYaw());
      tag.m_128405_("LifeTicks", this.getLifeTicks());
      tag.m_128405_("Seed", this.getSeed());
   }
}
