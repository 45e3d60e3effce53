/*
 * Runs a server-side projectile that flies straight at a fixed speed per tick and grabs the first
 * living entity other than its owner that it sweeps past. It drags that entity along just behind
 * itself, deals small periodic damage, and explodes on block contact, at the end of its distance
 * budget, or at its age limit. All state lives in synced entity data: owner, target, heading,
 * damage, range, distance flown and launch mode. setup or setupMeleeLaunch must run after
 * construction to give it an owner and heading, and the tag methods save the same values. The
 * blast itself is handed to RasenshurikenItem.detonateRasenshuriken.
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class RasenshurikenProjectileEntity extends Entity {
    /**
     * Owner and target are kept as UUIDs rather than entity references, so they survive syncing
     * and saving; getOwner and getTargetEntity resolve them again on every call.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID = SynchedEntityData.m_135353_(RasenshurikenProjectileEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Optional<UUID>> TARGET_UUID = SynchedEntityData.m_135353_(RasenshurikenProjectileEntity.class, EntityDataSerializers.f_135041_);
    /**
     * The heading is stored as three separate floats, and getTravelDirection rebuilds and
     * renormalizes it on each use.
     */
    private static final EntityDataAccessor<Float> DIR_X = SynchedEntityData.m_135353_(RasenshurikenProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Y = SynchedEntityData.m_135353_(RasenshurikenProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Z = SynchedEntityData.m_135353_(RasenshurikenProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DAMAGE = SynchedEntityData.m_135353_(RasenshurikenProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> MAX_DISTANCE = SynchedEntityData.m_135353_(RasenshurikenProjectileEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Distance flown so far, increased by the tick speed and compared against MAX_DISTANCE every
     * tick.
     */
    private static final EntityDataAccessor<Float> TRAVELED = SynchedEntityData.m_135353_(RasenshurikenProjectileEntity.class, EntityDataSerializers.f_135029_);
    /**
     * When true, carryTarget uses the tighter hold offsets and the age limit is 30 ticks instead
     * of 100.
     */
    private static final EntityDataAccessor<Boolean> MELEE_LAUNCH = SynchedEntityData.m_135353_(RasenshurikenProjectileEntity.class, EntityDataSerializers.f_135035_);

    public RasenshurikenProjectileEntity(EntityType<? extends RasenshurikenProjectileEntity> type, Level level) {
        super(type, level);
        // The same two settings are applied again at the start of every tick, so they hold even if
        // something else changes them.
        m_20242_(true);
        f_19794_ = true;
    }

    /**
     * Normalizes the direction and enforces a 12-block minimum range, so a requested range of 5
     * becomes 12; the target is left as it is and gets captured in flight.
     */
    public void setup(LivingEntity owner, Vec3 direction, float damage, float maxDistance) {
        Vec3 dir = direction.m_82541_();
        f_19804_.m_135381_(OWNER_UUID, Optional.of(owner.m_20148_()));
        f_19804_.m_135381_(DIR_X, (float) dir.f_82479_);
        f_19804_.m_135381_(DIR_Y, (float) dir.f_82480_);
        f_19804_.m_135381_(DIR_Z, (float) dir.f_82481_);
        f_19804_.m_135381_(DAMAGE, damage);
        f_19804_.m_135381_(MAX_DISTANCE, Math.max(12.0F, maxDistance));
        f_19804_.m_135381_(TRAVELED, 0.0F);
        f_19804_.m_135381_(MELEE_LAUNCH, false);
    }

    /**
     * The target is assigned up front, so carrying starts on the first tick without any capture
     * sweep. The vertical component is clamped to at least -0.15 after normalizing (a swing with y
     * = -0.6 flies with y = -0.15), and getTravelDirection renormalizes it later. The minimum
     * range here is 6.
     */
    public void setupMeleeLaunch(LivingEntity owner, LivingEntity target, Vec3 direction, float damage, float maxDistance) {
        Vec3 dir = direction.m_82541_();
        f_19804_.m_135381_(OWNER_UUID, Optional.of(owner.m_20148_()));
        f_19804_.m_135381_(TARGET_UUID, Optional.of(target.m_20148_()));
        f_19804_.m_135381_(DIR_X, (float) dir.f_82479_);
        f_19804_.m_135381_(DIR_Y, (float) Math.max(-0.15, dir.f_82480_));
        f_19804_.m_135381_(DIR_Z, (float) dir.f_82481_);
        f_19804_.m_135381_(DAMAGE, damage);
        f_19804_.m_135381_(MAX_DISTANCE, Math.max(6.0F, maxDistance));
        f_19804_.m_135381_(TRAVELED, 0.0F);
        f_19804_.m_135381_(MELEE_LAUNCH, true);
    }

    @Override
    protected void m_8097_() {
        // Defaults used until setup, setupMeleeLaunch or a loaded tag overwrite them; the +Z
        // heading keeps getTravelDirection well defined.
        f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        f_19804_.m_135372_(TARGET_UUID, Optional.empty());
        f_19804_.m_135372_(DIR_X, 0.0F);
        f_19804_.m_135372_(DIR_Y, 0.0F);
        f_19804_.m_135372_(DIR_Z, 1.0F);
        f_19804_.m_135372_(DAMAGE, 36.0F);
        f_19804_.m_135372_(MAX_DISTANCE, 42.0F);
        f_19804_.m_135372_(TRAVELED, 0.0F);
        f_19804_.m_135372_(MELEE_LAUNCH, false);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_20242_(true);
        f_19794_ = true;
        // Clients stop here, so movement, capture, damage and detonation happen only on the server
        // and reach clients through position updates and synced data.
        if (m_9236_().f_46443_) {
            return;
        }

        // A projectile holding a target UUID moves at 1.0 per tick, otherwise 1.05. TRAVELED grows
        // by the same amount, so a 42-block range runs out after 40 ticks while free (42 / 1.05)
        // and after 42 ticks while carrying.
        double speed = hasTarget() ? 1.0 : 1.05;
        Vec3 start = m_20182_();
        Vec3 travel = getTravelDirection().m_82490_(speed);
        Vec3 end = start.m_82549_(travel);
        // Ray-traces the step from start to end against block colliders, ignoring fluids, and
        // detonates at the hit point before moving, so a single step never passes through a block.
        BlockHitResult hit = m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            detonate(hit.m_82450_());
            return;
        }

        m_6034_(end.f_82479_, end.f_82480_, end.f_82481_);
        f_19804_.m_135381_(TRAVELED, f_19804_.m_135370_(TRAVELED) + (float) speed);

        // A null result covers both "never captured" and "captured target died or can't be found",
        // so in the second case the projectile can grab someone new.
        LivingEntity target = getTargetEntity();
        if (target == null) {
            captureTarget(start, end, travel);
        } else {
            carryTarget(target, travel);
        }

        // With a melee launch and a 6-block range at speed 1.0, TRAVELED reaches 6 on the sixth
        // tick, well before the 30-tick age cap.
        if (f_19804_.m_135370_(TRAVELED) >= f_19804_.m_135370_(MAX_DISTANCE) || f_19797_ > (isMeleeLaunch() ? 30 : 100)) {
            detonate(m_20182_());
        }
    }

    /**
     * The swept box spans this tick's whole step, widened by 1.15 on every side. Only the first
     * eligible entity in the returned order is captured, and the owner and dead entities are
     * skipped. The capture sound plays at the victim's position.
     */
    private void captureTarget(Vec3 start, Vec3 end, Vec3 travel) {
        Entity owner = getOwner();
        AABB hitBox = new AABB(start, end).m_82400_(1.15);
        for (LivingEntity living : m_9236_().m_45976_(LivingEntity.class, hitBox)) {
            if (living == owner || !living.m_6084_()) {
                continue;
            }
            f_19804_.m_135381_(TARGET_UUID, Optional.of(living.m_20148_()));
            m_9236_().m_5594_(null, living.m_20183_(), SoundEvents.f_12514_, SoundSource.PLAYERS, 1.0F, 1.45F);
            carryTarget(living, travel);
            return;
        }
    }

    private void carryTarget(LivingEntity target, Vec3 travel) {
        // Hold the captured target just behind and below the projectile
        Vec3 next = isMeleeLaunch()
                ? m_20182_().m_82546_(getTravelDirection().m_82490_(0.22)).m_82520_(0.0, -target.m_20206_() * 0.36, 0.0)
                : m_20182_().m_82546_(getTravelDirection().m_82490_(0.18)).m_82520_(0.0, -target.m_20206_() * 0.4, 0.0);
        // The target is only moved when it has drifted more than 0.08 from the hold point. Players
        // are moved through their connection, which keeps their current yaw and pitch; other
        // entities are set directly. For a 1.8-tall target on a normal launch, the hold point is
        // 0.18 behind and 0.72 below the projectile.
        if (target.m_20182_().m_82554_(next) > 0.08) {
            if (target instanceof ServerPlayer player) {
                player.f_8906_.m_9774_(next.f_82479_, next.f_82480_, next.f_82481_, player.m_146908_(), player.m_146909_());
            } else {
                target.m_6021_(next.f_82479_, next.f_82480_, next.f_82481_);
            }
        }
        target.m_20242_(true);
        // Renewed every carried tick, so it lapses a tick after the projectile stops carrying it.
        target.getPersistentData().m_128356_(ShinobiPlayerEvents.HELD_NO_GRAVITY_UNTIL, m_9236_().m_46467_() + 1);
        // Giving the target the projectile's own step as motion keeps it moving in step between
        // repositionings.
        target.m_20256_(travel);
        target.f_19864_ = true;
        target.f_19789_ = 0.0F;
        // Damage applies every 12 ticks of the projectile's age, at 3.5 % of DAMAGE: with the
        // default 36 that is 1.26 per hit. It is credited to the owner, or to the projectile
        // itself when no owner resolves.
        if (f_19797_ % 12 == 0) {
            Entity owner = getOwner();
            target.m_6469_(m_269291_().m_269104_(this, owner == null ? this : owner), f_19804_.m_135370_(DAMAGE) * 0.035F);
        }
    }

    /**
     * The blast happens only when the owner resolves to a ServerPlayer in a ServerLevel. Otherwise
     * the entity is just removed. Either way a carried target gets its gravity back. The target
     * gets 0.85 along the heading plus 0.28 upward, added to its current motion.
     */
    private void detonate(Vec3 center) {
        if (m_9236_() instanceof ServerLevel serverLevel && getOwner() instanceof ServerPlayer owner) {
            LivingEntity target = getTargetEntity();
            if (target != null) {
                // The push is applied before the blast call and is added to whatever motion the
                // target already has.
                Vec3 launch = getTravelDirection().m_82490_(0.85).m_82520_(0.0, 0.28, 0.0);
                target.m_20256_(target.m_20184_().m_82549_(launch));
                target.f_19864_ = true;
                target.f_19789_ = 0.0F;
            }
            RasenshurikenItem.detonateRasenshuriken(serverLevel, owner, center, f_19804_.m_135370_(DAMAGE));
        }
        // The target is looked up again after the blast, and only a target that is still alive and
        // found gets its gravity flag and persistent hold key cleared here.
        LivingEntity carried = getTargetEntity();
        if (carried != null) {
            carried.m_20242_(false);
            carried.getPersistentData().m_128473_(ShinobiPlayerEvents.HELD_NO_GRAVITY_UNTIL);
        }
        m_146870_();
    }

    /**
     * The owner is resolved only through the level's UUID lookup, with no nearby-entity scan like
     * getTargetEntity's, so it is null whenever that lookup finds nothing.
     */
    public Entity getOwner() {
        Optional<UUID> uuid = f_19804_.m_135370_(OWNER_UUID);
        return uuid.map(value -> m_9236_().m_46003_(value)).orElse(null);
    }

    public LivingEntity getTargetEntity() {
        Optional<UUID> uuid = f_19804_.m_135370_(TARGET_UUID);
        if (uuid.isEmpty()) {
            return null;
        }
        Entity entity = m_9236_().m_46003_(uuid.get());
        if (entity == null) {
            // Non-player targets are searched for near the projectile
            for (Entity candidate : m_9236_().m_45933_(this, m_20191_().m_82400_(8.0))) {
                if (candidate.m_20148_().equals(uuid.get())) {
                    entity = candidate;
                    break;
                }
            }
        }
        // Returns null for a dead entity while TARGET_UUID stays set, so hasTarget can be true
        // even when this returns null.
        return entity instanceof LivingEntity living && living.m_6084_() ? living : null;
    }

    public boolean hasTarget() {
        // Checks only whether a UUID is stored, not whether it still resolves to an entity; tick
        // uses this to choose the speed.
        return f_19804_.m_135370_(TARGET_UUID).isPresent();
    }

    public boolean isMeleeLaunch() {
        return f_19804_.m_135370_(MELEE_LAUNCH);
    }

    public Vec3 getTravelDirection() {
        Vec3 dir = new Vec3(f_19804_.m_135370_(DIR_X), f_19804_.m_135370_(DIR_Y), f_19804_.m_135370_(DIR_Z));
        // A heading whose squared length is under 0.001, such as (0,0,0), falls back to +Z instead
        // of normalizing a near-zero vector.
        return dir.m_82556_() < 0.001 ? new Vec3(0.0, 0.0, 1.0) : dir.m_82541_();
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // UUID keys are optional: when one is absent, the value already set, by default empty,
        // stays in place.
        if (tag.m_128403_("Owner")) {
            f_19804_.m_135381_(OWNER_UUID, Optional.of(tag.m_128342_("Owner")));
        }
        if (tag.m_128403_("Target")) {
            f_19804_.m_135381_(TARGET_UUID, Optional.of(tag.m_128342_("Target")));
        }
        f_19804_.m_135381_(DIR_X, tag.m_128457_("DirX"));
        f_19804_.m_135381_(DIR_Y, tag.m_128457_("DirY"));
        f_19804_.m_135381_(DIR_Z, tag.m_128457_("DirZ"));
        f_19804_.m_135381_(DAMAGE, tag.m_128457_("Damage"));
        f_19804_.m_135381_(MAX_DISTANCE, tag.m_128457_("MaxDistance"));
        f_19804_.m_135381_(TRAVELED, tag.m_128457_("Traveled"));
        f_19804_.m_135381_(MELEE_LAUNCH, tag.m_128471_("MeleeLaunch"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Writes the same key names that the read method expects, and writes the UUIDs only when
        // they are present.
        f_19804_.m_135370_(OWNER_UUID).ifPresent(uuid -> tag.m_128362_("Owner", uuid));
        f_19804_.m_135370_(TARGET_UUID).ifPresent(uuid -> tag.m_128362_("Target", uuid));
        tag.m_128350_("DirX", f_19804_.m_135370_(DIR_X));
        tag.m_128350_("DirY", f_19804_.m_135370_(DIR_Y));
        tag.m_128350_("DirZ", f_19804_.m_135370_(DIR_Z));
        tag.m_128350_("Damage", f_19804_.m_135370_(DAMAGE));
        tag.m_128350_("MaxDistance", f_19804_.m_135370_(MAX_DISTANCE));
        tag.m_128350_("Traveled", f_19804_.m_135370_(TRAVELED));
        tag.m_128379_("MeleeLaunch", f_19804_.m_135370_(MELEE_LAUNCH));
    }
}
