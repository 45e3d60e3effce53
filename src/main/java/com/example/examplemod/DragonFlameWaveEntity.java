/*
 * Drives a flame wave that extends from a player along a synced direction, damaging, igniting and
 * pushing living entities inside a widening cone and setting blocks alight. setup or setupMajestic
 * fixes owner, power, duration, direction and variant. m_8119_ then works only on a ServerLevel:
 * it re-aims the majestic variant after its owner, hits targets, burns ground and blocks when
 * f_19797_ is a multiple of 4, emits heat on multiples of 5, and removes the wave once f_19797_
 * passes the duration. Length and width all derive from getGrowthProgress, so the hit test, fire
 * placement and particles share one growing shape.
 */
package com.example.examplemod;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class DragonFlameWaveEntity extends Entity {
   /**
    * Travel direction is kept as three synced floats; getTravelDirection rebuilds the vector from
    * them.
    */
   private static final EntityDataAccessor<Float> DIR_X = SynchedEntityData.m_135353_(DragonFlameWaveEntity.class, EntityDataSerializers.f_135029_);
   private static final EntityDataAccessor<Float> DIR_Y = SynchedEntityData.m_135353_(DragonFlameWaveEntity.class, EntityDataSerializers.f_135029_);
   private static final EntityDataAccessor<Float> DIR_Z = SynchedEntityData.m_135353_(DragonFlameWaveEntity.class, EntityDataSerializers.f_135029_);
   private static final EntityDataAccessor<Float> POWER = SynchedEntityData.m_135353_(DragonFlameWaveEntity.class, EntityDataSerializers.f_135029_);
   private static final EntityDataAccessor<Integer> DURATION = SynchedEntityData.m_135353_(DragonFlameWaveEntity.class, EntityDataSerializers.f_135028_);
   /**
    * VARIANT 1 marks the majestic form tested by isMajesticDestroyer; any other value takes the
    * normal branches.
    */
   private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.m_135353_(DragonFlameWaveEntity.class, EntityDataSerializers.f_135028_);
   private static final EntityDataAccessor<Optional<UUID>> OWNER = SynchedEntityData.m_135353_(DragonFlameWaveEntity.class, EntityDataSerializers.f_135041_);
   /**
    * UUIDs already damaged since the last clear; m_8119_ empties it whenever f_19797_ is a
    * multiple of 5, so each target is hurt at most once per such window.
    */
   private final Set<UUID> recentlyHit = new HashSet<>();
   /**
    * Base damage, not synced; each hit deals 0.20 of it on a normal wave and 0.17 on a majestic
    * one.
    */
   private float damage = 16.0F;

   public DragonFlameWaveEntity(EntityType<? extends DragonFlameWaveEntity> type, Level level) {
      super(type, level);
      this.m_20242_(true);
   }

   /**
    * Power is clamped to 0.65..3.6 and duration raised to at least 35, e.g. power 5 becomes 3.6
    * and duration 20 becomes 35. The start point sits 0.1 below the owner's m_146892_ and 0.75
    * along the direction.
    */
   public void setup(Player owner, Vec3 direction, float damage, float power, int duration) {
      this.damage = damage;
      this.f_19804_.m_135381_(POWER, Math.max(0.65F, Math.min(3.6F, power)));
      this.f_19804_.m_135381_(DURATION, Math.max(35, duration));
      this.f_19804_.m_135381_(VARIANT, 0);
      this.f_19804_.m_135381_(OWNER, Optional.of(owner.m_20148_()));
      this.setTravelDirection(direction);
      Vec3 start = owner.m_146892_().m_82492_(0.0D, 0.1D, 0.0D).m_82549_(direction.m_82541_().m_82490_(0.75D));
      this.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
   }

   /**
    * Runs setup first, then overrides VARIANT to 1, because setup always writes 0.
    */
   public void setupMajestic(Player owner, Vec3 direction, float damage, float power, int duration) {
      this.setup(owner, direction, damage, power, duration);
      this.f_19804_.m_135381_(VARIANT, 1);
   }

   /**
    * Defaults: direction +Z, power 1, duration 60, normal variant, no owner.
    */
   protected void m_8097_() {
      this.f_19804_.m_135372_(DIR_X, 0.0F);
      this.f_19804_.m_135372_(DIR_Y, 0.0F);
      this.f_19804_.m_135372_(DIR_Z, 1.0F);
      this.f_19804_.m_135372_(POWER, 1.0F);
      this.f_19804_.m_135372_(DURATION, 60);
      this.f_19804_.m_135372_(VARIANT, 0);
      this.f_19804_.m_135372_(OWNER, Optional.empty());
   }

   public void m_8119_() {
      super.m_8119_();
      if (this.m_9236_() instanceof ServerLevel level) {
         // Re-aiming happens before the hit test, so this call's damage uses the updated direction
         // and origin.
         if (this.isMajesticDestroyer()) {
            this.updateMajesticCasterEmission(level);
         }
         this.hurtInFlameWave(level);
         if (this.f_19797_ % 4 == 0) {
            this.burnGround(level);
            if (this.isMajesticDestroyer()) {
               this.burnBlocksInCloud(level);
            }
         }
         if (this.f_19797_ % 5 == 0) {
            this.spawnHeat(level);
            this.recentlyHit.clear();
         }
         // The test is strictly greater, so a 60-duration wave is still active at f_19797_ 60 and
         // removed after that.
         if (this.f_19797_ > this.getDurationTicks()) {
            this.m_146870_();
         }
      }
   }

   /**
    * Acts only while the owner resolves to a player passing m_6084_; a near-zero look vector
    * leaves direction and position unchanged.
    */
   private void updateMajesticCasterEmission(ServerLevel level) {
      Entity entity = this.getOwnerEntity(level);
      if (entity instanceof Player player && player.m_6084_()) {
         Vec3 look = player.m_20154_();
         if (look.m_82556_() < 0.0001D) {
            return;
         }

         Vec3 oldDir = this.getTravelDirection();
         Vec3 newDir = look.m_82541_();
         // The new heading blends old direction and look with weight 0.18 on the look while
         // f_19797_ is under 16 and 0.36 after, so the beam trails the aim; at 0.36 it is 64% old
         // heading plus 36% look.
         double smooth = this.f_19797_ < 16 ? 0.18D : 0.36D;
         Vec3 smoothedDir = oldDir.m_82490_(1.0D - smooth).m_82549_(newDir.m_82490_(smooth)).m_82541_();
         this.setTravelDirection(smoothedDir);
         // The origin is re-anchored to the player on each call, using the same 0.1 down and 0.75
         // forward offsets as setup.
         Vec3 start = player.m_146892_().m_82492_(0.0D, 0.1D, 0.0D).m_82549_(smoothedDir.m_82490_(0.75D));
         this.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
      }
   }

   private void hurtInFlameWave(ServerLevel level) {
      Entity owner = this.getOwnerEntity(level);
      // Without a resolvable owner the wave itself is credited as attacker.
      Entity attacker = owner == null ? this : owner;
      Vec3 dir = this.getTravelDirection();
      Vec3 start = this.m_20182_();
      float power = this.getPower();
      double length = this.getCurrentLength();
      double width = this.getMaxWidth();

      // The search box is the entity box swept along the full length and grown in every axis by
      // the far-end radius plus 1.5, so it covers the whole cone; the exact per-target test
      // follows.
      double reach = this.getWidthAtForward(length, length, width) + 1.5D;
      AABB box = this.m_20191_().m_82369_(dir.m_82490_(length)).m_82377_(reach, reach, reach);
      for (LivingEntity target : level.m_45976_(LivingEntity.class, box)) {
         if (target != owner && target.m_6084_() && !this.recentlyHit.contains(target.m_20148_())) {
            // Targets are measured at 45% of their m_20206_ above their position.
            Vec3 targetPos = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.45D, 0.0D);
            Vec3 rel = targetPos.m_82546_(start);
            // forward is the projection onto the travel axis; anything behind the origin or past
            // the current length is skipped.
            double forward = rel.m_82526_(dir);
            if (forward < 0.0D || forward > length) {
               continue;
            }

            Vec3 onAxis = start.m_82549_(dir.m_82490_(forward));
            double localRadius = this.getWidthAtForward(forward, length, width);
            // The distance from the target's position to the axis point must not exceed the cone
            // radius there plus the target's m_20205_. Normal example: length 20, max width 3,
            // forward 10 gives radius 0.9 + 0.5 * 3 = 2.4.
            if (target.m_20182_().m_82554_(onAxis) > localRadius + target.m_20205_()) {
               continue;
            }

            float fireMul = this.isMajesticDestroyer() ? 0.17F : 0.20F;
            // Base damage 16 deals 3.2 on a normal wave and 2.72 on a majestic one.
            target.m_6469_(level.m_269111_().m_269104_(this, attacker), this.damage * fireMul);
            // Fire value is 7 (normal) or 10 (majestic) plus round(power * 4); power 1.5 adds 6.
            target.m_20254_((this.isMajesticDestroyer() ? 10 : 7) + Math.round(power * 4.0F));

            double push = this.isMajesticDestroyer() ? 0.14D : 0.08D;
            // Push is added to current motion along the axis: 0.08 or 0.14 plus power * 0.035,
            // e.g. a normal wave at power 2 gives 0.15.
            target.m_20256_(target.m_20184_().m_82549_(dir.m_82490_(push + power * 0.035D)));
            target.f_19864_ = true;
            target.f_19812_ = true;
            this.recentlyHit.add(target.m_20148_());
         }
      }
   }

   private void burnGround(ServerLevel level) {
      // No ground fire below power 1, and otherwise only when the draw from f_19796_ is at most
      // 0.55.
      if (this.getPower() < 1.0F || this.f_19796_.m_188501_() > 0.55F) {
         return;
      }

      Vec3 dir = this.getTravelDirection();
      // Forward distance starts at 3 and spans at least 2 more; the sideways offset reaches up to
      // half the local width on either side.
      double length = 3.0D + this.f_19796_.m_188500_() * Math.max(2.0D, this.getCurrentLength() - 2.0D);
      double radius = (this.f_19796_.m_188500_() - 0.5D) * this.getMaxWidthAtRandomDistance(length);
      // A vertical direction gives a zero cross product with up, so +X is used as the side axis
      // instead.
      Vec3 side = dir.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
      if (side.m_82556_() < 0.0001D) {
         side = new Vec3(1.0D, 0.0D, 0.0D);
      }

      Vec3 point = this.m_20182_().m_82549_(dir.m_82490_(length)).m_82549_(side.m_82541_().m_82490_(radius));
      BlockPos pos = BlockPos.m_274561_(point.f_82479_, point.f_82480_, point.f_82481_);
      int tries = 0;
      // Steps down at most 4 cells while m_60795_ holds, then moves back up one cell.
      while (tries < 4 && level.m_8055_(pos).m_60795_()) {
         pos = pos.m_7495_();
         tries++;
      }

      pos = pos.m_7494_();
      // A block is placed only when the candidate cell passes m_60795_ and the cell below it does
      // not.
      if (!level.m_8055_(pos.m_7495_()).m_60795_() && level.m_8055_(pos).m_60795_()) {
         level.m_46597_(pos, Blocks.f_50083_.m_49966_());
      }
   }

   private void burnBlocksInCloud(ServerLevel level) {
      double length = this.getCurrentLength();
      // Skipped until the current length reaches 8.
      if (length < 8.0D) {
         return;
      }

      Vec3 dir = this.getTravelDirection();
      Vec3 side = dir.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
      if (side.m_82556_() < 0.0001D) {
         side = new Vec3(1.0D, 0.0D, 0.0D);
      } else {
         side = side.m_82541_();
      }
      // up is crossed from side and dir, giving a local frame for scattering points through the
      // cone's cross-section.
      Vec3 up = side.m_82537_(dir).m_82541_();

      // Sample count grows with power and bloom: power 1 at full bloom gives 18 + (int)(7 + 18) =
      // 43.
      int attempts = 18 + (int)(this.getPower() * 7.0F + this.getMajesticBloomProgress() * 18.0D);
      for (int i = 0; i < attempts; i++) {
         double forward = 4.0D + this.f_19796_.m_188500_() * Math.max(4.0D, length - 3.0D);
         double width = this.getWidthAtForward(forward, length, this.getMaxWidth());
         double sideOffset = (this.f_19796_.m_188500_() - 0.5D) * width * 1.75D;
         // Sideways offsets span ±0.875 of the local width; vertical ones run from -0.405 to
         // +0.495 of it, biased upward.
         double verticalOffset = (this.f_19796_.m_188500_() - 0.45D) * width * 0.9D;

         Vec3 point = this.m_20182_()
               .m_82549_(dir.m_82490_(forward))
               .m_82549_(side.m_82490_(sideOffset))
               .m_82549_(up.m_82490_(verticalOffset));
         BlockPos pos = BlockPos.m_274446_(point);
         BlockState state = level.m_8055_(pos);

         // Each sample ends one of three ways: a cell passing m_60795_ seeds fire next to it; an
         // isEasyToBurn block is removed with chance 0.32, rising to 0.60 at full bloom; any other
         // block seeds fire with chance 0.55.
         if (state.m_60795_()) {
            this.tryPlaceNearbyFire(level, pos);
            continue;
         }

         if (this.isEasyToBurn(state) && this.f_19796_.m_188501_() < 0.32F + this.getMajesticBloomProgress() * 0.28F) {
            level.m_46961_(pos, false);
            level.m_8767_(ParticleTypes.f_123744_, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, 8, 0.25D, 0.25D, 0.25D, 0.03D);
            this.tryPlaceNearbyFire(level, pos);
            continue;
         }

         if (this.f_19796_.m_188501_() < 0.55F) {
            this.tryPlaceNearbyFire(level, pos);
         }
      }
   }

   private boolean isEasyToBurn(BlockState state) {
      return state.m_204336_(BlockTags.f_13035_)
            || state.m_204336_(BlockTags.f_13106_)
            || state.m_204336_(BlockTags.f_13090_)
            || state.m_204336_(BlockTags.f_13089_)
            || state.m_60713_(Blocks.f_50034_)
            || state.m_60713_(Blocks.f_50359_)
            || state.m_60713_(Blocks.f_50035_)
            || state.m_60713_(Blocks.f_50360_)
            || state.m_60713_(Blocks.f_50036_);
   }

   /**
    * Neighbours are tried in Direction.values() order, and at most one block is placed, at the
    * first neighbour passing m_60795_ whose cell below does not.
    */
   private void tryPlaceNearbyFire(ServerLevel level, BlockPos base) {
      for (Direction dir : Direction.values()) {
         BlockPos firePos = base.m_121945_(dir);
         BlockPos support = firePos.m_7495_();
         if (level.m_8055_(firePos).m_60795_() && !level.m_8055_(support).m_60795_()) {
            level.m_46597_(firePos, Blocks.f_50083_.m_49966_());
            return;
         }
      }
   }

   private void spawnHeat(ServerLevel level) {
      Vec3 tip = this.m_20182_().m_82549_(this.getTravelDirection().m_82490_(this.getCurrentLength()));
      // Particles spawn at the tip, spread by a quarter of the max width horizontally; count is 12
      // + power * 10, so 22 at power 1.
      level.m_8767_(ParticleTypes.f_123777_, tip.f_82479_, tip.f_82480_, tip.f_82481_, (int)(12.0F + this.getPower() * 10.0F), this.getMaxWidth() * 0.25D, 0.35D, this.getMaxWidth() * 0.25D, 0.035D);
      // spawnHeat runs only on multiples of 5, so this sound plays on multiples of 15.
      if (this.f_19797_ % 15 == 0) {
         level.m_5594_(null, this.m_20183_(), SoundEvents.f_11936_, SoundSource.PLAYERS, 1.15F + this.getPower() * 0.12F, 0.8F);
      }
   }

   public Vec3 getTravelDirection() {
      Vec3 dir = new Vec3(this.f_19804_.m_135370_(DIR_X), this.f_19804_.m_135370_(DIR_Y), this.f_19804_.m_135370_(DIR_Z));
      return dir.m_82556_() < 0.0001D ? new Vec3(0.0D, 0.0D, 1.0D) : dir.m_82541_();
   }

   private void setTravelDirection(Vec3 direction) {
      Vec3 dir = direction.m_82556_() < 0.0001D ? new Vec3(0.0D, 0.0D, 1.0D) : direction.m_82541_();
      this.f_19804_.m_135381_(DIR_X, (float)dir.f_82479_);
      this.f_19804_.m_135381_(DIR_Y, (float)dir.f_82480_);
      this.f_19804_.m_135381_(DIR_Z, (float)dir.f_82481_);
   }

   public float getPower() {
      return this.f_19804_.m_135370_(POWER);
   }

   public int getDurationTicks() {
      return this.f_19804_.m_135370_(DURATION);
   }

   public double getCurrentLength() {
      // Full length is 28 + 12 * power (normal) or 44 + 18 * power (majestic); power 1 gives 40 or
      // 62, then scaled by growth.
      double max = this.isMajesticDestroyer() ? 44.0D + this.getPower() * 18.0D : 28.0D + this.getPower() * 12.0D;
      return max * this.getGrowthProgress();
   }

   public double getMaxWidth() {
      double growth = this.getGrowthProgress();
      if (this.isMajesticDestroyer()) {
         double bloom = this.getMajesticBloomProgress();
         double stream = 1.35D + this.getPower() * 0.40D;
         double outerStream = 1.45D + this.getPower() * 0.45D;
         double fan = 12.0D + this.getPower() * 4.4D;
         // Power 1 at full growth and bloom gives 1.75 + 1.9 + 16.4 = 20.05.
         return stream + outerStream * growth + fan * bloom;
      }
      // At power 1 the normal width goes from 1.35 at the start to 4.65 at full growth.
      return 1.0D + this.getPower() * 0.35D + (2.0D + this.getPower() * 1.3D) * growth;
   }

   public double getMajesticBloomProgress() {
      if (!this.isMajesticDestroyer()) {
         return this.getGrowthProgress();
      }
      // Majestic bloom stays 0 until growth 0.42, then smoothsteps to 1 at full growth; growth
      // 0.71 gives t 0.5 and bloom 0.5.
      double t = Math.max(0.0D, Math.min(1.0D, (this.getGrowthProgress() - 0.42D) / 0.58D));
      return t * t * (3.0D - 2.0D * t);
   }

   private double getMaxWidthAtRandomDistance(double distance) {
      return this.getWidthAtForward(distance, Math.max(1.0D, this.getCurrentLength()), this.getMaxWidth());
   }

   private double getWidthAtForward(double forward, double totalLength, double maxWidth) {
      // t is forward as a fraction of length, clamped to 0..1 with length floored at 1.
      double t = Math.max(0.0D, Math.min(1.0D, forward / Math.max(1.0D, totalLength)));
      if (!this.isMajesticDestroyer()) {
         return 0.9D + t * maxWidth;
      }
      // The fan smoothsteps in over the last 64% of the length; at t 0.68 burst is 0.5, so the fan
      // adds 0.56 * maxWidth to the stream.
      double burst = Math.max(0.0D, Math.min(1.0D, (t - 0.36D) / 0.64D));
      burst = burst * burst * (3.0D - 2.0D * burst);
      double stream = 1.10D + this.getPower() * 0.28D + t * (1.4D + this.getPower() * 0.4D);
      double fan = maxWidth * burst * 1.12D;
      return stream + fan;
   }

   public double getGrowthProgress() {
      double duration = Math.max(1.0D, this.getDurationTicks());
      // Growth ramps over min(duration, 48) f_19797_ values for normal or min(duration, 76) for
      // majestic, then smoothsteps; normal at f_19797_ 24 gives linear 0.5 and growth 0.5, and
      // past the ramp it stays at 1.
      double ramp = this.isMajesticDestroyer() ? Math.min(duration, 76.0D) : Math.min(duration, 48.0D);
      double linear = Math.min(1.0D, this.f_19797_ / ramp);
      return linear * linear * (3.0D - 2.0D * linear);
   }

   public boolean isMajesticDestroyer() {
      return this.f_19804_.m_135370_(VARIANT) == 1;
   }

   private Entity getOwnerEntity(ServerLevel level) {
      Optional<UUID> id = this.f_19804_.m_135370_(OWNER);
      // Returns null when no owner id is stored or the lookup finds nothing.
      return id.map(level::m_8791_).orElse(null);
   }

   protected void m_7378_(CompoundTag tag) {
      this.f_19804_.m_135381_(DIR_X, tag.m_128457_("DirX"));
      this.f_19804_.m_135381_(DIR_Y, tag.m_128457_("DirY"));
      this.f_19804_.m_135381_(DIR_Z, tag.m_128457_("DirZ"));
      this.f_19804_.m_135381_(POWER, tag.m_128457_("Power"));
      this.f_19804_.m_135381_(DURATION, tag.m_128451_("Duration"));
      this.f_19804_.m_135381_(VARIANT, tag.m_128451_("Variant"));
      this.damage = tag.m_128457_("Damage");
      // Owner is written only when present, so loading leaves OWNER unchanged if the key is
      // absent.
      if (tag.m_128403_("Owner")) {
         this.f_19804_.m_135381_(OWNER, Optional.of(tag.m_128342_("Owner")));
      }
   }

   protected void m_7380_(CompoundTag tag) {
      tag.m_128350_("DirX", this.f_19804_.m_135370_(DIR_X));
      tag.m_128350_("DirY", this.f_19804_.m_135370_(DIR_Y));
      tag.m_128350_("DirZ", this.f_19804_.m_135370_(DIR_Z));
      tag.m_128350_("Power", this.f_19804_.m_135370_(POWER));
      tag.m_128405_("Duration", this.f_19804_.m_135370_(DURATION));
      tag.m_128405_("Variant", this.f_19804_.m_135370_(VARIANT));
      // Damage is a plain field, so it is saved here alongside the synced values.
      tag.m_128350_("Damage", this.damage);
      this.f_19804_.m_135370_(OWNER).ifPresent(uuid -> tag.m_128362_("Owner", uuid));
   }
}
