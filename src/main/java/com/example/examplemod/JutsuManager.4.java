package com.example.examplemod;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Per-player state for multi-tick jutsu, keyed by player UUID, so each player has at most one
 * entry per map and a new cast replaces the old one. Entities are stored by their numeric id and
 * looked up again each tick.
 */
public class JutsuManager {
    private static final Map<UUID, AlmightyPushState> PENDING_ALMIGHTY_PUSHES = new HashMap<>();
    private static final Map<UUID, ReanimationRiseState> PENDING_REANIMATION_RISES = new HashMap<>();
    private static final Map<UUID, Integer> ACTIVE_SUSANOO_RIBCAGES = new HashMap<>();
    private static final Map<UUID, SusanooGrabState> ACTIVE_SUSANOO_GRABS = new HashMap<>();

    /**
     * Checks run in this order: learned, unlocked, cooldown, target, DNA, then chakra. Chakra is
     * spent last, so every earlier rejection costs nothing. Every exit path syncs the player.
     */
    public static void selectReanimationTarget(ServerPlayer player, String targetId) {
        JutsuData.Jutsu jutsu = JutsuData.REANIMATION;
        if (!ShinobiPlayerData.hasLearnedJutsu(player, jutsu.id())) {
            player.m_213846_(Component.m_237113_("You have not learned Summoning Jutsu: Reanimation."));
            ShinobiNetwork.sync(player);
            return;
        }
        net.minecraft.network.chat.Component unlockError = validateJutsuUnlock(player, jutsu, false);
        if (unlockError != null) {
            player.m_213846_(unlockError);
            ShinobiNetwork.sync(player);
            return;
        }
        if (ShinobiPlayerData.isJutsuOnCooldown(player, jutsu.id())) {
            player.m_213846_(Component.m_237113_(
                    jutsu.name() + " cooldown: " + ShinobiPlayerData.getRemainingCooldownSeconds(player, jutsu.id())
                            + "s"));
            ShinobiNetwork.sync(player);
            return;
        }
        if (!targetId.equals("madara")) {
            player.m_213846_(Component.m_237113_("Unknown reanimation target."));
            ShinobiNetwork.sync(player);
            return;
        }
        if (!ShinobiPlayerData.hasMadaraDna(player)) {
            player.m_213846_(Component.m_237113_("You need Madara's DNA before you can reanimate him."));
            ShinobiNetwork.sync(player);
            return;
        }
        if (!ShinobiPlayerData.useChakra(player, jutsu.chakraCost())) {
            player.m_213846_(Component.m_237113_("Not enough chakra"));
            ShinobiNetwork.sync(player);
            return;
        }
        // Chakra was already taken, so a failed summon refunds it. Cooldown and skill gain are
        // applied only after a successful summon.
        if (!useReanimationTarget(player, jutsu, targetId)) {
            ShinobiPlayerData.addChakra(player, jutsu.chakraCost());
            ShinobiNetwork.sync(player);
            return;
        }
        ShinobiPlayerData.setJutsuCooldown(player, jutsu.id(), jutsu.cooldownTicks());
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        ShinobiNetwork.sync(player);
    }

    /**
     * Returns false without side effects for a non-server level or an unknown target, so the
     * caller's refund leaves nothing half-done.
     */
    private static boolean useReanimationTarget(ServerPlayer player, JutsuData.Jutsu jutsu, String targetId) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        if (!targetId.equals("madara")) {
            return false;
        }
        Vec3 look = player.m_20154_().m_82541_();
        // Aims 7 blocks along the normalized look vector and 0.2 up, then snaps to the surface
        // height at that column.
        Vec3 summonPos = player.m_20182_().m_82549_(look.m_82490_(7.0D)).m_82520_(0.0D, 0.2D, 0.0D);
        BlockPos spawnPos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.m_274446_(summonPos));
        // Climb until an empty block is found, staying below the build limit
        while (!level.m_46859_(spawnPos) && spawnPos.m_123342_() < level.m_151558_() - 2) {
            spawnPos = spawnPos.m_7494_();
        }
        MadaraEntity madara = ExampleMod.MADARA.get().m_20615_(level);
        if (madara == null) {
            return false;
        }
        double finalY = spawnPos.m_123342_();
        // Madara starts 1.85 below the surface block and is raised to finalY over the rise ticks.
        double startY = finalY - 1.85D;
        madara.m_7678_(spawnPos.m_123341_() + 0.5D, startY, spawnPos.m_123343_() + 0.5D, player.m_146908_() + 180.0F,
                0.0F);
        // These three flags are set for the rise and cleared again once it completes.
        madara.m_21557_(true);
        madara.m_20242_(true);
        madara.m_20331_(true);
        level.m_7967_(madara);
        // A second summon by the same player overwrites this entry. The earlier Madara is then no
        // longer tracked here.
        PENDING_REANIMATION_RISES.put(player.m_20148_(),
                new ReanimationRiseState(madara.m_19879_(), level.m_46467_(), finalY));
        Vec3 center = new Vec3(spawnPos.m_123341_() + 0.5D, finalY + 0.2D, spawnPos.m_123343_() + 0.5D);
        spawnSharinganCastFlare(level, player, 2.6D, 2.8D);
        // Seven rings with radii 1.0 to 4.3 (1.0 + 6 × 0.55), 72 points each. Each ring is rotated
        // 0.2 rad more than the previous one, and y ripples ±0.25 with three lobes per turn.
        for (int ring = 0; ring < 7; ring++) {
            double radius = 1.0D + (ring * 0.55D);
            for (int i = 0; i < 72; i++) {
                double angle = (Math.PI * 2.0D * i / 72.0D) + (ring * 0.2D);
                double x = center.f_82479_ + Math.cos(angle) * radius;
                double z = center.f_82481_ + Math.sin(angle) * radius;
                double y = center.f_82480_ + Math.sin(angle * 3.0D) * 0.25D;
                level.m_8767_(ParticleTypes.f_123746_, x, y, z, 1, 0.03D, 0.03D, 0.03D, 0.0D);
                level.m_8767_(ParticleTypes.f_123789_, x, y, z, 1, 0.02D, 0.02D, 0.02D, 0.08D);
            }
        }
        level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_, 24, 1.5D, 1.0D, 1.5D,
                0.04D);
        level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 1.0D, center.f_82481_, 14, 0.35D,
                0.35D, 0.35D, 0.0D);
        level.m_5594_(null, madara.m_20183_(), SoundEvents.f_12563_, SoundSource.PLAYERS, 2.4F, 0.45F);
        level.m_5594_(null, madara.m_20183_(), SoundEvents.f_12287_, SoundSource.PLAYERS, 1.2F, 0.7F);
        level.m_5594_(null, madara.m_20183_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 2.0F, 0.6F);
        player.m_213846_(Component.m_237113_("Summoning Jutsu: Reanimation. Madara has returned."));
        return true;
    }

    /**
     * Moves a summoned Madara up over 36 ticks. The state is dropped if the level is not a server
     * level, or if the entity is missing or no longer passes m_6084_.
     */
    private static void tickReanimationRises(ServerPlayer player) {
        ReanimationRiseState state = PENDING_REANIMATION_RISES.get(player.m_20148_());
        if (state == null) {
            return;
        }
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            PENDING_REANIMATION_RISES.remove(player.m_20148_());
            return;
        }
        Entity entity = level.m_6815_(state.entityId());
        if (!(entity instanceof MadaraEntity madara) || !madara.m_6084_()) {
            PENDING_REANIMATION_RISES.remove(player.m_20148_());
            return;
        }
        // Age is measured from world game time, not a tick counter, so it stays correct even if
        // this method skips ticks.
        int age = (int) (level.m_46467_() - state.startTick());
        int duration = 36;
        double progress = Math.min(1.0D, age / (double) duration);
        // Ease-out curve. At age 18, progress is 0.5 and eased is 0.75, so y = finalY − 1.85 +
        // 1.3875 = finalY − 0.4625.
        double eased = 1.0D - Math.pow(1.0D - progress, 2.0D);
        double y = state.finalY() - 1.85D + (1.85D * eased);
        madara.m_7678_(madara.m_20185_(), y, madara.m_20189_(), madara.m_146908_(), madara.m_146909_());
        // Motion is zeroed every tick so only the scripted position moves the entity during the
        // rise.
        madara.m_20256_(Vec3.f_82478_);
        madara.f_19864_ = true;
        // Ground particles every third tick, sampled from the block one below the final height.
        if (age % 3 == 0) {
            level.m_8767_(ParticleTypes.f_123746_, madara.m_20185_(), state.finalY() + 0.15D, madara.m_20189_(), 16,
                    0.7D, 0.08D, 0.7D, 0.035D);
            level.m_8767_(
                    new BlockParticleOption(ParticleTypes.f_123794_,
                            level.m_8055_(BlockPos.m_274561_(madara.m_20185_(), state.finalY() - 1.0D,
                                    madara.m_20189_()))),
                    madara.m_20185_(), state.finalY() + 0.05D, madara.m_20189_(), 18, 0.55D, 0.06D, 0.55D, 0.08D);
        }
        // Until progress reaches 1 only the position is updated. The final snap, flag reset and
        // targeting happen once.
        if (progress < 1.0D) {
            return;
        }
        madara.m_7678_(madara.m_20185_(), state.finalY(), madara.m_20189_(), madara.m_146908_(), 0.0F);
        madara.m_21557_(false);
        madara.m_20242_(false);
        madara.m_20331_(false);
        madara.m_6710_(player);
        level.m_5594_(null, madara.m_20183_(), SoundEvents.f_144206_, SoundSource.PLAYERS, 1.6F, 0.55F);
        PENDING_REANIMATION_RISES.remove(player.m_20148_());
    }

    /**
     * Nothing is applied here. Power, radius and damage are captured now, and the push is released
     * 20 ticks later from the stored state.
     */
    private static boolean useAlmightyPush(ServerPlayer player,
            JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        float power = ShinobiPlayerData.getCurrentJutsuPower(player);
        int masteryLevel = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        double radius = getAlmightyPushRadius(masteryLevel);
        long releaseTick = level.m_46467_() + 20L;
        AlmightyPushState state = new AlmightyPushState(releaseTick, power, radius,
                ShinobiPlayerData.getScaledJutsuDamage(player, jutsu));
        PENDING_ALMIGHTY_PUSHES.put(player.m_20148_(), state);
        spawnAlmightyPushSphereEntity(level, player, state, radius);
        level.m_5594_(null, player.m_20183_(), ExampleMod.ALMIGHTY_PUSH_SOUND.get(), SoundSource.PLAYERS, 2.7F, 1.0F);
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    /**
     * Toggles: a second use while active deactivates and still returns true.
     */
    private static boolean useSusanoo(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        if (ShinobiPlayerData.isSusanooActive(player)) {
            deactivateSusanoo(level, player, "Susanoo deactivated.");
            return true;
        }
        ShinobiPlayerData.setSusanooActive(player, true);
        ShinobiPlayerData.resetSusanooHealth(player);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 80, 1, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 80, 1, false, true));
        spawnSusanooRibcage(level, player);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.2F, 0.65F);
        player.m_5661_(Component.m_237113_("Susanoo: " + ShinobiPlayerData.getSusanooStageName(player) + " | "
                + Math.round(ShinobiPlayerData.getSusanooHealth(player) / 2.0F) + " shell hearts"), true);
        return true;
    }

    /**
     * Any existing ribcage is discarded first, so each player owns at most one.
     */
    private static void spawnSusanooRibcage(ServerLevel level, ServerPlayer player) {
        discardSusanooRibcage(level, player.m_20148_());
        SusanooRibcageEntity ribcage = new SusanooRibcageEntity(ExampleMod.SUSANOO_RIBCAGE.get(), level);
        ribcage.setup(player, 72000, ShinobiPlayerData.getSusanooStage(player));
        level.m_7967_(ribcage);
        ACTIVE_SUSANOO_RIBCAGES.put(player.m_20148_(), ribcage.m_19879_());
    }

    /**
     * Runs every tick while Susanoo may be active. It respawns a missing ribcage, keeps it on the
     * player and drains chakra.
     */
    private static void tickSusanooRibcage(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            ACTIVE_SUSANOO_RIBCAGES.remove(player.m_20148_());
            return;
        }
        if (!ShinobiPlayerData.isSusanooActive(player)) {
            clearFullBodySusanooHover(player);
            discardSusanooRibcage(level, player.m_20148_());
            return;
        }
        Integer entityId = ACTIVE_SUSANOO_RIBCAGES.get(player.m_20148_());
        if (entityId == null) {
            spawnSusanooRibcage(level, player);
            return;
        }
        Entity entity = level.m_6815_(entityId);
        // If the tracked ribcage is gone or the player is dead, Susanoo is switched off rather
        // than respawned.
        if (!(entity instanceof SusanooRibcageEntity ribcage) || player.m_21224_()) {
            ShinobiPlayerData.setSusanooActive(player, false);
            clearFullBodySusanooHover(player);
            ACTIVE_SUSANOO_RIBCAGES.remove(player.m_20148_());
            return;
        }
        int stage = ShinobiPlayerData.getSusanooStage(player);
        ribcage.setStage(stage);
        ribcage.setSlamTicks(getSusanooSlamTicks(player));
        ribcage.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(),
                player.m_146909_());
        // Effects last 60 ticks and are refreshed every tick, so they outlive deactivation by at
        // most three seconds.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 1, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 60, 1, false, true));
        if (stage >= 3) {
            ensureFullBodySusanooSword(player);
            tickFullBodySusanooHover(level, player);
        } else {
            removeFullBodySusanooSword(player);
            clearFullBodySusanooHover(player);
        }
        // Drain is keyed to world time: 3 chakra once every 20 ticks, on the same tick for every
        // player.
        if (level.m_46467_() % 20L == 0L) {
            if (!ShinobiPlayerData.useChakra(player, 3)) {
                deactivateSusanoo(level, player, "Susanoo deactivated: out of chakra.");
                ShinobiNetwork.sync(player);
            } else {
                ShinobiNetwork.sync(player);
            }
        }
    }

    /**
     * Keeps a grabbed target pinned at the Susanoo hand. The grab is released if Susanoo ends,
     * drops below stage 2, or the target dies or disappears.
     */
    private static void tickSusanooGrab(ServerPlayer player) {
        SusanooGrabState state = ACTIVE_SUSANOO_GRABS.get(player.m_20148_());
        if (state == null) {
            return;
        }
        if (!(player.m_9236_() instanceof ServerLevel level) || !ShinobiPlayerData.isSusanooActive(player)
                || ShinobiPlayerData.getSusanooStage(player) < 2) {
            releaseSusanooGrab(player);
            return;
        }
        Entity entity = level.m_6815_(state.targetEntityId());
        if (!(entity instanceof LivingEntity target) || !target.m_6084_()) {
            releaseSusanooGrab(player);
            return;
        }
        if (state.slamming()) {
            tickSusanooSlam(player, level, target, state);
            return;
        }
        Vec3 hand = getSusanooHandPosition(player);
        target.m_20242_(true);
        target.f_19789_ = 0.0F;
        target.m_20256_(Vec3.f_82478_);
        moveGrabbedTarget(level, target, hand);
        // The short 10-tick effects are renewed every tick, so they lapse soon after release.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 10, false, false));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 10, 4, false, false));
        // Particle rate uses the player's own tick count: one burst every 6 ticks.
        if (player.f_19797_ % 6 == 0) {
            level.m_8767_(ParticleTypes.f_123771_, hand.f_82479_, hand.f_82480_ + target.m_20206_() * 0.5D,
                    hand.f_82481_, 8, 0.2D, 0.35D, 0.2D, 0.01D);
        }
    }

    /**
     * Calling this while holding a non-slamming grab releases it instead, so one input toggles
     * grab and release. Players cannot be grabbed.
     */
    public static boolean trySusanooGrab(ServerPlayer player, Entity target) {
        if (releaseActiveSusanooGrab(player)) {
            return true;
        }
        if (!(player.m_9236_() instanceof ServerLevel level) || !(target instanceof LivingEntity livingTarget)
                || target instanceof ServerPlayer || !ShinobiPlayerData.isSusanooActive(player)
                || ShinobiPlayerData.getSusanooStage(player) < 2) {
            return false;
        }
        // Only a slamming grab can still be present here. Its target has no-gravity cleared before
        // the new grab replaces it.
        SusanooGrabState oldState = ACTIVE_SUSANOO_GRABS.remove(player.m_20148_());
        if (oldState != null) {
            Entity old = level.m_6815_(oldState.targetEntityId());
            if (old != null) {
                old.m_20242_(false);
            }
        }
        Vec3 hand = getSusanooHandPosition(player);
        livingTarget.m_20242_(true);
        livingTarget.f_19789_ = 0.0F;
        livingTarget.m_20256_(Vec3.f_82478_);
        moveGrabbedTarget(level, livingTarget, hand);
        livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 90, 10, false, false));
        livingTarget.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 90, 4, false, false));
        ACTIVE_SUSANOO_GRABS.put(player.m_20148_(), new SusanooGrabState(livingTarget.m_19879_(), false, 0));
        level.m_5594_(null, livingTarget.m_20183_(), SoundEvents.f_12057_, SoundSource.PLAYERS, 1.0F, 0.55F);
        level.m_8767_(ParticleTypes.f_123771_, hand.f_82479_, hand.f_82480_ + livingTarget.m_20206_() * 0.5D,
                hand.f_82481_, 28, 0.45D, 0.55D, 0.45D, 0.025D);
        player.m_5661_(Component.m_237113_("Skeletal Susanoo Grip"), true);
        return true;
    }

    /**
     * Switches an existing grab into a slam with slamTicks reset to 0. It cannot start while
     * already slamming.
     */
    public static boolean trySusanooSlam(ServerPlayer player) {
        SusanooGrabState state = ACTIVE_SUSANOO_GRABS.get(player.m_20148_());
        if (state == null || state.slamming()) {
            return false;
        }
        if (!(player.m_9236_() instanceof ServerLevel level) || !ShinobiPlayerData.isSusanooActive(player)
                || ShinobiPlayerData.getSusanooStage(player) < 2) {
            releaseSusanooGrab(player);
            return false;
        }
        Entity entity = level.m_6815_(state.targetEntityId());
        if (!(entity instanceof LivingEntity target) || !target.m_6084_()) {
            releaseSusanooGrab(player);
            return false;
        }
        ACTIVE_SUSANOO_GRABS.put(player.m_20148_(), new SusanooGrabState(state.targetEntityId(), true, 0));
        target.m_20242_(true);
        target.f_19789_ = 0.0F;
        target.m_20256_(Vec3.f_82478_);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12057_, SoundSource.PLAYERS, 1.25F, 0.40F);
        player.m_5661_(Component.m_237113_("Skeletal Susanoo Slam"), true);
        return true;
    }

    /**
     * Returns false during a slam, so a slam cannot be cancelled by releasing.
     */
    public static boolean releaseActiveSusanooGrab(ServerPlayer player) {
        SusanooGrabState state = ACTIVE_SUSANOO_GRABS.get(player.m_20148_());
        if (state == null || state.slamming()) {
            return false;
        }
        releaseSusanooGrab(player);
        player.m_5661_(Component.m_237113_("Skeletal Susanoo Grip released."), true);
        return true;
    }

    /**
     * Linear scan over all players' grabs by entity id, including targets being slammed.
     */
    public static boolean isSusanooGrabbedAttacker(LivingEntity attacker) {
        int attackerId = attacker.m_19879_();
        for (SusanooGrabState state : ACTIVE_SUSANOO_GRABS.values()) {
            if (state.targetEntityId() == attackerId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 0 when not slamming, so the ribcage receives 0 whenever no slam is running.
     */
    private static int getSusanooSlamTicks(ServerPlayer player) {
        SusanooGrabState state = ACTIVE_SUSANOO_GRABS.get(player.m_20148_());
        return state != null && state.slamming() ? state.slamTicks() : 0;
    }

    /**
     * All fields except sphereEntityId are fixed at cast time.
     */
    private static final class AlmightyPushState {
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
            return this.releaseTick;
        }

        private float power() {
            return this.power;
        }

        private double radius() {
            return this.radius;
        }

        private float damage() {
            return this.damage;
        }
    }

    private record SusanooGrabState(int targetEntityId, boolean slamming, int slamTicks) {
    }

    private record ReanimationRiseState(int entityId, long startTick, double finalY) {
    }
}
