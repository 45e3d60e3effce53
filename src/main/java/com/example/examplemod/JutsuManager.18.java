package com.example.examplemod;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class JutsuManager {

    /**
     * Holds one rupture's fixed geometry and stats, plus the blocks changed and entities hit, so
     * later steps can check them.
     */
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

        private TectonicRuptureState(Vec3 origin, Vec3 forward, Vec3 right, long startTick, int windupTicks, int mastery, float damage, List<Vec3> fissurePoints) {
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

    /**
     * Pairs a changed position with the state it had before this rupture first changed it.
     */
    private record PlacedBlockState(BlockPos pos, BlockState previousState) {
    }

    private static void spawnTectonicBurst(ServerLevel level, Vec3 center, double width) {
        BlockParticleOption stone = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_());
        BlockParticleOption dirt = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50493_.m_49966_());
        level.m_8767_(stone, center.f_82479_, center.f_82480_, center.f_82481_, 22, width, 0.18, width, 0.13);
        level.m_8767_(dirt, center.f_82479_, center.f_82480_ + 0.15, center.f_82481_, 16, width * 0.82, 0.12, width * 0.82, 0.09);
        level.m_8767_(ParticleTypes.f_123777_, center.f_82479_, center.f_82480_ + 0.18, center.f_82481_, 7, width * 0.45, 0.08, width * 0.45, 0.008);
        // The cast truncates toward zero, so a negative odd sum gives -1 and only even sums add
        // the extra particle.
        if (((int) (center.f_82479_ + center.f_82481_)) % 2 == 0) {
            level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_ + 0.4, center.f_82481_, 1, 0.15, 0.12, 0.15, 0.0);
        }
    }

    private static void ruptureTectonicStep(ServerLevel level, ServerPlayer player, TectonicRuptureState state, int step) {
        Vec3 point = state.fissurePoints.get(step);
        BlockPos base = BlockPos.m_274446_(point).m_7495_();
        BlockState baseState = level.m_8055_(base);
        // A point over ground that is not solid gives only dust. No blocks, damage or sound come
        // from this step.
        if (!isSolidTectonicGround(level, base, baseState)) {
            spawnWeakTectonicDust(level, point);
            return;
        }

        // The divisor is at least 1, so a path with one point does not divide by zero, and
        // progress runs from 0 at the first point to 1 at the last. With 5 points, step 2 gives
        // 0.5, and at mastery 2 the width is 0.85 + 0.44 + 0.275 = 1.565.
        double progress = step / (double) Math.max(1, state.fissurePoints.size() - 1);
        double width = 0.85 + state.mastery * 0.22 + progress * 0.55;
        spawnTectonicBurst(level, point, width);

        placeTectonicCrackBlock(level, state, base, step, 0);

        // At mastery 3 or more, even steps reach two sides each way (-2, -1, 1, 2). Otherwise the
        // loop covers only -1 and 1, because the center is skipped.
        int sideCount = 1 + (state.mastery >= 3 && step % 2 == 0 ? 1 : 0);
        for (int side = -sideCount; side <= sideCount; side++) {
            if (side == 0) {
                continue;
            }
            // The offset keeps the sign of side. Its size is random, from 0.72 up to 0.72 + 0.55 +
            // 0.08·mastery blocks along the right vector.
            double offset = side * (0.72 + level.f_46441_.m_188500_() * (0.55 + state.mastery * 0.08));
            Vec3 sidePoint = point.m_82549_(state.right.m_82490_(offset));
            Vec3 sideGround = findEarthGround(level, sidePoint, point.f_82480_);
            BlockPos sideBase = BlockPos.m_274446_(sideGround).m_7495_();
            // Each side crack is placed only on a 78% roll, and only if the ground found there
            // passes the same solidity test as the center.
            if (level.f_46441_.m_188500_() < 0.78 && isSolidTectonicGround(level, sideBase, level.m_8055_(sideBase))) {
                placeTectonicCrackBlock(level, state, sideBase, step, side);
            }
        }

        // Below mastery 2, a chunk is raised on even steps only. From mastery 2 on, it is raised
        // on every step.
        if (step % 2 == 0 || state.mastery >= 2) {
            placeTectonicChunk(level, state, base.m_7494_(), step, 0);
        }
        // Every third step raises one extra chunk on a random side, 0.8 to 1.6 blocks off the
        // fissure line.
        if (step % 3 == 0) {
            int side = level.f_46441_.m_188499_() ? 1 : -1;
            Vec3 chunkPoint = point.m_82549_(state.right.m_82490_(side * (0.8 + level.f_46441_.m_188500_() * 0.8)));
            Vec3 chunkGround = findEarthGround(level, chunkPoint, point.f_82480_);
            placeTectonicChunk(level, state, BlockPos.m_274446_(chunkGround).m_7495_().m_7494_(), step, side);
        }

        // At mastery 2 this hits within 2.09 blocks horizontally for 0.70 of the stored damage.
        damageTectonicTargets(level, player, state, point, 1.65 + state.mastery * 0.22, state.damage * (0.58F + state.mastery * 0.06F), false);

        if (step % 2 == 0) {
            BlockPos soundPos = BlockPos.m_274446_(point);
            level.m_5594_(null, soundPos, SoundEvents.f_144108_, SoundSource.PLAYERS, 1.0F + state.mastery * 0.1F, 0.45F + level.f_46441_.m_188501_() * 0.08F);
            level.m_5594_(null, soundPos, SoundEvents.f_11993_, SoundSource.PLAYERS, 0.85F + state.mastery * 0.08F, 0.58F + level.f_46441_.m_188501_() * 0.12F);
        }
    }

    private static void damageTectonicTargets(ServerLevel level, ServerPlayer player, TectonicRuptureState state, Vec3 point, double radius, float damage, boolean finalBurst) {
        // The box reaches 0.35 below the point and 2.2 + 0.15·mastery above it, so it catches
        // entities standing on the raised chunks.
        AABB box = new AABB(
                point.f_82479_ - radius, point.f_82480_ - 0.35, point.f_82481_ - radius,
                point.f_82479_ + radius, point.f_82480_ + 2.2 + state.mastery * 0.15, point.f_82481_ + radius);

        for (LivingEntity target : level.m_45976_(LivingEntity.class, box)) {
            // Outside the final burst, the set add means each entity is damaged at most once over
            // all steps, even when it stays inside later boxes. The final burst hits everyone in
            // range again and then records them.
            if (target == player || (!finalBurst && !state.hitEntities.add(target.m_20148_()))) {
                continue;
            }
            if (finalBurst) {
                state.hitEntities.add(target.m_20148_());
            }

            Vec3 away = target.m_20182_().m_82546_(point);
            // If the target stands on the point, the offset is almost zero and has no usable
            // direction, so the push uses the rupture's forward vector instead.
            if (away.m_82556_() < 0.0001) {
                away = state.forward;
            }
            target.m_6469_(player.m_269291_().m_269104_(player, player), damage);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 55 + state.mastery * 8, 1, false, true));
            // The push is added to the current velocity. The final burst pushes harder, 0.42
            // outward and 0.95 upward, against 0.18 and 0.55.
            target.m_20256_(target.m_20184_()
                    .m_82549_(away.m_82541_().m_82490_(finalBurst ? 0.42 : 0.18))
                    .m_82520_(0.0, finalBurst ? 0.95 : 0.55, 0.0));
            target.f_19864_ = true;
        }
    }

    private static void placeTectonicCrackBlock(ServerLevel level, TectonicRuptureState state, BlockPos pos, int step, int side) {
        BlockState current = level.m_8055_(pos);
        // The position is only recorded when the block can be replaced. A position already in the
        // set is skipped, so the list keeps the first state seen there and not a crack block
        // placed by this rupture.
        if (!canReplaceTectonicGround(level, pos, current) || !state.placedPositions.add(pos.m_7949_())) {
            return;
        }

        state.placedBlocks.add(new PlacedBlockState(pos.m_7949_(), current));
        level.m_7731_(pos, getTectonicCrackState(level, state.mastery, step, side), 3);
    }

    private static void placeTectonicChunk(ServerLevel level, TectonicRuptureState state, BlockPos pos, int step, int side) {
        // There is a second layer at mastery 2+ when (step + 13·side) mod 4 is 0, e.g. step 0 on
        // the center. At mastery 4+ a third is added when (step + 7·side) mod 6 is 0, e.g. step 6
        // on the center.
        int height = 1 + (state.mastery >= 2 && Math.floorMod(step + side * 13, 4) == 0 ? 1 : 0);
        if (state.mastery >= 4 && Math.floorMod(step + side * 7, 6) == 0) {
            height++;
        }

        for (int y = 0; y < height; y++) {
            BlockPos chunkPos = pos.m_6630_(y);
            BlockState current = level.m_8055_(chunkPos);
            // A layer is only placed where m_60795_ holds and the position is not yet claimed by
            // this rupture. Other layers in the column are still tried.
            if (!current.m_60795_() || !state.placedPositions.add(chunkPos.m_7949_())) {
                continue;
            }

            state.placedBlocks.add(new PlacedBlockState(chunkPos.m_7949_(), current));
            level.m_7731_(chunkPos, getTectonicChunkState(level, state.mastery, step, side, y), 3);
        }
    }

    private static boolean isSolidTectonicGround(ServerLevel level, BlockPos pos, BlockState state) {
        // Rejects states where m_60800_ is negative, states with m_155947_, states whose m_60812_
        // shape is empty, and the three listed blocks.
        return !state.m_60795_()
                && !state.m_278721_()
                && state.m_60800_(level, pos) >= 0.0F
                && !state.m_155947_()
                && !state.m_60812_(level, pos).m_83281_()
                && !state.m_60713_(Blocks.f_50752_)
                && !state.m_60713_(Blocks.f_50258_)
                && !state.m_60713_(Blocks.f_50257_);
    }

    private static boolean canReplaceTectonicGround(ServerLevel level, BlockPos pos, BlockState state) {
        return isSolidTectonicGround(level, pos, state);
    }

    private static BlockState getTectonicCrackState(ServerLevel level, int mastery, int step, int side) {
        // floorMod keeps the roll in 0..7 even for negative sides or a negative truncated game
        // time. Rolls 0-2, 3-4, 5 and 6-7 give odds of 3/8, 2/8, 1/8 and 2/8.
        int roll = Math.floorMod(step * 31 + side * 17 + mastery * 11 + (int) level.m_46467_(), 8);
        if (roll <= 2) {
            return Blocks.f_50224_.m_49966_();
        }
        if (roll <= 4) {
            return Blocks.f_50652_.m_49966_();
        }
        if (roll == 5) {
            return Blocks.f_50546_.m_49966_();
        }
        return mastery >= 3 ? Blocks.f_152550_.m_49966_() : Blocks.f_50069_.m_49966_();
    }

    private static BlockState getTectonicChunkState(ServerLevel level, int mastery, int step, int side, int y) {
        // The roll is always in 0..6. At mastery 3 or more, rolls 0-1 take the first branch and
        // 2-3 the second. Below mastery 3, rolls 0-3 all take the second.
        int roll = Math.floorMod(step * 19 + side * 23 + y * 7 + mastery * 5 + (int) level.m_46467_(), 7);
        if (mastery >= 3 && roll <= 1) {
            return Blocks.f_152550_.m_49966_();
        }
        if (roll <= 3) {
            return Blocks.f_50652_.m_49966_();
        }
        return Blocks.f_50069_.m_49966_();
    }

    private static void spawnTectonicWindup(ServerLevel level, ServerPlayer player, int mastery, int age) {
        Vec3 center = player.m_20182_().m_82520_(0.0, 0.12, 0.0);
        double radius = 1.15 + mastery * 0.18 + age * 0.035;
        BlockParticleOption dirt = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152549_.m_49966_());
        BlockParticleOption stone = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_());
        BlockParticleOption cracked = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50224_.m_49966_());
        level.m_8767_(dirt, center.f_82479_, center.f_82480_, center.f_82481_, 30 + mastery * 5, radius, 0.08, radius, 0.08);
        level.m_8767_(stone, center.f_82479_, center.f_82480_ + 0.05, center.f_82481_, 18 + mastery * 4, radius * 0.65, 0.08, radius * 0.65, 0.06);
        level.m_8767_(cracked, center.f_82479_, center.f_82480_ + 0.02, center.f_82481_, 12 + mastery * 3, radius * 0.48, 0.06, radius * 0.48, 0.04);
        level.m_8767_(ParticleTypes.f_123777_, center.f_82479_, center.f_82480_ + 0.18, center.f_82481_, 10 + mastery * 2, radius * 0.45, 0.05, radius * 0.45, 0.006);
    }

    private static void spawnWeakTectonicDust(ServerLevel level, Vec3 center) {
        BlockParticleOption dirt = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50493_.m_49966_());
        level.m_8767_(dirt, center.f_82479_, center.f_82480_ + 0.08, center.f_82481_, 24, 0.75, 0.12, 0.75, 0.055);
        level.m_8767_(ParticleTypes.f_123777_, center.f_82479_, center.f_82480_ + 0.18, center.f_82481_, 8, 0.45, 0.08, 0.45, 0.006);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11993_, SoundSource.PLAYERS, 0.85F, 0.65F);
    }

    private static void spawnTectonicFinalBurst(ServerLevel level, Vec3 center, int mastery) {
        BlockParticleOption deepslate = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152550_.m_49966_());
        BlockParticleOption cracked = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50224_.m_49966_());
        double radius = 1.5 + mastery * 0.38;
        level.m_8767_(deepslate, center.f_82479_, center.f_82480_ + 0.12, center.f_82481_, 80 + mastery * 16, radius, 0.35, radius, 0.16);
        level.m_8767_(cracked, center.f_82479_, center.f_82480_ + 0.16, center.f_82481_, 60 + mastery * 12, radius * 0.85, 0.28, radius * 0.85, 0.13);
        level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_ + 0.6, center.f_82481_, 3 + mastery / 2, 0.45, 0.2, 0.45, 0.0);
        level.m_8767_(ParticleTypes.f_123777_, center.f_82479_, center.f_82480_ + 0.45, center.f_82481_, 32 + mastery * 8, radius * 0.7, 0.35, radius * 0.7, 0.012);
    }

    private static void shatterBlocks(ServerLevel level, ServerPlayer player, Vec3 center, double radius, double height) {
        BlockPos base = BlockPos.m_274446_(center);
        int blockRadius = (int) Math.ceil(radius);
        int blockHeight = (int) Math.ceil(height);
        for (int x = -blockRadius; x <= blockRadius; x++) {
            for (int y = -blockHeight; y <= blockHeight; y++) {
                for (int z = -blockRadius; z <= blockRadius; z++) {
                    // The block mask is a circle in x and z, squared against the rounded-up
                    // radius. Every y level from -blockHeight to blockHeight is included.
                    if (x * x + z * z > blockRadius * blockRadius) {
                        continue;
                    }
                    BlockPos pos = base.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    // Blocks whose m_60800_ value is negative are never broken.
                    if (state.m_60795_() || state.m_60800_(level, pos) < 0.0F) {
                        continue;
                    }
                    level.m_46953_(pos, false, player);
                }
            }
        }
    }

    private static void spawnWoodCastBloom(ServerLevel level, ServerPlayer player, double radius) {
        Vec3 center = player.m_20182_().m_82520_(0.0, 0.2, 0.0);
        BlockParticleOption log = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_49999_.m_49966_());
        BlockParticleOption leaves = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50050_.m_49966_());
        for (int i = 0; i < 96; i++) {
            double angle = Math.PI * 2.0 * i / 96.0;
            double currentRadius = radius * (0.45 + (i % 4) * 0.22);
            double x = center.f_82479_ + Math.cos(angle) * currentRadius;
            double z = center.f_82481_ + Math.sin(angle) * currentRadius;
            level.m_8767_(log, x, center.f_82480_, z, 2, 0.05, 0.08, 0.05, 0.03);
            if (i % 3 == 0) {
                level.m_8767_(leaves, x, center.f_82480_ + 0.55, z, 3, 0.12, 0.2, 0.12, 0.02);
            }
        }
        level.m_8767_(ParticleTypes.f_123748_, center.f_82479_, center.f_82480_ + 1.1, center.f_82481_, 35, radius * 0.7, 0.7, radius * 0.7, 0.02);
    }

    private static void spawnRootBurst(ServerLevel level, Vec3 center, double radius) {
        BlockParticleOption log = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_49999_.m_49966_());
        BlockParticleOption roots = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152549_.m_49966_());
        for (int arm = 0; arm < 7; arm++) {
            double angle = Math.PI * 2.0 * arm / 7.0 + radius * 0.4;
            for (double distance = 0.0; distance <= radius; distance += 0.25) {
                double x = center.f_82479_ + Math.cos(angle) * distance;
                double z = center.f_82481_ + Math.sin(angle) * distance;
                double y = center.f_82480_ + 0.08 + Math.sin(distance * 1.8) * 0.18;
                level.m_8767_(log, x, y, z, 2, 0.04, 0.05, 0.04, 0.02);
            }
        }
        level.m_8767_(roots, center.f_82479_, center.f_82480_ + 0.1, center.f_82481_, 16, radius * 0.4, 0.12, radius * 0.4, 0.03);
        level.m_8767_(ParticleTypes.f_123749_, center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 8, radius * 0.35, 0.25, radius * 0.35, 0.02);
    }

    private static void spawnWoodDragon(ServerLevel level, Vec3 start, LivingEntity target) {
        Vec3 end = target.m_146892_();
        Vec3 path = end.m_82546_(start);
        // The length is at least 1, so the coil loop always draws some segments.
        double length = Math.max(1.0, path.m_82553_());
        Vec3 direction = path.m_82541_();
        Vec3 right = horizontalRight(direction);
        // The cross product of right and direction gives a third axis, at right angles to both,
        // for the coil's circle.
        Vec3 up = right.m_82537_(direction).m_82541_();
        BlockParticleOption log = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50000_.m_49966_());
        BlockParticleOption leaves = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50055_.m_49966_());

        for (double distance = 0.0; distance <= length; distance += 0.25) {
            Vec3 base = start.m_82549_(direction.m_82490_(distance));
            double radius = 0.35 + Math.sin(distance * 0.45) * 0.12;
            // The four coils are a quarter turn apart. Only the first one adds leaves.
            for (int coil = 0; coil < 4; coil++) {
                double angle = distance * 1.4 + coil * (Math.PI / 2.0);
                Vec3 pos = base.m_82549_(right.m_82490_(Math.cos(angle) * radius)).m_82549_(up.m_82490_(Math.sin(angle) * radius));
                level.m_8767_(log, pos.f_82479_, pos.f_82480_, pos.f_82481_, 4, 0.05, 0.05, 0.05, 0.04);
                if (coil == 0) {
                    level.m_8767_(leaves, pos.f_82479_, pos.f_82480_, pos.f_82481_, 2, 0.08, 0.08, 0.08, 0.02);
                }
            }
        }

        Vec3 center = target.m_20182_().m_82520_(0.0, 1.0, 0.0);
        // This draws a fixed 1.4 radius spiral around the target, from about 0.8 to 4.2 blocks
        // above its feet.
        for (double y = -0.2; y <= 3.2; y += 0.18) {
            double radius = 1.4;
            double angle = y * 2.8;
            Vec3 pos = center.m_82520_(Math.cos(angle) * radius, y, Math.sin(angle) * radius);
            level.m_8767_(log, pos.f_82479_, pos.f_82480_, pos.f_82481_, 8, 0.07, 0.07, 0.07, 0.04);
        }
        level.m_8767_(ParticleTypes.f_123748_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_, 55, 1.2, 1.4, 1.2, 0.03);
    }

    private static void spawnChargedJutsuAura(ServerLevel level, ServerPlayer player, JutsuData.Jutsu jutsu) {
        float power = ShinobiPlayerData.getCurrentJutsuPower(player);
        // Power at or below 0.35 shows no aura and does not reach the release call.
        if (power <= 0.35F) {
            return;
        }
        double scale = getJutsuSizeScale(player);
        Vec3 center = player.m_20182_().m_82520_(0.0, 1.0, 0.0);
        // Rings are capped at 8. For example, scale 1 gives 1 + ceil(2.15) = 4 rings.
        int rings = Math.min(8, 1 + (int) Math.ceil(scale * 2.15));
        int particles = (int) (18.0 + scale * 34.0);
        double radius = 0.45 + scale * 0.62;
        level.m_8767_(ParticleTypes.f_123809_, center.f_82479_, center.f_82480_, center.f_82481_, particles, radius, 0.65 + scale * 0.34, radius, 0.08);
        level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_ + 0.2, center.f_82481_, Math.max(4, (int) (scale * 7.0)), radius * 0.62, 0.35 + scale * 0.15, radius * 0.62, 0.02);
        if (power >= 1.35F) {
            level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 1, 0.1, 0.1, 0.1, 0.0);
            level.m_8767_(ParticleTypes.f_235902_, center.f_82479_, center.f_82480_ + 0.35, center.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        }
        for (int ring = 0; ring < rings; ring++) {
            double currentRadius = 0.55 + ring * (0.22 + scale * 0.09);
            int ringParticles = 28 + (int) (scale * 7.0);
            for (int i = 0; i < ringParticles; i++) {
                // Each ring is turned 0.25 radians from the one below, so the particles do not
                // line up in columns.
                double angle = Math.PI * 2.0 * i / ringParticles + ring * 0.25;
                level.m_8767_(ParticleTypes.f_123796_,
                        center.f_82479_ + Math.cos(angle) * currentRadius,
                        center.f_82480_ - 0.55 + ring * (0.14 + scale * 0.025),
                        center.f_82481_ + Math.sin(angle) * currentRadius,
                        1, 0.03, 0.03, 0.03, 0.01);
            }
        }
        spawnChargedJutsuRelease(level, player, jutsu, power);
    }

}
