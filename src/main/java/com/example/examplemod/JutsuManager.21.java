package com.example.examplemod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class JutsuManager {

    private static void spawnIndrasArrowLightningRing(ServerLevel level, Vec3 impact, double radius, int age) {
        level.m_8767_(ParticleTypes.f_123747_, impact.f_82479_, impact.f_82480_ + 1.2, impact.f_82481_,
                8, 0.5, 0.4, 0.5, 0.0);
        level.m_8767_(ParticleTypes.f_175830_, impact.f_82479_, impact.f_82480_ + 1.0, impact.f_82481_,
                600, radius * 0.36, 2.8, radius * 0.36, 0.45);

        for (int i = 0; i < 96; i++) {
            // 96 evenly spaced points. The whole ring turns 0.04 radians per age step.
            double angle = Math.PI * 2.0 * i / 96.0 + age * 0.04;
            // Radius varies by ±12% in eight lobes around the ring.
            double wobble = 1.0 + Math.sin(angle * 8.0 + age * 0.25) * 0.12;
            double x = impact.f_82479_ + Math.cos(angle) * radius * wobble;
            double z = impact.f_82481_ + Math.sin(angle) * radius * wobble;
            level.m_8767_(ParticleTypes.f_175830_, x, impact.f_82480_ + 0.35 + Math.sin(angle * 5.0) * 0.3,
                    z, 3, 0.06, 0.04, 0.06, 0.08);
            // Every eighth point, 12 in all, gets an extra particle.
            if (i % 8 == 0) {
                level.m_8767_(ParticleTypes.f_123810_, x, impact.f_82480_ + 0.5, z, 1, 0.04, 0.04, 0.04, 0.0);
            }
        }
    }

    private static void destroyBlocksInSphere(ServerLevel level, ServerPlayer player, Vec3 center, double radius,
            boolean dense) {
        // Rounding up keeps the whole sphere inside the scanned cube, e.g. radius 2.5 scans -3..3.
        int blockRadius = (int) Math.ceil(radius);
        BlockPos base = BlockPos.m_274446_(center);
        int destroyed = 0;
        // Dense blasts may break up to 1200 blocks, sparse ones only 95.
        int maxDestroyed = dense ? 1200 : 95;

        for (int x = -blockRadius; x <= blockRadius; x++) {
            for (int y = -blockRadius; y <= blockRadius; y++) {
                for (int z = -blockRadius; z <= blockRadius; z++) {
                    // Once the cap is reached every remaining position is skipped. Positions
                    // outside the sphere are skipped too; for radius 2.5 the 7x7x7 scan keeps only
                    // offsets with x²+y²+z² ≤ 6.25.
                    if (destroyed >= maxDestroyed || x * x + y * y + z * z > radius * radius) {
                        continue;
                    }
                    BlockPos pos = base.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    // A negative value from the second check marks a block this blast leaves
                    // alone.
                    if (state.m_60795_() || state.m_60800_(level, pos) < 0.0f) {
                        continue;
                    }
                    // A sparse blast only breaks a random share of the blocks.
                    if (!dense && level.f_46441_.m_188501_() > 0.58f) {
                        continue;
                    }
                    level.m_46953_(pos, false, player);
                    // Only blocks actually broken count toward the cap. Blocks skipped by the
                    // random roll do not.
                    destroyed++;
                }
            }
        }
    }

    private static Vec3 getCastingHandPosition(ServerPlayer player, Vec3 look) {
        Vec3 right = horizontalRight(look);
        // The position is 0.38 along look, 0.34 toward horizontalRight and 0.48 below the
        // m_146892_ point.
        return player.m_146892_().m_82549_(look.m_82490_(0.38)).m_82549_(right.m_82490_(0.34)).m_82520_(0.0, -0.48, 0.0);
    }

    private static void spawnElectromagneticMurderTrail(ServerLevel level, Vec3 start, Vec3 end, Vec3 look,
            int branches, boolean focused) {
        Vec3 path = end.m_82546_(start);
        double length = path.m_82553_();
        // Paths under 0.2 are skipped before normalising. Lengths below the 0.55 step draw no
        // segments, only the end burst.
        if (length < 0.2) {
            return;
        }
        Vec3 direction = path.m_82541_();
        Vec3 right = horizontalRight(direction);
        // Cross product of right and direction gives a unit axis perpendicular to both, so the two
        // waves offset the path sideways and vertically.
        Vec3 up = right.m_82537_(direction).m_82541_();
        double spread = focused ? 0.46 : 0.82;

        for (int branch = 0; branch < branches; branch++) {
            // Branches are offset by 1.37 from each other, and the shared phase shifts with
            // m_46467_.
            double branchPhase = branch * 1.37 + level.m_46467_() * 0.24;
            Vec3 previous = start;
            for (double distance = 0.55; distance <= length; distance += 0.55) {
                double progress = distance / length;
                // A focused trail narrows to zero wobble at the end (progress 1). An unfocused one
                // keeps full spread all the way.
                double focus = focused ? 1.0 - progress : 1.0;
                double waveA = Math.sin(distance * 1.7 + branchPhase) * spread * focus;
                double waveB = Math.cos(distance * 2.15 + branchPhase * 0.7) * spread * 0.55 * focus;
                Vec3 current = start.m_82549_(direction.m_82490_(distance))
                        .m_82549_(right.m_82490_(waveA))
                        .m_82549_(up.m_82490_(waveB));
                // The step that would reach or pass the end is replaced by end itself, so every
                // branch finishes exactly on the target point.
                if (distance + 0.55 >= length) {
                    current = end;
                }
                spawnThinLightningSegment(level, previous, current);
                previous = current;
            }
        }

        level.m_8767_(ParticleTypes.f_175830_, end.f_82479_, end.f_82480_, end.f_82481_, focused ? 42 : 18,
                0.16, 0.16, 0.16, 0.08);
        if (focused) {
            level.m_8767_(ParticleTypes.f_123747_, end.f_82479_, end.f_82480_, end.f_82481_, 3, 0.12, 0.12, 0.12, 0.0);
        }
    }

    private static void spawnThinLightningSegment(ServerLevel level, Vec3 start, Vec3 end) {
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();
        // Segments shorter than 0.03 are skipped so tiny steps add no particles.
        if (length < 0.03) {
            return;
        }
        Vec3 direction = delta.m_82541_();
        for (double distance = 0.0; distance <= length; distance += 0.16) {
            Vec3 pos = start.m_82549_(direction.m_82490_(distance));
            level.m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1,
                    0.012, 0.012, 0.012, 0.012);
            // Marks samples whose distance in hundredths is a multiple of 48, so only some points
            // along the segment get the second particle.
            if ((int) (distance * 100.0) % 48 == 0) {
                level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1,
                        0.004, 0.004, 0.004, 0.0);
            }
        }
    }

    private static void spawnElectromagneticMurderWrap(ServerLevel level, LivingEntity target, int age, int branches) {
        Vec3 center = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        // Narrow targets still get a ring of at least 0.48. A width of 0.6 gives 0.45, so 0.48 is
        // used.
        double radius = Math.max(0.48, target.m_20205_() * 0.75);
        // Two branches add one ring, capped at three extra. For example, 4 branches give 5 rings
        // and 6 or more give 6.
        int rings = 3 + Math.min(3, branches / 2);
        for (int ring = 0; ring < rings; ring++) {
            // Rings are spread from 0.25 above the feet to the top. With 3 rings and height 1.8
            // the offsets are 0.25, 1.025 and 1.8.
            double y = target.m_20186_() + 0.25 + (target.m_20206_() - 0.25) * ring / Math.max(1.0, rings - 1.0);
            double phase = age * 0.32 + ring * 1.18;
            Vec3 previous = null;
            // The loop is inclusive of 24, giving 25 points and 24 segments. The last point
            // repeats the first angle and closes the ring.
            for (int i = 0; i <= 24; i++) {
                double angle = Math.PI * 2.0 * i / 24.0 + phase;
                double wobble = 1.0 + Math.sin(angle * 3.0 + age * 0.25) * 0.12;
                Vec3 pos = new Vec3(
                        center.f_82479_ + Math.cos(angle) * radius * wobble,
                        y + Math.sin(angle * 2.0 + phase) * 0.08,
                        center.f_82481_ + Math.sin(angle) * radius * wobble);
                if (previous != null) {
                    spawnThinLightningSegment(level, previous, pos);
                }
                previous = pos;
            }
        }
        level.m_8767_(ParticleTypes.f_175830_, center.f_82479_, center.f_82480_, center.f_82481_,
                20 + branches * 4, radius * 0.55, target.m_20206_() * 0.42, radius * 0.55, 0.045);
    }

    private static void shockElectromagneticMurderTarget(ServerLevel level, ServerPlayer player,
            LivingEntity target, float damage) {
        target.m_6469_(player.m_269291_().m_269104_(player, player), damage);
        playElectromagneticMurderCrackleSounds(level, target.m_20183_(), 0.8f);
    }

    /**
     * A stale or reused id is ignored: a null lookup or any other entity type fails the instanceof
     * check.
     */
    private static void discardElectromagneticVisual(ServerLevel level, int visualEntityId) {
        Entity entity = level.m_6815_(visualEntityId);
        if (entity instanceof ElectromagneticMurderEntity) {
            entity.m_146870_();
        }
    }

    private static void spawnLightningArmorBurst(ServerLevel level, ServerPlayer player, int mastery) {
        Vec3 center = player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.52, 0.0);
        level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_, center.f_82481_,
                5, 0.18, 0.25, 0.18, 0.0);
        level.m_8767_(ParticleTypes.f_175830_, center.f_82479_, center.f_82480_, center.f_82481_,
                140 + mastery * 28, 0.75, 1.05, 0.75, 0.18);
        level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_,
                34 + mastery * 8, 0.42, 0.75, 0.42, 0.04);
    }

    private static void playLightningCastSounds(ServerLevel level, BlockPos pos, float volume, float pitch) {
        level.m_5594_(null, pos, SoundEvents.f_12517_, SoundSource.PLAYERS, volume, pitch + 0.35f);
        level.m_5594_(null, pos, SoundEvents.f_12519_, SoundSource.PLAYERS, volume * 0.72f, pitch);
        level.m_5594_(null, pos, SoundEvents.f_215772_, SoundSource.PLAYERS, volume * 0.62f,
                pitch + 0.12f);
        level.m_5594_(null, pos, SoundEvents.f_11737_, SoundSource.PLAYERS, volume * 0.32f,
                pitch + 0.28f);
        // This layer's pitch never drops below 0.45.
        level.m_5594_(null, pos, SoundEvents.f_11739_, SoundSource.PLAYERS, volume * 0.34f,
                Math.max(0.45f, pitch - 0.18f));
    }

    private static void playLightningTravelSounds(ServerLevel level, BlockPos pos, float volume, float pitch) {
        level.m_5594_(null, pos, SoundEvents.f_12517_, SoundSource.PLAYERS, volume, pitch + 0.18f);
        level.m_5594_(null, pos, SoundEvents.f_12519_, SoundSource.PLAYERS, volume * 0.55f, pitch);
        level.m_5594_(null, pos, SoundEvents.f_215772_, SoundSource.PLAYERS, volume * 0.28f,
                pitch + 0.26f);
        level.m_5594_(null, pos, SoundEvents.f_11737_, SoundSource.PLAYERS, volume * 0.26f,
                pitch + 0.4f);
    }

    private static void playLightningImpactSounds(ServerLevel level, BlockPos pos, float volume, float pitch) {
        level.m_5594_(null, pos, SoundEvents.f_12090_, SoundSource.PLAYERS, volume, pitch);
        level.m_5594_(null, pos, SoundEvents.f_12521_, SoundSource.PLAYERS, volume * 0.82f,
                pitch + 0.14f);
        level.m_5594_(null, pos, SoundEvents.f_215771_, SoundSource.PLAYERS, volume * 0.68f,
                pitch + 0.24f);
        level.m_5594_(null, pos, SoundEvents.f_12519_, SoundSource.PLAYERS, volume * 0.46f,
                pitch + 0.52f);
    }

    private static void playElectromagneticMurderCastSounds(ServerLevel level, BlockPos pos) {
        playLightningCastSounds(level, pos, 1.15f, 1.55f);
        level.m_5594_(null, pos, SoundEvents.f_12521_, SoundSource.PLAYERS, 0.42f, 1.55f);
    }

    private static void playElectromagneticMurderCrackleSounds(ServerLevel level, BlockPos pos, float volume) {
        playLightningTravelSounds(level, pos, volume, 1.78f);
    }

    /**
     * Rotation about the y axis with y unchanged and length kept. Rotating (1,0,0) by 90 degrees
     * gives (0,0,1).
     */
    private static Vec3 rotateY(Vec3 vec, double degrees) {
        double radians = Math.toRadians(degrees);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        return new Vec3(vec.f_82479_ * cos - vec.f_82481_ * sin, vec.f_82480_,
                vec.f_82479_ * sin + vec.f_82481_ * cos);
    }

    /**
     * The result is always unit length: cos·d + sin·u with u a unit vector perpendicular to d.
     * Input length is discarded.
     */
    private static Vec3 rotatePitch(Vec3 vec, double degrees) {
        Vec3 direction = vec.m_82541_();
        Vec3 right = horizontalRight(direction);
        double radians = Math.toRadians(degrees);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        return direction.m_82490_(cos)
                .m_82549_(right.m_82537_(direction).m_82541_().m_82490_(sin));
    }

    private static void spawnFalseDarknessBeam(ServerLevel level, Vec3 start, Vec3 look) {
        Vec3 up = new Vec3(0.0, 1.0, 0.0);
        Vec3 right = look.m_82537_(up);
        // When look points straight up or down its cross product with the world up axis is nearly
        // zero, so the x axis stands in to keep the beam frame defined.
        if (right.m_82556_() < 0.0001) {
            right = new Vec3(1.0, 0.0, 0.0);
        } else {
            right = right.m_82541_();
        }
        Vec3 beamUp = right.m_82537_(look).m_82541_();

        // The beam is sampled every 0.22 along 38 units. Width grows from 0.08 to about 0.23 at
        // the tip.
        for (double i = 0.0; i < 38.0; i += 0.22) {
            Vec3 base = start.m_82549_(look.m_82490_(i));
            double width = 0.08 + i * 0.004;
            for (int arm = 0; arm < 4; arm++) {
                // The four arms sit 90 degrees apart and twist 0.48 radians per unit of distance.
                double angle = i * 0.48 + arm * (Math.PI / 2.0);
                Vec3 offset = right.m_82490_(Math.cos(angle) * width)
                        .m_82549_(beamUp.m_82490_(Math.sin(angle) * width));
                Vec3 pos = base.m_82549_(offset);
                level.m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                        2, 0.015, 0.015, 0.015, 0.01);
                level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                        1, 0.0, 0.0, 0.0, 0.0);
            }
            level.m_8767_(ParticleTypes.f_175830_, base.f_82479_, base.f_82480_, base.f_82481_,
                    3, width * 0.35, width * 0.35, width * 0.35, 0.01);
        }

        // The tip uses the same scale as the loop bound, so it sits at the beam's far end.
        Vec3 tip = start.m_82549_(look.m_82490_(38.0));
        level.m_8767_(ParticleTypes.f_123747_, tip.f_82479_, tip.f_82480_, tip.f_82481_, 4, 0.12, 0.12, 0.12, 0.0);
        level.m_8767_(ParticleTypes.f_175830_, tip.f_82479_, tip.f_82480_, tip.f_82481_, 80, 0.8, 0.8, 0.8, 0.06);
        level.m_8767_(ParticleTypes.f_123796_, tip.f_82479_, tip.f_82480_, tip.f_82481_, 25, 0.45, 0.45, 0.45, 0.01);

        LightningBolt lightning = EntityType.f_20465_.m_20615_(level);
        if (lightning != null) {
            lightning.m_6027_(tip.f_82479_, tip.f_82480_, tip.f_82481_);
            // Passing true here matches summonLightning with visualOnly set to true.
            lightning.m_20874_(true);
            level.m_7967_(lightning);
        }
    }

    private static void spawnKirinSkyColumn(ServerLevel level, double x, double y, double z) {
        for (int i = 0; i < 14; i++) {
            // Dividing by 13 makes progress run 0..1 over the 14 samples: heights from y+1 to
            // y+27, radius from 0.22 to 0.72.
            double progress = i / 13.0;
            double sampleY = y + 1.0 + progress * 26.0;
            double radius = 0.22 + progress * 0.5;
            level.m_8767_(ParticleTypes.f_175830_, x, sampleY, z, 18, radius, 0.18, radius, 0.02);
            level.m_8767_(ParticleTypes.f_123810_, x, sampleY, z, 8, radius * 0.4, 0.12, radius * 0.4, 0.0);
        }
        level.m_8767_(ParticleTypes.f_123796_, x, y + 28.0, z, 90, 2.2, 0.5, 2.2, 0.01);
        level.m_8767_(ParticleTypes.f_175830_, x, y + 27.0, z, 120, 2.8, 0.8, 2.8, 0.06);
        level.m_8767_(ParticleTypes.f_123747_, x, y + 26.8, z, 6, 0.8, 0.2, 0.8, 0.0);
    }

    private static void spawnKirinStormBuildUp(ServerLevel level, ServerPlayer player, Vec3 target, long chargeAge) {
        double cloudY = target.f_82480_ + 26.0;
        // Radius grows 0.06 per tick from 4 and caps at 12 from about tick 134 on.
        double radius = Math.min(12.0, 4.0 + chargeAge * 0.06);
        // The cloud count caps at 54 once chargeAge reaches 72.
        int cloudCount = 18 + (int) Math.min(36L, chargeAge / 2L);
        level.m_8767_(ParticleTypes.f_123796_, target.f_82479_, cloudY, target.f_82481_,
                cloudCount, radius, 0.75, radius, 0.018);
        // The floor of 8 applies until the cloud count reaches 24, at chargeAge 12.
        level.m_8767_(ParticleTypes.f_123777_, target.f_82479_, cloudY - 0.7, target.f_82481_,
                Math.max(8, cloudCount / 3), radius * 0.72, 0.35, radius * 0.72, 0.006);
        level.m_8767_(ParticleTypes.f_175830_, target.f_82479_, cloudY - 1.2, target.f_82481_,
                20 + (int) Math.min(50L, chargeAge), radius * 0.72, 1.6, radius * 0.72, 0.065);

        // Every 10 ticks, five arcs run from random points inside the cloud disc down to 18–24
        // above the target. Tick 0 qualifies.
        if (chargeAge % 10L == 0L) {
            for (int arc = 0; arc < 5; arc++) {
                double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
                double distance = level.f_46441_.m_188500_() * radius;
                double x = target.f_82479_ + Math.cos(angle) * distance;
                double z = target.f_82481_ + Math.sin(angle) * distance;
                spawnKirinCloudArc(level, new Vec3(x, cloudY + level.f_46441_.m_188500_() * 1.8, z),
                        target.m_82520_(0.0, 18.0 + level.f_46441_.m_188500_() * 6.0, 0.0), arc);
            }
        }
        // Every 30 ticks the volume rises from 0.55 by age/90, capped at 1.25 from age 63.
        if (chargeAge % 30L == 0L) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12521_, SoundSource.PLAYERS,
                    0.55f + Math.min(0.7f, chargeAge / 90.0f), 0.55f);
        }
    }

    private static void spawnKirinCloudArc(ServerLevel level, Vec3 start, Vec3 end, int seed) {
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();
        if (length < 0.2) {
            return;
        }
        Vec3 direction = delta.m_82541_();
        Vec3 right = horizontalRight(direction);
        Vec3 up = right.m_82537_(direction).m_82541_();
        Vec3 previous = start;

        // At least 4 segments, otherwise about one per 1.8 units, e.g. length 20 gives 11.
        int segments = Math.max(4, (int) (length / 1.8));
        for (int i = 1; i <= segments; i++) {
            double t = (double) i / segments;
            // Sideways wobble shrinks to 65% of its size by the last segment.
            double wobble = Math.sin(i * 1.91 + seed) * 0.9 * (1.0 - t * 0.35);
            Vec3 point = start.m_82549_(direction.m_82490_(length * t))
                    .m_82549_(right.m_82490_(wobble))
                    .m_82549_(up.m_82490_(Math.cos(i * 1.3 + seed) * wobble * 0.55));
            // The last point snaps to end so the arc lands exactly there.
            if (i == segments) {
                point = end;
            }
            Vec3 segment = point.m_82546_(previous);
            // Samples come every 0.35 units, at least 2 per segment. The inclusive bound draws
            // both ends, so joints are drawn twice.
            int particles = Math.max(2, (int) (segment.m_82553_() / 0.35));
            for (int p = 0; p <= particles; p++) {
                Vec3 sample = previous.m_165921_(point, (double) p / particles);
                level.m_8767_(ParticleTypes.f_175830_, sample.f_82479_, sample.f_82480_, sample.f_82481_,
                        2, 0.04, 0.04, 0.04, 0.02);
                if (p % 2 == 0) {
                    level.m_8767_(ParticleTypes.f_123810_, sample.f_82479_, sample.f_82480_, sample.f_82481_,
                            1, 0.015, 0.015, 0.015, 0.0);
                }
            }
            previous = point;
        }
    }

    private static void summonLightning(ServerLevel level, double x, double y, double z, boolean visualOnly) {
        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        // If no bolt is created, nothing is spawned.
        if (bolt == null) {
            return;
        }
        bolt.m_6027_(x, y, z);
        bolt.m_20874_(visualOnly);
        level.m_7967_(bolt);
    }

    private record PlacedBlockState(BlockPos pos, BlockState previousState) {
    }

    /**
     * After construction only nextStep and the two collections change. All other fields are fixed.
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
        private final Map<UUID, Integer> hitStepByEntity = new HashMap<>();
        private int nextStep;

        private DeepForestEmergenceState(Vec3 origin, Vec3 forward, Vec3 right, long startTick,
                double maxDistance, double maxHalfWidth, int mastery, float damage, int durationTicks) {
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

    private record KirinImpactState(Vec3 impact, long impactTick, float damage, int beastEntityId) {
    }

    private record ReanimationRiseState(int entityId, long startTick, double finalY) {
    }

    private record PressureMaelstromState(long releaseTick, float damage, float radius, int mastery) {
    }

    private record ElectromagneticMurderCastState(long startTick, int travelTicks, int holdTicks, float damage,
            int branches, int visualEntityId, Vec3 tip, Vec3 direction) {
        /**
         * Copies every field except tip and direction.
         */
        private ElectromagneticMurderCastState withTipAndDirection(Vec3 nextTip, Vec3 nextDirection) {
            return new ElectromagneticMurderCastState(startTick, travelTicks, holdTicks, damage, branches,
                    visualEntityId, nextTip, nextDirection);
        }
    }

    private record ElectromagneticMurderState(int targetEntityId, long startTick, int durationTicks,
            float damage, int branches) {
    }

    private record GreatFlameFlowerState(Vec3 center, long startTick, int durationTicks, int mastery,
            double radius, double height, int volleyIntervalTicks, float damage) {
    }

    private record DelayedFireJutsuState(String jutsuId, long releaseTick) {
    }

    private record SusanooGrabState(int targetEntityId, boolean slamming, int slamTicks) {
    }

    private record LightningArmorState(long startTick, int drainPerSecond, float meleeBonus, float contactDamage,
            int mastery, int visualEntityId) {
    }

    private record IndrasArrowState(Vec3 start, Vec3 direction, Vec3 impact, double length,
            long startTick, int chargeTicks, int flightTicks, int shockTicks, float damage, int visualEntityId,
            boolean released, int shockAge) {
        /**
         * Keeps timing, damage, visual id, released and shockAge, and replaces only the aim.
         */
        private IndrasArrowState withAim(Vec3 nextStart, Vec3 nextDirection, Vec3 nextImpact, double nextLength) {
            return new IndrasArrowState(nextStart, nextDirection, nextImpact, nextLength, startTick, chargeTicks,
                    flightTicks, shockTicks, damage, visualEntityId, released, shockAge);
        }

        /**
         * Copies every field with released set to true.
         */
        private IndrasArrowState withReleased() {
            return new IndrasArrowState(start, direction, impact, length, startTick, chargeTicks,
                    flightTicks, shockTicks, damage, visualEntityId, true, shockAge);
        }
    }

}
