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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class JutsuManager {

    private static final Map<UUID, List<WaterPrisonState>> PENDING_WATER_PRISONS = new HashMap<>();
    private static final Map<UUID, List<MudPrisonState>> PENDING_MUD_PRISONS = new HashMap<>();
    private static final Map<UUID, EarthRampartState> PENDING_EARTH_RAMPARTS = new HashMap<>();
    private static final Map<UUID, TectonicRuptureState> PENDING_TECTONIC_RUPTURES = new HashMap<>();

    private record WaterPrisonState(UUID targetId, Vec3 center, long startTick, int durationTicks,
                                    List<PlacedBlockState> placedBlocks, List<BlockPos> cleanupAirPositions) {}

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

    private record WaterSeveringWaveState(long startTick, int startupTicks, int sprayTicks,
                                          float power, float damage, boolean breaksBlocks) {}

    private static void spawnWaterSeveringWaveStream(ServerLevel level, Vec3 mouth, Vec3 look,
                                                     double range, double radius, float power, int age) {
        Vec3 right = horizontalRight(look);
        Vec3 up = right.m_82537_(look).m_82541_();
        // Density is 5 plus power times 5, so power 1 gives 10 particles per point.
        int density = (int) (5.0F + power * 5.0F);
        // The stream is sampled every 0.45 along the look direction. Sideways and vertical sway
        // use cos and sin, with amplitudes of 0.22 and 0.18 of the radius.
        for (double dist = 0.0; dist <= range; dist += 0.45) {
            double wave = Math.sin(dist * 0.55 + age * 0.45);
            Vec3 base = mouth.m_82549_(look.m_82490_(dist));
            Vec3 offset = right.m_82490_(Math.cos(dist * 1.6 + age * 0.22) * radius * 0.22)
                    .m_82549_(up.m_82490_(wave * radius * 0.18));
            Vec3 pos = base.m_82549_(offset);
            // Spread widens with distance. At dist 10 it is 0.48 times the radius.
            double expand = radius * (0.42 + dist * 0.006);
            level.m_8767_(ParticleTypes.f_123769_, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    density, expand, expand * 0.42, expand, 0.16);
            // dist * 10 + age shifts each tick, so the secondary particles move along the stream
            // instead of staying fixed.
            if ((int) (dist * 10.0 + age) % 4 == 0) {
                level.m_8767_(ParticleTypes.f_123795_, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                        Math.max(2, density / 2), expand * 0.7, expand * 0.28, expand * 0.7, 0.05);
            }
            // The third particle type only appears at power 1.35 or more, and only on every
            // seventh pattern slot.
            if (power >= 1.35F && (int) (dist * 10.0 + age) % 7 == 0) {
                level.m_8767_(ParticleTypes.f_123766_, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                        1, expand * 0.25, expand * 0.12, expand * 0.25, 0.0);
            }
        }
    }

    private static void damageWaterSeveringWaveTargets(ServerPlayer player, WaterSeveringWaveState state,
                                                       Vec3 origin, Vec3 look, double range, double radius) {
        Vec3 end = origin.m_82549_(look.m_82490_(range));
        // The box is only a coarse filter. It is widened by radius + 1.2 so that targets near the
        // edge of a diagonal beam still reach the exact test below.
        AABB box = new AABB(origin, end).m_82400_(radius + 1.2);
        for (LivingEntity target : player.m_9236_().m_45976_(LivingEntity.class, box)) {
            if (target == player || target.m_21224_()) {
                continue;
            }
            // Hits are measured from the middle of the target's height, not from its feet.
            Vec3 targetPos = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            Vec3 rel = targetPos.m_82546_(origin);
            double along = rel.m_82526_(look);
            // along is the distance of the target along the beam. Anything behind the origin or
            // past the range is skipped.
            if (along < 0.0 || along > range) {
                continue;
            }
            Vec3 closest = origin.m_82549_(look.m_82490_(along));
            // The hit radius grows by 65% of the target width, with the width floored at 0.6. For
            // example, radius 1.5 gives 1.89 for a narrow target.
            double hitRadius = radius + Math.max(target.m_20205_(), 0.6) * 0.65;
            if (targetPos.m_82557_(closest) > hitRadius * hitRadius) {
                continue;
            }
            target.m_20095_();
            // Each call deals only 20% of the wave's damage.
            target.m_6469_(player.m_269291_().m_269104_(player, player), state.damage() * 0.20F);
            target.m_20256_(target.m_20184_().m_82549_(look.m_82490_(0.32 + state.power() * 0.12)));
            target.f_19864_ = true;
        }
    }

    private static void breakWaterSeveringWaveBlocks(ServerLevel level, ServerPlayer player, Vec3 origin,
                                                     Vec3 look, double range, double radius, float power) {
        // The break budget is 4 plus power times 4, truncated. For example, power 1.5 allows 10
        // blocks for the whole sweep.
        int maxBreaks = 4 + (int) (power * 4.0F);
        int broken = 0;
        Set<BlockPos> seen = new HashSet<>();
        for (double dist = 1.0; dist <= range && broken < maxBreaks; dist += 0.45) {
            BlockPos center = BlockPos.m_274446_(origin.m_82549_(look.m_82490_(dist)));
            // A 3x3x3 neighbourhood is used only at power 1.7 or more. Otherwise just the block on
            // the line is tried.
            int breakRadius = power >= 1.7F ? 1 : 0;
            for (int x = -breakRadius; x <= breakRadius && broken < maxBreaks; x++) {
                for (int y = -breakRadius; y <= breakRadius && broken < maxBreaks; y++) {
                    for (int z = -breakRadius; z <= breakRadius && broken < maxBreaks; z++) {
                        // This keeps offsets with squared length up to 2, which drops the 8
                        // corners and leaves up to 19 blocks per step.
                        if (x * x + y * y + z * z > breakRadius * breakRadius + 1) {
                            continue;
                        }
                        BlockPos pos = center.m_7918_(x, y, z);
                        // Steps are 0.45 apart, so the same block is hit many times. The seen set
                        // makes each one count against the budget once.
                        if (!seen.add(pos) || !canWaterSeveringWaveBreak(level, pos)) {
                            continue;
                        }
                        level.m_46953_(pos, false, player);
                        BlockParticleOption particle = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50568_.m_49966_());
                        level.m_8767_(particle, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                                10, 0.25, 0.25, 0.25, 0.08);
                        broken++;
                    }
                }
            }
        }
    }

    private static boolean canWaterSeveringWaveBreak(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // Empty blocks are rejected. The value at pos must be at least zero, and the negated form
        // also rejects NaN.
        if (state.m_60795_() || state.m_278721_() || !(state.m_60800_(level, pos) >= 0.0F)) {
            return false;
        }
        return !state.m_60713_(Blocks.f_50752_)
                && !state.m_60713_(Blocks.f_50258_)
                && !state.m_60713_(Blocks.f_50272_)
                && !state.m_60713_(Blocks.f_50448_)
                && !state.m_60713_(Blocks.f_50447_);
    }

    private static void hitWithWind(ServerPlayer player, LivingEntity target, JutsuData.Jutsu jutsu, double forward, double upward) {
        // Only the horizontal parts of the scaled look vector are used. The vertical push comes
        // from upward alone.
        Vec3 boost = player.m_20154_().m_82541_().m_82490_(forward);
        target.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu));
        target.m_20256_(target.m_20184_().m_82520_(boost.f_82479_, upward, boost.f_82481_));
        target.f_19864_ = true;
    }

    private static void tickWaterPrisons(ServerPlayer caster) {
        List<WaterPrisonState> states = PENDING_WATER_PRISONS.get(caster.m_20148_());
        if (states == null || states.isEmpty()) {
            return;
        }
        if (!(caster.m_9236_() instanceof ServerLevel level)) {
            PENDING_WATER_PRISONS.remove(caster.m_20148_());
            return;
        }
        // A dead caster frees every prison it holds before its entry is removed.
        if (caster.m_21224_()) {
            for (WaterPrisonState state : states) {
                releaseWaterPrison(level, state);
            }
            PENDING_WATER_PRISONS.remove(caster.m_20148_());
            return;
        }

        long now = level.m_46467_();
        Iterator<WaterPrisonState> iterator = states.iterator();
        while (iterator.hasNext()) {
            WaterPrisonState state = iterator.next();
            Entity entity = level.m_8791_(state.targetId());
            // A target that is gone or dead frees the prison straight away.
            if (!(entity instanceof LivingEntity living) || living.m_21224_()) {
                releaseWaterPrison(level, state);
                iterator.remove();
                continue;
            }

            int age = (int) (now - state.startTick());
            // The water_gunshot cooldown is only applied when the prison runs its full time.
            // Release by target loss or caster death skips it.
            if (age > state.durationTicks()) {
                releaseWaterPrison(level, state);
                ShinobiPlayerData.setJutsuCooldown(caster, "water_gunshot", JutsuData.WATER_GUNSHOT.cooldownTicks());
                ShinobiNetwork.sync(caster);
                iterator.remove();
                continue;
            }

            Vec3 c = state.center();
            // The y is lowered by half the target's height, so the target's middle stays at the
            // bubble center.
            living.m_6021_(c.f_82479_, c.f_82480_ - living.m_20206_() * 0.5, c.f_82481_);
            // Motion and fall distance are zeroed every tick, so the pin holds and no fall damage
            // builds up.
            living.m_20334_(0.0, 0.0, 0.0);
            living.f_19789_ = 0.0F;
            living.f_19864_ = true;
            // The effects and the jutsu lock last 12 ticks and are renewed each tick, so they run
            // out shortly after release.
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 12, 8, false, false));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 12, 3, false, false));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 12, 10, false, false));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 30, 0, false, false));
            maintainWaterPrisonBlocks(level, state);
            if (living instanceof ServerPlayer target) {
                ShinobiPlayerData.lockJutsuUse(target, 12);
            }

            if (age % 4 == 0) {
                spawnWaterPrisonBubble(level, c, living.m_20205_() + 1.25, living.m_20206_() + 1.2, age);
            }
            // Age 0 is skipped, so the first drain of 5 chakra lands after 20 ticks. It only
            // affects player targets.
            if (age > 0 && age % 20 == 0 && living instanceof ServerPlayer target) {
                ShinobiPlayerData.useChakra(target, 5);
                ShinobiNetwork.sync(target);
                target.m_5661_(Component.m_237113_("Water Prison is draining your chakra."), true);
                level.m_8767_(ParticleTypes.f_123772_, c.f_82479_, c.f_82480_, c.f_82481_, 24, 0.9, 0.7, 0.9, 0.05);
            }
        }

        // Empty lists are removed so the map holds only casters with live prisons.
        if (states.isEmpty()) {
            PENDING_WATER_PRISONS.remove(caster.m_20148_());
        }
    }

    private static void tickMudPrisons(ServerPlayer caster) {
        List<MudPrisonState> states = PENDING_MUD_PRISONS.get(caster.m_20148_());
        if (states == null || states.isEmpty()) {
            return;
        }
        if (!(caster.m_9236_() instanceof ServerLevel level)) {
            PENDING_MUD_PRISONS.remove(caster.m_20148_());
            return;
        }
        // A dead caster ends every mud prison at once and removes its placed blocks.
        if (caster.m_21224_()) {
            for (MudPrisonState state : states) {
                cleanupMudQuicksand(level, state);
            }
            PENDING_MUD_PRISONS.remove(caster.m_20148_());
            return;
        }

        long now = level.m_46467_();
        Iterator<MudPrisonState> iterator = states.iterator();
        while (iterator.hasNext()) {
            MudPrisonState state = iterator.next();
            int age = (int) (now - state.startTick);
            if (age > state.durationTicks) {
                cleanupMudQuicksand(level, state);
                iterator.remove();
                continue;
            }

            maintainMudQuicksand(level, state);
            if (age % 5 == 0) {
                spawnMudQuicksandVisual(level, state.center, state.radius, age);
            }
            if (age % 18 == 0) {
                level.m_5594_(null, BlockPos.m_274446_(state.center), SoundEvents.f_215710_, SoundSource.PLAYERS,
                        0.65F, 0.62F);
            }

            AABB box = new AABB(state.center.f_82479_ - state.radius, state.center.f_82480_ - 1.6,
                    state.center.f_82481_ - state.radius, state.center.f_82479_ + state.radius,
                    state.center.f_82480_ + 2.4, state.center.f_82481_ + state.radius);
            Set<UUID> present = new HashSet<>();
            for (LivingEntity target : level.m_45976_(LivingEntity.class, box)) {
                if (target == caster || target.m_21224_()) {
                    continue;
                }
                Vec3 horizontal = new Vec3(target.m_20185_() - state.center.f_82479_, 0.0, target.m_20189_() - state.center.f_82481_);
                // The query box is square, so this distance check trims it to a circle of the
                // given radius on the horizontal plane.
                if (horizontal.m_82553_() > state.radius) {
                    continue;
                }

                present.add(target.m_20148_());
                int trapped = state.trappedTicks.getOrDefault(target.m_20148_(), 0) + 1;
                state.trappedTicks.put(target.m_20148_(), trapped);
                // Depth ramps from 0 to 1 over 90 trapped ticks. For example, at trapped 45 depth
                // is 0.5, sinkLimit is 0.12, and desiredY is center.y - 0.875.
                double depth = Mth.m_14008_(trapped / 90.0, 0.0, 1.0);
                double sinkLimit = 0.08 + depth * 0.08;
                Vec3 pull = state.center.m_82546_(target.m_20182_());
                Vec3 velocity = target.m_20184_();
                // Horizontal speed keeps 18% of its value plus 2.5% of the offset toward the
                // center. Vertical speed is never above -0.05, so a trapped target always sinks.
                target.m_20334_(velocity.f_82479_ * 0.18 + pull.f_82479_ * 0.025,
                        Math.min(velocity.f_82480_ * 0.12 - sinkLimit, -0.05),
                        velocity.f_82481_ * 0.18 + pull.f_82481_ * 0.025);
                target.f_19789_ = 0.0F;
                target.f_19864_ = true;

                // These effects last 18 ticks and are renewed each tick while the target is
                // inside, so they fade soon after it escapes.
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 18, 7, false, false));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 18, 4, false, false));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 18, 1, false, false));
                if (target instanceof ServerPlayer trappedPlayer) {
                    ShinobiPlayerData.lockJutsuUse(trappedPlayer, 18);
                }

                double desiredY = state.center.f_82480_ - 0.35 - depth * 1.05;
                // The target is lowered by at most 0.08 per tick and never below desiredY. Targets
                // already lower are left alone.
                if (target.m_20186_() > desiredY) {
                    target.m_6021_(target.m_20185_(), Math.max(desiredY, target.m_20186_() - 0.08), target.m_20189_());
                }

                // Drowning damage begins only after 70 trapped ticks and then repeats every 20,
                // first at 80, then 100, and so on.
                if (trapped > 70 && trapped % 20 == 0) {
                    target.m_6469_(target.m_269291_().m_269063_(), state.drownDamage);
                    level.m_8767_(ParticleTypes.f_123772_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.55,
                            target.m_20189_(), 18, 0.35, 0.35, 0.35, 0.04);
                    level.m_5594_(null, target.m_20183_(), SoundEvents.f_12324_, SoundSource.PLAYERS, 0.9F, 0.7F);
                }
            }

            // Counters are dropped for anyone not inside the mud this tick, so stepping out resets
            // sinking depth and the drown timer.
            state.trappedTicks.keySet().removeIf(id -> !present.contains(id));
        }

        if (states.isEmpty()) {
            PENDING_MUD_PRISONS.remove(caster.m_20148_());
        }
    }

    private static void tickEarthRampartGrowth(ServerPlayer player) {
        EarthRampartState state = PENDING_EARTH_RAMPARTS.get(player.m_20148_());
        if (state == null) {
            return;
        }
        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_21224_()) {
            PENDING_EARTH_RAMPARTS.remove(player.m_20148_());
            return;
        }

        int age = (int) (level.m_46467_() - state.startTick);
        // The wall is finished after 46 ticks or once the growth has passed the target height by
        // 2. The last build always uses height + 2 with the final flag set, so a cut-short growth
        // still ends full size.
        if (age > 46 || state.currentHeight >= state.height + 2) {
            buildEarthRampartWall(level, player, state.center, state.forward, state.right, state.halfWidth,
                    state.height, state.thickness, state.mastery, state.height + 2, state.placedPositions, true);
            PENDING_EARTH_RAMPARTS.remove(player.m_20148_());
            level.m_5594_(null, BlockPos.m_274446_(state.center), SoundEvents.f_11668_, SoundSource.PLAYERS,
                    1.3F + state.mastery * 0.12F, 0.52F);
            return;
        }
        // Growth only runs on even ages, so the wall gains one layer every two ticks.
        if (age % 2 != 0) {
            return;
        }

        // The height is raised before building so that each build places the new top layer.
        state.currentHeight++;
        buildEarthRampartWall(level, player, state.center, state.forward, state.right, state.halfWidth, state.height,
                state.thickness, state.mastery, state.currentHeight, state.placedPositions, false);
        spawnEarthRampartRiseVisual(level, state.center, state.right, state.halfWidth, state.currentHeight, state.mastery);
        if (age % 4 == 0) {
            BlockPos soundPos = BlockPos.m_274446_(state.center.m_82520_(0.0, Math.min(state.currentHeight, state.height) * 0.45, 0.0));
            level.m_5594_(null, soundPos, SoundEvents.f_12447_, SoundSource.PLAYERS,
                    1.4F + state.mastery * 0.12F, 0.62F + state.currentHeight * 0.015F);
            level.m_5594_(null, soundPos, SoundEvents.f_144108_, SoundSource.PLAYERS,
                    0.95F + state.mastery * 0.08F, 0.52F);
        }
    }

    private static void tickTectonicRupture(ServerPlayer player) {
        TectonicRuptureState state = PENDING_TECTONIC_RUPTURES.get(player.m_20148_());
        if (state == null) {
            return;
        }
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            PENDING_TECTONIC_RUPTURES.remove(player.m_20148_());
            return;
        }
        if (player.m_21224_()) {
            PENDING_TECTONIC_RUPTURES.remove(player.m_20148_());
            return;
        }

        int age = (int) (level.m_46467_() - state.startTick);
        if (age < state.windupTicks) {
            if (age % 2 == 0) {
                spawnTectonicWindup(level, player, state.mastery, age);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12442_, SoundSource.PLAYERS,
                        0.8F + state.mastery * 0.08F, 0.52F + age * 0.015F);
            }
            return;
        }

        int ruptureAge = age - state.windupTicks;
        // Two fissure points are revealed per tick, and the first one appears on the tick the
        // windup ends. For example, ruptureAge 0 reveals 1 point and ruptureAge 3 reveals 7,
        // capped at the list size.
        int shouldReveal = Math.min(state.fissurePoints.size(), ruptureAge * 2 + 1);
        // This loop catches up on every step not yet revealed, so a skipped tick still runs each
        // step once and in order.
        while (state.nextStep < shouldReveal) {
            ruptureTectonicStep(level, player, state, state.nextStep);
            state.nextStep++;
        }

        // The state outlives the last step by many ticks, so this flag keeps the end burst and its
        // damage to a single firing.
        if (!state.finalBurstDone && state.nextStep >= state.fissurePoints.size()) {
            Vec3 end = state.fissurePoints.get(state.fissurePoints.size() - 1);
            spawnTectonicFinalBurst(level, end, state.mastery);
            damageTectonicTargets(level, player, state, end, 2.8 + state.mastery * 0.45,
                    state.damage * (0.45F + state.mastery * 0.07F), true);
            level.m_5594_(null, BlockPos.m_274446_(end), SoundEvents.f_11913_, SoundSource.PLAYERS,
                    1.4F + state.mastery * 0.12F, 0.48F);
            level.m_5594_(null, BlockPos.m_274446_(end), SoundEvents.f_11668_, SoundSource.PLAYERS,
                    1.6F + state.mastery * 0.12F, 0.42F);
            state.finalBurstDone = true;
        }

        // (size + 1) / 2 is the number of ticks needed to reveal all points at two per tick, and
        // 44 more ticks follow. For example, 9 points with a windup of 20 are dropped at age 69.
        if (age >= state.windupTicks + ((state.fissurePoints.size() + 1) / 2) + 44) {
            PENDING_TECTONIC_RUPTURES.remove(player.m_20148_());
        }
    }

}
