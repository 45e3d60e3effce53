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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class JutsuManager {
    private record WindAnimationState(String type, Vec3 start, Vec3 direction, long startTick, int durationTicks) {
    }

    /**
     * placedBlocks and cleanupAirPositions are kept so that releaseWaterPrison can undo what the
     * prison placed.
     */
    private record WaterPrisonState(UUID targetId, Vec3 center, long startTick, int durationTicks,
                                    List<PlacedBlockState> placedBlocks, List<BlockPos> cleanupAirPositions) {
    }

    private record WaterSeveringWaveState(long startTick, int startupTicks, int sprayTicks,
                                          float power, float damage, boolean breaksBlocks) {
    }

    private static class WaterSharkState {
        private final UUID targetId;
        private final Vec3 spawn;
        private final long startTick;
        private final float power;
        private final float damage;
        /**
         * impacted starts false and is the only field that changes after construction.
         */
        private boolean impacted;

        private WaterSharkState(UUID targetId, Vec3 spawn, long startTick, float power, float damage) {
            this.targetId = targetId;
            this.spawn = spawn;
            this.startTick = startTick;
            this.power = power;
            this.damage = damage;
            this.impacted = false;
        }
    }

    private static class MudPrisonState {
        private final Vec3 center;
        private final double radius;
        private final long startTick;
        private final int durationTicks;
        private final float drownDamage;
        private final List<PlacedBlockState> placedBlocks;
        /**
         * Each prison gets its own map, so trapped-tick counts are never shared between two
         * prisons.
         */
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

    private static class EarthRampartState {
        private final Vec3 center;
        private final Vec3 forward;
        private final Vec3 right;
        private final long startTick;
        private final int halfWidth;
        private final int height;
        private final int thickness;
        private final int mastery;
        /**
         * currentHeight is mutable progress, separate from the final height, and the constructor
         * takes its starting value.
         */
        private int currentHeight;
        private final Set<BlockPos> placedPositions;

        private EarthRampartState(Vec3 center, Vec3 forward, Vec3 right, long startTick, int halfWidth, int height, int thickness, int mastery, int currentHeight, Set<BlockPos> placedPositions) {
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
        private final List<PlacedBlockState> placedBlocks;
        private final Set<BlockPos> placedPositions;
        private final Set<UUID> hitEntities;
        /**
         * nextStep and finalBurstDone are the only mutable progress fields. The constructor does
         * not set them, so they start at 0 and false.
         */
        private int nextStep;
        private boolean finalBurstDone;

        /**
         * Fresh collections are created per instance. Two ruptures never share placed blocks,
         * positions or hit entities, and a Set counts each entity UUID only once.
         */
        private TectonicRuptureState(Vec3 origin, Vec3 forward, Vec3 right, long startTick, int windupTicks, int mastery, float damage, List<Vec3> fissurePoints) {
            this.origin = origin;
            this.forward = forward;
            this.right = right;
            this.startTick = startTick;
            this.windupTicks = windupTicks;
            this.mastery = mastery;
            this.damage = damage;
            this.fissurePoints = fissurePoints;
            this.placedBlocks = new ArrayList<>();
            this.placedPositions = new HashSet<>();
            this.hitEntities = new HashSet<>();
        }
    }

    private static class ColdSkyWaterAttackState {
        private final long startTick;
        private final float power;
        private final double scale;
        private final List<ColdSkyJetState> activeJets = new ArrayList<>();
        /**
         * Jets start from index 0. activeJets starts empty for every attack.
         */
        private int nextJetIndex;

        private ColdSkyWaterAttackState(long startTick, float power, double scale) {
            this.startTick = startTick;
            this.power = power;
            this.scale = scale;
            this.nextJetIndex = 0;
        }
    }

    private static class TsunamiState {
        private final Vec3 center;
        private final long startTick;
        private final float power;
        private final float damage;
        private final List<PlacedBlockState> placedBlocks = new ArrayList<>();
        private int nextRadius;

        private TsunamiState(Vec3 center, long startTick, float power, float damage) {
            this.center = center;
            this.startTick = startTick;
            this.power = power;
            this.damage = damage;
            // The wave starts at radius 2, not 0.
            this.nextRadius = 2;
        }
    }

    private static class AlmightyPushState {
        private final long releaseTick;
        private final float power;
        private final double radius;
        private final float damage;
        /**
         * sphereEntityId is not set by the constructor, so it starts null.
         */
        private UUID sphereEntityId;

        private AlmightyPushState(long releaseTick, float power, double radius, float damage) {
            this.releaseTick = releaseTick;
            this.power = power;
            this.radius = radius;
            this.damage = damage;
        }

        /**
         * These accessors mirror record component names, so call sites read the same as they do
         * for the record states.
         */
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

    private record DelayedFireJutsuState(String jutsuId, long releaseTick) {
    }

    private record GreatFlameFlowerState(Vec3 center, long startTick, int durationTicks, int mastery, double radius,
                                         double height, int volleyIntervalTicks, float damage) {
    }

    private static final String KIRIN_CHARGE_START_TICK = "shinobi_kirin_charge_start_tick";
    /**
     * At 20 ticks per second, 60 ticks is a minimum charge of 3 seconds.
     */
    private static final int KIRIN_MIN_CHARGE_TICKS = 60;
    /**
     * 360 ticks is 18 seconds at 20 ticks per second.
     */
    private static final int PLANETARY_DEVASTATION_MAX_FORM_TICKS = 360;
    private static final int SUSANOO_RIBCAGE_DRAIN_PER_SECOND = 3;
    /**
     * 72000 ticks is 3600 seconds, or 60 minutes at 20 ticks per second.
     */
    private static final int SUSANOO_RIBCAGE_LIFE_TICKS = 72000;
    private static final int SUSANOO_SLAM_TICKS = 12;
    private static final int SUSANOO_FULL_BODY_JUMP_TICKS = 18;
    private static final double SUSANOO_FULL_BODY_HEAD_HEIGHT = 10.25D;
    private static final String SUSANOO_FULL_BODY_HOVERING = "shinobi_susanoo_full_body_hovering";
    private static final String SUSANOO_FULL_BODY_JUMPING = "shinobi_susanoo_full_body_jump_ticks";
    private static final String SUSANOO_FULL_BODY_MOVE_FORWARD = "shinobi_susanoo_full_body_move_forward";
    private static final String SUSANOO_FULL_BODY_MOVE_STRAFE = "shinobi_susanoo_full_body_move_strafe";
    private static final String SUSANOO_FULL_BODY_MOVE_SPRINT = "shinobi_susanoo_full_body_move_sprint";
    private static final String SUSANOO_FULL_BODY_MOVE_SNEAK = "shinobi_susanoo_full_body_move_sneak";
    private static final String SUSANOO_FULL_BODY_MOVE_EXPIRES = "shinobi_susanoo_full_body_move_expires";
    private static final String SUSANOO_SWORD_TEMPORARY = "shinobi_temporary_susanoo_sword";
    private static final String SUSANOO_SWORD_COOLDOWN = "shinobi_susanoo_sword_cooldown";
    /**
     * These maps are static and keyed by the caster's UUID, so they are shared across all levels.
     * A map of a single state holds at most one pending entry per caster, and a new put replaces
     * it. The list maps let one caster have several at once.
     */
    private static final Map<UUID, Long> PENDING_MAJESTIC_DESTROYER_FLAME = new HashMap<>();
    private static final Map<UUID, DelayedFireJutsuState> PENDING_FIRE_JUTSUS = new HashMap<>();
    private static final Map<UUID, GreatFlameFlowerState> PENDING_GREAT_FLAME_FLOWERS = new HashMap<>();
    private static final Map<UUID, PlanetaryDevastationState> PENDING_PLANETARY_DEVASTATION = new HashMap<>();
    private static final Map<UUID, List<WindAnimationState>> PENDING_WIND_ANIMATIONS = new HashMap<>();
    private static final Map<UUID, List<WaterPrisonState>> PENDING_WATER_PRISONS = new HashMap<>();
    private static final Map<UUID, List<MudPrisonState>> PENDING_MUD_PRISONS = new HashMap<>();
    private static final Map<UUID, EarthRampartState> PENDING_EARTH_RAMPARTS = new HashMap<>();
    private static final Map<UUID, TectonicRuptureState> PENDING_TECTONIC_RUPTURES = new HashMap<>();
    private static final Map<UUID, ColdSkyWaterAttackState> PENDING_COLD_SKY_WATER_ATTACKS = new HashMap<>();
    private static final Map<UUID, WaterSeveringWaveState> PENDING_WATER_SEVERING_WAVES = new HashMap<>();
    private static final Map<UUID, TsunamiState> PENDING_TSUNAMIS = new HashMap<>();
    private static final Map<UUID, WaterSharkState> PENDING_WATER_SHARKS = new HashMap<>();
    private static final Map<UUID, AlmightyPushState> PENDING_ALMIGHTY_PUSHES = new HashMap<>();
    private static final Map<UUID, DeepForestEmergenceState> PENDING_DEEP_FORESTS = new HashMap<>();
    private static final Map<UUID, ElectromagneticMurderCastState> PENDING_ELECTROMAGNETIC_MURDER_CASTS = new HashMap<>();
    private static final Map<UUID, ElectromagneticMurderState> PENDING_ELECTROMAGNETIC_MURDER = new HashMap<>();
    private static final Map<UUID, KirinImpactState> PENDING_KIRIN_IMPACTS = new HashMap<>();
    private static final Map<UUID, ReanimationRiseState> PENDING_REANIMATION_RISES = new HashMap<>();
    private static final Map<UUID, LightningArmorState> ACTIVE_LIGHTNING_ARMORS = new HashMap<>();
    private static final Map<UUID, IndrasArrowState> PENDING_INDRAS_ARROWS = new HashMap<>();
    private static final Map<UUID, PressureMaelstromState> PENDING_PRESSURE_MAELSTROMS = new HashMap<>();
    private static final Map<UUID, Integer> ACTIVE_SUSANOO_RIBCAGES = new HashMap<>();
    private static final Map<UUID, SusanooGrabState> ACTIVE_SUSANOO_GRABS = new HashMap<>();

    public static boolean useJutsu(ServerPlayer player, JutsuData.Jutsu jutsu) {
        // Ids are matched as exact strings, and an unknown id falls through to false. Several ids
        // route to methods with different names, such as "water_gunshot" and "thunderclap_field".
        // Renaming one side alone breaks the route.
        boolean used = switch (jutsu.id()) {
            case "false_darkness" -> useFalseDarkness(player, jutsu);
            case "chidori" -> useChidori(player, jutsu);
            case "kirin" -> startKirin(player);
            case "indras_arrow" -> useIndrasArrow(player, jutsu);
            case "thunderclap_field" -> useElectromagneticMurder(player, jutsu);
            case "lightning_armor_discharge" -> useLightningArmorDischarge(player, jutsu);
            case "fireball" -> useFireball(player, jutsu);
            case "phoenix_flower" -> usePhoenixFlower(player, jutsu);
            case "majestic_destroyer_flame" -> useMajesticDestroyerFlame(player, jutsu);
            case "dragon_flame_bomb" -> useDragonFlameBomb(player, jutsu);
            case "great_dragon_fire_barrage" -> useGreatDragonFireBarrage(player, jutsu);
            case "water_gunshot" -> useWaterPrisonTechnique(player, jutsu);
            case "tornado_of_water" -> useTornadoOfWater(player, jutsu);
            case "water_severing_wave" -> useWaterSeveringWave(player, jutsu);
            case "great_exploding_water_colliding_wave" -> useGreatExplodingWaterCollidingWave(player, jutsu);
            case "water_dragon_bullet" -> useWaterDragonBullet(player, jutsu);
            case "water_shark_bomb" -> useWaterSharkBomb(player, jutsu);
            case "wind_cutter" -> useWindCutter(player, jutsu);
            case "great_breakthrough" -> useGreatBreakthrough(player, jutsu);
            case "vacuum_sphere_barrage" -> useVacuumSphereBarrage(player, jutsu);
            case "rasenshuriken" -> useRasenshuriken(player, jutsu);
            case "spiraling_tornado" -> useSpiralingTornado(player, jutsu);
            case "pressure_maelstrom" -> usePressureMaelstrom(player, jutsu);
            case "byakugan" -> useByakugan(player, jutsu);
            case "gentle_fist" -> useGentleFist(player, jutsu);
            case "eight_trigrams_rotation" -> useEightTrigramsRotation(player, jutsu);
            case "shadow_possession" -> useShadowPossession(player, jutsu);
            case "shadow_stitching" -> useShadowStitching(player, jutsu);
            case "shadow_neck_bind" -> useShadowNeckBind(player, jutsu);
            case "stone_spear_barrage" -> useStoneSpearBarrage(player, jutsu);
            case "mud_prison_dome" -> useMudPrisonDome(player, jutsu);
            case "tectonic_rupture" -> useTectonicRupture(player, jutsu);
            case "earth_rampart_crush" -> useEarthRampartCrush(player, jutsu);
            case "mountain_fist" -> useMountainFist(player, jutsu);
            case "deep_forest_emergence" -> useDeepForestEmergence(player, jutsu);
            case "wood_dragon_bind" -> useWoodDragonBind(player, jutsu);
            case "verdant_sanctuary" -> useVerdantSanctuary(player, jutsu);
            case "wood_spike_forest" -> useWoodSpikeForest(player, jutsu);
            case "great_forest_bind" -> useGreatForestBind(player, jutsu);
            case "nightmare_realm" -> useNightmareRealm(player, jutsu);
            case "amaterasu" -> useAmaterasu(player, jutsu);
            case "kotoamatsukami" -> useKotoamatsukami(player, jutsu);
            case "perfect_susanoo" -> usePerfectSusanoo(player, jutsu);
            case "susanoo" -> useSusanoo(player, jutsu);
            case "kamui_rift" -> useKamuiRift(player, jutsu);
            case "blaze_release_kagutsuchi" -> useBlazeReleaseKagutsuchi(player, jutsu);
            case "eternal_susanoo_catastrophe" -> useEternalSusanooCatastrophe(player, jutsu);
            case "reanimation" -> openReanimationMenu(player, jutsu);
            case "almighty_push" -> useAlmightyPush(player, jutsu);
            case "planetary_devastation" -> usePlanetaryDevastation(player, jutsu);
            default -> false;
        };
        // These jutsus handle their own charge visuals.
        if (used && player.m_9236_() instanceof ServerLevel level
                && !jutsu.id().equals("planetary_devastation")
                && !jutsu.id().equals("thunderclap_field")
                && !jutsu.id().equals("lightning_armor_discharge")
                && !jutsu.id().equals("pressure_maelstrom")) {
            spawnChargedJutsuAura(level, player, jutsu);
        }
        return used;
    }

    /**
     * This releases every Water Prison the player holds, not just one. It returns false, and sets
     * no cooldown, when the level is not a ServerLevel or when nothing is pending.
     */
    public static boolean cancelWaterPrison(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        List<WaterPrisonState> states = PENDING_WATER_PRISONS.get(player.m_20148_());
        if (states == null || states.isEmpty()) {
            return false;
        }
        for (WaterPrisonState state : states) {
            releaseWaterPrison(level, state);
        }
        // The list is emptied and its key removed, so a later isWaterPrisonTrapped scan no longer
        // sees these targets.
        states.clear();
        PENDING_WATER_PRISONS.remove(player.m_20148_());
        ShinobiPlayerData.setJutsuCooldown(player, jutsu.id(), jutsu.cooldownTicks());
        player.m_5661_(Component.m_237113_("Water Prison released."), true);
        return true;
    }

    /**
     * This scans every caster's prisons. It returns true if any caster's prison targets this
     * entity, whatever level that caster is in, and the cost grows with the total number of active
     * prisons.
     */
    public static boolean isWaterPrisonTrapped(LivingEntity entity) {
        UUID entityId = entity.m_20148_();
        for (List<WaterPrisonState> states : PENDING_WATER_PRISONS.values()) {
            for (WaterPrisonState state : states) {
                if (state.targetId().equals(entityId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keep the Majestic Destroyer Flame check at the end of this method. Its early returns skip
     * every line below it, so a tick call added after it would run only while a flame is pending
     * and charged.
     */
    public static void tickDelayedJutsus(ServerPlayer player) {
        tickWindAnimations(player);
        tickWaterPrisons(player);
        tickMudPrisons(player);
        tickEarthRampartGrowth(player);
        tickTectonicRupture(player);
        tickColdSkyWaterAttack(player);
        tickWaterSeveringWave(player);
        tickTsunami(player);
        tickWaterShark(player);
        tickAlmightyPush(player);
        tickDeepForestEmergence(player);
        tickSusanooRibcage(player);
        tickSusanooGrab(player);
        tickDelayedFireJutsu(player);
        tickGreatFlameFlower(player);
        tickElectromagneticMurderCast(player);
        tickElectromagneticMurder(player);
        tickKirinImpact(player);
        tickReanimationRises(player);
        tickLightningArmor(player);
        tickIndrasArrow(player);
        tickPressureMaelstrom(player);
        // Planetary Devastation ticks after all the other pending states, in this fixed order, and
        // before the flame check below.
        PlanetaryDevastationState planetaryState = PENDING_PLANETARY_DEVASTATION.get(player.m_20148_());
        if (planetaryState != null) {
            tickPlanetaryDevastation(player, planetaryState);
        }
        Long readyTick = PENDING_MAJESTIC_DESTROYER_FLAME.get(player.m_20148_());
        if (readyTick == null) {
            return;
        }
        // A caster who is dead, or not in a ServerLevel, loses the pending flame without it being
        // released.
        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_21224_()) {
            PENDING_MAJESTIC_DESTROYER_FLAME.remove(player.m_20148_());
            return;
        }
        // Until m_46467_ reaches readyTick, the flame only charges. The particles are emitted only
        // when f_19797_ is a multiple of 4, which keeps the packet volume to a quarter.
        if (level.m_46467_() < readyTick) {
            if (player.f_19797_ % 4 == 0) {
                level.m_8767_(ParticleTypes.f_123744_, player.m_20185_(), player.m_20186_() + 1.2, player.m_20189_(), 28, 0.7, 0.8, 0.7, 0.04);
                level.m_8767_(ParticleTypes.f_123756_, player.m_20185_(), player.m_20186_() + 1.1, player.m_20189_(), 5, 0.45, 0.45, 0.45, 0.0);
                level.m_8767_(ParticleTypes.f_123777_, player.m_20185_(), player.m_20186_() + 1.6, player.m_20189_(), 10, 0.7, 0.4, 0.7, 0.01);
            }
            return;
        }
        // The entry is removed before the release runs. The flame fires at most once, and if the
        // release throws, the flame is not retried on the next tick.
        PENDING_MAJESTIC_DESTROYER_FLAME.remove(player.m_20148_());
        releaseMajesticDestroyerFlame(player, JutsuData.MAJESTIC_DESTROYER_FLAME);
    }

    private static void tickDelayedFireJutsu(ServerPlayer player) {
        DelayedFireJutsuState state = PENDING_FIRE_JUTSUS.get(player.m_20148_());
        if (state == null) {
            return;
        }
        // A pending fire jutsu is dropped unreleased under the same conditions as the flame above.
        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_21224_()) {
            PENDING_FIRE_JUTSUS.remove(player.m_20148_());
            return;
        }
        if (level.m_46467_() < state.releaseTick()) {
            if (player.f_19797_ % 4 == 0) {
                // The particle point is offset 0.1 down from m_146892_ and 0.55 along look, as the
                // mouth variable.
                Vec3 look = player.m_20154_().m_82541_();
                Vec3 mouth = player.m_146892_().m_82492_(0.0, 0.1, 0.0).m_82549_(look.m_82490_(0.55));
                level.m_8767_(ParticleTypes.f_123744_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 16, 0.14, 0.12, 0.14, 0.035);
                level.m_8767_(ParticleTypes.f_123762_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 6, 0.12, 0.10, 0.12, 0.015);
            }
            return;
        }
        // The entry is removed before the lookup. An id that JutsuData.getById cannot resolve is
        // dropped without any release or message.
        PENDING_FIRE_JUTSUS.remove(player.m_20148_());
        JutsuData.Jutsu jutsu = JutsuData.getById(state.jutsuId());
        if (jutsu == null) {
            return;
        }
        // Only these three ids release anything. Any other id queued in PENDING_FIRE_JUTSUS is
        // removed here and does nothing.
        switch (state.jutsuId()) {
            case "fireball" -> releaseFireball(player, jutsu);
            case "phoenix_flower" -> releasePhoenixFlower(player, jutsu);
            case "dragon_flame_bomb" -> releaseDragonFlameBomb(player, jutsu);
            default -> {
            }
        }
    }

}
