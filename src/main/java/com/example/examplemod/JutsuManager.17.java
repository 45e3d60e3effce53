package com.example.examplemod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class JutsuManager {

    /**
     * Builds one spear entity and its ground debris at base. The right parameter is not read here.
     */
    private static void spawnStoneSpear(ServerLevel level, Vec3 base, double height, double widthScale, Vec3 forward, Vec3 right) {
        BlockParticleOption wall = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152550_.m_49966_());
        BlockParticleOption dark = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50224_.m_49966_());
        BlockParticleOption rubble = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50652_.m_49966_());
        EarthSpearEntity spear = ExampleMod.EARTH_SPEAR.get().m_20615_(level);

        if (spear != null) {
            // atan2 takes the first component before the third, so a forward of (0, _, 1) gives 0
            // degrees and (1, _, 0) gives 90.
            double yaw = Math.toDegrees(Math.atan2(forward.f_82479_, forward.f_82481_));
            int seed = level.f_46441_.m_188502_();

            // Height is scaled by 3.35 and width by 0.55 of height. For example, height 2 and
            // widthScale 1 give 6.7 and 1.1. The base sits 0.03 below the given y.
            spear.setup(
                    base.f_82479_,
                    base.f_82480_ - 0.03D,
                    base.f_82481_,
                    height * 3.35D,
                    widthScale * height * 0.55D,
                    yaw,
                    30,
                    seed
            );

            level.m_7967_(spear);
        }

        int rubbleCount = 9;
        for (int i = 0; i < rubbleCount; i++) {
            // Nine pieces spaced 40 degrees apart. Only the radius is random, from 0.45 up to 0.9
            // times widthScale.
            double angle = (Math.PI * 2.0D * i) / rubbleCount;
            double radius = widthScale * (0.45D + level.f_46441_.m_188500_() * 0.45D);
            double x = base.f_82479_ + Math.cos(angle) * radius;
            double z = base.f_82481_ + Math.sin(angle) * radius;

            level.m_8767_(rubble, x, base.f_82480_ + 0.12D, z, 8, 0.12D, 0.08D, 0.12D, 0.06D);
        }

        level.m_8767_(wall, base.f_82479_, base.f_82480_ + 0.18D, base.f_82481_, 24, widthScale * 0.55D, 0.12D, widthScale * 0.55D, 0.07D);
        level.m_8767_(dark, base.f_82479_, base.f_82480_ + 0.10D, base.f_82481_, 16, widthScale * 0.42D, 0.08D, widthScale * 0.42D, 0.05D);
        level.m_8767_(ParticleTypes.f_123759_, base.f_82479_, base.f_82480_ + 0.40D, base.f_82481_, 22, widthScale * 0.65D, 0.25D, widthScale * 0.65D, 0.02D);
        level.m_8767_(ParticleTypes.f_123777_, base.f_82479_, base.f_82480_ + 0.35D, base.f_82481_, 10, widthScale * 0.50D, 0.12D, widthScale * 0.50D, 0.006D);
    }

    private static void spawnStoneSpearImpactRing(ServerLevel level, Vec3 center, double radius, int mastery) {
        BlockParticleOption dirt = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152549_.m_49966_());

        BlockParticleOption stone = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_());

        Vec3 ground = findEarthGround(level, center, center.f_82480_);

        // Mastery 2 gives 74 points.
        int points = 54 + mastery * 10;
        for (int i = 0; i < points; i++) {
            double angle = Math.PI * 2.0D * i / points;
            // i % 3 cycles the ring through 0.45, 0.67 and 0.89 of radius, so the points form
            // three staggered bands.
            double ring = radius * (0.45D + (i % 3) * 0.22D);
            double x = ground.f_82479_ + Math.cos(angle) * ring;
            double z = ground.f_82481_ + Math.sin(angle) * ring;

            level.m_8767_(stone, x, ground.f_82480_ + 0.08D, z, 2, 0.06D, 0.04D, 0.06D, 0.035D);

            // Only every fourth point gets the extra dirt burst.
            if (i % 4 == 0) {
                level.m_8767_(dirt, x, ground.f_82480_ + 0.12D, z, 4, 0.12D, 0.08D, 0.12D, 0.04D);
            }
        }

        level.m_8767_(
                ParticleTypes.f_123796_,
                ground.f_82479_,
                ground.f_82480_ + 0.22D,
                ground.f_82481_,
                28 + mastery * 8,
                radius * 0.42D,
                0.12D,
                radius * 0.42D,
                0.025D);
    }

    private static void spawnMountainFistGroundBurst(ServerLevel level, Vec3 ground, int mastery, boolean strongImpact) {
        // For example, a strong impact at mastery 3 gives 1.8 + 0.84 = 2.64.
        double radius = (strongImpact ? 1.8D : 1.2D) + mastery * 0.28D;

        BlockParticleOption dirt = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152549_.m_49966_());
        BlockParticleOption pebble = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50652_.m_49966_());
        BlockParticleOption stone = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152550_.m_49966_());

        level.m_8767_(
                dirt,
                ground.f_82479_,
                ground.f_82480_ + 0.06D,
                ground.f_82481_,
                36 + mastery * 8,
                radius,
                0.12D,
                radius,
                0.08D
        );

        level.m_8767_(
                pebble,
                ground.f_82479_,
                ground.f_82480_ + 0.18D,
                ground.f_82481_,
                30 + mastery * 7,
                radius * 0.75D,
                0.18D,
                radius * 0.75D,
                0.10D
        );

        level.m_8767_(
                stone,
                ground.f_82479_,
                ground.f_82480_ + 0.22D,
                ground.f_82481_,
                18 + mastery * 5,
                radius * 0.55D,
                0.18D,
                radius * 0.55D,
                0.085D
        );

        level.m_8767_(
                ParticleTypes.f_123777_,
                ground.f_82479_,
                ground.f_82480_ + 0.35D,
                ground.f_82481_,
                12 + mastery * 3,
                radius * 0.40D,
                0.16D,
                radius * 0.40D,
                0.008D
        );

        if (strongImpact) {
            level.m_8767_(
                    ParticleTypes.f_123813_,
                    ground.f_82479_,
                    ground.f_82480_ + 0.45D,
                    ground.f_82481_,
                    2,
                    0.25D,
                    0.12D,
                    0.25D,
                    0.0D
            );
        }
    }

    private static void damageStoneSpearTargets(ServerLevel level, ServerPlayer player, Vec3 spearBase, double height, float damage, Set<UUID> damagedTargets) {
        // Never below 1.25. Height 2 gives 1.64.
        double radius = Math.max(1.25D, height * 0.82D);
        // The top reaches height * 3.45, a little above the 3.35 scale used for the spear.
        AABB box = new AABB(
                spearBase.f_82479_ - radius,
                spearBase.f_82480_ - 0.35D,
                spearBase.f_82481_ - radius,
                spearBase.f_82479_ + radius,
                spearBase.f_82480_ + height * 3.45D,
                spearBase.f_82481_ + radius);

        List<LivingEntity> targets = level.m_45976_(LivingEntity.class, box);
        for (LivingEntity target : targets) {
            // The player is skipped before add(), so the player's UUID never enters the set. add()
            // returns false for a UUID already present, so a target is hit at most once for as
            // long as the caller reuses the same set.
            if (target == player || !damagedTargets.add(target.m_20148_())) {
                continue;
            }

            target.m_6469_(player.m_269291_().m_269104_(player, player), damage);
            target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19597_, 45, 1, false, true));

            Vec3 launch = target.m_20182_().m_82546_(spearBase);
            // A target standing on the spear base has a near-zero offset. Normalizing that gives
            // no usable direction, so the player's vector is used instead.
            if (launch.m_82556_() < 0.0001D) {
                launch = player.m_20154_();
            }

            target.m_20256_(target.m_20184_().m_82549_(launch.m_82541_().m_82490_(0.18D)).m_82520_(0.0D, 0.75D, 0.0D));
            target.f_19864_ = true;
        }
    }

    /**
     * Returns how many blocks were set. Positions already in trackedWallBlocks are never set
     * again, so repeated calls with a growing maxGrowHeight only add new blocks.
     */
    private static int buildEarthRampartWall(
            ServerLevel level,
            ServerPlayer player,
            Vec3 center,
            Vec3 forward,
            Vec3 right,
            int halfWidth,
            int height,
            int thickness,
            int mastery,
            int maxGrowHeight,
            Set<BlockPos> trackedWallBlocks,
            boolean damageEntities) {

        int placed = 0;

        for (int side = -halfWidth; side <= halfWidth; side++) {
            // Math.max(1, ...) avoids dividing by zero when halfWidth is 0.
            double sideRatio = Math.abs(side) / (double) Math.max(1, halfWidth);
            // floorMod keeps the result in 0..3 for negative sides, so the variation is always
            // -1..2.
            int bruteVariation = Math.floorMod(side * 19 + mastery * 7, 4) - 1;

            // Outer columns are lowered. With halfWidth 5, side 5 (ratio 1.0) loses 2 and side 4
            // (ratio 0.8) loses 1. The centre gains 2 from mastery 3. The floor is 3.
            int columnHeight = Math.max(
                    3,
                    height + bruteVariation
                            - (sideRatio > 0.82D ? 2 : sideRatio > 0.64D ? 1 : 0)
                            + (side == 0 && mastery >= 3 ? 2 : 0)
            );

            // Only the placed height is capped. The full columnHeight still sets the flying column
            // height below.
            int growColumnHeight = Math.min(columnHeight, maxGrowHeight);

            for (int depth = 0; depth < thickness; depth++) {
                // Layers are centred on center. Thickness 3 gives forward offsets of -0.9, 0 and
                // 0.9.
                Vec3 sideCenter = center
                        .m_82549_(right.m_82490_(side))
                        .m_82549_(forward.m_82490_((depth - (thickness - 1) * 0.5D) * 0.90D));

                Vec3 ground = findEarthGround(level, sideCenter, center.f_82480_);
                BlockPos base = BlockPos.m_274446_(ground).m_7495_();

                for (int y = 0; y < growColumnHeight; y++) {

                    // Above 0.68 of the nominal height (not columnHeight), about one in nine
                    // positions is skipped to leave gaps.
                    if (y > height * 0.68D
                            && Math.floorMod(side * 37 + y * 11 + depth * 5 + mastery, 9) == 0) {
                        continue;
                    }

                    BlockPos pos = base.m_6630_(y + 1);

                    // The position is recorded before the placement check. A spot refused once
                    // stays skipped on later calls that share the set.
                    if (!trackedWallBlocks.add(pos)) {
                        continue;
                    }

                    if (!canPlaceEarthRampartBlock(level, pos)) {
                        continue;
                    }

                    BlockState state = getRampartBlockState(level, mastery, side, y, depth);
                    level.m_7731_(pos, state, 3);
                    placed++;
                }

                // Only the last layer grows these columns, and only on even sides. Negative even
                // sides also give 0 here.
                if (depth == thickness - 1 && side % 2 == 0) {
                    Vec3 flying = sideCenter.m_82549_(forward.m_82490_(0.65D + mastery * 0.08D));
                    Vec3 flyingGround = findEarthGround(level, flying, center.f_82480_);
                    BlockPos flyingBase = BlockPos.m_274446_(flyingGround).m_7495_();

                    // At least 2, and 2 or 3 lower than the wall column.
                    int flyingHeight = Math.max(2, columnHeight - 2 - Math.floorMod(side + mastery, 2));
                    int growFlyingHeight = Math.min(flyingHeight, maxGrowHeight);

                    for (int y = 0; y < growFlyingHeight; y++) {
                        BlockPos pos = flyingBase.m_6630_(y + 1);

                        if (!trackedWallBlocks.add(pos)) {
                            continue;
                        }

                        if (!canPlaceEarthRampartBlock(level, pos)) {
                            continue;
                        }

                        // depth + 2 shifts the block pattern so these columns differ from the
                        // wall.
                        BlockState state = getRampartBlockState(level, mastery, side, y, depth + 2);
                        level.m_7731_(pos, state, 3);
                        placed++;
                    }
                }
            }
        }

        // At least 2, so when halfWidth is below 4 the steps can be as wide as the wall or wider.
        int dirtStepWidth = Math.max(2, halfWidth - 2);
        for (int depth = 1; depth <= 3; depth++) {
            // With height 8, the three steps are 5, 3 and 1 high.
            int stepHeight = Math.max(1, height - 1 - depth * 2);

            for (int side = -dirtStepWidth; side <= dirtStepWidth; side++) {
                // halfWidth / 2 is integer division. Sides beyond it are one block lower, but
                // never below 1.
                int localStepHeight = Math.max(1, stepHeight - (Math.abs(side) > halfWidth / 2 ? 1 : 0));
                int growStepHeight = Math.min(localStepHeight, maxGrowHeight);

                // Steps are placed behind the wall, at offsets 0.97, 1.59 and 2.21.
                Vec3 sideCenter = center
                        .m_82549_(right.m_82490_(side))
                        .m_82546_(forward.m_82490_(0.35D + depth * 0.62D));

                Vec3 ground = findEarthGround(level, sideCenter, center.f_82480_);
                BlockPos base = BlockPos.m_274446_(ground).m_7495_();

                for (int y = 0; y < growStepHeight; y++) {
                    BlockPos pos = base.m_6630_(y + 1);

                    if (!trackedWallBlocks.add(pos)) {
                        continue;
                    }

                    if (!canPlaceEarthRampartBlock(level, pos)) {
                        continue;
                    }

                    // The topmost block of each step is always f_50069_. If maxGrowHeight cuts a
                    // column short, its top is never reached, so it gets no such block.
                    BlockState state = y >= localStepHeight - 1
                            ? Blocks.f_50069_.m_49966_()
                            : getRampartBlockState(level, mastery, side, y, -depth);

                    level.m_7731_(pos, state, 3);
                    placed++;
                }
            }
        }

        // Blocks are placed either way. The flag only controls the push.
        if (!damageEntities) {
            return placed;
        }

        // Extends halfWidth + 2 on both horizontal axes whatever the facing, and height + 2
        // upward.
        AABB pushBox = new AABB(
                center.f_82479_ - halfWidth - 2.0D,
                center.f_82480_ - 0.50D,
                center.f_82481_ - halfWidth - 2.0D,
                center.f_82479_ + halfWidth + 2.0D,
                center.f_82480_ + height + 2.0D,
                center.f_82481_ + halfWidth + 2.0D
        );

        List<LivingEntity> targets = level.m_45976_(LivingEntity.class, pushBox);
        for (LivingEntity target : targets) {
            if (target == player) {
                continue;
            }

            Vec3 push = target.m_20182_().m_82546_(center);
            // Same guard as the spear launch. A target at the centre is pushed along forward.
            if (push.m_82556_() < 0.0001D) {
                push = forward;
            }

            target.m_20256_(target.m_20184_().m_82549_(push.m_82541_().m_82490_(0.42D)).m_82520_(0.0D, 0.25D, 0.0D));
            target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19597_, 35, 1, false, true));
            target.f_19864_ = true;
        }

        return placed;
    }

    private static boolean canPlaceEarthRampartBlock(ServerLevel level, BlockPos pos) {
        BlockState existing = level.m_8055_(pos);

        // && binds tighter than ||. This reads as m_60795_() OR (all three other tests), so when
        // m_60795_() is true the other tests are skipped.
        boolean replaceable = existing.m_60795_()
                || !existing.m_155947_()
                && !existing.m_278721_()
                && existing.m_60800_(level, pos) >= 0.0F;

        if (!replaceable) {
            return false;
        }

        // These four blocks are refused even if they passed the test above.
        if (existing.m_60713_(Blocks.f_50752_)
                || existing.m_60713_(Blocks.f_50258_)
                || existing.m_60713_(Blocks.f_50257_)
                || existing.m_60713_(Blocks.f_50142_)) {
            return false;
        }

        return true;
    }

    private static BlockState getRampartBlockState(ServerLevel level, int mastery, int side, int y, int depth) {
        // The result is 0..8. Game time is mixed in, so the same column can pick different blocks
        // on different ticks.
        int variation = Math.floorMod(side * 31 + y * 17 + depth * 11 + mastery * 13 + (int) level.m_46467_(), 9);

        // At mastery 3 or more, 2/9 of positions take f_152550_. Below mastery 3, variations 0 and
        // 1 fall through to the default.
        if (mastery >= 3 && variation <= 1) {
            return Blocks.f_152550_.m_49966_();
        }

        if (variation == 2) {
            return Blocks.f_50652_.m_49966_();
        }

        // Mastery 4 or more widens f_50222_ from 1/9 to 2/9.
        if (variation == 3 || (mastery >= 4 && variation == 4)) {
            return Blocks.f_50222_.m_49966_();
        }

        return Blocks.f_50069_.m_49966_();
    }

    private static void spawnEarthRampartRiseVisual(ServerLevel level, Vec3 center, Vec3 right, int halfWidth, int height, int mastery) {
        BlockParticleOption dirt = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_());
        BlockParticleOption stone = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152550_.m_49966_());

        for (int side = -halfWidth; side <= halfWidth; side++) {
            Vec3 point = center.m_82549_(right.m_82490_(side));

            level.m_8767_(
                    dirt,
                    point.f_82479_,
                    center.f_82480_ + height * 0.45D,
                    point.f_82481_,
                    32 + mastery * 8,
                    0.28D,
                    height * 0.32D,
                    0.28D,
                    0.12D);

            if (side % 2 == 0) {
                level.m_8767_(
                        stone,
                        point.f_82479_,
                        center.f_82480_ + height * 0.35D,
                        point.f_82481_,
                        14 + mastery * 4,
                        0.20D,
                        height * 0.22D,
                        0.20D,
                        0.08D);
            }
        }

        level.m_8767_(
                ParticleTypes.f_123796_,
                center.f_82479_,
                center.f_82480_ + 0.60D,
                center.f_82481_,
                50 + mastery * 14,
                halfWidth * 0.75D,
                0.35D,
                halfWidth * 0.75D,
                0.05D);
    }

    /**
     * Returns only the positions actually changed, each with its state before the change. The list
     * is empty if nothing qualified.
     */
    private static List<PlacedBlockState> placeMudQuicksand(ServerLevel level, Vec3 center, double radius) {
        List<PlacedBlockState> changed = new ArrayList<>();
        // Radius 2.5 scans a 7x7 grid. The distance test keeps 21 cells.
        int intRadius = (int) Math.ceil(radius);

        for (int dx = -intRadius; dx <= intRadius; dx++) {
            for (int dz = -intRadius; dz <= intRadius; dz++) {
                double distance = Math.sqrt(dx * dx + dz * dz);

                if (distance > radius) {
                    continue;
                }

                Vec3 sample = new Vec3(center.f_82479_ + dx + 0.5D, center.f_82480_, center.f_82481_ + dz + 0.5D);
                Vec3 ground = findEarthGround(level, sample, center.f_82480_);
                BlockPos pos = BlockPos.m_274446_(ground).m_7495_();
                BlockState previous = level.m_8055_(pos);

                if (!canReplaceWithTemporaryMud(level, pos, previous)) {
                    continue;
                }

                // Cells inside 0.58 of radius are always f_220864_. Cells outside get it on a
                // random draw.
                boolean core = distance < radius * 0.58D || level.f_46441_.m_188499_();
                BlockState mud = core ? Blocks.f_220864_.m_49966_() : Blocks.f_220843_.m_49966_();

                // The previous state is stored before it is overwritten, so cleanup can put it
                // back.
                changed.add(new PlacedBlockState(pos.m_7949_(), previous));
                level.m_7731_(pos, mud, 3);
            }
        }

        return changed;
    }

    private static boolean canReplaceWithTemporaryMud(ServerLevel level, BlockPos pos, BlockState state) {
        if (state.m_60795_()) {
            return false;
        }

        if (state.m_155947_() || state.m_278721_()) {
            return false;
        }

        if (state.m_60800_(level, pos) < 0.0F) {
            return false;
        }

        if (state.m_60713_(Blocks.f_50752_)
                || state.m_60713_(Blocks.f_50258_)
                || state.m_60713_(Blocks.f_50257_)
                || state.m_60713_(Blocks.f_50142_)) {
            return false;
        }

        // Existing mud is refused. Overlapping casts therefore never record mud as a previous
        // state, which cleanup would then restore.
        return !state.m_60713_(Blocks.f_220864_) && !state.m_60713_(Blocks.f_220843_);
    }

    /**
     * Re-sets mud only where the cell is still mud or m_60795_(). Any other block now there is
     * left alone.
     */
    private static void maintainMudQuicksand(ServerLevel level, MudPrisonState state) {
        for (PlacedBlockState changed : state.placedBlocks) {
            BlockState current = level.m_8055_(changed.pos());

            if (!current.m_60795_()
                    && !current.m_60713_(Blocks.f_220864_)
                    && !current.m_60713_(Blocks.f_220843_)) {
                continue;
            }

            double distance = Vec3.m_82512_(changed.pos()).m_82546_(state.center).m_165924_();
            // Only distance decides here. Outer cells that got f_220864_ by chance become
            // f_220843_ once maintained.
            BlockState mud = distance < state.radius * 0.58D
                    ? Blocks.f_220864_.m_49966_()
                    : Blocks.f_220843_.m_49966_();

            level.m_7731_(changed.pos(), mud, 3);
        }
    }

    private static void cleanupMudQuicksand(ServerLevel level, MudPrisonState state) {
        for (PlacedBlockState changed : state.placedBlocks) {
            BlockState current = level.m_8055_(changed.pos());

            // Cells changed to something else since placement keep that block.
            if (!current.m_60713_(Blocks.f_220864_)
                    && !current.m_60713_(Blocks.f_220843_)) {
                continue;
            }

            // Put back the ground block that the mud replaced
            level.m_7731_(changed.pos(), changed.previousState(), 3);
        }

        level.m_8767_(
                new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_220864_.m_49966_()),
                state.center.f_82479_,
                state.center.f_82480_ + 0.12D,
                state.center.f_82481_,
                70,
                state.radius * 0.45D,
                0.14D,
                state.radius * 0.45D,
                0.08D);

        level.m_5594_(
                null,
                net.minecraft.core.BlockPos.m_274446_(state.center),
                net.minecraft.sounds.SoundEvents.f_215708_,
                net.minecraft.sounds.SoundSource.PLAYERS,
                1.0F,
                0.75F);
    }

    private static void spawnMudQuicksandVisual(ServerLevel level, Vec3 center, double radius, int age) {
        BlockParticleOption wetMud = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_220864_.m_49966_());
        BlockParticleOption drySoftMud = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_220843_.m_49966_());

        int rings = 3;
        for (int ring = 0; ring < rings; ring++) {
            // Rings sit at 0.25, 0.53 and 0.81 of radius, with 18, 28 and 38 points.
            double ringRadius = radius * (0.25D + ring * 0.28D);
            int points = 18 + ring * 10;
            for (int i = 0; i < points; i++) {
                // Each ring turns with age, and outer rings turn faster. Ring 2 moves 0.12 rad per
                // age step.
                double angle = Math.PI * 2.0D * i / points + age * 0.04D * (ring + 1);
                double x = center.f_82479_ + Math.cos(angle) * ringRadius;
                double z = center.f_82481_ + Math.sin(angle) * ringRadius;
                level.m_8767_(ring == 0 ? wetMud : drySoftMud, x, center.f_82480_ + 0.08D, z, 2, 0.08D, 0.035D, 0.08D, 0.018D);
            }
        }

        level.m_8767_(wetMud, center.f_82479_, center.f_82480_ + 0.12D, center.f_82481_, 28, radius * 0.45D, 0.08D, radius * 0.45D, 0.025D);
        level.m_8767_(ParticleTypes.f_123777_, center.f_82479_, center.f_82480_ + 0.20D, center.f_82481_, 8, radius * 0.32D, 0.05D, radius * 0.32D, 0.004D);
    }

    private static void spawnMudPrisonDome(ServerLevel level, LivingEntity target) {
        Vec3 center = target.m_20182_().m_82520_(0.0D, 1.0D, 0.0D);
        BlockParticleOption wetMud = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_220864_.m_49966_());
        BlockParticleOption packedMud = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_220843_.m_49966_());

        // Layer heights are measured from target.m_20186_(), not from the raised center.
        for (double y = -0.20D; y <= 3.40D; y += 0.18D) {
            // A sine profile that peaks at 2.35 near y = 1.65. The ends are clamped to at least
            // 0.25, so y = -0.2 gives 0.25 instead of about 0.19.
            double radius = Math.max(0.25D, 2.35D * Math.sin(((y + 0.30D) / 3.90D) * Math.PI));
            int points = 18;
            for (int i = 0; i < points; i++) {
                // Adding y * 0.8 twists each layer relative to the one below it.
                double angle = Math.PI * 2.0D * i / points + y * 0.8D;
                double x = center.f_82479_ + Math.cos(angle) * radius;
                double z = center.f_82481_ + Math.sin(angle) * radius;
                level.m_8767_(wetMud, x, target.m_20186_() + y, z, 3, 0.05D, 0.05D, 0.05D, 0.02D);
            }
        }

        level.m_8767_(packedMud, center.f_82479_, center.f_82480_, center.f_82481_, 130, 1.30D, 1.20D, 1.30D, 0.04D);
        level.m_8767_(ParticleTypes.f_123777_, center.f_82479_, center.f_82480_ + 1.1D, center.f_82481_, 45, 1.0D, 0.8D, 1.0D, 0.01D);
    }

    /**
     * Per-cast data. placedBlocks is the list that maintain and cleanup walk. trappedTicks is
     * keyed by entity UUID.
     */
    private static class MudPrisonState {
        private final Vec3 center;
        private final double radius;
        private final long startTick;
        private final int durationTicks;
        private final float drownDamage;
        private final List<PlacedBlockState> placedBlocks;
        private final Map<UUID, Integer> trappedTicks = new HashMap<>();

        private MudPrisonState(Vec3 center, double radius, long startTick, int durationTicks, float drownDamage, List<PlacedBlockState> placedBlocks) {
            this.center = center;
            this.radius = radius;
            this.startTick = startTick;
            this.durationTicks = durationTicks;
            this.drownDamage = drownDamage;
            this.placedBlocks = placedBlocks;
        }
    }

    /**
     * A changed position paired with the state it held before the mud.
     */
    private record PlacedBlockState(BlockPos pos, BlockState previousState) {
    }
}
