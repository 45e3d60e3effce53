/*
 * Defines a projectile with two phases keyed on `f_19797_`. Up to `CHARGE_TICKS` it holds zero
 * motion, and the server raises it above the ground at a fixed anchor column while emitting charge
 * particles. After that, each tick it moves along a direction that homes on a stored living target
 * when one resolves. Otherwise the direction sags further downward each tick. On the server it
 * explodes and removes itself on striking its first entity, when the collision flags `f_19862_` or
 * `f_19863_` are set, or past `MAX_LIFE`. An explosion carves a sphere of blocks before a
 * TNT-style blast.
 */
package com.example.examplemod;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class WaterDragonEntity extends Entity {
    public static final int CHARGE_TICKS = 40;
    /**
     * This counts from the same counter as the charge, so flight spans counter values 41 through
     * 126. Removal on lifetime happens at 126, which is flight tick 86.
     */
    private static final int MAX_LIFE = 125;

    private static final EntityDataAccessor<Float> DIR_X = SynchedEntityData.m_135353_(WaterDragonEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Y = SynchedEntityData.m_135353_(WaterDragonEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Z = SynchedEntityData.m_135353_(WaterDragonEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> POWER = SynchedEntityData.m_135353_(WaterDragonEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Optional<UUID>> OWNER = SynchedEntityData.m_135353_(WaterDragonEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Optional<UUID>> TARGET = SynchedEntityData.m_135353_(WaterDragonEntity.class, EntityDataSerializers.f_135041_);

    /**
     * Entity ids already struck. `hitTargets` returns right after its first hit, so one call adds
     * at most one id.
     */
    private final Set<Integer> hitEntities = new HashSet<>();
    /**
     * `Vec3.f_82478_` serves as the not-yet-captured marker, and `updateChargingAnchor` replaces
     * it with the current position.
     */
    private Vec3 anchorPosition = Vec3.f_82478_;
    /**
     * A plain field rather than a synched slot, so only the side that ran `setup` or loaded the
     * tag holds the set value.
     */
    private float damage = 8.0F;

    public WaterDragonEntity(EntityType<? extends WaterDragonEntity> entityType, Level level) {
        super(entityType, level);
        this.m_20242_(true);
    }

    /**
     * When `direction`'s `m_82556_()` is below 0.0001, the owner's `m_20154_()` is used instead.
     * Power is clamped to the range 0.6 to 5, so 7 becomes 5 and 0.2 becomes 0.6. Damage is stored
     * unclamped.
     */
    public void setup(Player owner, Vec3 direction, float damage, float power) {
        Vec3 normalized = direction.m_82556_() < 0.0001 ? owner.m_20154_().m_82541_() : direction.m_82541_();
        setTravelDirection(normalized);
        this.f_19804_.m_135381_(POWER, Math.max(0.6F, Math.min(5.0F, power)));
        this.f_19804_.m_135381_(OWNER, Optional.of(owner.m_20148_()));
        this.damage = damage;
    }

    /**
     * Delegates to the untargeted setup, then records the target UUID that `getLaunchDirection`
     * homes toward.
     */
    public void setup(Player owner, LivingEntity target, Vec3 direction, float damage, float power) {
        setup(owner, direction, damage, power);
        this.f_19804_.m_135381_(TARGET, Optional.of(target.m_20148_()));
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DIR_X, 0.0F);
        this.f_19804_.m_135372_(DIR_Y, 0.0F);
        this.f_19804_.m_135372_(DIR_Z, 1.0F);
        this.f_19804_.m_135372_(POWER, 1.0F);
        this.f_19804_.m_135372_(OWNER, Optional.empty());
        this.f_19804_.m_135372_(TARGET, Optional.empty());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        float power = getPower();

        // Hovers in place and rises while charging, then launches.
        if (this.f_19797_ <= CHARGE_TICKS) {
            // With motion zeroed, position during the charge comes only from
            // `updateChargingAnchor`, which returns early unless the level is a `ServerLevel`.
            this.m_20256_(Vec3.f_82478_);
            updateChargingAnchor(power);
            if (this.m_9236_() instanceof ServerLevel server && this.f_19797_ % 3 == 0) {
                spawnChargingParticles(server, power);
            }
            return;
        }

        // The first flight tick has `flightTicks` = 1.
        int flightTicks = this.f_19797_ - CHARGE_TICKS;
        // Only a `ServerLevel` can resolve the target, so the client always uses the sagging path.
        // Homing changes still reach the client, because `setTravelDirection` writes the synched
        // `DIR` slots.
        Vec3 direction = this.m_9236_() instanceof ServerLevel server
            ? getLaunchDirection(server, flightTicks)
            : getTravelDirection().m_82520_(0.0, -0.16 - flightTicks * 0.005, 0.0).m_82541_();
        // For example, power 1 gives 1.17 per tick, power 5 gives 1.65, and the minimum power 0.6
        // gives 1.122.
        double speed = 1.05 + power * 0.12;
        this.m_20256_(direction.m_82490_(speed));
        // The move happens before the server checks below, so the collision flags they test
        // reflect this tick's move.
        this.m_6478_(MoverType.SELF, this.m_20184_());

        if (this.m_9236_() instanceof ServerLevel server) {
            spawnFlightParticles(server, power);
            hitTargets(server, direction, power);
            if (this.f_19862_ || this.f_19863_ || this.f_19797_ > MAX_LIFE) {
                explode(server, power, true);
                this.m_146870_();
            }
        }
    }

    /**
     * The anchor x and z are fixed once captured, and only y changes. The height is recomputed
     * from the `MOTION_BLOCKING_NO_LEAVES` heightmap every tick, so leaves are ignored and terrain
     * changes under the anchor shift it.
     */
    private void updateChargingAnchor(float power) {
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        if (anchorPosition.equals(Vec3.f_82478_)) {
            anchorPosition = this.m_20182_();
        }
        // The rise fraction grows linearly to 1 at tick 40 and stays capped there.
        double rise = Math.min(1.0, this.f_19797_ / (double) CHARGE_TICKS);
        double groundY = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.m_274446_(anchorPosition)).m_123342_();
        // With power 1, tick 20 puts it 0.1 + 0.5 × 3.28 = 1.74 above `groundY`, and tick 40 or
        // later puts it 3.38 above.
        this.m_6034_(anchorPosition.f_82479_, groundY + 0.1 + rise * (3.0 + power * 0.28), anchorPosition.f_82481_);
    }

    /**
     * Aims at a point 0.55 of the target's `m_20206_()` above its `m_20182_()`. The aim is saved
     * with `setTravelDirection`, so if the target is later lost the sag path continues from the
     * last aim. It falls back when there is no living target, the target fails `m_6084_`, or the
     * offset's `m_82556_()` is at most 0.0001.
     */
    private Vec3 getLaunchDirection(ServerLevel level, int flightTicks) {
        LivingEntity target = getTargetEntity(level);
        if (target != null && target.m_6084_()) {
            Vec3 targetPos = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.55, 0.0);
            Vec3 toTarget = targetPos.m_82546_(this.m_20182_());
            if (toTarget.m_82556_() > 0.0001) {
                Vec3 direction = toTarget.m_82541_();
                setTravelDirection(direction);
                return direction;
            }
        }
        return getTravelDirection().m_82520_(0.0, -0.16 - flightTicks * 0.005, 0.0).m_82541_();
    }

    /**
     * Uses the dragon's own box grown by 2.8 + power × 0.9, which is 3.7 at power 1 and 7.3 at
     * power 5. The first eligible entity ends the dragon: it is damaged and pushed, then the
     * dragon explodes and is removed, and the method returns.
     */
    private void hitTargets(ServerLevel level, Vec3 direction, float power) {
        Entity owner = getOwnerEntity(level);
        double radius = 2.8 + power * 0.9;
        AABB hitbox = this.m_20191_().m_82400_(radius);
        for (LivingEntity target : level.m_45976_(LivingEntity.class, hitbox)) {
            if (target == owner || hitEntities.contains(target.m_19879_())) {
                continue;
            }
            hitEntities.add(target.m_19879_());
            // With no resolvable owner, the dragon itself is used in the owner position of the
            // damage source.
            target.m_6469_(level.m_269111_().m_269104_(this, owner == null ? this : owner), damage);
            // The push is added to the target's existing motion: direction × (0.8 + power × 0.18)
            // plus 0.25 upward. At power 1 that is 0.98 along the flight direction.
            target.m_20256_(target.m_20184_().m_82549_(direction.m_82490_(0.80 + power * 0.18)).m_82520_(0.0, 0.25, 0.0));
            target.f_19864_ = true;
            explode(level, power, true);
            this.m_146870_();
            return;
        }
    }

    /**
     * At power 1 the three bursts use counts 89, 32 and 21, with a spread radius of 2.55.
     */
    private void spawnChargingParticles(ServerLevel level, float power) {
        double radius = 1.8 + power * 0.75;
        level.m_8767_(ParticleTypes.f_123769_, this.m_20185_(), this.m_20186_() + 0.8, this.m_20189_(), (int) (55 + power * 34), radius, 0.75 + power * 0.12, radius, 0.08);
        level.m_8767_(ParticleTypes.f_123772_, this.m_20185_(), this.m_20186_() + 0.8, this.m_20189_(), (int) (18 + power * 14), radius * 0.7, 0.5 + power * 0.08, radius * 0.7, 0.03);
        level.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(), (int) (12 + power * 9), radius * 0.55, 0.18, radius * 0.55, 0.02);
        // This method only runs on ticks divisible by 3, so the sound plays only on ticks
        // divisible by both 3 and 10, which means every 30.
        if (this.f_19797_ % 10 == 0) {
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_11776_, SoundSource.PLAYERS, 1.0F, 1.2F);
        }
    }

    /**
     * Called on every server flight tick, with the cloud radius 1.45 + power × 0.62.
     */
    private void spawnFlightParticles(ServerLevel level, float power) {
        double radius = 1.45 + power * 0.62;
        level.m_8767_(ParticleTypes.f_123769_, this.m_20185_(), this.m_20186_() + 0.4, this.m_20189_(), (int) (70 + power * 42), radius, radius * 0.58, radius, 0.15);
        level.m_8767_(ParticleTypes.f_123795_, this.m_20185_(), this.m_20186_() + 0.4, this.m_20189_(), (int) (24 + power * 18), radius * 0.7, radius * 0.35, radius * 0.7, 0.06);
    }

    /**
     * Carving runs before the blast. The carve radius is min(4, 1 + (int)(power × 0.8)): power 1
     * gives 1, power 2.5 gives 3, and power 5 gives 5, capped to 4. The strength min(4.5, 2 +
     * power × 0.55) is capped at power 5, where it would be 4.75. Particles use radius 3 + power ×
     * 1.2.
     */
    private void explode(ServerLevel level, float power, boolean breakBlocks) {
        double radius = 3.0 + power * 1.2;
        if (breakBlocks) {
            carveImpactHole(level, Math.min(4, 1 + (int) (power * 0.8F)));
            level.m_254849_(this, this.m_20185_(), this.m_20186_(), this.m_20189_(), Math.min(4.5F, 2.0F + power * 0.55F), Level.ExplosionInteraction.TNT);
        }
        level.m_8767_(ParticleTypes.f_123769_, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), (int) (300 + power * 145), radius, radius * 0.7, radius, 0.35);
        level.m_8767_(ParticleTypes.f_123772_, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), (int) (110 + power * 62), radius * 0.8, radius * 0.45, radius * 0.8, 0.10);
        level.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_() + 0.45, this.m_20189_(), (int) (45 + power * 34), radius * 0.6, 0.45, radius * 0.6, 0.04);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12278_, SoundSource.PLAYERS, 1.8F, 0.75F);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.55F, 1.6F);
    }

    /**
     * Visits the cube of offsets around the current block and keeps only those with x² + y² + z² ≤
     * radius². Radius 1 gives 7 positions (the centre and its 6 face neighbours), and radius 2
     * gives 33.
     */
    private void carveImpactHole(ServerLevel level, int radius) {
        BlockPos center = this.m_20183_();
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    if (x * x + y * y + z * z > radius * radius) {
                        continue;
                    }
                    BlockPos pos = center.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    // Skips states for which `m_60795_` is true and states whose `m_60800_` value
                    // is negative. Every other state is passed to `m_46961_` with false.
                    if (!state.m_60795_() && !(state.m_60800_(level, pos) < 0.0F)) {
                        level.m_46961_(pos, false);
                    }
                }
            }
        }
    }

    public Vec3 getTravelDirection() {
        Vec3 direction = new Vec3(this.f_19804_.m_135370_(DIR_X), this.f_19804_.m_135370_(DIR_Y), this.f_19804_.m_135370_(DIR_Z));
        // The fallback threshold here is 0.0001, while `VacuumSphereEntity` uses 0.001.
        return direction.m_82556_() < 0.0001 ? new Vec3(0.0, 0.0, 1.0) : direction.m_82541_();
    }

    private void setTravelDirection(Vec3 direction) {
        // The same zero fallback is applied before storing, so the slots always hold the vector
        // `getTravelDirection` will return.
        Vec3 normalized = direction.m_82556_() < 0.0001 ? new Vec3(0.0, 0.0, 1.0) : direction.m_82541_();
        this.f_19804_.m_135381_(DIR_X, (float) normalized.f_82479_);
        this.f_19804_.m_135381_(DIR_Y, (float) normalized.f_82480_);
        this.f_19804_.m_135381_(DIR_Z, (float) normalized.f_82481_);
    }

    public float getPower() {
        return this.f_19804_.m_135370_(POWER);
    }

    public Entity getOwnerEntity(ServerLevel level) {
        Optional<UUID> ownerId = this.f_19804_.m_135370_(OWNER);
        // Null when no owner UUID is stored or `m_8791_` finds nothing for it.
        return ownerId.map(level::m_8791_).orElse(null);
    }

    private LivingEntity getTargetEntity(ServerLevel level) {
        Entity entity = this.f_19804_.m_135370_(TARGET).map(level::m_8791_).orElse(null);
        // Also null when the UUID resolves to something that is not a `LivingEntity`, which sends
        // `getLaunchDirection` down its sag fallback.
        return entity instanceof LivingEntity living ? living : null;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A saved anchor equal to `f_82478_` still counts as unset, so the next charging tick
        // captures the position again. Power is loaded without the `setup` clamp.
        anchorPosition = new Vec3(tag.m_128459_("AnchorX"), tag.m_128459_("AnchorY"), tag.m_128459_("AnchorZ"));
        this.f_19804_.m_135381_(DIR_X, tag.m_128457_("DirX"));
        this.f_19804_.m_135381_(DIR_Y, tag.m_128457_("DirY"));
        this.f_19804_.m_135381_(DIR_Z, tag.m_128457_("DirZ"));
        this.f_19804_.m_135381_(POWER, tag.m_128457_("Power"));
        damage = tag.m_128457_("Damage");
        if (tag.m_128403_("Owner")) {
            this.f_19804_.m_135381_(OWNER, Optional.of(tag.m_128342_("Owner")));
        }
        if (tag.m_128403_("Target")) {
            this.f_19804_.m_135381_(TARGET, Optional.of(tag.m_128342_("Target")));
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The anchor is written even while it still holds the unset marker, and reloading that
        // marker keeps the capture behaviour.
        tag.m_128347_("AnchorX", anchorPosition.f_82479_);
        tag.m_128347_("AnchorY", anchorPosition.f_82480_);
        tag.m_128347_("AnchorZ", anchorPosition.f_82481_);
        tag.m_128350_("DirX", this.f_19804_.m_135370_(DIR_X));
        tag.m_128350_("DirY", this.f_19804_.m_135370_(DIR_Y));
        tag.m_128350_("DirZ", this.f_19804_.m_135370_(DIR_Z));
        tag.m_128350_("Power", this.f_19804_.m_135370_(POWER));
        tag.m_128350_("Damage", damage);
        this.f_19804_.m_135370_(OWNER).ifPresent(uuid -> tag.m_128362_("Owner", uuid));
        this.f_19804_.m_135370_(TARGET).ifPresent(uuid -> tag.m_128362_("Target", uuid));
    }
}
