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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class JutsuManager {
    private static final Map<UUID, EarthRampartState> PENDING_EARTH_RAMPARTS = new HashMap<>();
    private static final Map<UUID, DeepForestEmergenceState> PENDING_DEEP_FORESTS = new HashMap<>();
    private static final Map<UUID, LightningArmorState> ACTIVE_LIGHTNING_ARMORS = new HashMap<>();

    /**
     * Raises the first layer of the wall now and stores the state, so the rest can be added over
     * later ticks. Returns false and grants no skill when no block could be placed.
     */
    private static boolean useEarthRampartCrush(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        Vec3 look = player.m_20154_().m_82541_();
        // Drops the vertical part of the look so the wall stands level even when the caster looks
        // up or down.
        Vec3 forward = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // Looking nearly straight up or down leaves almost no horizontal direction, so a fixed
        // axis is used instead of normalising a near-zero vector.
        if (forward.m_82556_() < 0.0001) {
            forward = new Vec3(0.0, 0.0, 1.0);
        } else {
            forward = forward.m_82541_();
        }

        Vec3 right = horizontalRight(forward);
        // The centre moves further out with mastery, e.g. mastery 3 puts it 5 + 3 * 0.65 = 6.95
        // blocks ahead.
        Vec3 center = findEarthGround(level, player.m_20182_().m_82549_(forward.m_82490_(5.0 + mastery * 0.65)), player.m_20186_());
        // Mastery 3 gives halfWidth 10, totalHeight 11 and thickness 2 + 3 / 2 = 3, since integer
        // division drops the fraction.
        int halfWidth = 4 + mastery * 2;
        int totalHeight = 5 + mastery * 2;
        int thickness = 2 + mastery / 2;
        Set<BlockPos> placed = new HashSet<>();
        // The pass starts at height 1, and every position it fills goes into placed, which the
        // stored state keeps.
        int placedBlocks = buildEarthRampartWall(level, player, center, forward, right, halfWidth, totalHeight, thickness, mastery, 1, placed, false);
        if (placedBlocks <= 0) {
            player.m_213846_(Component.m_237113_("No room to raise an earth rampart."));
            return false;
        }

        // One pending rampart per player: casting again replaces the earlier entry under the same
        // UUID.
        PENDING_EARTH_RAMPARTS.put(player.m_20148_(), new EarthRampartState(center, forward, right, level.m_46467_(), halfWidth, totalHeight, thickness, mastery, 1, placed));
        spawnEarthCastRing(level, player, 1.9 + mastery * 0.25);
        spawnEarthRampartRiseVisual(level, center, right, halfWidth, 2, mastery);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_144111_, SoundSource.PLAYERS, 2.3F + mastery * 0.12F, 0.58F);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11668_, SoundSource.PLAYERS, 1.0F + mastery * 0.12F, 0.58F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12442_, SoundSource.PLAYERS, 1.4F, 0.75F);
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useDeepForestEmergence(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        Vec3 look = player.m_20154_().m_82541_();
        Vec3 forward = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // Looking nearly straight up or down falls back to another player direction, which is
        // normalised on the next line.
        if (forward.m_82556_() < 0.01) {
            forward = player.m_20156_();
        }
        forward = forward.m_82541_();
        Vec3 right = horizontalRight(forward);
        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        // Mastery 2 gives reach 27, half width 3.3 and a duration of 180 + 36 = 216 ticks.
        double maxDistance = 20.0 + mastery * 3.5;
        double maxHalfWidth = 2.2 + mastery * 0.55;
        // Each hit deals only a fraction of the scaled damage, e.g. 0.28 + 2 * 0.035 = 0.35 of it
        // at mastery 2.
        float damage = ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * (0.28F + mastery * 0.035F);
        DeepForestEmergenceState state = new DeepForestEmergenceState(player.m_20182_().m_82520_(0.0, 0.1, 0.0), forward, right, level.m_46467_(), maxDistance, maxHalfWidth, mastery, damage, 180 + mastery * 18);
        // One pending forest per player, and a new cast replaces the earlier one.
        PENDING_DEEP_FORESTS.put(player.m_20148_(), state);
        spawnWoodCastBloom(level, player, 2.0 + mastery * 0.25);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144206_, SoundSource.PLAYERS, 2.4F, 0.75F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144071_, SoundSource.PLAYERS, 1.8F, 0.55F);
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useWoodDragonBind(ServerPlayer player, JutsuData.Jutsu jutsu) {
        // Without a target inside 42 blocks nothing is spawned and no skill is granted.
        LivingEntity target = getLookTarget(player, 42.0, 2.0);
        if (target == null) {
            player.m_213846_(Component.m_237113_("No target for Wood Dragon Bind."));
            return false;
        }

        if (player.m_9236_() instanceof ServerLevel level) {
            int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
            Vec3 look = player.m_20154_().m_82541_();
            Vec3 forward = new Vec3(look.f_82479_, 0.0, look.f_82481_);
            if (forward.m_82556_() < 0.01) {
                forward = player.m_20156_();
            }
            forward = forward.m_82541_();
            Vec3 anchor = player.m_20182_().m_82549_(forward.m_82490_(2.3));
            BlockPos ground = findDeepForestGround(level, anchor);
            if (ground != null) {
                // With ground found, the anchor moves to the block above it, lowered by 0.45.
                anchor = Vec3.m_82512_(ground.m_7494_()).m_82520_(0.0, -0.45, 0.0);
            }

            WoodDragonBindEntity dragon = ExampleMod.WOOD_DRAGON_BIND.get().m_20615_(level);
            // A failed spawn returns before any skill gain.
            if (dragon == null) {
                return false;
            }
            // The multiplier reaches 1.0 at mastery 1, e.g. mastery 3 gives 1.16.
            float damage = ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * (0.92F + mastery * 0.08F);
            // Mastery 2 binds for 82 + 36 = 118 ticks.
            int bindTicks = 82 + mastery * 18;
            dragon.setup(player, target, anchor, damage, mastery, bindTicks);
            dragon.m_7678_(anchor.f_82479_, anchor.f_82480_ + 0.5, anchor.f_82481_, player.m_146908_(), 0.0F);
            level.m_7967_(dragon);
            spawnWoodCastBloom(level, player, 1.6 + mastery * 0.18);
            level.m_5594_(null, BlockPos.m_274446_(anchor), SoundEvents.f_144206_, SoundSource.PLAYERS, 2.0F, 0.58F);
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_11894_, SoundSource.PLAYERS, 0.65F, 1.45F);
        }
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useVerdantSanctuary(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        spawnWoodCastBloom(level, player, 3.4);
        spawnVerdantSanctuary(level, player);
        // The area is the caster's box widened by 10 blocks on each horizontal side and 4
        // vertically.
        AABB area = player.m_20191_().m_82377_(10.0, 4.0, 10.0);
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, area)) {
            // The caster and friendly creatures are healed, everything else is hurt and slowed
            if (entity == player || entity.m_6095_().m_20674_().m_21609_()) {
                entity.m_5634_(8.0F);
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 160, 1, false, true));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 160, 1, false, true));
            } else {
                entity.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 160, 4, false, true));
                // Keeps 45% of horizontal speed and removes vertical speed.
                entity.m_20256_(entity.m_20184_().m_82542_(0.45, 0.0, 0.45));
                entity.f_19864_ = true;
            }
        }

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.4F, 0.85F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11988_, SoundSource.PLAYERS, 2.0F, 0.65F);
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useWoodSpikeForest(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        Vec3 start = player.m_20182_().m_82520_(0.0, 0.15, 0.0);
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 right = horizontalRight(look);
        spawnWoodCastBloom(level, player, 1.8);
        // Rows are at 3, 5, ..., 29 blocks, 14 in all; 31 is past the limit of 30.
        for (double distance = 3.0; distance <= 30.0; distance += 2.0) {
            Vec3 center = start.m_82549_(look.m_82490_(distance));
            // Spacing widens with distance, e.g. at 29 blocks the spread is 2.395 and the outer
            // spikes sit 2 * 2.395 * 0.8 = 3.83 blocks off the centre line.
            double spread = 0.8 + distance * 0.055;
            for (int side = -2; side <= 2; side++) {
                Vec3 spike = center.m_82549_(right.m_82490_(side * spread * 0.8));
                spawnRootBurst(level, spike, 0.8 + Math.abs(side) * 0.12);
            }
        }

        // Damage uses the cone targets, not the spike positions, so the spikes are visual only.
        Iterable<LivingEntity> targets = getTargetsInCone(player, 30.0, 75.0);
        for (LivingEntity target : targets) {
            target.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 150, 6, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 2, false, true));
            // Cuts horizontal speed to 20% and adds an upward push of 0.45.
            target.m_20256_(target.m_20184_().m_82542_(0.2, 0.0, 0.2).m_82520_(0.0, 0.45, 0.0));
            target.f_19864_ = true;
        }

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12630_, SoundSource.PLAYERS, 2.0F, 0.65F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144206_, SoundSource.PLAYERS, 2.1F, 0.75F);
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useLightningArmorDischarge(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        // The drain falls by 3 per mastery level down to a floor of 22, which is reached at
        // mastery 6; mastery 2 drains 34.
        int drainPerSecond = Math.max(22, 40 - mastery * 3);
        float meleeBonus = 2.5F + mastery * 1.75F;
        float contactDamage = 3.0F + mastery * 1.4F;
        // Returns -1 when spawning fails. The tick handler then tries again to spawn the visual.
        int visualId = spawnLightningArmorVisual(level, player, mastery);

        // The cooldown is cleared while the armor is active and set only in endLightningArmor, so
        // it begins when the armor ends.
        ShinobiPlayerData.clearJutsuCooldown(player, jutsu.id());
        ACTIVE_LIGHTNING_ARMORS.put(player.m_20148_(), new LightningArmorState(level.m_46467_(), drainPerSecond, meleeBonus, contactDamage, mastery, visualId));
        spawnLightningArmorBurst(level, player, mastery);
        playLightningCastSounds(level, player.m_20183_(), 1.45F, 1.45F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12519_, SoundSource.PLAYERS, 1.8F, 1.45F);
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_("Lightning Armor activated."));
        return true;
    }

    /**
     * Returns false when no armor is active for this player.
     */
    public static boolean deactivateLightningArmor(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!ACTIVE_LIGHTNING_ARMORS.containsKey(player.m_20148_())) {
            return false;
        }
        endLightningArmor(player, jutsu, "Lightning Armor released.");
        return true;
    }

    private static void endLightningArmor(ServerPlayer player, JutsuData.Jutsu jutsu, String message) {
        // Must run before the state is removed, since the visual id is read from the map.
        discardLightningArmorVisual(player);
        ACTIVE_LIGHTNING_ARMORS.remove(player.m_20148_());
        if (player.m_9236_() instanceof ServerLevel level) {
            // The burst uses at least mastery 1, even at mastery 0.
            spawnLightningArmorBurst(level, player, Math.max(1, ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id())));
            playLightningTravelSounds(level, player.m_20183_(), 1.0F, 1.85F);
        }
        player.m_21195_(MobEffects.f_19596_);
        player.m_21195_(MobEffects.f_19600_);
        ShinobiPlayerData.setJutsuCooldown(player, jutsu.id(), jutsu.cooldownTicks());
        player.m_5661_(Component.m_237113_(message), true);
    }

    public static boolean isLightningArmorActive(ServerPlayer player) {
        return ACTIVE_LIGHTNING_ARMORS.containsKey(player.m_20148_());
    }

    public static float getLightningArmorMeleeBonus(ServerPlayer player) {
        LightningArmorState state = ACTIVE_LIGHTNING_ARMORS.get(player.m_20148_());
        return state == null ? 0.0F : state.meleeBonus();
    }

    public static void shockLightningArmorContact(ServerPlayer player, LivingEntity attacker) {
        LightningArmorState state = ACTIVE_LIGHTNING_ARMORS.get(player.m_20148_());
        // Also skips attacks the wearer makes on itself.
        if (state == null || !(player.m_9236_() instanceof ServerLevel level) || attacker == player) {
            return;
        }

        attacker.m_6469_(player.m_269291_().m_269104_(player, player), state.contactDamage());
        attacker.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 35, 1, false, true));
        Vec3 push = attacker.m_20182_().m_82546_(player.m_20182_());
        // When both stand at the same point there is no direction to push along, so the wearer's
        // look is used.
        if (push.m_82556_() < 0.0001) {
            push = player.m_20154_();
        }
        // Pushes the attacker 0.35 away from the wearer and 0.18 upward, on top of its current
        // motion.
        attacker.m_20256_(attacker.m_20184_().m_82549_(push.m_82541_().m_82490_(0.35)).m_82520_(0.0, 0.18, 0.0));
        attacker.f_19864_ = true;
        Vec3 center = attacker.m_20182_().m_82520_(0.0, attacker.m_20206_() * 0.55, 0.0);
        level.m_8767_(ParticleTypes.f_175830_, center.f_82479_, center.f_82480_, center.f_82481_, 45, 0.35, 0.45, 0.35, 0.09);
        playLightningTravelSounds(level, attacker.m_20183_(), 0.85F, 1.85F);
    }

    private static int spawnLightningArmorVisual(ServerLevel level, ServerPlayer player, int mastery) {
        LightningArmorEntity armor = ExampleMod.LIGHTNING_ARMOR.get().m_20615_(level);
        if (armor == null) {
            return -1;
        }
        armor.setup(player, mastery);
        level.m_7967_(armor);
        return armor.m_19879_();
    }

    private static void ensureLightningArmorVisual(ServerLevel level, ServerPlayer player, LightningArmorState state) {
        // Any id of 0 or below, or an id that no longer resolves to a LightningArmorEntity, leads
        // to a fresh spawn.
        if (state.visualEntityId() > 0 && level.m_6815_(state.visualEntityId()) instanceof LightningArmorEntity) {
            return;
        }
        int visualId = spawnLightningArmorVisual(level, player, state.mastery());
        // The state is immutable, so the new visual id needs a replacement entry with the other
        // values copied over.
        ACTIVE_LIGHTNING_ARMORS.put(player.m_20148_(), new LightningArmorState(state.startTick(), state.drainPerSecond(), state.meleeBonus(), state.contactDamage(), state.mastery(), visualId));
    }

    private static void discardLightningArmorVisual(ServerPlayer player) {
        LightningArmorState state = ACTIVE_LIGHTNING_ARMORS.get(player.m_20148_());
        if (state == null || state.visualEntityId() <= 0 || !(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        Entity entity = level.m_6815_(state.visualEntityId());
        if (entity instanceof LightningArmorEntity) {
            entity.m_146870_();
        }
    }

    /**
     * Runs once per player tick while the armor is active. Leaving this method without ending the
     * armor keeps it running.
     */
    private static void tickLightningArmor(ServerPlayer player) {
        LightningArmorState state = ACTIVE_LIGHTNING_ARMORS.get(player.m_20148_());
        if (state == null) {
            return;
        }
        // This path removes the state without setting a cooldown or removing the effects. They run
        // out on their own within 45 ticks.
        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_21224_()) {
            discardLightningArmorVisual(player);
            ACTIVE_LIGHTNING_ARMORS.remove(player.m_20148_());
            return;
        }

        // Speed caps at amplifier 4 from mastery 3. Strength is mastery / 2 capped at 2, so
        // mastery 1 gives 0 and mastery 4 gives the cap.
        int speedAmplifier = Math.min(4, 1 + state.mastery());
        int strengthAmplifier = Math.min(2, state.mastery() / 2);
        // The 45-tick effects are renewed every tick, so they last only while ticking continues.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 45, speedAmplifier, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 45, strengthAmplifier, false, false));

        // Chakra is drained once per second
        if (level.m_46467_() % 20L == 0L && !ShinobiPlayerData.useChakra(player, state.drainPerSecond())) {
            endLightningArmor(player, JutsuData.LIGHTNING_ARMOR_DISCHARGE, "Lightning Armor deactivated: out of chakra.");
            // Chakra and cooldown changed while ending, so the client is synced before returning.
            ShinobiNetwork.sync(player);
            return;
        }

        ensureLightningArmorVisual(level, player, state);
        // Ambient crackle every 12 of the player's own ticks.
        if (player.f_19797_ % 12 == 0) {
            playLightningTravelSounds(level, player.m_20183_(), 0.22F, 1.95F);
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
        /**
         * Shares the set filled when the rampart was first raised.
         */
        private final Set<BlockPos> placedPositions;

        private EarthRampartState(Vec3 center, Vec3 forward, Vec3 right, long startTick, int halfWidth, int height, int thickness,
                                  int mastery, int currentHeight, Set<BlockPos> placedPositions) {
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
        /**
         * Maps each entity's UUID to an integer step value.
         */
        private final Map<UUID, Integer> hitStepByEntity = new HashMap<>();
        private int nextStep;

        private DeepForestEmergenceState(Vec3 origin, Vec3 forward, Vec3 right, long startTick, double maxDistance,
                                         double maxHalfWidth, int mastery, float damage, int durationTicks) {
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

    private record LightningArmorState(long startTick, int drainPerSecond, float meleeBonus, float contactDamage,
                                       int mastery, int visualEntityId) {
    }
}
