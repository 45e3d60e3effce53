package com.example.examplemod;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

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
        /**
         * Shares the set filled when the rampart was first raised.
         */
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
        private final List<PlacedBlockState> placedBlocks;
        /**
         * Kept beside placedBlocks so a position is recorded once even if two fissure points share
         * a block.
         */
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
        /**
         * Kept in placement order. cleanupTsunami depends on this order.
         */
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

    /**
     * All fields except sphereEntityId are fixed at cast time.
     */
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

    /**
     * releaseTick is the game time at cast plus 20.
     */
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
    /**
     * One delayed fire jutsu per player UUID. The use methods refuse a new cast while an entry
     * exists.
     */
    private static final Map<UUID, DelayedFireJutsuState> PENDING_FIRE_JUTSUS = new HashMap<>();
    private static final Map<UUID, GreatFlameFlowerState> PENDING_GREAT_FLAME_FLOWERS = new HashMap<>();
    /**
     * Holds at most one pending devastation per caster, keyed by the player's UUID; starting
     * another for the same player replaces the earlier entry.
     */
    private static final Map<UUID, PlanetaryDevastationState> PENDING_PLANETARY_DEVASTATION = new HashMap<>();
    private static final Map<UUID, List<WindAnimationState>> PENDING_WIND_ANIMATIONS = new HashMap<>();
    private static final Map<UUID, List<WaterPrisonState>> PENDING_WATER_PRISONS = new HashMap<>();
    private static final Map<UUID, List<MudPrisonState>> PENDING_MUD_PRISONS = new HashMap<>();
    private static final Map<UUID, EarthRampartState> PENDING_EARTH_RAMPARTS = new HashMap<>();
    private static final Map<UUID, TectonicRuptureState> PENDING_TECTONIC_RUPTURES = new HashMap<>();
    private static final Map<UUID, ColdSkyWaterAttackState> PENDING_COLD_SKY_WATER_ATTACKS = new HashMap<>();
    /**
     * Keyed by player UUID, so each player holds at most one pending entry per map.
     */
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

    private record KirinImpactState(Vec3 impact, long impactTick, float damage, int beastEntityId) {}

    private static void tickGreatFlameFlower(ServerPlayer player) {
        GreatFlameFlowerState state = PENDING_GREAT_FLAME_FLOWERS.get(player.m_20148_());
        if (state == null) return;
        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_21224_()) {
            PENDING_GREAT_FLAME_FLOWERS.remove(player.m_20148_());
            return;
        }
        long gameTime = level.m_46467_();
        // Age runs from 0 up to durationTicks inclusive, so the effect lasts durationTicks + 1
        // ticks before removal.
        int age = (int)(gameTime - state.startTick());
        if (age > state.durationTicks()) {
            PENDING_GREAT_FLAME_FLOWERS.remove(player.m_20148_());
            return;
        }
        double radius = state.radius();
        // The centre is read from the player each tick, not from the stored state, so the cloud
        // moves with the player.
        Vec3 center = player.m_20182_();
        Vec3 cloud = center.m_82520_(0.0D, state.height(), 0.0D);

        // Cloud particles go out on even ages only. The patch burst nested below therefore fires
        // only on ages divisible by 6.
        if (age % 2 == 0) {
            level.m_8767_(ParticleTypes.f_123783_, cloud.f_82479_, cloud.f_82480_, cloud.f_82481_,
                55 + state.mastery() * 12, radius * 0.82D, 1.35D, radius * 0.82D, 0.01D);
            level.m_8767_(ParticleTypes.f_123755_, cloud.f_82479_, cloud.f_82480_ - 0.35D, cloud.f_82481_,
                20 + state.mastery() * 5, radius * 0.62D, 0.6D, radius * 0.62D, 0.006D);
            level.m_8767_(ParticleTypes.f_123777_, cloud.f_82479_, cloud.f_82480_ - 0.75D, cloud.f_82481_,
                18 + state.mastery() * 4, radius * 0.58D, 0.55D, radius * 0.58D, 0.006D);
            level.m_8767_(ParticleTypes.f_123762_, cloud.f_82479_, cloud.f_82480_ + 0.25D, cloud.f_82481_,
                24 + state.mastery() * 5, radius * 0.72D, 0.7D, radius * 0.72D, 0.008D);

            if (age % 6 == 0) {
                for (int patch = 0; patch < 5; patch++) {
                    double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
                    // Taking the square root of a uniform value spreads patches evenly over the
                    // disc's area; without it they would bunch near the middle.
                    double distance = Math.sqrt(level.f_46441_.m_188500_()) * radius * 0.82D;
                    Vec3 patchCenter = cloud.m_82520_(
                        Math.cos(angle) * distance,
                        (level.f_46441_.m_188500_() - 0.5D) * 1.8D,
                        Math.sin(angle) * distance);
                    level.m_8767_(ParticleTypes.f_123783_, patchCenter.f_82479_, patchCenter.f_82480_, patchCenter.f_82481_,
                        22 + state.mastery() * 5, radius * 0.13D, 0.28D, radius * 0.13D, 0.008D);
                    level.m_8767_(ParticleTypes.f_123755_, patchCenter.f_82479_, patchCenter.f_82480_ - 0.2D, patchCenter.f_82481_,
                        8 + state.mastery() * 2, radius * 0.10D, 0.22D, radius * 0.10D, 0.004D);
                }
            }
        }
        // Volleys start only once the cloud has built for 16 ticks. volleyIntervalTicks must be
        // positive, because the modulo throws on zero. With an interval of 10, volleys fall at
        // ages 20, 30, 40 and so on.
        if (age >= 16 && age % state.volleyIntervalTicks() == 0) {
            // At mastery 3 or higher, a coin flip adds a second fireball to the volley.
            int volleySize = 1 + (state.mastery() >= 3 && level.f_46441_.m_188499_() ? 1 : 0);
            for (int i = 0; i < volleySize; i++) {
                spawnGreatFlameFlowerFireball(level, player, state, center);
            }
            level.m_5594_(null, BlockPos.m_274446_(cloud),
                SoundEvents.f_11874_, SoundSource.PLAYERS, 0.55F + state.mastery() * 0.08F,
                0.9F + level.f_46441_.m_188501_() * 0.18F);
        }
    }

    private static void spawnGreatFlameFlowerFireball(ServerLevel level, ServerPlayer player,
                                                      GreatFlameFlowerState state, Vec3 center) {
        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
        // Square root again, so fireball spawn points fill the radius evenly by area instead of
        // clustering at the centre.
        double distance = Math.sqrt(level.f_46441_.m_188500_()) * state.radius();
        Vec3 spawn = center.m_82520_(
            Math.cos(angle) * distance,
            state.height() + level.f_46441_.m_188500_() * 4.0D,
            Math.sin(angle) * distance);
        // Targets scatter up to ±0.725 × radius on x and z around the centre, 0.3 above it. Radius
        // 6 gives ±4.35.
        Vec3 target = center.m_82520_(
            (level.f_46441_.m_188500_() - 0.5D) * state.radius() * 1.45D,
            0.3D,
            (level.f_46441_.m_188500_() - 0.5D) * state.radius() * 1.45D);
        Vec3 direction = target.m_82546_(spawn).m_82541_();
        FireballJutsuEntity fireball = ExampleMod.FIREBALL_JUTSU.get().m_20615_(level);
        // If no entity could be created, the volley skips it without particles.
        if (fireball == null) return;
        float power = 0.46F + state.mastery() * 0.10F;
        float scale = 0.28F + state.mastery() * 0.06F;
        // Each fireball carries 24% of the stored damage. At mastery 3, power is 0.76 and scale is
        // 0.46.
        fireball.setupCustom(player, direction, state.damage() * 0.24F, power, scale,
            0.82F + state.mastery() * 0.025F, 90, false);
        fireball.m_6027_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
        level.m_7967_(fireball);
        level.m_8767_(ParticleTypes.f_123783_, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_,
            28 + state.mastery() * 8, 0.9D, 0.45D, 0.9D, 0.02D);
        level.m_8767_(ParticleTypes.f_123777_, spawn.f_82479_, spawn.f_82480_ - 0.25D, spawn.f_82481_,
            9 + state.mastery() * 3, 0.55D, 0.25D, 0.55D, 0.012D);
        level.m_8767_(ParticleTypes.f_123744_, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_,
            7 + state.mastery() * 2, 0.16D, 0.16D, 0.16D, 0.025D);
    }

    /**
     * Returns null when the jutsu may be learned, otherwise the first failing requirement's
     * message. The release-skill check at the end applies to every branch, including Sharingan.
     */
    public static Component validateJutsuUnlock(ServerPlayer player, JutsuData.Jutsu jutsu, boolean ignoreRequirements) {
        if (ignoreRequirements) return null;
        if (ShinobiPlayerData.getLevel(player) < jutsu.requiredLevel()) return Component.m_237113_("You need Ninja Level " + jutsu.requiredLevel() + ".");
        if (jutsu.release().equals("Sharingan")) {
            if (!ShinobiPlayerData.hasAwakenedSharingan(player)) return Component.m_237113_("You must awaken the Sharingan first.");
            boolean eternalMangekyo = ShinobiPlayerData.hasAwakenedEternalMangekyo(player);
            boolean oneEyeAllowed = isOneEyeSharinganJutsu(jutsu);
            if (jutsu.id().equals("eternal_susanoo_catastrophe") && !eternalMangekyo) {
                return Component.m_237113_("You must awaken the Eternal Mangekyo Sharingan first.");
            }
            if (jutsu.id().equals("susanoo") && !ShinobiPlayerData.hasAwakenedMangekyo(player) && !eternalMangekyo) {
                return Component.m_237113_("You must awaken the Mangekyo Sharingan first.");
            }
            // A transplanted Sharingan blocks two-eye jutsus unless the Eternal Mangekyo is
            // awakened or the jutsu is listed as one-eye.
            if (ShinobiPlayerData.hasTransplantedSharingan(player) && !eternalMangekyo && !oneEyeAllowed) {
                return Component.m_237113_("This jutsu requires two Sharingan eyes.");
            }
            if (!jutsu.requiredMangekyo().isEmpty()) {
                String mangekyo = ShinobiPlayerData.getMangekyoType(player);
                if (mangekyo.isEmpty()) return Component.m_237113_("You must awaken the Mangekyo Sharingan first.");
                // Eternal Mangekyo holders and one-eye jutsus skip the match against a specific
                // Mangekyo type.
                if (!eternalMangekyo && !oneEyeAllowed && !mangekyo.equals(jutsu.requiredMangekyo())) {
                    return Component.m_237113_("Requires " + jutsu.requiredMangekyo() + "'s Mangekyo Sharingan.");
                }
            }
        } else if (jutsu.release().equals("Clan")) {
            if (isHyugaJutsu(jutsu) && !ShinobiPlayerData.getClan(player).equals("Hyuga")) {
                return Component.m_237113_("Only Hyuga clan members can use this jutsu.");
            }
            if (isNaraJutsu(jutsu) && !ShinobiPlayerData.getClan(player).equals("Nara")) {
                return Component.m_237113_("Only Nara clan members can use this jutsu.");
            }
        } else if (jutsu.release().equals("Summoning")) {
            if (jutsu.id().equals("reanimation") && !ShinobiPlayerData.hasHashiramaCells(player)) {
                return Component.m_237113_("You must fuse with Hashirama's Cells first.");
            }
        } else if (jutsu.release().equals("Rinnegan")) {
            if (!ShinobiPlayerData.hasRinnegan(player)) return Component.m_237113_("You must awaken the Rinnegan first.");
        } else if (!ShinobiPlayerData.hasNatureRelease(player, jutsu.release())) {
            return Component.m_237113_("You need " + jutsu.release() + " Release.");
        }
        if (ShinobiPlayerData.getReleaseSkill(player, jutsu.release()) < jutsu.requiredReleaseSkill()) {
            return Component.m_237113_("You need " + jutsu.requiredReleaseSkill() + " " + jutsu.release() + " Skill.");
        }
        return null;
    }

    private static boolean isOneEyeSharinganJutsu(JutsuData.Jutsu jutsu) {
        return jutsu.id().equals("kamui_rift")
            || jutsu.id().equals("blaze_release_kagutsuchi");
    }

    private static boolean isHyugaJutsu(JutsuData.Jutsu jutsu) {
        return jutsu.id().equals("byakugan")
            || jutsu.id().equals("gentle_fist")
            || jutsu.id().equals("eight_trigrams_rotation");
    }

    private static boolean isNaraJutsu(JutsuData.Jutsu jutsu) {
        return jutsu.id().equals("shadow_possession")
            || jutsu.id().equals("shadow_stitching")
            || jutsu.id().equals("shadow_neck_bind");
    }

    public static Component learnAndEquipJutsu(ServerPlayer player, String jutsuId, int slot, boolean ignoreRequirements) {
        // The message shows (slot - 10) × 10, at least 1. Slot 12 reads level 20, and slots up to
        // 10 read level 1.
        if (!ShinobiPlayerData.isUnlockedJutsuSlot(player, slot)) return Component.m_237113_("Slot " + slot + " unlocks at level " + Math.max(1, (slot - 10) * 10) + ".");
        JutsuData.Jutsu jutsu = JutsuData.getById(jutsuId);
        if (jutsu == null) return Component.m_237113_("That jutsu does not exist.");
        Component validationError = validateJutsuUnlock(player, jutsu, ignoreRequirements);
        if (validationError != null) return validationError;
        // The player learns before equipping, and a single sync follows both changes.
        ShinobiPlayerData.learnJutsu(player, jutsu.id());
        ShinobiPlayerData.equipJutsu(player, slot, jutsu.id());
        ShinobiNetwork.sync(player);
        return Component.m_237113_("Learned and equipped " + jutsu.name() + " to slot " + slot + ".");
    }

    /**
     * Unlike learnAndEquipJutsu, this one checks only that the jutsu was learned, not the unlock
     * requirements.
     */
    public static Component equipLearnedJutsu(ServerPlayer player, String jutsuId, int slot) {
        if (!ShinobiPlayerData.isUnlockedJutsuSlot(player, slot)) return Component.m_237113_("Slot " + slot + " unlocks at level " + Math.max(1, (slot - 10) * 10) + ".");
        JutsuData.Jutsu jutsu = JutsuData.getById(jutsuId);
        if (jutsu == null) return Component.m_237113_("That jutsu does not exist.");
        if (!ShinobiPlayerData.hasLearnedJutsu(player, jutsuId)) return Component.m_237113_("You have not learned this jutsu yet.");
        ShinobiPlayerData.equipJutsu(player, slot, jutsuId);
        ShinobiNetwork.sync(player);
        return Component.m_237113_("Equipped " + jutsu.name() + " to slot " + slot + ".");
    }

    public static boolean updateKirinTarget(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;
        Vec3 eye = player.m_146892_();
        // The ray reaches 80 blocks and stops on block colliders only; fluids are passed through.
        Vec3 end = eye.m_82549_(player.m_20154_().m_82490_(80.0D));
        BlockHitResult hit = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE, player));
        // A miss clears any earlier target, so a stale point is never kept.
        if (hit.m_6662_() == HitResult.Type.MISS) {
            ShinobiPlayerData.clearKirinTarget(player);
            return false;
        }
        Vec3 target = hit.m_82450_();
        // The target is lifted 0.08 above the hit point.
        ShinobiPlayerData.setKirinTarget(player, target.f_82479_, target.f_82480_ + 0.08D, target.f_82481_);
        return true;
    }

    public static void spawnKirinTargetParticles(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (!ShinobiPlayerData.hasKirinTarget(player)) return;
        double x = ShinobiPlayerData.getKirinX(player);
        double y = ShinobiPlayerData.getKirinY(player);
        double z = ShinobiPlayerData.getKirinZ(player);
        long charge = player.getPersistentData().m_128454_("shinobi_kirin_charge_start_tick");
        // With no recorded charge start, the build-up visuals are drawn as if fully charged (age
        // 60). releaseKirin treats the same case as age 0.
        long age = charge <= 0L ? KIRIN_MIN_CHARGE_TICKS : level.m_46467_() - charge;
        spawnKirinStormBuildUp(level, player, new Vec3(x, y, z), age);
        level.m_8767_(ParticleTypes.f_123810_, x, y + 0.05D, z, 32, 0.65D, 0.06D, 0.65D, 0.01D);
        level.m_8767_(ParticleTypes.f_175830_, x, y + 0.12D, z, 48, 1.0D, 0.08D, 1.0D, 0.035D);
        level.m_8767_(ParticleTypes.f_123747_, x, y + 0.18D, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_8767_(ParticleTypes.f_123796_, x, y + 0.45D, z, 12, 0.5D, 0.08D, 0.5D, 0.0D);
        level.m_8767_(ParticleTypes.f_175830_, x, y + 2.3D, z, 16, 0.22D, 1.2D, 0.22D, 0.015D);
        level.m_8767_(ParticleTypes.f_123810_, x, y + 4.8D, z, 8, 0.15D, 0.9D, 0.15D, 0.0D);
    }

    public static boolean releaseKirin(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;
        // The target is re-aimed at release, so it reflects where the player looks now.
        if (!updateKirinTarget(player)) {
            player.m_213846_(Component.m_237113_("Aim at a block before releasing Kirin."));
            return false;
        }
        long charge = player.getPersistentData().m_128454_("shinobi_kirin_charge_start_tick");
        long age = charge <= 0L ? 0L : level.m_46467_() - charge;
        // Kirin needs 60 ticks of charge. Seconds are rounded up, so age 45 leaves 15 ticks and
        // shows 1s, and age 0 shows 3s.
        if (age < KIRIN_MIN_CHARGE_TICKS) {
            int seconds = Math.max(1, (int)Math.ceil((KIRIN_MIN_CHARGE_TICKS - age) / 20.0D));
            player.m_5661_(Component.m_237113_("Kirin is still gathering storm chakra: " + seconds + "s"), true);
            return false;
        }
        // Aiming and the charge start are cleared before spawning, so the next cast begins a fresh
        // charge.
        ShinobiPlayerData.setKirinAiming(player, false);
        player.getPersistentData().m_128473_("shinobi_kirin_charge_start_tick");
        // These coordinates are the ones updateKirinTarget just stored. They must be read before
        // clearKirinTarget runs further down.
        double x = ShinobiPlayerData.getKirinX(player);
        double y = ShinobiPlayerData.getKirinY(player);
        double z = ShinobiPlayerData.getKirinZ(player);
        spawnKirinSkyColumn(level, x, y, z);
        Vec3 impact = new Vec3(x, y, z);
        // The impact lands 42 ticks after release. The beast is given 42 + 10 = 52.
        int descentTicks = 42;
        KirinBeastEntity beast = ExampleMod.KIRIN_BEAST.get().m_20615_(level);
        if (beast != null) {
            beast.setup(impact, descentTicks + 10);
            level.m_7967_(beast);
        }
        // Each player holds one pending impact; releasing again replaces an unresolved one. A
        // missing beast is stored as -1.
        PENDING_KIRIN_IMPACTS.put(player.m_20148_(), new KirinImpactState(impact,
            level.m_46467_() + descentTicks, ShinobiPlayerData.getScaledJutsuDamage(player, jutsu),
            beast == null ? -1 : beast.m_19879_()));
        level.m_5594_(null, BlockPos.m_274561_(x, y + 20.0D, z), SoundEvents.f_215772_,
            SoundSource.PLAYERS, 2.2F, 0.55F);
        level.m_5594_(null, BlockPos.m_274561_(x, y + 12.0D, z), SoundEvents.f_12521_,
            SoundSource.PLAYERS, 1.8F, 0.75F);
        level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_12519_,
            SoundSource.PLAYERS, 1.3F, 0.65F);
        level.m_8767_(ParticleTypes.f_123796_, x, y + 28.0D, z, 150, 4.0D, 0.9D, 4.0D, 0.02D);
        level.m_8767_(ParticleTypes.f_175830_, x, y + 25.0D, z, 260, 4.4D, 1.6D, 4.4D, 0.12D);
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        ShinobiPlayerData.clearKirinTarget(player);
        player.m_213846_(Component.m_237113_("KIRIN!!!"));
        return true;
    }

    private static void tickKirinImpact(ServerPlayer player) {
        KirinImpactState state = PENDING_KIRIN_IMPACTS.get(player.m_20148_());
        if (state == null) return;
        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_21224_()) {
            PENDING_KIRIN_IMPACTS.remove(player.m_20148_());
            return;
        }
        long gameTime = level.m_46467_();
        if (gameTime < state.impactTick()) {
            // A rumble plays every 6 ticks, counted down to the impact tick.
            if ((state.impactTick() - gameTime) % 6L == 0L) {
                Vec3 pos = state.impact();
                level.m_5594_(null, BlockPos.m_274561_(pos.f_82479_, pos.f_82480_ + 8.0D, pos.f_82481_),
                    SoundEvents.f_12517_, SoundSource.PLAYERS, 0.8F, 0.70F);
            }
            return;
        }
        // The entry is removed before the impact is applied, so each release hits only once.
        PENDING_KIRIN_IMPACTS.remove(player.m_20148_());
        applyKirinBeastImpact(level, player, state);
    }

    private static void applyKirinBeastImpact(ServerLevel level, ServerPlayer player, KirinImpactState state) {
        Vec3 impact = state.impact();
        BlockPos pos = BlockPos.m_274446_(impact);
        level.m_5594_(null, pos, SoundEvents.f_12090_, SoundSource.PLAYERS, 3.2F, 0.42F);
        level.m_5594_(null, pos, SoundEvents.f_11913_, SoundSource.PLAYERS, 2.4F, 0.62F);
        level.m_5594_(null, pos, SoundEvents.f_12521_, SoundSource.PLAYERS, 2.6F, 0.55F);
        level.m_5594_(null, pos, SoundEvents.f_215771_, SoundSource.PLAYERS, 1.8F, 0.75F);
        summonLightning(level, impact.f_82479_, impact.f_82480_, impact.f_82481_, false);
        summonLightning(level, impact.f_82479_ + 2.8D, impact.f_82480_, impact.f_82481_ - 1.8D, true);
        summonLightning(level, impact.f_82479_ - 2.3D, impact.f_82480_, impact.f_82481_ + 2.4D, true);
        summonLightning(level, impact.f_82479_ + 0.8D, impact.f_82480_, impact.f_82481_ + 3.0D, true);
        spawnKirinShockwave(level, impact);
        // The search box spans 28 × 17 × 28 blocks, reaching 6 below and 11 above the impact
        // point.
        AABB box = new AABB(impact.f_82479_ - 14.0D, impact.f_82480_ - 6.0D, impact.f_82481_ - 14.0D,
            impact.f_82479_ + 14.0D, impact.f_82480_ + 11.0D, impact.f_82481_ + 14.0D);
        for (LivingEntity target : level.m_45976_(LivingEntity.class, box)) {
            // The caster is never hit by their own Kirin.
            if (target == player) continue;
            // Distance is clamped to at least 1. Falloff drops linearly over 18 blocks with a
            // floor of 0.35: distance 9 gives 0.5, and about 11.7 or more gives 0.35.
            double distance = Math.max(1.0D, target.m_20182_().m_82554_(impact));
            double falloff = Math.max(0.35D, 1.0D - distance / 18.0D);
            target.m_6469_(player.m_269291_().m_269104_(player, player), (float)(state.damage() * falloff));
            Vec3 knockback = target.m_20182_().m_82546_(impact);
            // A target at the impact point is pushed straight up, so a near-zero vector is never
            // normalized.
            if (knockback.m_82556_() < 0.01D) {
                knockback = new Vec3(0.0D, 1.0D, 0.0D);
            } else {
                knockback = knockback.m_82541_();
            }
            // The push adds 1.7 × falloff along the knockback direction plus 0.85 + 0.45 × falloff
            // upward. At full falloff that is 1.7 out and 1.3 up.
            target.m_20256_(target.m_20184_()
                .m_82549_(knockback.m_82490_(1.7D * falloff))
                .m_82520_(0.0D, 0.85D + falloff * 0.45D, 0.0D));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 70, 2, false, true));
            target.f_19864_ = true;
        }
    }

    /**
     * Draws a ground shockwave centred on impact: a few bursts at fixed heights above the point,
     * then six rings of evenly spaced points.
     */
    private static void spawnKirinShockwave(ServerLevel level, Vec3 impact) {
        level.m_8767_(ParticleTypes.f_123747_, impact.f_82479_, impact.f_82480_ + 1.2D, impact.f_82481_, 30, 0.35D, 0.12D, 0.35D, 0.0D);
        level.m_8767_(ParticleTypes.f_175830_, impact.f_82479_, impact.f_82480_ + 1.0D, impact.f_82481_, 1800, 8.0D, 7.5D, 8.0D, 0.52D);
        level.m_8767_(ParticleTypes.f_123810_, impact.f_82479_, impact.f_82480_ + 1.4D, impact.f_82481_, 360, 4.2D, 3.6D, 4.2D, 0.08D);
        level.m_8767_(ParticleTypes.f_123813_, impact.f_82479_, impact.f_82480_ + 1.1D, impact.f_82481_, 34, 4.8D, 2.5D, 4.8D, 0.02D);
        level.m_8767_(ParticleTypes.f_123796_, impact.f_82479_, impact.f_82480_ + 0.5D, impact.f_82481_, 240, 5.0D, 0.42D, 5.0D, 0.05D);
        level.m_8767_(ParticleTypes.f_235902_, impact.f_82479_, impact.f_82480_ + 1.2D, impact.f_82481_, 12, 2.2D, 0.8D, 2.2D, 0.0D);
        // Ring radii are 2.0 + ring * 2.2, giving 2.0, 4.2, 6.4, 8.6, 10.8 and 13.0, so the
        // outermost ring is 13 out from the centre.
        for (int ring = 0; ring < 6; ring++) {
            double radius = 2.0D + ring * 2.2D;
            // 84 points per ring puts one point every 360/84 ≈ 4.3 degrees. The rings add 6 * 84 =
            // 504 calls here, plus 72 from the every-seventh branch.
            for (int i = 0; i < 84; i++) {
                double angle = (Math.PI * 2.0D) * i / 84.0D;
                double x = impact.f_82479_ + Math.cos(angle) * radius;
                double z = impact.f_82481_ + Math.sin(angle) * radius;
                // Each ring sits 0.08 higher than the one inside it, so the outer ring is 0.4
                // above the inner one.
                level.m_8767_(ParticleTypes.f_175830_, x, impact.f_82480_ + 0.18D + ring * 0.08D, z, 2, 0.05D, 0.03D, 0.05D, 0.05D);
                // Every seventh point gets an extra burst, which is 12 evenly spaced accents per
                // ring.
                if (i % 7 == 0) level.m_8767_(ParticleTypes.f_123810_, x, impact.f_82480_ + 0.2D, z, 1, 0.03D, 0.02D, 0.03D, 0.0D);
            }
        }
    }

    /**
     * Returns false as soon as nothing is hit or the target is immune, before any damage, effect
     * or packet is applied.
     */
    private static boolean useNightmareRealm(ServerPlayer player, JutsuData.Jutsu jutsu) {
        Vec3 start = player.m_146892_();
        Vec3 end = start.m_82549_(player.m_20154_().m_82490_(35.0D));
        // The search box is the caster's box swept through the same 35-unit reach as the ray, then
        // widened by 1.5 on every side, so entities close to the line also count.
        AABB box = player.m_20191_().m_82369_(player.m_20154_().m_82490_(35.0D)).m_82400_(1.5D);
        EntityHitResult hit = ProjectileUtil.m_37304_(player.m_9236_(), player, start, end, box,
                entity -> entity instanceof LivingEntity && entity != player);
        if (hit == null || !(hit.m_82443_() instanceof LivingEntity target)) {
            player.m_213846_(Component.m_237113_("No target caught in genjutsu."));
            return false;
        }
        // Immunity is checked before any damage, so a resisting player takes nothing.
        if (isRinneganGenjutsuImmune(target)) {
            player.m_213846_(Component.m_237113_("The target's activated Rinnegan resisted the genjutsu."));
            return false;
        }
        if (player.m_9236_() instanceof ServerLevel level) {
            int duration = 70;
            spawnSharinganCastFlare(level, player, 1.2D, 1.8D);
            spawnGenjutsuPrison(level, target, 4.2D, 55);
            target.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, 3, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 1, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 35, 0, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 55, 0, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 60, 0, false, false));
            // Horizontal motion is zeroed. Vertical motion is kept only if it is already downward,
            // so min(vy, 0) stops the target rising while still letting it fall.
            target.m_20334_(0.0D, Math.min(target.m_20184_().f_82480_, 0.0D), 0.0D);
            target.f_19864_ = true;
            level.m_8767_(ParticleTypes.f_235898_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 120, 0.8D, 1.0D, 0.8D, 0.02D);
            level.m_8767_(ParticleTypes.f_123745_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 80, 0.7D, 0.9D, 0.7D, 0.04D);
            level.m_8767_(ParticleTypes.f_123747_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 8, 0.0D, 0.0D, 0.0D, 0.0D);
            level.m_5594_(null, player.m_20183_(), ExampleMod.ITACHI_TSUKUYOMI_SOUND.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        }
        // Only player targets get the client packet; other targets get just the server-side
        // effects above.
        if (target instanceof ServerPlayer targetPlayer) {
            ShinobiNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> targetPlayer),
                    new StartGenjutsuEffectPacket(30, 0));
        }
        player.m_213846_(Component.m_237113_("Mangekyo Sharingan: Nightmare Realm."));
        return true;
    }

    /**
     * The damage and effects hit the target even when the level check below fails; only the
     * visuals and sounds depend on it.
     */
    private static boolean useAmaterasu(ServerPlayer player, JutsuData.Jutsu jutsu) {
        LivingEntity target = getLookTarget(player, 45.0D, 1.4D);
        if (target == null) {
            player.m_213846_(Component.m_237113_("No target for Amaterasu."));
            return false;
        }
        target.m_20254_(28);
        // Deals 1.35 times the scaled jutsu damage.
        target.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * 1.35F);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 3, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 160, 2, false, true));
        if (player.m_9236_() instanceof ServerLevel level) {
            spawnSharinganCastFlare(level, player, 1.0D, 1.55D);
            spawnAmaterasuInferno(level, target, 5.2D);
            scorchAmaterasuGround(level, target.m_20183_(), 3);
            level.m_5594_(null, target.m_20183_(), ExampleMod.AMATERASU_SOUND.get(), SoundSource.PLAYERS, 2.2F, 0.82F);
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS, 1.4F, 0.45F);
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.8F, 1.8F);
        }
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useKotoamatsukami(ServerPlayer player, JutsuData.Jutsu jutsu) {
        LivingEntity target = getLookTarget(player, 35.0D, 1.8D);
        if (target == null) {
            player.m_213846_(Component.m_237113_("No mind caught in Kotoamatsukami."));
            return false;
        }
        // The immunity check comes first, so an immune player gets neither the debuffs nor the
        // jutsu lock.
        if (isRinneganGenjutsuImmune(target)) {
            player.m_213846_(Component.m_237113_("The target's activated Rinnegan resisted Kotoamatsukami."));
            return false;
        }

        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 2, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 45, 0, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 90, 0, false, false));
        // Deals only 0.45 times the scaled damage, because this jutsu relies on debuffs and the
        // lock rather than raw damage.
        target.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * 0.45F);
        target.m_20334_(0.0D, Math.min(target.m_20184_().f_82480_, 0.0D), 0.0D);
        target.f_19864_ = true;
        // Only player targets can be locked out of jutsu use.
        if (target instanceof ServerPlayer lockedPlayer) ShinobiPlayerData.lockJutsuUse(lockedPlayer, 80);
        if (player.m_9236_() instanceof ServerLevel level) {
            spawnSharinganCastFlare(level, player, 1.3D, 1.65D);
            spawnKotoamatsukamiVortex(level, target, 5.0D);
            level.m_5594_(null, player.m_20183_(), ExampleMod.SHARINGAN_SOUND.get(), SoundSource.PLAYERS, 0.85F, 0.42F);
        }
        if (target instanceof ServerPlayer targetPlayer) {
            ShinobiNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> targetPlayer),
                    new StartGenjutsuEffectPacket(60, 1));
        }
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    /**
     * True only for a server-side player whose Rinnegan is active; any other entity is never
     * immune.
     */
    private static boolean isRinneganGenjutsuImmune(LivingEntity target) {
        return target instanceof ServerPlayer player && ShinobiPlayerData.isRinneganActive(player);
    }

    private static boolean usePerfectSusanoo(ServerPlayer player, JutsuData.Jutsu jutsu) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        if (player.m_9236_() instanceof ServerLevel level) {
            spawnSharinganCastFlare(level, player, 2.5D, 2.4D);
            spawnSusanooManifestation(level, player, look);
            // Thirteen slashes at 3.5-degree steps from i = -6 to 6 give a fan from -21 to +21
            // degrees, 42 degrees wide around the look direction.
            for (int i = -6; i <= 6; i++) {
                Vec3 direction = rotateY(look, i * 3.5D).m_82541_();
                spawnSusanooSlash(level, start, direction, 62.0D);
                carveSusanooPath(level, player, start, direction, 60.0D, 2.3D);
            }
            // The impact point is 58 along the look direction, just inside the 62-unit cone reach
            // used for damage.
            Vec3 impact = start.m_82549_(look.m_82490_(58.0D));
            level.m_8767_(ParticleTypes.f_123813_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 70, 7.5D, 4.0D, 7.5D, 0.08D);
            level.m_8767_(ParticleTypes.f_235902_, impact.f_82479_, impact.f_82480_ + 1.0D, impact.f_82481_, 24, 3.0D, 2.0D, 3.0D, 0.0D);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12563_, SoundSource.PLAYERS, 2.2F, 0.38F);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12558_, SoundSource.PLAYERS, 2.8F, 0.42F);
            level.m_5594_(null, BlockPos.m_274446_(impact), SoundEvents.f_12090_, SoundSource.PLAYERS, 3.0F, 0.48F);
            level.m_5594_(null, BlockPos.m_274446_(impact), SoundEvents.f_11913_, SoundSource.PLAYERS, 2.4F, 0.65F);
        }
        // Cone damage runs outside the level check, so it applies even when no visuals were drawn.
        for (LivingEntity target : getTargetsInCone(player, 62.0D, 70.0D)) {
            target.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * 1.8F);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 90, 3, false, true));
            // The knockback adds 2.4 along the look direction plus 1.35 upward to the target's
            // current motion rather than replacing it.
            target.m_20256_(target.m_20184_().m_82549_(look.m_82490_(2.4D)).m_82520_(0.0D, 1.35D, 0.0D));
            target.f_19864_ = true;
        }
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useKamuiRift(ServerPlayer player, JutsuData.Jutsu jutsu) {
        LivingEntity target = getLookTarget(player, 42.0D, 1.8D);
        if (target == null) {
            player.m_213846_(Component.m_237113_("No target caught by Kamui."));
            return false;
        }

        if (player.m_9236_() instanceof ServerLevel level) {
            spawnSharinganCastFlare(level, player, 1.25D, 1.7D);
            // The vortex centre is half the target's height above its position.
            Vec3 center = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            for (int ring = 0; ring < 6; ring++) {
                double radius = 0.6D + ring * 0.35D;
                for (int i = 0; i < 44; i++) {
                    // Each ring's angles are offset by ring * 0.45 so points on neighbouring rings
                    // don't line up radially.
                    double angle = (Math.PI * 2.0D) * i / 44.0D + ring * 0.45D;
                    double x = center.f_82479_ + Math.cos(angle) * radius;
                    double z = center.f_82481_ + Math.sin(angle) * radius;
                    // sin(3 * angle) * 0.2 gives each ring three crests and troughs of height 0.2.
                    double y = center.f_82480_ + Math.sin(angle * 3.0D) * 0.2D;
                    level.m_8767_(ParticleTypes.f_123789_, x, y, z, 2, 0.04D, 0.04D, 0.04D, 0.08D);
                    level.m_8767_(ParticleTypes.f_235898_, x, y, z, 1, 0.03D, 0.03D, 0.03D, 0.0D);
                }
            }

            // The area is built around the target's box, so the target itself is always in the
            // list; only the caster is skipped.
            AABB area = target.m_20191_().m_82400_(3.4D);
            for (LivingEntity entity : level.m_45976_(LivingEntity.class, area)) {
                if (entity == player) continue;
                Vec3 pull = center.m_82546_(entity.m_20182_());
                // Entities almost exactly at the centre are not pulled, since that offset has no
                // usable direction; they still take damage and the effect below.
                if (pull.m_82556_() > 0.01D) {
                    entity.m_20256_(entity.m_20184_().m_82549_(pull.m_82541_().m_82490_(0.65D)).m_82520_(0.0D, 0.18D, 0.0D));
                    entity.f_19864_ = true;
                }
                // The main target takes 1.35 times the scaled damage and everything else in range
                // takes 0.75 times.
                entity.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * (entity == target ? 1.35F : 0.75F));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 90, 4, false, true));
            }
            level.m_8767_(ParticleTypes.f_235902_, center.f_82479_, center.f_82480_, center.f_82481_, 8, 0.35D, 0.35D, 0.35D, 0.0D);
            level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_, center.f_82481_, 10, 0.2D, 0.2D, 0.2D, 0.0D);
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.8F, 0.45F);
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 1.2F, 0.65F);
        }
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useBlazeReleaseKagutsuchi(ServerPlayer player, JutsuData.Jutsu jutsu) {
        LivingEntity target = getLookTarget(player, 44.0D, 1.5D);
        if (target == null) {
            player.m_213846_(Component.m_237113_("No target for Kagutsuchi."));
            return false;
        }

        target.m_20254_(20);
        target.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * 1.45F);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 3, false, true));
        if (player.m_9236_() instanceof ServerLevel level) {
            spawnSharinganCastFlare(level, player, 1.3D, 1.7D);
            Vec3 center = target.m_20182_().m_82520_(0.0D, 0.9D, 0.0D);
            for (int spike = 0; spike < 12; spike++) {
                double angle = (Math.PI * 2.0D) * spike / 12.0D;
                // Twelve spikes, one every 30 degrees, each tilted upward by a y of 0.28 before
                // scaling to unit length.
                Vec3 direction = new Vec3(Math.cos(angle), 0.28D, Math.sin(angle)).m_82541_();
                // Steps run 0.2, 0.45, … 4.95: twenty points per spike, so 240 points in all.
                for (double step = 0.2D; step <= 5.0D; step += 0.25D) {
                    Vec3 pos = center.m_82549_(direction.m_82490_(step));
                    level.m_8767_(ParticleTypes.f_123745_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 6, 0.07D, 0.07D, 0.07D, 0.02D);
                    if ((int) (step * 10.0D) % 5 == 0) level.m_8767_(ParticleTypes.f_123755_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 2, 0.05D, 0.05D, 0.05D, 0.01D);
                }
            }
            for (LivingEntity entity : level.m_45976_(LivingEntity.class, target.m_20191_().m_82400_(4.5D))) {
                // The main target is skipped here because it already took 1.45 times damage above,
                // so it is hit only once.
                if (entity == player || entity == target) continue;
                entity.m_20254_(10);
                entity.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * 0.65F);
            }
            scorchAmaterasuGround(level, target.m_20183_(), 4);
            level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_, center.f_82481_, 12, 0.2D, 0.2D, 0.2D, 0.0D);
            level.m_5594_(null, target.m_20183_(), ExampleMod.AMATERASU_SOUND.get(), SoundSource.PLAYERS, 2.0F, 0.62F);
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_12514_, SoundSource.PLAYERS, 1.4F, 0.55F);
        }
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useEternalSusanooCatastrophe(ServerPlayer player, JutsuData.Jutsu jutsu) {
        Vec3 center = player.m_20182_().m_82520_(0.0D, 1.0D, 0.0D);
        Vec3 look = player.m_20154_().m_82541_();
        if (player.m_9236_() instanceof ServerLevel level) {
            spawnSharinganCastFlare(level, player, 3.0D, 3.0D);
            spawnSusanooManifestation(level, player, look);
            // Rings start at 1, so the radii run 2.2 through 13.2 and none is drawn at the centre.
            for (int ring = 1; ring <= 6; ring++) {
                double radius = ring * 2.2D;
                for (int i = 0; i < 60; i++) {
                    double angle = (Math.PI * 2.0D) * i / 60.0D;
                    double x = center.f_82479_ + Math.cos(angle) * radius;
                    double z = center.f_82481_ + Math.sin(angle) * radius;
                    // Adding ring to the phase shifts each ring's four-crest wave, so neighbouring
                    // rings don't rise and fall together.
                    double y = center.f_82480_ + Math.sin(angle * 4.0D + ring) * 0.45D;
                    level.m_8767_(ParticleTypes.f_123809_, x, y, z, 2, 0.08D, 0.08D, 0.08D, 0.12D);
                    level.m_8767_(ParticleTypes.f_123745_, x, y, z, 1, 0.05D, 0.05D, 0.05D, 0.02D);
                    if (i % 12 == 0) level.m_8767_(ParticleTypes.f_235902_, x, y, z, 1, 0.1D, 0.1D, 0.1D, 0.0D);
                }
            }

            // Eight slashes at 45-degree steps cover the full circle, starting from the look
            // direction.
            for (int slash = 0; slash < 8; slash++) {
                Vec3 direction = rotateY(look, slash * 45.0D).m_82541_();
                spawnSusanooSlash(level, player.m_146892_().m_82520_(0.0D, 2.0D, 0.0D), direction, 24.0D);
            }

            // The box reaches 14 on each axis past the caster, so corner entities can be farther
            // than 14 away; the multiplier floor below covers them.
            AABB area = player.m_20191_().m_82400_(14.0D);
            for (LivingEntity target : level.m_45976_(LivingEntity.class, area)) {
                if (target == player) continue;

                // Distance is clamped to at least 1 so very close targets get a bounded bonus.
                double distance = Math.max(1.0D, target.m_20270_(player));
                // Multiplier = max(0.65, 1.55 - d / 18). For example, d = 1 gives about 1.49, d =
                // 9 gives 1.05, and from d = 16.2 on it stays at 0.65.
                float multiplier = (float) Math.max(0.65D, 1.55D - (distance / 18.0D));
                target.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * multiplier);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, true));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1, false, true));
                target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 70, 0, false, true));
                Vec3 launch = target.m_20182_().m_82546_(player.m_20182_());
                // When a target is almost on the caster's position, the look direction is used so
                // the push still has a direction.
                if (launch.m_82556_() < 0.01D) launch = look;
                target.m_20256_(target.m_20184_().m_82549_(launch.m_82541_().m_82490_(1.15D)).m_82520_(0.0D, 0.55D, 0.0D));
                target.f_19864_ = true;
            }

            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 120, 1, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 80, 0, false, true));
            level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_, 65, 6.0D, 3.0D, 6.0D, 0.06D);
            level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 1.5D, center.f_82481_, 10, 0.6D, 0.6D, 0.6D, 0.0D);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12563_, SoundSource.PLAYERS, 3.0F, 0.32F);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 3.0F, 0.45F);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 3.4F, 0.42F);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 3.0F, 0.55F);
        }
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    /**
     * A non-null component from validation means the jutsu is not allowed; it is shown to the
     * player and no menu opens.
     */
    public static boolean openReanimationMenu(ServerPlayer player, JutsuData.Jutsu jutsu) {
        Component validation = validateJutsuUnlock(player, jutsu, false);
        if (validation != null) {
            player.m_213846_(validation);
            return false;
        }
        ShinobiNetwork.openReanimationMenu(player);
        return true;
    }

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
        ribcage.setup(player, SUSANOO_RIBCAGE_LIFE_TICKS, ShinobiPlayerData.getSusanooStage(player));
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

    private record SusanooGrabState(int targetEntityId, boolean slamming, int slamTicks) {
    }

    private record ReanimationRiseState(int entityId, long startTick, double finalY) {
    }

    private static void tickSusanooSlam(ServerPlayer player, ServerLevel level, LivingEntity target, SusanooGrabState state) {
        int slamTicks = state.slamTicks() + 1;
        // The record is immutable, so each tick stores a fresh state with the counter advanced.
        // This happens before the early return, so the count keeps climbing until the slam lands.
        ACTIVE_SUSANOO_GRABS.put(player.m_20148_(), new SusanooGrabState(state.targetEntityId(), true, slamTicks));

        Vec3 hand = getSusanooHandPosition(player);
        Vec3 ground = findSusanooSlamGround(player, level, hand);
        // The slam lasts 12 ticks. Squaring the progress makes the drop start slow and speed up:
        // at tick 6, progress is 0.5 and the target has covered 0.25 of the hand-to-ground
        // distance.
        double progress = Math.min(1.0, slamTicks / (double) SUSANOO_SLAM_TICKS);
        double eased = progress * progress;
        Vec3 position = hand.m_82549_(ground.m_82546_(hand).m_82490_(eased));

        target.m_20242_(true);
        target.f_19789_ = 0.0F;
        target.m_20256_(Vec3.f_82478_);
        moveGrabbedTarget(level, target, position);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 10, false, false));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 10, 4, false, false));

        // Trail particles fire on ticks 3, 6, 9 and 12 only.
        if (slamTicks % 3 == 0) {
            level.m_8767_(ParticleTypes.f_123771_, position.f_82479_, position.f_82480_ + target.m_20206_() * 0.5,
                    position.f_82481_, 10, 0.25, 0.35, 0.25, 0.015);
        }

        // Damage, release and impact effects happen once, on the tick the counter reaches 12.
        if (slamTicks < SUSANOO_SLAM_TICKS) return;

        // The level bonus is capped at 16. Level 80 gives 24 + 10 = 34 damage, and level 128 or
        // higher gives the maximum of 40.
        float damage = 24.0F + Math.min(16.0F, ShinobiPlayerData.getLevel(player) / 8.0F);
        target.m_6469_(level.m_269111_().m_269075_(player), damage);
        target.m_20242_(false);
        target.m_20334_(0.0, 0.35, 0.0);
        target.f_19812_ = true;
        target.f_19864_ = true;
        target.f_19789_ = 0.0F;

        // The impact block is read before the blocks are broken, so the dust particles use the
        // block that was there.
        BlockState impactState = level.m_8055_(BlockPos.m_274446_(ground).m_7495_());
        breakSusanooSlamBlocks(level, player, ground);
        if (!impactState.m_60795_()) {
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, impactState), ground.f_82479_,
                    ground.f_82480_ + 0.1, ground.f_82481_, 65, 0.85, 0.12, 0.85, 0.12);
        }
        level.m_8767_(ParticleTypes.f_123813_, ground.f_82479_, ground.f_82480_ + 0.2, ground.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_123796_, ground.f_82479_, ground.f_82480_ + 0.15, ground.f_82481_, 34, 0.8, 0.08, 0.8, 0.08);
        level.m_8767_(ParticleTypes.f_123771_, ground.f_82479_, ground.f_82480_ + 0.45, ground.f_82481_, 36, 0.7, 0.35, 0.7, 0.025);
        level.m_5594_(null, BlockPos.m_274446_(ground), SoundEvents.f_11668_, SoundSource.PLAYERS, 1.4F, 0.65F);
        level.m_5594_(null, BlockPos.m_274446_(ground), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.65F, 1.25F);
        // The grab entry is removed last, which ends the slam for this player.
        ACTIVE_SUSANOO_GRABS.remove(player.m_20148_());
    }

    /**
     * The center is the block just below the impact point. The radius check keeps columns within
     * 2.15, which is 13 columns: (2,0) is kept and (2,1) at about 2.24 is left out.
     */
    private static void breakSusanooSlamBlocks(ServerLevel level, ServerPlayer player, Vec3 impact) {
        BlockPos center = BlockPos.m_274446_(impact).m_7495_();
        int radius = 2;
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                double distance = Math.sqrt(x * x + z * z);
                if (distance > radius + 0.15) continue;
                // Break only the topmost breakable block in this column
                for (int y = 0; y >= -1; y--) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    if (state.m_60795_() || state.m_60800_(level, pos) < 0.0F
                            || state.m_60713_(Blocks.f_49990_)
                            || state.m_60713_(Blocks.f_49991_)
                            || level.m_7702_(pos) != null) {
                        continue;
                    }
                    level.m_46953_(pos, false, player);
                    break;
                }
            }
        }
    }

    private static Vec3 findSusanooSlamGround(ServerPlayer player, ServerLevel level, Vec3 hand) {
        // The ray goes straight down 8 blocks and ignores fluids. If it hits nothing, the player's
        // own height is used instead.
        BlockHitResult hit = level.m_45547_(new ClipContext(hand, hand.m_82520_(0.0, -8.0, 0.0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            Vec3 location = hit.m_82450_();
            // The X and Z stay at the hand so the drop is purely vertical. The extra 0.05 lifts
            // the point off the surface.
            return new Vec3(hand.f_82479_, location.f_82480_ + 0.05, hand.f_82481_);
        }
        return new Vec3(hand.f_82479_, player.m_20186_() + 0.05, hand.f_82481_);
    }

    private static Vec3 getSusanooHandPosition(ServerPlayer player) {
        Vec3 look = player.m_20154_();
        Vec3 horizontalLook = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // Looking straight up or down leaves almost no horizontal part, so the direction falls
        // back to one built from the player's yaw.
        if (horizontalLook.m_82556_() < 0.0001) {
            horizontalLook = Vec3.m_82498_(0.0F, player.m_146908_());
        }
        horizontalLook = horizontalLook.m_82541_();
        // Turning (x, z) into (-z, x) gives a horizontal vector at right angles to the facing.
        Vec3 right = new Vec3(-horizontalLook.f_82481_, 0.0, horizontalLook.f_82479_);

        // The hand point is 3.05 blocks ahead of the player, 1.9 to the side and 2.65 up.
        return player.m_20182_()
                .m_82549_(horizontalLook.m_82490_(3.05))
                .m_82549_(right.m_82490_(1.9))
                .m_82520_(0.0, 2.65, 0.0);
    }

    private static void moveGrabbedTarget(ServerLevel level, LivingEntity target, Vec3 hand) {
        // Both coordinate triples get the same point before the position is set, and the packet
        // then sends the result to clients.
        target.f_19854_ = hand.f_82479_;
        target.f_19855_ = hand.f_82480_;
        target.f_19856_ = hand.f_82481_;
        target.f_19790_ = hand.f_82479_;
        target.f_19791_ = hand.f_82480_;
        target.f_19792_ = hand.f_82481_;
        target.m_6034_(hand.f_82479_, hand.f_82480_, hand.f_82481_);
        target.m_20256_(Vec3.f_82478_);
        target.f_19864_ = true;
        target.f_19812_ = true;
        level.m_7726_().m_8445_(target, new ClientboundTeleportEntityPacket(target));
    }

    private static void releaseSusanooGrab(ServerPlayer player) {
        // The entry is removed first, so calling this again does nothing. The target may already
        // be gone, which is why it is null-checked.
        SusanooGrabState state = ACTIVE_SUSANOO_GRABS.remove(player.m_20148_());
        if (state == null || !(player.m_9236_() instanceof ServerLevel level)) return;

        Entity entity = level.m_6815_(state.targetEntityId());
        if (entity != null) {
            entity.m_20242_(false);
            entity.m_20334_(0.0, -0.08, 0.0);
        }
    }

    private static void deactivateSusanoo(ServerLevel level, ServerPlayer player, String message) {
        ShinobiPlayerData.setSusanooActive(player, false);
        ShinobiPlayerData.setSusanooHealth(player, 0.0F);
        clearFullBodySusanooHover(player);
        removeFullBodySusanooSword(player);
        releaseSusanooGrab(player);
        discardSusanooRibcage(level, player.m_20148_());
        player.m_21195_(MobEffects.f_19606_);
        player.m_21195_(MobEffects.f_19617_);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 0.9F, 0.75F);
        player.m_5661_(Component.m_237113_(message), true);
    }

    private static void tickFullBodySusanooHover(ServerLevel level, ServerPlayer player) {
        // The hover height is 10.25 blocks above the heightmap top in the player's column.
        BlockPos ground = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, player.m_20183_());
        double targetY = ground.m_123342_() + SUSANOO_FULL_BODY_HEAD_HEIGHT;
        int jumpTicks = player.getPersistentData().m_128451_("shinobi_susanoo_full_body_jump_ticks");
        if (jumpTicks > 0) {
            // A jump lasts 18 ticks and follows a sine arc. It starts at 0, peaks at +3 blocks at
            // elapsed 9 and returns to 0. Once the counter reaches 0, the key is removed.
            int elapsed = SUSANOO_FULL_BODY_JUMP_TICKS - jumpTicks;
            double arc = Math.sin((elapsed / (double) SUSANOO_FULL_BODY_JUMP_TICKS) * Math.PI);
            targetY += arc * 3.0;
            player.getPersistentData().m_128405_("shinobi_susanoo_full_body_jump_ticks", jumpTicks - 1);
        } else {
            player.getPersistentData().m_128473_("shinobi_susanoo_full_body_jump_ticks");
        }

        double dy = targetY - player.m_20186_();
        Vec3 motion = player.m_20184_();
        // Vertical speed is 0.24 of the height gap, clamped. A gap of 5 would give 1.2, which is
        // capped at 0.35, or at 0.78 while jumping.
        double maxUp = jumpTicks > 0 ? 0.78 : 0.35;
        double maxDown = jumpTicks > 0 ? -0.48 : -0.35;
        double yMotion = Math.max(maxDown, Math.min(maxUp, dy * 0.24));
        double xMotion = motion.f_82479_;
        double zMotion = motion.f_82481_;
        double forwardInput = 0.0;
        double strafeInput = 0.0;
        boolean sprinting = player.m_20142_();
        boolean sneaking = player.m_6144_();

        // Use the client-sent movement input while it is still fresh
        if (player.getPersistentData().m_128454_("shinobi_susanoo_full_body_move_expires") >= level.m_46467_()) {
            forwardInput = player.getPersistentData().m_128457_("shinobi_susanoo_full_body_move_forward");
            strafeInput = player.getPersistentData().m_128457_("shinobi_susanoo_full_body_move_strafe");
            sprinting = player.getPersistentData().m_128471_("shinobi_susanoo_full_body_move_sprint");
            sneaking = player.getPersistentData().m_128471_("shinobi_susanoo_full_body_move_sneak");
        }

        double inputStrength = Math.sqrt(forwardInput * forwardInput + strafeInput * strafeInput);
        // With no real input, the existing horizontal motion is kept unchanged.
        if (inputStrength > 0.01) {
            double yawRadians = Math.toRadians(player.m_146908_());
            Vec3 forward = new Vec3(-Math.sin(yawRadians), 0.0, Math.cos(yawRadians));
            Vec3 right = new Vec3(forward.f_82481_, 0.0, -forward.f_82479_);
            Vec3 desired = forward.m_82490_(forwardInput).m_82549_(right.m_82490_(strafeInput));
            if (desired.m_82556_() > 0.0001) {
                desired = desired.m_82541_();
                // Speed per tick is 0.38 when sprinting, 0.13 when sneaking and 0.29 otherwise.
                // The direction is normalized, so moving diagonally is not faster.
                double targetHorizontalSpeed = sprinting ? 0.38 : (sneaking ? 0.13 : 0.29);
                xMotion = desired.f_82479_ * targetHorizontalSpeed;
                zMotion = desired.f_82481_ * targetHorizontalSpeed;
            }
        }

        player.getPersistentData().m_128379_("shinobi_susanoo_full_body_hovering", true);
        player.m_20242_(true);
        player.f_19789_ = 0.0F;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 10, 2, false, false));
        player.m_20334_(xMotion, yMotion, zMotion);
        player.f_19864_ = true;
        player.f_19812_ = true;
        player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
    }

    public static void updateFullBodySusanooMovementInput(ServerPlayer player, float forward, float strafe,
            boolean sprinting, boolean sneaking) {
        if (!(player.m_9236_() instanceof ServerLevel level)
                || !ShinobiPlayerData.isSusanooActive(player)
                || ShinobiPlayerData.getSusanooStage(player) < 3) {
            return;
        }
        // Inputs are clamped to [-1, 1]. They are stored only while stage 3 or higher is active.
        player.getPersistentData().m_128350_("shinobi_susanoo_full_body_move_forward", Mth.m_14036_(forward, -1.0F, 1.0F));
        player.getPersistentData().m_128350_("shinobi_susanoo_full_body_move_strafe", Mth.m_14036_(strafe, -1.0F, 1.0F));
        player.getPersistentData().m_128379_("shinobi_susanoo_full_body_move_sprint", sprinting);
        player.getPersistentData().m_128379_("shinobi_susanoo_full_body_move_sneak", sneaking);
        player.getPersistentData().m_128356_("shinobi_susanoo_full_body_move_expires", level.m_46467_() + 4L);
    }

    public static boolean fullBodySusanooJump(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel)
                || !ShinobiPlayerData.isSusanooActive(player)
                || ShinobiPlayerData.getSusanooStage(player) < 3) {
            return false;
        }
        player.getPersistentData().m_128405_("shinobi_susanoo_full_body_jump_ticks", SUSANOO_FULL_BODY_JUMP_TICKS);
        Vec3 motion = player.m_20184_();
        // Taking the larger value keeps any upward speed that is already higher than 0.72.
        player.m_20334_(motion.f_82479_, Math.max(motion.f_82480_, 0.72), motion.f_82481_);
        player.f_19789_ = 0.0F;
        player.f_19812_ = true;
        player.f_19864_ = true;
        player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
        return true;
    }

    public static boolean useFullBodySusanooSword(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)
                || !ShinobiPlayerData.isSusanooActive(player)
                || ShinobiPlayerData.getSusanooStage(player) < 3) {
            player.m_5661_(Component.m_237113_("Full Body Susanoo is required."), true);
            return false;
        }

        long gameTime = level.m_46467_();
        long cooldownUntil = player.getPersistentData().m_128454_("shinobi_susanoo_sword_cooldown");
        if (cooldownUntil > gameTime) {
            // This rounds the remaining ticks up to whole seconds: 30 ticks shows as "2.0s".
            player.m_5661_(Component.m_237113_("Susanoo Sword: "
                    + Math.ceil((cooldownUntil - gameTime) / 20.0) + "s"), true);
            return false;
        }
        // Chakra is checked before the cooldown is written, so a failed cast does not start the
        // 120-tick cooldown.
        if (!ShinobiPlayerData.useChakra(player, 90)) {
            player.m_5661_(Component.m_237113_("Not enough chakra."), true);
            return false;
        }
        player.getPersistentData().m_128356_("shinobi_susanoo_sword_cooldown", gameTime + 120L);
        ShinobiNetwork.sync(player);

        Vec3 look = player.m_20154_().m_82541_();
        // The slash starts 4 blocks ahead of the eyes and 2 blocks below them.
        Vec3 origin = player.m_146892_().m_82549_(look.m_82490_(4.0)).m_82520_(0.0, -2.0, 0.0);
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        if (horizontal.m_82556_() < 0.0001) horizontal = Vec3.m_82498_(0.0F, player.m_146908_());
        horizontal = horizontal.m_82541_();
        Vec3 right = new Vec3(-horizontal.f_82481_, 0.0, horizontal.f_82479_);

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12558_, SoundSource.PLAYERS, 2.2F, 0.45F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 1.5F, 0.7F);
        // The boxes of neighbouring steps overlap, so ids are tracked to deal damage only once per
        // entity per slash.
        Set<Integer> hitEntities = new HashSet<>();
        // There are 35 steps, 1.35 blocks apart, reaching 45.9 blocks. Width grows from 3.4 to
        // 8.84 and height from 5.5 to 8.56.
        for (int step = 0; step <= 34; step++) {
            Vec3 center = origin.m_82549_(look.m_82490_(step * 1.35));
            double slashWidth = 3.4 + step * 0.16;
            double slashHeight = 5.5 + step * 0.09;
            level.m_8767_(ParticleTypes.f_123771_, center.f_82479_, center.f_82480_, center.f_82481_,
                    22, slashWidth * 0.35, slashHeight * 0.18, slashWidth * 0.35, 0.08);
            level.m_8767_(ParticleTypes.f_123799_, center.f_82479_, center.f_82480_, center.f_82481_,
                    16, slashWidth * 0.28, slashHeight * 0.16, slashWidth * 0.28, 0.04);
            level.m_8767_(ParticleTypes.f_123789_, center.f_82479_, center.f_82480_, center.f_82481_,
                    12, slashWidth * 0.2, slashHeight * 0.12, slashWidth * 0.2, 0.03);
            // Blocks are broken on even steps only, which is 18 of the 35.
            if (step % 2 == 0) {
                breakSusanooSwordBlocks(level, player, center, right, slashWidth);
            }

            AABB box = new AABB(center.f_82479_ - slashWidth, center.f_82480_ - slashHeight * 0.45,
                    center.f_82481_ - slashWidth, center.f_82479_ + slashWidth,
                    center.f_82480_ + slashHeight * 0.45, center.f_82481_ + slashWidth);
            for (LivingEntity target : level.m_45976_(LivingEntity.class, box)) {
                if (target == player || hitEntities.contains(target.m_19879_())) continue;
                hitEntities.add(target.m_19879_());
                target.m_6469_(level.m_269111_().m_269075_(player), 72.0F);
                target.m_20256_(look.m_82490_(2.6).m_82520_(0.0, 1.0, 0.0));
                target.f_19864_ = true;
                target.f_19812_ = true;
                target.m_20254_(5);
                level.m_8767_(ParticleTypes.f_123813_, target.m_20185_(),
                        target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 2, 0.15, 0.15, 0.15, 0.0);
            }
        }

        // The explosion lands 45 blocks out, near the last step at 45.9.
        Vec3 impact = origin.m_82549_(look.m_82490_(45.0));
        level.m_254849_(player, impact.f_82479_, impact.f_82480_, impact.f_82481_, 7.0F,
                Level.ExplosionInteraction.MOB);
        player.m_5661_(Component.m_237113_("Susanoo Sword: Heaven-Splitting Slash"), true);
        return true;
    }

    private static void breakSusanooSwordBlocks(ServerLevel level, ServerPlayer player, Vec3 center, Vec3 right, double width) {
        // The radius is at least 4. The first step's width of 3.4 gives ceil(4.59) = 5, and the
        // last step's 8.84 gives 12.
        int radius = Math.max(4, (int) Math.ceil(width * 1.35));
        BlockPos base = BlockPos.m_274446_(center);
        for (int side = -radius; side <= radius; side++) {
            for (int y = -4; y <= 4; y++) {
                // The side offsets are spaced 0.82 apart along the right vector, and nine layers
                // span -4 to +4 vertically.
                Vec3 offset = right.m_82490_(side * 0.82).m_82520_(0.0, y, 0.0);
                BlockPos pos = BlockPos.m_274446_(center.m_82549_(offset));
                BlockState state = level.m_8055_(pos);
                if (state.m_60795_() || state.m_60800_(level, pos) < 0.0F
                        || state.m_60713_(Blocks.f_49990_)
                        || state.m_60713_(Blocks.f_49991_)
                        || level.m_7702_(pos) != null || pos.m_123331_(base) > radius * radius + 26.0) {
                    continue;
                }
                level.m_46953_(pos, false, player);
                if (level.f_46441_.m_188501_() < 0.18F) {
                    level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, state),
                            pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 5, 0.18, 0.18, 0.18, 0.04);
                }
            }
        }
    }

    private static void ensureFullBodySusanooSword(ServerPlayer player) {
        // Only one sword is handed out. If the inventory cannot take it, it is dropped instead.
        if (hasFullBodySusanooSword(player)) return;
        ItemStack stack = new ItemStack(ExampleMod.SUSANOO_SWORD.get());
        stack.m_41784_().m_128379_("shinobi_temporary_susanoo_sword", true);
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
    }

    private static boolean hasFullBodySusanooSword(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(ExampleMod.SUSANOO_SWORD.get())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every matching stack is cleared, whether or not it carries the temporary tag.
     */
    private static void removeFullBodySusanooSword(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(ExampleMod.SUSANOO_SWORD.get())) {
                player.m_150109_().m_6836_(i, ItemStack.f_41583_);
            }
        }
    }

    private static void clearFullBodySusanooHover(ServerPlayer player) {
        // This does nothing unless the hover flag is set. Otherwise it clears every hover, jump
        // and input key together.
        if (!player.getPersistentData().m_128471_("shinobi_susanoo_full_body_hovering")) return;
        player.getPersistentData().m_128473_("shinobi_susanoo_full_body_hovering");
        player.getPersistentData().m_128473_("shinobi_susanoo_full_body_jump_ticks");
        player.getPersistentData().m_128473_("shinobi_susanoo_full_body_move_forward");
        player.getPersistentData().m_128473_("shinobi_susanoo_full_body_move_strafe");
        player.getPersistentData().m_128473_("shinobi_susanoo_full_body_move_sprint");
        player.getPersistentData().m_128473_("shinobi_susanoo_full_body_move_sneak");
        player.getPersistentData().m_128473_("shinobi_susanoo_full_body_move_expires");
        player.m_20242_(false);
        player.f_19789_ = 0.0F;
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
        if (age >= PLANETARY_DEVASTATION_MAX_FORM_TICKS && !state.isSphereFormed()) {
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
            int ticksUntilCap = Math.max(1, PLANETARY_DEVASTATION_MAX_FORM_TICKS - age);
            int needed = Math.max(0, state.spherePositions.size() - state.nextSphereIndex);
            // The floor rate is 16. It rises with the blocks still to place over the ticks left
            // before the 360-tick cap: 900 needed at age 300 gives 900 / 60 + 16 = 31.
            int urgentRate = Math.max(16, needed / ticksUntilCap + 16);
            harvestPlanetaryDevastationTerrain(level, player, state, Math.max((int) (10.0F + state.chargePower * 12.0F), urgentRate));
            buildPlanetaryDevastationSphere(level, state, Math.max((int) (16.0F + state.chargePower * 18.0F), urgentRate));
        }
        if (!state.isSphereFormed() && age >= PLANETARY_DEVASTATION_MAX_FORM_TICKS) {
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

    private static void tickPlanetaryDevastationCrush(ServerLevel level, ServerPlayer player,
            PlanetaryDevastationState state, long gameTime) {
        // Ticks since crushing began. At age 35 the shrink below is 0.5, which puts each block at
        // half its distance from the core.
        int crushAge = (int) (gameTime - state.crushStartTick);
        Vec3 core = state.core();
        // The sphere contracts towards the core over roughly 70 ticks, never below 20% of its size
        double shrink = Math.max(0.2, 1.0 - crushAge / 70.0);
        // The crush sound plays only every 8 ticks, with a slightly random pitch between 0.9 and
        // 0.98.
        if (gameTime % 8L == 0L) {
            playPlanetarySoundFromCoreAndCaster(level, player, core, ExampleMod.CHIBAKU_CRUSH_SOUND.get(),
                    2.2F, 0.9F + level.f_46441_.m_188501_() * 0.08F);
        }

        int moved = 0;
        Iterator<BlockPos> iterator = state.placedPositions.iterator();
        // Moved blocks are collected here and added back after the loop. Adding to the list while
        // it is being iterated would break the iterator, and it also keeps a block from being
        // moved twice in one tick.
        List<BlockPos> movedPositions = new ArrayList<>();
        // Per-tick work budget of 55 + chargePower * 25 positions, so chargePower 2 allows 105.
        // Entries dropped through the continue above do not use it up, but blocks that stay in
        // place do.
        while (iterator.hasNext() && moved < 55.0F + state.chargePower * 25.0F) {
            BlockPos pos = iterator.next();
            BlockState blockState = level.m_8055_(pos);
            if (blockState.m_60795_() || blockState.m_155947_()) {
                iterator.remove();
                continue;
            }
            Vec3 fromCore = Vec3.m_82512_(pos).m_82546_(core);
            Vec3 next = core.m_82549_(fromCore.m_82490_(shrink));
            BlockPos nextPos = BlockPos.m_274446_(next);
            // A block moves only when it would actually change position and the target is empty.
            // Otherwise it stays where it is and is tried again next tick with a smaller shrink.
            if (!nextPos.equals(pos) && level.m_8055_(nextPos).m_60795_()) {
                // The source is emptied before the target is set, so the block is never in both
                // places.
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                level.m_7731_(nextPos, blockState, 3);
                // The old position is removed here and the new one is added after the loop, so
                // placedPositions keeps tracking where the sphere's blocks really are.
                iterator.remove();
                movedPositions.add(nextPos);
            }
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, blockState), pos.m_123341_() + 0.5,
                    pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 4, 0.18, 0.18, 0.18, 0.04);
            moved++;
        }
        state.placedPositions.addAll(movedPositions);
        pullPlanetaryDevastationEntities(level, player, core, state.chargePower + 0.7F);

        // The explosion comes at crush age 72. Shrink already reaches its 0.2 floor at age 56, so
        // the last ticks only pull the remaining blocks inward.
        if (crushAge < 72) {
            return;
        }
        // The entry is removed before exploding, so this state is never ticked again once it has
        // gone off.
        PENDING_PLANETARY_DEVASTATION.remove(player.m_20148_());
        discardPlanetaryCore(level, state);
        explodeCrushedPlanetaryDevastation(level, player, state);
    }

    private static void discardPlanetaryCore(ServerLevel level, PlanetaryDevastationState state) {
        if (state.coreEntityId == null) {
            return;
        }
        Entity core = level.m_8791_(state.coreEntityId);
        if (core != null) {
            core.m_146870_();
        }
        // Clearing the id makes repeated calls a no-op.
        state.coreEntityId = null;
    }

    private static void explodeCrushedPlanetaryDevastation(ServerLevel level, ServerPlayer player,
            PlanetaryDevastationState state) {
        Vec3 core = state.core();
        playPlanetarySoundFromCoreAndCaster(level, player, core, ExampleMod.CHIBAKU_EXPLODE_SOUND.get(),
                3.4F, 1.0F);
        level.m_8767_(ParticleTypes.f_123813_, core.f_82479_, core.f_82480_, core.f_82481_, 120,
                state.sphereRadius * 0.45, state.sphereRadius * 0.45, state.sphereRadius * 0.45, 0.12);
        level.m_8767_(ParticleTypes.f_123747_, core.f_82479_, core.f_82480_, core.f_82481_, 16, 0.7, 0.7, 0.7, 0.0);

        int launchedBlocks = 0;
        // With chargePower 2, up to 360 blocks become falling entities.
        int maxLaunchedBlocks = 180 + (int) (state.chargePower * 90.0F);
        // The loop runs over a copy, so the live list can change without affecting this pass.
        for (BlockPos pos : new ArrayList<>(state.placedPositions)) {
            BlockState blockState = level.m_8055_(pos);
            if (blockState.m_60795_() || blockState.m_155947_()) {
                continue;
            }
            // Every remaining block is removed from the world, whether it is launched or only
            // turned into particles.
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            // Past the launch limit the remaining blocks only burst into particles
            if (launchedBlocks >= maxLaunchedBlocks) {
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, blockState), pos.m_123341_() + 0.5,
                        pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 14, 0.32, 0.32, 0.32, 0.18);
                continue;
            }
            FallingBlockEntity falling = FallingBlockEntity.m_201971_(level, pos, blockState);
            falling.m_20242_(false);
            Vec3 blast = Vec3.m_82512_(pos).m_82546_(core);
            // A block within 0.1 blocks of the core has no usable outward direction, so a random
            // horizontal one with an upward tilt is used.
            if (blast.m_82556_() < 0.01) {
                blast = new Vec3(level.f_46441_.m_188500_() - 0.5, 0.4, level.f_46441_.m_188500_() - 0.5);
            }
            // Launch speed is 1 + chargePower * 0.28 outward, plus a random upward push between
            // 0.45 and 0.9.
            falling.m_20256_(blast.m_82541_().m_82490_(1.0 + state.chargePower * 0.28)
                    .m_82520_(0.0, 0.45 + level.f_46441_.m_188500_() * 0.45, 0.0));
            launchedBlocks++;
        }

        // Entities up to 7 blocks beyond the sphere radius are caught in the blast.
        double blastRadius = state.sphereRadius + 7.0;
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, new AABB(core, core).m_82400_(blastRadius))) {
            // The caster is never knocked back or damaged by their own blast.
            if (entity == player) {
                continue;
            }
            Vec3 blast = entity.m_20182_().m_82546_(core);
            if (blast.m_82556_() < 0.01) {
                blast = new Vec3(level.f_46441_.m_188500_() - 0.5, 0.3, level.f_46441_.m_188500_() - 0.5);
            }
            // Knockback is added to the entity's current motion instead of replacing it. Its
            // strength is 2.1 + chargePower * 0.35 away from the core, plus 0.8 upward.
            entity.m_20256_(entity.m_20184_().m_82549_(blast.m_82541_().m_82490_(2.1 + state.chargePower * 0.35))
                    .m_82520_(0.0, 0.8, 0.0));
            entity.m_6469_(player.m_269291_().m_269036_(player, player),
                    ShinobiPlayerData.getScaledJutsuDamage(player, JutsuData.PLANETARY_DEVASTATION) * 0.9F);
            entity.f_19864_ = true;
        }
    }

    private static void playPlanetarySoundFromCoreAndCaster(ServerLevel level, ServerPlayer player, Vec3 core,
            SoundEvent sound, float volume, float pitch) {
        BlockPos corePos = BlockPos.m_274446_(core);
        level.m_5594_(null, player.m_20183_(), sound, SoundSource.PLAYERS, volume, pitch);
        // Also play at the core when it is more than 16 blocks away from the caster
        if (player.m_20183_().m_123331_(corePos) > 256.0) {
            level.m_5594_(null, corePos, sound, SoundSource.PLAYERS, volume, pitch);
        }
    }

    private static void spawnPlanetaryDevastationGravityRings(ServerLevel level, PlanetaryDevastationState state,
            int age) {
        Vec3 core = state.core();
        // The rings widen with age but are capped at three quarters of the terrain radius. At age
        // 50 and chargePower 1 the uncapped value is 10.6; with terrainRadius 12 it is capped at
        // 9.
        double outerRadius = Math.min(state.terrainRadius * 0.75, 5.0 + age * 0.08 + state.chargePower * 1.6);
        for (int ring = 0; ring < 3; ring++) {
            // Inner rings sit 1.8 blocks inside each other and are never smaller than 1.2.
            double radius = Math.max(1.2, outerRadius - ring * 1.8);
            int points = 28 + (int) (state.chargePower * 8.0F);
            double y = core.f_82480_ - 5.5 + ring * 1.45 + Math.sin(age * 0.08 + ring) * 0.6;
            for (int i = 0; i < points; i++) {
                // Only every third point is emitted each tick. The offset shifts with age and
                // ring, so the visible points rotate around the rings.
                if ((i + age + ring) % 3 != 0) {
                    continue;
                }
                // The points are spread evenly over a full turn, and the whole ring turns 0.075
                // radians per tick.
                double angle = 6.283185307179586 * i / points + age * 0.075 + ring * 0.8;
                double x = core.f_82479_ + Math.cos(angle) * radius;
                double z = core.f_82481_ + Math.sin(angle) * radius;
                level.m_8767_(ParticleTypes.f_123789_, x, y, z, 2, 0.08, 0.08, 0.08, 0.18);
                if (ring == 0 && i % 5 == 0) {
                    level.m_8767_(ParticleTypes.f_123777_, x, y - 0.25, z, 1, 0.08, 0.08, 0.08, 0.02);
                }
            }
        }
    }

    private static boolean canPlanetaryDevastationHarvest(ServerLevel level, BlockPos pos, BlockState state) {
        // Only non-air blocks without a block entity can be taken, and only those whose value from
        // the m_60800_ check is not negative. A fixed list of block types is also excluded.
        return !state.m_60795_() && !state.m_155947_() && !state.m_278721_() && state.m_60800_(level, pos) >= 0.0F
                && !state.m_60713_(Blocks.f_50752_) && !state.m_60713_(Blocks.f_50258_)
                && !state.m_60713_(Blocks.f_50257_) && !state.m_60713_(Blocks.f_50142_)
                && !state.m_60713_(Blocks.f_49990_) && !state.m_60713_(Blocks.f_49991_);
    }

    private static void buildPlanetaryDevastationSphere(ServerLevel level, PlanetaryDevastationState state,
            int maxBlocks) {
        int placed = 0;
        // Stops at the per-call budget, or when either the positions or the harvested blocks run
        // out.
        while (placed < maxBlocks && state.nextSphereIndex < state.spherePositions.size()
                && state.nextBlockIndex < state.blocks.size()) {
            // Both cursors advance even when the slot is occupied, so the harvested block paired
            // with that slot is skipped.
            BlockPos spherePos = state.spherePositions.get(state.nextSphereIndex++);
            BlockState blockState = state.blocks.get(state.nextBlockIndex++);
            if (!level.m_8055_(spherePos).m_60795_()) {
                continue;
            }
            level.m_7731_(spherePos, blockState, 3);
            state.placedPositions.add(spherePos);
            Vec3 particlePos = Vec3.m_82512_(spherePos);
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, blockState), particlePos.f_82479_,
                    particlePos.f_82480_, particlePos.f_82481_, 8, 0.22, 0.22, 0.22, 0.05);
            // Only real placements count against maxBlocks, so occupied slots do not use up the
            // budget.
            placed++;
        }
    }

    /**
     * Ignores any budget and fills every remaining empty slot at once, falling back to a single
     * block type when the harvested list is exhausted.
     */
    private static void forceCompletePlanetaryDevastationSphere(ServerLevel level, PlanetaryDevastationState state) {
        while (state.nextSphereIndex < state.spherePositions.size()) {
            BlockPos spherePos = state.spherePositions.get(state.nextSphereIndex++);
            if (!level.m_8055_(spherePos).m_60795_()) {
                continue;
            }
            // Fill up with a fallback block once the harvested blocks run out
            BlockState blockState;
            if (state.nextBlockIndex < state.blocks.size()) {
                blockState = state.blocks.get(state.nextBlockIndex++);
            } else {
                blockState = Blocks.f_152550_.m_49966_();
            }
            level.m_7731_(spherePos, blockState, 3);
            state.placedPositions.add(spherePos);
        }
        Vec3 core = state.core();
        level.m_8767_(ParticleTypes.f_123755_, core.f_82479_, core.f_82480_, core.f_82481_, 80,
                state.sphereRadius * 0.7, state.sphereRadius * 0.55, state.sphereRadius * 0.7, 0.05);
        level.m_8767_(ParticleTypes.f_123789_, core.f_82479_, core.f_82480_, core.f_82481_, 120,
                state.sphereRadius * 0.55, state.sphereRadius * 0.55, state.sphereRadius * 0.55, 0.18);
    }

    private static void clearPlanetaryDevastationSphere(ServerLevel level, PlanetaryDevastationState state) {
        // Empties the world blocks but leaves the placedPositions list as it is.
        for (BlockPos pos : state.placedPositions) {
            BlockState blockState = level.m_8055_(pos);
            if (blockState.m_60795_() || blockState.m_155947_()) {
                continue;
            }
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, blockState), pos.m_123341_() + 0.5,
                    pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 8, 0.35, 0.35, 0.35, 0.12);
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    /**
     * Tracks one cast. nextSphereIndex and nextBlockIndex are cursors into spherePositions and
     * blocks, and placedPositions lists the positions currently occupied by the sphere.
     */
    private static class PlanetaryDevastationState {
        private final BlockPos center;
        private final Vec3 core;
        private final long startTick;
        private final long explodeTick;
        private final float chargePower;
        private final double sphereRadius;
        private final int terrainRadius;
        private final int riseTicks;
        private final List<BlockPos> spherePositions;
        private final List<BlockState> blocks;
        private final List<BlockPos> placedPositions;
        private int nextSphereIndex;
        private int nextBlockIndex;
        private int harvestCursor;
        private int pulledBlockVisualCursor;
        private UUID coreEntityId;
        private boolean crushing;
        private long crushStartTick;

        private PlanetaryDevastationState(BlockPos center, Vec3 core, long startTick, long explodeTick,
                float chargePower, double sphereRadius, int terrainRadius, List<BlockPos> spherePositions,
                List<BlockState> blocks, List<BlockPos> placedPositions, int nextSphereIndex, int nextBlockIndex) {
            this.center = center;
            this.core = core;
            this.startTick = startTick;
            this.explodeTick = explodeTick;
            this.chargePower = chargePower;
            this.sphereRadius = sphereRadius;
            this.terrainRadius = terrainRadius;
            // The rise always lasts 120 ticks, whatever the charge.
            this.riseTicks = 120;
            this.spherePositions = spherePositions;
            this.blocks = blocks;
            this.placedPositions = placedPositions;
            this.nextSphereIndex = nextSphereIndex;
            this.nextBlockIndex = nextBlockIndex;
            this.pulledBlockVisualCursor = 0;
            this.coreEntityId = null;
            this.crushing = false;
            this.crushStartTick = 0L;
        }

        private BlockPos center() {
            return center;
        }

        private Vec3 core() {
            return core;
        }

        // Moves the core from just above the center up to its final position over riseTicks
        private Vec3 getRisingCore(int age) {
            // Progress is clamped to 0..1, so age 60 gives the halfway point and ages past 120
            // stay at the final core.
            double progress = Math.max(0.0, Math.min(1.0, (double) age / riseTicks));
            Vec3 start = Vec3.m_82512_(center).m_82520_(0.0, 2.0, 0.0);
            return start.m_165921_(core, progress);
        }

        private long startTick() {
            return startTick;
        }

        private long explodeTick() {
            return explodeTick;
        }

        private boolean hasRoom() {
            // True while fewer blocks have been harvested than the sphere has positions.
            return blocks.size() < spherePositions.size();
        }

        private boolean isSphereFormed() {
            // The sphere counts as formed once every position has been visited, or when no more
            // blocks are expected and all harvested ones are used.
            return nextSphereIndex >= spherePositions.size() || !hasRoom() && nextBlockIndex >= blocks.size();
        }

        private int pulledBlockVisualStep() {
            // The step is 7 at chargePower 0, 6 at 1 and 4 at 2. It never drops below 3.
            return Math.max(3, 7 - (int) (chargePower * 1.8F));
        }
    }

    private static boolean useChidori(ServerPlayer player, JutsuData.Jutsu jutsu) {
        int selectedSlot = player.m_150109_().f_35977_;
        ItemStack currentSlot = player.m_150109_().m_8020_(selectedSlot);

        // The selected hotbar slot must be empty; otherwise the cast fails with nothing changed.
        if (!currentSlot.m_41619_()) {
            player.m_213846_(Component.m_237113_("Your hotbar slot must be empty."));
            return false;
        }

        // The Chidori item goes directly into the selected slot checked above.
        player.m_150109_().m_6836_(selectedSlot, new ItemStack((ItemLike) ExampleMod.CHIDORI_ITEM.get()));
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_5594_(null, player.m_20183_(), ExampleMod.CHIDORI_SOUND.get(),
                    SoundSource.PLAYERS, 1.0F, 1.0F);
        }
        // Skill is granted only after the item has been placed.
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_("Chidori activated!"));
        return true;
    }

    private static boolean startKirin(ServerPlayer player) {
        ShinobiPlayerData.setKirinAiming(player, true);
        ShinobiPlayerData.clearKirinTarget(player);
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            // The charge start tick is stored only when the player is in a ServerLevel.
            player.getPersistentData().m_128356_("shinobi_kirin_charge_start_tick", serverLevel.m_46467_());
        }
        player.m_213846_(Component.m_237113_("Kirin targeting active. Aim at a block and press Z again."));
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_5594_(null, player.m_20183_(), ExampleMod.KIRIN_CHARGE_SOUND.get(),
                    SoundSource.PLAYERS, 1.5F, 1.0F);
            serverLevel.m_8767_(ParticleTypes.f_175830_, player.m_20185_(), player.m_20186_() + 1.4, player.m_20189_(),
                    45, 0.4, 0.8, 0.4, 0.08);
            serverLevel.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 2.0, player.m_20189_(),
                    24, 0.8, 0.3, 0.8, 0.0);
        }
        return true;
    }

    private static boolean useFalseDarkness(net.minecraft.server.level.ServerPlayer player, JutsuData.Jutsu jutsu) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_();
        Vec3 end = start.m_82549_(look.m_82490_(40.0D));
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            spawnFalseDarknessBeam(serverLevel, start, look);
            playLightningCastSounds(serverLevel, player.m_20183_(), 1.05F, 1.55F);
            playLightningTravelSounds(serverLevel, BlockPos.m_274446_(end), 0.60F, 1.75F);
        }

        // The entity search box spans the same 40 blocks along the look direction as the ray,
        // widened by 1.5 so near misses still count.
        AABB box = player.m_20191_().m_82369_(look.m_82490_(40.0D)).m_82400_(1.5D);
        EntityHitResult hit = ProjectileUtil.m_37304_(player.m_9236_(), player, start, end, box,
                entity -> entity instanceof LivingEntity && entity != player);
        if (hit != null && hit.m_82443_() instanceof LivingEntity target) {
            target.m_6469_(player.m_269291_().m_269104_(player, player),
                    ShinobiPlayerData.getScaledJutsuDamage(player, jutsu));
        }

        // The skill gain and the name message happen whether or not anything was hit, and the
        // method always reports success.
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useFireball(net.minecraft.server.level.ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }
        if (PENDING_FIRE_JUTSUS.containsKey(player.m_20148_())) {
            player.m_213846_(Component.m_237113_("You are already molding Fire chakra."));
            return false;
        }

        // The actual fireball is released 20 ticks later
        PENDING_FIRE_JUTSUS.put(player.m_20148_(),
                new DelayedFireJutsuState(jutsu.id(), serverLevel.m_46467_() + 20L));
        serverLevel.m_5594_(null, player.m_20183_(), ExampleMod.FIREBALL_JUTSU_SOUND.get(),
                SoundSource.PLAYERS, 2.0F, 1.0F);
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean releaseFireball(net.minecraft.server.level.ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }

        Vec3 look = player.m_20154_().m_82541_();
        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        // At mastery 2 this adds 0.32 power, the scale is 1.64 and the life is 60 ticks.
        float power = ShinobiPlayerData.getCurrentJutsuPower(player) + mastery * 0.16F;
        float scale = 1.0F + mastery * 0.32F;
        int life = 42 + mastery * 9;

        FireballJutsuEntity fireball = ExampleMod.FIREBALL_JUTSU.get().m_20615_(serverLevel);
        if (fireball == null) {
            return false;
        }

        fireball.setupCustom(player, look, ShinobiPlayerData.getScaledJutsuDamage(player, jutsu),
                power, scale, 0.90F + mastery * 0.035F, life, true);
        serverLevel.m_7967_(fireball);
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS,
                1.25F + power * 0.20F, 0.82F - Math.min(0.25F, power * 0.045F));
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS,
                0.90F + power * 0.16F, 0.95F);
        serverLevel.m_8767_(ParticleTypes.f_123762_,
                player.m_20185_(), player.m_20188_() - 0.12D, player.m_20189_(),
                18 + mastery * 8, 0.28D + mastery * 0.09D, 0.18D, 0.28D + mastery * 0.09D, 0.035D);
        serverLevel.m_8767_(ParticleTypes.f_123756_,
                player.m_20185_(), player.m_20188_() - 0.12D, player.m_20189_(),
                2 + mastery * 2, 0.25D, 0.12D, 0.25D, 0.0D);

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        return true;
    }

    private static boolean usePhoenixFlower(net.minecraft.server.level.ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }
        if (PENDING_FIRE_JUTSUS.containsKey(player.m_20148_())) {
            player.m_213846_(Component.m_237113_("You are already molding Fire chakra."));
            return false;
        }

        PENDING_FIRE_JUTSUS.put(player.m_20148_(),
                new DelayedFireJutsuState(jutsu.id(), serverLevel.m_46467_() + 20L));
        serverLevel.m_5594_(null, player.m_20183_(), ExampleMod.PHOENIX_FLOWER_SOUND.get(),
                SoundSource.PLAYERS, 2.0F, 1.0F);
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean releasePhoenixFlower(net.minecraft.server.level.ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }

        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        // Any mastery outside 1 to 3, including 0, gets the largest count of 13.
        int count = switch (mastery) {
            case 1 -> 4;
            case 2 -> 7;
            case 3 -> 10;
            default -> 13;
        };
        float basePower = 0.50F + mastery * 0.20F;
        float scale = 0.38F + mastery * 0.13F;
        // Each fireball carries half the scaled damage, so a full fan deals more in total than one
        // hit.
        float damage = ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * 0.50F;
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 right = horizontalRight(look);

        // Fan the fireballs out around the look direction, launched upward before homing on their targets
        for (int i = 0; i < count; i++) {
            // This spreads the indices evenly around zero. For a count of 4 it gives -1.5, -0.5,
            // 0.5 and 1.5.
            double centerOffset = i - (count - 1) * 0.5D;
            // The step between fireballs narrows by 0.30 per mastery level, capped at 2.0. At
            // mastery 1 the step is 7.5, giving offsets of ±3.75 and ±11.25.
            double yawOffset = centerOffset * (7.8D - Math.min(2.0D, mastery * 0.30D));
            double randomSide = (serverLevel.f_46441_.m_188500_() - 0.5D) * (0.25D + mastery * 0.04D);
            double randomForward = serverLevel.f_46441_.m_188500_() * (0.18D + mastery * 0.04D);
            double sideLift = Math.abs(centerOffset) * 0.04D + serverLevel.f_46441_.m_188500_()
                    * (0.08D + mastery * 0.025D);
            Vec3 targetDirection = rotateY(look, yawOffset).m_82541_();
            // The upward term of at least 0.72 outweighs the forward and side terms, so fireballs
            // rise first. Outer fireballs lift a bit more because of sideLift.
            Vec3 launchDirection = look.m_82490_(0.28D + randomForward)
                    .m_82549_(right.m_82490_(centerOffset * 0.12D + randomSide))
                    .m_82520_(0.0D, 0.72D + mastery * 0.045D + sideLift, 0.0D)
                    .m_82541_();

            FireballJutsuEntity fireball = ExampleMod.FIREBALL_JUTSU.get().m_20615_(serverLevel);
            if (fireball != null) {
                fireball.setupPhoenixFlower(player, launchDirection, targetDirection, damage, basePower, scale,
                        0.90F + mastery * 0.045F, 58 + mastery * 10);
                serverLevel.m_7967_(fireball);
            }
        }

        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 1.45F, 1.35F);
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS, 1.0F, 1.1F);
        serverLevel.m_8767_(ParticleTypes.f_123762_,
                player.m_20185_(), player.m_20188_() - 0.10D, player.m_20189_(),
                20 + mastery * 9, 0.28D + mastery * 0.08D, 0.18D, 0.28D + mastery * 0.08D, 0.035D);
        serverLevel.m_8767_(ParticleTypes.f_123756_,
                player.m_20185_(), player.m_20188_() - 0.10D, player.m_20189_(),
                3 + mastery * 2, 0.30D, 0.14D, 0.30D, 0.0D);

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        return true;
    }

    private static boolean useMajesticDestroyerFlame(net.minecraft.server.level.ServerPlayer player,
            JutsuData.Jutsu jutsu) {
        if (PENDING_MAJESTIC_DESTROYER_FLAME.containsKey(player.m_20148_())) {
            player.m_213846_(Component.m_237113_("You are already molding Fire chakra."));
            return false;
        }

        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            PENDING_MAJESTIC_DESTROYER_FLAME.put(player.m_20148_(), serverLevel.m_46467_() + 34L);
            serverLevel.m_5594_(null, player.m_20183_(), ExampleMod.MAJESTIC_DESTROYER_FLAME_SOUND.get(),
                    SoundSource.PLAYERS, 2.2F, 1.0F);
            serverLevel.m_8767_(ParticleTypes.f_123744_, player.m_20185_(), player.m_20186_() + 1.2D,
                    player.m_20189_(), 80, 0.9D, 1.0D, 0.9D, 0.08D);
            serverLevel.m_8767_(ParticleTypes.f_123756_, player.m_20185_(), player.m_20186_() + 1.1D,
                    player.m_20189_(), 18, 0.6D, 0.5D, 0.6D, 0.0D);
        }

        player.m_213846_(Component.m_237113_("Fire Release: Majestic Destroyer Flame!"));
        return true;
    }

    private static boolean useDragonFlameBomb(net.minecraft.server.level.ServerPlayer player,
            JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }
        if (PENDING_FIRE_JUTSUS.containsKey(player.m_20148_())) {
            player.m_213846_(Component.m_237113_("You are already molding Fire chakra."));
            return false;
        }

        PENDING_FIRE_JUTSUS.put(player.m_20148_(),
                new DelayedFireJutsuState(jutsu.id(), serverLevel.m_46467_() + 20L));
        serverLevel.m_5594_(null, player.m_20183_(), ExampleMod.DRAGON_FLAME_SOUND.get(),
                SoundSource.PLAYERS, 2.0F, 1.0F);
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean releaseDragonFlameBomb(net.minecraft.server.level.ServerPlayer player,
            JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }

        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        float power = ShinobiPlayerData.getCurrentJutsuPower(player) + mastery * 0.18F;
        // At mastery 2 the wave lasts 74 ticks.
        int duration = 50 + mastery * 12;
        DragonFlameWaveEntity wave = ExampleMod.DRAGON_FLAME_WAVE.get().m_20615_(serverLevel);
        if (wave == null) {
            return false;
        }

        wave.setup(player, player.m_20154_().m_82541_(), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu),
                power, duration);
        serverLevel.m_7967_(wave);
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11896_, SoundSource.PLAYERS,
                1.70F + mastery * 0.08F, 0.85F);
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS,
                1.45F, 0.65F);
        serverLevel.m_8767_(ParticleTypes.f_123747_,
                player.m_20185_(), player.m_20188_(), player.m_20189_(),
                2 + mastery, 0.24D, 0.24D, 0.24D, 0.0D);
        serverLevel.m_8767_(ParticleTypes.f_123756_,
                player.m_20185_(), player.m_20188_(), player.m_20189_(),
                3 + mastery * 2, 0.35D, 0.16D, 0.35D, 0.0D);

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        return true;
    }

    private static void releaseMajesticDestroyerFlame(net.minecraft.server.level.ServerPlayer player,
            JutsuData.Jutsu jutsu) {
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
            Vec3 look = player.m_20154_().m_82541_();
            float power = ShinobiPlayerData.getCurrentJutsuPower(player) + 0.25F + mastery * 0.24F;
            DragonFlameWaveEntity wave = ExampleMod.DRAGON_FLAME_WAVE.get().m_20615_(serverLevel);
            // A failed spawn returns before the skill gain. Outside a ServerLevel, the skill is
            // still granted.
            if (wave == null) {
                return;
            }

            wave.setupMajestic(player, look, ShinobiPlayerData.getScaledJutsuDamage(player, jutsu),
                    power, 96 + mastery * 16);
            serverLevel.m_7967_(wave);
            serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11896_, SoundSource.PLAYERS,
                    2.40F, 0.42F);
            serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS,
                    1.80F, 0.55F);
            serverLevel.m_8767_(ParticleTypes.f_123747_,
                    player.m_20185_(), player.m_20186_() + 1.4D, player.m_20189_(),
                    6, 0.4D, 0.3D, 0.4D, 0.0D);
            serverLevel.m_8767_(ParticleTypes.f_123777_,
                    player.m_20185_(), player.m_20186_() + 1.2D, player.m_20189_(),
                    140, 2.2D, 0.8D, 2.2D, 0.04D);
        }

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
    }

    private static boolean useIndrasArrow(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }
        // Only Susanoo stage 3 or higher can cast.
        if (!ShinobiPlayerData.isSusanooActive(player)
                || ShinobiPlayerData.getSusanooStage(player) < 3) {
            player.m_5661_(Component.m_237113_("Full Body Susanoo is required for Indra's Arrow."), true);
            return false;
        }
        // Only one arrow may charge per player. The entry stays until the shockwave ends or the
        // player's level check fails.
        if (PENDING_INDRAS_ARROWS.containsKey(player.m_20148_())) {
            player.m_5661_(Component.m_237113_("Indra's Arrow is already charging."), true);
            return false;
        }

        // The arrow is fired from above the player's head, at the Susanoo's height
        Vec3 start = player.m_146892_().m_82520_(0.0D, 4.2D, 0.0D);
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 end = start.m_82549_(look.m_82490_(130.0D));
        BlockHitResult blockHit = serverLevel.m_45547_(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // When the 130-block trace hits nothing, the impact is the far end, so the length is the
        // full 130.
        Vec3 impact = blockHit.m_6662_() == HitResult.Type.MISS ? end : blockHit.m_82450_();
        double length = start.m_82554_(impact);
        float damage = ShinobiPlayerData.getScaledJutsuDamage(player, jutsu);

        spawnIndrasArrowCharge(serverLevel, player, start, look);
        playLightningCastSounds(serverLevel, player.m_20183_(), 2.25F, 0.58F);
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_215772_, SoundSource.PLAYERS,
                3.0F, 0.38F);
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS,
                2.0F, 0.55F);
        int chargeTicks = 54;
        int flightTicks = 18;
        int shockTicks = 52;

        IndrasArrowEntity arrow = ExampleMod.INDRAS_ARROW.get().m_20615_(serverLevel);
        if (arrow != null) {
            arrow.setup(player, start, impact, chargeTicks, flightTicks, shockTicks);
            serverLevel.m_7967_(arrow);
        }

        // The skill gain and the state are recorded at cast time, even if the visual arrow failed
        // to spawn.
        PENDING_INDRAS_ARROWS.put(player.m_20148_(), new IndrasArrowState(start, look, impact, length,
                serverLevel.m_46467_(), chargeTicks, flightTicks, shockTicks, damage,
                arrow == null ? -1 : arrow.m_19879_(), false, 0));
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_("Indra's Arrow!!!"));
        return true;
    }

    private static void tickIndrasArrow(ServerPlayer player) {
        IndrasArrowState state = PENDING_INDRAS_ARROWS.get(player.m_20148_());
        if (state == null) {
            return;
        }

        // Dropping the entry here ends the arrow without impact or shockwave, whatever phase it
        // was in.
        if (!(player.m_9236_() instanceof ServerLevel serverLevel) || player.m_21224_()) {
            PENDING_INDRAS_ARROWS.remove(player.m_20148_());
            return;
        }

        // Phases: charge (aim follows the player), release, flight, then shockwave
        long age = serverLevel.m_46467_() - state.startTick();
        if (age < state.chargeTicks()) {
            IndrasArrowState aimedState = updateChargingIndrasArrowAim(serverLevel, player, state);
            // Charge effects repeat every 8 ticks, at ages 0, 8, …, 48, so there are seven bursts
            // in a 54-tick charge.
            if (age % 8L == 0L) {
                spawnIndrasArrowCharge(serverLevel, player, aimedState.start(), aimedState.direction());
                playLightningTravelSounds(serverLevel, player.m_20183_(), 0.62F, 0.58F);
            }
            return;
        }

        // This runs once, on the first tick at or after the end of the charge. The aim is traced
        // one last time so the fired path matches where the player faced at release.
        if (!state.released()) {
            IndrasArrowState lockedState = updateChargingIndrasArrowAim(serverLevel, player, state);
            spawnIndrasArrow(serverLevel, lockedState.start(), lockedState.direction(), lockedState.length());
            carveIndrasArrowPath(serverLevel, player, lockedState.start(), lockedState.direction(),
                    lockedState.length());
            playLightningImpactSounds(serverLevel, player.m_20183_(), 2.80F, 0.36F);
            // States are immutable records, so the released copy must be stored back. Without it,
            // the next tick would fire the arrow and carve the path again.
            PENDING_INDRAS_ARROWS.put(player.m_20148_(), lockedState.withReleased());
            return;
        }

        // This is negative while the arrow is in flight. It is 0 on the impact tick and runs up to
        // shockTicks during the shockwave.
        long shockAge = age - state.chargeTicks() - state.flightTicks();
        if (shockAge < 0L) {
            if (age % 4L == 0L) {
                // Fraction of flight done, capped at 1. For example, 9 of 18 flight ticks puts the
                // sound halfway along the path.
                Vec3 streak = state.start().m_82549_(state.direction().m_82490_(
                        state.length() * Math.min(1.0D, (age - state.chargeTicks())
                                / (double) state.flightTicks())));
                playLightningTravelSounds(serverLevel, BlockPos.m_274446_(streak), 0.78F, 0.68F);
            }
            return;
        }

        // The impact starts only on the tick where shockAge is exactly 0. Every later tick only
        // pulses.
        if (shockAge == 0L) {
            startIndrasArrowImpact(serverLevel, player, state);
        }

        // This is inclusive, so a 52-tick shockwave pulses 53 times (shockAge 0 to 52) before
        // removal.
        if (shockAge <= state.shockTicks()) {
            pulseIndrasArrowShockwave(serverLevel, player, state, (int) shockAge);
        } else {
            PENDING_INDRAS_ARROWS.remove(player.m_20148_());
        }
    }

    /**
     * This re-traces from the player's current eye line, moves the visual entity, and writes the
     * new state into the map itself. Once the arrow is released it returns the state unchanged, so
     * the path stays locked.
     */
    private static IndrasArrowState updateChargingIndrasArrowAim(ServerLevel level, ServerPlayer player,
            IndrasArrowState state) {
        if (state.released()) {
            return state;
        }

        Vec3 start = player.m_146892_().m_82520_(0.0D, 4.2D, 0.0D);
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 end = start.m_82549_(look.m_82490_(130.0D));
        BlockHitResult blockHit = level.m_45547_(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        Vec3 impact = blockHit.m_6662_() == HitResult.Type.MISS ? end : blockHit.m_82450_();
        double length = start.m_82554_(impact);

        // The id is -1 when no visual entity was spawned. Ids of 0 or below are skipped, and
        // nothing on screen moves.
        if (state.visualEntityId() > 0
                && level.m_6815_(state.visualEntityId()) instanceof IndrasArrowEntity arrow) {
            arrow.setStartPosition(start);
            arrow.setEndPosition(impact);
        }

        IndrasArrowState updated = state.withAim(start, look, impact, length);
        PENDING_INDRAS_ARROWS.put(player.m_20148_(), updated);
        return updated;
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

    private static void damageColdSkyTravelingJet(ServerLevel level, ServerPlayer player, JutsuData.Jutsu jutsu, ColdSkyJetState jet, double headDistance, float power, double scale) {
        double length = 38.0 + scale * 7.5;
        double damageScale = 1.05 + power * 0.18;
        // The damaging window trails the jet head by 7.5 + 0.9*scale and reaches 0.75 past it,
        // clamped to [1, length]. With scale 2 and headDistance 20: length 53, window 10.7 to
        // 20.75, sampled at 11 points. Early on, with headDistance 0, start 1 exceeds end 0.75, so
        // nothing is hit.
        double startDistance = Math.max(1.0, headDistance - (7.5 + scale * 0.9));
        double endDistance = Math.min(length, headDistance + 0.75);
        for (double distance = startDistance; distance <= endDistance; distance += 1.0) {
            Vec3 center = jet.start.m_82549_(jet.direction.m_82490_(distance));
            // For scale >= 0 the radius is at least 0.75, so boxes spaced 1.0 apart overlap and
            // leave no gap along the jet.
            double radius = 0.75 + scale * 0.14;
            AABB box = new AABB(center.f_82479_ - radius, center.f_82480_ - radius, center.f_82481_ - radius,
                    center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius);
            for (LivingEntity target : level.m_45976_(LivingEntity.class, box)) {
                // Ids stay in the jet's own set across calls, so a target inside overlapping
                // windows on later ticks is hit once per jet. The caster is never hit.
                if (target != player && !jet.hitEntities.contains(target.m_19879_())) {
                    jet.hitEntities.add(target.m_19879_());
                    hitWithWater(player, target, jutsu, damageScale);
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 90, 2, false, true));
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 70, 1, false, true));
                    target.m_20095_();
                    // Knockback follows the jet direction with strength 1.55 + 0.22*power (1.77 at
                    // power 1), plus a fixed 0.7 upward.
                    target.m_20256_(jet.direction.m_82490_(1.55 + power * 0.22).m_82520_(0.0, 0.7, 0.0));
                    target.f_19864_ = true;
                    target.f_19812_ = true;
                    level.m_8767_(ParticleTypes.f_123769_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 85, 0.8, 0.7, 0.8, 0.28);
                    level.m_8767_(ParticleTypes.f_123772_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 32, 0.55, 0.45, 0.55, 0.09);
                }
            }
        }
    }

    private static boolean useWaterSeveringWave(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        // Refusing here keeps the running spray intact and grants no skill gain.
        if (PENDING_WATER_SEVERING_WAVES.containsKey(player.m_20148_())) {
            player.m_213846_(Component.m_237113_("You are already spraying Water Severing Wave."));
            return false;
        }

        float power = ShinobiPlayerData.getCurrentJutsuPower(player);
        // Only mastery 4 or higher lets the wave break blocks.
        boolean breaksBlocks = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id()) >= 4;
        // Startup is 20 ticks. Spray length grows with power: 58 + (int)(power*10), so power 1.5
        // gives 73.
        PENDING_WATER_SEVERING_WAVES.put(player.m_20148_(), new WaterSeveringWaveState(
                level.m_46467_(),
                20,
                58 + (int) (power * 10.0F),
                power,
                ShinobiPlayerData.getScaledJutsuDamage(player, jutsu),
                breaksBlocks
        ));

        Vec3 mouth = getMouthPosition(player, player.m_20154_().m_82541_());
        level.m_5594_(null, player.m_20183_(), ExampleMod.WATER_SEVERING_WAVE_SOUND.get(), SoundSource.PLAYERS, 2.2F, 1.0F);
        level.m_8767_(ParticleTypes.f_123769_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 55, 0.25, 0.18, 0.25, 0.12);
        level.m_8767_(ParticleTypes.f_123772_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 22, 0.22, 0.15, 0.22, 0.04);

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useGreatExplodingWaterCollidingWave(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        float power = ShinobiPlayerData.getCurrentJutsuPower(player);
        TsunamiState state = new TsunamiState(
                player.m_20182_(),
                level.m_46467_(),
                power,
                ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * 0.25F
        );

        // Unlike the water wave, there is no guard here: casting again replaces any pending
        // tsunami for this player.
        PENDING_TSUNAMIS.put(player.m_20148_(), state);
        Vec3 mouth = getMouthPosition(player, player.m_20154_().m_82541_());
        level.m_8767_(ParticleTypes.f_123769_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 260, 0.8, 0.45, 0.8, 0.55);
        level.m_8767_(ParticleTypes.f_123772_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 110, 0.55, 0.3, 0.55, 0.16);
        level.m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_12278_, SoundSource.PLAYERS, 2.7F, 0.45F);
        level.m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_12519_, SoundSource.PLAYERS, 2.0F, 0.62F);

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useWaterDragonBullet(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        Vec3 look = player.m_20154_().m_82541_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // When looking almost straight up or down, the flattened look vector is near zero. Fixed
        // +Z is used instead of normalizing it.
        if (horizontal.m_82556_() < 0.0001) horizontal = new Vec3(0.0, 0.0, 1.0);
        else horizontal = horizontal.m_82541_();

        Vec3 spawn = player.m_20182_()
                .m_82549_(horizontal.m_82490_(2.3))
                .m_82520_(0.0, 0.15, 0.0);

        float power = ShinobiPlayerData.getCurrentJutsuPower(player);
        float damage = ShinobiPlayerData.getScaledJutsuDamage(player, jutsu);

        WaterDragonEntity dragon = new WaterDragonEntity(ExampleMod.WATER_DRAGON.get(), level);
        LivingEntity target = getAimedLivingTarget(player, 52.0, 2.20);
        // With an aimed target the dragon is set up with it. Otherwise only the look direction is
        // passed.
        if (target != null) {
            dragon.setup(player, target, look, damage, power);
        } else {
            dragon.setup(player, look, damage, power);
        }
        dragon.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, player.m_146908_(), player.m_146909_());
        level.m_7967_(dragon);

        level.m_5594_(null, player.m_20183_(), ExampleMod.WATER_DRAGON_JUTSU_SOUND.get(), SoundSource.PLAYERS, 2.0F, 1.0F);
        level.m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_12278_, SoundSource.PLAYERS, 1.7F, 0.85F);
        level.m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_11893_, SoundSource.PLAYERS, 0.9F, 1.7F);

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useWindCutter(ServerPlayer player, JutsuData.Jutsu jutsu) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        // Mastery is clamped to 1..4 blades, so mastery 0 still fires one blade.
        int bladeCount = Math.max(1, Math.min(4, mastery));
        float damage = ShinobiPlayerData.getScaledJutsuDamage(player, jutsu);

        if (player.m_9236_() instanceof ServerLevel level) {
            for (int i = 0; i < bladeCount; i++) {
                // Blades fan out symmetrically around the look direction. With 3 blades at mastery
                // 3, the offsets are -8.5, 0 and 8.5.
                double angle = bladeCount == 1 ? 0.0 : (i - (bladeCount - 1) * 0.5) * (5.5 + mastery);
                // Even and odd blades tilt opposite ways by 0.04*mastery. A single blade stays
                // level.
                double lift = bladeCount == 1 ? 0.0 : ((i % 2 == 0) ? 0.04 : -0.04) * mastery;
                Vec3 direction = rotateY(look, angle).m_82520_(0.0, lift, 0.0).m_82541_();
                Vec3 spawn = start.m_82549_(direction.m_82490_(1.15 + i * 0.08)).m_82520_(0.0, -0.08 + i * 0.035, 0.0);
                float bladeScale = 1.1F + mastery * 0.34F + i * 0.08F;
                // Every blade deals the same share: 0.72 + 0.05*mastery of the scaled damage, e.g.
                // 0.92 at mastery 4.
                float bladeDamage = damage * (0.72F + mastery * 0.05F);
                spawnWindCutterEntity(level, player, spawn, direction, bladeScale, bladeDamage, i);
            }

            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 1.15F + mastery * 0.12F, 1.55F);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 0.50F + mastery * 0.08F, 1.80F);
        }

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static void spawnWindCutterEntity(ServerLevel level, ServerPlayer player, Vec3 spawn, Vec3 direction, float scale, float damage, int index) {
        WindCutterEntity blade = ExampleMod.WIND_CUTTER.get().m_20615_(level);
        if (blade == null) {
            return;
        }

        // Speed is capped at 2.40. The cap is reached from scale 8.75 upward.
        double speed = 2.05 + Math.min(0.35, scale * 0.04);
        // Later blades live 2 ticks longer each, starting at 18.
        blade.setup(player, direction, speed, scale, damage, 18 + index * 2);
        blade.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, player.m_146908_(), player.m_146909_());
        level.m_7967_(blade);
    }

    private static boolean useGreatBreakthrough(ServerPlayer player, JutsuData.Jutsu jutsu) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();

        if (player.m_9236_() instanceof ServerLevel level) {
            // 13 gusts, spaced 5 apart, from -30 to +30 around the look direction.
            for (int i = -6; i <= 6; i++) {
                spawnWindGust(level, start, rotateY(look, i * 5.0).m_82541_(), 30.0, 0.35);
            }

            addWindAnimation(player, "breakthrough", start, look, 28);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12230_, SoundSource.PLAYERS, 2.0F, 0.75F);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 1.1F, 0.70F);
        }

        // Cone hits run even when the level check above fails. Only the visuals and sounds depend
        // on it.
        for (LivingEntity target : getTargetsInCone(player, 30.0, 80.0)) {
            hitWithWind(player, target, jutsu, 1.15, 0.45);
        }

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useVacuumSphereBarrage(ServerPlayer player, JutsuData.Jutsu jutsu) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        // Mastery 2 gives 11 spheres, centred on offsets -5..5 with 4.3 spread per step.
        int bulletCount = 5 + mastery * 3;
        float damage = ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * (0.34F + mastery * 0.035F);

        if (player.m_9236_() instanceof ServerLevel level) {
            for (int i = 0; i < bulletCount; i++) {
                double centered = i - (bulletCount - 1) * 0.5;
                double horizontalSpread = centered * (3.2 + mastery * 0.55);
                // Vertical scatter comes from a sine of the index, so the pattern is the same on
                // every cast.
                double verticalSpread = Math.sin(i * 1.73) * (2.0 + mastery * 0.35);
                Vec3 direction = rotatePitch(rotateY(look, horizontalSpread).m_82541_(), verticalSpread).m_82541_();
                Vec3 spawn = start.m_82549_(look.m_82490_(0.9 + i * 0.025)).m_82520_(0.0, -0.08 + Math.sin(i * 0.91) * 0.08, 0.0);
                float scale = 0.86F + mastery * 0.16F + (i % 3) * 0.04F;
                double speed = 1.08 + mastery * 0.06 + (i % 4) * 0.025;
                // Lifetime is 34 + 4*mastery plus 0..4 extra ticks from the index.
                spawnVacuumSphereEntity(level, player, spawn, direction, speed, scale, damage, 34 + mastery * 4 + (i % 5), i);
            }

            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12230_, SoundSource.PLAYERS, 1.15F + mastery * 0.10F, 1.18F);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12517_, SoundSource.PLAYERS, 0.70F, 1.48F);
        }

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static void spawnVacuumSphereEntity(ServerLevel level, ServerPlayer player, Vec3 spawn, Vec3 direction, double speed, float scale, float damage, int lifeTicks, int variant) {
        VacuumSphereEntity sphere = ExampleMod.VACUUM_SPHERE.get().m_20615_(level);
        if (sphere == null) {
            return;
        }

        sphere.setup(player, direction, speed, scale, damage, lifeTicks, variant);
        sphere.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, player.m_146908_(), player.m_146909_());
        level.m_7967_(sphere);
    }

    private static boolean useRasenshuriken(ServerPlayer player, JutsuData.Jutsu jutsu) {
        // The currently selected hotbar slot must be empty. Otherwise the cast fails before the
        // item is given or skill is gained.
        int slot = player.m_150109_().f_35977_;
        if (!player.m_150109_().m_8020_(slot).m_41619_()) {
            player.m_213846_(Component.m_237113_("Your hotbar slot must be empty."));
            return false;
        }

        // The item goes into that same slot, so it sits in the player's hand.
        player.m_150109_().m_6836_(slot, new ItemStack(ExampleMod.RASENSHURIKEN_ITEM.get()));

        if (player.m_9236_() instanceof ServerLevel level) {
            Vec3 hand = player.m_146892_()
                    .m_82549_(player.m_20154_().m_82541_().m_82490_(0.9));
            level.m_8767_(ParticleTypes.f_123796_, hand.f_82479_, hand.f_82480_, hand.f_82481_, 22, 0.26, 0.26, 0.26, 0.035);
            level.m_8767_(ParticleTypes.f_123810_, hand.f_82479_, hand.f_82480_, hand.f_82481_, 34, 0.42, 0.42, 0.42, 0.08);
            addWindAnimation(player, "rasenshuriken_charge", hand, player.m_20154_().m_82541_(), 34);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12558_, SoundSource.PLAYERS, 1.8F, 1.45F);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12230_, SoundSource.PLAYERS, 2.2F, 0.60F);
        }

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_("Rasenshuriken formed. Right-click to throw."));
        return true;
    }

    private static boolean useSpiralingTornado(ServerPlayer player, JutsuData.Jutsu jutsu) {
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 travel = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // Same near-vertical case as the dragon, with a looser 0.01 threshold. The fallback
        // direction comes from the player instead.
        if (travel.m_82556_() < 0.01) {
            travel = player.m_20156_();
        }
        travel = travel.m_82541_();

        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        if (player.m_9236_() instanceof ServerLevel level) {
            SpiralingTornadoEntity tornado = ExampleMod.SPIRALING_TORNADO.get().m_20615_(level);
            if (tornado != null) {
                float scale = 0.90F + mastery * 0.22F;
                // Per-entity damage is a small fraction of the scaled damage: 0.055 at mastery 0,
                // plus 0.008 per level.
                float damage = ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * (0.055F + mastery * 0.008F);
                int lifeTicks = 80 + mastery * 14;
                // Range grows from 7 by 2.1 per mastery level.
                float maxRange = 7.0F + mastery * 2.10F;
                Vec3 spawn = player.m_20182_()
                        .m_82520_(0.0, 0.05, 0.0)
                        .m_82549_(travel.m_82490_(2.4));
                tornado.setup(player, travel, scale, damage, lifeTicks, maxRange);
                // Pitch is passed as 0 here, not the player's pitch as the other spawns use.
                tornado.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, player.m_146908_(), 0.0F);
                level.m_7967_(tornado);
            }

            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12230_, SoundSource.PLAYERS, 2.2F, 0.55F);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12519_, SoundSource.PLAYERS, 1.25F, 1.15F);
        }

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useByakugan(ServerPlayer player, JutsuData.Jutsu jutsu) {
        boolean active = ShinobiPlayerData.isByakuganActive(player);
        // Each cast toggles the state. Particles and the 600-tick effect are applied only when
        // turning it on. Turning it off does not remove the effect here.
        ShinobiPlayerData.setByakuganActive(player, !active);

        if (!active && player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123810_, player.m_20185_(), player.m_20188_(), player.m_20189_(), 45, 0.35, 0.25, 0.35, 0.02);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 600, 0, false, false));
        }

        // Sync runs on both activation and deactivation.
        ShinobiNetwork.sync(player);
        player.m_213846_(Component.m_237113_(active ? "Byakugan deactivated." : "Byakugan activated."));
        return true;
    }

    private static boolean useGentleFist(ServerPlayer player, JutsuData.Jutsu jutsu) {
        LivingEntity target = getLookTarget(player, 4.0, 1.2);
        // Without a target in reach the cast fails and grants no skill.
        if (target == null) {
            player.m_213846_(Component.m_237113_("No target in Gentle Fist range."));
            return false;
        }

        // Active Byakugan raises Gentle Fist damage by 35%.
        float damage = ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * (ShinobiPlayerData.isByakuganActive(player) ? 1.35F : 1.0F);
        target.m_6469_(player.m_269291_().m_269104_(player, player), damage);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 2, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1, false, true));

        if (player.m_9236_() instanceof ServerLevel level) {
            Vec3 p = target.m_146892_();
            level.m_8767_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_ - 0.4, p.f_82481_, 70, 0.25, 0.45, 0.25, 0.04);
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_12313_, SoundSource.PLAYERS, 1.2F, 1.5F);
        }

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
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

    private record LightningArmorState(long startTick, int drainPerSecond, float meleeBonus, float contactDamage,
                                       int mastery, int visualEntityId) {
    }

    private record PressureMaelstromState(long releaseTick, float damage, float radius, int mastery) {
    }

    /**
     * Mutable per-cast state. nextStep advances as waves grow, and placedBlocks grows with every
     * block set.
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
        /**
         * Stores the step at which each entity was last damaged.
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

    private static boolean useGreatDragonFireBarrage(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        // Only one Great Flame Flower per player can be pending at a time.
        if (PENDING_GREAT_FLAME_FLOWERS.containsKey(player.m_20148_())) {
            player.m_213846_(Component.m_237113_("Great Flame Flower is already active."));
            return false;
        }

        Vec3 center = player.m_20182_();
        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        // For example, mastery 3 gives radius 19.2, duration 170 ticks, a volley interval of 12
        // and height 26.5. The interval bottoms out at 8 from mastery 7 upward.
        double radius = 12.0 + (double) mastery * 2.4;
        int duration = 110 + mastery * 20;
        int interval = Math.max(8, 15 - mastery);
        double height = 22.0 + (double) mastery * 1.5;
        PENDING_GREAT_FLAME_FLOWERS.put(player.m_20148_(), new GreatFlameFlowerState(center, level.m_46467_(), duration,
                mastery, radius, height, interval, ShinobiPlayerData.getScaledJutsuDamage(player, jutsu)));

        // Effects are centred at the cloud height above the caster's position at cast time.
        Vec3 cloud = center.m_82520_(0.0, height, 0.0);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11896_, SoundSource.PLAYERS, 2.0f + (float) mastery * 0.18f, 0.62f);
        level.m_5594_(null, BlockPos.m_274446_(cloud), SoundEvents.f_11705_, SoundSource.PLAYERS, 1.8f + (float) mastery * 0.18f, 0.48f);
        level.m_8767_(ParticleTypes.f_123783_, cloud.f_82479_, cloud.f_82480_, cloud.f_82481_, 120 + mastery * 35, radius * 0.85,
                1.45, radius * 0.85, 0.012);
        level.m_8767_(ParticleTypes.f_123755_, cloud.f_82479_, cloud.f_82480_ - 0.35, cloud.f_82481_, 45 + mastery * 12,
                radius * 0.65, 0.7, radius * 0.65, 0.006);
        level.m_8767_(ParticleTypes.f_123777_, cloud.f_82479_, cloud.f_82480_ - 0.8, cloud.f_82481_, 30 + mastery * 8,
                radius * 0.52, 0.5, radius * 0.52, 0.006);
        level.m_8767_(ParticleTypes.f_123756_, cloud.f_82479_, cloud.f_82480_ - 1.0, cloud.f_82481_, 4 + mastery * 2,
                radius * 0.18, 0.45, radius * 0.18, 0.0);

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useWaterSharkBomb(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        player.m_20154_().m_82541_();
        LivingEntity target = getAimedLivingTarget(player, 46.0, 1.8);
        if (target == null) {
            player.m_5661_(Component.m_237113_("Aim Water Shark Bomb at an enemy."), true);
            return false;
        }

        BlockPos waterPos = findNearbyWater(level, player.m_20183_(), 12, 5);
        if (waterPos == null) {
            player.m_5661_(Component.m_237113_("Water Shark Bomb needs nearby water."), true);
            return false;
        }

        float power = ShinobiPlayerData.getCurrentJutsuPower(player);
        Vec3 forward = player.m_20154_();
        Vec3 horizontalForward = new Vec3(forward.f_82479_, 0.0, forward.f_82481_);
        // When looking almost straight up or down, the horizontal part is near zero, so the facing
        // comes from yaw instead.
        if (horizontalForward.m_82556_() < 0.0001) {
            horizontalForward = Vec3.m_82498_(0.0f, player.m_146908_());
        } else {
            horizontalForward = horizontalForward.m_82541_();
        }

        // The shark spawns 2.6 blocks along the horizontal facing from the water block's centre
        // and 1.85 blocks up.
        Vec3 spawn = Vec3.m_82512_(waterPos).m_82549_(horizontalForward.m_82490_(2.6)).m_82520_(0.0, 1.85, 0.0);
        WaterSharkEntity shark = new WaterSharkEntity((EntityType) ExampleMod.WATER_SHARK.get(), level);
        shark.setup(player, target, spawn, ShinobiPlayerData.getScaledJutsuDamage(player, jutsu), power);
        level.m_7967_(shark);

        level.m_5594_(null, player.m_20183_(), ExampleMod.WATER_SHARK_SOUND.get(), SoundSource.PLAYERS, 2.3f, 1.0f);
        level.m_5594_(null, waterPos, SoundEvents.f_12278_, SoundSource.PLAYERS, 2.0f, 0.62f);
        level.m_8767_(ParticleTypes.f_123769_, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, 180, 1.2, 0.45, 1.2, 0.45);

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static void tickPressureMaelstrom(ServerPlayer player) {
        PressureMaelstromState state = PENDING_PRESSURE_MAELSTROMS.get(player.m_20148_());
        if (state == null) {
            return;
        }
        // The pending state is dropped without launching.
        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_21224_()) {
            PENDING_PRESSURE_MAELSTROMS.remove(player.m_20148_());
            return;
        }

        long now = level.m_46467_();
        if (now < state.releaseTick()) {
            long remaining = state.releaseTick() - now;
            // The warning sound plays only on the tick exactly 20 before release, which is halfway
            // through the 40-tick charge.
            if (remaining == 20L) {
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12518_, SoundSource.PLAYERS, 1.5f, 0.66f);
            }
            // A 4-tick effect is reapplied every charging tick, so it lapses shortly after release
            // or cancellation.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 4, 1, false, false));
            return;
        }

        // The entry is removed before launching, so the launch is attempted once even if it
        // returns early.
        PENDING_PRESSURE_MAELSTROMS.remove(player.m_20148_());
        launchPressureMaelstrom(player, state);
    }

    private static void launchPressureMaelstrom(ServerPlayer player, PressureMaelstromState state) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        PressureMaelstromProjectileEntity projectile = (PressureMaelstromProjectileEntity) ((EntityType) ExampleMod.PRESSURE_MAELSTROM_PROJECTILE.get())
                .m_20615_(level);
        if (projectile == null) {
            return;
        }

        Vec3 direction = player.m_20154_().m_82541_();
        Vec3 start = player.m_146892_().m_82549_(direction.m_82490_(1.15));
        projectile.setup(player, direction, state.damage(), state.radius(), state.mastery());
        projectile.m_7678_(start.f_82479_, start.f_82480_ - 0.1, start.f_82481_, player.m_146908_(), player.m_146909_());
        level.m_7967_(projectile);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 1.8f, 0.72f);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11896_, SoundSource.PLAYERS, 1.4f, 1.62f);
    }

    private static void tickDeepForestEmergence(ServerPlayer player) {
        DeepForestEmergenceState state = PENDING_DEEP_FORESTS.get(player.m_20148_());
        if (state == null) {
            return;
        }
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            PENDING_DEEP_FORESTS.remove(player.m_20148_());
            return;
        }

        long age = level.m_46467_() - state.startTick;
        // Nothing grows during the first four ticks after the cast.
        if (age <= 4L) {
            return;
        }

        // Steps are 1.45 blocks apart and growth stops once nextStep * 1.45 exceeds maxDistance.
        // For example, maxDistance 20 gives steps 0 to 13, since 14 * 1.45 = 20.3.
        if (state.nextStep * 1.45 <= state.maxDistance) {
            // From mastery 3 upward, two waves grow per tick, which halves the time to reach full
            // length.
            int waves = state.mastery >= 3 ? 2 : 1;
            for (int i = 0; i < waves && state.nextStep * 1.45 <= state.maxDistance; i++) {
                growDeepForestWave(level, player, state);
                state.nextStep++;
            }
            return;
        }

        // Cleanup needs both finished growth and the duration elapsed. If growth outlasts
        // durationTicks, cleanup happens on the first tick after the last wave.
        if (age >= state.durationTicks) {
            cleanupDeepForest(level, state);
            PENDING_DEEP_FORESTS.remove(player.m_20148_());
        }
    }

    private static void growDeepForestWave(ServerLevel level, ServerPlayer player, DeepForestEmergenceState state) {
        // For example, step 4 gives distance 1.8 + 5.8 = 7.6 and width min(maxHalfWidth, 0.85 +
        // 0.874) = 1.724, so sideRadius is 2 and there are 5 columns.
        double distance = 1.8 + (double) state.nextStep * 1.45;
        double width = Math.min(state.maxHalfWidth, 0.85 + distance * 0.115);
        Vec3 center = state.origin.m_82549_(state.forward.m_82490_(distance));
        // Math.max keeps at least three columns even when width is small. It also means sideRadius
        // is never zero below.
        int sideRadius = Math.max(1, (int) Math.ceil(width));
        int columns = sideRadius * 2 + 1;

        for (int side = -sideRadius; side <= sideRadius; side++) {
            double normalized = sideRadius == 0 ? 0.0 : (double) Math.abs(side) / (double) sideRadius;
            if (normalized > 1.0) {
                continue;
            }
            // Sine-based jitter of at most ±0.32 blocks. It is deterministic, so the same step and
            // side always land on the same offset.
            double randomOffset = Math.sin((double) state.nextStep * 1.73 + (double) side * 2.11) * 0.32;
            Vec3 sample = center.m_82549_(state.right.m_82490_((double) side * 0.9 + randomOffset));
            BlockPos ground = findDeepForestGround(level, sample);
            if (ground == null) {
                continue;
            }

            placeDeepForestRoot(level, state, ground.m_7494_(), state.nextStep, side, columns);
            // floorMod is used because side is negative on the left. Adding side * 3 shifts which
            // columns get a trunk from one step to the next.
            if (Math.floorMod(state.nextStep + side * 3, 5) == 0) {
                placeDeepForestTrunk(level, state, ground.m_7494_(), state.nextStep, side);
            }
        }

        AABB hitBox = new AABB(center.f_82479_ - width - 1.2, center.f_82480_ - 1.2, center.f_82481_ - width - 1.2,
                center.f_82479_ + width + 1.2, center.f_82480_ + 3.4, center.f_82481_ + width + 1.2);
        for (LivingEntity target : level.m_45976_(LivingEntity.class, hitBox)) {
            if (target == player || !target.m_6084_()) {
                continue;
            }

            UUID targetId = target.m_20148_();
            // The -1000 default lets the first contact always hit. After that, each entity is hit
            // at most once every 5 steps.
            int previousHitStep = state.hitStepByEntity.getOrDefault(targetId, -1000).intValue();
            if (state.nextStep - previousHitStep < 5) {
                continue;
            }

            state.hitStepByEntity.put(targetId, state.nextStep);
            target.m_6469_(player.m_269291_().m_269104_(player, player), state.damage);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 70 + state.mastery * 12, 7, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 70 + state.mastery * 10, 1, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 70 + state.mastery * 10, 2, false, true));
            target.m_20256_(target.m_20184_().m_82542_(0.08, 0.0, 0.08));
            target.f_19864_ = true;
        }

        if (state.nextStep % 3 == 0) {
            level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_144209_, SoundSource.PLAYERS,
                    1.0f + state.mastery * 0.08f, 0.68f);
        }
    }

    private static BlockPos findDeepForestGround(ServerLevel level, Vec3 sample) {
        BlockPos base = BlockPos.m_274446_(sample);
        // Scans from 3 blocks above the sample down to 5 below and takes the first block that
        // passes the checks and has air directly above it. It returns null if none in that range
        // qualifies.
        for (int y = 3; y >= -5; y--) {
            BlockPos pos = base.m_7918_(0, y, 0);
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_() || state.m_278721_()
                    || state.m_60800_(level, pos) < 0.0f
                    || !level.m_8055_(pos.m_7494_()).m_60795_()) {
                continue;
            }
            return pos;
        }
        return null;
    }

    private static void placeDeepForestRoot(ServerLevel level, DeepForestEmergenceState state, BlockPos pos, int step,
            int side, int columns) {
        if (!canPlaceDeepForestBlock(level, pos)) {
            return;
        }

        BlockState previous = level.m_8055_(pos);
        BlockState rootState = Math.floorMod(step + side, 3) == 0 ? Blocks.f_50011_.m_49966_()
                : Blocks.f_152549_.m_49966_();
        // The block as it was before this change is recorded before setting, so cleanup can put it
        // back.
        state.placedBlocks.add(new PlacedBlockState(pos.m_7949_(), previous));
        level.m_7731_(pos, rootState, 3);

        if (Math.floorMod(step + side * 7, 4) == 0 && canPlaceDeepForestBlock(level, pos.m_7494_())) {
            state.placedBlocks.add(new PlacedBlockState(pos.m_7494_().m_7949_(), level.m_8055_(pos.m_7494_())));
            level.m_7731_(pos.m_7494_(), Blocks.f_49999_.m_49966_(), 3);
        }

        Vec3 p = Vec3.m_82512_(pos);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, rootState), p.f_82479_, p.f_82480_ + 0.1, p.f_82481_,
                10, 0.35, 0.16, 0.35, 0.08);
        // columns > 3 means sideRadius is at least 2, so narrow early waves skip this extra
        // particle.
        if (columns > 3 && Math.floorMod(step + side, 5) == 0) {
            level.m_8767_(ParticleTypes.f_123748_, p.f_82479_, p.f_82480_ + 0.55, p.f_82481_, 4, 0.28, 0.18, 0.28, 0.01);
        }
    }

    private static void placeDeepForestTrunk(ServerLevel level, DeepForestEmergenceState state, BlockPos base, int step,
            int side) {
        // Trunk height is 2 to 4 blocks, or 3 to 5 at mastery 3 and above. Placement stops at the
        // first blocked position, so trunks can come out shorter.
        int height = 2 + Math.floorMod(step + side * 11, 3) + (state.mastery >= 3 ? 1 : 0);
        for (int y = 0; y < height; y++) {
            BlockPos pos = base.m_6630_(y);
            if (!canPlaceDeepForestBlock(level, pos)) {
                break;
            }
            state.placedBlocks.add(new PlacedBlockState(pos.m_7949_(), level.m_8055_(pos)));
            level.m_7731_(pos, Blocks.f_50000_.m_49966_(), 3);
        }

        if (state.mastery >= 2) {
            // Leaves go one block above the planned height, which can leave a gap if the trunk was
            // cut short.
            BlockPos leaves = base.m_6630_(height);
            if (canPlaceDeepForestBlock(level, leaves)) {
                state.placedBlocks.add(new PlacedBlockState(leaves.m_7949_(), level.m_8055_(leaves)));
                level.m_7731_(leaves, Blocks.f_152470_.m_49966_(), 3);
            }
        }
    }

    private static boolean canPlaceDeepForestBlock(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return (state.m_60795_() || state.m_247087_()) && !state.m_278721_() && !state.m_155947_()
                && level.m_6857_().m_61937_(pos);
    }

    private static void cleanupDeepForest(ServerLevel level, DeepForestEmergenceState state) {
        // Restore runs newest-first. A position recorded twice gets its earliest saved state
        // written last, and that is the block that stood there before any forest block.
        for (int i = state.placedBlocks.size() - 1; i >= 0; i--) {
            PlacedBlockState placed = state.placedBlocks.get(i);
            BlockState current = level.m_8055_(placed.pos());
            // Only positions still holding one of the forest block types are reverted. A position
            // that was broken or replaced since placement keeps its current block.
            if (isDeepForestTemporaryBlock(current)) {
                level.m_7731_(placed.pos(), placed.previousState(), 3);
            }
        }
        level.m_5594_(null, BlockPos.m_274446_(state.origin), SoundEvents.f_11988_, SoundSource.PLAYERS, 1.0f, 0.8f);
    }

    private static boolean isDeepForestTemporaryBlock(BlockState state) {
        return state.m_60713_(Blocks.f_50011_) || state.m_60713_(Blocks.f_152549_) || state.m_60713_(Blocks.f_49999_)
                || state.m_60713_(Blocks.f_50000_) || state.m_60713_(Blocks.f_152470_);
    }

    private static boolean usePressureMaelstrom(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        // Mastery 0 scales damage by 0.95 and mastery 5 by 1.35. For radius, mastery 4 gives 7 +
        // 3.4 = 10.4.
        float damage = ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * (0.95f + (float) mastery * 0.08f);
        float radius = 7.0f + (float) mastery * 0.85f;
        // Release is 40 ticks after the cast. put replaces any charge already pending for this
        // player.
        PENDING_PRESSURE_MAELSTROMS.put(player.m_20148_(),
                new PressureMaelstromState(level.m_46467_() + 40L, damage, radius, mastery));

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 1.4f, 1.75f);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12517_, SoundSource.PLAYERS, 1.25f, 0.75f);

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useMountainFist(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 flatLook = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // A near-vertical look falls back to +Z so the yaw below stays defined.
        if (flatLook.m_82556_() < 0.0001) {
            flatLook = new Vec3(0.0, 0.0, 1.0);
        } else {
            flatLook = flatLook.m_82541_();
        }

        LivingEntity target = getLookTarget(player, 38.0 + (double) mastery * 4.0, 2.4 + (double) mastery * 0.3);
        // With no target, the fist lands at the aim point instead.
        Vec3 rawPoint = target == null ? getEarthAimPoint(level, player, 34.0 + (double) mastery * 4.0) : target.m_20182_();
        Vec3 ground = findEarthGround(level, rawPoint, player.m_20186_());
        // The block under the ground point must be solid, or the cast fails without cost.
        BlockPos base = BlockPos.m_274446_(ground).m_7495_();
        BlockState baseState = level.m_8055_(base);
        if (!isSolidTectonicGround(level, base, baseState)) {
            spawnWeakTectonicDust(level, player.m_20182_().m_82549_(flatLook.m_82490_(1.2)).m_82520_(0.0, 0.15, 0.0));
            player.m_213846_(Component.m_237113_("Mountain Fist needs solid ground."));
            return false;
        }

        MountainFistEntity fist = (MountainFistEntity) ((EntityType) ExampleMod.MOUNTAIN_FIST.get()).m_20615_(level);
        if (fist == null) {
            return false;
        }

        // Yaw uses atan2(x, z) in degrees. For example, flatLook (1, 0, 0) gives 90.
        double yaw = Math.toDegrees(Math.atan2(flatLook.f_82479_, flatLook.f_82481_));
        double scale = 0.42 + (double) mastery * 0.06;
        // Mastery 5 scales damage by 1.4.
        float damage = ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * (1.0f + (float) mastery * 0.08f);
        fist.setup(player, ground.f_82479_, ground.f_82480_ - 0.08, ground.f_82481_, yaw, scale, damage, mastery, 34);
        level.m_7967_(fist);

        spawnEarthCastRing(level, player, 2.2 + (double) mastery * 0.18);
        spawnMountainFistGroundBurst(level, ground, mastery, false);
        level.m_5594_(null, BlockPos.m_274446_(ground), SoundEvents.f_11668_, SoundSource.PLAYERS, 1.8f + (float) mastery * 0.12f, 0.42f);
        level.m_5594_(null, BlockPos.m_274446_(ground), SoundEvents.f_144108_, SoundSource.PLAYERS, 2.3f + (float) mastery * 0.12f, 0.52f);

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useGreatForestBind(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;

        Vec3 start = player.m_20182_().m_82520_(0.0, 0.15, 0.0);
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 right = horizontalRight(look);

        spawnWoodCastBloom(level, player, 2.6);

        // Steps are 3.0, 5.4, ... 34.2, giving 14 centres of 7 roots each (98 bursts). The next
        // step, 36.6, is past the limit.
        for (double distance = 3.0; distance <= 36.0; distance += 2.4) {
            Vec3 center = start.m_82549_(look.m_82490_(distance));
            for (int side = -3; side <= 3; side++) {
                // Root spacing widens with distance: 1.02 at 3.0, and about 2.27 at 34.2.
                Vec3 root = center.m_82549_(right.m_82490_(side * (0.9 + distance * 0.04)));
                spawnRootBurst(level, root, 1.1 + Math.abs(side) * 0.1);
            }
        }

        for (LivingEntity target : getTargetsInCone(player, 36.0, 85.0)) {
            target.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 180, 8, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 160, 3, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 140, 2, false, true));
            // Keeps 15% of horizontal speed and zeroes vertical speed.
            target.m_20256_(target.m_20184_().m_82542_(0.15, 0.0, 0.15));
            target.f_19864_ = true;
        }

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12630_, SoundSource.PLAYERS, 2.3F, 0.5F);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_144206_, SoundSource.PLAYERS, 2.4F, 0.7F);
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static void hitWithFire(ServerPlayer player, LivingEntity target, JutsuData.Jutsu jutsu, int fireSeconds) {
       target.m_20254_(fireSeconds);
       target.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu));
    }

    private static void hitWithWater(ServerPlayer player, LivingEntity target, JutsuData.Jutsu jutsu,
                             double knockback) {
    target.m_20095_();
    target.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu));
    // Knockback is added to the current velocity along the caster's look, not away from the
    // caster's position.
    target.m_20256_(target.m_20184_().m_82549_(player.m_20154_().m_82541_().m_82490_(knockback)));
    }

    private static void tickTsunami(ServerPlayer player) {
        TsunamiState state = PENDING_TSUNAMIS.get(player.m_20148_());
        if (state == null) return;
        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_21224_()) {
            cleanupTsunami(levelOrNull(player), state);
            PENDING_TSUNAMIS.remove(player.m_20148_());
            return;
        }

        int age = (int) (level.m_46467_() - state.startTick);
        // Truncated to int: power 1 gives 16, power 2 gives 19.
        int maxRadius = (int) (13.0F + state.power * 3.0F);
        // Grows by up to three rings per tick, and only while age is at most 18. With power 2,
        // rings 2..19 take six ticks.
        if (state.nextRadius <= maxRadius && age <= 18) {
            for (int i = 0; i < 3 && state.nextRadius <= maxRadius; i++) {
                placeTsunamiRing(level, state, player, state.nextRadius);
                state.nextRadius++;
            }
            level.m_5594_(null, BlockPos.m_274446_(state.center), SoundEvents.f_12278_, SoundSource.PLAYERS, 0.9F, 0.55F + age * 0.01F);
        }

        // The pushed area follows the wave front, one block past the next ring, but never beyond
        // maxRadius.
        controlTsunamiTargets(level, player, state, Math.min(maxRadius, state.nextRadius + 1));

        // After 170 ticks every recorded block is restored and the state is dropped.
        if (age > 170) {
            cleanupTsunami(level, state);
            PENDING_TSUNAMIS.remove(player.m_20148_());
        }
    }

    /**
     * Returns null for a non-ServerLevel. cleanupTsunami then restores nothing.
     */
    private static ServerLevel levelOrNull(ServerPlayer player) {
        return player.m_9236_() instanceof ServerLevel level ? level : null;
    }

    private static void placeTsunamiRing(ServerLevel level, TsunamiState state, ServerPlayer player, int radius) {
        BlockPos center = BlockPos.m_274446_(state.center);
        // Rings under radius 6 are three blocks tall; larger rings are two.
        int height = radius < 6 ? 3 : 2;
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                double distance = Math.sqrt(x * x + z * z);
                // Keeps a band 2.4 wide, so consecutive rings overlap. At radius 5, cells at
                // distance 2.6 to 5.0 are kept.
                if (distance > radius || distance < radius - 2.4) continue;
                BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        center.m_7918_(x, 0, z));
                for (int y = 0; y < height; y++) {
                    BlockPos pos = surface.m_6630_(y);
                    BlockState current = level.m_8055_(pos);
                    // Positions already holding the placed block are skipped. Overlapping rings
                    // would otherwise record placed water as a "previous" state, and cleanup would
                    // then put it back.
                    if (current.m_60713_(Blocks.f_49990_) || current.m_60800_(level, pos) < 0.0F || level.m_7702_(pos) != null) {
                        continue;
                    }
                    if (current.m_60795_() || current.m_247087_() || current.m_60713_(Blocks.f_50034_) || current.m_60713_(Blocks.f_50359_) || current.m_60713_(Blocks.f_50125_)) {
                        state.placedBlocks.add(new PlacedBlockState(pos.m_7949_(), current));
                        level.m_7731_(pos, Blocks.f_49990_.m_49966_(), 3);
                    }
                }
            }
        }

        Vec3 ring = state.center.m_82520_(0.0, 1.0, 0.0);
        level.m_8767_(ParticleTypes.f_123769_, ring.f_82479_, ring.f_82480_, ring.f_82481_, 160, radius, 1.2, radius, 0.55);
        level.m_8767_(ParticleTypes.f_123772_, ring.f_82479_, ring.f_82480_, ring.f_82481_, 60, radius * 0.8, 0.7, radius * 0.8, 0.12);
    }

    private static void controlTsunamiTargets(ServerLevel level, ServerPlayer player, TsunamiState state, int radius) {
        AABB box = new AABB(state.center.f_82479_ - radius, state.center.f_82480_ - 4.0, state.center.f_82481_ - radius,
                state.center.f_82479_ + radius, state.center.f_82480_ + 6.0, state.center.f_82481_ + radius);
        for (LivingEntity target : level.m_45976_(LivingEntity.class, box)) {
            if (target == player) continue;
            Vec3 push = target.m_20182_().m_82546_(state.center);
            // A target standing on the centre is pushed along the player's look. If that is
            // vertical too, it is pushed along +Z, so m_82541_ below never sees a zero vector.
            if (push.m_82556_() < 0.01) push = player.m_20154_();
            push = new Vec3(push.f_82479_, 0.0, push.f_82481_);
            if (push.m_82556_() < 0.01) push = new Vec3(0.0, 0.0, 1.0);
            // The 18-tick damage rhythm uses each target's own f_19797_ value, so targets are not
            // hit in step with each other.
            if (target.f_19797_ % 18 == 0) {
                target.m_6469_(level.m_269111_().m_269104_(player, player), state.damage);
            }
            target.m_20095_();
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 45, 3, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 45, 1, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 80, 0, false, false));
            // Keeps 45% of the current velocity, adds 0.36 outward horizontally and adds 0.08
            // upward.
            target.m_20256_(target.m_20184_().m_82490_(0.45).m_82549_(push.m_82541_().m_82490_(0.36)).m_82520_(0.0, 0.08, 0.0));
            target.f_19864_ = true;
            target.f_19812_ = true;
        }
    }

    private static void cleanupTsunami(ServerLevel level, TsunamiState state) {
        if (level == null) return;
        // Walks the list newest first, so if one position was recorded twice, its oldest recorded
        // state is written last and wins.
        for (int i = state.placedBlocks.size() - 1; i >= 0; i--) {
            PlacedBlockState placed = state.placedBlocks.get(i);
            BlockState current = level.m_8055_(placed.pos());
            // Restores only positions that still hold the placed block or pass the m_60795_ check.
            // Anything else that has since taken the spot is left alone.
            if (current.m_60713_(Blocks.f_49990_) || current.m_60795_()) {
                level.m_7731_(placed.pos(), placed.previousState(), 3);
            }
        }
    }

    private static void tickWaterShark(ServerPlayer player) {
        WaterSharkState state = PENDING_WATER_SHARKS.get(player.m_20148_());
        if (state == null) return;
        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_21224_()) {
            PENDING_WATER_SHARKS.remove(player.m_20148_());
            return;
        }

        Entity entity = null;
        // Only a box inflated by 80 around the player is searched. A target outside it ends the
        // shark as if it were gone.
        for (Entity candidate : level.m_6249_(player, player.m_20191_().m_82400_(80.0), e -> e.m_20148_().equals(state.targetId))) {
            entity = candidate;
            break;
        }

        if (!(entity instanceof LivingEntity target) || !target.m_6084_()) {
            PENDING_WATER_SHARKS.remove(player.m_20148_());
            return;
        }

        int age = (int) (level.m_46467_() - state.startTick);
        // Phases: ages 0-23 rise in place, ages 24-42 travel, and impact at latest when progress
        // reaches 1.
        if (age < 24) {
            spawnWaterSharkRise(level, state, target, age);
            return;
        }

        // Travel lasts 18 ticks. At age 33, progress is 0.5.
        double progress = Math.min(1.0, (age - 24) / 18.0);
        Vec3 targetPos = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.55, 0.0);
        // Launch height is 2.4 + 0.35 * power. The rise phase caps at 2.5 + 0.35 * power, so the
        // shark drops 0.1 when travel starts.
        Vec3 start = state.spawn.m_82520_(0.0, 2.4 + state.power * 0.35, 0.0);
        Vec3 direction = targetPos.m_82546_(start);
        if (direction.m_82556_() < 0.01) direction = player.m_20154_();
        direction = direction.m_82541_();

        // Interpolates toward the target's current position each tick, so a moving target is
        // followed rather than its cast-time spot.
        Vec3 sharkPos = start.m_82549_(targetPos.m_82546_(start).m_82490_(progress));
        spawnWaterSharkBody(level, sharkPos, direction, state.power, age);

        // The flag is set before the explosion and the state is removed right after, so one shark
        // explodes once.
        if (!state.impacted && (progress >= 1.0 || sharkPos.m_82554_(targetPos) < 1.8)) {
            state.impacted = true;
            explodeWaterShark(level, player, target, sharkPos, state);
            PENDING_WATER_SHARKS.remove(player.m_20148_());
            return;
        }

        if (age > 55) {
            PENDING_WATER_SHARKS.remove(player.m_20148_());
        }
    }

    private static void spawnWaterSharkRise(ServerLevel level, WaterSharkState state, LivingEntity target, int age) {
        // Climbs 0.12 per tick up to 2.5 + 0.35 * power. With power 1 the cap of 2.85 is reached
        // near age 24.
        double rise = Math.min(2.5 + state.power * 0.35, age * 0.12);
        Vec3 pos = state.spawn.m_82520_(0.0, rise, 0.0);
        Vec3 direction = target.m_20182_().m_82546_(pos);
        if (direction.m_82556_() < 0.01) direction = new Vec3(0.0, 0.0, 1.0);
        spawnWaterSharkBody(level, pos, direction.m_82541_(), state.power, age);
        level.m_8767_(ParticleTypes.f_123769_, state.spawn.f_82479_, state.spawn.f_82480_, state.spawn.f_82481_, 42, 1.2, 0.25, 1.2, 0.28);
        level.m_8767_(ParticleTypes.f_123795_, state.spawn.f_82479_, state.spawn.f_82480_ + 0.25, state.spawn.f_82481_, 20, 0.9, 0.25, 0.9, 0.12);
    }

    private static void spawnWaterSharkBody(ServerLevel level, Vec3 center, Vec3 direction, float power, int age) {
        Vec3 right = horizontalRight(direction);
        Vec3 up = right.m_82537_(direction).m_82541_();
        double scale = 1.0 + power * 0.22;

        Vec3 head = center.m_82549_(direction.m_82490_(1.35 * scale));
        level.m_8767_(ParticleTypes.f_123769_, head.f_82479_, head.f_82480_, head.f_82481_, 34, 0.42 * scale, 0.26 * scale, 0.42 * scale, 0.32);
        level.m_8767_(ParticleTypes.f_123772_, head.f_82479_, head.f_82480_, head.f_82481_, 12, 0.28 * scale, 0.16 * scale, 0.28 * scale, 0.08);
        for (int i = 0; i < 18; i++) {
            // Eighteen samples spread evenly from head (0) to tail (1).
            double body = i / 17.0;
            // Widest mid-body and zero at both ends.
            double width = Math.sin(body * Math.PI) * 0.95 * scale;
            Vec3 base = center.m_82546_(direction.m_82490_(body * 3.2 * scale));
            Vec3 wobble = right.m_82490_(Math.sin(age * 0.45 + i * 0.7) * 0.12 * scale);
            level.m_8767_(ParticleTypes.f_123769_, base.m_82549_(wobble).f_82479_, base.m_82549_(wobble).f_82480_, base.m_82549_(wobble).f_82481_,
                    8, width, 0.22 * scale, width, 0.18);
            if (i % 3 == 0) {
                Vec3 fin = base.m_82549_(up.m_82490_(0.75 * scale)).m_82549_(wobble);
                level.m_8767_(ParticleTypes.f_123795_, fin.f_82479_, fin.f_82480_, fin.f_82481_, 5, 0.22 * scale, 0.12 * scale, 0.22 * scale, 0.08);
            }
        }

        Vec3 tail = center.m_82546_(direction.m_82490_(3.4 * scale));
        level.m_8767_(ParticleTypes.f_123769_, tail.f_82479_, tail.f_82480_, tail.f_82481_, 22, 0.7 * scale, 0.18 * scale, 0.7 * scale, 0.26);
        level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_, 8, 0.55 * scale, 0.18 * scale, 0.55 * scale, 0.04);
    }

    private static void explodeWaterShark(ServerLevel level, ServerPlayer player, LivingEntity target, Vec3 pos, WaterSharkState state) {
        level.m_8767_(ParticleTypes.f_123769_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 620, 3.5, 1.6, 3.5, 0.42);
        level.m_8767_(ParticleTypes.f_123772_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 180, 2.2, 1.0, 2.2, 0.16);
        level.m_8767_(ParticleTypes.f_123813_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 3, 0.3, 0.2, 0.3, 0.0);
        level.m_5594_(null, BlockPos.m_274446_(pos), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.3F, 1.15F);

        for (LivingEntity victim : level.m_45976_(LivingEntity.class, new AABB(pos.f_82479_ - 4.5, pos.f_82480_ - 3.0, pos.f_82481_ - 4.5,
                pos.f_82479_ + 4.5, pos.f_82480_ + 3.0, pos.f_82481_ + 4.5))) {
            if (victim == player) continue;
            double distance = Math.max(0.1, victim.m_20182_().m_82554_(pos));
            // The locked target takes full damage. Others scale by 1 - d/5 with a floor of 0.35: d
            // = 2 gives 0.6, and d >= 3.25 gives 0.35.
            float damage = victim == target ? state.damage : state.damage * (float) Math.max(0.35, 1.0 - distance / 5.0);
            victim.m_6469_(level.m_269111_().m_269104_(player, player), damage);
            Vec3 push = victim.m_20182_().m_82546_(pos);
            if (push.m_82556_() < 0.01) push = player.m_20154_();
            // Replaces velocity rather than adding to it: outward 1.15 + 0.12 * power, plus 0.75
            // upward.
            victim.m_20256_(push.m_82541_().m_82490_(1.15 + state.power * 0.12).m_82520_(0.0, 0.75, 0.0));
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 130, 3, false, true));
            victim.f_19864_ = true;
            victim.f_19812_ = true;
        }
    }

    private static void tickWaterSeveringWave(ServerPlayer player) {
        WaterSeveringWaveState state = PENDING_WATER_SEVERING_WAVES.get(player.m_20148_());
        if (state == null) return;
        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_21224_()) {
            PENDING_WATER_SEVERING_WAVES.remove(player.m_20148_());
            return;
        }

        int age = (int) (level.m_46467_() - state.startTick());
        // The stream runs through age startupTicks + sprayTicks inclusive, then the state is
        // dropped.
        if (age > state.startupTicks() + state.sprayTicks()) {
            PENDING_WATER_SEVERING_WAVES.remove(player.m_20148_());
            return;
        }

        Vec3 look = player.m_20154_().m_82541_();
        Vec3 mouth = getMouthPosition(player, look);
        // Power 1 gives 1.15. Powers below about 0.58 are held at 0.75.
        double scale = Math.max(0.75, 0.2 + state.power() * 0.95);

        if (age < state.startupTicks()) {
            spawnWaterSeveringWaveStartup(level, mouth, look, state.power(), age);
            return;
        }

        // Power 1 gives range 43.8 and radius about 0.84.
        double range = 30.0 + scale * 12.0;
        double radius = 0.45 + scale * 0.34;
        spawnWaterSeveringWaveStream(level, mouth, look, range, radius, state.power(), age);

        // Uses total age, not age within the spray, so the first hit lands on the first multiple
        // of 5 at or after startupTicks.
        if (age % 5 == 0) {
            damageWaterSeveringWaveTargets(player, state, mouth, look, range, radius);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12278_, SoundSource.PLAYERS, 0.75F, 1.6F);
        }

        // Block breaking runs every other tick, and only when the state allows it.
        if (state.breaksBlocks() && age % 2 == 0) {
            breakWaterSeveringWaveBlocks(level, player, mouth, look, range, radius, state.power());
        }
    }

    private static Vec3 getMouthPosition(ServerPlayer player, Vec3 look) {
        // Offset 0.18 below the eyes and 0.45 forward along the look.
        return player.m_146892_()
                .m_82520_(0.0, -0.18, 0.0)
                .m_82549_(look.m_82490_(0.45));
    }

    private static LivingEntity getAimedLivingTarget(ServerPlayer player, double range, double inflate) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 end = start.m_82549_(look.m_82490_(range));

        // Searches the player's box swept the full range along the look and inflated by the given
        // amount. The player and non-living entities are excluded.
        EntityHitResult hit = ProjectileUtil.m_37304_(player.m_9236_(), player, start, end,
                player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(inflate),
                entity -> entity instanceof LivingEntity && entity.m_6084_() && entity != player);

        return hit != null && hit.m_82443_() instanceof LivingEntity living ? living : null;
    }

    /**
     * Returns the water position nearest the centre, or null if none is found. A tie keeps the
     * first found, which is the lowest y. Cost is (2h+1)^2 * (2v+1) fluid lookups.
     */
    private static BlockPos findNearbyWater(ServerLevel level, BlockPos center, int horizontalRadius, int verticalRadius) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int y = -verticalRadius; y <= verticalRadius; y++) {
            for (int x = -horizontalRadius; x <= horizontalRadius; x++) {
                for (int z = -horizontalRadius; z <= horizontalRadius; z++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    if (level.m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
                        double distance = pos.m_123331_(center);
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            best = pos.m_7949_();
                        }
                    }
                }
            }
        }
        return best;
    }

    private static void spawnWaterSeveringWaveStartup(ServerLevel level, Vec3 mouth, Vec3 look, float power, int age) {
        // Startup spray grows 0.012 per tick on top of the power-based size.
        double radius = 0.25 + power * 0.22 + age * 0.012;
        level.m_8767_(ParticleTypes.f_123769_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                (int) (18.0F + power * 14.0F), radius, radius * 0.55, radius, 0.08);
        level.m_8767_(ParticleTypes.f_123772_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                (int) (8.0F + power * 6.0F), radius * 0.8, radius * 0.4, radius * 0.8, 0.03);
        // The front puff moves 0.04 further ahead each tick from 0.7.
        Vec3 front = mouth.m_82549_(look.m_82490_(0.7 + age * 0.04));
        level.m_8767_(ParticleTypes.f_123796_, front.f_82479_, front.f_82480_, front.f_82481_,
                5, radius * 0.45, radius * 0.22, radius * 0.45, 0.02);
    }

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

    private static void spawnWaterPrisonBubble(ServerLevel level, Vec3 center, double width, double height, int age) {
        double radius = Math.max(1.1, width);
        for (int i = 0; i < 36; i++) {
            double theta = Math.PI * 2.0 * i / 36.0 + age * 0.08;
            double yWave = Math.sin(theta * 2.0 + age * 0.12);
            double y = center.f_82480_ + yWave * height * 0.34;
            double ringRadius = radius * Math.sqrt(Math.max(0.08, 1.0 - yWave * yWave * 0.55));
            double x = center.f_82479_ + Math.cos(theta) * ringRadius;
            double z = center.f_82481_ + Math.sin(theta) * ringRadius;
            level.m_8767_(ParticleTypes.f_123769_, x, y, z, 1, 0.03, 0.03, 0.03, 0.02);
            if (i % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123795_, x, y, z, 1, 0.02, 0.02, 0.02, 0.01);
            }
        }
        level.m_8767_(ParticleTypes.f_123772_, center.f_82479_, center.f_82480_, center.f_82481_, 8, radius * 0.45, height * 0.28, radius * 0.45, 0.02);
    }

    /**
     * Builds a hollow ellipsoid shell around the center and returns every position it took, with
     * the state it held before, so the shell can be undone later. Only positions that are air or
     * already hold the prison block are taken. Any other block stays and leaves a gap in the
     * shell.
     */
    private static List<PlacedBlockState> placeWaterPrisonSphere(ServerLevel level, Vec3 center, double width, double height) {
        List<PlacedBlockState> placed = new ArrayList<>();
        // Both radii are at least 2. For example, width 1.5 and height 3 give a horizontal radius
        // of ceil(1.5) = 2 and a vertical radius of ceil(1.65) = 2.
        int horizontalRadius = Math.max(2, (int) Math.ceil(width));
        int verticalRadius = Math.max(2, (int) Math.ceil(height * 0.55));
        BlockPos base = BlockPos.m_274446_(center);
        for (int x = -horizontalRadius; x <= horizontalRadius; x++) {
            for (int y = -verticalRadius; y <= verticalRadius; y++) {
                for (int z = -horizontalRadius; z <= horizontalRadius; z++) {
                    double normalized = (double) (x * x) / (horizontalRadius * horizontalRadius)
                            + (double) (y * y) / (verticalRadius * verticalRadius)
                            + (double) (z * z) / (horizontalRadius * horizontalRadius);
                    // Keeping only normalized values from 0.42 to 1.0 makes a shell rather than a
                    // solid ball. The inner part, where the target sits, is never changed.
                    if (normalized > 1.0 || normalized < 0.42) {
                        continue;
                    }
                    BlockPos pos = base.m_7918_(x, y, z);
                    BlockState previous = level.m_8055_(pos);
                    if (previous.m_60795_() || previous.m_60713_(ExampleMod.WATER_PRISON.get())) {
                        placed.add(new PlacedBlockState(pos, previous));
                        level.m_7731_(pos, ExampleMod.WATER_PRISON.get().m_49966_(), 2);
                    }
                }
            }
        }
        return placed;
    }

    /**
     * Collects the air positions in an 11x11x11 cube around the center, 1331 checks in all,
     * leaving out the shell itself. It needs the placed list, so it has to run after
     * placeWaterPrisonSphere. On release, any prison block found at these positions is cleared.
     */
    private static List<BlockPos> getWaterPrisonCleanupAir(ServerLevel level, Vec3 center, List<PlacedBlockState> placedBlocks) {
        Set<BlockPos> shellPositions = new HashSet<>();
        for (PlacedBlockState placed : placedBlocks) {
            shellPositions.add(placed.pos);
        }
        List<BlockPos> cleanup = new ArrayList<>();
        BlockPos base = BlockPos.m_274446_(center);
        int radius = 5;
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos pos = base.m_7918_(x, y, z);
                    if (!shellPositions.contains(pos) && level.m_8055_(pos).m_60795_()) {
                        cleanup.add(pos);
                    }
                }
            }
        }
        return cleanup;
    }

    /**
     * Each call refills shell positions that have become air. A position that another block has
     * taken over is left alone, and it still counts as placed.
     */
    private static void maintainWaterPrisonBlocks(ServerLevel level, WaterPrisonState state) {
        for (PlacedBlockState placed : state.placedBlocks) {
            BlockState current = level.m_8055_(placed.pos);
            if (current.m_60795_() || current.m_60713_(ExampleMod.WATER_PRISON.get())) {
                level.m_7731_(placed.pos, ExampleMod.WATER_PRISON.get().m_49966_(), 2);
            }
        }
    }

    /**
     * The order matters. The shell is restored first, then stray prison blocks in the cleanup zone
     * are cleared, and only then are the effects spawned.
     */
    private static void releaseWaterPrison(ServerLevel level, WaterPrisonState state) {
        restoreWaterPrisonBlocks(level, state);
        cleanupLeakedWater(level, state);
        spawnWaterPrisonRelease(level, state.center);
    }

    private static void restoreWaterPrisonBlocks(ServerLevel level, WaterPrisonState state) {
        for (PlacedBlockState placed : state.placedBlocks) {
            BlockState current = level.m_8055_(placed.pos);
            // A position is restored only while it still holds the prison block, so whatever
            // replaced it in the meantime is not overwritten.
            if (current.m_60713_(ExampleMod.WATER_PRISON.get())) {
                level.m_7731_(placed.pos, placed.previousState, 2);
            }
        }
    }

    private static void cleanupLeakedWater(ServerLevel level, WaterPrisonState state) {
        for (BlockPos pos : state.cleanupAirPositions) {
            if (level.m_8055_(pos).m_60713_(ExampleMod.WATER_PRISON.get())) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
            }
        }
    }

    private static void spawnWaterPrisonRelease(ServerLevel level, Vec3 center) {
        level.m_8767_(ParticleTypes.f_123769_, center.f_82479_, center.f_82480_, center.f_82481_, 90, 1.3, 0.9, 1.3, 0.12);
        level.m_8767_(ParticleTypes.f_123772_, center.f_82479_, center.f_82480_, center.f_82481_, 45, 1.0, 0.7, 1.0, 0.06);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_12278_, SoundSource.PLAYERS, 1.0F, 1.5F);
    }

    /**
     * The direction is normalized once here, so the animate methods can scale it by a distance in
     * blocks. Each player keeps a queue, and several animations can run at the same time.
     */
    private static void addWindAnimation(ServerPlayer player, String type, Vec3 start, Vec3 direction, int durationTicks) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        PENDING_WIND_ANIMATIONS.computeIfAbsent(player.m_20148_(), ignored -> new ArrayList<>())
                .add(new WindAnimationState(type, start, direction.m_82541_(), level.m_46467_(), durationTicks));
    }

    private static void tickWindAnimations(ServerPlayer player) {
        List<WindAnimationState> states = PENDING_WIND_ANIMATIONS.get(player.m_20148_());
        if (states == null || states.isEmpty()) {
            return;
        }
        // If the player's level is not a ServerLevel, or m_21224_ reports true, the whole queue is
        // dropped rather than left to expire.
        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_21224_()) {
            PENDING_WIND_ANIMATIONS.remove(player.m_20148_());
            return;
        }
        long gameTime = level.m_46467_();
        Iterator<WindAnimationState> iterator = states.iterator();
        while (iterator.hasNext()) {
            WindAnimationState state = iterator.next();
            int age = (int) (gameTime - state.startTick);
            // An entry is dropped only once age exceeds durationTicks, so it draws for ages 0
            // through durationTicks, which is durationTicks + 1 ticks. An unknown type draws
            // nothing but stays until it expires.
            if (age > state.durationTicks) {
                iterator.remove();
                continue;
            }
            switch (state.type) {
                case "cutter" -> animateWindCutter(level, state, age);
                case "breakthrough" -> animateGreatBreakthrough(level, state, age);
                case "vacuum" -> animateVacuumSphereBarrage(level, state, age);
                case "rasenshuriken_charge" -> animateRasenshurikenCharge(level, player, age);
            }
        }
        // Empty queues are removed so the map does not keep an entry for every player who ever
        // cast.
        if (states.isEmpty()) {
            PENDING_WIND_ANIMATIONS.remove(player.m_20148_());
        }
    }

    private static void animateWindCutter(ServerLevel level, WindAnimationState state, int age) {
        Vec3 direction = state.direction;
        Vec3 right = horizontalRight(direction);
        Vec3 up = right.m_82537_(direction).m_82541_();
        // The front moves 2.1 blocks per tick from 3.0. At age 10 it is at 24, and the five slices
        // sit 0.7 apart, from 22.6 to 25.4. Slices closer than 1 or farther than 36 are skipped.
        double front = 3.0 + age * 2.1;
        for (int slice = -2; slice <= 2; slice++) {
            double distance = front + slice * 0.7;
            if (distance < 1.0 || distance > 18.0 * 2.0) {
                continue;
            }
            Vec3 center = state.start.m_82549_(direction.m_82490_(distance));
            // The half-width grows with distance. At 20 blocks it is 0.5 + 0.7 = 1.2, sampled at
            // 11 points across.
            double width = 0.5 + distance * 0.035;
            for (int point = -5; point <= 5; point++) {
                double offset = point / 5.0;
                Vec3 pos = center
                        .m_82549_(right.m_82490_(offset * width))
                        .m_82549_(up.m_82490_(Math.sin((age + point) * 0.55) * 0.18));
                level.m_8767_(ParticleTypes.f_123766_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.01, 0.01, 0.01, 0.0);
                level.m_8767_(ParticleTypes.f_123796_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 2, 0.04, 0.025, 0.04, 0.015);
            }
        }
    }

    private static void animateGreatBreakthrough(ServerLevel level, WindAnimationState state, int age) {
        Vec3 direction = state.direction;
        Vec3 right = horizontalRight(direction);
        Vec3 up = right.m_82537_(direction).m_82541_();
        // The window both moves and widens. At age 0 it runs from 2.0 to 8.0, which gives rings at
        // 2.0, 3.2, 4.4, 5.6 and 6.8. At age 20 it runs from 19 to 33, and steps past 32 are
        // skipped.
        for (double distance = 2.0 + age * 0.85; distance < 8.0 + age * 1.25; distance += 1.2) {
            if (distance > 32.0) {
                continue;
            }
            Vec3 center = state.start.m_82549_(direction.m_82490_(distance));
            double radius = 0.7 + distance * 0.08;
            for (int spiral = 0; spiral < 12; spiral++) {
                double angle = age * 0.65 + distance * 0.45 + spiral * (Math.PI / 6.0);
                Vec3 pos = center
                        .m_82549_(right.m_82490_(Math.cos(angle) * radius))
                        .m_82549_(up.m_82490_(Math.sin(angle) * radius));
                level.m_8767_(ParticleTypes.f_123796_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 3, 0.08, 0.08, 0.08, 0.04);
                if (spiral % 3 == 0) {
                    level.m_8767_(ParticleTypes.f_123759_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.03, 0.03, 0.03, 0.01);
                }
            }
        }
    }

    private static void animateVacuumSphereBarrage(ServerLevel level, WindAnimationState state, int age) {
        Vec3 look = state.direction;
        for (int bullet = -3; bullet <= 3; bullet++) {
            Vec3 direction = rotateY(look, bullet * 6.0).m_82541_();
            Vec3 right = horizontalRight(direction);
            Vec3 up = right.m_82537_(direction).m_82541_();
            // Outer bullets trail 0.45 blocks per step away from the center, so the volley forms a
            // shallow V. Each bullet disappears once it passes 40 blocks.
            double distance = 3.0 + age * 1.8 + Math.abs(bullet) * 0.45;
            if (distance > 40.0) {
                continue;
            }
            Vec3 center = state.start.m_82549_(direction.m_82490_(distance));
            double radius = 0.18 + age * 0.01;
            level.m_8767_(ParticleTypes.f_123797_, center.f_82479_, center.f_82480_, center.f_82481_, 7, radius, radius, radius, 0.18);
            level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_, 4, radius * 0.75, radius * 0.75, radius * 0.75, 0.025);
            for (int ring = 0; ring < 8; ring++) {
                double angle = age * 0.9 + ring * (Math.PI / 4.0);
                Vec3 pos = center
                        .m_82549_(right.m_82490_(Math.cos(angle) * (0.35 + radius)))
                        .m_82549_(up.m_82490_(Math.sin(angle) * (0.35 + radius)));
                level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.015, 0.015, 0.015, 0.0);
            }
        }
    }

    private static void animateRasenshurikenCharge(ServerLevel level, ServerPlayer player, int age) {
        // This uses the player's current look, not the stored direction, so the charge follows the
        // player as they turn.
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 center = player.m_146892_().m_82549_(look.m_82490_(0.9));
        Vec3 right = horizontalRight(look);
        Vec3 up = right.m_82537_(look).m_82541_();
        // The radius stops growing at age 18, where it reaches 0.45 + 18 * 0.035 = 1.08.
        double radius = 0.45 + Math.min(age, 18) * 0.035;
        level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_, 10, 0.18, 0.18, 0.18, 0.045);
        level.m_8767_(ParticleTypes.f_123797_, center.f_82479_, center.f_82480_, center.f_82481_, 16, 0.32, 0.32, 0.32, 0.18);
        for (int blade = 0; blade < 4; blade++) {
            double baseAngle = age * 0.9 + blade * (Math.PI / 2.0);
            for (double length = 0.15; length <= radius; length += 0.12) {
                Vec3 pos = center
                        .m_82549_(right.m_82490_(Math.cos(baseAngle) * length))
                        .m_82549_(up.m_82490_(Math.sin(baseAngle) * length));
                level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 2, 0.015, 0.015, 0.015, 0.0);
                level.m_8767_(ParticleTypes.f_123766_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.01, 0.01, 0.01, 0.0);
            }
        }
    }

    private static void spawnShadowLine(ServerPlayer player, Vec3 target) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // Both ends are lifted 0.05 so the line lies just above the ground.
        Vec3 start = player.m_20182_().m_82520_(0.0, 0.05, 0.0);
        Vec3 end = target.m_82520_(0.0, 0.05, 0.0);
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();
        // Below 0.1 blocks nothing is drawn, which also avoids normalizing a near-zero delta.
        if (length < 0.1) {
            return;
        }

        Vec3 dir = delta.m_82541_();
        for (double d = 0; d <= length; d += 0.35) {
            Vec3 p = start.m_82549_(dir.m_82490_(d));
            level.m_8767_(ParticleTypes.f_123765_, p.f_82479_, p.f_82480_, p.f_82481_, 3, 0.08, 0.01, 0.08, 0.0);
            if ((int) (d * 10) % 7 == 0) {
                level.m_8767_(ParticleTypes.f_235898_, p.f_82479_, p.f_82480_ + 0.02, p.f_82481_, 1, 0.04, 0.01, 0.04, 0.0);
            }
        }
    }

    /**
     * The cone widens with power but is capped at 135 degrees. At scale 1.0, a 60 degree angle
     * becomes 51 degrees, so the half-angle is 25.5 and minDot is about 0.90. At scale 3.4, the
     * same angle becomes about 91 degrees.
     */
    private static Iterable<LivingEntity> getTargetsInCone(ServerPlayer player, double range, double angleDegrees) {
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 eye = player.m_146892_();
        double scale = getJutsuSizeScale(player);
        double scaledRange = range * scale;
        double scaledAngle = Math.min(135.0D, angleDegrees * (0.85D + (scale - 1.0D) * 0.28D));
        double minDot = Math.cos(Math.toRadians(scaledAngle * 0.5D));
        // This box is only a rough first filter. The predicate then checks the exact eye-to-eye
        // distance and angle.
        AABB box = player.m_20191_()
                .m_82369_(look.m_82490_(scaledRange))
                .m_82377_(scaledRange * 0.45D, 3.0D + scale, scaledRange * 0.45D);

        return player.m_9236_().m_6443_(LivingEntity.class, box, target -> {
            if (target == player) {
                return false;
            }
            Vec3 offset = target.m_146892_().m_82546_(eye);
            if (offset.m_82556_() > scaledRange * scaledRange) {
                return false;
            }
            return offset.m_82541_().m_82526_(look) >= minDot;
        });
    }

    /**
     * Returns null when no living entity other than the caster is hit along the scaled ray.
     */
    private static LivingEntity getLookTarget(ServerPlayer player, double range, double inflate) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_();
        double scale = getJutsuSizeScale(player);
        double scaledRange = range * scale;
        Vec3 end = start.m_82549_(look.m_82490_(scaledRange));

        EntityHitResult hit = ProjectileUtil.m_37304_(
                player.m_9236_(),
                player,
                start,
                end,
                player.m_20191_().m_82369_(look.m_82490_(scaledRange)).m_82400_(inflate * scale),
                entity -> entity instanceof LivingEntity && entity != player
        );

        if (hit != null && hit.m_82443_() instanceof LivingEntity target) {
            return target;
        }
        return null;
    }

    private static double getJutsuSizeScale(ServerPlayer player) {
        float power = ShinobiPlayerData.getCurrentJutsuPower(player);
        // The scale is 0.25 + 0.95 * power, clamped to the range 0.65 to 3.4. A power of 1 gives
        // 1.2, a power of 0 gives 0.65, and the top is reached at a power of about 3.32.
        return Math.max(0.65D, Math.min(3.4D, 0.25D + power * 0.95D));
    }

    private static Vec3 horizontalRight(Vec3 direction) {
        Vec3 right = direction.m_82537_(new Vec3(0.0, 1.0, 0.0));
        // For a straight up or down direction, the product with the up axis vanishes, so a fixed
        // +X is returned instead of normalizing zero.
        if (right.m_82556_() < 0.0001) {
            return new Vec3(1.0, 0.0, 0.0);
        }
        return right.m_82541_();
    }

    private static void spawnEarthCastRing(ServerLevel level, ServerPlayer player, double radius) {
        Vec3 center = player.m_20182_().m_82520_(0.0, 0.15, 0.0);
        BlockParticleOption stone = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_());
        BlockParticleOption dirt = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152549_.m_49966_());

        for (int ring = 0; ring < 3; ring++) {
            double currentRadius = radius + ring * 0.55;
            for (int i = 0; i < 54; i++) {
                double angle = Math.PI * 2.0 * i / 54.0 + ring * 0.18;
                double x = center.f_82479_ + Math.cos(angle) * currentRadius;
                double z = center.f_82481_ + Math.sin(angle) * currentRadius;
                level.m_8767_(stone, x, center.f_82480_, z, 2, 0.04, 0.08, 0.04, 0.02);
            }
        }
        level.m_8767_(dirt, center.f_82479_, center.f_82480_ + 0.25, center.f_82481_, 90, radius, 0.25, radius, 0.04);
        level.m_8767_(ParticleTypes.f_123777_, center.f_82479_, center.f_82480_ + 0.4, center.f_82481_, 25, radius * 0.5, 0.2, radius * 0.5, 0.01);
    }

    /**
     * The ray ignores fluids and falls back to its end point when it hits no block. The result is
     * then moved down or up to solid ground.
     */
    private static Vec3 getEarthAimPoint(ServerLevel level, ServerPlayer player, double range) {
        Vec3 start = player.m_146892_();
        Vec3 end = start.m_82549_(player.m_20154_().m_82541_().m_82490_(range));
        BlockHitResult hit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        Vec3 raw = hit.m_6662_() == HitResult.Type.BLOCK ? hit.m_82450_() : end;
        return findEarthGround(level, raw, player.m_20186_());
    }

    private static Vec3 findEarthGround(ServerLevel level, Vec3 raw, double fallbackY) {
        int x = Mth.m_14107_(raw.f_82479_);
        int z = Mth.m_14107_(raw.f_82481_);
        // The scan covers both the aim point and the player's height. For example, a raw y of 64
        // and a player y of 70 give a top of 78 and a bottom of 48. Both are kept one block inside
        // the level's height limits.
        int top = Mth.m_14045_(Mth.m_14107_(Math.max(raw.f_82480_ + 8.0, fallbackY + 8.0)), level.m_141937_() + 1, level.m_151558_() - 1);
        int bottom = Mth.m_14045_(Mth.m_14107_(Math.min(raw.f_82480_ - 16.0, fallbackY - 10.0)), level.m_141937_() + 1, level.m_151558_() - 1);

        for (int y = top; y >= bottom; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = level.m_8055_(pos);
            // The first block with a non-empty collision shape counts as ground. The returned y of
            // y + 1.04 sits just above its top face, and x and z are kept exact, not centered on
            // the block.
            if (!state.m_60795_() && !state.m_60812_(level, pos).m_83281_()) {
                return new Vec3(raw.f_82479_, y + 1.04, raw.f_82481_);
            }
        }

        // This is reached only when the scan finds no ground, in which case the heightmap surface
        // is used instead.
        BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.m_274446_(raw));
        return new Vec3(raw.f_82479_, surface.m_123342_() + 0.04, raw.f_82481_);
    }

    private static void spawnStoneSpear(ServerLevel level, Vec3 base, double height) {
        // This version always faces +Z with a factor of 1.0.
        Vec3 forward = new Vec3(0.0, 0.0, 1.0);
        spawnStoneSpear(level, base, height, 1.0, forward, horizontalRight(forward));
    }

    /**
     * Builds one spear entity and its ground debris at base. The right parameter is not read here.
     */
    private static void spawnStoneSpear(ServerLevel level, Vec3 base, double height, double widthScale, Vec3 forward, Vec3 right) {
        BlockParticleOption wall = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152550_.m_49966_());
        BlockParticleOption dark = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50224_.m_49966_());
        BlockParticleOption rubble = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50652_.m_49966_());
        EarthSpearEntity spear = ExampleMod.EARTH_SPEAR.get().m_20615_(level);

        if (spear != null) {
            // atan2 takes the first component before the third, so a forward of (0, _, 1) gives 0
            // degrees and (1, _, 0) gives 90.
            double yaw = Math.toDegrees(Math.atan2(forward.f_82479_, forward.f_82481_));
            int seed = level.f_46441_.m_188502_();

            // Height is scaled by 3.35 and width by 0.55 of height. For example, height 2 and
            // widthScale 1 give 6.7 and 1.1. The base sits 0.03 below the given y.
            spear.setup(
                    base.f_82479_,
                    base.f_82480_ - 0.03D,
                    base.f_82481_,
                    height * 3.35D,
                    widthScale * height * 0.55D,
                    yaw,
                    30,
                    seed
            );

            level.m_7967_(spear);
        }

        int rubbleCount = 9;
        for (int i = 0; i < rubbleCount; i++) {
            // Nine pieces spaced 40 degrees apart. Only the radius is random, from 0.45 up to 0.9
            // times widthScale.
            double angle = (Math.PI * 2.0D * i) / rubbleCount;
            double radius = widthScale * (0.45D + level.f_46441_.m_188500_() * 0.45D);
            double x = base.f_82479_ + Math.cos(angle) * radius;
            double z = base.f_82481_ + Math.sin(angle) * radius;

            level.m_8767_(rubble, x, base.f_82480_ + 0.12D, z, 8, 0.12D, 0.08D, 0.12D, 0.06D);
        }

        level.m_8767_(wall, base.f_82479_, base.f_82480_ + 0.18D, base.f_82481_, 24, widthScale * 0.55D, 0.12D, widthScale * 0.55D, 0.07D);
        level.m_8767_(dark, base.f_82479_, base.f_82480_ + 0.10D, base.f_82481_, 16, widthScale * 0.42D, 0.08D, widthScale * 0.42D, 0.05D);
        level.m_8767_(ParticleTypes.f_123759_, base.f_82479_, base.f_82480_ + 0.40D, base.f_82481_, 22, widthScale * 0.65D, 0.25D, widthScale * 0.65D, 0.02D);
        level.m_8767_(ParticleTypes.f_123777_, base.f_82479_, base.f_82480_ + 0.35D, base.f_82481_, 10, widthScale * 0.50D, 0.12D, widthScale * 0.50D, 0.006D);
    }

    private static void spawnStoneSpearImpactRing(ServerLevel level, Vec3 center, double radius, int mastery) {
        BlockParticleOption dirt = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152549_.m_49966_());

        BlockParticleOption stone = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_());

        Vec3 ground = findEarthGround(level, center, center.f_82480_);

        // Mastery 2 gives 74 points.
        int points = 54 + mastery * 10;
        for (int i = 0; i < points; i++) {
            double angle = Math.PI * 2.0D * i / points;
            // i % 3 cycles the ring through 0.45, 0.67 and 0.89 of radius, so the points form
            // three staggered bands.
            double ring = radius * (0.45D + (i % 3) * 0.22D);
            double x = ground.f_82479_ + Math.cos(angle) * ring;
            double z = ground.f_82481_ + Math.sin(angle) * ring;

            level.m_8767_(stone, x, ground.f_82480_ + 0.08D, z, 2, 0.06D, 0.04D, 0.06D, 0.035D);

            // Only every fourth point gets the extra dirt burst.
            if (i % 4 == 0) {
                level.m_8767_(dirt, x, ground.f_82480_ + 0.12D, z, 4, 0.12D, 0.08D, 0.12D, 0.04D);
            }
        }

        level.m_8767_(
                ParticleTypes.f_123796_,
                ground.f_82479_,
                ground.f_82480_ + 0.22D,
                ground.f_82481_,
                28 + mastery * 8,
                radius * 0.42D,
                0.12D,
                radius * 0.42D,
                0.025D);
    }

    private static void spawnMountainFistGroundBurst(ServerLevel level, Vec3 ground, int mastery, boolean strongImpact) {
        // For example, a strong impact at mastery 3 gives 1.8 + 0.84 = 2.64.
        double radius = (strongImpact ? 1.8D : 1.2D) + mastery * 0.28D;

        BlockParticleOption dirt = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152549_.m_49966_());
        BlockParticleOption pebble = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50652_.m_49966_());
        BlockParticleOption stone = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152550_.m_49966_());

        level.m_8767_(
                dirt,
                ground.f_82479_,
                ground.f_82480_ + 0.06D,
                ground.f_82481_,
                36 + mastery * 8,
                radius,
                0.12D,
                radius,
                0.08D
        );

        level.m_8767_(
                pebble,
                ground.f_82479_,
                ground.f_82480_ + 0.18D,
                ground.f_82481_,
                30 + mastery * 7,
                radius * 0.75D,
                0.18D,
                radius * 0.75D,
                0.10D
        );

        level.m_8767_(
                stone,
                ground.f_82479_,
                ground.f_82480_ + 0.22D,
                ground.f_82481_,
                18 + mastery * 5,
                radius * 0.55D,
                0.18D,
                radius * 0.55D,
                0.085D
        );

        level.m_8767_(
                ParticleTypes.f_123777_,
                ground.f_82479_,
                ground.f_82480_ + 0.35D,
                ground.f_82481_,
                12 + mastery * 3,
                radius * 0.40D,
                0.16D,
                radius * 0.40D,
                0.008D
        );

        if (strongImpact) {
            level.m_8767_(
                    ParticleTypes.f_123813_,
                    ground.f_82479_,
                    ground.f_82480_ + 0.45D,
                    ground.f_82481_,
                    2,
                    0.25D,
                    0.12D,
                    0.25D,
                    0.0D
            );
        }
    }

    private static void damageStoneSpearTargets(ServerLevel level, ServerPlayer player, Vec3 spearBase, double height, float damage, Set<UUID> damagedTargets) {
        // Never below 1.25. Height 2 gives 1.64.
        double radius = Math.max(1.25D, height * 0.82D);
        // The top reaches height * 3.45, a little above the 3.35 scale used for the spear.
        AABB box = new AABB(
                spearBase.f_82479_ - radius,
                spearBase.f_82480_ - 0.35D,
                spearBase.f_82481_ - radius,
                spearBase.f_82479_ + radius,
                spearBase.f_82480_ + height * 3.45D,
                spearBase.f_82481_ + radius);

        List<LivingEntity> targets = level.m_45976_(LivingEntity.class, box);
        for (LivingEntity target : targets) {
            // The player is skipped before add(), so the player's UUID never enters the set. add()
            // returns false for a UUID already present, so a target is hit at most once for as
            // long as the caller reuses the same set.
            if (target == player || !damagedTargets.add(target.m_20148_())) {
                continue;
            }

            target.m_6469_(player.m_269291_().m_269104_(player, player), damage);
            target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19597_, 45, 1, false, true));

            Vec3 launch = target.m_20182_().m_82546_(spearBase);
            // A target standing on the spear base has a near-zero offset. Normalizing that gives
            // no usable direction, so the player's vector is used instead.
            if (launch.m_82556_() < 0.0001D) {
                launch = player.m_20154_();
            }

            target.m_20256_(target.m_20184_().m_82549_(launch.m_82541_().m_82490_(0.18D)).m_82520_(0.0D, 0.75D, 0.0D));
            target.f_19864_ = true;
        }
    }

    /**
     * Returns how many blocks were set. Positions already in trackedWallBlocks are never set
     * again, so repeated calls with a growing maxGrowHeight only add new blocks.
     */
    private static int buildEarthRampartWall(
            ServerLevel level,
            ServerPlayer player,
            Vec3 center,
            Vec3 forward,
            Vec3 right,
            int halfWidth,
            int height,
            int thickness,
            int mastery,
            int maxGrowHeight,
            Set<BlockPos> trackedWallBlocks,
            boolean damageEntities) {

        int placed = 0;

        for (int side = -halfWidth; side <= halfWidth; side++) {
            // Math.max(1, ...) avoids dividing by zero when halfWidth is 0.
            double sideRatio = Math.abs(side) / (double) Math.max(1, halfWidth);
            // floorMod keeps the result in 0..3 for negative sides, so the variation is always
            // -1..2.
            int bruteVariation = Math.floorMod(side * 19 + mastery * 7, 4) - 1;

            // Outer columns are lowered. With halfWidth 5, side 5 (ratio 1.0) loses 2 and side 4
            // (ratio 0.8) loses 1. The centre gains 2 from mastery 3. The floor is 3.
            int columnHeight = Math.max(
                    3,
                    height + bruteVariation
                            - (sideRatio > 0.82D ? 2 : sideRatio > 0.64D ? 1 : 0)
                            + (side == 0 && mastery >= 3 ? 2 : 0)
            );

            // Only the placed height is capped. The full columnHeight still sets the flying column
            // height below.
            int growColumnHeight = Math.min(columnHeight, maxGrowHeight);

            for (int depth = 0; depth < thickness; depth++) {
                // Layers are centred on center. Thickness 3 gives forward offsets of -0.9, 0 and
                // 0.9.
                Vec3 sideCenter = center
                        .m_82549_(right.m_82490_(side))
                        .m_82549_(forward.m_82490_((depth - (thickness - 1) * 0.5D) * 0.90D));

                Vec3 ground = findEarthGround(level, sideCenter, center.f_82480_);
                BlockPos base = BlockPos.m_274446_(ground).m_7495_();

                for (int y = 0; y < growColumnHeight; y++) {

                    // Above 0.68 of the nominal height (not columnHeight), about one in nine
                    // positions is skipped to leave gaps.
                    if (y > height * 0.68D
                            && Math.floorMod(side * 37 + y * 11 + depth * 5 + mastery, 9) == 0) {
                        continue;
                    }

                    BlockPos pos = base.m_6630_(y + 1);

                    // The position is recorded before the placement check. A spot refused once
                    // stays skipped on later calls that share the set.
                    if (!trackedWallBlocks.add(pos)) {
                        continue;
                    }

                    if (!canPlaceEarthRampartBlock(level, pos)) {
                        continue;
                    }

                    BlockState state = getRampartBlockState(level, mastery, side, y, depth);
                    level.m_7731_(pos, state, 3);
                    placed++;
                }

                // Only the last layer grows these columns, and only on even sides. Negative even
                // sides also give 0 here.
                if (depth == thickness - 1 && side % 2 == 0) {
                    Vec3 flying = sideCenter.m_82549_(forward.m_82490_(0.65D + mastery * 0.08D));
                    Vec3 flyingGround = findEarthGround(level, flying, center.f_82480_);
                    BlockPos flyingBase = BlockPos.m_274446_(flyingGround).m_7495_();

                    // At least 2, and 2 or 3 lower than the wall column.
                    int flyingHeight = Math.max(2, columnHeight - 2 - Math.floorMod(side + mastery, 2));
                    int growFlyingHeight = Math.min(flyingHeight, maxGrowHeight);

                    for (int y = 0; y < growFlyingHeight; y++) {
                        BlockPos pos = flyingBase.m_6630_(y + 1);

                        if (!trackedWallBlocks.add(pos)) {
                            continue;
                        }

                        if (!canPlaceEarthRampartBlock(level, pos)) {
                            continue;
                        }

                        // depth + 2 shifts the block pattern so these columns differ from the
                        // wall.
                        BlockState state = getRampartBlockState(level, mastery, side, y, depth + 2);
                        level.m_7731_(pos, state, 3);
                        placed++;
                    }
                }
            }
        }

        // At least 2, so when halfWidth is below 4 the steps can be as wide as the wall or wider.
        int dirtStepWidth = Math.max(2, halfWidth - 2);
        for (int depth = 1; depth <= 3; depth++) {
            // With height 8, the three steps are 5, 3 and 1 high.
            int stepHeight = Math.max(1, height - 1 - depth * 2);

            for (int side = -dirtStepWidth; side <= dirtStepWidth; side++) {
                // halfWidth / 2 is integer division. Sides beyond it are one block lower, but
                // never below 1.
                int localStepHeight = Math.max(1, stepHeight - (Math.abs(side) > halfWidth / 2 ? 1 : 0));
                int growStepHeight = Math.min(localStepHeight, maxGrowHeight);

                // Steps are placed behind the wall, at offsets 0.97, 1.59 and 2.21.
                Vec3 sideCenter = center
                        .m_82549_(right.m_82490_(side))
                        .m_82546_(forward.m_82490_(0.35D + depth * 0.62D));

                Vec3 ground = findEarthGround(level, sideCenter, center.f_82480_);
                BlockPos base = BlockPos.m_274446_(ground).m_7495_();

                for (int y = 0; y < growStepHeight; y++) {
                    BlockPos pos = base.m_6630_(y + 1);

                    if (!trackedWallBlocks.add(pos)) {
                        continue;
                    }

                    if (!canPlaceEarthRampartBlock(level, pos)) {
                        continue;
                    }

                    // The topmost block of each step is always f_50069_. If maxGrowHeight cuts a
                    // column short, its top is never reached, so it gets no such block.
                    BlockState state = y >= localStepHeight - 1
                            ? Blocks.f_50069_.m_49966_()
                            : getRampartBlockState(level, mastery, side, y, -depth);

                    level.m_7731_(pos, state, 3);
                    placed++;
                }
            }
        }

        // Blocks are placed either way. The flag only controls the push.
        if (!damageEntities) {
            return placed;
        }

        // Extends halfWidth + 2 on both horizontal axes whatever the facing, and height + 2
        // upward.
        AABB pushBox = new AABB(
                center.f_82479_ - halfWidth - 2.0D,
                center.f_82480_ - 0.50D,
                center.f_82481_ - halfWidth - 2.0D,
                center.f_82479_ + halfWidth + 2.0D,
                center.f_82480_ + height + 2.0D,
                center.f_82481_ + halfWidth + 2.0D
        );

        List<LivingEntity> targets = level.m_45976_(LivingEntity.class, pushBox);
        for (LivingEntity target : targets) {
            if (target == player) {
                continue;
            }

            Vec3 push = target.m_20182_().m_82546_(center);
            // Same guard as the spear launch. A target at the centre is pushed along forward.
            if (push.m_82556_() < 0.0001D) {
                push = forward;
            }

            target.m_20256_(target.m_20184_().m_82549_(push.m_82541_().m_82490_(0.42D)).m_82520_(0.0D, 0.25D, 0.0D));
            target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19597_, 35, 1, false, true));
            target.f_19864_ = true;
        }

        return placed;
    }

    private static boolean canPlaceEarthRampartBlock(ServerLevel level, BlockPos pos) {
        BlockState existing = level.m_8055_(pos);

        // && binds tighter than ||. This reads as m_60795_() OR (all three other tests), so when
        // m_60795_() is true the other tests are skipped.
        boolean replaceable = existing.m_60795_()
                || !existing.m_155947_()
                && !existing.m_278721_()
                && existing.m_60800_(level, pos) >= 0.0F;

        if (!replaceable) {
            return false;
        }

        // These four blocks are refused even if they passed the test above.
        if (existing.m_60713_(Blocks.f_50752_)
                || existing.m_60713_(Blocks.f_50258_)
                || existing.m_60713_(Blocks.f_50257_)
                || existing.m_60713_(Blocks.f_50142_)) {
            return false;
        }

        return true;
    }

    private static BlockState getRampartBlockState(ServerLevel level, int mastery, int side, int y, int depth) {
        // The result is 0..8. Game time is mixed in, so the same column can pick different blocks
        // on different ticks.
        int variation = Math.floorMod(side * 31 + y * 17 + depth * 11 + mastery * 13 + (int) level.m_46467_(), 9);

        // At mastery 3 or more, 2/9 of positions take f_152550_. Below mastery 3, variations 0 and
        // 1 fall through to the default.
        if (mastery >= 3 && variation <= 1) {
            return Blocks.f_152550_.m_49966_();
        }

        if (variation == 2) {
            return Blocks.f_50652_.m_49966_();
        }

        // Mastery 4 or more widens f_50222_ from 1/9 to 2/9.
        if (variation == 3 || (mastery >= 4 && variation == 4)) {
            return Blocks.f_50222_.m_49966_();
        }

        return Blocks.f_50069_.m_49966_();
    }

    private static void spawnEarthRampartRiseVisual(ServerLevel level, Vec3 center, Vec3 right, int halfWidth, int height, int mastery) {
        BlockParticleOption dirt = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_());
        BlockParticleOption stone = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152550_.m_49966_());

        for (int side = -halfWidth; side <= halfWidth; side++) {
            Vec3 point = center.m_82549_(right.m_82490_(side));

            level.m_8767_(
                    dirt,
                    point.f_82479_,
                    center.f_82480_ + height * 0.45D,
                    point.f_82481_,
                    32 + mastery * 8,
                    0.28D,
                    height * 0.32D,
                    0.28D,
                    0.12D);

            if (side % 2 == 0) {
                level.m_8767_(
                        stone,
                        point.f_82479_,
                        center.f_82480_ + height * 0.35D,
                        point.f_82481_,
                        14 + mastery * 4,
                        0.20D,
                        height * 0.22D,
                        0.20D,
                        0.08D);
            }
        }

        level.m_8767_(
                ParticleTypes.f_123796_,
                center.f_82479_,
                center.f_82480_ + 0.60D,
                center.f_82481_,
                50 + mastery * 14,
                halfWidth * 0.75D,
                0.35D,
                halfWidth * 0.75D,
                0.05D);
    }

    /**
     * Returns only the positions actually changed, each with its state before the change. The list
     * is empty if nothing qualified.
     */
    private static List<PlacedBlockState> placeMudQuicksand(ServerLevel level, Vec3 center, double radius) {
        List<PlacedBlockState> changed = new ArrayList<>();
        // Radius 2.5 scans a 7x7 grid. The distance test keeps 21 cells.
        int intRadius = (int) Math.ceil(radius);

        for (int dx = -intRadius; dx <= intRadius; dx++) {
            for (int dz = -intRadius; dz <= intRadius; dz++) {
                double distance = Math.sqrt(dx * dx + dz * dz);

                if (distance > radius) {
                    continue;
                }

                Vec3 sample = new Vec3(center.f_82479_ + dx + 0.5D, center.f_82480_, center.f_82481_ + dz + 0.5D);
                Vec3 ground = findEarthGround(level, sample, center.f_82480_);
                BlockPos pos = BlockPos.m_274446_(ground).m_7495_();
                BlockState previous = level.m_8055_(pos);

                if (!canReplaceWithTemporaryMud(level, pos, previous)) {
                    continue;
                }

                // Cells inside 0.58 of radius are always f_220864_. Cells outside get it on a
                // random draw.
                boolean core = distance < radius * 0.58D || level.f_46441_.m_188499_();
                BlockState mud = core ? Blocks.f_220864_.m_49966_() : Blocks.f_220843_.m_49966_();

                // The previous state is stored before it is overwritten, so cleanup can put it
                // back.
                changed.add(new PlacedBlockState(pos.m_7949_(), previous));
                level.m_7731_(pos, mud, 3);
            }
        }

        return changed;
    }

    private static boolean canReplaceWithTemporaryMud(ServerLevel level, BlockPos pos, BlockState state) {
        if (state.m_60795_()) {
            return false;
        }

        if (state.m_155947_() || state.m_278721_()) {
            return false;
        }

        if (state.m_60800_(level, pos) < 0.0F) {
            return false;
        }

        if (state.m_60713_(Blocks.f_50752_)
                || state.m_60713_(Blocks.f_50258_)
                || state.m_60713_(Blocks.f_50257_)
                || state.m_60713_(Blocks.f_50142_)) {
            return false;
        }

        // Existing mud is refused. Overlapping casts therefore never record mud as a previous
        // state, which cleanup would then restore.
        return !state.m_60713_(Blocks.f_220864_) && !state.m_60713_(Blocks.f_220843_);
    }

    /**
     * Re-sets mud only where the cell is still mud or m_60795_(). Any other block now there is
     * left alone.
     */
    private static void maintainMudQuicksand(ServerLevel level, MudPrisonState state) {
        for (PlacedBlockState changed : state.placedBlocks) {
            BlockState current = level.m_8055_(changed.pos());

            if (!current.m_60795_()
                    && !current.m_60713_(Blocks.f_220864_)
                    && !current.m_60713_(Blocks.f_220843_)) {
                continue;
            }

            double distance = Vec3.m_82512_(changed.pos()).m_82546_(state.center).m_165924_();
            // Only distance decides here. Outer cells that got f_220864_ by chance become
            // f_220843_ once maintained.
            BlockState mud = distance < state.radius * 0.58D
                    ? Blocks.f_220864_.m_49966_()
                    : Blocks.f_220843_.m_49966_();

            level.m_7731_(changed.pos(), mud, 3);
        }
    }

    private static void cleanupMudQuicksand(ServerLevel level, MudPrisonState state) {
        for (PlacedBlockState changed : state.placedBlocks) {
            BlockState current = level.m_8055_(changed.pos());

            // Cells changed to something else since placement keep that block.
            if (!current.m_60713_(Blocks.f_220864_)
                    && !current.m_60713_(Blocks.f_220843_)) {
                continue;
            }

            // Put back the ground block that the mud replaced
            level.m_7731_(changed.pos(), changed.previousState(), 3);
        }

        level.m_8767_(
                new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_220864_.m_49966_()),
                state.center.f_82479_,
                state.center.f_82480_ + 0.12D,
                state.center.f_82481_,
                70,
                state.radius * 0.45D,
                0.14D,
                state.radius * 0.45D,
                0.08D);

        level.m_5594_(
                null,
                net.minecraft.core.BlockPos.m_274446_(state.center),
                net.minecraft.sounds.SoundEvents.f_215708_,
                net.minecraft.sounds.SoundSource.PLAYERS,
                1.0F,
                0.75F);
    }

    private static void spawnMudQuicksandVisual(ServerLevel level, Vec3 center, double radius, int age) {
        BlockParticleOption wetMud = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_220864_.m_49966_());
        BlockParticleOption drySoftMud = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_220843_.m_49966_());

        int rings = 3;
        for (int ring = 0; ring < rings; ring++) {
            // Rings sit at 0.25, 0.53 and 0.81 of radius, with 18, 28 and 38 points.
            double ringRadius = radius * (0.25D + ring * 0.28D);
            int points = 18 + ring * 10;
            for (int i = 0; i < points; i++) {
                // Each ring turns with age, and outer rings turn faster. Ring 2 moves 0.12 rad per
                // age step.
                double angle = Math.PI * 2.0D * i / points + age * 0.04D * (ring + 1);
                double x = center.f_82479_ + Math.cos(angle) * ringRadius;
                double z = center.f_82481_ + Math.sin(angle) * ringRadius;
                level.m_8767_(ring == 0 ? wetMud : drySoftMud, x, center.f_82480_ + 0.08D, z, 2, 0.08D, 0.035D, 0.08D, 0.018D);
            }
        }

        level.m_8767_(wetMud, center.f_82479_, center.f_82480_ + 0.12D, center.f_82481_, 28, radius * 0.45D, 0.08D, radius * 0.45D, 0.025D);
        level.m_8767_(ParticleTypes.f_123777_, center.f_82479_, center.f_82480_ + 0.20D, center.f_82481_, 8, radius * 0.32D, 0.05D, radius * 0.32D, 0.004D);
    }

    private static void spawnMudPrisonDome(ServerLevel level, LivingEntity target) {
        Vec3 center = target.m_20182_().m_82520_(0.0D, 1.0D, 0.0D);
        BlockParticleOption wetMud = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_220864_.m_49966_());
        BlockParticleOption packedMud = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_220843_.m_49966_());

        // Layer heights are measured from target.m_20186_(), not from the raised center.
        for (double y = -0.20D; y <= 3.40D; y += 0.18D) {
            // A sine profile that peaks at 2.35 near y = 1.65. The ends are clamped to at least
            // 0.25, so y = -0.2 gives 0.25 instead of about 0.19.
            double radius = Math.max(0.25D, 2.35D * Math.sin(((y + 0.30D) / 3.90D) * Math.PI));
            int points = 18;
            for (int i = 0; i < points; i++) {
                // Adding y * 0.8 twists each layer relative to the one below it.
                double angle = Math.PI * 2.0D * i / points + y * 0.8D;
                double x = center.f_82479_ + Math.cos(angle) * radius;
                double z = center.f_82481_ + Math.sin(angle) * radius;
                level.m_8767_(wetMud, x, target.m_20186_() + y, z, 3, 0.05D, 0.05D, 0.05D, 0.02D);
            }
        }

        level.m_8767_(packedMud, center.f_82479_, center.f_82480_, center.f_82481_, 130, 1.30D, 1.20D, 1.30D, 0.04D);
        level.m_8767_(ParticleTypes.f_123777_, center.f_82479_, center.f_82480_ + 1.1D, center.f_82481_, 45, 1.0D, 0.8D, 1.0D, 0.01D);
    }

    private static void spawnTectonicBurst(ServerLevel level, Vec3 center, double width) {
        BlockParticleOption stone = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_());
        BlockParticleOption dirt = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50493_.m_49966_());
        level.m_8767_(stone, center.f_82479_, center.f_82480_, center.f_82481_, 22, width, 0.18, width, 0.13);
        level.m_8767_(dirt, center.f_82479_, center.f_82480_ + 0.15, center.f_82481_, 16, width * 0.82, 0.12, width * 0.82, 0.09);
        level.m_8767_(ParticleTypes.f_123777_, center.f_82479_, center.f_82480_ + 0.18, center.f_82481_, 7, width * 0.45, 0.08, width * 0.45, 0.008);
        // The cast truncates toward zero, so a negative odd sum gives -1 and only even sums add
        // the extra particle.
        if (((int) (center.f_82479_ + center.f_82481_)) % 2 == 0) {
            level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_ + 0.4, center.f_82481_, 1, 0.15, 0.12, 0.15, 0.0);
        }
    }

    private static void ruptureTectonicStep(ServerLevel level, ServerPlayer player, TectonicRuptureState state, int step) {
        Vec3 point = state.fissurePoints.get(step);
        BlockPos base = BlockPos.m_274446_(point).m_7495_();
        BlockState baseState = level.m_8055_(base);
        // A point over ground that is not solid gives only dust. No blocks, damage or sound come
        // from this step.
        if (!isSolidTectonicGround(level, base, baseState)) {
            spawnWeakTectonicDust(level, point);
            return;
        }

        // The divisor is at least 1, so a path with one point does not divide by zero, and
        // progress runs from 0 at the first point to 1 at the last. With 5 points, step 2 gives
        // 0.5, and at mastery 2 the width is 0.85 + 0.44 + 0.275 = 1.565.
        double progress = step / (double) Math.max(1, state.fissurePoints.size() - 1);
        double width = 0.85 + state.mastery * 0.22 + progress * 0.55;
        spawnTectonicBurst(level, point, width);

        placeTectonicCrackBlock(level, state, base, step, 0);

        // At mastery 3 or more, even steps reach two sides each way (-2, -1, 1, 2). Otherwise the
        // loop covers only -1 and 1, because the center is skipped.
        int sideCount = 1 + (state.mastery >= 3 && step % 2 == 0 ? 1 : 0);
        for (int side = -sideCount; side <= sideCount; side++) {
            if (side == 0) {
                continue;
            }
            // The offset keeps the sign of side. Its size is random, from 0.72 up to 0.72 + 0.55 +
            // 0.08·mastery blocks along the right vector.
            double offset = side * (0.72 + level.f_46441_.m_188500_() * (0.55 + state.mastery * 0.08));
            Vec3 sidePoint = point.m_82549_(state.right.m_82490_(offset));
            Vec3 sideGround = findEarthGround(level, sidePoint, point.f_82480_);
            BlockPos sideBase = BlockPos.m_274446_(sideGround).m_7495_();
            // Each side crack is placed only on a 78% roll, and only if the ground found there
            // passes the same solidity test as the center.
            if (level.f_46441_.m_188500_() < 0.78 && isSolidTectonicGround(level, sideBase, level.m_8055_(sideBase))) {
                placeTectonicCrackBlock(level, state, sideBase, step, side);
            }
        }

        // Below mastery 2, a chunk is raised on even steps only. From mastery 2 on, it is raised
        // on every step.
        if (step % 2 == 0 || state.mastery >= 2) {
            placeTectonicChunk(level, state, base.m_7494_(), step, 0);
        }
        // Every third step raises one extra chunk on a random side, 0.8 to 1.6 blocks off the
        // fissure line.
        if (step % 3 == 0) {
            int side = level.f_46441_.m_188499_() ? 1 : -1;
            Vec3 chunkPoint = point.m_82549_(state.right.m_82490_(side * (0.8 + level.f_46441_.m_188500_() * 0.8)));
            Vec3 chunkGround = findEarthGround(level, chunkPoint, point.f_82480_);
            placeTectonicChunk(level, state, BlockPos.m_274446_(chunkGround).m_7495_().m_7494_(), step, side);
        }

        // At mastery 2 this hits within 2.09 blocks horizontally for 0.70 of the stored damage.
        damageTectonicTargets(level, player, state, point, 1.65 + state.mastery * 0.22, state.damage * (0.58F + state.mastery * 0.06F), false);

        if (step % 2 == 0) {
            BlockPos soundPos = BlockPos.m_274446_(point);
            level.m_5594_(null, soundPos, SoundEvents.f_144108_, SoundSource.PLAYERS, 1.0F + state.mastery * 0.1F, 0.45F + level.f_46441_.m_188501_() * 0.08F);
            level.m_5594_(null, soundPos, SoundEvents.f_11993_, SoundSource.PLAYERS, 0.85F + state.mastery * 0.08F, 0.58F + level.f_46441_.m_188501_() * 0.12F);
        }
    }

    private static void damageTectonicTargets(ServerLevel level, ServerPlayer player, TectonicRuptureState state, Vec3 point, double radius, float damage, boolean finalBurst) {
        // The box reaches 0.35 below the point and 2.2 + 0.15·mastery above it, so it catches
        // entities standing on the raised chunks.
        AABB box = new AABB(
                point.f_82479_ - radius, point.f_82480_ - 0.35, point.f_82481_ - radius,
                point.f_82479_ + radius, point.f_82480_ + 2.2 + state.mastery * 0.15, point.f_82481_ + radius);

        for (LivingEntity target : level.m_45976_(LivingEntity.class, box)) {
            // Outside the final burst, the set add means each entity is damaged at most once over
            // all steps, even when it stays inside later boxes. The final burst hits everyone in
            // range again and then records them.
            if (target == player || (!finalBurst && !state.hitEntities.add(target.m_20148_()))) {
                continue;
            }
            if (finalBurst) {
                state.hitEntities.add(target.m_20148_());
            }

            Vec3 away = target.m_20182_().m_82546_(point);
            // If the target stands on the point, the offset is almost zero and has no usable
            // direction, so the push uses the rupture's forward vector instead.
            if (away.m_82556_() < 0.0001) {
                away = state.forward;
            }
            target.m_6469_(player.m_269291_().m_269104_(player, player), damage);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 55 + state.mastery * 8, 1, false, true));
            // The push is added to the current velocity. The final burst pushes harder, 0.42
            // outward and 0.95 upward, against 0.18 and 0.55.
            target.m_20256_(target.m_20184_()
                    .m_82549_(away.m_82541_().m_82490_(finalBurst ? 0.42 : 0.18))
                    .m_82520_(0.0, finalBurst ? 0.95 : 0.55, 0.0));
            target.f_19864_ = true;
        }
    }

    private static void placeTectonicCrackBlock(ServerLevel level, TectonicRuptureState state, BlockPos pos, int step, int side) {
        BlockState current = level.m_8055_(pos);
        // The position is only recorded when the block can be replaced. A position already in the
        // set is skipped, so the list keeps the first state seen there and not a crack block
        // placed by this rupture.
        if (!canReplaceTectonicGround(level, pos, current) || !state.placedPositions.add(pos.m_7949_())) {
            return;
        }

        state.placedBlocks.add(new PlacedBlockState(pos.m_7949_(), current));
        level.m_7731_(pos, getTectonicCrackState(level, state.mastery, step, side), 3);
    }

    private static void placeTectonicChunk(ServerLevel level, TectonicRuptureState state, BlockPos pos, int step, int side) {
        // There is a second layer at mastery 2+ when (step + 13·side) mod 4 is 0, e.g. step 0 on
        // the center. At mastery 4+ a third is added when (step + 7·side) mod 6 is 0, e.g. step 6
        // on the center.
        int height = 1 + (state.mastery >= 2 && Math.floorMod(step + side * 13, 4) == 0 ? 1 : 0);
        if (state.mastery >= 4 && Math.floorMod(step + side * 7, 6) == 0) {
            height++;
        }

        for (int y = 0; y < height; y++) {
            BlockPos chunkPos = pos.m_6630_(y);
            BlockState current = level.m_8055_(chunkPos);
            // A layer is only placed where m_60795_ holds and the position is not yet claimed by
            // this rupture. Other layers in the column are still tried.
            if (!current.m_60795_() || !state.placedPositions.add(chunkPos.m_7949_())) {
                continue;
            }

            state.placedBlocks.add(new PlacedBlockState(chunkPos.m_7949_(), current));
            level.m_7731_(chunkPos, getTectonicChunkState(level, state.mastery, step, side, y), 3);
        }
    }

    private static boolean isSolidTectonicGround(ServerLevel level, BlockPos pos, BlockState state) {
        // Rejects states where m_60800_ is negative, states with m_155947_, states whose m_60812_
        // shape is empty, and the three listed blocks.
        return !state.m_60795_()
                && !state.m_278721_()
                && state.m_60800_(level, pos) >= 0.0F
                && !state.m_155947_()
                && !state.m_60812_(level, pos).m_83281_()
                && !state.m_60713_(Blocks.f_50752_)
                && !state.m_60713_(Blocks.f_50258_)
                && !state.m_60713_(Blocks.f_50257_);
    }

    private static boolean canReplaceTectonicGround(ServerLevel level, BlockPos pos, BlockState state) {
        return isSolidTectonicGround(level, pos, state);
    }

    private static BlockState getTectonicCrackState(ServerLevel level, int mastery, int step, int side) {
        // floorMod keeps the roll in 0..7 even for negative sides or a negative truncated game
        // time. Rolls 0-2, 3-4, 5 and 6-7 give odds of 3/8, 2/8, 1/8 and 2/8.
        int roll = Math.floorMod(step * 31 + side * 17 + mastery * 11 + (int) level.m_46467_(), 8);
        if (roll <= 2) {
            return Blocks.f_50224_.m_49966_();
        }
        if (roll <= 4) {
            return Blocks.f_50652_.m_49966_();
        }
        if (roll == 5) {
            return Blocks.f_50546_.m_49966_();
        }
        return mastery >= 3 ? Blocks.f_152550_.m_49966_() : Blocks.f_50069_.m_49966_();
    }

    private static BlockState getTectonicChunkState(ServerLevel level, int mastery, int step, int side, int y) {
        // The roll is always in 0..6. At mastery 3 or more, rolls 0-1 take the first branch and
        // 2-3 the second. Below mastery 3, rolls 0-3 all take the second.
        int roll = Math.floorMod(step * 19 + side * 23 + y * 7 + mastery * 5 + (int) level.m_46467_(), 7);
        if (mastery >= 3 && roll <= 1) {
            return Blocks.f_152550_.m_49966_();
        }
        if (roll <= 3) {
            return Blocks.f_50652_.m_49966_();
        }
        return Blocks.f_50069_.m_49966_();
    }

    private static void spawnTectonicWindup(ServerLevel level, ServerPlayer player, int mastery, int age) {
        Vec3 center = player.m_20182_().m_82520_(0.0, 0.12, 0.0);
        double radius = 1.15 + mastery * 0.18 + age * 0.035;
        BlockParticleOption dirt = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152549_.m_49966_());
        BlockParticleOption stone = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_());
        BlockParticleOption cracked = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50224_.m_49966_());
        level.m_8767_(dirt, center.f_82479_, center.f_82480_, center.f_82481_, 30 + mastery * 5, radius, 0.08, radius, 0.08);
        level.m_8767_(stone, center.f_82479_, center.f_82480_ + 0.05, center.f_82481_, 18 + mastery * 4, radius * 0.65, 0.08, radius * 0.65, 0.06);
        level.m_8767_(cracked, center.f_82479_, center.f_82480_ + 0.02, center.f_82481_, 12 + mastery * 3, radius * 0.48, 0.06, radius * 0.48, 0.04);
        level.m_8767_(ParticleTypes.f_123777_, center.f_82479_, center.f_82480_ + 0.18, center.f_82481_, 10 + mastery * 2, radius * 0.45, 0.05, radius * 0.45, 0.006);
    }

    private static void spawnWeakTectonicDust(ServerLevel level, Vec3 center) {
        BlockParticleOption dirt = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50493_.m_49966_());
        level.m_8767_(dirt, center.f_82479_, center.f_82480_ + 0.08, center.f_82481_, 24, 0.75, 0.12, 0.75, 0.055);
        level.m_8767_(ParticleTypes.f_123777_, center.f_82479_, center.f_82480_ + 0.18, center.f_82481_, 8, 0.45, 0.08, 0.45, 0.006);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11993_, SoundSource.PLAYERS, 0.85F, 0.65F);
    }

    private static void spawnTectonicFinalBurst(ServerLevel level, Vec3 center, int mastery) {
        BlockParticleOption deepslate = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152550_.m_49966_());
        BlockParticleOption cracked = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50224_.m_49966_());
        double radius = 1.5 + mastery * 0.38;
        level.m_8767_(deepslate, center.f_82479_, center.f_82480_ + 0.12, center.f_82481_, 80 + mastery * 16, radius, 0.35, radius, 0.16);
        level.m_8767_(cracked, center.f_82479_, center.f_82480_ + 0.16, center.f_82481_, 60 + mastery * 12, radius * 0.85, 0.28, radius * 0.85, 0.13);
        level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_ + 0.6, center.f_82481_, 3 + mastery / 2, 0.45, 0.2, 0.45, 0.0);
        level.m_8767_(ParticleTypes.f_123777_, center.f_82479_, center.f_82480_ + 0.45, center.f_82481_, 32 + mastery * 8, radius * 0.7, 0.35, radius * 0.7, 0.012);
    }

    private static void shatterBlocks(ServerLevel level, ServerPlayer player, Vec3 center, double radius, double height) {
        BlockPos base = BlockPos.m_274446_(center);
        int blockRadius = (int) Math.ceil(radius);
        int blockHeight = (int) Math.ceil(height);
        for (int x = -blockRadius; x <= blockRadius; x++) {
            for (int y = -blockHeight; y <= blockHeight; y++) {
                for (int z = -blockRadius; z <= blockRadius; z++) {
                    // The block mask is a circle in x and z, squared against the rounded-up
                    // radius. Every y level from -blockHeight to blockHeight is included.
                    if (x * x + z * z > blockRadius * blockRadius) {
                        continue;
                    }
                    BlockPos pos = base.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    // Blocks whose m_60800_ value is negative are never broken.
                    if (state.m_60795_() || state.m_60800_(level, pos) < 0.0F) {
                        continue;
                    }
                    level.m_46953_(pos, false, player);
                }
            }
        }
    }

    private static void spawnWoodCastBloom(ServerLevel level, ServerPlayer player, double radius) {
        Vec3 center = player.m_20182_().m_82520_(0.0, 0.2, 0.0);
        BlockParticleOption log = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_49999_.m_49966_());
        BlockParticleOption leaves = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50050_.m_49966_());
        for (int i = 0; i < 96; i++) {
            double angle = Math.PI * 2.0 * i / 96.0;
            double currentRadius = radius * (0.45 + (i % 4) * 0.22);
            double x = center.f_82479_ + Math.cos(angle) * currentRadius;
            double z = center.f_82481_ + Math.sin(angle) * currentRadius;
            level.m_8767_(log, x, center.f_82480_, z, 2, 0.05, 0.08, 0.05, 0.03);
            if (i % 3 == 0) {
                level.m_8767_(leaves, x, center.f_82480_ + 0.55, z, 3, 0.12, 0.2, 0.12, 0.02);
            }
        }
        level.m_8767_(ParticleTypes.f_123748_, center.f_82479_, center.f_82480_ + 1.1, center.f_82481_, 35, radius * 0.7, 0.7, radius * 0.7, 0.02);
    }

    private static void spawnRootBurst(ServerLevel level, Vec3 center, double radius) {
        BlockParticleOption log = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_49999_.m_49966_());
        BlockParticleOption roots = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152549_.m_49966_());
        for (int arm = 0; arm < 7; arm++) {
            double angle = Math.PI * 2.0 * arm / 7.0 + radius * 0.4;
            for (double distance = 0.0; distance <= radius; distance += 0.25) {
                double x = center.f_82479_ + Math.cos(angle) * distance;
                double z = center.f_82481_ + Math.sin(angle) * distance;
                double y = center.f_82480_ + 0.08 + Math.sin(distance * 1.8) * 0.18;
                level.m_8767_(log, x, y, z, 2, 0.04, 0.05, 0.04, 0.02);
            }
        }
        level.m_8767_(roots, center.f_82479_, center.f_82480_ + 0.1, center.f_82481_, 16, radius * 0.4, 0.12, radius * 0.4, 0.03);
        level.m_8767_(ParticleTypes.f_123749_, center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 8, radius * 0.35, 0.25, radius * 0.35, 0.02);
    }

    private static void spawnWoodDragon(ServerLevel level, Vec3 start, LivingEntity target) {
        Vec3 end = target.m_146892_();
        Vec3 path = end.m_82546_(start);
        // The length is at least 1, so the coil loop always draws some segments.
        double length = Math.max(1.0, path.m_82553_());
        Vec3 direction = path.m_82541_();
        Vec3 right = horizontalRight(direction);
        // The cross product of right and direction gives a third axis, at right angles to both,
        // for the coil's circle.
        Vec3 up = right.m_82537_(direction).m_82541_();
        BlockParticleOption log = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50000_.m_49966_());
        BlockParticleOption leaves = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50055_.m_49966_());

        for (double distance = 0.0; distance <= length; distance += 0.25) {
            Vec3 base = start.m_82549_(direction.m_82490_(distance));
            double radius = 0.35 + Math.sin(distance * 0.45) * 0.12;
            // The four coils are a quarter turn apart. Only the first one adds leaves.
            for (int coil = 0; coil < 4; coil++) {
                double angle = distance * 1.4 + coil * (Math.PI / 2.0);
                Vec3 pos = base.m_82549_(right.m_82490_(Math.cos(angle) * radius)).m_82549_(up.m_82490_(Math.sin(angle) * radius));
                level.m_8767_(log, pos.f_82479_, pos.f_82480_, pos.f_82481_, 4, 0.05, 0.05, 0.05, 0.04);
                if (coil == 0) {
                    level.m_8767_(leaves, pos.f_82479_, pos.f_82480_, pos.f_82481_, 2, 0.08, 0.08, 0.08, 0.02);
                }
            }
        }

        Vec3 center = target.m_20182_().m_82520_(0.0, 1.0, 0.0);
        // This draws a fixed 1.4 radius spiral around the target, from about 0.8 to 4.2 blocks
        // above its feet.
        for (double y = -0.2; y <= 3.2; y += 0.18) {
            double radius = 1.4;
            double angle = y * 2.8;
            Vec3 pos = center.m_82520_(Math.cos(angle) * radius, y, Math.sin(angle) * radius);
            level.m_8767_(log, pos.f_82479_, pos.f_82480_, pos.f_82481_, 8, 0.07, 0.07, 0.07, 0.04);
        }
        level.m_8767_(ParticleTypes.f_123748_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_, 55, 1.2, 1.4, 1.2, 0.03);
    }

    private static void spawnChargedJutsuAura(ServerLevel level, ServerPlayer player, JutsuData.Jutsu jutsu) {
        float power = ShinobiPlayerData.getCurrentJutsuPower(player);
        // Power at or below 0.35 shows no aura and does not reach the release call.
        if (power <= 0.35F) {
            return;
        }
        double scale = getJutsuSizeScale(player);
        Vec3 center = player.m_20182_().m_82520_(0.0, 1.0, 0.0);
        // Rings are capped at 8. For example, scale 1 gives 1 + ceil(2.15) = 4 rings.
        int rings = Math.min(8, 1 + (int) Math.ceil(scale * 2.15));
        int particles = (int) (18.0 + scale * 34.0);
        double radius = 0.45 + scale * 0.62;
        level.m_8767_(ParticleTypes.f_123809_, center.f_82479_, center.f_82480_, center.f_82481_, particles, radius, 0.65 + scale * 0.34, radius, 0.08);
        level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_ + 0.2, center.f_82481_, Math.max(4, (int) (scale * 7.0)), radius * 0.62, 0.35 + scale * 0.15, radius * 0.62, 0.02);
        if (power >= 1.35F) {
            level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 1, 0.1, 0.1, 0.1, 0.0);
            level.m_8767_(ParticleTypes.f_235902_, center.f_82479_, center.f_82480_ + 0.35, center.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        }
        for (int ring = 0; ring < rings; ring++) {
            double currentRadius = 0.55 + ring * (0.22 + scale * 0.09);
            int ringParticles = 28 + (int) (scale * 7.0);
            for (int i = 0; i < ringParticles; i++) {
                // Each ring is turned 0.25 radians from the one below, so the particles do not
                // line up in columns.
                double angle = Math.PI * 2.0 * i / ringParticles + ring * 0.25;
                level.m_8767_(ParticleTypes.f_123796_,
                        center.f_82479_ + Math.cos(angle) * currentRadius,
                        center.f_82480_ - 0.55 + ring * (0.14 + scale * 0.025),
                        center.f_82481_ + Math.sin(angle) * currentRadius,
                        1, 0.03, 0.03, 0.03, 0.01);
            }
        }
        spawnChargedJutsuRelease(level, player, jutsu, power);
    }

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

    /*
     * The helpers here draw particles only: nothing in this section changes blocks or entities.
     */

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

    /*
     * Stateless static helpers that draw particle shapes, remove blocks along a path or around a
     * point, and run the timed shockwave of the arrow. All of them work on a ServerLevel, so they run
     * server-side.
     */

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
        level.m_5594_(null, player.m_20183_(), ExampleMod.SHARINGAN_SOUND.get(), SoundSource.PLAYERS, 1.6f, 0.72f);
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
                    // The centre is the target's feet; the ground is the block below them.
                    BlockPos pos = center.m_7918_(x, -1, z);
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

}
