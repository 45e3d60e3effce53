package com.example.examplemod;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * The helpers here draw particles only: nothing in this class changes blocks or entities.
 */
public class JutsuManager {

    // State of one traveling Cold Sky water jet and the ids of the entities it has already hit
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

    /**
     * The element string picks the effect, so element() must not be null, because a switch on a
     * null String throws NullPointerException.
     */
    private static void spawnChargedJutsuRelease(ServerLevel level, ServerPlayer player, JutsuData.Jutsu jutsu, float charge) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        double scale = getJutsuSizeScale(player);
        // Both sizes grow with the scale: at scale 1.0, travel is 14.5 and radius is 1.0.
        double travel = 6.0 + scale * 8.5;
        double radius = 0.25 + scale * 0.75;

        switch (jutsu.element()) {
            case "Fire" -> {
                // Samples run from 1.0 up to travel inclusive: at travel 14.5 with a 0.65 step
                // that is 21 positions.
                for (double d = 1.0; d <= travel; d += 0.65) {
                    Vec3 p = eye.m_82549_(look.m_82490_(d));
                    // Counts are truncated to int: charge 0.5 gives (int)(10.5) = 10, and the
                    // spread widens by 0.04 per block, so at d = 10 a radius of 1.0 becomes 1.4.
                    level.m_8767_(ParticleTypes.f_123744_, p.f_82479_, p.f_82480_, p.f_82481_, (int) (8 + charge * 5), radius + d * 0.04, radius * 0.45, radius + d * 0.04, 0.12);
                    level.m_8767_(ParticleTypes.f_123762_, p.f_82479_, p.f_82480_, p.f_82481_, (int) (2 + charge * 2), radius * 0.7, radius * 0.3, radius * 0.7, 0.04);
                }
            }
            case "Water" -> {
                for (double d = 1.0; d <= travel; d += 0.55) {
                    Vec3 p = eye.m_82549_(look.m_82490_(d));
                    level.m_8767_(ParticleTypes.f_123769_, p.f_82479_, p.f_82480_, p.f_82481_, (int) (9 + charge * 5), radius + d * 0.035, radius * 0.4, radius + d * 0.035, 0.18);
                    level.m_8767_(ParticleTypes.f_123772_, p.f_82479_, p.f_82480_, p.f_82481_, (int) (3 + charge * 2), radius * 0.7, radius * 0.3, radius * 0.7, 0.06);
                }
            }
            case "Lightning" -> {
                for (double d = 1.0; d <= travel; d += 0.75) {
                    Vec3 p = eye.m_82549_(look.m_82490_(d));
                    level.m_8767_(ParticleTypes.f_175830_, p.f_82479_, p.f_82480_, p.f_82481_, (int) (8 + charge * 6), radius * 0.55, radius * 0.45, radius * 0.55, 0.18);
                    level.m_8767_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_, p.f_82481_, (int) (2 + charge), radius * 0.35, radius * 0.35, radius * 0.35, 0.04);
                }
            }
            case "Wind" -> {
                for (double d = 1.0; d <= travel; d += 0.55) {
                    Vec3 p = eye.m_82549_(look.m_82490_(d));
                    level.m_8767_(ParticleTypes.f_123796_, p.f_82479_, p.f_82480_, p.f_82481_, (int) (8 + charge * 5), radius + d * 0.05, radius * 0.45, radius + d * 0.05, 0.08);
                    // Math.max keeps at least one particle when charge is below 1, where (int)
                    // charge would be 0.
                    level.m_8767_(ParticleTypes.f_123766_, p.f_82479_, p.f_82480_, p.f_82481_, Math.max(1, (int) charge), radius * 0.35, radius * 0.2, radius * 0.35, 0.0);
                }
            }
            case "Earth" -> {
                // Earth and Wood build their line from a different anchor than the eye-based cases
                // and lift each sample by a fixed height.
                BlockParticleOption stone = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_());
                for (double d = 1.0; d <= travel; d += 0.9) {
                    Vec3 p = player.m_20182_().m_82549_(look.m_82490_(d));
                    level.m_8767_(stone, p.f_82479_, p.f_82480_ + 0.35, p.f_82481_, (int) (14 + charge * 6), radius, radius * 0.3, radius, 0.12);
                }
            }
            case "Wood" -> {
                BlockParticleOption log = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_49999_.m_49966_());
                for (double d = 1.0; d <= travel; d += 0.8) {
                    Vec3 p = player.m_20182_().m_82549_(look.m_82490_(d));
                    level.m_8767_(log, p.f_82479_, p.f_82480_ + 0.55, p.f_82481_, (int) (12 + charge * 5), radius, radius * 0.45, radius, 0.09);
                    level.m_8767_(ParticleTypes.f_123748_, p.f_82479_, p.f_82480_ + 0.8, p.f_82481_, (int) (2 + charge), radius * 0.5, radius * 0.35, radius * 0.5, 0.02);
                }
            }
            case "Sharingan", "Rinnegan" -> {
                for (double d = 1.0; d <= travel; d += 0.8) {
                    Vec3 p = eye.m_82549_(look.m_82490_(d));
                    level.m_8767_(ParticleTypes.f_123789_, p.f_82479_, p.f_82480_, p.f_82481_, (int) (8 + charge * 5), radius * 0.7, radius * 0.55, radius * 0.7, 0.18);
                    level.m_8767_(ParticleTypes.f_235898_, p.f_82479_, p.f_82480_, p.f_82481_, (int) (3 + charge * 2), radius * 0.45, radius * 0.45, radius * 0.45, 0.04);
                }
            }
            // Any element without its own case gets one burst at the player instead of a line.
            default -> {
                Vec3 center = player.m_20182_().m_82520_(0.0, 1.0, 0.0);
                level.m_8767_(ParticleTypes.f_123809_, center.f_82479_, center.f_82480_, center.f_82481_, (int) (30 + charge * 18), radius, radius, radius, 0.08);
            }
        }
    }

    private static void spawnVerdantSanctuary(ServerLevel level, ServerPlayer player) {
        Vec3 center = player.m_20182_().m_82520_(0.0, 0.2, 0.0);
        BlockParticleOption log = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50002_.m_49966_());
        BlockParticleOption leaves = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152470_.m_49966_());

        // Twelve columns are spaced 30 degrees apart on a circle of radius 8.
        for (int i = 0; i < 12; i++) {
            double angle = Math.PI * 2.0 * i / 12.0;
            double x = center.f_82479_ + Math.cos(angle) * 8.0;
            double z = center.f_82481_ + Math.sin(angle) * 8.0;
            // With a 0.28 step, each column gets about 24 samples up to 6.5, and the leaf burst
            // sits just above the top at 6.8.
            for (double y = 0.0; y <= 6.5; y += 0.28) {
                level.m_8767_(log, x, center.f_82480_ + y, z, 4, 0.07, 0.07, 0.07, 0.04);
            }
            level.m_8767_(leaves, x, center.f_82480_ + 6.8, z, 35, 0.9, 0.45, 0.9, 0.03);
        }
        // Nine rings from 1 to 9 use the ring value as the horizontal spread, so each ring covers
        // a wider area than the last.
        for (double ring = 1.0; ring <= 9.0; ring += 1.0) {
            level.m_8767_(ParticleTypes.f_123748_, center.f_82479_, center.f_82480_ + 0.9, center.f_82481_, 20, ring, 0.25, ring, 0.0);
            level.m_8767_(leaves, center.f_82479_, center.f_82480_ + 0.3, center.f_82481_, 28, ring, 0.1, ring, 0.02);
        }
    }

    private static void spawnFireStream(ServerLevel level, Vec3 start, Vec3 direction, double length, double width, double spread) {
        // The loop starts at 1.0 and excludes length, so a length of 1.0 or less draws nothing.
        for (double i = 1.0; i < length; i += 0.45) {
            Vec3 center = start.m_82549_(direction.m_82490_(i));
            double spreadNow = width + i * 0.025;
            level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_, 7, spreadNow, spreadNow * 0.55, spreadNow, spread);
            level.m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_, center.f_82481_, 3, spreadNow * 0.7, spreadNow * 0.35, spreadNow * 0.7, spread * 0.5);
            // This fires only at samples whose truncated tenths value is a multiple of 9.
            // Accumulated double error can move a sample by one tenth, so which steps qualify
            // shifts with any change to the start or step.
            if ((int) (i * 10) % 9 == 0) {
                level.m_8767_(ParticleTypes.f_123756_, center.f_82479_, center.f_82480_, center.f_82481_, 2, spreadNow * 0.25, spreadNow * 0.12, spreadNow * 0.25, 0.0);
            }
        }
    }

    private static void spawnWaterStream(ServerLevel level, Vec3 start, Vec3 direction, double length, double width, double spread) {
        for (double i = 1.0; i < length; i += 0.35) {
            Vec3 center = start.m_82549_(direction.m_82490_(i));
            double spreadNow = width + i * 0.018;
            level.m_8767_(ParticleTypes.f_123769_, center.f_82479_, center.f_82480_, center.f_82481_, 8, spreadNow, spreadNow * 0.45, spreadNow, spread);
            level.m_8767_(ParticleTypes.f_123795_, center.f_82479_, center.f_82480_, center.f_82481_, 3, spreadNow * 0.6, spreadNow * 0.3, spreadNow * 0.6, spread * 0.5);
            if ((int) (i * 10) % 8 == 0) {
                level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_, 1, spreadNow * 0.4, spreadNow * 0.2, spreadNow * 0.4, 0.0);
            }
        }
    }

    private static void spawnColdSkyWaterAttack(ServerLevel level, Vec3 start, Vec3 look, double scale) {
        // Eleven jets get angle arguments from -16 to 16 in steps of 3.2. The same index also
        // drives each jet's sideways offset and wave phase.
        for (int i = -5; i <= 5; i++) {
            Vec3 jetDirection = rotateY(look, i * 3.2).m_82541_();
            spawnColdSkyWaterJet(level, start, look, jetDirection, i, scale);
        }
    }

    // Traveling jet: renders only the trailing section behind the current head position
    private static void spawnColdSkyTravelingJet(ServerLevel level, ColdSkyJetState state, double headDistance, double scale, int age) {
        // up is taken from right and the jet direction, so the ripple offsets stay perpendicular
        // to the jet.
        Vec3 right = horizontalRight(state.direction);
        Vec3 up = right.m_82537_(state.direction).m_82541_();
        double tailLength = 7.5 + scale * 0.9;
        // The 0.45 floor keeps the tail off the origin. While headDistance is below 0.45 the loop
        // does not run, and only the head burst is drawn.
        double startDistance = Math.max(0.45, headDistance - tailLength);

        // Render a short trailing section so the jet visibly bends as it sweeps.
        for (double distance = startDistance; distance <= headDistance; distance += 0.22) {
            // Progress goes from 0 at the tail to 1 at the head. The 0.1 floor avoids dividing by
            // zero when the head sits at startDistance.
            double progress = (distance - startDistance) / Math.max(0.1, headDistance - startDistance);
            // Adding age moves the ripple each tick, and offset puts each jet out of phase with
            // the others.
            double ripple = Math.sin(distance * 0.9 + state.offset * 0.7 + age * 0.8);
            // The radius grows toward the head: from 0.18 up to 0.66 at scale 1.0.
            double radius = 0.18 + progress * (0.42 + scale * 0.06);
            Vec3 point = state.start
                    .m_82549_(state.direction.m_82490_(distance))
                    .m_82549_(right.m_82490_(ripple * radius * 0.22))
                    .m_82549_(up.m_82490_(Math.cos(distance * 0.7 + age * 0.45) * radius * 0.16));

            // The front 28% of the trail gets double density.
            int count = progress > 0.72 ? 10 : 5;
            level.m_8767_(
                    ParticleTypes.f_123769_,
                    point.f_82479_,
                    point.f_82480_,
                    point.f_82481_,
                    count,
                    radius,
                    radius * 0.35,
                    radius,
                    0.38
            );
            level.m_8767_(
                    ParticleTypes.f_123795_,
                    point.f_82479_,
                    point.f_82480_,
                    point.f_82481_,
                    3,
                    radius * 0.55,
                    radius * 0.22,
                    radius * 0.55,
                    0.14
            );
            // This is the same truncation cadence as the other streams, but at twentieths of a
            // block.
            if ((int) (distance * 20) % 9 == 0) {
                level.m_8767_(
                        ParticleTypes.f_123772_,
                        point.f_82479_,
                        point.f_82480_,
                        point.f_82481_,
                        2,
                        radius * 0.35,
                        radius * 0.16,
                        radius * 0.35,
                        0.05
                );
            }
        }

        Vec3 head = state.start.m_82549_(state.direction.m_82490_(headDistance));
        level.m_8767_(
                ParticleTypes.f_123769_,
                head.f_82479_,
                head.f_82480_,
                head.f_82481_,
                38,
                0.42 + scale * 0.08,
                0.28,
                0.42 + scale * 0.08,
                0.58
        );
        level.m_8767_(
                ParticleTypes.f_123796_,
                head.f_82479_,
                head.f_82480_,
                head.f_82481_,
                5,
                0.22,
                0.12,
                0.22,
                0.06
        );
    }

    /**
     * The fan offset uses look's right axis, while the wave uses the jet's own axes. The fan
     * therefore spreads sideways from the player even though each jet points its own way.
     */
    private static void spawnColdSkyWaterJet(ServerLevel level, Vec3 origin, Vec3 look, Vec3 direction, int index, double scale) {
        Vec3 right = horizontalRight(look);
        Vec3 up = right.m_82537_(look).m_82541_();
        Vec3 jetRight = horizontalRight(direction);
        Vec3 jetUp = jetRight.m_82537_(direction).m_82541_();

        // At scale 1.0 the length is 45.5, and the 0.24-step loop below runs about 186 times per
        // jet. That is roughly 2000 iterations for the eleven jets of one attack.
        double length = 38.0 + scale * 7.5;
        double width = 0.85 + scale * 0.28;
        // At scale 1.0 the outermost jets (index ±5) start 1.25 to either side.
        double fanSpread = index * (0.22 + scale * 0.03);

        Vec3 muzzle = origin
                .m_82549_(right.m_82490_(fanSpread))
                .m_82549_(up.m_82490_(Math.sin(index * 0.8) * 0.18));

        level.m_8767_(
                ParticleTypes.f_123769_,
                muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_,
                95,
                0.4, 0.25, 0.4,
                0.28
        );
        level.m_8767_(
                ParticleTypes.f_123772_,
                muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_,
                34,
                0.32, 0.18, 0.32,
                0.12
        );
        level.m_8767_(
                ParticleTypes.f_123796_,
                muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_,
                14,
                0.24, 0.14, 0.24,
                0.06
        );

        // The 0.7 start keeps the first sample clear of the muzzle burst.
        for (double distance = 0.7; distance <= length; distance += 0.24) {
            double wave = Math.sin(distance * 0.44 + index * 0.9);
            double spreadNow = width + distance * 0.032;

            Vec3 center = muzzle
                    .m_82549_(direction.m_82490_(distance))
                    .m_82549_(jetRight.m_82490_(wave * spreadNow * 0.18))
                    .m_82549_(jetUp.m_82490_(Math.cos(distance * 0.31 + index) * spreadNow * 0.16));

            level.m_8767_(
                    ParticleTypes.f_123769_,
                    center.f_82479_, center.f_82480_, center.f_82481_,
                    18,
                    spreadNow, spreadNow * 0.5, spreadNow,
                    0.42
            );
            level.m_8767_(
                    ParticleTypes.f_123795_,
                    center.f_82479_, center.f_82480_, center.f_82481_,
                    7,
                    spreadNow * 0.75, spreadNow * 0.32, spreadNow * 0.75,
                    0.16
            );
            level.m_8767_(
                    ParticleTypes.f_123772_,
                    center.f_82479_, center.f_82480_, center.f_82481_,
                    2,
                    spreadNow * 0.4, spreadNow * 0.18, spreadNow * 0.4,
                    0.05
            );

            // This fires only when distance lies within 0.1 past a whole number. The 0.24 step
            // from 0.7 reaches that window only at some integers, for example 4.06.
            if ((int) (distance * 10) % 10 == 0) {
                level.m_8767_(
                        ParticleTypes.f_123796_,
                        center.f_82479_, center.f_82480_, center.f_82481_,
                        5,
                        spreadNow * 0.55, spreadNow * 0.2, spreadNow * 0.55,
                        0.05
                );
            }
        }

        // The impact uses origin and look rather than muzzle and direction. Every jet of one
        // attack therefore bursts at the same point, 72% of length ahead: 32.76 at scale 1.0.
        Vec3 finalImpact = origin.m_82549_(look.m_82490_(length * 0.72));
        level.m_8767_(
                ParticleTypes.f_123769_,
                finalImpact.f_82479_, finalImpact.f_82480_, finalImpact.f_82481_,
                120,
                2.4 + scale * 0.35, 1.0, 2.4 + scale * 0.35,
                0.36
        );
        level.m_8767_(
                ParticleTypes.f_123772_,
                finalImpact.f_82479_, finalImpact.f_82480_, finalImpact.f_82481_,
                42,
                1.7 + scale * 0.25, 0.75, 1.7 + scale * 0.25,
                0.1
        );
        level.m_8767_(
                ParticleTypes.f_123796_,
                finalImpact.f_82479_, finalImpact.f_82480_ + 0.25, finalImpact.f_82481_,
                18,
                1.1 + scale * 0.2, 0.45, 1.1 + scale * 0.2,
                0.05
        );
    }

    private static void spawnWindBlade(ServerLevel level, Vec3 start, Vec3 direction, double length, double speed) {
        Vec3 side = direction.m_82537_(new Vec3(0.0, 1.0, 0.0));
        // Below the 0.0001 threshold, side is replaced by the fixed unit x axis instead of going
        // through m_82541_. The same guard appears in the gust, shuriken and slash helpers.
        if (side.m_82556_() < 0.0001) {
            side = new Vec3(1.0, 0.0, 0.0);
        } else {
            side = side.m_82541_();
        }

        for (double i = 1.0; i < length; i += 0.28) {
            Vec3 center = start.m_82549_(direction.m_82490_(i));
            // speed acts as the starting half-width. The two edge samples sit at ±width along
            // side, so with speed 0.5 they are 0.68 out at i = 10.
            double width = speed + i * 0.018;
            Vec3 leftEdge = center.m_82549_(side.m_82490_(-width));
            Vec3 rightEdge = center.m_82549_(side.m_82490_(width));

            level.m_8767_(ParticleTypes.f_123766_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
            level.m_8767_(ParticleTypes.f_123796_, leftEdge.f_82479_, leftEdge.f_82480_, leftEdge.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
            level.m_8767_(ParticleTypes.f_123796_, rightEdge.f_82479_, rightEdge.f_82480_, rightEdge.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);

            if ((int) (i * 10) % 7 == 0) {
                level.m_8767_(ParticleTypes.f_123797_, center.f_82479_, center.f_82480_, center.f_82481_, 4, width, width * 0.25, width, 0.04);
            }
        }
    }

    private static void spawnWindGust(ServerLevel level, Vec3 start, Vec3 direction, double length, double speed) {
        Vec3 up = new Vec3(0.0, 1.0, 0.0);
        Vec3 side = direction.m_82537_(up);
        if (side.m_82556_() < 0.0001) {
            side = new Vec3(1.0, 0.0, 0.0);
        } else {
            side = side.m_82541_();
        }

        Vec3 spiralUp = side.m_82537_(direction).m_82541_();
        for (double i = 1.0; i < length; i += 0.42) {
            Vec3 center = start.m_82549_(direction.m_82490_(i));
            double radius = speed + i * 0.035;
            // Five arms sit 72 degrees apart. The angle advances 0.75 radians per block, which is
            // about 0.315 per 0.42 step, so the arms spiral along the path.
            for (int arm = 0; arm < 5; arm++) {
                double angle = i * 0.75 + arm * (Math.PI * 2.0 / 5.0);
                Vec3 point = center
                        .m_82549_(side.m_82490_(Math.cos(angle) * radius))
                        .m_82549_(spiralUp.m_82490_(Math.sin(angle) * radius));
                level.m_8767_(ParticleTypes.f_123796_, point.f_82479_, point.f_82480_, point.f_82481_, 2, 0.06, 0.06, 0.06, 0.03);
            }
            level.m_8767_(ParticleTypes.f_123759_, center.f_82479_, center.f_82480_, center.f_82481_, 1, radius * 0.2, radius * 0.1, radius * 0.2, 0.01);
        }
    }

    private static void spawnVacuumBullet(ServerLevel level, Vec3 start, Vec3 direction, double length) {
        for (double i = 1.0; i < length; i += 0.45) {
            Vec3 center = start.m_82549_(direction.m_82490_(i));
            // The radius grows slowly, reaching 0.2 at i = 20.
            double radius = 0.08 + i * 0.006;
            level.m_8767_(ParticleTypes.f_123797_, center.f_82479_, center.f_82480_, center.f_82481_, 5, radius, radius, radius, 0.12);
            level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_, 2, radius * 0.8, radius * 0.45, radius * 0.8, 0.02);
            if ((int) (i * 10) % 9 == 0) {
                level.m_8767_(ParticleTypes.f_123766_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.03, 0.03, 0.03, 0.0);
            }
        }
    }

    private static void spawnRasenshurikenTrail(ServerLevel level, Vec3 start, Vec3 direction, double length) {
        Vec3 up = new Vec3(0.0, 1.0, 0.0);
        Vec3 side = direction.m_82537_(up);
        if (side.m_82556_() < 0.0001) {
            side = new Vec3(1.0, 0.0, 0.0);
        } else {
            side = side.m_82541_();
        }
        Vec3 bladeUp = side.m_82537_(direction).m_82541_();

        for (double i = 1.0; i < length; i += 0.22) {
            Vec3 center = start.m_82549_(direction.m_82490_(i));
            // The radius swings between 0.43 and 0.67 along the trail.
            double radius = 0.55 + Math.sin(i * 0.35) * 0.12;
            level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_, 5, radius * 0.6, radius * 0.35, radius * 0.6, 0.05);
            level.m_8767_(ParticleTypes.f_123797_, center.f_82479_, center.f_82480_, center.f_82481_, 6, radius, radius * 0.5, radius, 0.18);

            for (int blade = 0; blade < 4; blade++) {
                // Four blades sit 90 degrees apart and turn 1.4 radians per block, which is about
                // 0.31 per 0.22 step.
                double angle = i * 1.4 + blade * (Math.PI / 2.0);
                Vec3 point = center
                        .m_82549_(side.m_82490_(Math.cos(angle) * radius))
                        .m_82549_(bladeUp.m_82490_(Math.sin(angle) * radius));
                level.m_8767_(ParticleTypes.f_123766_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
            }
        }
    }

    private static void spawnSusanooSlash(ServerLevel level, Vec3 start, Vec3 direction, double length) {
        Vec3 side = direction.m_82537_(new Vec3(0.0, 1.0, 0.0));
        if (side.m_82556_() < 0.0001) {
            side = new Vec3(1.0, 0.0, 0.0);
        } else {
            side = side.m_82541_();
        }
        Vec3 slashUp = side.m_82537_(direction).m_82541_();
        for (double i = 1.0; i < length; i += 0.25) {
            Vec3 center = start.m_82549_(direction.m_82490_(i));
            // The width widens with distance and reaches 0.85 at i = 10.
            double width = 0.45 + i * 0.04;
            level.m_8767_(ParticleTypes.f_123809_, center.f_82479_, center.f_82480_, center.f_82481_, 14, width, width * 0.7, width, 0.13);
            level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_, 7, width * 0.55, width * 0.35, width * 0.55, 0.08);
            level.m_8767_(ParticleTypes.f_123797_, center.f_82479_, center.f_82480_, center.f_82481_, 5, width * 0.7, width * 0.35, width * 0.7, 0.12);
            // Five points run along slashUp at multiples of 0.38 × width, so the outer ones sit at
            // ±0.76 × width.
            for (int span = -2; span <= 2; span++) {
                Vec3 spanPoint = center.m_82549_(slashUp.m_82490_(span * width * 0.38));
                level.m_8767_(ParticleTypes.f_123766_, spanPoint.f_82479_, spanPoint.f_82480_, spanPoint.f_82481_, 1, 0.04, 0.04, 0.04, 0.0);
            }
            if ((int) (i * 10) % 8 == 0) {
                level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_, center.f_82481_, 2, 0.25, 0.25, 0.25, 0.0);
            }
        }
    }
}
