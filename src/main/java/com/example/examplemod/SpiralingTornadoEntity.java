/*
 * Drives a projectile entity whose settings (owner, direction, scale, damage, lifetime, range,
 * start point and captured target) all live in synced data keys, so setup, ticking and saving all
 * read and write the same store. setup must be called after construction to set the owner and
 * clamped values, and the first placement records the start point used for the range check. Each
 * tick where f_46443_ is false, it either holds an already captured living entity in an orbit, or
 * steps forward and grabs the first living non-owner entity in a box sized from SCALE. It ends
 * when its range, lifetime or hold time runs out.
 */
package com.example.examplemod;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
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

public class SpiralingTornadoEntity extends Entity {

    /**
     * UUIDs are stored rather than entity references, so the owner and target are looked up again
     * on every use and can be written to the save tag.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID =
            SynchedEntityData.m_135353_(SpiralingTornadoEntity.class, EntityDataSerializers.f_135041_);

    /**
     * Empty while the tornado travels; captureFirstTarget sets it, and the tick clears it whenever
     * the lookup fails or the entity is no longer m_6084_.
     */
    private static final EntityDataAccessor<Optional<UUID>> CAPTURED_UUID =
            SynchedEntityData.m_135353_(SpiralingTornadoEntity.class, EntityDataSerializers.f_135041_);

    /**
     * Direction components are read back by getTravelDirection; the defaults 0, 0, 1 give the same
     * vector as its fallback.
     */
    private static final EntityDataAccessor<Float> DIR_X =
            SynchedEntityData.m_135353_(SpiralingTornadoEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Y =
            SynchedEntityData.m_135353_(SpiralingTornadoEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Z =
            SynchedEntityData.m_135353_(SpiralingTornadoEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Scale drives the capture box, the orbit size and the hold time; setup keeps it at 0.8 or
     * more.
     */
    private static final EntityDataAccessor<Float> SCALE =
            SynchedEntityData.m_135353_(SpiralingTornadoEntity.class, EntityDataSerializers.f_135029_);

    private static final EntityDataAccessor<Float> DAMAGE =
            SynchedEntityData.m_135353_(SpiralingTornadoEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Compared against f_19797_ on each tick where f_46443_ is false; the tornado ends on the
     * first tick where f_19797_ is greater.
     */
    private static final EntityDataAccessor<Integer> LIFE_TICKS =
            SynchedEntityData.m_135353_(SpiralingTornadoEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Start point, written by m_7678_ only while all three are still 0.0F, and measured against by
     * distanceFromStart.
     */
    private static final EntityDataAccessor<Float> START_X =
            SynchedEntityData.m_135353_(SpiralingTornadoEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> START_Y =
            SynchedEntityData.m_135353_(SpiralingTornadoEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> START_Z =
            SynchedEntityData.m_135353_(SpiralingTornadoEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Distance from the start point at which a travelling tornado is removed; setup keeps it at
     * 8.0 or more.
     */
    private static final EntityDataAccessor<Float> MAX_RANGE =
            SynchedEntityData.m_135353_(SpiralingTornadoEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Value of f_19797_ when the current target was grabbed, so holdCapturedTarget can count how
     * long the hold has lasted.
     */
    private static final EntityDataAccessor<Integer> CAPTURE_START_TICK =
            SynchedEntityData.m_135353_(SpiralingTornadoEntity.class, EntityDataSerializers.f_135028_);

    /**
     * m_20242_(true) and f_19794_ are set here and again at the start of every tick.
     */
    public SpiralingTornadoEntity(EntityType<? extends SpiralingTornadoEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    /**
     * The owner must be non-null because its UUID is read directly. Each value is raised to a
     * floor, e.g. scale 0.5 becomes 0.8, lifeTicks 20 becomes 50 and maxRange 3 becomes 8, and
     * m_20256_ gets the same 0.34 step length that moveForward uses.
     */
    public void setup(LivingEntity owner, Vec3 direction, float scale, float damage, int lifeTicks, float maxRange) {
        Vec3 dir = direction.m_82541_();

        this.f_19804_.m_135381_(OWNER_UUID, Optional.of(owner.m_20148_()));
        this.f_19804_.m_135381_(DIR_X, (float) dir.f_82479_);
        this.f_19804_.m_135381_(DIR_Y, (float) dir.f_82480_);
        this.f_19804_.m_135381_(DIR_Z, (float) dir.f_82481_);
        this.f_19804_.m_135381_(SCALE, Math.max(0.8F, scale));
        this.f_19804_.m_135381_(DAMAGE, Math.max(1.0F, damage));
        this.f_19804_.m_135381_(LIFE_TICKS, Math.max(50, lifeTicks));
        this.f_19804_.m_135381_(MAX_RANGE, Math.max(8.0F, maxRange));

        this.m_20256_(dir.m_82490_(0.34D));
    }

    /**
     * Starting values that apply before setup or loading; the defaults (damage 6, 600 ticks, range
     * 14) sit above setup's floors, and the start point begins at all zeros so the first m_7678_
     * call records it.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(CAPTURED_UUID, Optional.empty());
        this.f_19804_.m_135372_(DIR_X, 0.0F);
        this.f_19804_.m_135372_(DIR_Y, 0.0F);
        this.f_19804_.m_135372_(DIR_Z, 1.0F);
        this.f_19804_.m_135372_(SCALE, 1.0F);
        this.f_19804_.m_135372_(DAMAGE, 6.0F);
        this.f_19804_.m_135372_(LIFE_TICKS, 600);
        this.f_19804_.m_135372_(START_X, 0.0F);
        this.f_19804_.m_135372_(START_Y, 0.0F);
        this.f_19804_.m_135372_(START_Z, 0.0F);
        this.f_19804_.m_135372_(MAX_RANGE, 14.0F);
        this.f_19804_.m_135372_(CAPTURE_START_TICK, 0);
    }

    /**
     * All logic runs only when f_46443_ is false; a copy on the other side only carries the synced
     * values.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();

        this.m_20242_(true);
        this.f_19794_ = true;

        if (!this.m_9236_().f_46443_) {
            LivingEntity captured = this.getCapturedEntity();

            // A held target skips movement and the range check, so the tornado stays in place
            // while holding, and captureFirstTarget has already zeroed its m_20256_.
            if (captured != null && captured.m_6084_()) {
                this.holdCapturedTarget(captured);
            } else {
                // Clearing here drops a UUID whose entity can no longer be found or is no longer
                // m_6084_, so the tornado travels on and can capture again.
                this.f_19804_.m_135381_(CAPTURED_UUID, Optional.empty());
                this.moveForward();

                // Checked after moving and before capturing, so a step that crosses the range ends
                // the tornado without grabbing anything on that tick.
                if (this.distanceFromStart() >= this.getMaxRange()) {
                    this.m_146870_();
                    return;
                }

                this.captureFirstTarget();
            }

            // The lifetime applies in both branches; with LIFE_TICKS at 600 the tornado ends on
            // tick 601 even while holding a target.
            if (this.f_19797_ > this.getLifeTicks()) {
                this.m_146870_();
            }
        }
    }

    /**
     * Once any start coordinate is nonzero, later placements leave the start alone, and a start
     * restored by m_7378_ counts the same way.
     */
    @Override
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        super.m_7678_(x, y, z, yRot, xRot);

        // The first placement is remembered as the start point for the range check
        if (this.f_19804_.m_135370_(START_X) == 0.0F
                && this.f_19804_.m_135370_(START_Y) == 0.0F
                && this.f_19804_.m_135370_(START_Z) == 0.0F) {
            this.f_19804_.m_135381_(START_X, (float) x);
            this.f_19804_.m_135381_(START_Y, (float) y);
            this.f_19804_.m_135381_(START_Z, (float) z);
        }
    }

    /**
     * Each tick it adds 0.34 times getTravelDirection, so with range 14 the check trips on the
     * 42nd step (41 × 0.34 = 13.94, 42 × 0.34 = 14.28).
     */
    private void moveForward() {
        Vec3 next = this.m_20182_().m_82549_(this.getTravelDirection().m_82490_(0.34D));
        this.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
    }

    /**
     * The bounding box is grown by the tornado radius sideways and by 0.55 of its height
     * vertically; at scale 1 that is 2.6 and 4.235. The first entry in the level's returned order
     * that is not the owner and is m_6084_ is taken, so at most one entity is held at a time.
     */
    private void captureFirstTarget() {
        Entity owner = this.getOwner();
        double radius = this.getTornadoRadius();

        AABB box = this.m_20191_().m_82377_(
                radius,
                this.getTornadoHeight() * 0.55D,
                radius
        );

        for (LivingEntity target : this.m_9236_().m_45976_(LivingEntity.class, box)) {
            if (target == owner || !target.m_6084_()) {
                continue;
            }

            // Records who was grabbed and when, zeroes the tornado's own m_20256_, plays a sound,
            // and applies the first hold step on the same tick.
            this.f_19804_.m_135381_(CAPTURED_UUID, Optional.of(target.m_20148_()));
            this.f_19804_.m_135381_(CAPTURE_START_TICK, this.f_19797_);
            this.m_20256_(Vec3.f_82478_);

            this.m_9236_().m_5594_(
                    null,
                    this.m_20183_(),
                    SoundEvents.f_12519_,
                    SoundSource.PLAYERS,
                    1.25F,
                    0.82F
            );

            this.holdCapturedTarget(target);
            return;
        }
    }

    /**
     * A hold lasts 38 plus scale × 8 (truncated) ticks: scale 1 gives 46 and scale 2.5 gives 58.
     * After that, the target's m_20184_ gets 0.18 along the travel direction plus 0.12 upward
     * added to it, and the tornado is removed.
     */
    private void holdCapturedTarget(LivingEntity target) {
        int captureAge = this.f_19797_ - this.f_19804_.m_135370_(CAPTURE_START_TICK);
        int maxCaptureTicks = 38 + (int) (this.getTornadoScale() * 8.0F);

        if (captureAge > maxCaptureTicks) {
            target.m_20256_(target.m_20184_()
                    .m_82549_(this.getTravelDirection().m_82490_(0.18D))
                    .m_82520_(0.0D, 0.12D, 0.0D));
            target.f_19864_ = true;
            this.m_146870_();
            return;
        }

        // The orbit radius is 0.38 of the tornado radius but at least 0.65, which is 0.988 at
        // scale 1. The angle advances 0.42 per tick, about 15 ticks per turn, while the height
        // bobs by 0.45 at a rate 1.35 times faster around 0.44 of the tornado height.
        double height = this.getTornadoHeight();
        double radius = Math.max(0.65D, this.getTornadoRadius() * 0.38D);
        double angle = this.f_19797_ * 0.42D;

        Vec3 spin = new Vec3(
                Math.cos(angle) * radius,
                height * 0.44D + Math.sin(angle * 1.35D) * 0.45D,
                Math.sin(angle) * radius
        );

        Vec3 center = this.m_20182_().m_82520_(0.0D, 0.25D, 0.0D);
        Vec3 targetPos = center.m_82549_(spin);

        // Rather than being placed on the orbit point, the target gets an m_20256_ of 58% of the
        // gap to it each tick, so it is pulled most of the way there; f_19789_ is reset to 0 on
        // every held tick.
        Vec3 correction = targetPos.m_82546_(target.m_20182_()).m_82490_(0.58D);
        target.m_20256_(correction);
        target.f_19864_ = true;
        target.f_19789_ = 0.0F;

        // The effects are reapplied every tick with short durations of 30 and 12 ticks, so they
        // outlast the hold only briefly.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 4, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 30, 1, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 12, 0, false, false));

        // Damage lands on ticks where f_19797_ is a multiple of 14, which gives 3 or 4 hits over a
        // 46-tick hold; when no owner is found, the tornado itself is passed as the second source
        // argument.
        if (this.f_19797_ % 14 == 0) {
            Entity owner = this.getOwner();
            target.m_6469_(
                    this.m_269291_().m_269104_(this, owner == null ? this : owner),
                    this.getDamage()
            );

            this.m_9236_().m_5594_(
                    null,
                    target.m_20183_(),
                    SoundEvents.f_12317_,
                    SoundSource.PLAYERS,
                    0.55F,
                    1.9F
            );
        }
    }

    /**
     * Returns null when no UUID is stored or m_46003_ finds nothing; with a null owner, the owner
     * comparison in captureFirstTarget excludes nobody.
     */
    public Entity getOwner() {
        Optional<UUID> ownerUuid = this.f_19804_.m_135370_(OWNER_UUID);
        return ownerUuid.map(uuid -> this.m_9236_().m_46003_(uuid)).orElse(null);
    }

    /**
     * When m_46003_ finds nothing and f_46443_ is false, it falls back to scanning entities within
     * 16 of the box for a matching UUID; any result that is not a LivingEntity becomes null.
     */
    public LivingEntity getCapturedEntity() {
        Optional<UUID> capturedUuid = this.f_19804_.m_135370_(CAPTURED_UUID);

        if (capturedUuid.isEmpty()) {
            return null;
        }

        Entity entity = this.m_9236_().m_46003_(capturedUuid.get());

        if (entity == null && !this.m_9236_().f_46443_) {
            for (Entity candidate : this.m_9236_().m_45933_(this, this.m_20191_().m_82400_(16.0D))) {
                if (candidate.m_20148_().equals(capturedUuid.get())) {
                    entity = candidate;
                    break;
                }
            }
        }

        return entity instanceof LivingEntity living ? living : null;
    }

    /**
     * Falls back to (0, 0, 1) when m_82556_ of the stored vector is under 0.001, so a zero
     * direction still moves the tornado.
     */
    public Vec3 getTravelDirection() {
        Vec3 direction = new Vec3(
                this.f_19804_.m_135370_(DIR_X),
                this.f_19804_.m_135370_(DIR_Y),
                this.f_19804_.m_135370_(DIR_Z)
        );

        if (direction.m_82556_() < 0.001D) {
            return new Vec3(0.0D, 0.0D, 1.0D);
        }

        return direction.m_82541_();
    }

    public float getTornadoScale() {
        return this.f_19804_.m_135370_(SCALE);
    }

    public float getDamage() {
        return this.f_19804_.m_135370_(DAMAGE);
    }

    public int getLifeTicks() {
        return this.f_19804_.m_135370_(LIFE_TICKS);
    }

    public float getMaxRange() {
        return this.f_19804_.m_135370_(MAX_RANGE);
    }

    private double distanceFromStart() {
        Vec3 start = new Vec3(
                this.f_19804_.m_135370_(START_X),
                this.f_19804_.m_135370_(START_Y),
                this.f_19804_.m_135370_(START_Z)
        );

        return this.m_20182_().m_82554_(start);
    }

    /**
     * The radius grows by 0.95 per scale unit from 1.65: scale 0.8 gives 2.41 and scale 2 gives
     * 3.55.
     */
    public double getTornadoRadius() {
        return 1.65D + this.getTornadoScale() * 0.95D;
    }

    /**
     * The height grows by 2.2 per scale unit from 5.5, so scale 1 gives 7.7.
     */
    public double getTornadoHeight() {
        return 5.5D + this.getTornadoScale() * 2.2D;
    }

    /**
     * Reads the same keys that m_7380_ writes, with the values going in without setup's floors;
     * restoring TickCount keeps the lifetime and hold-age comparisons in line with the saved
     * f_19797_.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            this.f_19804_.m_135381_(OWNER_UUID, Optional.of(tag.m_128342_("Owner")));
        }

        if (tag.m_128403_("Captured")) {
            this.f_19804_.m_135381_(CAPTURED_UUID, Optional.of(tag.m_128342_("Captured")));
        }

        this.f_19804_.m_135381_(DIR_X, tag.m_128457_("DirX"));
        this.f_19804_.m_135381_(DIR_Y, tag.m_128457_("DirY"));
        this.f_19804_.m_135381_(DIR_Z, tag.m_128457_("DirZ"));
        this.f_19804_.m_135381_(SCALE, tag.m_128457_("Scale"));
        this.f_19804_.m_135381_(DAMAGE, tag.m_128457_("Damage"));
        this.f_19804_.m_135381_(LIFE_TICKS, tag.m_128451_("LifeTicks"));
        this.f_19804_.m_135381_(START_X, tag.m_128457_("StartX"));
        this.f_19804_.m_135381_(START_Y, tag.m_128457_("StartY"));
        this.f_19804_.m_135381_(START_Z, tag.m_128457_("StartZ"));
        this.f_19804_.m_135381_(MAX_RANGE, tag.m_128457_("MaxRange"));
        this.f_19804_.m_135381_(CAPTURE_START_TICK, tag.m_128451_("CaptureStartTick"));
        this.f_19797_ = tag.m_128451_("TickCount");
    }

    /**
     * The owner and captured UUIDs are written only when present, which is why the reader checks
     * m_128403_ before each one.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        this.f_19804_.m_135370_(OWNER_UUID).ifPresent(uuid -> tag.m_128362_("Owner", uuid));
        this.f_19804_.m_135370_(CAPTURED_UUID).ifPresent(uuid -> tag.m_128362_("Captured", uuid));

        tag.m_128350_("DirX", this.f_19804_.m_135370_(DIR_X));
        tag.m_128350_("DirY", this.f_19804_.m_135370_(DIR_Y));
        tag.m_128350_("DirZ", this.f_19804_.m_135370_(DIR_Z));
        tag.m_128350_("Scale", this.getTornadoScale());
        tag.m_128350_("Damage", this.getDamage());
        tag.m_128405_("LifeTicks", this.getLifeTicks());
        tag.m_128350_("StartX", this.f_19804_.m_135370_(START_X));
        tag.m_128350_("StartY", this.f_19804_.m_135370_(START_Y));
        tag.m_128350_("StartZ", this.f_19804_.m_135370_(START_Z));
        tag.m_128350_("MaxRange", this.getMaxRange());
        tag.m_128405_("CaptureStartTick", this.f_19804_.m_135370_(CAPTURE_START_TICK));
        tag.m_128405_("TickCount", this.f_19797_);
    }
}
