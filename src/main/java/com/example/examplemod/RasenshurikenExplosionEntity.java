/*
 * Server-side area effect that spins living entities around its centre for a set number of ticks,
 * then passes its position, damage and radius to RasenshurikenItem.finishRasenshurikenExplosion
 * and removes itself. Owner, damage, radius and lifetime live in synced data, filled by setup or
 * by the defaults in m_8097_. Each tick holdAndDamageTargets pulls every living non-owner in a
 * cube, records its UUID in heldTargets and writes a ShinobiPlayerEvents key on it.
 * releaseHeldTargets undoes both, called from finish and again from removal.
 */
package com.example.examplemod;

import java.util.HashSet;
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

public class RasenshurikenExplosionEntity extends Entity {
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID = SynchedEntityData.m_135353_(RasenshurikenExplosionEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Float> DAMAGE = SynchedEntityData.m_135353_(RasenshurikenExplosionEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.m_135353_(RasenshurikenExplosionEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFE_TICKS = SynchedEntityData.m_135353_(RasenshurikenExplosionEntity.class, EntityDataSerializers.f_135028_);

    /**
     * UUIDs of every entity ever pulled, kept so each can be released even after leaving the
     * radius; cleared on release.
     */
    private final Set<UUID> heldTargets = new HashSet<>();

    public RasenshurikenExplosionEntity(EntityType<? extends RasenshurikenExplosionEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    /**
     * Clamps inputs to minimums, so damage 0.5 becomes 1.0, radius 2 becomes 3.0 and 20 ticks
     * become 40.
     */
    public void setup(ServerPlayer owner, float damage, float radius, int lifeTicks) {
        this.f_19804_.m_135381_(OWNER_UUID, Optional.of(owner.m_20148_()));
        this.f_19804_.m_135381_(DAMAGE, Math.max(1.0F, damage));
        this.f_19804_.m_135381_(RADIUS, Math.max(3.0F, radius));
        this.f_19804_.m_135381_(LIFE_TICKS, Math.max(40, lifeTicks));
    }

    /**
     * Defaults used when setup is never called: no owner, 36 damage, radius 7, 70 ticks.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(DAMAGE, 36.0F);
        this.f_19804_.m_135372_(RADIUS, 7.0F);
        this.f_19804_.m_135372_(LIFE_TICKS, 70);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.m_20242_(true);
        this.f_19794_ = true;

        // Pulling, sound and the final blast run only on the server.
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
            holdAndDamageTargets(serverLevel);
            if (this.f_19797_ % 14 == 0) {
                serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_12230_, SoundSource.PLAYERS, 1.4F, 0.58F);
            }
            // The age counter is compared with the synced lifetime, so with the default of 70 the
            // explosion finishes on tick 70.
            if (this.f_19797_ >= this.getLifeTicks()) {
                finish(serverLevel);
            }
        }
    }

    /**
     * The search area is a cube of half-width radius, not a sphere, so corner entities up to
     * radius times about 1.73 away are caught.
     */
    private void holdAndDamageTargets(ServerLevel serverLevel) {
        ServerPlayer owner = this.getOwnerPlayer();
        final double radius = this.getRadius();
        AABB area = new AABB(this.m_20185_() - radius, this.m_20186_() - radius, this.m_20189_() - radius, this.m_20185_() + radius, this.m_20186_() + radius, this.m_20189_() + radius);
        for (LivingEntity target : serverLevel.m_45976_(LivingEntity.class, area)) {
            if (target == owner || !target.m_6084_()) {
                continue;
            }
            // Adding an already held UUID is harmless because the set ignores duplicates.
            heldTargets.add(target.m_20148_());
            Vec3 swirlOffset = target.m_20182_().m_82546_(this.m_20182_());
            // Guards a target sitting on the centre, where the offset would be near zero, by
            // giving it a unit offset along x.
            if (swirlOffset.m_82556_() < 0.01) {
                swirlOffset = new Vec3(1.0D, 0.0D, 0.0D);
            }
            // Pull the target toward a point orbiting the centre of the explosion
            double angle = this.f_19797_ * 0.38D + target.m_19879_() * 0.7D;
            // The entity id shifts each target's phase so several targets spread around the ring.
            // The orbit radius grows with distance but is capped: at radius 7 the cap is 3.15, and
            // a target 5 blocks away gets 1.3 + 0.6 = 1.9.
            double r = Math.min(radius * 0.45D, 1.3D + swirlOffset.m_82553_() * 0.12D);
            Vec3 targetPos = this.m_20182_().m_82520_(Math.cos(angle) * r, Math.sin(angle * 1.3D) * 0.45D, Math.sin(angle) * r).m_82520_(0.0D, 0.35D, 0.0D);
            // Velocity covers 62% of the gap to the orbit point per tick, so targets converge
            // smoothly instead of snapping.
            Vec3 motion = targetPos.m_82546_(target.m_20182_()).m_82490_(0.62D);
            target.m_20242_(true);
            // Held until this explosion ends, should it end while the target is away.
            target.getPersistentData().m_128356_(ShinobiPlayerEvents.HELD_NO_GRAVITY_UNTIL, serverLevel.m_46467_() + this.getLifeTicks() - this.f_19797_);
            target.m_20256_(motion);
            target.f_19864_ = true;
            target.f_19789_ = 0.0F;
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20, 5, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 20, 2, false, true));
            // Damage lands every 12 ticks at 3.5% of the stored damage, 1.26 at the default 36.
            // Without an online owner the explosion itself is credited.
            if (this.f_19797_ % 12 == 0) {
                target.m_6469_(this.m_269291_().m_269104_(this, owner == null ? this : owner), this.getDamage() * 0.035F);
            }
        }
    }

    /**
     * Targets are released before the item's finishing blast, and the blast is skipped if the
     * owner is offline.
     */
    private void finish(ServerLevel serverLevel) {
        releaseHeldTargets(serverLevel);
        ServerPlayer owner = this.getOwnerPlayer();
        if (owner != null) {
            RasenshurikenItem.finishRasenshurikenExplosion(serverLevel, owner, this.m_20182_(), this.getDamage(), this.getRadius());
        }
        this.m_146870_();
    }

    private void releaseHeldTargets(ServerLevel serverLevel) {
        for (UUID uuid : heldTargets) {
            Entity entity = serverLevel.m_8791_(uuid);
            if (entity instanceof LivingEntity living) {
                living.m_20242_(false);
                living.getPersistentData().m_128473_(ShinobiPlayerEvents.HELD_NO_GRAVITY_UNTIL);
            }
        }
        heldTargets.clear();
    }

    /**
     * Releases targets on any removal, including the one started in finish; that second pass finds
     * the set already empty.
     */
    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
            releaseHeldTargets(serverLevel);
        }
        super.m_142687_(reason);
    }

    /**
     * Returns null when no owner UUID is stored, the player is not in this level, or the entity is
     * not a ServerPlayer.
     */
    private ServerPlayer getOwnerPlayer() {
        Optional<UUID> ownerUuid = this.f_19804_.m_135370_(OWNER_UUID);
        return ownerUuid.map(uuid -> (Entity) this.m_9236_().m_46003_(uuid))
                .filter(ServerPlayer.class::isInstance)
                .map(ServerPlayer.class::cast)
                .orElse(null);
    }

    public float getDamage() { return this.f_19804_.m_135370_(DAMAGE); }
    public float getRadius() { return this.f_19804_.m_135370_(RADIUS); }
    public int getLifeTicks() { return this.f_19804_.m_135370_(LIFE_TICKS); }

    /**
     * Loaded values bypass the minimums that setup applies.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) this.f_19804_.m_135381_(OWNER_UUID, Optional.of(tag.m_128342_("Owner")));
        this.f_19804_.m_135381_(DAMAGE, tag.m_128457_("Damage"));
        this.f_19804_.m_135381_(RADIUS, tag.m_128457_("Radius"));
        this.f_19804_.m_135381_(LIFE_TICKS, tag.m_128451_("LifeTicks"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        this.f_19804_.m_135370_(OWNER_UUID).ifPresent(uuid -> tag.m_128362_("Owner", uuid));
        tag.m_128350_("Damage", this.getDamage());
        tag.m_128350_("Radius", this.getRadius());
        tag.m_128405_("LifeTicks", this.getLifeTicks());
    }
}
