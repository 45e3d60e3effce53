/*
 * Drives a wood bind on the server, and lets the client read its state for drawing. The caller
 * must spawn the entity and call setup to fix the owner, target, anchor and strength. For the
 * first TRAVEL_TICKS ticks, each tick moves the entity along an arc from the anchor toward the
 * target. After that, each tick pins the target in place, renews short effects on it, and deals a
 * damage pulse every 14 ticks until the bind length runs out. Everything lives in synched data, so
 * getHeadPosition, isBinding and getGrowthProgress give the same answers on both sides, and the
 * NBT methods carry it across saves.
 */
package com.example.examplemod;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class WoodDragonBindEntity extends Entity {
    /**
     * Length of the travel phase and the tick where binding starts. The tick logic, the arc in
     * getHeadPosition, isBinding and getGrowthProgress all measure f_19797_ against this value, so
     * changing it shifts all of them together.
     */
    private static final int TRAVEL_TICKS = 28;

    /**
     * Server-side state lives in these synched data slots, so the client can rebuild the head arc
     * from the anchor, the tracked target position and the mastery. The owner and target are held
     * as UUIDs and looked up again each time they are needed.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID = SynchedEntityData.m_135353_(WoodDragonBindEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Optional<UUID>> TARGET_UUID = SynchedEntityData.m_135353_(WoodDragonBindEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Float> ANCHOR_X = SynchedEntityData.m_135353_(WoodDragonBindEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> ANCHOR_Y = SynchedEntityData.m_135353_(WoodDragonBindEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> ANCHOR_Z = SynchedEntityData.m_135353_(WoodDragonBindEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> TARGET_X = SynchedEntityData.m_135353_(WoodDragonBindEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> TARGET_Y = SynchedEntityData.m_135353_(WoodDragonBindEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> TARGET_Z = SynchedEntityData.m_135353_(WoodDragonBindEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DAMAGE = SynchedEntityData.m_135353_(WoodDragonBindEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> MASTERY = SynchedEntityData.m_135353_(WoodDragonBindEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> BIND_TICKS = SynchedEntityData.m_135353_(WoodDragonBindEntity.class, EntityDataSerializers.f_135028_);

    public WoodDragonBindEntity(EntityType<? extends WoodDragonBindEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    /**
     * Call this on the server before the first tick. Without it, the target UUID stays empty and
     * the first tick discards the entity.
     */
    public void setup(ServerPlayer owner, LivingEntity target, Vec3 anchor, float damage, int mastery, int bindTicks) {
        this.f_19804_.m_135381_(OWNER_UUID, Optional.of(owner.m_20148_()));
        this.f_19804_.m_135381_(TARGET_UUID, Optional.of(target.m_20148_()));
        this.f_19804_.m_135381_(ANCHOR_X, (float) anchor.f_82479_);
        this.f_19804_.m_135381_(ANCHOR_Y, (float) anchor.f_82480_);
        this.f_19804_.m_135381_(ANCHOR_Z, (float) anchor.f_82481_);
        this.f_19804_.m_135381_(TARGET_X, (float) target.m_20185_());
        this.f_19804_.m_135381_(TARGET_Y, (float) target.m_20186_());
        this.f_19804_.m_135381_(TARGET_Z, (float) target.m_20189_());
        // Floors keep the bind meaningful: damage 0.5 becomes 1.0, mastery 0 becomes 1, and
        // bindTicks 40 becomes 60. Values loaded from NBT in m_7378_ skip these floors.
        this.f_19804_.m_135381_(DAMAGE, Math.max(1.0F, damage));
        this.f_19804_.m_135381_(MASTERY, Math.max(1, mastery));
        this.f_19804_.m_135381_(BIND_TICKS, Math.max(60, bindTicks));
    }

    @Override
    protected void m_8097_() {
        // These defaults only stand until setup or m_7378_ overwrites them. The empty target UUID
        // alone makes an unconfigured bind remove itself on its first server tick.
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(TARGET_UUID, Optional.empty());
        this.f_19804_.m_135372_(ANCHOR_X, 0.0F);
        this.f_19804_.m_135372_(ANCHOR_Y, 0.0F);
        this.f_19804_.m_135372_(ANCHOR_Z, 0.0F);
        this.f_19804_.m_135372_(TARGET_X, 0.0F);
        this.f_19804_.m_135372_(TARGET_Y, 0.0F);
        this.f_19804_.m_135372_(TARGET_Z, 0.0F);
        this.f_19804_.m_135372_(DAMAGE, 10.0F);
        this.f_19804_.m_135372_(MASTERY, 1);
        this.f_19804_.m_135372_(BIND_TICKS, 90);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.m_20242_(true);
        this.f_19794_ = true;
        // The client stops here after the base tick, so targeting, movement, effects and damage
        // run only on the server and reach clients through the synched fields.
        if (this.m_9236_().f_46443_) {
            return;
        }

        LivingEntity target = getTargetEntity();
        // A target that cannot be found or has died ends the bind in either phase. Nothing below
        // runs for that tick.
        if (target == null || !target.m_6084_()) {
            this.m_146870_();
            return;
        }

        // The stored target position is refreshed every tick, so the arc's end point, the bind
        // centre and the fallback search box in getTargetEntity all follow a moving target.
        this.f_19804_.m_135381_(TARGET_X, (float) target.m_20185_());
        this.f_19804_.m_135381_(TARGET_Y, (float) target.m_20186_());
        this.f_19804_.m_135381_(TARGET_Z, (float) target.m_20189_());

        if (this.f_19797_ < TRAVEL_TICKS) {
            // During travel, the entity sits at the tip of the arc with partialTick 1.0. At
            // f_19797_ 14 that is halfway along the line, at the top of the sine rise.
            this.m_6034_(getHeadPosition(1.0F).f_82479_, getHeadPosition(1.0F).f_82480_, getHeadPosition(1.0F).f_82481_);
            if (this.m_9236_() instanceof ServerLevel serverLevel && this.f_19797_ % 5 == 0) {
                serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_144209_, SoundSource.PLAYERS, 0.9F, 0.72F);
            }
            return;
        }

        bindTarget(target);

        // The bind ends once the counter passes TRAVEL_TICKS plus the bind length: with the
        // default 90, bindTarget runs from tick 28 until the counter exceeds 118.
        if (this.f_19797_ > TRAVEL_TICKS + getBindTicks()) {
            target.m_20242_(false);
            this.m_146870_();
        }
    }

    private void bindTarget(LivingEntity target) {
        // Half the height is added here and taken off again below. The target therefore lands on
        // the stored target position, which this tick's refresh copied from the target itself.
        Vec3 bindCenter = getTargetPosition().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        target.m_20256_(Vec3.f_82478_);
        target.m_20242_(true);
        // Renewed every bind tick, so it lapses a tick after the bind stops holding the target.
        target.getPersistentData().m_128356_(ShinobiPlayerEvents.HELD_NO_GRAVITY_UNTIL, this.m_9236_().m_46467_() + 1);
        target.m_6021_(bindCenter.f_82479_, bindCenter.f_82480_ - (target.m_20206_() * 0.5D), bindCenter.f_82481_);
        target.f_19864_ = true;
        target.f_19789_ = 0.0F;
        // The effects last only 16 ticks but are reapplied every bind tick. They wear off soon
        // after the bind ends or the target is lost.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 16, 9, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 16, 3, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 16, 2, false, true));

        // Damage pulse every 14 ticks once the bind has started
        if ((this.f_19797_ - TRAVEL_TICKS) % 14 == 0) {
            Entity owner = getOwnerEntity();
            // With no owner found, the bind itself is the source. Example: damage 10 and mastery 4
            // give 10 × (0.22 + 0.1) = 3.2 per pulse.
            target.m_6469_(this.m_269291_().m_269104_(this, owner == null ? this : owner), getDamage() * (0.22F + getMastery() * 0.025F));
            this.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_12630_, SoundSource.PLAYERS, 1.2F, 0.55F);
        }
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        // On the server, the target is released and the persistent key is dropped. That way the
        // hold ends now, not after the one-tick expiry.
        if (!this.m_9236_().f_46443_) {
            LivingEntity target = getTargetEntity();
            if (target != null) {
                target.m_20242_(false);
                target.getPersistentData().m_128473_(ShinobiPlayerEvents.HELD_NO_GRAVITY_UNTIL);
            }
        }
        super.m_142687_(reason);
    }

    public Vec3 getAnchorPosition() {
        return new Vec3(this.f_19804_.m_135370_(ANCHOR_X), this.f_19804_.m_135370_(ANCHOR_Y), this.f_19804_.m_135370_(ANCHOR_Z));
    }

    public Vec3 getTargetPosition() {
        return new Vec3(this.f_19804_.m_135370_(TARGET_X), this.f_19804_.m_135370_(TARGET_Y), this.f_19804_.m_135370_(TARGET_Z));
    }

    /**
     * The head moves linearly from 0.4 above the anchor to 1.0 above the target, and a sine bump
     * is added on top. Example: mastery 1 at travel 0.5 adds 1.72 in height, and at travel 0 or 1
     * it adds none.
     */
    public Vec3 getHeadPosition(float partialTick) {
        // The progress is capped at 1, so after travel the head stays at the target end.
        double travel = Math.min(1.0D, (this.f_19797_ + partialTick) / (float) TRAVEL_TICKS);
        Vec3 anchor = getAnchorPosition().m_82520_(0.0D, 0.4D, 0.0D);
        Vec3 target = getTargetPosition().m_82520_(0.0D, 1.0D, 0.0D);
        Vec3 base = anchor.m_165921_(target, travel);
        double rise = Math.sin(travel * Math.PI) * (1.5D + (this.getMastery() * 0.22D));
        return base.m_82520_(0.0D, rise, 0.0D);
    }

    public boolean isBinding() {
        return this.f_19797_ >= TRAVEL_TICKS;
    }

    /**
     * Uses the same ratio as travel in getHeadPosition, so it reaches 1.0 at tick 28, just as
     * isBinding turns true.
     */
    public float getGrowthProgress(float partialTick) {
        return (float) Math.min(1.0D, (this.f_19797_ + partialTick) / TRAVEL_TICKS);
    }

    public int getMastery() {
        return this.f_19804_.m_135370_(MASTERY);
    }

    public float getDamage() {
        return this.f_19804_.m_135370_(DAMAGE);
    }

    public int getBindTicks() {
        return this.f_19804_.m_135370_(BIND_TICKS);
    }

    private Entity getOwnerEntity() {
        Optional<UUID> ownerUuid = this.f_19804_.m_135370_(OWNER_UUID);
        // Gives null when no owner UUID is stored or the lookup finds nothing. The damage pulse
        // then falls back to this entity as the source.
        return ownerUuid.map(uuid -> this.m_9236_().m_46003_(uuid)).orElse(null);
    }

    private LivingEntity getTargetEntity() {
        Optional<UUID> targetUuid = this.f_19804_.m_135370_(TARGET_UUID);
        if (targetUuid.isEmpty()) {
            return null;
        }

        Entity target = this.m_9236_().m_46003_(targetUuid.get());
        // Non-player targets are searched around the last known target position
        if (target == null && !this.m_9236_().f_46443_) {
            // Searches a box that extends 16 blocks in every direction from the last synced target
            // position. A target that has moved farther than that since the last refresh returns
            // null and ends the bind.
            for (Entity nearby : this.m_9236_().m_45933_(this, new AABB(getTargetPosition(), getTargetPosition()).m_82400_(16.0D))) {
                if (nearby.m_20148_().equals(targetUuid.get())) {
                    target = nearby;
                    break;
                }
            }
        }

        // A UUID that matches a non-living entity is treated as no target.
        return target instanceof LivingEntity livingEntity ? livingEntity : null;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // The UUIDs are set only when present, so a tag without them keeps the empty defaults.
        if (tag.m_128403_("Owner")) {
            this.f_19804_.m_135381_(OWNER_UUID, Optional.of(tag.m_128342_("Owner")));
        }
        if (tag.m_128403_("Target")) {
            this.f_19804_.m_135381_(TARGET_UUID, Optional.of(tag.m_128342_("Target")));
        }
        this.f_19804_.m_135381_(ANCHOR_X, tag.m_128457_("AnchorX"));
        this.f_19804_.m_135381_(ANCHOR_Y, tag.m_128457_("AnchorY"));
        this.f_19804_.m_135381_(ANCHOR_Z, tag.m_128457_("AnchorZ"));
        this.f_19804_.m_135381_(TARGET_X, tag.m_128457_("TargetX"));
        this.f_19804_.m_135381_(TARGET_Y, tag.m_128457_("TargetY"));
        this.f_19804_.m_135381_(TARGET_Z, tag.m_128457_("TargetZ"));
        this.f_19804_.m_135381_(DAMAGE, tag.m_128457_("Damage"));
        this.f_19804_.m_135381_(MASTERY, tag.m_128451_("Mastery"));
        this.f_19804_.m_135381_(BIND_TICKS, tag.m_128451_("BindTicks"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The UUIDs are written only when set, which matches the guarded reads in m_7378_.
        this.f_19804_.m_135370_(OWNER_UUID).ifPresent(uuid -> tag.m_128362_("Owner", uuid));
        this.f_19804_.m_135370_(TARGET_UUID).ifPresent(uuid -> tag.m_128362_("Target", uuid));
        tag.m_128350_("AnchorX", this.f_19804_.m_135370_(ANCHOR_X));
        tag.m_128350_("AnchorY", this.f_19804_.m_135370_(ANCHOR_Y));
        tag.m_128350_("AnchorZ", this.f_19804_.m_135370_(ANCHOR_Z));
        tag.m_128350_("TargetX", this.f_19804_.m_135370_(TARGET_X));
        tag.m_128350_("TargetY", this.f_19804_.m_135370_(TARGET_Y));
        tag.m_128350_("TargetZ", this.f_19804_.m_135370_(TARGET_Z));
        tag.m_128350_("Damage", getDamage());
        tag.m_128405_("Mastery", getMastery());
        tag.m_128405_("BindTicks", getBindTicks());
    }
}
