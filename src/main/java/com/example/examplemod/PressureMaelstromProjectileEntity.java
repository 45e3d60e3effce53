/*
 * A projectile that flies straight and, on its first hit or at its range limit, turns into a
 * PressureMaelstromVortexEntity. On the server each tick it steps 1.85 units along the synced
 * direction. It checks that step first against blocks with a ray clip and then against living
 * entities in a box around the step. Any hit, 52 units of accumulated travel, or f_19797_ above 50
 * calls detonate. detonate passes the stored damage, radius and mastery to a new vortex with an
 * 80-tick life, plays two sounds and removes the projectile. The owner is kept only as a UUID and
 * looked up again whenever it is needed.
 */
package com.example.examplemod;

import java.util.List;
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class PressureMaelstromProjectileEntity extends Entity {
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID = SynchedEntityData.m_135353_(PressureMaelstromProjectileEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Float> DIR_X = SynchedEntityData.m_135353_(PressureMaelstromProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Y = SynchedEntityData.m_135353_(PressureMaelstromProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Z = SynchedEntityData.m_135353_(PressureMaelstromProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DAMAGE = SynchedEntityData.m_135353_(PressureMaelstromProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.m_135353_(PressureMaelstromProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> TRAVELED = SynchedEntityData.m_135353_(PressureMaelstromProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> MASTERY = SynchedEntityData.m_135353_(PressureMaelstromProjectileEntity.class, EntityDataSerializers.f_135028_);

    public PressureMaelstromProjectileEntity(EntityType<? extends PressureMaelstromProjectileEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    /**
     * The direction is normalized before being split into three floats, and TRAVELED is reset to
     * 0. Damage, radius and mastery are stored as given; the vortex applies its own minimums when
     * detonate hands them on.
     */
    public void setup(ServerPlayer owner, Vec3 direction, float damage, float radius, int mastery) {
        Vec3 normalized = direction.m_82541_();
        this.f_19804_.m_135381_(OWNER_UUID, Optional.of(owner.m_20148_()));
        this.f_19804_.m_135381_(DIR_X, (float)normalized.f_82479_);
        this.f_19804_.m_135381_(DIR_Y, (float)normalized.f_82480_);
        this.f_19804_.m_135381_(DIR_Z, (float)normalized.f_82481_);
        this.f_19804_.m_135381_(DAMAGE, damage);
        this.f_19804_.m_135381_(RADIUS, radius);
        this.f_19804_.m_135381_(TRAVELED, 0.0f);
        this.f_19804_.m_135381_(MASTERY, mastery);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(DIR_X, 0.0f);
        this.f_19804_.m_135372_(DIR_Y, 0.0f);
        this.f_19804_.m_135372_(DIR_Z, 1.0f);
        this.f_19804_.m_135372_(DAMAGE, 20.0f);
        this.f_19804_.m_135372_(RADIUS, 7.0f);
        this.f_19804_.m_135372_(TRAVELED, 0.0f);
        this.f_19804_.m_135372_(MASTERY, 1);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.m_20242_(true);
        this.f_19794_ = true;

        // When m_9236_().f_46443_ is true, the tick stops after the flag refresh, so no hit test,
        // movement or detonation runs there.
        if (this.m_9236_().f_46443_) {
            return;
        }

        Vec3 from = this.m_20182_();
        // getTravelDirection returns a unit vector, so every step is 1.85 long. TRAVELED reaches
        // 52 on the 29th step (28 × 1.85 = 51.8, 29 × 1.85 = 53.65).
        Vec3 movement = this.getTravelDirection().m_82490_(1.85);
        Vec3 to = from.m_82549_(movement);

        // Blocks are tested before entities, so when a wall and a creature both lie in the same
        // step, the detonation happens at the block hit point.
        BlockHitResult blockHit = this.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
            this.detonate(blockHit.m_82450_());
            return;
        }

        LivingEntity directHit = this.findEntityHit(from, to);
        if (directHit != null) {
            // The detonation point is the hit entity's position raised by half of its m_20206_()
            // value.
            this.detonate(directHit.m_20182_().m_82520_(0.0, directHit.m_20206_() * 0.5, 0.0));
            return;
        }

        // The projectile moves only when nothing was hit; on a hit it detonates from where the
        // step began.
        this.m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        this.f_19804_.m_135381_(TRAVELED, this.f_19804_.m_135370_(TRAVELED) + (float)movement.m_82553_());
        // The range check uses the position just reached, so the last full step is taken before
        // the detonation.
        if (this.f_19804_.m_135370_(TRAVELED) >= 52.0f || this.f_19797_ > 50) {
            this.detonate(this.m_20182_());
        }
    }

    /**
     * Returns the first qualifying entity in the order m_45976_ lists them, not the nearest one,
     * or null when none qualify.
     */
    private LivingEntity findEntityHit(Vec3 from, Vec3 to) {
        Entity owner = this.getOwner();
        // The box spans the whole step from start to end and is grown by 1.05 on every side, so
        // entities beside the path count as well.
        AABB srcArea = new AABB(from, to).m_82400_(1.05);
        List<LivingEntity> candidates = this.m_9236_().m_45976_(LivingEntity.class, srcArea);
        for (LivingEntity candidate : candidates) {
            if (candidate == owner || !candidate.m_6084_()) {
                continue;
            }
            // Right after launch, ignore entities standing close to the owner
            if (owner != null && this.f_19797_ < 3 && candidate.m_20280_(owner) < 5.0) {
                continue;
            }
            return candidate;
        }
        return null;
    }

    private void detonate(Vec3 position) {
        // A vortex and sounds are produced only when the owner resolves to a ServerPlayer in a
        // ServerLevel. Without one, the projectile is still removed at the end, with no effect.
        if (this.m_9236_() instanceof ServerLevel level && this.getOwner() instanceof ServerPlayer owner) {
            PressureMaelstromVortexEntity vortex = ExampleMod.PRESSURE_MAELSTROM_VORTEX.get().m_20615_(level);
            if (vortex != null) {
                vortex.setup(owner, this.f_19804_.m_135370_(DAMAGE), this.f_19804_.m_135370_(RADIUS), this.f_19804_.m_135370_(MASTERY), 80);
                // The vortex is placed 0.4 below the detonation point, with both rotation values
                // at 0.
                vortex.m_7678_(position.f_82479_, position.f_82480_ - 0.4, position.f_82481_, 0.0f, 0.0f);
                level.m_7967_(vortex);
            }

            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12519_, SoundSource.PLAYERS, 2.4f, 0.62f);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12230_, SoundSource.PLAYERS, 2.2f, 0.45f);
        }
        this.m_146870_();
    }

    /**
     * Returns null when no UUID is stored or when m_46003_ finds no entity for it in the current
     * level.
     */
    public Entity getOwner() {
        Optional<UUID> ownerUUID = this.f_19804_.m_135370_(OWNER_UUID);
        return ownerUUID.map(uuid -> this.m_9236_().m_46003_(uuid)).orElse(null);
    }

    public Vec3 getTravelDirection() {
        Vec3 direction = new Vec3(this.f_19804_.m_135370_(DIR_X), this.f_19804_.m_135370_(DIR_Y), this.f_19804_.m_135370_(DIR_Z));
        // A squared length under 0.001 falls back to +Z, so a zero or corrupted direction loaded
        // from a tag still gives a unit step. Any other value is normalized again.
        return direction.m_82556_() < 1.0E-3 ? new Vec3(0, 0, 1) : direction.m_82541_();
    }

    public int getMastery() {
        return this.f_19804_.m_135370_(MASTERY);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Owner is written only when present, so it is read only when the key exists; otherwise
        // the default Optional.empty stays.
        if (tag.m_128403_("Owner")) {
            this.f_19804_.m_135381_(OWNER_UUID, Optional.of(tag.m_128342_("Owner")));
        }
        this.f_19804_.m_135381_(DIR_X, tag.m_128457_("DirX"));
        this.f_19804_.m_135381_(DIR_Y, tag.m_128457_("DirY"));
        this.f_19804_.m_135381_(DIR_Z, tag.m_128457_("DirZ"));
        this.f_19804_.m_135381_(DAMAGE, tag.m_128457_("Damage"));
        this.f_19804_.m_135381_(RADIUS, tag.m_128457_("Radius"));
        this.f_19804_.m_135381_(TRAVELED, tag.m_128457_("Traveled"));
        this.f_19804_.m_135381_(MASTERY, tag.m_128451_("Mastery"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        this.f_19804_.m_135370_(OWNER_UUID).ifPresent(uuid -> tag.m_128362_("Owner", uuid));
        tag.m_128350_("DirX", this.f_19804_.m_135370_(DIR_X));
        tag.m_128350_("DirY", this.f_19804_.m_135370_(DIR_Y));
        tag.m_128350_("DirZ", this.f_19804_.m_135370_(DIR_Z));
        tag.m_128350_("Damage", this.f_19804_.m_135370_(DAMAGE));
        tag.m_128350_("Radius", this.f_19804_.m_135370_(RADIUS));
        tag.m_128350_("Traveled", this.f_19804_.m_135370_(TRAVELED));
        tag.m_128405_("Mastery", this.f_19804_.m_135370_(MASTERY));
    }
}
