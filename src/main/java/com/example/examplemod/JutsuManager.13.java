package com.example.examplemod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Per-player pending state for the timed jutsu, keyed by player UUID, with at most one entry per
 * player in each map. Because the maps are static, entries stay until the code removes them.
 */
public class JutsuManager {
    private static final Map<UUID, GreatFlameFlowerState> PENDING_GREAT_FLAME_FLOWERS = new HashMap<>();
    private static final Map<UUID, DeepForestEmergenceState> PENDING_DEEP_FORESTS = new HashMap<>();
    private static final Map<UUID, PressureMaelstromState> PENDING_PRESSURE_MAELSTROMS = new HashMap<>();

    /**
     * A position together with the block that occupied it before a forest block was placed.
     */
    private record PlacedBlockState(BlockPos pos, BlockState previousState) {
    }

    private record GreatFlameFlowerState(Vec3 center, long startTick, int durationTicks, int mastery, double radius, double height,
            int volleyIntervalTicks, float damage) {
    }

    private record PressureMaelstromState(long releaseTick, float damage, float radius, int mastery) {
    }

    /**
     * Mutable per-cast state. nextStep advances as waves grow, and placedBlocks grows with every
     * block set.
     */
    private static class DeepForestEmergenceState {
        private final Vec3 origin;
        private final Vec3 forward;
        private final Vec3 right;
        private final long startTick;
        private final double maxDistance;
        private final double maxHalfWidth;
        private final int mastery;
        private final float damage;
        private final int durationTicks;
        private final List<PlacedBlockState> placedBlocks = new ArrayList<>();
        /**
         * Stores the step at which each entity was last damaged.
         */
        private final Map<UUID, Integer> hitStepByEntity = new HashMap<>();
        private int nextStep;

        private DeepForestEmergenceState(Vec3 origin, Vec3 forward, Vec3 right, long startTick, double maxDistance,
                double maxHalfWidth, int mastery, float damage, int durationTicks) {
            this.origin = origin;
            this.forward = forward;
            this.right = right;
            this.startTick = startTick;
            this.maxDistance = maxDistance;
            this.maxHalfWidth = maxHalfWidth;
            this.mastery = mastery;
            this.damage = damage;
            this.durationTicks = durationTicks;
        }
    }

    private static boolean useGreatDragonFireBarrage(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        // Only one Great Flame Flower per player can be pending at a time.
        if (PENDING_GREAT_FLAME_FLOWERS.containsKey(player.m_20148_())) {
            player.m_213846_(Component.m_237113_("Great Flame Flower is already active."));
            return false;
        }

        Vec3 center = player.m_20182_();
        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        // For example, mastery 3 gives radius 19.2, duration 170 ticks, a volley interval of 12
        // and height 26.5. The interval bottoms out at 8 from mastery 7 upward.
        double radius = 12.0 + (double) mastery * 2.4;
        int duration = 110 + mastery * 20;
        int interval = Math.max(8, 15 - mastery);
        double height = 22.0 + (double) mastery * 1.5;
        PENDING_GREAT_FLAME_FLOWERS.put(player.m_20148_(), new GreatFlameFlowerState(center, level.m_46467_(), duration,
                mastery, radius, height, interval, ShinobiPlayerData.getScaledJutsuDamage(player, jutsu)));

        // Effects are centred at the cloud height above the caster's position at cast time.
        Vec3 cloud = center.m_82520_(0.0, height, 0.0);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11896_, SoundSource.PLAYERS, 2.0f + (float) mastery * 0.18f, 0.62f);
        level.m_5594_(null, BlockPos.m_274446_(cloud), SoundEvents.f_11705_, SoundSource.PLAYERS, 1.8f + (float) mastery * 0.18f, 0.48f);
        level.m_8767_(ParticleTypes.f_123783_, cloud.f_82479_, cloud.f_82480_, cloud.f_82481_, 120 + mastery * 35, radius * 0.85,
                1.45, radius * 0.85, 0.012);
        level.m_8767_(ParticleTypes.f_123755_, cloud.f_82479_, cloud.f_82480_ - 0.35, cloud.f_82481_, 45 + mastery * 12,
                radius * 0.65, 0.7, radius * 0.65, 0.006);
        level.m_8767_(ParticleTypes.f_123777_, cloud.f_82479_, cloud.f_82480_ - 0.8, cloud.f_82481_, 30 + mastery * 8,
                radius * 0.52, 0.5, radius * 0.52, 0.006);
        level.m_8767_(ParticleTypes.f_123756_, cloud.f_82479_, cloud.f_82480_ - 1.0, cloud.f_82481_, 4 + mastery * 2,
                radius * 0.18, 0.45, radius * 0.18, 0.0);

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useWaterSharkBomb(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        player.m_20154_().m_82541_();
        LivingEntity target = getAimedLivingTarget(player, 46.0, 1.8);
        if (target == null) {
            player.m_5661_(Component.m_237113_("Aim Water Shark Bomb at an enemy."), true);
            return false;
        }

        BlockPos waterPos = findNearbyWater(level, player.m_20183_(), 12, 5);
        if (waterPos == null) {
            player.m_5661_(Component.m_237113_("Water Shark Bomb needs nearby water."), true);
            return false;
        }

        float power = ShinobiPlayerData.getCurrentJutsuPower(player);
        Vec3 forward = player.m_20154_();
        Vec3 horizontalForward = new Vec3(forward.f_82479_, 0.0, forward.f_82481_);
        // When looking almost straight up or down, the horizontal part is near zero, so the facing
        // comes from yaw instead.
        if (horizontalForward.m_82556_() < 0.0001) {
            horizontalForward = Vec3.m_82498_(0.0f, player.m_146908_());
        } else {
            horizontalForward = horizontalForward.m_82541_();
        }

        // The shark spawns 2.6 blocks along the horizontal facing from the water block's centre
        // and 1.85 blocks up.
        Vec3 spawn = Vec3.m_82512_(waterPos).m_82549_(horizontalForward.m_82490_(2.6)).m_82520_(0.0, 1.85, 0.0);
        WaterSharkEntity shark = new WaterSharkEntity((EntityType) ExampleMod.WATER_SHARK.get(), level);
        shark.setup(player, target, spawn, ShinobiPlayerData.getScaledJutsuDamage(player, jutsu), power);
        level.m_7967_(shark);

        level.m_5594_(null, player.m_20183_(), (SoundEvent) ExampleMod.WATER_SHARK_SOUND.get(), SoundSource.PLAYERS, 2.3f, 1.0f);
        level.m_5594_(null, waterPos, SoundEvents.f_12278_, SoundSource.PLAYERS, 2.0f, 0.62f);
        level.m_8767_(ParticleTypes.f_123769_, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, 180, 1.2, 0.45, 1.2, 0.45);

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static void tickPressureMaelstrom(ServerPlayer player) {
        PressureMaelstromState state = PENDING_PRESSURE_MAELSTROMS.get(player.m_20148_());
        if (state == null) {
            return;
        }
        // The pending state is dropped without launching.
        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_21224_()) {
            PENDING_PRESSURE_MAELSTROMS.remove(player.m_20148_());
            return;
        }

        long now = level.m_46467_();
        if (now < state.releaseTick()) {
            long remaining = state.releaseTick() - now;
            // The warning sound plays only on the tick exactly 20 before release, which is halfway
            // through the 40-tick charge.
            if (remaining == 20L) {
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12518_, SoundSource.PLAYERS, 1.5f, 0.66f);
            }
            // A 4-tick effect is reapplied every charging tick, so it lapses shortly after release
            // or cancellation.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 4, 1, false, false));
            return;
        }

        // The entry is removed before launching, so the launch is attempted once even if it
        // returns early.
        PENDING_PRESSURE_MAELSTROMS.remove(player.m_20148_());
        launchPressureMaelstrom(player, state);
    }

    private static void launchPressureMaelstrom(ServerPlayer player, PressureMaelstromState state) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        PressureMaelstromProjectileEntity projectile = (PressureMaelstromProjectileEntity) ((EntityType) ExampleMod.PRESSURE_MAELSTROM_PROJECTILE.get())
                .m_20615_(level);
        if (projectile == null) {
            return;
        }

        Vec3 direction = player.m_20154_().m_82541_();
        Vec3 start = player.m_146892_().m_82549_(direction.m_82490_(1.15));
        projectile.setup(player, direction, state.damage(), state.radius(), state.mastery());
        projectile.m_7678_(start.f_82479_, start.f_82480_ - 0.1, start.f_82481_, player.m_146908_(), player.m_146909_());
        level.m_7967_(projectile);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 1.8f, 0.72f);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11896_, SoundSource.PLAYERS, 1.4f, 1.62f);
    }

    private static void tickDeepForestEmergence(ServerPlayer player) {
        DeepForestEmergenceState state = PENDING_DEEP_FORESTS.get(player.m_20148_());
        if (state == null) {
            return;
        }
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            PENDING_DEEP_FORESTS.remove(player.m_20148_());
            return;
        }

        long age = level.m_46467_() - state.startTick;
        // Nothing grows during the first four ticks after the cast.
        if (age <= 4L) {
            return;
        }

        // Steps are 1.45 blocks apart and growth stops once nextStep * 1.45 exceeds maxDistance.
        // For example, maxDistance 20 gives steps 0 to 13, since 14 * 1.45 = 20.3.
        if (state.nextStep * 1.45 <= state.maxDistance) {
            // From mastery 3 upward, two waves grow per tick, which halves the time to reach full
            // length.
            int waves = state.mastery >= 3 ? 2 : 1;
            for (int i = 0; i < waves && state.nextStep * 1.45 <= state.maxDistance; i++) {
                growDeepForestWave(level, player, state);
                state.nextStep++;
            }
            return;
        }

        // Cleanup needs both finished growth and the duration elapsed. If growth outlasts
        // durationTicks, cleanup happens on the first tick after the last wave.
        if (age >= state.durationTicks) {
            cleanupDeepForest(level, state);
            PENDING_DEEP_FORESTS.remove(player.m_20148_());
        }
    }

    private static void growDeepForestWave(ServerLevel level, ServerPlayer player, DeepForestEmergenceState state) {
        // For example, step 4 gives distance 1.8 + 5.8 = 7.6 and width min(maxHalfWidth, 0.85 +
        // 0.874) = 1.724, so sideRadius is 2 and there are 5 columns.
        double distance = 1.8 + (double) state.nextStep * 1.45;
        double width = Math.min(state.maxHalfWidth, 0.85 + distance * 0.115);
        Vec3 center = state.origin.m_82549_(state.forward.m_82490_(distance));
        // Math.max keeps at least three columns even when width is small. It also means sideRadius
        // is never zero below.
        int sideRadius = Math.max(1, (int) Math.ceil(width));
        int columns = sideRadius * 2 + 1;

        for (int side = -sideRadius; side <= sideRadius; side++) {
            double normalized = sideRadius == 0 ? 0.0 : (double) Math.abs(side) / (double) sideRadius;
            if (normalized > 1.0) {
                continue;
            }
            // Sine-based jitter of at most ±0.32 blocks. It is deterministic, so the same step and
            // side always land on the same offset.
            double randomOffset = Math.sin((double) state.nextStep * 1.73 + (double) side * 2.11) * 0.32;
            Vec3 sample = center.m_82549_(state.right.m_82490_((double) side * 0.9 + randomOffset));
            BlockPos ground = findDeepForestGround(level, sample);
            if (ground == null) {
                continue;
            }

            placeDeepForestRoot(level, state, ground.m_7494_(), state.nextStep, side, columns);
            // floorMod is used because side is negative on the left. Adding side * 3 shifts which
            // columns get a trunk from one step to the next.
            if (Math.floorMod(state.nextStep + side * 3, 5) == 0) {
                placeDeepForestTrunk(level, state, ground.m_7494_(), state.nextStep, side);
            }
        }

        AABB hitBox = new AABB(center.f_82479_ - width - 1.2, center.f_82480_ - 1.2, center.f_82481_ - width - 1.2,
                center.f_82479_ + width + 1.2, center.f_82480_ + 3.4, center.f_82481_ + width + 1.2);
        for (LivingEntity target : level.m_45976_(LivingEntity.class, hitBox)) {
            if (target == player || !target.m_6084_()) {
                continue;
            }

            UUID targetId = target.m_20148_();
            // The -1000 default lets the first contact always hit. After that, each entity is hit
            // at most once every 5 steps.
            int previousHitStep = state.hitStepByEntity.getOrDefault(targetId, -1000).intValue();
            if (state.nextStep - previousHitStep < 5) {
                continue;
            }

            state.hitStepByEntity.put(targetId, state.nextStep);
            target.m_6469_(player.m_269291_().m_269104_(player, player), state.damage);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 70 + state.mastery * 12, 7, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 70 + state.mastery * 10, 1, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 70 + state.mastery * 10, 2, false, true));
            target.m_20256_(target.m_20184_().m_82542_(0.08, 0.0, 0.08));
            target.f_19864_ = true;
        }

        if (state.nextStep % 3 == 0) {
            level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_144209_, SoundSource.PLAYERS,
                    1.0f + state.mastery * 0.08f, 0.68f);
        }
    }

    private static BlockPos findDeepForestGround(ServerLevel level, Vec3 sample) {
        BlockPos base = BlockPos.m_274446_(sample);
        // Scans from 3 blocks above the sample down to 5 below and takes the first block that
        // passes the checks and has air directly above it. It returns null if none in that range
        // qualifies.
        for (int y = 3; y >= -5; y--) {
            BlockPos pos = base.m_7918_(0, y, 0);
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_() || state.m_278721_()
                    || state.m_60800_(level, pos) < 0.0f
                    || !level.m_8055_(pos.m_7494_()).m_60795_()) {
                continue;
            }
            return pos;
        }
        return null;
    }

    private static void placeDeepForestRoot(ServerLevel level, DeepForestEmergenceState state, BlockPos pos, int step,
            int side, int columns) {
        if (!canPlaceDeepForestBlock(level, pos)) {
            return;
        }

        BlockState previous = level.m_8055_(pos);
        BlockState rootState = Math.floorMod(step + side, 3) == 0 ? Blocks.f_50011_.m_49966_()
                : Blocks.f_152549_.m_49966_();
        // The block as it was before this change is recorded before setting, so cleanup can put it
        // back.
        state.placedBlocks.add(new PlacedBlockState(pos.m_7949_(), previous));
        level.m_7731_(pos, rootState, 3);

        if (Math.floorMod(step + side * 7, 4) == 0 && canPlaceDeepForestBlock(level, pos.m_7494_())) {
            state.placedBlocks.add(new PlacedBlockState(pos.m_7494_().m_7949_(), level.m_8055_(pos.m_7494_())));
            level.m_7731_(pos.m_7494_(), Blocks.f_49999_.m_49966_(), 3);
        }

        Vec3 p = Vec3.m_82512_(pos);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, rootState), p.f_82479_, p.f_82480_ + 0.1, p.f_82481_,
                10, 0.35, 0.16, 0.35, 0.08);
        // columns > 3 means sideRadius is at least 2, so narrow early waves skip this extra
        // particle.
        if (columns > 3 && Math.floorMod(step + side, 5) == 0) {
            level.m_8767_(ParticleTypes.f_123748_, p.f_82479_, p.f_82480_ + 0.55, p.f_82481_, 4, 0.28, 0.18, 0.28, 0.01);
        }
    }

    private static void placeDeepForestTrunk(ServerLevel level, DeepForestEmergenceState state, BlockPos base, int step,
            int side) {
        // Trunk height is 2 to 4 blocks, or 3 to 5 at mastery 3 and above. Placement stops at the
        // first blocked position, so trunks can come out shorter.
        int height = 2 + Math.floorMod(step + side * 11, 3) + (state.mastery >= 3 ? 1 : 0);
        for (int y = 0; y < height; y++) {
            BlockPos pos = base.m_6630_(y);
            if (!canPlaceDeepForestBlock(level, pos)) {
                break;
            }
            state.placedBlocks.add(new PlacedBlockState(pos.m_7949_(), level.m_8055_(pos)));
            level.m_7731_(pos, Blocks.f_50000_.m_49966_(), 3);
        }

        if (state.mastery >= 2) {
            // Leaves go one block above the planned height, which can leave a gap if the trunk was
            // cut short.
            BlockPos leaves = base.m_6630_(height);
            if (canPlaceDeepForestBlock(level, leaves)) {
                state.placedBlocks.add(new PlacedBlockState(leaves.m_7949_(), level.m_8055_(leaves)));
                level.m_7731_(leaves, Blocks.f_152470_.m_49966_(), 3);
            }
        }
    }

    private static boolean canPlaceDeepForestBlock(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return (state.m_60795_() || state.m_247087_()) && !state.m_278721_() && !state.m_155947_()
                && level.m_6857_().m_61937_(pos);
    }

    private static void cleanupDeepForest(ServerLevel level, DeepForestEmergenceState state) {
        // Restore runs newest-first. A position recorded twice gets its earliest saved state
        // written last, and that is the block that stood there before any forest block.
        for (int i = state.placedBlocks.size() - 1; i >= 0; i--) {
            PlacedBlockState placed = state.placedBlocks.get(i);
            BlockState current = level.m_8055_(placed.pos());
            // Only positions still holding one of the forest block types are reverted. A position
            // that was broken or replaced since placement keeps its current block.
            if (isDeepForestTemporaryBlock(current)) {
                level.m_7731_(placed.pos(), placed.previousState(), 3);
            }
        }
        level.m_5594_(null, BlockPos.m_274446_(state.origin), SoundEvents.f_11988_, SoundSource.PLAYERS, 1.0f, 0.8f);
    }

    private static boolean isDeepForestTemporaryBlock(BlockState state) {
        return state.m_60713_(Blocks.f_50011_) || state.m_60713_(Blocks.f_152549_) || state.m_60713_(Blocks.f_49999_)
                || state.m_60713_(Blocks.f_50000_) || state.m_60713_(Blocks.f_152470_);
    }

    private static boolean usePressureMaelstrom(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        // Mastery 0 scales damage by 0.95 and mastery 5 by 1.35. For radius, mastery 4 gives 7 +
        // 3.4 = 10.4.
        float damage = ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * (0.95f + (float) mastery * 0.08f);
        float radius = 7.0f + (float) mastery * 0.85f;
        // Release is 40 ticks after the cast. put replaces any charge already pending for this
        // player.
        PENDING_PRESSURE_MAELSTROMS.put(player.m_20148_(),
                new PressureMaelstromState(level.m_46467_() + 40L, damage, radius, mastery));

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 1.4f, 1.75f);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12517_, SoundSource.PLAYERS, 1.25f, 0.75f);

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useMountainFist(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 flatLook = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // A near-vertical look falls back to +Z so the yaw below stays defined.
        if (flatLook.m_82556_() < 0.0001) {
            flatLook = new Vec3(0.0, 0.0, 1.0);
        } else {
            flatLook = flatLook.m_82541_();
        }

        LivingEntity target = getLookTarget(player, 38.0 + (double) mastery * 4.0, 2.4 + (double) mastery * 0.3);
        // With no target, the fist lands at the aim point instead.
        Vec3 rawPoint = target == null ? getEarthAimPoint(level, player, 34.0 + (double) mastery * 4.0) : target.m_20182_();
        Vec3 ground = findEarthGround(level, rawPoint, player.m_20186_());
        // The block under the ground point must be solid, or the cast fails without cost.
        BlockPos base = BlockPos.m_274446_(ground).m_7495_();
        BlockState baseState = level.m_8055_(base);
        if (!isSolidTectonicGround(level, base, baseState)) {
            spawnWeakTectonicDust(level, player.m_20182_().m_82549_(flatLook.m_82490_(1.2)).m_82520_(0.0, 0.15, 0.0));
            player.m_213846_(Component.m_237113_("Mountain Fist needs solid ground."));
            return false;
        }

        MountainFistEntity fist = (MountainFistEntity) ((EntityType) ExampleMod.MOUNTAIN_FIST.get()).m_20615_(level);
        if (fist == null) {
            return false;
        }

        // Yaw uses atan2(x, z) in degrees. For example, flatLook (1, 0, 0) gives 90.
        double yaw = Math.toDegrees(Math.atan2(flatLook.f_82479_, flatLook.f_82481_));
        double scale = 0.42 + (double) mastery * 0.06;
        // Mastery 5 scales damage by 1.4.
        float damage = ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * (1.0f + (float) mastery * 0.08f);
        fist.setup(player, ground.f_82479_, ground.f_82480_ - 0.08, ground.f_82481_, yaw, scale, damage, mastery, 34);
        level.m_7967_(fist);

        spawnEarthCastRing(level, player, 2.2 + (double) mastery * 0.18);
        spawnMountainFistGroundBurst(level, ground, mastery, false);
        level.m_5594_(null, BlockPos.m_274446_(ground), SoundEvents.f_11668_, SoundSource.PLAYERS, 1.8f + (float) mastery * 0.12f, 0.42f);
        level.m_5594_(null, BlockPos.m_274446_(ground), SoundEvents.f_144108_, SoundSource.PLAYERS, 2.3f + (float) mastery * 0.12f, 0.52f);

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

}
