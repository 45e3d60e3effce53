package com.example.examplemod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Stateless static helpers that draw particle shapes, remove blocks along a path or around a
 * point, and run the timed shockwave of the arrow. All of them work on a ServerLevel, so they run
 * server-side.
 */
public class JutsuManager {

    /**
     * A record cannot change once built, so each update step must store the copy that a
     * with-method returns. Changing the object in place is not possible.
     */
    private record IndrasArrowState(
            Vec3 start,
            Vec3 direction,
            Vec3 impact,
            double length,
            long startTick,
            int chargeTicks,
            int flightTicks,
            int shockTicks,
            float damage,
            int visualEntityId,
            boolean released,
            int shockAge) {
        /**
         * Only the aim changes (start, direction, impact, length). Timing, damage, visual id, the
         * released flag and shockAge carry over unchanged.
         */
        private IndrasArrowState withAim(Vec3 nextStart, Vec3 nextDirection, Vec3 nextImpact, double nextLength) {
            return new IndrasArrowState(nextStart, nextDirection, nextImpact, nextLength, startTick, chargeTicks, flightTicks, shockTicks, damage, visualEntityId, released, shockAge);
        }

        /**
         * This sets released to true and copies every other component. Calling it again has no
         * further effect.
         */
        private IndrasArrowState withReleased() {
            return new IndrasArrowState(start, direction, impact, length, startTick, chargeTicks, flightTicks, shockTicks, damage, visualEntityId, true, shockAge);
        }
    }

    private static void spawnSharinganCastFlare(ServerLevel level, ServerPlayer player, double radius, double height) {
        Vec3 center = player.m_20182_().m_82520_(0.0, 1.0, 0.0);
        for (int ring = 0; ring < 3; ring++) {
            // The three rings have radii radius, +0.55 and +1.1. Each ring is turned 0.35 rad
            // further so their points do not line up.
            double ringRadius = radius + ring * 0.55;
            for (int i = 0; i < 48; i++) {
                double angle = Math.PI * 2.0 * i / 48.0 + ring * 0.35;
                double x = center.f_82479_ + Math.cos(angle) * ringRadius;
                double z = center.f_82481_ + Math.sin(angle) * ringRadius;
                // The height wavers by ±0.08, twice per circle.
                double y = center.f_82480_ + Math.sin(angle * 2.0) * 0.08;
                level.m_8767_(ParticleTypes.f_123745_, x, y, z, 1, 0.02, 0.02, 0.02, 0.0);
                level.m_8767_(ParticleTypes.f_123809_, x, y + 0.15, z, 1, 0.02, 0.02, 0.02, 0.0);
            }
        }
        level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + height * 0.35, center.f_82481_, 8, 0.2, 0.2, 0.2, 0.0);
        level.m_8767_(ParticleTypes.f_235898_, center.f_82479_, center.f_82480_ + height, center.f_82481_, 100, radius, height * 0.5, radius, 0.04);
        level.m_5594_(null, player.m_20183_(), (SoundEvent) ExampleMod.SHARINGAN_SOUND.get(), SoundSource.PLAYERS, 1.6f, 0.72f);
    }

    private static void spawnGenjutsuPrison(ServerLevel level, LivingEntity target, double radius, int duration) {
        Vec3 center = target.m_20182_().m_82520_(0.0, 1.0, 0.0);
        for (int pillar = 0; pillar < 10; pillar++) {
            double angle = Math.PI * 2.0 * pillar / 10.0;
            double x = center.f_82479_ + Math.cos(angle) * radius;
            double z = center.f_82481_ + Math.sin(angle) * radius;
            for (double y = 0.0; y <= 4.5; y += 0.35) {
                level.m_8767_(ParticleTypes.f_235898_, x, target.m_20186_() + y, z, 2, 0.04, 0.04, 0.04, 0.01);
                if ((int) (y * 10.0) % 7 == 0) {
                    level.m_8767_(ParticleTypes.f_123745_, x, target.m_20186_() + y, z, 1, 0.03, 0.03, 0.03, 0.0);
                }
            }
        }
        // The count is duration / 2 in integer division, so a duration of 1 gives 0.
        level.m_8767_(ParticleTypes.f_123799_, center.f_82479_, center.f_82480_, center.f_82481_, duration / 2, radius * 0.45, 1.2, radius * 0.45, 0.01);
    }

    private static void spawnAmaterasuInferno(ServerLevel level, LivingEntity target, double radius) {
        Vec3 center = target.m_20182_().m_82520_(0.0, 1.0, 0.0);
        level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_, center.f_82481_, 14, 0.2, 0.3, 0.2, 0.0);
        level.m_8767_(ParticleTypes.f_123745_, center.f_82479_, center.f_82480_, center.f_82481_, 520, radius * 0.55, 1.8, radius * 0.55, 0.12);
        level.m_8767_(ParticleTypes.f_123755_, center.f_82479_, center.f_82480_ + 0.4, center.f_82481_, 180, radius * 0.55, 1.2, radius * 0.55, 0.05);
        level.m_8767_(ParticleTypes.f_123783_, center.f_82479_, center.f_82480_ + 0.8, center.f_82481_, 220, radius * 0.65, 1.4, radius * 0.65, 0.04);
        for (int i = 0; i < 7; i++) {
            double ringRadius = 0.8 + i * 0.55;
            level.m_8767_(ParticleTypes.f_123745_, center.f_82479_, target.m_20186_() + 0.15, center.f_82481_, 42, ringRadius, 0.04, ringRadius, 0.0);
        }
    }

    private static void scorchAmaterasuGround(ServerLevel level, BlockPos center, int radius) {
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                // This fills a disc of columns. Radius 3 gives 29 columns.
                if (x * x + z * z <= radius * radius) {
                    BlockPos pos = center.m_7918_(x, 0, z);
                    BlockPos above = pos.m_7494_();
                    // Only the centre's own height is checked, so columns whose ground sits higher
                    // or lower are left as they are.
                    if (level.m_8055_(pos).m_60804_(level, pos) && level.m_46859_(above)) {
                        level.m_46597_(above, Blocks.f_50083_.m_49966_());
                    }
                }
            }
        }
    }

    private static void spawnKotoamatsukamiVortex(ServerLevel level, LivingEntity target, double radius) {
        Vec3 center = target.m_20182_().m_82520_(0.0, 1.1, 0.0);
        for (double height = 0.0; height < 5.5; height += 0.18) {
            // The radius narrows linearly with height. The loop stops below 5.5, so the top keeps
            // about 17% of radius and never reaches zero.
            double currentRadius = radius * (1.0 - height / 6.6);
            for (int arm = 0; arm < 5; arm++) {
                // Five arms sit 72 degrees apart, twisting 1.8 radians per block of height.
                double angle = height * 1.8 + arm * (Math.PI * 2.0 / 5.0);
                double x = center.f_82479_ + Math.cos(angle) * currentRadius;
                double z = center.f_82481_ + Math.sin(angle) * currentRadius;
                double y = target.m_20186_() + 0.2 + height;
                level.m_8767_(ParticleTypes.f_123809_, x, y, z, 2, 0.05, 0.05, 0.05, 0.02);
                level.m_8767_(ParticleTypes.f_235898_, x, y, z, 1, 0.04, 0.04, 0.04, 0.0);
            }
        }
        level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_, 10, 0.25, 0.4, 0.25, 0.0);
        level.m_8767_(ParticleTypes.f_235902_, center.f_82479_, center.f_82480_ + 1.2, center.f_82481_, 8, 0.5, 0.5, 0.5, 0.0);
    }

    private static void spawnSusanooManifestation(ServerLevel level, ServerPlayer player, Vec3 look) {
        Vec3 center = player.m_20182_().m_82520_(0.0, 4.0, 0.0);
        Vec3 right = look.m_82537_(new Vec3(0.0, 1.0, 0.0));
        // When look is vertical, the side axis built from look and world-up collapses. A fixed X
        // axis is used so the later maths still has a direction.
        right = right.m_82556_() < 0.0001 ? new Vec3(1.0, 0.0, 0.0) : right.m_82541_();
        for (double y = 0.0; y <= 11.0; y += 0.35) {
            // The column radius swells between 1.55 and 2.45 as y rises.
            double radius = 2.0 + Math.sin(y * 0.45) * 0.45;
            for (int i = 0; i < 18; i++) {
                double angle = Math.PI * 2.0 * i / 18.0 + y * 0.22;
                double x = center.f_82479_ + Math.cos(angle) * radius;
                double z = center.f_82481_ + Math.sin(angle) * radius;
                level.m_8767_(ParticleTypes.f_123809_, x, center.f_82480_ + y, z, 2, 0.08, 0.08, 0.08, 0.02);

                if (i % 3 == 0) {
                    level.m_8767_(ParticleTypes.f_123810_, x, center.f_82480_ + y, z, 1, 0.04, 0.04, 0.04, 0.0);
                }
            }
        }
        // The blade runs from high and to the right just in front, to low and to the left 10
        // blocks ahead. It is sampled in steps of 0.025, giving about 40 points.
        Vec3 bladeStart = center.m_82549_(look.m_82490_(2.0)).m_82549_(right.m_82490_(3.0)).m_82520_(0.0, 9.0, 0.0);
        Vec3 bladeEnd = center.m_82549_(look.m_82490_(10.0)).m_82549_(right.m_82490_(-3.0)).m_82520_(0.0, 1.0, 0.0);
        Vec3 blade = bladeEnd.m_82546_(bladeStart);
        for (double i = 0.0; i <= 1.0; i += 0.025) {
            Vec3 pos = bladeStart.m_82549_(blade.m_82490_(i));
            level.m_8767_(ParticleTypes.f_123766_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 2, 0.1, 0.1, 0.1, 0.0);
            level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 4, 0.2, 0.2, 0.2, 0.04);
        }
    }

    private static void carveSusanooPath(ServerLevel level, ServerPlayer player, Vec3 start, Vec3 direction, double length, double radius) {
        // Each step carves a block sphere that grows 0.015 per block of distance. With radius 2 at
        // 40 blocks, ceil(2.6) gives 3.
        for (double distance = 2.0; distance <= length; distance += 1.0) {
            Vec3 center = start.m_82549_(direction.m_82490_(distance));
            int blockRadius = (int) Math.ceil(radius + distance * 0.015);
            BlockPos base = BlockPos.m_274446_(center);
            for (int x = -blockRadius; x <= blockRadius; x++) {
                for (int y = -blockRadius; y <= blockRadius; y++) {
                    for (int z = -blockRadius; z <= blockRadius; z++) {
                        // This is a sphere test on whole-block offsets, so the shape is blocky,
                        // not round.
                        if (x * x + y * y + z * z <= blockRadius * blockRadius) {
                            BlockPos pos = base.m_7918_(x, y, z);

                            BlockState state = level.m_8055_(pos);
                            // Skip air and unbreakable blocks (negative hardness)
                            if (!state.m_60795_()
                                    && !(state.m_60800_(level, pos) < 0.0F)) {
                                level.m_46953_(pos, false, player);
                            }
                        }
                    }
                }
            }
        }
    }

    private static void spawnIndrasArrow(ServerLevel level, Vec3 start, Vec3 look, double length) {
        Vec3 up = new Vec3(0.0, 1.0, 0.0);
        Vec3 right = look.m_82537_(up);
        // This is the same vertical-look fallback as for the Susanoo blade. beamUp is then
        // perpendicular to both right and look.
        right = right.m_82556_() < 0.0001 ? new Vec3(1.0, 0.0, 0.0) : right.m_82541_();
        Vec3 beamUp = right.m_82537_(look).m_82541_();

        // The beam widens by 0.018 per block. Over 50 blocks the width goes from 0.35 to 1.25.
        for (double i = 0.0; i < length; i += 0.16) {
            Vec3 base = start.m_82549_(look.m_82490_(i));
            double width = 0.35 + i * 0.018;
            level.m_8767_(ParticleTypes.f_175830_, base.f_82479_, base.f_82480_, base.f_82481_, 16, width, width, width, 0.18);
            level.m_8767_(ParticleTypes.f_123810_, base.f_82479_, base.f_82480_, base.f_82481_, 7, width * 0.35, width * 0.35, width * 0.35, 0.04);
            level.m_8767_(ParticleTypes.f_123796_, base.f_82479_, base.f_82480_, base.f_82481_, 2, width * 0.28, width * 0.18, width * 0.28, 0.01);

            for (int spiral = 0; spiral < 10; spiral++) {
                // Ten spiral points sit 36 degrees apart and twist 1.15 radians per block along
                // the beam.
                double angle = i * 1.15 + spiral * (Math.PI * 2.0 / 10.0);
                Vec3 pos = base.m_82549_(right.m_82490_(Math.cos(angle) * width)).m_82549_(beamUp.m_82490_(Math.sin(angle) * width));
                level.m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 3, 0.04, 0.04, 0.04, 0.05);
                if (spiral % 2 == 0) {
                    level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
                }
            }

            if ((int) (i * 100.0) % 120 == 0) {
                Vec3 ring = base.m_82549_(look.m_82490_(0.35));
                level.m_8767_(ParticleTypes.f_123747_, ring.f_82479_, ring.f_82480_, ring.f_82481_, 1, 0.1, 0.1, 0.1, 0.0);
            }
        }

        Vec3 impact = start.m_82549_(look.m_82490_(length));
        level.m_8767_(ParticleTypes.f_123747_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 36, 1.2, 0.8, 1.2, 0.0);
        level.m_8767_(ParticleTypes.f_175830_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 3600, 13.0, 8.0, 13.0, 0.75);
        level.m_8767_(ParticleTypes.f_123810_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 850, 6.5, 4.2, 6.5, 0.12);
        level.m_8767_(ParticleTypes.f_123813_, impact.f_82479_, impact.f_82480_ + 0.7, impact.f_82481_, 54, 6.5, 3.0, 6.5, 0.03);
        level.m_8767_(ParticleTypes.f_123796_, impact.f_82479_, impact.f_82480_ + 0.3, impact.f_82481_, 280, 7.0, 1.2, 7.0, 0.06);
        level.m_8767_(ParticleTypes.f_235902_, impact.f_82479_, impact.f_82480_ + 1.1, impact.f_82481_, 12, 2.0, 1.2, 2.0, 0.0);
    }

    private static void spawnIndrasArrowCharge(ServerLevel level, ServerPlayer player, Vec3 start, Vec3 look) {
        Vec3 right = horizontalRight(look);
        Vec3 up = right.m_82537_(look).m_82541_();
        Vec3 chest = player.m_20182_().m_82520_(0.0, 8.5, 0.0).m_82549_(look.m_82490_(1.8));

        level.m_8767_(ParticleTypes.f_123747_, chest.f_82479_, chest.f_82480_, chest.f_82481_, 14, 0.5, 0.5, 0.5, 0.0);
        level.m_8767_(ParticleTypes.f_175830_, chest.f_82479_, chest.f_82480_, chest.f_82481_, 1600, 5.5, 4.5, 5.5, 0.55);
        level.m_8767_(ParticleTypes.f_123810_, chest.f_82479_, chest.f_82480_, chest.f_82481_, 360, 2.6, 2.2, 2.6, 0.12);
        level.m_8767_(ParticleTypes.f_123809_, chest.f_82479_, chest.f_82480_, chest.f_82481_, 420, 4.8, 3.0, 4.8, 0.18);

        // This draws seven arcs. Their bases are 0.9 apart at the chest and their tips bunch to
        // 0.4 apart, 8 blocks ahead of start. Outer tips sit higher by 0.35 per step, and seeds 5
        // to 11 give each arc its own shape.
        for (int arm = -3; arm <= 3; arm++) {
            Vec3 base = chest.m_82549_(right.m_82490_(arm * 0.9));
            Vec3 tip = start.m_82549_(look.m_82490_(8.0))
                    .m_82549_(right.m_82490_(arm * 0.4))
                    .m_82549_(up.m_82490_(Math.abs(arm) * 0.35));
            spawnIndraChargeArc(level, base, tip, arm + 8);
        }
    }

    private static void spawnIndraChargeArc(ServerLevel level, Vec3 start, Vec3 end, int seed) {
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();
        // Arcs shorter than 0.2 are skipped, which also keeps a near-zero delta from being turned
        // into a direction.
        if (length < 0.2) {
            return;
        }
        Vec3 direction = delta.m_82541_();
        Vec3 right = horizontalRight(direction);
        Vec3 up = right.m_82537_(direction).m_82541_();
        Vec3 previous = start;
        // There is roughly one segment per 0.9 blocks, with at least 5. A length of 9 gives 10
        // segments.
        int segments = Math.max(5, (int) (length / 0.9));

        for (int i = 1; i <= segments; i++) {
            double t = (double) i / segments;
            // The wobble amplitude is 0.7 at the start and shrinks to 0.525 at the end. The seed
            // shifts the phase so that arcs differ.
            double wobble = Math.sin(i * 1.7 + seed) * 0.7 * (1.0 - t * 0.25);
            Vec3 point = start.m_82549_(direction.m_82490_(length * t))
                    .m_82549_(right.m_82490_(wobble))
                    .m_82549_(up.m_82490_(Math.cos(i * 1.2 + seed) * wobble * 0.6));
            // The last point is snapped to end so the arc always meets its target, whatever the
            // wobble.
            if (i == segments) {
                point = end;
            }

            Vec3 segment = point.m_82546_(previous);
            // There is a sample about every 0.18 blocks, with at least 2. p runs to particles
            // inclusive, so each joint between segments is drawn twice.
            int particles = Math.max(2, (int) (segment.m_82553_() / 0.18));
            for (int p = 0; p <= particles; p++) {
                Vec3 sample = previous.m_165921_(point, (double) p / particles);
                level.m_8767_(ParticleTypes.f_175830_, sample.f_82479_, sample.f_82480_, sample.f_82481_, 2, 0.035, 0.035, 0.035, 0.03);
                if (p % 2 == 0) {
                    level.m_8767_(ParticleTypes.f_123810_, sample.f_82479_, sample.f_82480_, sample.f_82481_, 1, 0.01, 0.01, 0.01, 0.0);
                }
            }
            previous = point;
        }
    }

    private static void carveIndrasArrowPath(ServerLevel level, ServerPlayer player, Vec3 start, Vec3 direction, double length) {
        // Carving starts 4 blocks out and steps 1.6 blocks. The radius is 2.1 + 0.025 per block,
        // capped at 5.2 from 124 blocks on. At 40 blocks it is 3.1.
        for (double distance = 4.0; distance <= length; distance += 1.6) {
            Vec3 center = start.m_82549_(direction.m_82490_(distance));
            double radius = Math.min(5.2, 2.1 + distance * 0.025);
            destroyBlocksInSphere(level, player, center, radius, false);
            if ((int) (distance * 10.0) % 48 == 0) {
                level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_, 5, radius * 0.45, radius * 0.25, radius * 0.45, 0.02);
            }
        }
    }

    private static void breakIndrasArrowImpact(ServerLevel level, ServerPlayer player, Vec3 impact, double radius) {
        destroyBlocksInSphere(level, player, impact, radius, true);
        level.m_8767_(ParticleTypes.f_123747_, impact.f_82479_, impact.f_82480_ + 1.4, impact.f_82481_, 60, 1.0, 0.6, 1.0, 0.0);
        level.m_8767_(ParticleTypes.f_123813_, impact.f_82479_, impact.f_82480_ + 1.2, impact.f_82481_, 70, radius * 0.45, radius * 0.28, radius * 0.45, 0.04);
        level.m_8767_(ParticleTypes.f_175830_, impact.f_82479_, impact.f_82480_ + 1.0, impact.f_82481_, 4200, radius * 0.9, radius * 0.62, radius * 0.9, 0.85);
        level.m_8767_(ParticleTypes.f_123810_, impact.f_82479_, impact.f_82480_ + 1.5, impact.f_82481_, 1000, radius * 0.45, radius * 0.35, radius * 0.45, 0.18);
        level.m_8767_(ParticleTypes.f_235902_, impact.f_82479_, impact.f_82480_ + 1.2, impact.f_82481_, 22, radius * 0.2, 0.8, radius * 0.2, 0.0);
        level.m_8767_(ParticleTypes.f_123796_, impact.f_82479_, impact.f_82480_ + 0.35, impact.f_82481_, 320, radius * 0.7, 0.5, radius * 0.7, 0.08);
    }

    private static void startIndrasArrowImpact(ServerLevel level, ServerPlayer player, IndrasArrowState state) {
        Vec3 impact = state.impact();
        // Sounds and lightning come first, then the crater of radius 8 is removed around the
        // impact.
        playLightningImpactSounds(level, BlockPos.m_274446_(impact), 3.2f, 0.46f);
        level.m_5594_(null, BlockPos.m_274446_(impact), SoundEvents.f_11913_, SoundSource.PLAYERS, 3.4f, 0.42f);
        summonLightning(level, impact.f_82479_, impact.f_82480_, impact.f_82481_, false);
        summonLightning(level, impact.f_82479_ + 4.5, impact.f_82480_, impact.f_82481_ - 3.5, true);
        summonLightning(level, impact.f_82479_ - 4.0, impact.f_82480_, impact.f_82481_ + 4.2, true);
        summonLightning(level, impact.f_82479_ + 1.7, impact.f_82480_, impact.f_82481_ + 5.0, true);
        summonLightning(level, impact.f_82479_ - 5.2, impact.f_82480_, impact.f_82481_ - 2.8, true);
        breakIndrasArrowImpact(level, player, impact, 8.0);
    }

    private static void pulseIndrasArrowShockwave(ServerLevel level, ServerPlayer player, IndrasArrowState state, int shockAge) {
        Vec3 impact = state.impact();
        // The Math.max guard keeps a shockTicks of 0 from dividing by zero. Progress runs 0 to 1
        // over shockTicks, so the radius grows from 7 to 29. For example, shockAge 10 of 20 gives
        // progress 0.5 and a radius of 18.
        double progress = (double) shockAge / Math.max(1, state.shockTicks());
        double radius = 7.0 + progress * 22.0;
        // Each effect has its own cadence. The ring and travel sound come every 4 ticks, the
        // impact sound every 16, block removal every 6, and damage every 8.
        if (shockAge % 4 == 0) {
            spawnIndrasArrowLightningRing(level, impact, radius, shockAge);
            playLightningTravelSounds(level, BlockPos.m_274446_(impact), 0.75f, 0.72f);
        }
        // Age 0 is skipped here because startIndrasArrowImpact has already played the impact
        // sounds for that moment.
        if (shockAge > 0 && shockAge % 16 == 0) {
            playLightningImpactSounds(level, BlockPos.m_274446_(impact), 1.25f, 0.70f);
        }

        if (shockAge % 6 == 0) {
            // The sphere's centre is jittered around the impact, scaled by the current radius. Its
            // size grows with progress, from 3.8 to 6.2.
            destroyBlocksInSphere(level, player, impact.m_82520_((level.f_46441_.m_188500_() - 0.5) * radius * 0.65, (level.f_46441_.m_188500_() - 0.25) * 4.0, (level.f_46441_.m_188500_() - 0.5) * radius * 0.65), 3.8 + progress * 2.4, false);
        }

        if (shockAge % 8 == 0) {
            // The box is radius wide on each side and reaches 9 blocks below and 14 above the
            // impact, so it is not centred vertically.
            AABB impactArea = new AABB(
                    impact.f_82479_ - radius, impact.f_82480_ - 9.0, impact.f_82481_ - radius,
                    impact.f_82479_ + radius, impact.f_82480_ + 14.0, impact.f_82481_ + radius);
            for (LivingEntity target : level.m_45976_(LivingEntity.class, impactArea)) {
                // The caster is inside the box at close range but is never damaged or pushed.
                if (target == player) {
                    continue;
                }
                // Distance is clamped to at least 1. Falloff never drops below 0.22. With radius 7
                // and a target 6.5 away, falloff is 1 - 6.5/13 = 0.5, so the hit deals damage *
                // 0.28 * 0.5.
                double distance = Math.max(1.0, target.m_20182_().m_82554_(impact));
                double falloff = Math.max(0.22, 1.0 - distance / (radius + 6.0));
                target.m_6469_(player.m_269291_().m_269104_(player, player), (float) (state.damage() * 0.28f * falloff));
                target.m_20254_(3);
                Vec3 blast = target.m_20182_().m_82546_(impact);
                // A target standing on the impact point has no outward offset. The arrow's own
                // direction is used for the push instead.
                if (blast.m_82556_() < 0.01) {
                    blast = state.direction();
                }
                // The push adds to the current motion, not replacing it. Its strength is 0.55 +
                // falloff outward and 0.35 + 0.35 * falloff upward.
                target.m_20256_(target.m_20184_().m_82549_(blast.m_82541_().m_82490_(0.55 + falloff)).m_82520_(0.0, 0.35 + falloff * 0.35, 0.0));
                target.f_19864_ = true;
            }
        }
    }

}
