package com.example.examplemod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class JutsuManager {

    private static final Map<UUID, WaterSeveringWaveState> PENDING_WATER_SEVERING_WAVES = new HashMap<>();
    private static final Map<UUID, TsunamiState> PENDING_TSUNAMIS = new HashMap<>();
    private static final Map<UUID, WaterSharkState> PENDING_WATER_SHARKS = new HashMap<>();

    private record WaterSeveringWaveState(
            long startTick,
            int startupTicks,
            int sprayTicks,
            float power,
            float damage,
            boolean breaksBlocks
    ) {}

    private static class TsunamiState {
        private final Vec3 center;
        private final long startTick;
        private final float power;
        private final float damage;
        /**
         * Kept in placement order. cleanupTsunami depends on this order.
         */
        private final List<PlacedBlockState> placedBlocks = new ArrayList<>();
        private int nextRadius;

        private TsunamiState(Vec3 center, long startTick, float power, float damage) {
            this.center = center;
            this.startTick = startTick;
            this.power = power;
            this.damage = damage;
            // The first ring is radius 2.
            this.nextRadius = 2;
        }
    }

    private static class WaterSharkState {
        private final UUID targetId;
        private final Vec3 spawn;
        private final long startTick;
        private final float power;
        private final float damage;
        private boolean impacted;

        private WaterSharkState(UUID targetId, Vec3 spawn, long startTick, float power, float damage) {
            this.targetId = targetId;
            this.spawn = spawn;
            this.startTick = startTick;
            this.power = power;
            this.damage = damage;
            this.impacted = false;
        }
    }

    private record PlacedBlockState(BlockPos pos, BlockState previousState) {}

    private static boolean useGreatForestBind(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;

        Vec3 start = player.m_20182_().m_82520_(0.0, 0.15, 0.0);
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 right = horizontalRight(look);

        spawnWoodCastBloom(level, player, 2.6);

        // Steps are 3.0, 5.4, ... 34.2, giving 14 centres of 7 roots each (98 bursts). The next
        // step, 36.6, is past the limit.
        for (double distance = 3.0; distance <= 36.0; distance += 2.4) {
            Vec3 center = start.m_82549_(look.m_82490_(distance));
            for (int side = -3; side <= 3; side++) {
                // Root spacing widens with distance: 1.02 at 3.0, and about 2.27 at 34.2.
                Vec3 root = center.m_82549_(right.m_82490_(side * (0.9 + distance * 0.04)));
                spawnRootBurst(level, root, 1.1 + Math.abs(side) * 0.1);
            }
        }

        for (LivingEntity target : getTargetsInCone(player, 36.0, 85.0)) {
            target.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 180, 8, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 160, 3, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 140, 2, false, true));
            // Keeps 15% of horizontal speed and zeroes vertical speed.
            target.m_20256_(target.m_20184_().m_82542_(0.15, 0.0, 0.15));
            target.f_19864_ = true;
        }

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12630_, SoundSource.PLAYERS, 2.3F, 0.5F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144206_, SoundSource.PLAYERS, 2.4F, 0.7F);
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static void hitWithFire(ServerPlayer player, LivingEntity target, JutsuData.Jutsu jutsu, int fireSeconds) {
       target.m_20254_(fireSeconds);
       target.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu));
    }

    private static void hitWithWater(ServerPlayer player, LivingEntity target, JutsuData.Jutsu jutsu,
                             double knockback) {
    target.m_20095_();
    target.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu));
    // Knockback is added to the current velocity along the caster's look, not away from the
    // caster's position.
    target.m_20256_(target.m_20184_().m_82549_(player.m_20154_().m_82541_().m_82490_(knockback)));
    }

    private static void tickTsunami(ServerPlayer player) {
        TsunamiState state = PENDING_TSUNAMIS.get(player.m_20148_());
        if (state == null) return;
        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_21224_()) {
            cleanupTsunami(levelOrNull(player), state);
            PENDING_TSUNAMIS.remove(player.m_20148_());
            return;
        }

        int age = (int) (level.m_46467_() - state.startTick);
        // Truncated to int: power 1 gives 16, power 2 gives 19.
        int maxRadius = (int) (13.0F + state.power * 3.0F);
        // Grows by up to three rings per tick, and only while age is at most 18. With power 2,
        // rings 2..19 take six ticks.
        if (state.nextRadius <= maxRadius && age <= 18) {
            for (int i = 0; i < 3 && state.nextRadius <= maxRadius; i++) {
                placeTsunamiRing(level, state, player, state.nextRadius);
                state.nextRadius++;
            }
            level.m_5594_(null, BlockPos.m_274446_(state.center), SoundEvents.f_12278_, SoundSource.PLAYERS, 0.9F, 0.55F + age * 0.01F);
        }

        // The pushed area follows the wave front, one block past the next ring, but never beyond
        // maxRadius.
        controlTsunamiTargets(level, player, state, Math.min(maxRadius, state.nextRadius + 1));

        // After 170 ticks every recorded block is restored and the state is dropped.
        if (age > 170) {
            cleanupTsunami(level, state);
            PENDING_TSUNAMIS.remove(player.m_20148_());
        }
    }

    /**
     * Returns null for a non-ServerLevel. cleanupTsunami then restores nothing.
     */
    private static ServerLevel levelOrNull(ServerPlayer player) {
        return player.m_9236_() instanceof ServerLevel level ? level : null;
    }

    private static void placeTsunamiRing(ServerLevel level, TsunamiState state, ServerPlayer player, int radius) {
        BlockPos center = BlockPos.m_274446_(state.center);
        // Rings under radius 6 are three blocks tall; larger rings are two.
        int height = radius < 6 ? 3 : 2;
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                double distance = Math.sqrt(x * x + z * z);
                // Keeps a band 2.4 wide, so consecutive rings overlap. At radius 5, cells at
                // distance 2.6 to 5.0 are kept.
                if (distance > radius || distance < radius - 2.4) continue;
                BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        center.m_7918_(x, 0, z));
                for (int y = 0; y < height; y++) {
                    BlockPos pos = surface.m_6630_(y);
                    BlockState current = level.m_8055_(pos);
                    // Positions already holding the placed block are skipped. Overlapping rings
                    // would otherwise record placed water as a "previous" state, and cleanup would
                    // then put it back.
                    if (current.m_60713_(Blocks.f_49990_) || current.m_60800_(level, pos) < 0.0F || level.m_7702_(pos) != null) {
                        continue;
                    }
                    if (current.m_60795_() || current.m_247087_() || current.m_60713_(Blocks.f_50034_) || current.m_60713_(Blocks.f_50359_) || current.m_60713_(Blocks.f_50125_)) {
                        state.placedBlocks.add(new PlacedBlockState(pos.m_7949_(), current));
                        level.m_7731_(pos, Blocks.f_49990_.m_49966_(), 3);
                    }
                }
            }
        }

        Vec3 ring = state.center.m_82520_(0.0, 1.0, 0.0);
        level.m_8767_(ParticleTypes.f_123769_, ring.f_82479_, ring.f_82480_, ring.f_82481_, 160, radius, 1.2, radius, 0.55);
        level.m_8767_(ParticleTypes.f_123772_, ring.f_82479_, ring.f_82480_, ring.f_82481_, 60, radius * 0.8, 0.7, radius * 0.8, 0.12);
    }

    private static void controlTsunamiTargets(ServerLevel level, ServerPlayer player, TsunamiState state, int radius) {
        AABB box = new AABB(state.center.f_82479_ - radius, state.center.f_82480_ - 4.0, state.center.f_82481_ - radius,
                state.center.f_82479_ + radius, state.center.f_82480_ + 6.0, state.center.f_82481_ + radius);
        for (LivingEntity target : level.m_45976_(LivingEntity.class, box)) {
            if (target == player) continue;
            Vec3 push = target.m_20182_().m_82546_(state.center);
            // A target standing on the centre is pushed along the player's look. If that is
            // vertical too, it is pushed along +Z, so m_82541_ below never sees a zero vector.
            if (push.m_82556_() < 0.01) push = player.m_20154_();
            push = new Vec3(push.f_82479_, 0.0, push.f_82481_);
            if (push.m_82556_() < 0.01) push = new Vec3(0.0, 0.0, 1.0);
            // The 18-tick damage rhythm uses each target's own f_19797_ value, so targets are not
            // hit in step with each other.
            if (target.f_19797_ % 18 == 0) {
                target.m_6469_(level.m_269111_().m_269104_(player, player), state.damage);
            }
            target.m_20095_();
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 45, 3, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 45, 1, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 80, 0, false, false));
            // Keeps 45% of the current velocity, adds 0.36 outward horizontally and adds 0.08
            // upward.
            target.m_20256_(target.m_20184_().m_82490_(0.45).m_82549_(push.m_82541_().m_82490_(0.36)).m_82520_(0.0, 0.08, 0.0));
            target.f_19864_ = true;
            target.f_19812_ = true;
        }
    }

    private static void cleanupTsunami(ServerLevel level, TsunamiState state) {
        if (level == null) return;
        // Walks the list newest first, so if one position was recorded twice, its oldest recorded
        // state is written last and wins.
        for (int i = state.placedBlocks.size() - 1; i >= 0; i--) {
            PlacedBlockState placed = state.placedBlocks.get(i);
            BlockState current = level.m_8055_(placed.pos());
            // Restores only positions that still hold the placed block or pass the m_60795_ check.
            // Anything else that has since taken the spot is left alone.
            if (current.m_60713_(Blocks.f_49990_) || current.m_60795_()) {
                level.m_7731_(placed.pos(), placed.previousState(), 3);
            }
        }
    }

    private static void tickWaterShark(ServerPlayer player) {
        WaterSharkState state = PENDING_WATER_SHARKS.get(player.m_20148_());
        if (state == null) return;
        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_21224_()) {
            PENDING_WATER_SHARKS.remove(player.m_20148_());
            return;
        }

        Entity entity = null;
        // Only a box inflated by 80 around the player is searched. A target outside it ends the
        // shark as if it were gone.
        for (Entity candidate : level.m_6249_(player, player.m_20191_().m_82400_(80.0), e -> e.m_20148_().equals(state.targetId))) {
            entity = candidate;
            break;
        }

        if (!(entity instanceof LivingEntity target) || !target.m_6084_()) {
            PENDING_WATER_SHARKS.remove(player.m_20148_());
            return;
        }

        int age = (int) (level.m_46467_() - state.startTick);
        // Phases: ages 0-23 rise in place, ages 24-42 travel, and impact at latest when progress
        // reaches 1.
        if (age < 24) {
            spawnWaterSharkRise(level, state, target, age);
            return;
        }

        // Travel lasts 18 ticks. At age 33, progress is 0.5.
        double progress = Math.min(1.0, (age - 24) / 18.0);
        Vec3 targetPos = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.55, 0.0);
        // Launch height is 2.4 + 0.35 * power. The rise phase caps at 2.5 + 0.35 * power, so the
        // shark drops 0.1 when travel starts.
        Vec3 start = state.spawn.m_82520_(0.0, 2.4 + state.power * 0.35, 0.0);
        Vec3 direction = targetPos.m_82546_(start);
        if (direction.m_82556_() < 0.01) direction = player.m_20154_();
        direction = direction.m_82541_();

        // Interpolates toward the target's current position each tick, so a moving target is
        // followed rather than its cast-time spot.
        Vec3 sharkPos = start.m_82549_(targetPos.m_82546_(start).m_82490_(progress));
        spawnWaterSharkBody(level, sharkPos, direction, state.power, age);

        // The flag is set before the explosion and the state is removed right after, so one shark
        // explodes once.
        if (!state.impacted && (progress >= 1.0 || sharkPos.m_82554_(targetPos) < 1.8)) {
            state.impacted = true;
            explodeWaterShark(level, player, target, sharkPos, state);
            PENDING_WATER_SHARKS.remove(player.m_20148_());
            return;
        }

        if (age > 55) {
            PENDING_WATER_SHARKS.remove(player.m_20148_());
        }
    }

    private static void spawnWaterSharkRise(ServerLevel level, WaterSharkState state, LivingEntity target, int age) {
        // Climbs 0.12 per tick up to 2.5 + 0.35 * power. With power 1 the cap of 2.85 is reached
        // near age 24.
        double rise = Math.min(2.5 + state.power * 0.35, age * 0.12);
        Vec3 pos = state.spawn.m_82520_(0.0, rise, 0.0);
        Vec3 direction = target.m_20182_().m_82546_(pos);
        if (direction.m_82556_() < 0.01) direction = new Vec3(0.0, 0.0, 1.0);
        spawnWaterSharkBody(level, pos, direction.m_82541_(), state.power, age);
        level.m_8767_(ParticleTypes.f_123769_, state.spawn.f_82479_, state.spawn.f_82480_, state.spawn.f_82481_, 42, 1.2, 0.25, 1.2, 0.28);
        level.m_8767_(ParticleTypes.f_123795_, state.spawn.f_82479_, state.spawn.f_82480_ + 0.25, state.spawn.f_82481_, 20, 0.9, 0.25, 0.9, 0.12);
    }

    private static void spawnWaterSharkBody(ServerLevel level, Vec3 center, Vec3 direction, float power, int age) {
        Vec3 right = horizontalRight(direction);
        Vec3 up = right.m_82537_(direction).m_82541_();
        double scale = 1.0 + power * 0.22;

        Vec3 head = center.m_82549_(direction.m_82490_(1.35 * scale));
        level.m_8767_(ParticleTypes.f_123769_, head.f_82479_, head.f_82480_, head.f_82481_, 34, 0.42 * scale, 0.26 * scale, 0.42 * scale, 0.32);
        level.m_8767_(ParticleTypes.f_123772_, head.f_82479_, head.f_82480_, head.f_82481_, 12, 0.28 * scale, 0.16 * scale, 0.28 * scale, 0.08);
        for (int i = 0; i < 18; i++) {
            // Eighteen samples spread evenly from head (0) to tail (1).
            double body = i / 17.0;
            // Widest mid-body and zero at both ends.
            double width = Math.sin(body * Math.PI) * 0.95 * scale;
            Vec3 base = center.m_82546_(direction.m_82490_(body * 3.2 * scale));
            Vec3 wobble = right.m_82490_(Math.sin(age * 0.45 + i * 0.7) * 0.12 * scale);
            level.m_8767_(ParticleTypes.f_123769_, base.m_82549_(wobble).f_82479_, base.m_82549_(wobble).f_82480_, base.m_82549_(wobble).f_82481_,
                    8, width, 0.22 * scale, width, 0.18);
            if (i % 3 == 0) {
                Vec3 fin = base.m_82549_(up.m_82490_(0.75 * scale)).m_82549_(wobble);
                level.m_8767_(ParticleTypes.f_123795_, fin.f_82479_, fin.f_82480_, fin.f_82481_, 5, 0.22 * scale, 0.12 * scale, 0.22 * scale, 0.08);
            }
        }

        Vec3 tail = center.m_82546_(direction.m_82490_(3.4 * scale));
        level.m_8767_(ParticleTypes.f_123769_, tail.f_82479_, tail.f_82480_, tail.f_82481_, 22, 0.7 * scale, 0.18 * scale, 0.7 * scale, 0.26);
        level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_, 8, 0.55 * scale, 0.18 * scale, 0.55 * scale, 0.04);
    }

    private static void explodeWaterShark(ServerLevel level, ServerPlayer player, LivingEntity target, Vec3 pos, WaterSharkState state) {
        level.m_8767_(ParticleTypes.f_123769_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 620, 3.5, 1.6, 3.5, 0.42);
        level.m_8767_(ParticleTypes.f_123772_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 180, 2.2, 1.0, 2.2, 0.16);
        level.m_8767_(ParticleTypes.f_123813_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 3, 0.3, 0.2, 0.3, 0.0);
        level.m_5594_(null, BlockPos.m_274446_(pos), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.3F, 1.15F);

        for (LivingEntity victim : level.m_45976_(LivingEntity.class, new AABB(pos.f_82479_ - 4.5, pos.f_82480_ - 3.0, pos.f_82481_ - 4.5,
                pos.f_82479_ + 4.5, pos.f_82480_ + 3.0, pos.f_82481_ + 4.5))) {
            if (victim == player) continue;
            double distance = Math.max(0.1, victim.m_20182_().m_82554_(pos));
            // The locked target takes full damage. Others scale by 1 - d/5 with a floor of 0.35: d
            // = 2 gives 0.6, and d >= 3.25 gives 0.35.
            float damage = victim == target ? state.damage : state.damage * (float) Math.max(0.35, 1.0 - distance / 5.0);
            victim.m_6469_(level.m_269111_().m_269104_(player, player), damage);
            Vec3 push = victim.m_20182_().m_82546_(pos);
            if (push.m_82556_() < 0.01) push = player.m_20154_();
            // Replaces velocity rather than adding to it: outward 1.15 + 0.12 * power, plus 0.75
            // upward.
            victim.m_20256_(push.m_82541_().m_82490_(1.15 + state.power * 0.12).m_82520_(0.0, 0.75, 0.0));
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 130, 3, false, true));
            victim.f_19864_ = true;
            victim.f_19812_ = true;
        }
    }

    private static void tickWaterSeveringWave(ServerPlayer player) {
        WaterSeveringWaveState state = PENDING_WATER_SEVERING_WAVES.get(player.m_20148_());
        if (state == null) return;
        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_21224_()) {
            PENDING_WATER_SEVERING_WAVES.remove(player.m_20148_());
            return;
        }

        int age = (int) (level.m_46467_() - state.startTick());
        // The stream runs through age startupTicks + sprayTicks inclusive, then the state is
        // dropped.
        if (age > state.startupTicks() + state.sprayTicks()) {
            PENDING_WATER_SEVERING_WAVES.remove(player.m_20148_());
            return;
        }

        Vec3 look = player.m_20154_().m_82541_();
        Vec3 mouth = getMouthPosition(player, look);
        // Power 1 gives 1.15. Powers below about 0.58 are held at 0.75.
        double scale = Math.max(0.75, 0.2 + state.power() * 0.95);

        if (age < state.startupTicks()) {
            spawnWaterSeveringWaveStartup(level, mouth, look, state.power(), age);
            return;
        }

        // Power 1 gives range 43.8 and radius about 0.84.
        double range = 30.0 + scale * 12.0;
        double radius = 0.45 + scale * 0.34;
        spawnWaterSeveringWaveStream(level, mouth, look, range, radius, state.power(), age);

        // Uses total age, not age within the spray, so the first hit lands on the first multiple
        // of 5 at or after startupTicks.
        if (age % 5 == 0) {
            damageWaterSeveringWaveTargets(player, state, mouth, look, range, radius);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12278_, SoundSource.PLAYERS, 0.75F, 1.6F);
        }

        // Block breaking runs every other tick, and only when the state allows it.
        if (state.breaksBlocks() && age % 2 == 0) {
            breakWaterSeveringWaveBlocks(level, player, mouth, look, range, radius, state.power());
        }
    }

    private static Vec3 getMouthPosition(ServerPlayer player, Vec3 look) {
        // Offset 0.18 below the eyes and 0.45 forward along the look.
        return player.m_146892_()
                .m_82520_(0.0, -0.18, 0.0)
                .m_82549_(look.m_82490_(0.45));
    }

    private static LivingEntity getAimedLivingTarget(ServerPlayer player, double range, double inflate) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 end = start.m_82549_(look.m_82490_(range));

        // Searches the player's box swept the full range along the look and inflated by the given
        // amount. The player and non-living entities are excluded.
        EntityHitResult hit = ProjectileUtil.m_37304_(player.m_9236_(), player, start, end,
                player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(inflate),
                entity -> entity instanceof LivingEntity && entity.m_6084_() && entity != player);

        return hit != null && hit.m_82443_() instanceof LivingEntity living ? living : null;
    }

    /**
     * Returns the water position nearest the centre, or null if none is found. A tie keeps the
     * first found, which is the lowest y. Cost is (2h+1)^2 * (2v+1) fluid lookups.
     */
    private static BlockPos findNearbyWater(ServerLevel level, BlockPos center, int horizontalRadius, int verticalRadius) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int y = -verticalRadius; y <= verticalRadius; y++) {
            for (int x = -horizontalRadius; x <= horizontalRadius; x++) {
                for (int z = -horizontalRadius; z <= horizontalRadius; z++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    if (level.m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
                        double distance = pos.m_123331_(center);
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            best = pos.m_7949_();
                        }
                    }
                }
            }
        }
        return best;
    }

    private static void spawnWaterSeveringWaveStartup(ServerLevel level, Vec3 mouth, Vec3 look, float power, int age) {
        // Startup spray grows 0.012 per tick on top of the power-based size.
        double radius = 0.25 + power * 0.22 + age * 0.012;
        level.m_8767_(ParticleTypes.f_123769_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                (int) (18.0F + power * 14.0F), radius, radius * 0.55, radius, 0.08);
        level.m_8767_(ParticleTypes.f_123772_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                (int) (8.0F + power * 6.0F), radius * 0.8, radius * 0.4, radius * 0.8, 0.03);
        // The front puff moves 0.04 further ahead each tick from 0.7.
        Vec3 front = mouth.m_82549_(look.m_82490_(0.7 + age * 0.04));
        level.m_8767_(ParticleTypes.f_123796_, front.f_82479_, front.f_82480_, front.f_82481_,
                5, radius * 0.45, radius * 0.22, radius * 0.45, 0.02);
    }

}
