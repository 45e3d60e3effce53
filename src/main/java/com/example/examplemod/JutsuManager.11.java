package com.example.examplemod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Holds the casts that go on after the call returns, keyed by caster UUID. A player may have
 * several mud prisons at once, but only one rupture: a new cast replaces any pending rupture for
 * that player.
 */
public class JutsuManager {
    private static final Map<UUID, List<MudPrisonState>> PENDING_MUD_PRISONS = new HashMap<>();
    private static final Map<UUID, TectonicRuptureState> PENDING_TECTONIC_RUPTURES = new HashMap<>();

    /**
     * One active quicksand area. The start tick and duration say how long it lasts. Each placed
     * block keeps its earlier state, and trappedTicks counts ticks per entity UUID.
     */
    private static class MudPrisonState {
        private final Vec3 center;
        private final double radius;
        private final long startTick;
        private final int durationTicks;
        private final float drownDamage;
        private final List<PlacedBlockState> placedBlocks;
        private final Map<UUID, Integer> trappedTicks = new HashMap<>();

        private MudPrisonState(
            Vec3 center,
            double radius,
            long startTick,
            int durationTicks,
            float drownDamage,
            List<PlacedBlockState> placedBlocks
        ) {
            this.center = center;
            this.radius = radius;
            this.startTick = startTick;
            this.durationTicks = durationTicks;
            this.drownDamage = drownDamage;
            this.placedBlocks = placedBlocks;
        }
    }

    /**
     * One rupture in progress. It is built with its fissure points already fixed; nextStep and
     * finalBurstDone are the only fields that change.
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
        /**
         * Kept beside placedBlocks so a position is recorded once even if two fissure points share
         * a block.
         */
        private final Set<BlockPos> placedPositions = new HashSet<>();
        private final Set<UUID> hitEntities = new HashSet<>();
        private int nextStep;
        private boolean finalBurstDone;

        private TectonicRuptureState(
            Vec3 origin,
            Vec3 forward,
            Vec3 right,
            long startTick,
            int windupTicks,
            int mastery,
            float damage,
            List<Vec3> fissurePoints
        ) {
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
     * Pairs a changed position with the block state it held before the change.
     */
    private record PlacedBlockState(BlockPos pos, BlockState previousState) {
    }

    private static boolean useEightTrigramsRotation(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        Vec3 center = player.m_20182_().m_82520_(0.0, 1.0, 0.0);

        for (int ring = 0; ring < 4; ring++) {
            // Four rings with radii 1.2, 1.9, 2.6 and 3.3, 50 particles each.
            double radius = 1.2 + ring * 0.7;

            for (int i = 0; i < 50; i++) {
                double angle = i * Math.PI * 2.0 / 50.0 + player.f_19797_ * 0.2;
                level.m_8767_(ParticleTypes.f_123810_, center.f_82479_ + Math.cos(angle) * radius, center.f_82480_ + ring * 0.25, center.f_82481_ + Math.sin(angle) * radius, 1, 0.01, 0.01, 0.01, 0.0);
                level.m_8767_(ParticleTypes.f_123796_, center.f_82479_ + Math.cos(angle) * radius, center.f_82480_, center.f_82481_ + Math.sin(angle) * radius, 1, 0.03, 0.03, 0.03, 0.02);
            }
        }

        // Every living entity in the expanded box except the caster is damaged and then pushed
        // away from the caster, with 0.45 added upward.
        for (LivingEntity target : level.m_45976_(LivingEntity.class, player.m_20191_().m_82400_(5.0))) {
            if (target == player) {
                continue;
            }

            Vec3 push = target.m_20182_().m_82546_(player.m_20182_()).m_82541_();
            target.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu));
            target.m_20256_(target.m_20184_().m_82549_(push.m_82490_(1.5)).m_82520_(0.0, 0.45, 0.0));
            target.f_19864_ = true;
        }

        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 80, 1, false, true));
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12519_, SoundSource.PLAYERS, 1.6F, 1.35F);
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useShadowPossession(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        ShadowPossessionEntity shadow = new ShadowPossessionEntity(ExampleMod.SHADOW_POSSESSION.get(), level);
        shadow.setup(player);
        level.m_7967_(shadow);

        player.m_6330_(ExampleMod.SHADOW_POSSESSION_JUTSU_SOUND.get(), SoundSource.PLAYERS, 2.2F, 1.0F);
        level.m_5594_(null, player.m_20183_(), ExampleMod.SHADOW_POSSESSION_JUTSU_SOUND.get(), SoundSource.PLAYERS, 1.5F, 1.0F);
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useShadowStitching(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        Vec3 look = player.m_20154_().m_82541_();
        int hits = 0;

        for (LivingEntity target : getTargetsInCone(player, 18.0, 70.0)) {
            hits++;
            target.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 3, false, true));
            spawnShadowLine(player, target.m_20182_());
            level.m_8767_(ParticleTypes.f_123765_, target.m_20185_(), target.m_20186_() + 0.7, target.m_20189_(), 50, 0.35, 0.5, 0.35, 0.02);
        }

        // With no target in the cone, a trail is drawn along the look direction every 0.5 from 1.0
        // to 17.5, which is 34 points.
        if (hits == 0) {
            for (double d = 1.0; d < 18.0; d += 0.5) {
                Vec3 p = player.m_20182_().m_82520_(0.0, 0.05, 0.0).m_82549_(look.m_82490_(d));
                level.m_8767_(ParticleTypes.f_123765_, p.f_82479_, p.f_82480_, p.f_82481_, 2, 0.05, 0.01, 0.05, 0.0);
            }
        }

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215750_, SoundSource.PLAYERS, 0.8F, 0.45F);
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useShadowNeckBind(ServerPlayer player, JutsuData.Jutsu jutsu) {
        LivingEntity target = getLookTarget(player, 14.0, 1.4);

        // Fails before any skill gain, so a miss costs no progress.
        if (target == null) {
            player.m_213846_(Component.m_237113_("No target caught by Shadow Neck Bind."));
            return false;
        }

        spawnShadowLine(player, target.m_20182_());
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 10, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 80, 0, false, true));
        // This single hit does 1.35 times the scaled damage.
        target.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * 1.35F);

        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123765_, target.m_20185_(), target.m_20186_() + 1.2, target.m_20189_(), 110, 0.25, 0.8, 0.25, 0.04);
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_215778_, SoundSource.PLAYERS, 1.2F, 0.65F);
        }

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useStoneSpearBarrage(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 flatLook = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // Looking straight up or down leaves almost no horizontal part. Forward then falls back to
        // +Z so the spears still get a direction.
        if (flatLook.m_82556_() < 0.0001) {
            flatLook = new Vec3(0.0, 0.0, 1.0);
        } else {
            flatLook = flatLook.m_82541_();
        }

        Vec3 right = horizontalRight(flatLook);
        // Range and aim tolerance grow with mastery. At mastery 2 that is 44 blocks and 2.7.
        LivingEntity aimedTarget = getLookTarget(player, 34.0 + mastery * 5.0, 2.0 + mastery * 0.35);
        Vec3 aimPoint = aimedTarget == null
            ? getEarthAimPoint(level, player, 28.0 + mastery * 5.0)
            : aimedTarget.m_20182_();
        double areaRadius = 2.2 + mastery * 1.15;
        double baseHeight = 1.35 + mastery * 0.42;
        // At mastery 0 spears deal 72% of scaled damage, and each level adds 16 points. Path
        // spears deal 55% of that.
        float damage = ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * (0.72F + mastery * 0.16F);
        // One set is shared by path spears, cluster spears and the final direct hit, so a target
        // already in it is not struck again by the direct hit.
        Set<UUID> damagedTargets = new HashSet<>();

        spawnEarthCastRing(level, player, 1.6 + mastery * 0.22);

        int pathSpears = 5 + mastery * 2;
        // Path length is the aim distance clamped to at least 8 and at most 34 + 5 × mastery. With
        // a length of 20, spears run from 3 out to 18.6 along the line.
        double pathLength = Math.min(34.0 + mastery * 5.0, Math.max(8.0, aimPoint.m_82546_(player.m_20182_()).m_82553_()));
        for (int i = 0; i < pathSpears; i++) {
            double progress = (i + 1.0) / pathSpears;
            double distance = 3.0 + progress * pathLength * 0.78;
            // A sine offset to the side zigzags the path, with a width that grows with mastery.
            double side = Math.sin(i * 1.65 + mastery * 0.4) * (0.45 + mastery * 0.22);
            Vec3 raw = player.m_20182_()
                .m_82549_(flatLook.m_82490_(distance))
                .m_82549_(right.m_82490_(side));
            Vec3 ground = findEarthGround(level, raw, player.m_20186_());
            double height = baseHeight + progress * (0.8 + mastery * 0.22);
            spawnStoneSpear(level, ground, height, 0.82 + mastery * 0.12, flatLook, right);
            damageStoneSpearTargets(level, player, ground, height, damage * 0.55F, damagedTargets);
        }

        // At mastery 2 this gives 18 cluster spears and an area radius of 4.5.
        int clusterSpears = 8 + mastery * 5;
        spawnStoneSpearImpactRing(level, aimPoint, areaRadius, mastery);
        for (int i = 0; i < clusterSpears; i++) {
            double angle = Math.PI * 2.0 * i / clusterSpears + mastery * 0.31;
            // Every third spear sits near the centre at 18% of the radius. The rest land between
            // 45% and 100% of it, then shift by up to ±0.275.
            double ring = (i % 3 == 0) ? areaRadius * 0.18 : areaRadius * (0.45 + level.f_46441_.m_188500_() * 0.55);
            double jitter = (level.f_46441_.m_188500_() - 0.5) * 0.55;
            Vec3 raw = aimPoint.m_82520_(
                Math.cos(angle) * (ring + jitter),
                0.0,
                Math.sin(angle) * (ring + jitter)
            ).m_82549_(flatLook.m_82490_((level.f_46441_.m_188500_() - 0.5) * areaRadius * 0.45));
            Vec3 ground = findEarthGround(level, raw, player.m_20186_());
            double height = baseHeight + 0.55 + level.f_46441_.m_188500_() * (1.15 + mastery * 0.42);
            double width = 1.0 + mastery * 0.18 + level.f_46441_.m_188500_() * 0.25;
            spawnStoneSpear(level, ground, height, width, flatLook, right);
            damageStoneSpearTargets(level, player, ground, height, damage, damagedTargets);
        }

        // The add fails if a spear already hit this target, which skips the extra strike and
        // knock-up.
        if (aimedTarget != null && damagedTargets.add(aimedTarget.m_20148_())) {
            aimedTarget.m_6469_(player.m_269291_().m_269104_(player, player), damage * 1.15F);
            aimedTarget.m_20256_(aimedTarget.m_20184_()
                .m_82549_(flatLook.m_82490_(0.18))
                .m_82520_(0.0, 0.95 + mastery * 0.12, 0.0));
            aimedTarget.f_19864_ = true;
        }

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12442_, SoundSource.PLAYERS, 2.2F + mastery * 0.18F, 0.72F);
        level.m_5594_(null, BlockPos.m_274446_(aimPoint), SoundEvents.f_144108_, SoundSource.PLAYERS, 2.0F + mastery * 0.22F, 0.5F);
        level.m_5594_(null, BlockPos.m_274446_(aimPoint), SoundEvents.f_11668_, SoundSource.PLAYERS, 0.75F + mastery * 0.16F, 0.72F);
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useMudPrisonDome(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        LivingEntity target = getLookTarget(player, 36.0 + mastery * 4.0, 2.0 + mastery * 0.25);
        Vec3 rawAim = target == null
            ? getEarthAimPoint(level, player, 32.0 + mastery * 4.0)
            : target.m_20182_();
        Vec3 center = findEarthGround(level, rawAim, player.m_20186_());
        // At mastery 2 the radius is 4.6 and the prison lasts 200 ticks.
        double radius = 3.0 + mastery * 0.8;
        int durationTicks = 150 + mastery * 25;
        // Drown damage never falls below 1.0. Its factor is 0.12 plus 0.025 per mastery level, for
        // example 0.17 at mastery 2.
        float drownDamage = Math.max(1.0F, ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * (0.12F + mastery * 0.025F));

        List<PlacedBlockState> placedBlocks = placeMudQuicksand(level, center, radius);
        // Nothing is registered when no block was placed, so no empty prison is ever pending.
        if (placedBlocks.isEmpty()) {
            player.m_213846_(Component.m_237113_("No ground for Mud Prison Dome."));
            return false;
        }

        // Added to a per-player list, so earlier prisons by the same caster keep running.
        PENDING_MUD_PRISONS.computeIfAbsent(player.m_20148_(), ignored -> new ArrayList<>()).add(
            new MudPrisonState(center, radius, level.m_46467_(), durationTicks, drownDamage, placedBlocks)
        );

        spawnEarthCastRing(level, player, 1.5 + mastery * 0.18);
        spawnMudQuicksandVisual(level, center, radius, 0);

        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_215711_, SoundSource.PLAYERS, 2.2F, 0.58F);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_144206_, SoundSource.PLAYERS, 1.5F, 0.68F);

        if (target != null) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 55, 4, false, true));
            // Horizontal speed drops to a quarter and the target is pulled downward into the mud.
            target.m_20256_(target.m_20184_().m_82542_(0.25, 0.0, 0.25).m_82520_(0.0, -0.22, 0.0));
            target.f_19864_ = true;
        }

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useTectonicRupture(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        BlockPos casterGround = player.m_20183_().m_7495_();
        BlockState casterGroundState = level.m_8055_(casterGround);
        // The block under the caster must count as solid ground, or the cast fails with no skill
        // gain.
        if (!isSolidTectonicGround(level, casterGround, casterGroundState)) {
            spawnWeakTectonicDust(level, player.m_20182_().m_82520_(0.0, 0.15, 0.0));
            player.m_213846_(Component.m_237113_("Tectonic Rupture needs solid ground."));
            return false;
        }

        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 flatLook = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        if (flatLook.m_82556_() < 0.0001) {
            flatLook = new Vec3(0.0, 0.0, 1.0);
        } else {
            flatLook = flatLook.m_82541_();
        }

        Vec3 right = horizontalRight(flatLook);
        // The fissure starts 1.15 ahead of the caster, just above the ground block's top face.
        Vec3 origin = new Vec3(player.m_20185_(), casterGround.m_123342_() + 1.04, player.m_20189_())
            .m_82549_(flatLook.m_82490_(1.15));
        double range = 26.0 + mastery * 5.5;
        // At mastery 2 there are 28 steps over a range of 37.
        int steps = 18 + mastery * 5;
        List<Vec3> fissurePoints = new ArrayList<>();
        double lateral = 0.0;

        for (int i = 0; i < steps; i++) {
            double progress = (double) (i + 1) / steps;
            double distance = 1.4 + progress * range;
            // Side offset is a random walk clamped to ±(2.15 + 0.25 × mastery). On every fifth
            // step, starting at step 0, it is cut to 62% so the crack drifts back toward the
            // centre line.
            lateral += (level.f_46441_.m_188500_() - 0.5) * (0.95 + mastery * 0.1);
            lateral = Mth.m_14008_(lateral, -2.15 - mastery * 0.25, 2.15 + mastery * 0.25);
            if (i % 5 == 0) {
                lateral *= 0.62;
            }

            Vec3 raw = origin
                .m_82549_(flatLook.m_82490_(distance))
                .m_82549_(right.m_82490_(lateral));
            Vec3 ground = findEarthGround(level, raw, player.m_20186_());
            BlockPos base = BlockPos.m_274446_(ground).m_7495_();
            BlockState baseState = level.m_8055_(base);

            // Steps over ground that does not count as solid are dropped, so points can be uneven
            // along the line.
            if (isSolidTectonicGround(level, base, baseState)) {
                fissurePoints.add(new Vec3(raw.f_82479_, base.m_123342_() + 1.04, raw.f_82481_));
            }
        }

        // With fewer than 4 solid points the cast fails and nothing is registered.
        if (fissurePoints.size() < 4) {
            spawnWeakTectonicDust(level, origin);
            player.m_213846_(Component.m_237113_("The ground is too unstable for Tectonic Rupture."));
            return false;
        }

        // The wind-up is fixed at 12 ticks and does not scale with mastery.
        PENDING_TECTONIC_RUPTURES.put(player.m_20148_(), new TectonicRuptureState(
            origin,
            flatLook,
            right,
            level.m_46467_(),
            12,
            mastery,
            ShinobiPlayerData.getScaledJutsuDamage(player, jutsu),
            fissurePoints
        ));

        spawnEarthCastRing(level, player, 1.85 + mastery * 0.22);
        spawnTectonicWindup(level, player, mastery, 0);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11668_, SoundSource.PLAYERS, 1.35F + mastery * 0.12F, 0.45F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144206_, SoundSource.PLAYERS, 1.8F + mastery * 0.12F, 0.55F);
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }
}
