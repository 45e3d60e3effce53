/*
 * A vortex that, for LIFE_TICKS ticks on the server, pulls every living non-owner entity inside a
 * box around itself toward a point above its center with a swirl. Every sixth tick it also damages
 * them. Each affected entity gets m_20242_(true), its UUID in trappedTargets and a
 * HELD_NO_GRAVITY_UNTIL game time in its persistent data. releaseTargets undoes the flag and the
 * key for every entity it can still find. It runs when the life runs out and again from m_142687_
 * on any server-side removal.
 */
package com.example.examplemod;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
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

public class PressureMaelstromVortexEntity extends Entity {
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID = SynchedEntityData.m_135353_(PressureMaelstromVortexEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Float> DAMAGE = SynchedEntityData.m_135353_(PressureMaelstromVortexEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.m_135353_(PressureMaelstromVortexEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> MASTERY = SynchedEntityData.m_135353_(PressureMaelstromVortexEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> LIFE_TICKS = SynchedEntityData.m_135353_(PressureMaelstromVortexEntity.class, EntityDataSerializers.f_135028_);

    /**
     * UUIDs of every entity pulled so far. The set holds each one once, lives only in memory and
     * is not written by m_7380_, so after a reload it starts empty.
     */
    private final Set<UUID> trappedTargets = new HashSet<>();

    public PressureMaelstromVortexEntity(EntityType<? extends PressureMaelstromVortexEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    /**
     * Applies floors before storing: damage at least 1, radius at least 4, mastery at least 1,
     * life at least 40 ticks. The projectile's fixed 80 passes unchanged.
     */
    public void setup(ServerPlayer owner, float damage, float radius, int mastery, int lifeTicks) {
        this.f_19804_.m_135381_(OWNER_UUID, Optional.of(owner.m_20148_()));
        this.f_19804_.m_135381_(DAMAGE, Math.max(1.0f, damage));
        this.f_19804_.m_135381_(RADIUS, Math.max(4.0f, radius));
        this.f_19804_.m_135381_(MASTERY, Math.max(1, mastery));
        this.f_19804_.m_135381_(LIFE_TICKS, Math.max(40, lifeTicks));
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(DAMAGE, 20.0f);
        this.f_19804_.m_135372_(RADIUS, 7.0f);
        this.f_19804_.m_135372_(MASTERY, 1);
        this.f_19804_.m_135372_(LIFE_TICKS, 80);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.m_20242_(true);
        this.f_19794_ = true;

        // The pattern binding gives the ServerLevel that the pull, sound and release calls need.
        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        this.pullAndDamage(level);
        if (this.f_19797_ % 16 == 0) {
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_11886_, SoundSource.PLAYERS, 1.2f, 0.55f);
        }

        // Targets are released before m_146870_.
        if (this.f_19797_ >= this.getLifeTicks()) {
            this.releaseTargets(level);
            this.m_146870_();
        }
    }

    private void pullAndDamage(ServerLevel level) {
        ServerPlayer owner = this.getOwnerPlayer();
        double radius = this.getRadius();
        // The box reaches radius horizontally but only 2 below and 0.9 × radius above. Radius 7
        // spans ±7 in x and z and from 2 below to 6.3 above.
        AABB box = new AABB(this.m_20185_() - radius, this.m_20186_() - 2.0, this.m_20189_() - radius, this.m_20185_() + radius, this.m_20186_() + radius * 0.9, this.m_20189_() + radius);

        List<LivingEntity> nearby = level.m_45976_(LivingEntity.class, box);
        for (LivingEntity target : nearby) {
            // When getOwnerPlayer returns null, the owner check never matches, so every living
            // entity in the box is pulled, the caster included.
            if (target == owner || !target.m_6084_()) {
                continue;
            }

            this.trappedTargets.add(target.m_20148_());

            // The pull point sits min(2.6 + 0.35 × mastery, 4.0) above the vortex: 2.95 at mastery
            // 1, reaching the 4.0 cap at mastery 4.
            Vec3 vortexCenter = this.m_20182_().m_82520_(0.0, Math.min(2.6 + this.getMastery() * 0.35, 4.0), 0.0);
            Vec3 toCenter = vortexCenter.m_82546_(target.m_20182_());
            // Distance is floored at 0.35. Suction grows with distance and caps at 1.38: a target
            // 10 away gets 0.46 + 0.72 = 1.18, and the cap is reached from about 12.8 away.
            double dist = Math.max(0.35, toCenter.m_82553_());
            double suction = Math.min(1.38, 0.46 + dist * 0.072);
            // Per-entity phase offset so targets circle at different angles
            double swirlAngle = this.f_19797_ * 0.32 + target.m_19879_() * 0.73;
            // The swirl turns 0.32 radians per tick with a small upward part. It is scaled by 0.32
            // + 0.03 × mastery, which is 0.35 at mastery 1.
            Vec3 swirl = new Vec3(Math.cos(swirlAngle), 0.15, Math.sin(swirlAngle)).m_82490_(0.32 + this.getMastery() * 0.03);
            Vec3 pullVec = toCenter.m_82541_().m_82490_(suction).m_82549_(swirl);

            target.m_20242_(true);
            // Held until this vortex ends, should it end while the target is away.
            target.getPersistentData().m_128356_(ShinobiPlayerEvents.HELD_NO_GRAVITY_UNTIL, level.m_46467_() + this.getLifeTicks() - this.f_19797_);
            target.m_20256_(pullVec);
            target.f_19864_ = true;
            target.f_19789_ = 0.0f;
            // Both effects last 12 ticks and are applied again each tick in range, so they lapse
            // about 12 ticks after a target leaves.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 12, 5, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 12, 1, false, true));

            if (this.f_19797_ % 6 == 0) {
                // Damage per hit is damage × (0.04 + 0.006 × mastery), so 20 damage at mastery 1
                // deals 0.92 every sixth tick. The owner is credited when found, otherwise the
                // vortex itself.
                float tickDamage = this.getDamage() * (0.04f + this.getMastery() * 0.006f);
                target.m_6469_(this.m_269291_().m_269104_(this, owner == null ? this : owner), tickDamage);
            }
        }
    }

    private void releaseTargets(ServerLevel level) {
        // Entities no longer found by UUID are skipped; their own tick gives the gravity back once
        // the time this vortex stored with them has passed.
        for (UUID uuid : this.trappedTargets) {
            // Only entities that m_8791_ finds in this level and that are living get their flag
            // and key cleared.
            Entity entity = level.m_8791_(uuid);
            if (entity instanceof LivingEntity living) {
                living.m_20242_(false);
                living.getPersistentData().m_128473_(ShinobiPlayerEvents.HELD_NO_GRAVITY_UNTIL);
                living.f_19864_ = true;
            }
        }
        // Clearing the set makes a later call, such as the one from m_142687_ after the life ends,
        // do nothing.
        this.trappedTargets.clear();
    }

    /**
     * Releasing here covers removal by any path on the server, not just the life running out,
     * before super finishes the removal.
     */
    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel level) {
            this.releaseTargets(level);
        }
        super.m_142687_(reason);
    }

    /**
     * Returns null when no UUID is stored, no entity is found for it, or the entity found is not a
     * ServerPlayer.
     */
    private ServerPlayer getOwnerPlayer() {
        Optional<UUID> ownerUUID = this.f_19804_.m_135370_(OWNER_UUID);
        return ownerUUID.map(uuid -> this.m_9236_().m_46003_(uuid))
                .filter(ServerPlayer.class::isInstance)
                .map(ServerPlayer.class::cast)
                .orElse(null);
    }

    public float getDamage() {
        return this.f_19804_.m_135370_(DAMAGE);
    }

    public float getRadius() {
        return this.f_19804_.m_135370_(RADIUS);
    }

    public int getMastery() {
        return this.f_19804_.m_135370_(MASTERY);
    }

    public int getLifeTicks() {
        return this.f_19804_.m_135370_(LIFE_TICKS);
    }

    /**
     * Values are loaded without the floors from setup, and trappedTargets is not restored.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            this.f_19804_.m_135381_(OWNER_UUID, Optional.of(tag.m_128342_("Owner")));
        }
        this.f_19804_.m_135381_(DAMAGE, tag.m_128457_("Damage"));
        this.f_19804_.m_135381_(RADIUS, tag.m_128457_("Radius"));
        this.f_19804_.m_135381_(MASTERY, tag.m_128451_("Mastery"));
        this.f_19804_.m_135381_(LIFE_TICKS, tag.m_128451_("LifeTicks"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        this.f_19804_.m_135370_(OWNER_UUID).ifPresent(uuid -> tag.m_128362_("Owner", uuid));
        tag.m_128350_("Damage", this.getDamage());
        tag.m_128350_("Radius", this.getRadius());
        tag.m_128405_("Mastery", this.getMastery());
        tag.m_128405_("LifeTicks", this.getLifeTicks());
    }
}
