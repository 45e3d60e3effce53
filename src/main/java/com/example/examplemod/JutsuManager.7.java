package com.example.examplemod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class JutsuManager {
    /**
     * Holds at most one pending devastation per caster, keyed by the player's UUID; starting
     * another for the same player replaces the earlier entry.
     */
    private static final Map<UUID, PlanetaryDevastationState> PENDING_PLANETARY_DEVASTATION = new HashMap<>();

    private static void tickPlanetaryDevastationCrush(ServerLevel level, ServerPlayer player,
            PlanetaryDevastationState state, long gameTime) {
        // Ticks since crushing began. At age 35 the shrink below is 0.5, which puts each block at
        // half its distance from the core.
        int crushAge = (int) (gameTime - state.crushStartTick);
        Vec3 core = state.core();
        // The sphere contracts towards the core over roughly 70 ticks, never below 20% of its size
        double shrink = Math.max(0.2, 1.0 - crushAge / 70.0);
        // The crush sound plays only every 8 ticks, with a slightly random pitch between 0.9 and
        // 0.98.
        if (gameTime % 8L == 0L) {
            playPlanetarySoundFromCoreAndCaster(level, player, core, (SoundEvent) ExampleMod.CHIBAKU_CRUSH_SOUND.get(),
                    2.2F, 0.9F + level.f_46441_.m_188501_() * 0.08F);
        }

        int moved = 0;
        Iterator<BlockPos> iterator = state.placedPositions.iterator();
        // Moved blocks are collected here and added back after the loop. Adding to the list while
        // it is being iterated would break the iterator, and it also keeps a block from being
        // moved twice in one tick.
        List<BlockPos> movedPositions = new ArrayList<>();
        // Per-tick work budget of 55 + chargePower * 25 positions, so chargePower 2 allows 105.
        // Entries dropped through the continue above do not use it up, but blocks that stay in
        // place do.
        while (iterator.hasNext() && moved < 55.0F + state.chargePower * 25.0F) {
            BlockPos pos = iterator.next();
            BlockState blockState = level.m_8055_(pos);
            if (blockState.m_60795_() || blockState.m_155947_()) {
                iterator.remove();
                continue;
            }
            Vec3 fromCore = Vec3.m_82512_(pos).m_82546_(core);
            Vec3 next = core.m_82549_(fromCore.m_82490_(shrink));
            BlockPos nextPos = BlockPos.m_274446_(next);
            // A block moves only when it would actually change position and the target is empty.
            // Otherwise it stays where it is and is tried again next tick with a smaller shrink.
            if (!nextPos.equals(pos) && level.m_8055_(nextPos).m_60795_()) {
                // The source is emptied before the target is set, so the block is never in both
                // places.
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                level.m_7731_(nextPos, blockState, 3);
                // The old position is removed here and the new one is added after the loop, so
                // placedPositions keeps tracking where the sphere's blocks really are.
                iterator.remove();
                movedPositions.add(nextPos);
            }
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, blockState), pos.m_123341_() + 0.5,
                    pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 4, 0.18, 0.18, 0.18, 0.04);
            moved++;
        }
        state.placedPositions.addAll(movedPositions);
        pullPlanetaryDevastationEntities(level, player, core, state.chargePower + 0.7F);

        // The explosion comes at crush age 72. Shrink already reaches its 0.2 floor at age 56, so
        // the last ticks only pull the remaining blocks inward.
        if (crushAge < 72) {
            return;
        }
        // The entry is removed before exploding, so this state is never ticked again once it has
        // gone off.
        PENDING_PLANETARY_DEVASTATION.remove(player.m_20148_());
        discardPlanetaryCore(level, state);
        explodeCrushedPlanetaryDevastation(level, player, state);
    }

    private static void discardPlanetaryCore(ServerLevel level, PlanetaryDevastationState state) {
        if (state.coreEntityId == null) {
            return;
        }
        Entity core = level.m_8791_(state.coreEntityId);
        if (core != null) {
            core.m_146870_();
        }
        // Clearing the id makes repeated calls a no-op.
        state.coreEntityId = null;
    }

    private static void explodeCrushedPlanetaryDevastation(ServerLevel level, ServerPlayer player,
            PlanetaryDevastationState state) {
        Vec3 core = state.core();
        playPlanetarySoundFromCoreAndCaster(level, player, core, (SoundEvent) ExampleMod.CHIBAKU_EXPLODE_SOUND.get(),
                3.4F, 1.0F);
        level.m_8767_(ParticleTypes.f_123813_, core.f_82479_, core.f_82480_, core.f_82481_, 120,
                state.sphereRadius * 0.45, state.sphereRadius * 0.45, state.sphereRadius * 0.45, 0.12);
        level.m_8767_(ParticleTypes.f_123747_, core.f_82479_, core.f_82480_, core.f_82481_, 16, 0.7, 0.7, 0.7, 0.0);

        int launchedBlocks = 0;
        // With chargePower 2, up to 360 blocks become falling entities.
        int maxLaunchedBlocks = 180 + (int) (state.chargePower * 90.0F);
        // The loop runs over a copy, so the live list can change without affecting this pass.
        for (BlockPos pos : new ArrayList<>(state.placedPositions)) {
            BlockState blockState = level.m_8055_(pos);
            if (blockState.m_60795_() || blockState.m_155947_()) {
                continue;
            }
            // Every remaining block is removed from the world, whether it is launched or only
            // turned into particles.
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            // Past the launch limit the remaining blocks only burst into particles
            if (launchedBlocks >= maxLaunchedBlocks) {
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, blockState), pos.m_123341_() + 0.5,
                        pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 14, 0.32, 0.32, 0.32, 0.18);
                continue;
            }
            FallingBlockEntity falling = FallingBlockEntity.m_201971_(level, pos, blockState);
            falling.m_20242_(false);
            Vec3 blast = Vec3.m_82512_(pos).m_82546_(core);
            // A block within 0.1 blocks of the core has no usable outward direction, so a random
            // horizontal one with an upward tilt is used.
            if (blast.m_82556_() < 0.01) {
                blast = new Vec3(level.f_46441_.m_188500_() - 0.5, 0.4, level.f_46441_.m_188500_() - 0.5);
            }
            // Launch speed is 1 + chargePower * 0.28 outward, plus a random upward push between
            // 0.45 and 0.9.
            falling.m_20256_(blast.m_82541_().m_82490_(1.0 + state.chargePower * 0.28)
                    .m_82520_(0.0, 0.45 + level.f_46441_.m_188500_() * 0.45, 0.0));
            launchedBlocks++;
        }

        // Entities up to 7 blocks beyond the sphere radius are caught in the blast.
        double blastRadius = state.sphereRadius + 7.0;
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, new AABB(core, core).m_82400_(blastRadius))) {
            // The caster is never knocked back or damaged by their own blast.
            if (entity == player) {
                continue;
            }
            Vec3 blast = entity.m_20182_().m_82546_(core);
            if (blast.m_82556_() < 0.01) {
                blast = new Vec3(level.f_46441_.m_188500_() - 0.5, 0.3, level.f_46441_.m_188500_() - 0.5);
            }
            // Knockback is added to the entity's current motion instead of replacing it. Its
            // strength is 2.1 + chargePower * 0.35 away from the core, plus 0.8 upward.
            entity.m_20256_(entity.m_20184_().m_82549_(blast.m_82541_().m_82490_(2.1 + state.chargePower * 0.35))
                    .m_82520_(0.0, 0.8, 0.0));
            entity.m_6469_(player.m_269291_().m_269036_(player, player),
                    ShinobiPlayerData.getScaledJutsuDamage(player, JutsuData.PLANETARY_DEVASTATION) * 0.9F);
            entity.f_19864_ = true;
        }
    }

    private static void playPlanetarySoundFromCoreAndCaster(ServerLevel level, ServerPlayer player, Vec3 core,
            SoundEvent sound, float volume, float pitch) {
        BlockPos corePos = BlockPos.m_274446_(core);
        level.m_5594_(null, player.m_20183_(), sound, SoundSource.PLAYERS, volume, pitch);
        // Also play at the core when it is more than 16 blocks away from the caster
        if (player.m_20183_().m_123331_(corePos) > 256.0) {
            level.m_5594_(null, corePos, sound, SoundSource.PLAYERS, volume, pitch);
        }
    }

    private static void spawnPlanetaryDevastationGravityRings(ServerLevel level, PlanetaryDevastationState state,
            int age) {
        Vec3 core = state.core();
        // The rings widen with age but are capped at three quarters of the terrain radius. At age
        // 50 and chargePower 1 the uncapped value is 10.6; with terrainRadius 12 it is capped at
        // 9.
        double outerRadius = Math.min(state.terrainRadius * 0.75, 5.0 + age * 0.08 + state.chargePower * 1.6);
        for (int ring = 0; ring < 3; ring++) {
            // Inner rings sit 1.8 blocks inside each other and are never smaller than 1.2.
            double radius = Math.max(1.2, outerRadius - ring * 1.8);
            int points = 28 + (int) (state.chargePower * 8.0F);
            double y = core.f_82480_ - 5.5 + ring * 1.45 + Math.sin(age * 0.08 + ring) * 0.6;
            for (int i = 0; i < points; i++) {
                // Only every third point is emitted each tick. The offset shifts with age and
                // ring, so the visible points rotate around the rings.
                if ((i + age + ring) % 3 != 0) {
                    continue;
                }
                // The points are spread evenly over a full turn, and the whole ring turns 0.075
                // radians per tick.
                double angle = 6.283185307179586 * i / points + age * 0.075 + ring * 0.8;
                double x = core.f_82479_ + Math.cos(angle) * radius;
                double z = core.f_82481_ + Math.sin(angle) * radius;
                level.m_8767_(ParticleTypes.f_123789_, x, y, z, 2, 0.08, 0.08, 0.08, 0.18);
                if (ring == 0 && i % 5 == 0) {
                    level.m_8767_(ParticleTypes.f_123777_, x, y - 0.25, z, 1, 0.08, 0.08, 0.08, 0.02);
                }
            }
        }
    }

    private static boolean canPlanetaryDevastationHarvest(ServerLevel level, BlockPos pos, BlockState state) {
        // Only non-air blocks without a block entity can be taken, and only those whose value from
        // the m_60800_ check is not negative. A fixed list of block types is also excluded.
        return !state.m_60795_() && !state.m_155947_() && !state.m_278721_() && state.m_60800_(level, pos) >= 0.0F
                && !state.m_60713_(Blocks.f_50752_) && !state.m_60713_(Blocks.f_50258_)
                && !state.m_60713_(Blocks.f_50257_) && !state.m_60713_(Blocks.f_50142_)
                && !state.m_60713_(Blocks.f_49990_) && !state.m_60713_(Blocks.f_49991_);
    }

    private static void buildPlanetaryDevastationSphere(ServerLevel level, PlanetaryDevastationState state,
            int maxBlocks) {
        int placed = 0;
        // Stops at the per-call budget, or when either the positions or the harvested blocks run
        // out.
        while (placed < maxBlocks && state.nextSphereIndex < state.spherePositions.size()
                && state.nextBlockIndex < state.blocks.size()) {
            // Both cursors advance even when the slot is occupied, so the harvested block paired
            // with that slot is skipped.
            BlockPos spherePos = state.spherePositions.get(state.nextSphereIndex++);
            BlockState blockState = state.blocks.get(state.nextBlockIndex++);
            if (!level.m_8055_(spherePos).m_60795_()) {
                continue;
            }
            level.m_7731_(spherePos, blockState, 3);
            state.placedPositions.add(spherePos);
            Vec3 particlePos = Vec3.m_82512_(spherePos);
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, blockState), particlePos.f_82479_,
                    particlePos.f_82480_, particlePos.f_82481_, 8, 0.22, 0.22, 0.22, 0.05);
            // Only real placements count against maxBlocks, so occupied slots do not use up the
            // budget.
            placed++;
        }
    }

    /**
     * Ignores any budget and fills every remaining empty slot at once, falling back to a single
     * block type when the harvested list is exhausted.
     */
    private static void forceCompletePlanetaryDevastationSphere(ServerLevel level, PlanetaryDevastationState state) {
        while (state.nextSphereIndex < state.spherePositions.size()) {
            BlockPos spherePos = state.spherePositions.get(state.nextSphereIndex++);
            if (!level.m_8055_(spherePos).m_60795_()) {
                continue;
            }
            // Fill up with a fallback block once the harvested blocks run out
            BlockState blockState;
            if (state.nextBlockIndex < state.blocks.size()) {
                blockState = state.blocks.get(state.nextBlockIndex++);
            } else {
                blockState = Blocks.f_152550_.m_49966_();
            }
            level.m_7731_(spherePos, blockState, 3);
            state.placedPositions.add(spherePos);
        }
        Vec3 core = state.core();
        level.m_8767_(ParticleTypes.f_123755_, core.f_82479_, core.f_82480_, core.f_82481_, 80,
                state.sphereRadius * 0.7, state.sphereRadius * 0.55, state.sphereRadius * 0.7, 0.05);
        level.m_8767_(ParticleTypes.f_123789_, core.f_82479_, core.f_82480_, core.f_82481_, 120,
                state.sphereRadius * 0.55, state.sphereRadius * 0.55, state.sphereRadius * 0.55, 0.18);
    }

    private static void clearPlanetaryDevastationSphere(ServerLevel level, PlanetaryDevastationState state) {
        // Empties the world blocks but leaves the placedPositions list as it is.
        for (BlockPos pos : state.placedPositions) {
            BlockState blockState = level.m_8055_(pos);
            if (blockState.m_60795_() || blockState.m_155947_()) {
                continue;
            }
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, blockState), pos.m_123341_() + 0.5,
                    pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 8, 0.35, 0.35, 0.35, 0.12);
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    /**
     * Tracks one cast. nextSphereIndex and nextBlockIndex are cursors into spherePositions and
     * blocks, and placedPositions lists the positions currently occupied by the sphere.
     */
    private static class PlanetaryDevastationState {
        private final BlockPos center;
        private final Vec3 core;
        private final long startTick;
        private final long explodeTick;
        private final float chargePower;
        private final double sphereRadius;
        private final int terrainRadius;
        private final int riseTicks;
        private final List<BlockPos> spherePositions;
        private final List<BlockState> blocks;
        private final List<BlockPos> placedPositions;
        private int nextSphereIndex;
        private int nextBlockIndex;
        private int harvestCursor;
        private int pulledBlockVisualCursor;
        private UUID coreEntityId;
        private boolean crushing;
        private long crushStartTick;

        private PlanetaryDevastationState(BlockPos center, Vec3 core, long startTick, long explodeTick,
                float chargePower, double sphereRadius, int terrainRadius, List<BlockPos> spherePositions,
                List<BlockState> blocks, List<BlockPos> placedPositions, int nextSphereIndex, int nextBlockIndex) {
            this.center = center;
            this.core = core;
            this.startTick = startTick;
            this.explodeTick = explodeTick;
            this.chargePower = chargePower;
            this.sphereRadius = sphereRadius;
            this.terrainRadius = terrainRadius;
            // The rise always lasts 120 ticks, whatever the charge.
            this.riseTicks = 120;
            this.spherePositions = spherePositions;
            this.blocks = blocks;
            this.placedPositions = placedPositions;
            this.nextSphereIndex = nextSphereIndex;
            this.nextBlockIndex = nextBlockIndex;
            this.pulledBlockVisualCursor = 0;
            this.coreEntityId = null;
            this.crushing = false;
            this.crushStartTick = 0L;
        }

        private BlockPos center() {
            return center;
        }

        private Vec3 core() {
            return core;
        }

        // Moves the core from just above the center up to its final position over riseTicks
        private Vec3 getRisingCore(int age) {
            // Progress is clamped to 0..1, so age 60 gives the halfway point and ages past 120
            // stay at the final core.
            double progress = Math.max(0.0, Math.min(1.0, (double) age / riseTicks));
            Vec3 start = Vec3.m_82512_(center).m_82520_(0.0, 2.0, 0.0);
            return start.m_165921_(core, progress);
        }

        private long startTick() {
            return startTick;
        }

        private long explodeTick() {
            return explodeTick;
        }

        private boolean hasRoom() {
            // True while fewer blocks have been harvested than the sphere has positions.
            return blocks.size() < spherePositions.size();
        }

        private boolean isSphereFormed() {
            // The sphere counts as formed once every position has been visited, or when no more
            // blocks are expected and all harvested ones are used.
            return nextSphereIndex >= spherePositions.size() || !hasRoom() && nextBlockIndex >= blocks.size();
        }

        private int pulledBlockVisualStep() {
            // The step is 7 at chargePower 0, 6 at 1 and 4 at 2. It never drops below 3.
            return Math.max(3, 7 - (int) (chargePower * 1.8F));
        }
    }

    private record WindAnimationState(String type, Vec3 start, Vec3 direction, long startTick, int durationTicks) {
    }

    private record PlacedBlockState(BlockPos pos, BlockState previousState) {
    }

    private record WaterPrisonState(UUID targetId, Vec3 center, long startTick, int durationTicks,
            List<PlacedBlockState> placedBlocks, List<BlockPos> cleanupAirPositions) {
    }

    private static class MudPrisonState {
        private final Vec3 center;
        private final double radius;
        private final long startTick;
        private final int durationTicks;
        private final float drownDamage;
        private final List<PlacedBlockState> placedBlocks;
        private final Map<UUID, Integer> trappedTicks = new HashMap<>();

        private MudPrisonState(Vec3 center, double radius, long startTick, int durationTicks, float drownDamage,
                List<PlacedBlockState> placedBlocks) {
            this.center = center;
            this.radius = radius;
            this.startTick = startTick;
            this.durationTicks = durationTicks;
            this.drownDamage = drownDamage;
            this.placedBlocks = placedBlocks;
        }
    }

    private static class EarthRampartState {
        private final Vec3 center;
        private final Vec3 forward;
        private final Vec3 right;
        private final long startTick;
        private final int halfWidth;
        private final int height;
        private final int thickness;
        private final int mastery;
        private int currentHeight;
        private final Set<BlockPos> placedPositions;

        private EarthRampartState(Vec3 center, Vec3 forward, Vec3 right, long startTick, int halfWidth, int height,
                int thickness, int mastery, int currentHeight, Set<BlockPos> placedPositions) {
            this.center = center;
            this.forward = forward;
            this.right = right;
            this.startTick = startTick;
            this.halfWidth = halfWidth;
            this.height = height;
            this.thickness = thickness;
            this.mastery = mastery;
            this.currentHeight = currentHeight;
            this.placedPositions = placedPositions;
        }
    }

    private static class TectonicRuptureState {
        private final Vec3 origin;
        private final Vec3 forward;
        private final Vec3 right;
        private final long startTick;
        private final int windupTicks;
        private final int mastery;
        private final float damage;
        private final List<Vec3> fissurePoints;
        private final List<PlacedBlockState> placedBlocks = new ArrayList<>();
        private final Set<BlockPos> placedPositions = new HashSet<>();
        private final Set<UUID> hitEntities = new HashSet<>();
        private int nextStep;
        private boolean finalBurstDone;

        private TectonicRuptureState(Vec3 origin, Vec3 forward, Vec3 right, long startTick, int windupTicks,
                int mastery, float damage, List<Vec3> fissurePoints) {
            this.origin = origin;
            this.forward = forward;
            this.right = right;
            this.startTick = startTick;
            this.windupTicks = windupTicks;
            this.mastery = mastery;
            this.damage = damage;
            this.fissurePoints = fissurePoints;
        }
    }

    private static class AlmightyPushState {
        private final long releaseTick;
        private final float power;
        private final double radius;
        private final float damage;
        private UUID sphereEntityId;

        private AlmightyPushState(long releaseTick, float power, double radius, float damage) {
            this.releaseTick = releaseTick;
            this.power = power;
            this.radius = radius;
            this.damage = damage;
        }

        private long releaseTick() {
            return releaseTick;
        }

        private float power() {
            return power;
        }

        private double radius() {
            return radius;
        }

        private float damage() {
            return damage;
        }
    }

    private static class ColdSkyWaterAttackState {
        private final long startTick;
        private final float power;
        private final double scale;
        private final List<ColdSkyJetState> activeJets = new ArrayList<>();
        private int nextJetIndex;

        private ColdSkyWaterAttackState(long startTick, float power, double scale) {
            this.startTick = startTick;
            this.power = power;
            this.scale = scale;
            this.nextJetIndex = 0;
        }
    }

    private static class ColdSkyJetState {
        private final Vec3 start;
        private final Vec3 direction;
        private final int offset;
        private final long startTick;
        private final Set<Integer> hitEntities = new HashSet<>();

        private ColdSkyJetState(Vec3 start, Vec3 direction, int offset, long startTick) {
            this.start = start;
            this.direction = direction;
            this.offset = offset;
            this.startTick = startTick;
        }
    }

    private record WaterSeveringWaveState(long startTick, int startupTicks, int sprayTicks, float power, float damage,
            boolean breaksBlocks) {
    }

    private static class TsunamiState {
        private final Vec3 center;
        private final long startTick;
        private final float power;
        private final float damage;
        private final List<PlacedBlockState> placedBlocks = new ArrayList<>();
        private int nextRadius;

        private TsunamiState(Vec3 center, long startTick, float power, float damage) {
            this.center = center;
            this.startTick = startTick;
            this.power = power;
            this.damage = damage;
            // Starts at radius 2 instead of 0.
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

    private static boolean useChidori(ServerPlayer player, JutsuData.Jutsu jutsu) {
        int selectedSlot = player.m_150109_().f_35977_;
        ItemStack currentSlot = player.m_150109_().m_8020_(selectedSlot);

        // The selected hotbar slot must be empty; otherwise the cast fails with nothing changed.
        if (!currentSlot.m_41619_()) {
            player.m_213846_(Component.m_237113_("Your hotbar slot must be empty."));
            return false;
        }

        // The Chidori item goes directly into the selected slot checked above.
        player.m_150109_().m_6836_(selectedSlot, new ItemStack((ItemLike) ExampleMod.CHIDORI_ITEM.get()));
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_5594_(null, player.m_20183_(), (SoundEvent) ExampleMod.CHIDORI_SOUND.get(),
                    SoundSource.PLAYERS, 1.0F, 1.0F);
        }
        // Skill is granted only after the item has been placed.
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_("Chidori activated!"));
        return true;
    }

    private static boolean startKirin(ServerPlayer player) {
        ShinobiPlayerData.setKirinAiming(player, true);
        ShinobiPlayerData.clearKirinTarget(player);
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            // The charge start tick is stored only when the player is in a ServerLevel.
            player.getPersistentData().m_128356_("shinobi_kirin_charge_start_tick", serverLevel.m_46467_());
        }
        player.m_213846_(Component.m_237113_("Kirin targeting active. Aim at a block and press Z again."));
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_5594_(null, player.m_20183_(), (SoundEvent) ExampleMod.KIRIN_CHARGE_SOUND.get(),
                    SoundSource.PLAYERS, 1.5F, 1.0F);
            serverLevel.m_8767_(ParticleTypes.f_175830_, player.m_20185_(), player.m_20186_() + 1.4, player.m_20189_(),
                    45, 0.4, 0.8, 0.4, 0.08);
            serverLevel.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 2.0, player.m_20189_(),
                    24, 0.8, 0.3, 0.8, 0.0);
        }
        return true;
    }

}
