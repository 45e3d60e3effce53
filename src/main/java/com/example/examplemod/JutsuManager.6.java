package com.example.examplemod;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.particles.BlockParticleOption;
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
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class JutsuManager {
    private static final Map<UUID, PlanetaryDevastationState> PENDING_PLANETARY_DEVASTATION = new HashMap<>();
    private static final Map<UUID, AlmightyPushState> PENDING_ALMIGHTY_PUSHES = new HashMap<>();
    private static final Map<UUID, Integer> ACTIVE_SUSANOO_RIBCAGES = new HashMap<>();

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

    public static float absorbSusanooDamage(ServerPlayer player, float incomingDamage) {
        if (!(player.m_9236_() instanceof ServerLevel level) || !ShinobiPlayerData.isSusanooActive(player)) {
            return incomingDamage;
        }

        boolean skeletal = ShinobiPlayerData.getSusanooStage(player) >= 2;
        float shellHealth = ShinobiPlayerData.getSusanooHealth(player);
        // Stage 2 and above lets the shell take 48% of the hit instead of 85%.
        float shellDamage = incomingDamage * (skeletal ? 0.48F : 0.85F);
        float newShellHealth = shellHealth - shellDamage;

        level.m_8767_(ParticleTypes.f_123809_, player.m_20185_(), player.m_20186_() + 1.1, player.m_20189_(), 18, 0.95, 1.0, 0.95, 0.02);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12346_, SoundSource.PLAYERS, 0.55F, 0.65F);

        if (newShellHealth <= 0.0F) {
            deactivateSusanoo(level, player, "Susanoo Ribcage shattered.");
            ShinobiNetwork.sync(player);
            float overflow = -newShellHealth;
            // On a shatter the caster takes a fixed share plus 20% of the overflow past zero,
            // capped at the incoming amount. For example, a 5-health shell hit for 20 (not
            // skeletal) loses 17, overflows by 12, and returns min(7 + 2.4, 20) = 9.4.
            return Math.min(incomingDamage * (skeletal ? 0.18F : 0.35F) + overflow * 0.2F, incomingDamage);
        }

        ShinobiPlayerData.setSusanooHealth(player, newShellHealth);
        // The action-bar update is limited to ticks where f_19797_ is a multiple of 10. Health is
        // shown halved as hearts.
        if (player.f_19797_ % 10 == 0) {
            player.m_5661_(Component.m_237113_("Susanoo Ribcage: " + Math.round(newShellHealth / 2.0F) + " hearts"), true);
        }
        ShinobiNetwork.sync(player);
        // While the shell holds, the caster takes a small share with a hard cap. For 20 incoming
        // that is min(0.75, 0.6) = 0.6 when skeletal, or min(1.5, 1.6) = 1.5 otherwise.
        return Math.min(skeletal ? 0.75F : 1.5F, incomingDamage * (skeletal ? 0.03F : 0.08F));
    }

    private static void discardSusanooRibcage(ServerLevel level, UUID ownerId) {
        // The entry is removed first, so the map is cleared even when the entity can no longer be
        // found.
        Integer oldId = ACTIVE_SUSANOO_RIBCAGES.remove(ownerId);
        if (oldId == null) {
            return;
        }
        Entity old = level.m_6815_(oldId);
        if (old != null) {
            old.m_146870_();
        }
    }

    private static void tickAlmightyPush(ServerPlayer player) {
        AlmightyPushState state = PENDING_ALMIGHTY_PUSHES.get(player.m_20148_());
        if (state == null) {
            return;
        }
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            PENDING_ALMIGHTY_PUSHES.remove(player.m_20148_());
            return;
        }
        if (player.m_21224_()) {
            discardAlmightyPushSphere(level, state);
            PENDING_ALMIGHTY_PUSHES.remove(player.m_20148_());
            return;
        }

        long gameTime = level.m_46467_();
        // The sphere follows the caster on every tick, including the release tick.
        updateAlmightyPushSphere(level, player, state);
        if (gameTime < state.releaseTick()) {
            return;
        }
        // Removed before release, so the release runs exactly once even if the release code
        // throws.
        PENDING_ALMIGHTY_PUSHES.remove(player.m_20148_());
        releaseAlmightyPush(player, level, state);
    }

    private static void releaseAlmightyPush(ServerPlayer player, ServerLevel level, AlmightyPushState state) {
        float power = state.power();
        Vec3 center = player.m_20182_().m_82520_(0.0, 1.0, 0.0);
        double radius = state.radius();

        updateAlmightyPushSphere(level, player, state);
        breakAlmightyPushBlocks(level, player, center, radius, power);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.2F, 0.75F);

        for (LivingEntity target : level.m_45976_(LivingEntity.class, new AABB(center, center).m_82400_(radius))) {
            if (target == player) {
                continue;
            }
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            Vec3 push = targetCenter.m_82546_(center);
            if (push.m_82556_() < 0.01) {
                // A target at the centre gets no usable direction, so the caster's m_20154_ vector
                // is used instead.
                push = player.m_20154_();
            }
            // The floor of 1 keeps very close targets from reaching the top falloff.
            double distance = Math.max(1.0, push.m_82553_());
            // The box query is square. This distance test trims it to the radius plus the target's
            // m_20205_ value.
            if (distance > radius + target.m_20205_()) {
                continue;
            }
            // The falloff never drops below 0.28. With radius 8.5, distance 4 and power 1: falloff
            // 1 - 4/9.5 ≈ 0.58, force 3.9 × 1.03 ≈ 4.0.
            double falloff = Math.max(0.28, 1.0 - distance / (radius + 1.0));
            double force = (2.4 + power * 1.5) * (0.45 + falloff);
            target.m_6469_(player.m_269291_().m_269104_(player, player), state.damage() * (0.65F + power * 0.22F));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 35 + (int) (power * 15.0F), 1, false, true));
            target.m_20256_(push.m_82541_().m_82490_(force).m_82520_(0.0, 0.65 + power * 0.22, 0.0));
            target.f_19864_ = true;
        }
    }

    private static double getAlmightyPushRadius(int masteryLevel) {
        // Mastery is clamped to 1..4, so zero or negative gives 5.5 and anything above 4 gives 16.
        return switch (Math.max(1, Math.min(4, masteryLevel))) {
            case 1 -> 5.5;
            case 2 -> 8.5;
            case 3 -> 12.0;
            default -> 16.0;
        };
    }

    private static void spawnAlmightyPushSphereEntity(ServerLevel level, ServerPlayer player, AlmightyPushState state, double radius) {
        AlmightyPushSphereEntity sphere = new AlmightyPushSphereEntity(ExampleMod.ALMIGHTY_PUSH_SPHERE.get(), level);
        sphere.setup((float) radius, 32);
        Vec3 center = player.m_20182_().m_82520_(0.0, 1.0, 0.0);
        sphere.m_6027_(center.f_82479_, center.f_82480_, center.f_82481_);
        level.m_7967_(sphere);
        // The UUID is kept so later ticks can find the entity again to move or discard it.
        state.sphereEntityId = sphere.m_20148_();
    }

    private static void updateAlmightyPushSphere(ServerLevel level, ServerPlayer player, AlmightyPushState state) {
        if (state.sphereEntityId == null) {
            return;
        }
        Entity entity = level.m_8791_(state.sphereEntityId);
        if (entity != null) {
            Vec3 center = player.m_20182_().m_82520_(0.0, 1.0, 0.0);
            entity.m_6027_(center.f_82479_, center.f_82480_, center.f_82481_);
        }
    }

    private static void discardAlmightyPushSphere(ServerLevel level, AlmightyPushState state) {
        if (state.sphereEntityId == null) {
            return;
        }
        Entity entity = level.m_8791_(state.sphereEntityId);
        if (entity != null) {
            entity.m_146870_();
        }
        // Clearing the id makes repeat calls do nothing.
        state.sphereEntityId = null;
    }

    private static void breakAlmightyPushBlocks(ServerLevel level, ServerPlayer player, Vec3 center, double radius, float power) {
        BlockPos base = BlockPos.m_274446_(center);
        int blockRadius = (int) Math.ceil(radius);
        int broken = 0;
        int visualDebris = 0;
        int maxVisualDebris = 22 + (int) (power * 16.0F);
        Set<BlockPos> checked = new HashSet<>();
        for (int x = -blockRadius; x <= blockRadius; x++) {
            for (int y = -blockRadius; y <= blockRadius; y++) {
                for (int z = -blockRadius; z <= blockRadius; z++) {
                    if (x * x + y * y + z * z > radius * radius) {
                        continue;
                    }
                    BlockPos pos = base.m_7918_(x, y, z);
                    if (!checked.add(pos)) {
                        continue;
                    }
                    BlockState state = level.m_8055_(pos);
                    // The same harvest rule as Planetary Devastation decides which blocks the push
                    // may remove.
                    if (!canPlanetaryDevastationHarvest(level, pos, state)) {
                        continue;
                    }
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                    Vec3 blockCenter = Vec3.m_82512_(pos);
                    Vec3 direction = blockCenter.m_82546_(center);
                    if (direction.m_82556_() < 0.01) {
                        // A block at the push centre gets a random horizontal direction with a
                        // small lift, since normalizing a zero vector gives no direction.
                        direction = new Vec3(level.f_46441_.m_188500_() - 0.5, 0.2, level.f_46441_.m_188500_() - 0.5);
                    }
                    // Only every fifth broken block may spawn debris, capped at 22 + power×16 (38
                    // at power 1).
                    if (visualDebris < maxVisualDebris && broken % 5 == 0) {
                        FallingBlockEntity falling = FallingBlockEntity.m_201971_(level, pos, state);
                        falling.f_31943_ = false;
                        falling.m_272001_();
                        falling.f_31942_ = 560;
                        falling.m_149656_(0.0F, 0);
                        falling.m_20256_(direction.m_82541_().m_82490_(0.65 + power * 0.22).m_82520_(0.0, 0.28 + level.f_46441_.m_188500_() * 0.2, 0.0));
                        visualDebris++;
                    }
                    broken++;
                }
            }
        }
    }

    private static boolean usePlanetaryDevastation(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        float chargePower = ShinobiPlayerData.getCurrentJutsuPower(player);
        Vec3 targetPosition = getPlanetaryDevastationTargetPosition(player);
        // The core sits 27 + 5×power blocks above the target, and the explosion tick is start +
        // 260 + 18×power (296 ticks at power 2).
        Vec3 core = targetPosition.m_82520_(0.0, 27.0 + chargePower * 5.0, 0.0);
        long startTick = level.m_46467_();
        PlanetaryDevastationState state = createPlanetaryDevastationState(
                level,
                BlockPos.m_274446_(targetPosition),
                core,
                startTick,
                startTick + 260L + (int) (chargePower * 18.0F),
                chargePower
        );

        // The new state replaces any pending one. The old core entity is discarded here, otherwise
        // it would stay in the world with no state ticking it.
        PlanetaryDevastationState oldState = PENDING_PLANETARY_DEVASTATION.put(player.m_20148_(), state);
        if (oldState != null) {
            discardPlanetaryCore(level, oldState);
        }
        spawnPlanetaryCoreEntity(level, state);
        level.m_5594_(null, player.m_20183_(), ExampleMod.CHIBAKU_TENSEI_SOUND.get(), SoundSource.PLAYERS, 2.4F, 1.0F);
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    public static boolean triggerPlanetaryDevastationCrush(ServerPlayer player) {
        PlanetaryDevastationState state = PENDING_PLANETARY_DEVASTATION.get(player.m_20148_());
        if (state == null || state.crushing) {
            return false;
        }

        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        long gameTime = level.m_46467_();
        int age = (int) (gameTime - state.startTick());
        // Past 360 ticks the sphere is finished at once, so a crush request never waits on the
        // gradual build.
        if (age >= 360 && !state.isSphereFormed()) {
            forceCompletePlanetaryDevastationSphere(level, state);
        }
        if (!state.isSphereFormed()) {
            player.m_5661_(Component.m_237113_("Planetary Devastation is still forming."), true);
            // Returns true with a message while still forming. False is only for no pending jutsu,
            // an active crush, or a non-server level.
            return true;
        }
        state.crushing = true;
        state.crushStartTick = gameTime;
        playPlanetarySoundFromCoreAndCaster(level, player, state.core(), ExampleMod.CHIBAKU_CRUSH_SOUND.get(), 2.4F, 1.0F);
        player.m_5661_(Component.m_237113_("Planetary Devastation collapsing."), true);
        return true;
    }

    private static void tickPlanetaryDevastation(ServerPlayer player, PlanetaryDevastationState state) {
        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_21224_()) {
            if (player.m_9236_() instanceof ServerLevel serverLevel) {
                discardPlanetaryCore(serverLevel, state);
            }
            PENDING_PLANETARY_DEVASTATION.remove(player.m_20148_());
            return;
        }

        Vec3 core = state.core();
        long gameTime = level.m_46467_();
        int age = (int) (gameTime - state.startTick());
        // The rising phase runs first. Crush, pulling and building start only after riseTicks.
        if (age < state.riseTicks) {
            spawnPlanetaryDevastationRisingCore(level, state, age);
            return;
        }
        if (state.crushing) {
            tickPlanetaryDevastationCrush(level, player, state, gameTime);
            return;
        }

        if (age % 2 == 0) {
            spawnPlanetaryDevastationGravityRings(level, state, age);
        }
        pullPlanetaryDevastationEntities(level, player, core, state.chargePower);

        if (!state.isSphereFormed() && gameTime % 3L == 0L) {
            // Kept at least 1 so the division never hits zero once age passes 360.
            int ticksUntilCap = Math.max(1, 360 - age);
            int needed = Math.max(0, state.spherePositions.size() - state.nextSphereIndex);
            // The floor rate is 16. It rises with the blocks still to place over the ticks left
            // before the 360-tick cap: 900 needed at age 300 gives 900 / 60 + 16 = 31.
            int urgentRate = Math.max(16, needed / ticksUntilCap + 16);
            harvestPlanetaryDevastationTerrain(level, player, state, Math.max((int) (10.0F + state.chargePower * 12.0F), urgentRate));
            buildPlanetaryDevastationSphere(level, state, Math.max((int) (16.0F + state.chargePower * 18.0F), urgentRate));
        }
        if (!state.isSphereFormed() && age >= 360) {
            forceCompletePlanetaryDevastationSphere(level, state);
        }

        // Warning particles appear during the last 28 ticks before explodeTick.
        if (state.explodeTick() - gameTime <= 28L) {
            level.m_8767_(ParticleTypes.f_123755_, core.f_82479_, core.f_82480_, core.f_82481_, (int) (32.0F + state.chargePower * 28.0F), state.sphereRadius * 0.65, state.sphereRadius * 0.55, state.sphereRadius * 0.65, 0.05);
            level.m_8767_(ParticleTypes.f_123747_, core.f_82479_, core.f_82480_, core.f_82481_, 2, 0.35, 0.35, 0.35, 0.0);
        }

        if (state.isSphereFormed() && gameTime % 20L == 0L) {
            player.m_5661_(Component.m_237113_("Press Z again to crush Planetary Devastation."), true);
        }
    }

    private static Vec3 getPlanetaryDevastationTargetPosition(ServerPlayer player) {
        Vec3 look = player.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        if (horizontal.m_82556_() < 0.0001) {
            // Looking straight up or down has no horizontal part, so the target defaults to +Z.
            horizontal = new Vec3(0.0, 0.0, 1.0);
        } else {
            horizontal = horizontal.m_82541_();
        }
        return player.m_20182_().m_82549_(horizontal.m_82490_(8.0));
    }

    private static void spawnPlanetaryCoreEntity(ServerLevel level, PlanetaryDevastationState state) {
        Vec3 start = state.getRisingCore(0);
        Vec3 end = state.core();
        PlanetaryCoreEntity core = new PlanetaryCoreEntity(ExampleMod.PLANETARY_CORE.get(), level);
        // The per-tick velocity is the rise distance divided by riseTicks, so the entity reaches
        // the core position as the rising phase ends.
        core.setup(end.m_82546_(start).m_82490_(1.0 / state.riseTicks), state.chargePower, state.riseTicks, 1200);
        core.m_6027_(start.f_82479_, start.f_82480_, start.f_82481_);
        level.m_7967_(core);
        state.coreEntityId = core.m_20148_();
    }

    private static void pullPlanetaryDevastationEntities(ServerLevel level, ServerPlayer player, Vec3 core, float chargePower) {
        // The field is a box: 34 + 11p wide on each side and 58 + 12p tall, so it reaches much
        // further vertically.
        double horizontalRange = 34.0 + chargePower * 11.0;
        double verticalRange = 58.0 + chargePower * 12.0;
        AABB gravityField = new AABB(core, core).m_82377_(horizontalRange, verticalRange, horizontalRange);
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, gravityField)) {
            if (entity == player) {
                continue;
            }
            Vec3 pull = core.m_82546_(entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.5, 0.0));
            // Within about 0.1 blocks of the core no pull is added, which avoids normalizing a
            // zero vector. The effects below still apply.
            if (pull.m_82556_() > 0.01) {
                double distance = Math.max(1.0, pull.m_82553_());
                // The distance multiplier is capped at 1.85. An upward lift is added every tick on
                // top of the existing motion.
                double strength = (0.92 + chargePower * 0.30) * Math.min(1.85, horizontalRange / distance);
                entity.m_20256_(entity.m_20184_()
                        .m_82549_(pull.m_82541_().m_82490_(strength))
                        .m_82520_(0.0, 0.50 + chargePower * 0.14, 0.0));
            }
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20, 1, false, false));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 12, 2, false, false));
            entity.f_19864_ = true;
        }
    }

    private static PlanetaryDevastationState createPlanetaryDevastationState(ServerLevel level, BlockPos center, Vec3 core, long startTick, long explodeTick, float chargePower) {
        // At power 2 the sphere radius is 11.1 and the terrain radius is 17 + 12 = 29.
        double sphereRadius = 6.2 + chargePower * 2.45;
        int terrainRadius = 17 + (int) Math.ceil(chargePower * 6.0F);
        List<BlockPos> spherePositions = createPlanetaryDevastationSpherePositions(BlockPos.m_274446_(core), sphereRadius);
        List<BlockState> blocks = new ArrayList<>(spherePositions.size());
        return new PlanetaryDevastationState(center, core, startTick, explodeTick, chargePower, sphereRadius, terrainRadius, spherePositions, blocks, new ArrayList<>(), 0, 0);
    }

    private static List<BlockPos> createPlanetaryDevastationSpherePositions(BlockPos core, double radius) {
        List<BlockPos> positions = new ArrayList<>();
        int blockRadius = (int) Math.ceil(radius);
        double radiusSqr = radius * radius;
        for (int x = -blockRadius; x <= blockRadius; x++) {
            for (int y = -blockRadius; y <= blockRadius; y++) {
                for (int z = -blockRadius; z <= blockRadius; z++) {
                    double distanceSqr = x * x + y * y + z * z;
                    if (distanceSqr <= radiusSqr) {
                        positions.add(core.m_7918_(x, y, z));
                    }
                }
            }
        }
        // The order is total: m_123331_ against the core, then m_123342_, m_123341_, m_123343_.
        // This makes the sphere fill in the same sequence for the same radius.
        positions.sort(Comparator.<BlockPos>comparingDouble(pos -> pos.m_123331_(core))
                .thenComparingInt(Vec3i::m_123342_)
                .thenComparingInt(Vec3i::m_123341_)
                .thenComparingInt(Vec3i::m_123343_));
        return positions;
    }

    private static void harvestPlanetaryDevastationTerrain(ServerLevel level, ServerPlayer player, PlanetaryDevastationState state, int maxBlocks) {
        int harvested = 0;
        int radius = state.terrainRadius;
        int yTop = 7 + (int) (state.chargePower * 4.0F);
        int yBottom = -9 - (int) (state.chargePower * 3.0F);
        // Shift the scan origin each call so harvesting spreads across the whole area.
        int startOffset = state.harvestCursor++;
        for (int x = -radius; x <= radius && harvested < maxBlocks && state.hasRoom(); x++) {
            for (int z = -radius; z <= radius && harvested < maxBlocks && state.hasRoom(); z++) {
                // The offset wraps over the full width 2r+1. Each call shifts x by 1 and z by 2,
                // so successive calls begin scanning from different columns.
                int shiftedX = Math.floorMod(x + startOffset, radius * 2 + 1) - radius;
                int shiftedZ = Math.floorMod(z + startOffset * 2, radius * 2 + 1) - radius;
                if (shiftedX * shiftedX + shiftedZ * shiftedZ > radius * radius) {
                    continue;
                }
                for (int y = yTop; y >= yBottom; y--) {
                    BlockPos pos = state.center.m_7918_(shiftedX, y, shiftedZ);
                    BlockState blockState = level.m_8055_(pos);
                    if (!canPlanetaryDevastationHarvest(level, pos, blockState)) {
                        continue;
                    }
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                    state.blocks.add(blockState);
                    spawnPlanetaryDevastationBlockPull(level, pos, blockState, state);
                    harvested++;
                    // Only the highest harvestable block in each column is taken per call,
                    // scanning down from yTop.
                    break;
                }
            }
        }
    }

    private static void spawnPlanetaryDevastationRisingCore(ServerLevel level, PlanetaryDevastationState state, int age) {
    }

    private static void spawnPlanetaryDevastationBlockPull(ServerLevel level, BlockPos sourcePos, BlockState blockState, PlanetaryDevastationState state) {
        Vec3 start = Vec3.m_82512_(sourcePos);
        Vec3 target = state.core();
        Vec3 pull = target.m_82546_(start);
        if (pull.m_82556_() <= 0.01) {
            return;
        }
        double distance = pull.m_82553_();
        // The trail has 3 to 8 points, one per 6 blocks of distance; 30 blocks gives 5.
        int steps = Math.min(8, Math.max(3, (int) (distance / 6.0)));
        for (int i = 1; i <= steps; i++) {
            double progress = i / (double) steps;
            Vec3 point = start.m_165921_(target, progress);
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, blockState), point.f_82479_, point.f_82480_, point.f_82481_, 6, 0.12, 0.12, 0.12, 0.04);
        }
        level.m_8767_(ParticleTypes.f_123789_, target.f_82479_, target.f_82480_, target.f_82481_, 2, state.sphereRadius * 0.18, state.sphereRadius * 0.18, state.sphereRadius * 0.18, 0.12);
        // Only every pulledBlockVisualStep-th harvested block spawns a moving falling block; the
        // others show particles only.
        if (++state.pulledBlockVisualCursor % state.pulledBlockVisualStep() == 0) {
            FallingBlockEntity falling = FallingBlockEntity.m_201971_(level, sourcePos, blockState);
            falling.m_20242_(true);
            falling.m_149656_(0.0F, 0);
            falling.f_31943_ = false;
            falling.m_272001_();
            falling.f_31942_ = 570;
            Vec3 direction = pull.m_82541_();
            falling.m_20256_(direction.m_82490_(1.05 + state.chargePower * 0.20).m_82520_(0.0, 0.08, 0.0));
        }
    }
}
