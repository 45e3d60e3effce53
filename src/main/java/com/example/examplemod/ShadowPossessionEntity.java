/*
 * Sends a shadow out from a player along the ground. When it touches a living entity it holds that
 * entity and makes it copy the owner's horizontal movement and rotation. Each m_8119_ call first
 * checks the owner. While seeking, it then steps the shadow using findShadowGroundY and checks for
 * contact with findHitTarget. Once bindTarget sets BOUND, it runs tickBoundTarget instead, which
 * mirrors the owner and charges chakra every 20 steps. Two static collections are shared by every
 * shadow: the UUIDs of held entities, and the shadow id for each owner. releaseTarget clears both,
 * and the static cancelActive and mirrorCasterAttack find an owner's shadow through the map.
 */
package com.example.examplemod;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ShadowPossessionEntity extends Entity {
    /**
     * Owner, target and bound state live in synched entity data registered on this class.
     * TARGET_ID uses -1 for "no target", set in m_8097_ and tested in getTargetEntity.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID = SynchedEntityData.m_135353_(ShadowPossessionEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Integer> TARGET_ID = SynchedEntityData.m_135353_(ShadowPossessionEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> BOUND = SynchedEntityData.m_135353_(ShadowPossessionEntity.class, EntityDataSerializers.f_135035_);
    /**
     * findHitTarget skips UUIDs in this set, and isPossessed reads it. mirrorCasterAttack removes
     * the puppet's entry and re-adds it around its single hit.
     */
    private static final Set<UUID> POSSESSED_TARGETS = new HashSet<>();
    /**
     * setup overwrites any earlier entry for the owner. releaseTarget removes the entry only while
     * it still maps to its own id, so an older shadow ending does not drop a newer shadow's entry.
     */
    private static final Map<UUID, Integer> ACTIVE_BY_OWNER = new HashMap<>();
    private static final int SEEK_TICKS = 34;
    private static final int BIND_TICKS = 20 * 60;
    private static final int CHAKRA_DRAIN_PER_SECOND = 12;
    /**
     * This is the horizontal length of each seek step; with SEEK_TICKS 34, a shadow travels
     * roughly 34 * 0.72 = 24.48 blocks at most.
     */
    private static final double SPEED = 0.72D;
    /**
     * Compared in squared form, 24 * 24 = 576: against the owner distance while seeking, and
     * against the owner-to-target distance while bound.
     */
    private static final double MAX_RANGE = 24.0D;

    /**
     * Holds the owner's position at setup, at bind, or at the last mirrored step; tickBoundTarget
     * subtracts it from the current position.
     */
    private Vec3 lastOwnerPosition = Vec3.f_82478_;
    private int boundTicks;

    public ShadowPossessionEntity(EntityType<? extends ShadowPossessionEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    /**
     * Call this before the first m_8119_ call; with OWNER_UUID unset, getOwner returns null and
     * the tick ends the shadow at once. It places the shadow 0.04 above the owner's coordinates,
     * the same offset the seek step uses above the ground.
     */
    public void setup(ServerPlayer owner) {
        this.f_19804_.m_135381_(OWNER_UUID, Optional.of(owner.m_20148_()));
        this.lastOwnerPosition = owner.m_20182_();
        ACTIVE_BY_OWNER.put(owner.m_20148_(), this.m_19879_());
        this.m_7678_(owner.m_20185_(), owner.m_20186_() + 0.04D, owner.m_20189_(), owner.m_146908_(), 0.0F);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(TARGET_ID, -1);
        this.f_19804_.m_135372_(BOUND, false);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Both flags are set again on every call, as in the constructor, so they hold throughout
        // the shadow's life.
        this.m_20242_(true);
        this.f_19794_ = true;
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Any failure here ends the shadow with m_146870_ after releasing the target, with no
        // cooldown or message. The failures are a level that is not a ServerLevel, an owner not
        // found as a ServerPlayer, or an owner failing m_6084_.
        if (!(this.m_9236_() instanceof ServerLevel level) || !(this.getOwner() instanceof ServerPlayer owner) || !owner.m_6084_()) {
            releaseTarget();
            m_146870_();
            return;
        }

        if (this.isBound()) {
            tickBoundTarget(level, owner);
            return;
        }

        // For example, an owner 25 blocks away gives 625 > 576 and ends the shadow, as does
        // f_19797_ reaching 35.
        if (this.f_19797_ > SEEK_TICKS || this.m_20280_(owner) > MAX_RANGE * MAX_RANGE) {
            m_146870_();
            return;
        }
        Vec3 direction = owner.m_20154_();
        Vec3 horizontalDirection = new Vec3(direction.f_82479_, 0.0D, direction.f_82481_);
        // If the horizontal part of the owner's m_20154_ is near zero, the direction is rebuilt
        // from the owner's m_146908_ instead. It is then passed through m_82541_ before being
        // scaled by SPEED.
        if (horizontalDirection.m_82556_() < 0.0001D) {
            horizontalDirection = Vec3.m_82498_(0.0F, owner.m_146908_());
        }
        horizontalDirection = horizontalDirection.m_82541_();
        Vec3 next = this.m_20182_().m_82549_(horizontalDirection.m_82490_(SPEED));
        double ground = findShadowGroundY(level, next.f_82479_, next.f_82481_, this.m_20186_());
        // The ground must lie within 1.35 of the current height. From y 64.04, ground at 65
        // differs by 0.96 and is accepted; ground at 66 differs by 1.96 and ends the shadow.
        if (Double.isNaN(ground) || Math.abs(ground - this.m_20186_()) > 1.35D) {
            m_146870_();
            return;
        }
        this.m_6034_(next.f_82479_, ground + 0.04D, next.f_82481_);
        level.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_() + 0.03D, this.m_20189_(), 3, 0.18D, 0.01D, 0.18D, 0.0D);
        // The hit check runs after the move, against the new position.
        LivingEntity hit = findHitTarget(level, owner);
        if (hit != null) {
            bindTarget(level, owner, hit);
        }
    }

    /**
     * Returns the first entity in the query's order, not the nearest. It must sit in the box grown
     * by 0.85/0.8/0.85, not be the owner, pass m_6084_, and not already be held.
     */
    private LivingEntity findHitTarget(ServerLevel level, ServerPlayer owner) {
        AABB box = this.m_20191_().m_82377_(0.85D, 0.8D, 0.85D);
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, box)) {
            if (entity != owner && entity.m_6084_() && !POSSESSED_TARGETS.contains(entity.m_20148_())) {
                return entity;
            }
        }
        return null;
    }

    /**
     * lastOwnerPosition restarts here so the first mirrored step copies no movement from the seek
     * phase. m_21557_(true) on a Mob is undone with false in releaseTarget.
     */
    private void bindTarget(ServerLevel level, ServerPlayer owner, LivingEntity target) {
        this.f_19804_.m_135381_(TARGET_ID, target.m_19879_());
        this.f_19804_.m_135381_(BOUND, true);
        this.boundTicks = 0;
        this.lastOwnerPosition = owner.m_20182_();
        POSSESSED_TARGETS.add(target.m_20148_());
        if (target instanceof Mob mob) {
            mob.m_21557_(true);
        }
        target.m_20256_(Vec3.f_82478_);
        target.f_19864_ = true;
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_215750_, SoundSource.PLAYERS, 1.0F, 0.35F);
        level.m_8767_(ParticleTypes.f_123765_, target.m_20185_(), target.m_20186_() + 0.15D, target.m_20189_(), 70, 0.4D, 0.05D, 0.4D, 0.02D);
    }

    private void tickBoundTarget(ServerLevel level, ServerPlayer owner) {
        // The target is looked up by id on every step. A missing or non-living target, or either
        // party failing m_6084_, releases it and ends the shadow without a cooldown.
        Entity rawTarget = level.m_6815_(this.f_19804_.m_135370_(TARGET_ID));
        if (!(rawTarget instanceof LivingEntity target) || !target.m_6084_() || !owner.m_6084_()) {
            releaseTarget();
            m_146870_();
            return;
        }
        boundTicks++;
        // After 1200 steps, or past the 576 squared range, the shadow ends through endPossession
        // with the cooldown.
        if (boundTicks > BIND_TICKS || target.m_20280_(owner) > MAX_RANGE * MAX_RANGE) {
            endPossession(owner, true, "Shadow Possession released.");
            return;
        }
        // Drain steps fall at boundTicks 20, 40, ..., 1200, each costing 12 chakra; both branches
        // sync the owner.
        if (boundTicks % 20 == 0) {
            if (!ShinobiPlayerData.useChakra(owner, CHAKRA_DRAIN_PER_SECOND)) {
                endPossession(owner, true, "Shadow Possession released: out of chakra.");
                ShinobiNetwork.sync(owner);
                return;
            }
            ShinobiNetwork.sync(owner);
            // Drain ticks skip mirroring; the next tick catches up from lastOwnerPosition.
            return;
        }

        Vec3 ownerPosition = owner.m_20182_();
        // For example, owner x values of 10.0 at step 19, 10.3 at drain step 20 and 10.6 at step
        // 21 give a delta of 0.6 at step 21. The Y part is dropped next.
        Vec3 ownerDelta = ownerPosition.m_82546_(lastOwnerPosition);
        lastOwnerPosition = ownerPosition;
        Vec3 mirroredMovement = new Vec3(ownerDelta.f_82479_, 0.0D, ownerDelta.f_82481_);

        target.m_6478_(MoverType.SELF, mirroredMovement);
        target.m_146922_(owner.m_146908_());
        target.m_146926_(owner.m_146909_());
        target.f_19859_ = owner.f_19859_;
        target.f_19860_ = owner.f_19860_;
        target.m_5616_(owner.m_6080_());
        target.f_20886_ = owner.f_20886_;
        target.m_5618_(owner.m_146908_());
        target.f_20884_ = owner.f_20884_;
        // Horizontal velocity is zeroed and the Y component kept, so the target keeps only its own
        // vertical motion.
        target.m_20334_(0.0D, target.m_20184_().f_82480_, 0.0D);
        target.f_19864_ = true;
        target.f_19812_ = true;
        // The moved position is sent out as a ClientboundTeleportEntityPacket through
        // m_7726_().m_8445_.
        level.m_7726_().m_8445_(target, new ClientboundTeleportEntityPacket(target));
        this.m_6034_(target.m_20185_(), target.m_20186_() + 0.04D, target.m_20189_());
        // Both effects last 10 and are reapplied on every non-drain step, so they stay on while
        // the target is held.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 10, false, false));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 10, 3, false, false));
        if (boundTicks % 5 == 0) {
            level.m_8767_(ParticleTypes.f_123765_, target.m_20185_(), target.m_20186_() + 0.08D, target.m_20189_(), 10, 0.35D, 0.02D, 0.35D, 0.0D);
        }
    }

    // Scans a few blocks up and down for a solid block with free space above it.
    private static double findShadowGroundY(ServerLevel level, double x, double z, double currentY) {
        BlockPos start = BlockPos.m_274561_(x, currentY, z);
        // Feet heights are tried from 2 above the start down to 3 below, so the highest match
        // wins. From y 64 it tries feet 66 to 61; a match at feet 65 returns 65.0.
        for (int dy = 2; dy >= -3; dy--) {
            BlockPos feet = start.m_7918_(0, dy, 0);
            BlockPos ground = feet.m_7495_();
            if (level.m_8055_(ground).m_60838_(level, ground)
                    && level.m_8055_(feet).m_60812_(level, feet).m_83281_()) {
                return ground.m_123342_() + 1.0D;
            }
        }
        return Double.NaN;
    }

    /**
     * Looked up with m_46003_ on this level on each call; returns null when no UUID is set or no
     * entity is found.
     */
    public Entity getOwner() {
        Optional<UUID> id = this.f_19804_.m_135370_(OWNER_UUID);
        return id.map(uuid -> this.m_9236_().m_46003_(uuid)).orElse(null);
    }

    public Entity getTargetEntity() {
        int id = this.f_19804_.m_135370_(TARGET_ID);
        // Any negative id returns null without a lookup.
        return id < 0 ? null : this.m_9236_().m_6815_(id);
    }

    public boolean isBound() {
        return this.f_19804_.m_135370_(BOUND);
    }

    /**
     * Reads the shared set. During mirrorCasterAttack's hit, the puppet briefly reads as not
     * possessed.
     */
    public static boolean isPossessed(LivingEntity entity) {
        return POSSESSED_TARGETS.contains(entity.m_20148_());
    }

    /**
     * A bound shadow ends with the cooldown and message; a still-seeking one ends silently. An id
     * that no longer resolves to a shadow is dropped from the map, and the method returns false.
     */
    public static boolean cancelActive(ServerPlayer owner) {
        if (!(owner.m_9236_() instanceof ServerLevel level)) return false;
        Integer id = ACTIVE_BY_OWNER.get(owner.m_20148_());
        if (id == null) return false;
        Entity entity = level.m_6815_(id);
        if (entity instanceof ShadowPossessionEntity possession) {
            possession.endPossession(owner, possession.isBound(), "Shadow Possession cancelled.");
            return true;
        }
        ACTIVE_BY_OWNER.remove(owner.m_20148_());
        return false;
    }

    /**
     * Returns false unless the owner has a bound shadow whose target is alive; otherwise it
     * returns true, even when nothing is hit.
     */
    public static boolean mirrorCasterAttack(ServerPlayer owner, Entity casterTarget) {
        if (!(owner.m_9236_() instanceof ServerLevel level)) return false;
        Integer id = ACTIVE_BY_OWNER.get(owner.m_20148_());
        if (id == null) return false;
        Entity entity = level.m_6815_(id);
        if (!(entity instanceof ShadowPossessionEntity possession) || !possession.isBound()) {
            return false;
        }
        Entity rawTarget = possession.getTargetEntity();
        if (!(rawTarget instanceof LivingEntity target) || !target.m_6084_()) {
            return false;
        }

        target.m_21011_(InteractionHand.MAIN_HAND, true);
        LivingEntity hit = null;
        // The caster's own target is used if it is living, is not the puppet, and is within a
        // squared distance of 16 (4 blocks) of the puppet.
        if (casterTarget instanceof LivingEntity living && living != target && living.m_20280_(target) <= 16.0D) {
            hit = living;
        }
        if (hit == null) hit = findPuppetAttackTarget(level, target);
        // If the only candidate is the owner, the swing plays but no damage is dealt.
        if (hit == null || hit == owner) return true;

        // onLivingAttack cancels every hit from a possessed attacker, so the mark is lifted for
        // this one mirrored swing.
        POSSESSED_TARGETS.remove(target.m_20148_());
        // Deals 5.0 damage from a source built on the puppet.
        hit.m_6469_(level.m_269111_().m_269333_(target), 5.0F);
        POSSESSED_TARGETS.add(target.m_20148_());
        if (hit instanceof Mob mob) {
            mob.m_6710_(target);
        }
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 0.8F, 0.8F);
        return true;
    }

    /**
     * Chooses the closest candidate within 3.5 of the puppet's box, comparing offsets between
     * half-height points. A candidate needs an m_82526_ result of at least 0.45 against the look
     * vector. Equal distances keep the later candidate, since only a strictly greater distance is
     * skipped.
     */
    private static LivingEntity findPuppetAttackTarget(ServerLevel level, LivingEntity puppet) {
        Vec3 look = puppet.m_20154_().m_82541_();
        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (LivingEntity candidate : level.m_45976_(LivingEntity.class, puppet.m_20191_().m_82400_(3.5D))) {
            if (candidate == puppet || !candidate.m_6084_()) {
                continue;
            }
            Vec3 to = candidate.m_20182_().m_82520_(0, candidate.m_20206_() * 0.5D, 0)
                    .m_82546_(puppet.m_20182_().m_82520_(0, puppet.m_20206_() * 0.5D, 0));
            double distance = to.m_82556_();
            if (distance > bestDistance || distance < 0.0001D || to.m_82541_().m_82526_(look) < 0.45D) {
                continue;
            }
            best = candidate;
            bestDistance = distance;
        }
        return best;
    }

    /**
     * Always releases the target and ends the shadow. Only with consumeCooldown does it set the
     * SHADOW_POSSESSION cooldown, show the message and sync.
     */
    private void endPossession(ServerPlayer owner, boolean consumeCooldown, String message) {
        releaseTarget();
        if (consumeCooldown) {
            ShinobiPlayerData.setJutsuCooldown(owner, JutsuData.SHADOW_POSSESSION.id(), JutsuData.SHADOW_POSSESSION.cooldownTicks());
            owner.m_5661_(Component.m_237113_(message), true);
            ShinobiNetwork.sync(owner);
        }
        this.m_146870_();
    }

    private void releaseTarget() {
        // Does nothing outside a ServerLevel. This also runs again from m_142687_ after
        // endPossession, repeating the same clearing.
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        this.f_19804_.m_135370_(OWNER_UUID).ifPresent(uuid -> ACTIVE_BY_OWNER.remove(uuid, this.m_19879_()));
        Entity rawTarget = level.m_6815_(this.f_19804_.m_135370_(TARGET_ID));
        if (rawTarget instanceof LivingEntity target) {
            POSSESSED_TARGETS.remove(target.m_20148_());
            if (target instanceof Mob mob) {
                mob.m_21557_(false);
            }
            target.m_20256_(Vec3.f_82478_);
            target.f_19864_ = true;
        }
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        // Clears the held state on any removal, not only through endPossession.
        if (!this.m_9236_().f_46443_) releaseTarget();
        super.m_142687_(reason);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
