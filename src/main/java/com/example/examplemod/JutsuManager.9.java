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
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class JutsuManager {

    private static final Map<UUID, List<WaterPrisonState>> PENDING_WATER_PRISONS = new HashMap<>();
    private static final Map<UUID, ColdSkyWaterAttackState> PENDING_COLD_SKY_WATER_ATTACKS = new HashMap<>();
    private static final Map<UUID, ElectromagneticMurderCastState> PENDING_ELECTROMAGNETIC_MURDER_CASTS = new HashMap<>();
    private static final Map<UUID, ElectromagneticMurderState> PENDING_ELECTROMAGNETIC_MURDER = new HashMap<>();

    private record WaterPrisonState(
            UUID targetId,
            Vec3 center,
            long startTick,
            int durationTicks,
            List<PlacedBlockState> placedBlocks,
            List<BlockPos> cleanupAirPositions) {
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

    private record PlacedBlockState(BlockPos pos, BlockState previousState) {
    }

    private record ElectromagneticMurderCastState(
            long startTick,
            int travelTicks,
            int holdTicks,
            float damage,
            int branches,
            int visualEntityId,
            Vec3 tip,
            Vec3 direction) {

        private ElectromagneticMurderCastState withTipAndDirection(Vec3 nextTip, Vec3 nextDirection) {
            return new ElectromagneticMurderCastState(
                    this.startTick,
                    this.travelTicks,
                    this.holdTicks,
                    this.damage,
                    this.branches,
                    this.visualEntityId,
                    nextTip,
                    nextDirection);
        }
    }

    private record ElectromagneticMurderState(
            int targetEntityId,
            long startTick,
            int durationTicks,
            float damage,
            int branches) {
    }

    private static boolean useElectromagneticMurder(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        // Only one Electromagnetic Murder per player. A new cast is refused while the bolt is
        // travelling and also while it still holds a target.
        if (PENDING_ELECTROMAGNETIC_MURDER_CASTS.containsKey(player.m_20148_())
                || PENDING_ELECTROMAGNETIC_MURDER.containsKey(player.m_20148_())) {
            player.m_5661_(Component.m_237113_("Electromagnetic Murder is already active."), true);
            return false;
        }

        Vec3 look = player.m_20154_().m_82541_();
        Vec3 start = getCastingHandPosition(player, look);
        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        // Example for mastery 2: 6 branches, 42 hold ticks and 88 travel ticks. The visual then
        // lives 88 + 42 + 16 = 146 ticks.
        int branches = 4 + mastery;
        int holdTicks = 26 + mastery * 8;
        int travelTicks = 72 + mastery * 8;
        Vec3 tip = start.m_82549_(look.m_82490_(1.2));
        var visualType = ExampleMod.ELECTROMAGNETIC_MURDER.get();

        ElectromagneticMurderEntity visual = visualType.m_20615_(level);
        // If the visual cannot be created, nothing is stored and no skill is granted.
        if (visual == null) {
            return false;
        }

        visual.setup(player, tip, look, -1, branches, travelTicks + holdTicks + 16);
        level.m_7967_(visual);

        float scaledDamage = ShinobiPlayerData.getScaledJutsuDamage(player, jutsu);
        float finalDamage = scaledDamage * getElectromagneticMurderDamageMultiplier(mastery);
        // The visual is kept by entity id, so every tick must look it up again and drop the cast
        // once it is gone.
        PENDING_ELECTROMAGNETIC_MURDER_CASTS.put(
                player.m_20148_(),
                new ElectromagneticMurderCastState(
                        level.m_46467_(),
                        travelTicks,
                        holdTicks,
                        finalDamage,
                        branches,
                        visual.m_19879_(),
                        tip,
                        look));
        playElectromagneticMurderCastSounds(level, player.m_20183_());
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 50, 0, false, true));
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static void tickElectromagneticMurderCast(ServerPlayer player) {
        ElectromagneticMurderCastState state = PENDING_ELECTROMAGNETIC_MURDER_CASTS.get(player.m_20148_());
        if (state == null) {
            return;
        }

        if (!(player.m_9236_() instanceof ServerLevel level)) {
            PENDING_ELECTROMAGNETIC_MURDER_CASTS.remove(player.m_20148_());
            return;
        }

        if (player.m_21224_()) {
            discardElectromagneticVisual(level, state.visualEntityId());
            PENDING_ELECTROMAGNETIC_MURDER_CASTS.remove(player.m_20148_());
            return;
        }

        Entity visualEntity = level.m_6815_(state.visualEntityId());
        if (!(visualEntity instanceof ElectromagneticMurderEntity visual) || !visual.m_6084_()) {
            PENDING_ELECTROMAGNETIC_MURDER_CASTS.remove(player.m_20148_());
            return;
        }

        // Age counts ticks since the cast began. The bolt keeps steering while age <= travelTicks
        // and is wound down on the tick after. With mastery 2 that is 88 ticks.
        int age = (int) (level.m_46467_() - state.startTick());
        // The visual is given 8 more ticks to fade out instead of vanishing on the tick the cast
        // ends.
        if (age > state.travelTicks()) {
            visual.setLifeTicks(visual.f_19797_ + 8);
            PENDING_ELECTROMAGNETIC_MURDER_CASTS.remove(player.m_20148_());
            return;
        }

        Vec3 look = player.m_20154_().m_82541_();
        Vec3 hand = getCastingHandPosition(player, look);
        // Range grows with branch count. 6 branches give 42 + 9.6 = 51.6 blocks.
        double maxRange = 42.0 + state.branches() * 1.6;

        LivingEntity target = getAimedLivingTarget(player, maxRange, 2.2);
        // Without a target the aim point sits 2.1 blocks past the tip's distance from the hand,
        // along the look line and capped at maxRange, so the tip keeps creeping forward. With a
        // target the aim point is a quarter of its height below its eyes.
        Vec3 desiredPoint = target == null
                ? hand.m_82549_(look.m_82490_(Math.min(maxRange, hand.m_82554_(state.tip()) + 2.1)))
                : target.m_146892_().m_82520_(0.0, -target.m_20206_() * 0.25, 0.0);
        Vec3 desiredDirection = desiredPoint.m_82546_(state.tip());
        // A near-zero vector cannot be normalized, so the look direction is used once the tip sits
        // on the aim point.
        desiredDirection = desiredDirection.m_82556_() < 0.0001 ? look : desiredDirection.m_82541_();

        // The new heading blends the old heading with the wanted one. With no target it is mostly
        // the old heading (0.72 against 0.36), so the tip drifts. With a target the wanted heading
        // wins (0.82 against 0.46).
        Vec3 nextDirection = state.direction().m_82490_(target == null ? 0.72 : 0.46)
                .m_82549_(desiredDirection.m_82490_(target == null ? 0.36 : 0.82))
                .m_82541_();
        // Speed grows by 0.006 a tick and the growth stops at 0.48 after 80 ticks, so it ends at
        // 1.03. A locked target adds 0.18, for at most 1.21 a tick.
        double speed = 0.55 + Math.min(0.48, age * 0.006);
        if (target != null) {
            speed += 0.18;
        }

        Vec3 previousTip = state.tip();
        Vec3 nextTip = previousTip.m_82549_(nextDirection.m_82490_(speed));
        double pull = target == null ? 0.075 : 0.18;
        nextTip = nextTip.m_165921_(desiredPoint, pull);
        // Squared distances avoid a square root. A tip past maxRange is pulled back onto the
        // sphere of that radius around the hand.
        if (hand.m_82557_(nextTip) > maxRange * maxRange) {
            nextTip = hand.m_82549_(nextTip.m_82546_(hand).m_82541_().m_82490_(maxRange));
        }

        // The ray runs along the whole step from the old tip to the new one, so a fast tip cannot
        // pass through a thin wall between ticks.
        BlockHitResult blockHit = level.m_45547_(new ClipContext(
                previousTip,
                nextTip,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player));
        // Striking a block ends the cast without binding anyone. The visual stays 10 ticks at the
        // point of impact.
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            visual.setEndPosition(blockHit.m_82450_());
            visual.setLifeTicks(visual.f_19797_ + 10);
            PENDING_ELECTROMAGNETIC_MURDER_CASTS.remove(player.m_20148_());
            return;
        }

        // The sweep radius starts at 1.05 and grows by 0.02 a tick. It stops at 1.6 from age 28
        // on.
        double hitRadius = 1.05 + Math.min(0.55, age * 0.02);
        EntityHitResult entityHit = ProjectileUtil.m_37304_(
                level,
                player,
                previousTip,
                nextTip,
                new AABB(previousTip, nextTip).m_82400_(hitRadius),
                entity -> entity instanceof LivingEntity living && living.m_6084_() && entity != player);
        LivingEntity hitTarget = entityHit == null ? null : entityHit.m_82443_() instanceof LivingEntity living ? living : null;
        // If the sweep misses, a tip within 1.65 blocks of the aimed point still counts as a hit
        // on the aimed target.
        if (hitTarget == null && target != null && nextTip.m_82557_(desiredPoint) < 1.65 * 1.65) {
            hitTarget = target;
        }
        if (hitTarget != null) {
            // This returns before the put below, so the cast state removed by the bind is not
            // stored again.
            bindElectromagneticMurderTarget(level, player, visual, state, hitTarget);
            return;
        }

        visual.setEndPosition(nextTip);
        if (age % 7 == 0) {
            playElectromagneticMurderCrackleSounds(level, BlockPos.m_274446_(nextTip), 0.28F);
        }
        // The state is an immutable record, so each tick stores a new copy with the moved tip and
        // heading.
        PENDING_ELECTROMAGNETIC_MURDER_CASTS.put(player.m_20148_(), state.withTipAndDirection(nextTip, nextDirection));
    }

    private static void tickElectromagneticMurder(ServerPlayer player) {
        ElectromagneticMurderState state = PENDING_ELECTROMAGNETIC_MURDER.get(player.m_20148_());
        if (state == null) {
            return;
        }

        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_21224_()) {
            PENDING_ELECTROMAGNETIC_MURDER.remove(player.m_20148_());
            return;
        }

        Entity entity = level.m_6815_(state.targetEntityId());
        if (!(entity instanceof LivingEntity target) || !target.m_6084_()) {
            PENDING_ELECTROMAGNETIC_MURDER.remove(player.m_20148_());
            return;
        }

        int age = (int) (level.m_46467_() - state.startTick());
        // The hold breaks after durationTicks or when the target is more than 42 blocks away. The
        // squared distance is compared to avoid a square root.
        if (age > state.durationTicks() || player.m_20280_(target) > 42.0 * 42.0) {
            PENDING_ELECTROMAGNETIC_MURDER.remove(player.m_20148_());
            return;
        }

        // These effects last only 8 to 20 ticks and are reapplied every tick, so they run out
        // shortly after the hold ends.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 8, 9, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 20, 1, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 20, 2, false, true));
        target.m_20256_(Vec3.f_82478_);
        target.f_19864_ = true;

        if (age % 10 == 0) {
            playElectromagneticMurderCrackleSounds(level, target.m_20183_(), 0.45F);
        }
        // Age 0 is skipped because binding already dealt a 0.55× shock. With 42 hold ticks, full
        // shocks land at ages 20 and 40.
        if (age > 0 && age % 20 == 0) {
            shockElectromagneticMurderTarget(level, player, target, state.damage());
        }
    }

    private static float getElectromagneticMurderDamageMultiplier(int masteryLevel) {
        // Mastery is clamped to 1..4. Mastery 0 deals the same as 1, and anything above 4 deals
        // 0.30×.
        return switch (Math.max(1, Math.min(4, masteryLevel))) {
            case 1 -> 0.12F;
            case 2 -> 0.17F;
            case 3 -> 0.23F;
            default -> 0.30F;
        };
    }

    private static void bindElectromagneticMurderTarget(
            ServerLevel level,
            ServerPlayer player,
            ElectromagneticMurderEntity visual,
            ElectromagneticMurderCastState state,
            LivingEntity target) {
        Vec3 targetPoint = target.m_146892_().m_82520_(0.0, -target.m_20206_() * 0.25, 0.0);
        visual.setEndPosition(targetPoint);
        visual.setTargetEntity(target);
        // The visual outlives the hold by 14 ticks so it fades after the last shock.
        visual.setLifeTicks(visual.f_19797_ + state.holdTicks() + 14);

        PENDING_ELECTROMAGNETIC_MURDER.put(
                player.m_20148_(),
                new ElectromagneticMurderState(
                        target.m_19879_(),
                        level.m_46467_(),
                        state.holdTicks(),
                        state.damage(),
                        state.branches()));
        PENDING_ELECTROMAGNETIC_MURDER_CASTS.remove(player.m_20148_());
        shockElectromagneticMurderTarget(level, player, target, state.damage() * 0.55F);
    }

    private static boolean useWaterPrisonTechnique(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        LivingEntity target = getLookTarget(player, 24.0D, 1.4D);
        if (target == null) {
            player.m_213846_(Component.m_237113_("No target caught in Water Prison."));
            return false;
        }

        float power = ShinobiPlayerData.getCurrentJutsuPower(player);
        // Duration is 100 ticks plus 28 per point of power, capped at 200. Power 2 gives 156
        // ticks.
        int durationTicks = Math.min(200, 100 + (int) (power * 28.0F));
        Vec3 center = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        double prisonWidth = target.m_20205_() + 0.9D + power * 0.55D;
        double prisonHeight = target.m_20206_() + 0.85D + power * 0.5D;
        List<PlacedBlockState> placedBlocks = placeWaterPrisonSphere(level, center, prisonWidth, prisonHeight);
        List<BlockPos> cleanupAirPositions = getWaterPrisonCleanupAir(level, center, placedBlocks);
        // Each player keeps a list, so several prisons on different targets can run at once.
        PENDING_WATER_PRISONS
                .computeIfAbsent(player.m_20148_(), ignored -> new ArrayList<>())
                .add(new WaterPrisonState(
                        target.m_20148_(),
                        center,
                        level.m_46467_(),
                        durationTicks,
                        placedBlocks,
                        cleanupAirPositions));
        spawnWaterPrisonBubble(level, center, prisonWidth, prisonHeight, 0);
        target.m_20095_();
        // The effects last 10 to 20 ticks longer than the prison itself.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, durationTicks + 10, 8, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, durationTicks + 10, 3, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19608_, durationTicks + 20, 0, false, false));
        target.m_20256_(Vec3.f_82478_);
        target.f_19864_ = true;
        level.m_5594_(null, player.m_20183_(), ExampleMod.WATER_PRISON_JUTSU_SOUND.get(), SoundSource.PLAYERS, 2.0F, 1.0F);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11776_, SoundSource.PLAYERS, 1.4F, 0.8F);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12278_, SoundSource.PLAYERS, 1.1F, 1.2F);
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useTornadoOfWater(ServerPlayer player, JutsuData.Jutsu jutsu) {
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 start = getMouthPosition(player, look);
        float power = ShinobiPlayerData.getCurrentJutsuPower(player);
        double scale = getJutsuSizeScale(player);
        if (player.m_9236_() instanceof ServerLevel level) {
            ColdSkyWaterAttackState state = new ColdSkyWaterAttackState(level.m_46467_(), power, scale);
            // A new cast replaces any attack already running for this player, and that attack's
            // remaining jets are dropped.
            PENDING_COLD_SKY_WATER_ATTACKS.put(player.m_20148_(), state);
            spawnColdSkyJetState(level, state, start, look, 0);
            // Jet 0 is spawned right away, so the tick loop starts at index 1.
            state.nextJetIndex = 1;

            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12278_, SoundSource.PLAYERS, 2.6F, 0.55F);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12519_, SoundSource.PLAYERS, 1.9F, 0.72F);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.9F, 1.35F);
        }

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static void tickColdSkyWaterAttack(ServerPlayer player) {
        ColdSkyWaterAttackState state = PENDING_COLD_SKY_WATER_ATTACKS.get(player.m_20148_());
        if (state == null) {
            return;
        }

        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_21224_()) {
            PENDING_COLD_SKY_WATER_ATTACKS.remove(player.m_20148_());
            return;
        }

        long age = level.m_46467_() - state.startTick;
        // Jets are advanced before new ones are spawned, so a jet spawned this tick first moves on
        // the next tick.
        tickColdSkyActiveJets(level, player, state);

        // The attack ends only once all 11 jets have spawned and every one has landed.
        if (state.nextJetIndex >= 11 && state.activeJets.isEmpty()) {
            PENDING_COLD_SKY_WATER_ATTACKS.remove(player.m_20148_());
            return;
        }

        // One new jet every 3 ticks, 11 jets in total
        if (state.nextJetIndex < 11 && age >= state.nextJetIndex * 3L) {
            Vec3 look = player.m_20154_().m_82541_();
            Vec3 start = getMouthPosition(player, look);
            int jetOffset = coldSkyJetOffset(state.nextJetIndex);
            spawnColdSkyJetState(level, state, start, look, jetOffset);
            // Pitch rises by 0.025 with each jet.
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12278_, SoundSource.PLAYERS, 1.0F, 0.85F + state.nextJetIndex * 0.025F);
            state.nextJetIndex++;
        }
    }

    // Alternates jets to either side of the centre: 0, -1, 1, -2, 2, ...
    private static int coldSkyJetOffset(int index) {
        if (index == 0) {
            return 0;
        }
        // Indices 0..10 give every offset from -5 to 5 exactly once. For example, index 9 gives -5
        // and index 10 gives 5.
        int magnitude = (index + 1) / 2;
        return index % 2 == 0 ? magnitude : -magnitude;
    }

    private static void spawnColdSkyJetState(ServerLevel level, ColdSkyWaterAttackState state, Vec3 start, Vec3 look, int jetOffset) {
        // The turn grows linearly with the offset, so the outermost jets (offset ±5) turn by 16.0
        // in rotateY's units.
        Vec3 direction = rotateY(look, jetOffset * 3.2).m_82541_();
        Vec3 right = horizontalRight(look);
        // Jets are spread sideways by 0.16 + scale × 0.02 per offset step. A sine term of at most
        // 0.12 shifts them along the axis square to both right and look, so the fan is not a flat
        // line.
        Vec3 jetStart = start
                .m_82549_(right.m_82490_(jetOffset * (0.16 + state.scale * 0.02)))
                .m_82549_(right.m_82537_(look).m_82541_().m_82490_(Math.sin(jetOffset * 0.8) * 0.12));
        state.activeJets.add(new ColdSkyJetState(jetStart, direction, jetOffset, level.m_46467_()));

        level.m_8767_(ParticleTypes.f_123769_, jetStart.f_82479_, jetStart.f_82480_, jetStart.f_82481_,
                70, 0.24, 0.16, 0.24, 0.32);
        level.m_8767_(ParticleTypes.f_123772_, jetStart.f_82479_, jetStart.f_82480_, jetStart.f_82481_,
                24, 0.18, 0.12, 0.18, 0.12);
    }

    private static void tickColdSkyActiveJets(ServerLevel level, ServerPlayer player, ColdSkyWaterAttackState state) {
        Iterator<ColdSkyJetState> iterator = state.activeJets.iterator();
        while (iterator.hasNext()) {
            ColdSkyJetState jet = iterator.next();
            int age = (int) (level.m_46467_() - jet.startTick);
            // The head starts 2 blocks out and moves 4.2 + scale × 0.32 per tick. At scale 0 the
            // limit is 40: age 9 reaches 39.8 and age 10 lands. The 14-tick limit only ends a jet
            // first when scale is large.
            double maxDistance = 40.0 + state.scale * 7.5;
            double headDistance = 2.0 + age * (4.2 + state.scale * 0.32);
            if (headDistance >= maxDistance || age > 14) {
                // The impact point is clamped to maxDistance, so the burst never appears past the
                // jet's range.
                Vec3 impact = jet.start.m_82549_(jet.direction.m_82490_(Math.min(headDistance, maxDistance)));
                level.m_8767_(ParticleTypes.f_123769_, impact.f_82479_, impact.f_82480_, impact.f_82481_,
                        170, 1.4 + state.scale * 0.25, 0.75, 1.4 + state.scale * 0.25, 0.34);
                level.m_8767_(ParticleTypes.f_123772_, impact.f_82479_, impact.f_82480_, impact.f_82481_,
                        65, 1.0, 0.45, 1.0, 0.11);
                level.m_8767_(ParticleTypes.f_123796_, impact.f_82479_, impact.f_82480_, impact.f_82481_,
                        24, 0.75, 0.28, 0.75, 0.04);
                // Removing through the iterator keeps the loop valid while jets are dropped.
                iterator.remove();
                continue;
            }

            spawnColdSkyTravelingJet(level, jet, headDistance, state.scale, age);
            damageColdSkyTravelingJet(level, player, JutsuData.TORNADO_OF_WATER, jet, headDistance, state.power, state.scale);
        }
    }
}
