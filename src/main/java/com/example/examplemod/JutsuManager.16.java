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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class JutsuManager {
    private record WindAnimationState(String type, Vec3 start, Vec3 direction, long startTick, int durationTicks) {}
    private static final Map<UUID, List<WindAnimationState>> PENDING_WIND_ANIMATIONS = new HashMap<>();

    private record WaterPrisonState(UUID targetId, Vec3 center, long startTick, int durationTicks,
                                    List<PlacedBlockState> placedBlocks, List<BlockPos> cleanupAirPositions) {}

    private record PlacedBlockState(BlockPos pos, BlockState previousState) {}

    private static void spawnWaterPrisonBubble(ServerLevel level, Vec3 center, double width, double height, int age) {
        double radius = Math.max(1.1, width);
        for (int i = 0; i < 36; i++) {
            double theta = Math.PI * 2.0 * i / 36.0 + age * 0.08;
            double yWave = Math.sin(theta * 2.0 + age * 0.12);
            double y = center.f_82480_ + yWave * height * 0.34;
            double ringRadius = radius * Math.sqrt(Math.max(0.08, 1.0 - yWave * yWave * 0.55));
            double x = center.f_82479_ + Math.cos(theta) * ringRadius;
            double z = center.f_82481_ + Math.sin(theta) * ringRadius;
            level.m_8767_(ParticleTypes.f_123769_, x, y, z, 1, 0.03, 0.03, 0.03, 0.02);
            if (i % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123795_, x, y, z, 1, 0.02, 0.02, 0.02, 0.01);
            }
        }
        level.m_8767_(ParticleTypes.f_123772_, center.f_82479_, center.f_82480_, center.f_82481_, 8, radius * 0.45, height * 0.28, radius * 0.45, 0.02);
    }

    /**
     * Builds a hollow ellipsoid shell around the center and returns every position it took, with
     * the state it held before, so the shell can be undone later. Only positions that are air or
     * already hold the prison block are taken. Any other block stays and leaves a gap in the
     * shell.
     */
    private static List<PlacedBlockState> placeWaterPrisonSphere(ServerLevel level, Vec3 center, double width, double height) {
        List<PlacedBlockState> placed = new ArrayList<>();
        // Both radii are at least 2. For example, width 1.5 and height 3 give a horizontal radius
        // of ceil(1.5) = 2 and a vertical radius of ceil(1.65) = 2.
        int horizontalRadius = Math.max(2, (int) Math.ceil(width));
        int verticalRadius = Math.max(2, (int) Math.ceil(height * 0.55));
        BlockPos base = BlockPos.m_274446_(center);
        for (int x = -horizontalRadius; x <= horizontalRadius; x++) {
            for (int y = -verticalRadius; y <= verticalRadius; y++) {
                for (int z = -horizontalRadius; z <= horizontalRadius; z++) {
                    double normalized = (double) (x * x) / (horizontalRadius * horizontalRadius)
                            + (double) (y * y) / (verticalRadius * verticalRadius)
                            + (double) (z * z) / (horizontalRadius * horizontalRadius);
                    // Keeping only normalized values from 0.42 to 1.0 makes a shell rather than a
                    // solid ball. The inner part, where the target sits, is never changed.
                    if (normalized > 1.0 || normalized < 0.42) {
                        continue;
                    }
                    BlockPos pos = base.m_7918_(x, y, z);
                    BlockState previous = level.m_8055_(pos);
                    if (previous.m_60795_() || previous.m_60713_((Block) ExampleMod.WATER_PRISON.get())) {
                        placed.add(new PlacedBlockState(pos, previous));
                        level.m_7731_(pos, ((Block) ExampleMod.WATER_PRISON.get()).m_49966_(), 2);
                    }
                }
            }
        }
        return placed;
    }

    /**
     * Collects the air positions in an 11x11x11 cube around the center, 1331 checks in all,
     * leaving out the shell itself. It needs the placed list, so it has to run after
     * placeWaterPrisonSphere. On release, any prison block found at these positions is cleared.
     */
    private static List<BlockPos> getWaterPrisonCleanupAir(ServerLevel level, Vec3 center, List<PlacedBlockState> placedBlocks) {
        Set<BlockPos> shellPositions = new HashSet<>();
        for (PlacedBlockState placed : placedBlocks) {
            shellPositions.add(placed.pos);
        }
        List<BlockPos> cleanup = new ArrayList<>();
        BlockPos base = BlockPos.m_274446_(center);
        int radius = 5;
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos pos = base.m_7918_(x, y, z);
                    if (!shellPositions.contains(pos) && level.m_8055_(pos).m_60795_()) {
                        cleanup.add(pos);
                    }
                }
            }
        }
        return cleanup;
    }

    /**
     * Each call refills shell positions that have become air. A position that another block has
     * taken over is left alone, and it still counts as placed.
     */
    private static void maintainWaterPrisonBlocks(ServerLevel level, WaterPrisonState state) {
        for (PlacedBlockState placed : state.placedBlocks) {
            BlockState current = level.m_8055_(placed.pos);
            if (current.m_60795_() || current.m_60713_((Block) ExampleMod.WATER_PRISON.get())) {
                level.m_7731_(placed.pos, ((Block) ExampleMod.WATER_PRISON.get()).m_49966_(), 2);
            }
        }
    }

    /**
     * The order matters. The shell is restored first, then stray prison blocks in the cleanup zone
     * are cleared, and only then are the effects spawned.
     */
    private static void releaseWaterPrison(ServerLevel level, WaterPrisonState state) {
        restoreWaterPrisonBlocks(level, state);
        cleanupLeakedWater(level, state);
        spawnWaterPrisonRelease(level, state.center);
    }

    private static void restoreWaterPrisonBlocks(ServerLevel level, WaterPrisonState state) {
        for (PlacedBlockState placed : state.placedBlocks) {
            BlockState current = level.m_8055_(placed.pos);
            // A position is restored only while it still holds the prison block, so whatever
            // replaced it in the meantime is not overwritten.
            if (current.m_60713_((Block) ExampleMod.WATER_PRISON.get())) {
                level.m_7731_(placed.pos, placed.previousState, 2);
            }
        }
    }

    private static void cleanupLeakedWater(ServerLevel level, WaterPrisonState state) {
        for (BlockPos pos : state.cleanupAirPositions) {
            if (level.m_8055_(pos).m_60713_((Block) ExampleMod.WATER_PRISON.get())) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
            }
        }
    }

    private static void spawnWaterPrisonRelease(ServerLevel level, Vec3 center) {
        level.m_8767_(ParticleTypes.f_123769_, center.f_82479_, center.f_82480_, center.f_82481_, 90, 1.3, 0.9, 1.3, 0.12);
        level.m_8767_(ParticleTypes.f_123772_, center.f_82479_, center.f_82480_, center.f_82481_, 45, 1.0, 0.7, 1.0, 0.06);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_12278_, SoundSource.PLAYERS, 1.0F, 1.5F);
    }

    /**
     * The direction is normalized once here, so the animate methods can scale it by a distance in
     * blocks. Each player keeps a queue, and several animations can run at the same time.
     */
    private static void addWindAnimation(ServerPlayer player, String type, Vec3 start, Vec3 direction, int durationTicks) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        PENDING_WIND_ANIMATIONS.computeIfAbsent(player.m_20148_(), ignored -> new ArrayList<>())
                .add(new WindAnimationState(type, start, direction.m_82541_(), level.m_46467_(), durationTicks));
    }

    private static void tickWindAnimations(ServerPlayer player) {
        List<WindAnimationState> states = PENDING_WIND_ANIMATIONS.get(player.m_20148_());
        if (states == null || states.isEmpty()) {
            return;
        }
        // If the player's level is not a ServerLevel, or m_21224_ reports true, the whole queue is
        // dropped rather than left to expire.
        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_21224_()) {
            PENDING_WIND_ANIMATIONS.remove(player.m_20148_());
            return;
        }
        long gameTime = level.m_46467_();
        Iterator<WindAnimationState> iterator = states.iterator();
        while (iterator.hasNext()) {
            WindAnimationState state = iterator.next();
            int age = (int) (gameTime - state.startTick);
            // An entry is dropped only once age exceeds durationTicks, so it draws for ages 0
            // through durationTicks, which is durationTicks + 1 ticks. An unknown type draws
            // nothing but stays until it expires.
            if (age > state.durationTicks) {
                iterator.remove();
                continue;
            }
            switch (state.type) {
                case "cutter" -> animateWindCutter(level, state, age);
                case "breakthrough" -> animateGreatBreakthrough(level, state, age);
                case "vacuum" -> animateVacuumSphereBarrage(level, state, age);
                case "rasenshuriken_charge" -> animateRasenshurikenCharge(level, player, age);
            }
        }
        // Empty queues are removed so the map does not keep an entry for every player who ever
        // cast.
        if (states.isEmpty()) {
            PENDING_WIND_ANIMATIONS.remove(player.m_20148_());
        }
    }

    private static void animateWindCutter(ServerLevel level, WindAnimationState state, int age) {
        Vec3 direction = state.direction;
        Vec3 right = horizontalRight(direction);
        Vec3 up = right.m_82537_(direction).m_82541_();
        // The front moves 2.1 blocks per tick from 3.0. At age 10 it is at 24, and the five slices
        // sit 0.7 apart, from 22.6 to 25.4. Slices closer than 1 or farther than 36 are skipped.
        double front = 3.0 + age * 2.1;
        for (int slice = -2; slice <= 2; slice++) {
            double distance = front + slice * 0.7;
            if (distance < 1.0 || distance > 18.0 * 2.0) {
                continue;
            }
            Vec3 center = state.start.m_82549_(direction.m_82490_(distance));
            // The half-width grows with distance. At 20 blocks it is 0.5 + 0.7 = 1.2, sampled at
            // 11 points across.
            double width = 0.5 + distance * 0.035;
            for (int point = -5; point <= 5; point++) {
                double offset = point / 5.0;
                Vec3 pos = center
                        .m_82549_(right.m_82490_(offset * width))
                        .m_82549_(up.m_82490_(Math.sin((age + point) * 0.55) * 0.18));
                level.m_8767_(ParticleTypes.f_123766_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.01, 0.01, 0.01, 0.0);
                level.m_8767_(ParticleTypes.f_123796_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 2, 0.04, 0.025, 0.04, 0.015);
            }
        }
    }

    private static void animateGreatBreakthrough(ServerLevel level, WindAnimationState state, int age) {
        Vec3 direction = state.direction;
        Vec3 right = horizontalRight(direction);
        Vec3 up = right.m_82537_(direction).m_82541_();
        // The window both moves and widens. At age 0 it runs from 2.0 to 8.0, which gives rings at
        // 2.0, 3.2, 4.4, 5.6 and 6.8. At age 20 it runs from 19 to 33, and steps past 32 are
        // skipped.
        for (double distance = 2.0 + age * 0.85; distance < 8.0 + age * 1.25; distance += 1.2) {
            if (distance > 32.0) {
                continue;
            }
            Vec3 center = state.start.m_82549_(direction.m_82490_(distance));
            double radius = 0.7 + distance * 0.08;
            for (int spiral = 0; spiral < 12; spiral++) {
                double angle = age * 0.65 + distance * 0.45 + spiral * (Math.PI / 6.0);
                Vec3 pos = center
                        .m_82549_(right.m_82490_(Math.cos(angle) * radius))
                        .m_82549_(up.m_82490_(Math.sin(angle) * radius));
                level.m_8767_(ParticleTypes.f_123796_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 3, 0.08, 0.08, 0.08, 0.04);
                if (spiral % 3 == 0) {
                    level.m_8767_(ParticleTypes.f_123759_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.03, 0.03, 0.03, 0.01);
                }
            }
        }
    }

    private static void animateVacuumSphereBarrage(ServerLevel level, WindAnimationState state, int age) {
        Vec3 look = state.direction;
        for (int bullet = -3; bullet <= 3; bullet++) {
            Vec3 direction = rotateY(look, bullet * 6.0).m_82541_();
            Vec3 right = horizontalRight(direction);
            Vec3 up = right.m_82537_(direction).m_82541_();
            // Outer bullets trail 0.45 blocks per step away from the center, so the volley forms a
            // shallow V. Each bullet disappears once it passes 40 blocks.
            double distance = 3.0 + age * 1.8 + Math.abs(bullet) * 0.45;
            if (distance > 40.0) {
                continue;
            }
            Vec3 center = state.start.m_82549_(direction.m_82490_(distance));
            double radius = 0.18 + age * 0.01;
            level.m_8767_(ParticleTypes.f_123797_, center.f_82479_, center.f_82480_, center.f_82481_, 7, radius, radius, radius, 0.18);
            level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_, 4, radius * 0.75, radius * 0.75, radius * 0.75, 0.025);
            for (int ring = 0; ring < 8; ring++) {
                double angle = age * 0.9 + ring * (Math.PI / 4.0);
                Vec3 pos = center
                        .m_82549_(right.m_82490_(Math.cos(angle) * (0.35 + radius)))
                        .m_82549_(up.m_82490_(Math.sin(angle) * (0.35 + radius)));
                level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.015, 0.015, 0.015, 0.0);
            }
        }
    }

    private static void animateRasenshurikenCharge(ServerLevel level, ServerPlayer player, int age) {
        // This uses the player's current look, not the stored direction, so the charge follows the
        // player as they turn.
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 center = player.m_146892_().m_82549_(look.m_82490_(0.9));
        Vec3 right = horizontalRight(look);
        Vec3 up = right.m_82537_(look).m_82541_();
        // The radius stops growing at age 18, where it reaches 0.45 + 18 * 0.035 = 1.08.
        double radius = 0.45 + Math.min(age, 18) * 0.035;
        level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_, 10, 0.18, 0.18, 0.18, 0.045);
        level.m_8767_(ParticleTypes.f_123797_, center.f_82479_, center.f_82480_, center.f_82481_, 16, 0.32, 0.32, 0.32, 0.18);
        for (int blade = 0; blade < 4; blade++) {
            double baseAngle = age * 0.9 + blade * (Math.PI / 2.0);
            for (double length = 0.15; length <= radius; length += 0.12) {
                Vec3 pos = center
                        .m_82549_(right.m_82490_(Math.cos(baseAngle) * length))
                        .m_82549_(up.m_82490_(Math.sin(baseAngle) * length));
                level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 2, 0.015, 0.015, 0.015, 0.0);
                level.m_8767_(ParticleTypes.f_123766_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.01, 0.01, 0.01, 0.0);
            }
        }
    }

    private static void spawnShadowLine(ServerPlayer player, Vec3 target) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // Both ends are lifted 0.05 so the line lies just above the ground.
        Vec3 start = player.m_20182_().m_82520_(0.0, 0.05, 0.0);
        Vec3 end = target.m_82520_(0.0, 0.05, 0.0);
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();
        // Below 0.1 blocks nothing is drawn, which also avoids normalizing a near-zero delta.
        if (length < 0.1) {
            return;
        }

        Vec3 dir = delta.m_82541_();
        for (double d = 0; d <= length; d += 0.35) {
            Vec3 p = start.m_82549_(dir.m_82490_(d));
            level.m_8767_(ParticleTypes.f_123765_, p.f_82479_, p.f_82480_, p.f_82481_, 3, 0.08, 0.01, 0.08, 0.0);
            if ((int) (d * 10) % 7 == 0) {
                level.m_8767_(ParticleTypes.f_235898_, p.f_82479_, p.f_82480_ + 0.02, p.f_82481_, 1, 0.04, 0.01, 0.04, 0.0);
            }
        }
    }

    /**
     * The cone widens with power but is capped at 135 degrees. At scale 1.0, a 60 degree angle
     * becomes 51 degrees, so the half-angle is 25.5 and minDot is about 0.90. At scale 3.4, the
     * same angle becomes about 91 degrees.
     */
    private static Iterable<LivingEntity> getTargetsInCone(ServerPlayer player, double range, double angleDegrees) {
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 eye = player.m_146892_();
        double scale = getJutsuSizeScale(player);
        double scaledRange = range * scale;
        double scaledAngle = Math.min(135.0D, angleDegrees * (0.85D + (scale - 1.0D) * 0.28D));
        double minDot = Math.cos(Math.toRadians(scaledAngle * 0.5D));
        // This box is only a rough first filter. The predicate then checks the exact eye-to-eye
        // distance and angle.
        AABB box = player.m_20191_()
                .m_82369_(look.m_82490_(scaledRange))
                .m_82377_(scaledRange * 0.45D, 3.0D + scale, scaledRange * 0.45D);

        return player.m_9236_().m_6443_(LivingEntity.class, box, target -> {
            if (target == player) {
                return false;
            }
            Vec3 offset = target.m_146892_().m_82546_(eye);
            if (offset.m_82556_() > scaledRange * scaledRange) {
                return false;
            }
            return offset.m_82541_().m_82526_(look) >= minDot;
        });
    }

    /**
     * Returns null when no living entity other than the caster is hit along the scaled ray.
     */
    private static LivingEntity getLookTarget(ServerPlayer player, double range, double inflate) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_();
        double scale = getJutsuSizeScale(player);
        double scaledRange = range * scale;
        Vec3 end = start.m_82549_(look.m_82490_(scaledRange));

        EntityHitResult hit = ProjectileUtil.m_37304_(
                player.m_9236_(),
                player,
                start,
                end,
                player.m_20191_().m_82369_(look.m_82490_(scaledRange)).m_82400_(inflate * scale),
                entity -> entity instanceof LivingEntity && entity != player
        );

        if (hit != null && hit.m_82443_() instanceof LivingEntity target) {
            return target;
        }
        return null;
    }

    private static double getJutsuSizeScale(ServerPlayer player) {
        float power = ShinobiPlayerData.getCurrentJutsuPower(player);
        // The scale is 0.25 + 0.95 * power, clamped to the range 0.65 to 3.4. A power of 1 gives
        // 1.2, a power of 0 gives 0.65, and the top is reached at a power of about 3.32.
        return Math.max(0.65D, Math.min(3.4D, 0.25D + power * 0.95D));
    }

    private static Vec3 horizontalRight(Vec3 direction) {
        Vec3 right = direction.m_82537_(new Vec3(0.0, 1.0, 0.0));
        // For a straight up or down direction, the product with the up axis vanishes, so a fixed
        // +X is returned instead of normalizing zero.
        if (right.m_82556_() < 0.0001) {
            return new Vec3(1.0, 0.0, 0.0);
        }
        return right.m_82541_();
    }

    private static void spawnEarthCastRing(ServerLevel level, ServerPlayer player, double radius) {
        Vec3 center = player.m_20182_().m_82520_(0.0, 0.15, 0.0);
        BlockParticleOption stone = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_());
        BlockParticleOption dirt = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152549_.m_49966_());

        for (int ring = 0; ring < 3; ring++) {
            double currentRadius = radius + ring * 0.55;
            for (int i = 0; i < 54; i++) {
                double angle = Math.PI * 2.0 * i / 54.0 + ring * 0.18;
                double x = center.f_82479_ + Math.cos(angle) * currentRadius;
                double z = center.f_82481_ + Math.sin(angle) * currentRadius;
                level.m_8767_(stone, x, center.f_82480_, z, 2, 0.04, 0.08, 0.04, 0.02);
            }
        }
        level.m_8767_(dirt, center.f_82479_, center.f_82480_ + 0.25, center.f_82481_, 90, radius, 0.25, radius, 0.04);
        level.m_8767_(ParticleTypes.f_123777_, center.f_82479_, center.f_82480_ + 0.4, center.f_82481_, 25, radius * 0.5, 0.2, radius * 0.5, 0.01);
    }

    /**
     * The ray ignores fluids and falls back to its end point when it hits no block. The result is
     * then moved down or up to solid ground.
     */
    private static Vec3 getEarthAimPoint(ServerLevel level, ServerPlayer player, double range) {
        Vec3 start = player.m_146892_();
        Vec3 end = start.m_82549_(player.m_20154_().m_82541_().m_82490_(range));
        BlockHitResult hit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        Vec3 raw = hit.m_6662_() == HitResult.Type.BLOCK ? hit.m_82450_() : end;
        return findEarthGround(level, raw, player.m_20186_());
    }

    private static Vec3 findEarthGround(ServerLevel level, Vec3 raw, double fallbackY) {
        int x = Mth.m_14107_(raw.f_82479_);
        int z = Mth.m_14107_(raw.f_82481_);
        // The scan covers both the aim point and the player's height. For example, a raw y of 64
        // and a player y of 70 give a top of 78 and a bottom of 48. Both are kept one block inside
        // the level's height limits.
        int top = Mth.m_14045_(Mth.m_14107_(Math.max(raw.f_82480_ + 8.0, fallbackY + 8.0)), level.m_141937_() + 1, level.m_151558_() - 1);
        int bottom = Mth.m_14045_(Mth.m_14107_(Math.min(raw.f_82480_ - 16.0, fallbackY - 10.0)), level.m_141937_() + 1, level.m_151558_() - 1);

        for (int y = top; y >= bottom; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = level.m_8055_(pos);
            // The first block with a non-empty collision shape counts as ground. The returned y of
            // y + 1.04 sits just above its top face, and x and z are kept exact, not centered on
            // the block.
            if (!state.m_60795_() && !state.m_60812_(level, pos).m_83281_()) {
                return new Vec3(raw.f_82479_, y + 1.04, raw.f_82481_);
            }
        }

        // This is reached only when the scan finds no ground, in which case the heightmap surface
        // is used instead.
        BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.m_274446_(raw));
        return new Vec3(raw.f_82479_, surface.m_123342_() + 0.04, raw.f_82481_);
    }

    private static void spawnStoneSpear(ServerLevel level, Vec3 base, double height) {
        // This version always faces +Z with a factor of 1.0.
        Vec3 forward = new Vec3(0.0, 0.0, 1.0);
        spawnStoneSpear(level, base, height, 1.0, forward, horizontalRight(forward));
    }

}
