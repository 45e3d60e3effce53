/*
 * Keeps a player's shinobi progression in the player's persistent data, each value under its own
 * "shinobi_"-prefixed key, behind static getters and setters. Level drives most derived values:
 * maximum chakra, unlocked jutsu slots, Susanoo stages and Susanoo health are all recomputed from
 * the stored level on each call rather than cached. Jutsu use runs through three steps: charge
 * power (from charge ticks and current and maximum chakra), mastery level (from per-jutsu use
 * counts) and scaled damage, which reads the power stored by setCurrentJutsuPower. Cooldowns and
 * the jutsu lock store an absolute end value made from player.m_9236_().m_46467_() plus a tick
 * count, and later compare that same call against it. Identity (village, clan, nature) is either
 * rolled at random or chosen once, with needsIdentitySelection gating the chosen path.
 */
package com.example.examplemod;

import java.util.Random;

import net.minecraft.server.level.ServerPlayer;

/**
 * Holds only static members and the shared RANDOM; all player state lives in persistent data, so
 * nothing here needs an instance.
 */
public class ShinobiPlayerData {
    /**
     * Slots are numbered 1 to JUTSU_SLOT_COUNT. A player starts with BASE_JUTSU_SLOT_COUNT
     * unlocked and gains one more per ten levels, up to the full 30.
     */
    public static final int BASE_JUTSU_SLOT_COUNT = 10;
    public static final int JUTSU_SLOT_COUNT = 30;

    /**
     * Shared by rollClanAndNature, setStartingIdentity and awakenRandomMangekyo for their random
     * picks.
     */
    private static final Random RANDOM = new Random();

    /**
     * Storage keys. Changing a string leaves values saved under the old key unread. Keys for
     * learned jutsu, slots, skills, releases, cooldowns and Kirin state are built inline further
     * down.
     */
    private static final String NINJA_XP = "shinobi_ninja_xp";
    private static final String NINJA_LEVEL = "shinobi_ninja_level";

    private static final String CHAKRA = "shinobi_chakra";

    private static final String VILLAGE = "shinobi_village";
    private static final String CLAN = "shinobi_clan";
    private static final String NATURE = "shinobi_nature";
    private static final String MANGEKYO_TYPE = "shinobi_mangekyo_type";
    private static final String ETERNAL_MANGEKYO = "shinobi_eternal_mangekyo";
    private static final String RINNEGAN = "shinobi_rinnegan";
    private static final String MADARA_DNA = "shinobi_madara_dna";
    private static final String HASHIRAMA_CELLS = "shinobi_hashirama_cells";
    private static final String TRANSPLANTED_SHARINGAN = "shinobi_transplanted_sharingan";

    private static final String BANDIT_KILLS = "shinobi_bandit_kills";
    private static final String UCHIHA_NINJA_KILLS = "shinobi_uchiha_ninja_kills";

    private static final String NINJA_JUMP_USED = "shinobi_ninja_jump_used";

    private static final String QUEST_ID = "shinobi_quest_id";
    private static final String QUEST_NAME = "shinobi_quest_name";
    private static final String QUEST_OBJECTIVE = "shinobi_quest_objective";
    private static final String QUEST_PROGRESS = "shinobi_quest_progress";
    private static final String QUEST_GOAL = "shinobi_quest_goal";
    private static final String QUEST_REWARD_XP = "shinobi_quest_reward_xp";
    private static final String QUEST_GIVER = "shinobi_quest_giver";
    private static final String GUIDE_BOOK_GIVEN = "shinobi_guide_book_given";
    private static final String JUTSU_LOCK_UNTIL = "shinobi_jutsu_lock_until";
    private static final String CURRENT_JUTSU_POWER = "shinobi_current_jutsu_power";
    /**
     * The jutsu id is appended to this prefix, giving one XP counter per jutsu.
     */
    private static final String JUTSU_MASTERY_XP_PREFIX = "shinobi_jutsu_mastery_xp_";
    private static final String SUSANOO_STAGE = "shinobi_susanoo_stage";
    private static final String SUSANOO_ACTIVE = "shinobi_susanoo_active";
    private static final String SUSANOO_HEALTH = "shinobi_susanoo_health";

    /**
     * Levels at which Susanoo stages 2 and 3 unlock; see getMaxUnlockedSusanooStage.
     */
    public static final int SUSANOO_SKELETAL_LEVEL = 50;
    public static final int SUSANOO_FULL_BODY_LEVEL = 60;
    /**
     * Charge ticks beyond 600 are ignored. Power ranges from 0.25 with no charge up to 5.0, and is
     * further capped by what the current chakra can pay for.
     */
    public static final int MAX_JUTSU_CHARGE_TICKS = 600;
    public static final float MIN_JUTSU_POWER = 0.25F;
    public static final float MAX_JUTSU_POWER = 5.0F;
    public static final int MAX_JUTSU_MASTERY_LEVEL = 4;

    /**
     * Also serves as the list of valid clans checked by isValidClan.
     */
    private static final String[] CLANS = {
            "Uchiha",
            "Uzumaki",
            "Hyuga",
            "Nara"
    };

    /**
     * Also serves as the list of valid villages checked by isValidVillage.
     */
    private static final String[] VILLAGES = {
            "Leaf",
            "Sand",
            "Mist",
            "Cloud"
    };

    /**
     * Order here is the order in which getUnlockedNatureReleases lists releases.
     */
    private static final String[] NATURES = {
            "Fire",
            "Water",
            "Lightning",
            "Earth",
            "Wind",
            "Wood"
    };

    /**
     * awakenRandomMangekyo picks one of these with equal chance.
     */
    private static final String[] MANGEKYO_TYPES = {
            "Itachi",
            "Sasuke",
            "Shisui",
            "Madara"
    };

    public static int getXp(ServerPlayer player) {
        return player.getPersistentData().m_128451_(NINJA_XP);
    }

    public static void setXp(ServerPlayer player, int value) {
        player.getPersistentData().m_128405_(NINJA_XP, value);
    }

    /**
     * A stored level of zero or less reads as 1, so callers always see a level of at least 1.
     */
    public static int getLevel(ServerPlayer player) {
        int level = player.getPersistentData().m_128451_(NINJA_LEVEL);

        if (level <= 0) {
            return 1;
        }

        return level;
    }

    public static void setLevel(ServerPlayer player, int value) {
        player.getPersistentData().m_128405_(NINJA_LEVEL, value);
    }

    /**
     * Cost of the next level depends only on the current level: level 1 needs 75 and level 2 needs
     * 100. addXp repeats this formula inline, so both must change together.
     */
    public static int getXpNeededForNextLevel(ServerPlayer player) {
        return 50 + getLevel(player) * 25;
    }

    /**
     * Base is 160 at level 1 plus 25 per level above it, so level 5 gives 260. Hashirama cells add
     * a flat 100.
     */
    public static int getMaxChakra(ServerPlayer player) {
        int maxChakra = 160 + ((getLevel(player) - 1) * 25);

        if (hasHashiramaCells(player)) {
            maxChakra += 100;
        }

        return maxChakra;
    }

    /**
     * When the CHAKRA key check fails, the pool counts as full. A stored value above the current
     * maximum, for instance after the cells flag is cleared, is reported as the maximum without
     * being rewritten.
     */
    public static int getChakra(ServerPlayer player) {
        if (!player.getPersistentData().m_128441_(CHAKRA)) {
            return getMaxChakra(player);
        }

        int chakra = player.getPersistentData().m_128451_(CHAKRA);
        return Math.min(chakra, getMaxChakra(player));
    }

    /**
     * Clamps to 0..max, so addChakra with a large or negative amount can't overfill the pool or
     * drop it below zero.
     */
    public static void setChakra(ServerPlayer player, int value) {
        int max = getMaxChakra(player);
        int clamped = Math.max(0, Math.min(value, max));
        player.getPersistentData().m_128405_(CHAKRA, clamped);
    }

    public static void addChakra(ServerPlayer player, int amount) {
        setChakra(player, getChakra(player) + amount);
    }

    /**
     * Spends only if the whole amount is available; otherwise nothing changes and false is
     * returned.
     */
    public static boolean useChakra(ServerPlayer player, int amount) {
        int current = getChakra(player);

        if (current < amount) {
            return false;
        }

        setChakra(player, current - amount);
        return true;
    }

    /**
     * Scales the base cost by the charge power and rounds up, never going below 1. A cost-20 jutsu
     * charged to power 3.151 costs ceil(63.02) = 64.
     */
    public static int getChargedJutsuCost(ServerPlayer player, JutsuData.Jutsu jutsu, int chargeTicks) {
        return Math.max(1, (int) Math.ceil(jutsu.chakraCost() * getJutsuChargePower(player, jutsu, chargeTicks)));
    }

    /**
     * Reads current and maximum chakra from the player and delegates to the pure overload.
     */
    public static float getJutsuChargePower(ServerPlayer player, JutsuData.Jutsu jutsu, int chargeTicks) {
        return getJutsuChargePower(jutsu, chargeTicks, getChakra(player), getMaxChakra(player));
    }

    /**
     * Power grows linearly from 0.25 at getJutsuChargeRate per tick for at most 600 ticks. It is
     * then capped by getMaxAffordableJutsuPower and floored at 0.25. Example: cost 20, chakra 160
     * of 160, rate about 0.029, so 100 ticks gives 0.25 + 2.90 = 3.15. The floor is applied last,
     * so it wins over the cap.
     */
    public static float getJutsuChargePower(JutsuData.Jutsu jutsu, int chargeTicks, int chakra, int maxChakra) {
        int cappedTicks = Math.max(0, Math.min(chargeTicks, MAX_JUTSU_CHARGE_TICKS));
        float power = MIN_JUTSU_POWER + (cappedTicks * getJutsuChargeRate(jutsu, chakra, maxChakra));
        return Math.max(
                MIN_JUTSU_POWER,
                Math.min(getMaxAffordableJutsuPower(jutsu, chakra), power)
        );
    }

    /**
     * Cheap jutsu and fuller, larger pools charge faster. For cost 20 with 160 of 160 chakra: weak
     * bonus is 80/100 = 0.8, chakra speed is 0.25 + 0.75 + 160/450 ≈ 1.356, and the rate is (0.003
     * + 0.0184) × 1.356 ≈ 0.029 per tick. A non-positive maximum gives a ratio of 0 instead of
     * dividing by zero. The pool bonus stops at 2.2, reached at a maximum of 990.
     */
    public static float getJutsuChargeRate(JutsuData.Jutsu jutsu, int chakra, int maxChakra) {
        float weakJutsuBonus = 80.0F / (jutsu.chakraCost() + 80.0F);
        float chakraRatio = maxChakra <= 0 ? 0.0F : Math.max(0.0F, Math.min(1.0F, chakra / (float) maxChakra));
        float chakraPoolBonus = Math.min(2.2F, maxChakra / 450.0F);
        float chakraSpeed = 0.25F + (chakraRatio * 0.75F) + chakraPoolBonus;

        return (0.003F + (weakJutsuBonus * 0.023F)) * chakraSpeed;
    }

    /**
     * Chakra divided by cost, capped at 5: 160 chakra for a cost-20 jutsu gives 8, capped to 5.
     * Cost is taken as at least 1 so the division never uses zero.
     */
    public static float getMaxAffordableJutsuPower(JutsuData.Jutsu jutsu, int chakra) {
        return Math.max(0.0F, Math.min(MAX_JUTSU_POWER, chakra / (float) Math.max(1, jutsu.chakraCost())));
    }

    /**
     * Ticks needed to climb from 0.25 to the affordable power at the current rate, rounded up and
     * capped at 600. In the example above, (5 - 0.25) / 0.029 ≈ 163.7 gives 164. Returns 0 when
     * the affordable power is 0.25 or less.
     */
    public static int getTicksToMaxAffordableJutsuPower(JutsuData.Jutsu jutsu, int chakra, int maxChakra) {
        float maxPower = getMaxAffordableJutsuPower(jutsu, chakra);

        if (maxPower <= MIN_JUTSU_POWER) {
            return 0;
        }

        return Math.min(
                MAX_JUTSU_CHARGE_TICKS,
                (int) Math.ceil((maxPower - MIN_JUTSU_POWER) / getJutsuChargeRate(jutsu, chakra, maxChakra))
        );
    }

    /**
     * Returns -1 when chakra can't cover even the 0.25 minimum, meaning chakra is below a quarter
     * of the cost. Otherwise it returns the requested ticks, clamped to 0..600 and cut to the
     * point where more charging adds no affordable power. At exactly 0.25 affordable power this
     * yields 0, not -1.
     */
    public static int getAffordableJutsuChargeTicks(ServerPlayer player, JutsuData.Jutsu jutsu, int requestedTicks) {
        float maxPower = getMaxAffordableJutsuPower(jutsu, getChakra(player));

        if (maxPower < MIN_JUTSU_POWER) {
            return -1;
        }

        int cappedRequested = Math.max(0, Math.min(requestedTicks, MAX_JUTSU_CHARGE_TICKS));
        return Math.min(cappedRequested, getTicksToMaxAffordableJutsuPower(
                jutsu,
                getChakra(player),
                getMaxChakra(player)
        ));
    }

    /**
     * Floors stored power at 0.1, so a value written here never reads back as the 1.0 fallback
     * below.
     */
    public static void setCurrentJutsuPower(ServerPlayer player, float power) {
        player.getPersistentData().m_128350_(CURRENT_JUTSU_POWER, Math.max(0.1F, power));
    }

    /**
     * Non-positive stored power reads as 1.0, a neutral multiplier for getScaledJutsuDamage.
     */
    public static float getCurrentJutsuPower(ServerPlayer player) {
        float power = player.getPersistentData().m_128457_(CURRENT_JUTSU_POWER);
        return power <= 0.0F ? 1.0F : power;
    }

    public static void clearCurrentJutsuPower(ServerPlayer player) {
        player.getPersistentData().m_128473_(CURRENT_JUTSU_POWER);
    }

    /**
     * Raw use count for one jutsu; mastery levels derive from it through the thresholds in
     * getJutsuMasteryXpForLevel.
     */
    public static int getJutsuMasteryXp(ServerPlayer player, String jutsuId) {
        return player.getPersistentData().m_128451_(JUTSU_MASTERY_XP_PREFIX + jutsuId);
    }

    /**
     * Adds one use, capped at the XP of the jutsu's top mastery level: 75, or 12 for
     * rasenshuriken. Null and susanoo are ignored, so Susanoo never gains mastery.
     */
    public static void addJutsuMasteryUse(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (jutsu == null) {
            return;
        }

        if (jutsu.id().equals("susanoo")) {
            return;
        }

        int currentXp = getJutsuMasteryXp(player, jutsu.id());
        int maxXp = getJutsuMasteryXpForLevel(getMaxJutsuMasteryLevel(jutsu.id()));
        player.getPersistentData().m_128405_(JUTSU_MASTERY_XP_PREFIX + jutsu.id(), Math.min(maxXp, currentXp + 1));
    }

    /**
     * Clamps the level to 1..the jutsu's maximum, then writes that level's threshold XP (level 3
     * stores 35), discarding any progress past it.
     */
    public static void setJutsuMasteryLevel(ServerPlayer player, String jutsuId, int level) {
        if (jutsuId == null || jutsuId.isEmpty()) {
            return;
        }

        int clampedLevel = Math.max(1, Math.min(getMaxJutsuMasteryLevel(jutsuId), level));
        player.getPersistentData().m_128405_(
                JUTSU_MASTERY_XP_PREFIX + jutsuId,
                getJutsuMasteryXpForLevel(clampedLevel)
        );
    }

    /**
     * The cap matters when stored XP exceeds the jutsu's own top threshold. Rasenshuriken with 40
     * XP would read as level 3 from XP alone, but is reported as 2.
     */
    public static int getJutsuMasteryLevel(ServerPlayer player, String jutsuId) {
        return Math.min(
                getMaxJutsuMasteryLevel(jutsuId),
                getJutsuMasteryLevelFromXp(getJutsuMasteryXp(player, jutsuId))
        );
    }

    /**
     * Rasenshuriken stops at level 2; every other id, null included, may reach 4.
     */
    public static int getMaxJutsuMasteryLevel(String jutsuId) {
        return "rasenshuriken".equals(jutsuId) ? 2 : MAX_JUTSU_MASTERY_LEVEL;
    }

    /**
     * Checks thresholds from the highest down: 12 to 34 XP is level 2, 35 to 74 is level 3, and 75
     * or more is level 4. Anything lower, negatives included, is level 1.
     */
    public static int getJutsuMasteryLevelFromXp(int xp) {
        if (xp >= getJutsuMasteryXpForLevel(4)) {
            return 4;
        }

        if (xp >= getJutsuMasteryXpForLevel(3)) {
            return 3;
        }

        if (xp >= getJutsuMasteryXpForLevel(2)) {
            return 2;
        }

        return 1;
    }

    /**
     * Total XP needed to reach a level, not the step from the previous one. Level 1 and any
     * unknown level need 0.
     */
    public static int getJutsuMasteryXpForLevel(int level) {
        return switch (level) {
            case 2 -> 12;
            case 3 -> 35;
            case 4 -> 75;
            default -> 0;
        };
    }

    /**
     * Returns the absolute threshold of the next level, e.g. 35 at level 2. At level 4 or above it
     * returns the level-4 threshold.
     */
    public static int getJutsuMasteryXpToNextLevel(int level) {
        if (level >= 4) {
            return getJutsuMasteryXpForLevel(4);
        }

        return getJutsuMasteryXpForLevel(level + 1);
    }

    /**
     * Damage-side multiplier per mastery level. Input is clamped to 1..4, so level 0 acts as 1 and
     * level 7 as 4.
     */
    public static float getJutsuMasteryPower(int masteryLevel) {
        return switch (Math.max(1, Math.min(4, masteryLevel))) {
            case 1 -> 0.65F;
            case 2 -> 1.0F;
            case 3 -> 1.35F;
            default -> 1.75F;
        };
    }

    /**
     * Higher mastery costs more chakra as well as hitting harder; the same clamping applies.
     */
    public static float getJutsuMasteryCostMultiplier(int masteryLevel) {
        return switch (Math.max(1, Math.min(4, masteryLevel))) {
            case 1 -> 0.80F;
            case 2 -> 1.0F;
            case 3 -> 1.15F;
            default -> 1.30F;
        };
    }

    /**
     * Rounds up and keeps at least 1: a cost-20 jutsu costs 16 at level 1 and 26 at level 4.
     * Susanoo keeps its base cost at every level.
     */
    public static int getJutsuMasteryCost(JutsuData.Jutsu jutsu, int masteryLevel) {
        if (jutsu.id().equals("susanoo")) {
            return jutsu.chakraCost();
        }

        return Math.max(1, (int) Math.ceil(jutsu.chakraCost() * getJutsuMasteryCostMultiplier(masteryLevel)));
    }

    /**
     * The stored choice is read with 0 as 1 and anything above 3 as 3, then limited by what the
     * current level unlocks. A stored stage 3 therefore reads as 1 for a player under level 50,
     * without being rewritten.
     */
    public static int getSusanooStage(ServerPlayer player) {
        int stage = player.getPersistentData().m_128451_(SUSANOO_STAGE);
        int clamped = stage <= 0 ? 1 : Math.min(stage, 3);
        return Math.min(clamped, getMaxUnlockedSusanooStage(player));
    }

    /**
     * Stage 3 from level 60, stage 2 from level 50, otherwise stage 1.
     */
    public static int getMaxUnlockedSusanooStage(ServerPlayer player) {
        int level = getLevel(player);

        if (level >= SUSANOO_FULL_BODY_LEVEL) {
            return 3;
        }

        if (level >= SUSANOO_SKELETAL_LEVEL) {
            return 2;
        }

        return 1;
    }

    /**
     * Out-of-range stages are clamped to 1..3 first. Stage 1 takes its requirement from the
     * Susanoo jutsu definition.
     */
    public static int getSusanooStageRequiredLevel(int stage) {
        return switch (Math.max(1, Math.min(3, stage))) {
            case 2 -> SUSANOO_SKELETAL_LEVEL;
            case 3 -> SUSANOO_FULL_BODY_LEVEL;
            default -> JutsuData.SUSANOO.requiredLevel();
        };
    }

    /**
     * getSusanooStage only returns 1 to 3, so the default branch never changes the result.
     */
    public static String getSusanooStageName(ServerPlayer player) {
        return switch (getSusanooStage(player)) {
            case 1 -> "Ribcage";
            case 2 -> "Skeletal";
            case 3 -> "Full Body";
            default -> "Ribcage";
        };
    }

    /**
     * Steps the stage by delta and wraps: past the unlocked maximum goes to 1, and below 1 goes to
     * the maximum. With max 2, stage 2 + 1 gives 1 and stage 1 - 1 gives 2. Wrapping uses no
     * modulus, so a delta of 3 from stage 1 with max 3 also lands on 1. The new stage is stored
     * and returned.
     */
    public static int cycleSusanooStage(ServerPlayer player, int delta) {
        int stage = getSusanooStage(player);
        int maxStage = getMaxUnlockedSusanooStage(player);
        int next = stage + delta;

        if (next > maxStage) {
            next = 1;
        } else if (next < 1) {
            next = maxStage;
        }

        player.getPersistentData().m_128405_(SUSANOO_STAGE, next);
        return next;
    }

    public static boolean isSusanooActive(ServerPlayer player) {
        return player.getPersistentData().m_128471_(SUSANOO_ACTIVE);
    }

    public static void setSusanooActive(ServerPlayer player, boolean value) {
        player.getPersistentData().m_128379_(SUSANOO_ACTIVE, value);
    }

    /**
     * Grows with level and maximum chakra, gets ×1.85 from stage 2 up, and is capped at 260. Level
     * 10 without cells: 42 + 11.5 + 385 × 0.035 = 66.975. Level 50: 147.975, times 1.85 is 273.75,
     * capped to 260.
     */
    public static float getMaxSusanooHealth(ServerPlayer player) {
        float baseHealth = 42.0F + (getLevel(player) * 1.15F) + (getMaxChakra(player) * 0.035F);

        if (getSusanooStage(player) >= 2) {
            baseHealth *= 1.85F;
        }

        return Math.min(260.0F, baseHealth);
    }

    /**
     * Stored health of zero or less while Susanoo is active reads as full, so an active Susanoo
     * with no stored health starts at maximum. Otherwise the stored value is limited by the
     * current maximum, which moves with level and stage.
     */
    public static float getSusanooHealth(ServerPlayer player) {
        float health = player.getPersistentData().m_128457_(SUSANOO_HEALTH);

        if (health <= 0.0F && isSusanooActive(player)) {
            return getMaxSusanooHealth(player);
        }

        return Math.min(health, getMaxSusanooHealth(player));
    }

    /**
     * Clamps to 0..current maximum before storing.
     */
    public static void setSusanooHealth(ServerPlayer player, float value) {
        player.getPersistentData().m_128350_(
                SUSANOO_HEALTH,
                Math.max(0.0F, Math.min(value, getMaxSusanooHealth(player)))
        );
    }

    public static void resetSusanooHealth(ServerPlayer player) {
        setSusanooHealth(player, getMaxSusanooHealth(player));
    }

    public static String getClan(ServerPlayer player) {
        return player.getPersistentData().m_128461_(CLAN);
    }

    public static String getVillage(ServerPlayer player) {
        return player.getPersistentData().m_128461_(VILLAGE);
    }

    public static String getNature(ServerPlayer player) {
        return player.getPersistentData().m_128461_(NATURE);
    }

    /**
     * Picks clan and nature independently at random and unlocks that nature's release. Village is
     * left untouched, so needsIdentitySelection can still report true afterwards.
     */
    public static void rollClanAndNature(ServerPlayer player) {
        String clan = CLANS[RANDOM.nextInt(CLANS.length)];
        String nature = NATURES[RANDOM.nextInt(NATURES.length)];

        player.getPersistentData().m_128359_(CLAN, clan);
        player.getPersistentData().m_128359_(NATURE, nature);
        unlockNatureRelease(player, nature);
    }

    /**
     * True while any of village, clan or nature is empty; setStartingIdentity proceeds only while
     * this holds.
     */
    public static boolean needsIdentitySelection(ServerPlayer player) {
        return getVillage(player).isEmpty() || getClan(player).isEmpty() || getNature(player).isEmpty();
    }

    public static boolean isValidClan(String clan) {
        for (String validClan : CLANS) {
            if (validClan.equals(clan)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isValidVillage(String village) {
        for (String validVillage : VILLAGES) {
            if (validVillage.equals(village)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Does nothing unless both names are in the fixed lists (compared case-sensitively) and
     * identity is still incomplete, so an identity can't be chosen a second time. Nature is rolled
     * here in every case, replacing any nature set by rollClanAndNature.
     */
    public static void setStartingIdentity(ServerPlayer player, String village, String clan) {
        if (!isValidVillage(village) || !isValidClan(clan) || !needsIdentitySelection(player)) {
            return;
        }

        String nature = NATURES[RANDOM.nextInt(NATURES.length)];

        player.getPersistentData().m_128359_(VILLAGE, village);
        player.getPersistentData().m_128359_(CLAN, clan);
        player.getPersistentData().m_128359_(NATURE, nature);
        unlockNatureRelease(player, nature);
        ensureBaseStats(player);
    }

    /**
     * Rolls both clan and nature if either is empty, so an existing clan is replaced when only the
     * nature is missing. The nature release is re-unlocked on every call, and chakra is refilled
     * when the stored value is zero or less.
     */
    public static void ensureStartingData(ServerPlayer player) {
        if (getClan(player).isEmpty() || getNature(player).isEmpty()) {
            rollClanAndNature(player);
        }

        if (!getNature(player).isEmpty()) {
            unlockNatureRelease(player, getNature(player));
        }

        if (getLevel(player) <= 0) {
            setLevel(player, 1);
        }

        if (player.getPersistentData().m_128451_(CHAKRA) <= 0) {
            setChakra(player, getMaxChakra(player));
        }
    }

    /**
     * The chakra refill fires on any stored value of zero or less, including a pool spent down to
     * exactly 0.
     */
    public static void ensureBaseStats(ServerPlayer player) {
        if (getLevel(player) <= 0) {
            setLevel(player, 1);
        }

        if (player.getPersistentData().m_128451_(CHAKRA) <= 0) {
            setChakra(player, getMaxChakra(player));
        }
    }

    /**
     * Carries leftover XP through as many level-ups as it covers, refilling chakra at each new
     * level. From level 1 with 0 XP, adding 200 gives 200 - 75 = 125 at level 2, then 125 - 100 =
     * 25 at level 3, and 25 is below the 125 needed next. A negative amount lowers stored XP but
     * never removes a level.
     */
    public static void addXp(ServerPlayer player, int amount) {
        int xp = getXp(player) + amount;
        int level = getLevel(player);

        int needed = 50 + (level * 25);

        while (xp >= needed) {
            xp -= needed;
            level++;

            setLevel(player, level);
            setChakra(player, getMaxChakra(player));

            needed = 50 + (level * 25);
        }

        setXp(player, xp);
    }

    public static int getBanditKills(ServerPlayer player) {
        return player.getPersistentData().m_128451_(BANDIT_KILLS);
    }

    public static void addBanditKill(ServerPlayer player) {
        player.getPersistentData().m_128405_(BANDIT_KILLS, getBanditKills(player) + 1);
    }

    public static int getUchihaNinjaKills(ServerPlayer player) {
        return player.getPersistentData().m_128451_(UCHIHA_NINJA_KILLS);
    }

    public static void addUchihaNinjaKill(ServerPlayer player) {
        player.getPersistentData().m_128405_(UCHIHA_NINJA_KILLS, getUchihaNinjaKills(player) + 1);
    }

    public static boolean hasUsedNinjaJump(ServerPlayer player) {
        return player.getPersistentData().m_128471_(NINJA_JUMP_USED);
    }

    public static void setUsedNinjaJump(ServerPlayer player, boolean value) {
        player.getPersistentData().m_128379_(NINJA_JUMP_USED, value);
    }

    /**
     * Each jutsu has its own boolean key, and nothing in this class unlearns one.
     */
    public static boolean hasLearnedJutsu(ServerPlayer player, String jutsuId) {
        return player.getPersistentData().m_128471_("shinobi_learned_" + jutsuId);
    }

    public static void learnJutsu(ServerPlayer player, String jutsuId) {
        player.getPersistentData().m_128379_("shinobi_learned_" + jutsuId, true);
    }

    /**
     * Slots are 1-based. A locked or out-of-range slot reads as empty even if a jutsu is still
     * stored under it.
     */
    public static String getEquippedJutsu(ServerPlayer player, int slot) {
        if (!isUnlockedJutsuSlot(player, slot)) {
            return "";
        }

        return player.getPersistentData().m_128461_("shinobi_jutsu_slot_" + slot);
    }

    /**
     * Writes to locked or invalid slots are dropped without notice.
     */
    public static void equipJutsu(ServerPlayer player, int slot, String jutsuId) {
        if (!isUnlockedJutsuSlot(player, slot)) {
            return;
        }

        player.getPersistentData().m_128359_("shinobi_jutsu_slot_" + slot, jutsuId);
    }

    /**
     * Reads all 30 slots regardless of unlock state; array index i holds slot i + 1.
     */
    public static String[] getEquippedJutsus(ServerPlayer player) {
        String[] slots = new String[JUTSU_SLOT_COUNT];

        for (int i = 0; i < JUTSU_SLOT_COUNT; i++) {
            slots[i] = player.getPersistentData().m_128461_("shinobi_jutsu_slot_" + (i + 1));
        }

        return slots;
    }

    /**
     * Release names are lowercased for keys, so "Fire" and "fire" share one counter.
     */
    public static int getReleaseSkill(ServerPlayer player, String release) {
        return player.getPersistentData().m_128451_("shinobi_skill_" + release.toLowerCase());
    }

    public static boolean hasNatureRelease(ServerPlayer player, String release) {
        return player.getPersistentData().m_128471_("shinobi_release_" + release.toLowerCase());
    }

    public static void unlockNatureRelease(ServerPlayer player, String release) {
        player.getPersistentData().m_128379_("shinobi_release_" + release.toLowerCase(), true);
    }

    /**
     * Lists unlocked releases in NATURES order, comma-separated, e.g. "Fire, Wood". Releases not
     * in NATURES are never listed, and a player with none gets an empty string.
     */
    public static String getUnlockedNatureReleases(ServerPlayer player) {
        StringBuilder releases = new StringBuilder();

        for (String release : NATURES) {
            if (hasNatureRelease(player, release)) {
                if (!releases.isEmpty()) {
                    releases.append(", ");
                }

                releases.append(release);
            }
        }

        return releases.toString();
    }

    public static void addReleaseSkill(ServerPlayer player, String release, int amount) {
        String key = "shinobi_skill_" + release.toLowerCase();
        int current = player.getPersistentData().m_128451_(key);
        player.getPersistentData().m_128405_(key, current + amount);
    }

    /**
     * The stored value is an absolute end; the jutsu is on cooldown while the value from
     * player.m_9236_().m_46467_() is below it.
     */
    public static boolean isJutsuOnCooldown(ServerPlayer player, String jutsuId) {
        long currentTime = player.m_9236_().m_46467_();
        long cooldownEnd = player.getPersistentData().m_128454_("shinobi_cooldown_" + jutsuId);

        return currentTime < cooldownEnd;
    }

    /**
     * Remaining ticks are divided by 20 and rounded up, so 21 remaining gives 2, and an end
     * already passed gives 0.
     */
    public static int getRemainingCooldownSeconds(ServerPlayer player, String jutsuId) {
        long currentTime = player.m_9236_().m_46467_();
        long cooldownEnd = player.getPersistentData().m_128454_("shinobi_cooldown_" + jutsuId);

        long remainingTicks = Math.max(0, cooldownEnd - currentTime);
        return (int) Math.ceil(remainingTicks / 20.0);
    }

    /**
     * Overwrites any earlier end, even a later one, so a shorter cooldown can shorten an active
     * one.
     */
    public static void setJutsuCooldown(ServerPlayer player, String jutsuId, int cooldownTicks) {
        long cooldownEnd = player.m_9236_().m_46467_() + cooldownTicks;
        player.getPersistentData().m_128356_("shinobi_cooldown_" + jutsuId, cooldownEnd);
    }

    /**
     * Removing the key ends the cooldown at once.
     */
    public static void clearJutsuCooldown(ServerPlayer player, String jutsuId) {
        player.getPersistentData().m_128473_("shinobi_cooldown_" + jutsuId);
    }

    /**
     * One lock covers all jutsu. It is stored as an end value like the per-jutsu cooldowns, and a
     * new lock replaces the old end.
     */
    public static void lockJutsuUse(ServerPlayer player, int ticks) {
        player.getPersistentData().m_128356_(JUTSU_LOCK_UNTIL, player.m_9236_().m_46467_() + ticks);
    }

    public static boolean isJutsuUseLocked(ServerPlayer player) {
        return player.m_9236_().m_46467_() < player.getPersistentData().m_128454_(JUTSU_LOCK_UNTIL);
    }

    /**
     * Same rounding as the cooldown seconds: remaining ticks divided by 20, rounded up, never
     * below 0.
     */
    public static int getRemainingJutsuLockSeconds(ServerPlayer player) {
        long remainingTicks = Math.max(
                0,
                player.getPersistentData().m_128454_(JUTSU_LOCK_UNTIL) - player.m_9236_().m_46467_()
        );

        return (int) Math.ceil(remainingTicks / 20.0);
    }

    /**
     * The valid flag is what hasKirinTarget reports. The coordinate getters do not check it, so
     * callers test hasKirinTarget first.
     */
    public static void setKirinTarget(ServerPlayer player, double x, double y, double z) {
        player.getPersistentData().m_128347_("shinobi_kirin_x", x);
        player.getPersistentData().m_128347_("shinobi_kirin_y", y);
        player.getPersistentData().m_128347_("shinobi_kirin_z", z);
        player.getPersistentData().m_128379_("shinobi_kirin_target_valid", true);
    }

    /**
     * Removes the coordinates and sets the flag to false.
     */
    public static void clearKirinTarget(ServerPlayer player) {
        player.getPersistentData().m_128473_("shinobi_kirin_x");
        player.getPersistentData().m_128473_("shinobi_kirin_y");
        player.getPersistentData().m_128473_("shinobi_kirin_z");
        player.getPersistentData().m_128379_("shinobi_kirin_target_valid", false);
    }

    public static boolean hasKirinTarget(ServerPlayer player) {
        return player.getPersistentData().m_128471_("shinobi_kirin_target_valid");
    }

    public static double getKirinX(ServerPlayer player) {
        return player.getPersistentData().m_128459_("shinobi_kirin_x");
    }

    public static double getKirinY(ServerPlayer player) {
        return player.getPersistentData().m_128459_("shinobi_kirin_y");
    }

    public static double getKirinZ(ServerPlayer player) {
        return player.getPersistentData().m_128459_("shinobi_kirin_z");
    }

    public static void setKirinAiming(ServerPlayer player, boolean aiming) {
        player.getPersistentData().m_128379_("shinobi_kirin_aiming", aiming);
    }

    public static boolean isKirinAiming(ServerPlayer player) {
        return player.getPersistentData().m_128471_("shinobi_kirin_aiming");
    }

    public static boolean hasSharingan(ServerPlayer player) {
        return player.getPersistentData().m_128471_("shinobi_sharingan");
    }

    public static void setSharingan(ServerPlayer player, boolean value) {
        player.getPersistentData().m_128379_("shinobi_sharingan", value);
    }

    public static boolean hasAwakenedSharingan(ServerPlayer player) {
        return player.getPersistentData().m_128471_("shinobi_sharingan_awakened");
    }

    public static void setAwakenedSharingan(ServerPlayer player, boolean value) {
        player.getPersistentData().m_128379_("shinobi_sharingan_awakened", value);
    }

    public static boolean hasTransplantedSharingan(ServerPlayer player) {
        return player.getPersistentData().m_128471_(TRANSPLANTED_SHARINGAN);
    }

    public static void setTransplantedSharingan(ServerPlayer player, boolean value) {
        player.getPersistentData().m_128379_(TRANSPLANTED_SHARINGAN, value);
    }

    /**
     * Derived from the stored type: any non-empty type counts as awakened, with no separate flag.
     */
    public static boolean hasAwakenedMangekyo(ServerPlayer player) {
        return !getMangekyoType(player).isEmpty();
    }

    public static boolean hasAwakenedEternalMangekyo(ServerPlayer player) {
        return player.getPersistentData().m_128471_(ETERNAL_MANGEKYO);
    }

    public static void setEternalMangekyo(ServerPlayer player, boolean value) {
        player.getPersistentData().m_128379_(ETERNAL_MANGEKYO, value);
    }

    public static boolean hasRinnegan(ServerPlayer player) {
        return player.getPersistentData().m_128471_(RINNEGAN);
    }

    /**
     * Needs both the Rinnegan flag and the Sharingan-active flag.
     */
    public static boolean isRinneganActive(ServerPlayer player) {
        return hasRinnegan(player) && isSharinganActive(player);
    }

    public static void setRinnegan(ServerPlayer player, boolean value) {
        player.getPersistentData().m_128379_(RINNEGAN, value);
    }

    public static boolean hasMadaraDna(ServerPlayer player) {
        return player.getPersistentData().m_128471_(MADARA_DNA);
    }

    public static void setMadaraDna(ServerPlayer player, boolean value) {
        player.getPersistentData().m_128379_(MADARA_DNA, value);
    }

    public static boolean hasHashiramaCells(ServerPlayer player) {
        return player.getPersistentData().m_128471_(HASHIRAMA_CELLS);
    }

    public static void setHashiramaCells(ServerPlayer player, boolean value) {
        player.getPersistentData().m_128379_(HASHIRAMA_CELLS, value);
    }

    public static String getMangekyoType(ServerPlayer player) {
        return player.getPersistentData().m_128461_(MANGEKYO_TYPE);
    }

    /**
     * Once a type is stored it is returned unchanged; only a call with no type yet rolls one of
     * the four.
     */
    public static String awakenRandomMangekyo(ServerPlayer player) {
        String current = getMangekyoType(player);

        if (!current.isEmpty()) {
            return current;
        }

        String type = MANGEKYO_TYPES[RANDOM.nextInt(MANGEKYO_TYPES.length)];
        player.getPersistentData().m_128359_(MANGEKYO_TYPE, type);
        return type;
    }

    public static boolean isSharinganActive(ServerPlayer player) {
        return player.getPersistentData().m_128471_("shinobi_sharingan_active");
    }

    public static void setSharinganActive(ServerPlayer player, boolean value) {
        player.getPersistentData().m_128379_("shinobi_sharingan_active", value);
    }

    public static boolean isByakuganActive(ServerPlayer player) {
        return player.getPersistentData().m_128471_("shinobi_byakugan_active");
    }

    public static void setByakuganActive(ServerPlayer player, boolean value) {
        player.getPersistentData().m_128379_("shinobi_byakugan_active", value);
    }

    /**
     * Base damage × rank multiplier × (1 + bonuses) × stored jutsu power. The level bonus is 0.015
     * per level above 1, capped at 0.75 (level 51). The skill bonus is 0.004 per point, capped at
     * 1.25, and a matching nature adds 0.15. Example: damage 10, rank B, level 21, skill 100,
     * matching nature, power 1 gives 10 × 1.35 × (1 + 0.3 + 0.4 + 0.15) = 24.975.
     */
    public static float getScaledJutsuDamage(ServerPlayer player, JutsuData.Jutsu jutsu) {
        int skill = getReleaseSkill(player, jutsu.release());
        int level = getLevel(player);
        float rankMultiplier = switch (jutsu.rank()) {
            case "C" -> 1.2F;
            case "B" -> 1.35F;
            case "A" -> 1.55F;
            case "S" -> 1.85F;
            case "SS" -> 2.25F;
            default -> 1.0F;
        };

        float levelBonus = Math.min((level - 1) * 0.015F, 0.75F);
        float skillBonus = Math.min(skill * 0.004F, 1.25F);
        float affinityBonus = getNature(player).equals(jutsu.release()) ? 0.15F : 0.0F;

        // For Sharingan jutsu with the Sharingan active, the affinity bonus is replaced, not added
        // to: 0.40 with the eternal Mangekyo, 0.25 with the Mangekyo, otherwise 0.15.
        if (jutsu.release().equals("Sharingan") && isSharinganActive(player)) {
            affinityBonus = hasAwakenedEternalMangekyo(player) ? 0.40F : hasAwakenedMangekyo(player) ? 0.25F : 0.15F;
        }

        return jutsu.damage()
                * rankMultiplier
                * (1.0F + levelBonus + skillBonus + affinityBonus)
                * getCurrentJutsuPower(player);
    }

    /**
     * A quest counts as active exactly when its id is non-empty.
     */
    public static boolean hasActiveQuest(ServerPlayer player) {
        return !getQuestId(player).isEmpty();
    }

    public static String getQuestId(ServerPlayer player) {
        return player.getPersistentData().m_128461_(QUEST_ID);
    }

    public static String getQuestName(ServerPlayer player) {
        return player.getPersistentData().m_128461_(QUEST_NAME);
    }

    public static String getQuestObjective(ServerPlayer player) {
        return player.getPersistentData().m_128461_(QUEST_OBJECTIVE);
    }

    public static int getQuestProgress(ServerPlayer player) {
        return player.getPersistentData().m_128451_(QUEST_PROGRESS);
    }

    public static int getQuestGoal(ServerPlayer player) {
        return player.getPersistentData().m_128451_(QUEST_GOAL);
    }

    public static int getQuestRewardXp(ServerPlayer player) {
        return player.getPersistentData().m_128451_(QUEST_REWARD_XP);
    }

    public static String getQuestGiver(ServerPlayer player) {
        return player.getPersistentData().m_128461_(QUEST_GIVER);
    }

    /**
     * Replaces any current quest in full and resets progress to 0.
     */
    public static void startQuest(
            ServerPlayer player,
            String id,
            String name,
            String objective,
            int goal,
            int rewardXp,
            String giverUuid
    ) {
        player.getPersistentData().m_128359_(QUEST_ID, id);
        player.getPersistentData().m_128359_(QUEST_NAME, name);
        player.getPersistentData().m_128359_(QUEST_OBJECTIVE, objective);
        player.getPersistentData().m_128405_(QUEST_PROGRESS, 0);
        player.getPersistentData().m_128405_(QUEST_GOAL, goal);
        player.getPersistentData().m_128405_(QUEST_REWARD_XP, rewardXp);
        player.getPersistentData().m_128359_(QUEST_GIVER, giverUuid);
    }

    /**
     * Clamps progress to 0..goal, treating a goal below 1 as 1, so progress never passes the goal.
     */
    public static void setQuestProgress(ServerPlayer player, int progress) {
        int goal = Math.max(1, getQuestGoal(player));
        player.getPersistentData().m_128405_(QUEST_PROGRESS, Math.max(0, Math.min(progress, goal)));
    }

    public static void addQuestProgress(ServerPlayer player, int amount) {
        setQuestProgress(player, getQuestProgress(player) + amount);
    }

    /**
     * Uses the same goal floor of 1, so a quest with goal 0 still needs one step of progress.
     */
    public static boolean isQuestComplete(ServerPlayer player) {
        return hasActiveQuest(player) && getQuestProgress(player) >= Math.max(1, getQuestGoal(player));
    }

    /**
     * Removes all seven quest keys, which makes hasActiveQuest false.
     */
    public static void clearQuest(ServerPlayer player) {
        player.getPersistentData().m_128473_(QUEST_ID);
        player.getPersistentData().m_128473_(QUEST_NAME);
        player.getPersistentData().m_128473_(QUEST_OBJECTIVE);
        player.getPersistentData().m_128473_(QUEST_PROGRESS);
        player.getPersistentData().m_128473_(QUEST_GOAL);
        player.getPersistentData().m_128473_(QUEST_REWARD_XP);
        player.getPersistentData().m_128473_(QUEST_GIVER);
    }

    public static boolean isWaterWalkingActive(ServerPlayer player) {
        return player.getPersistentData().m_128471_("shinobi_water_walking");
    }

    public static void setWaterWalkingActive(ServerPlayer player, boolean value) {
        player.getPersistentData().m_128379_("shinobi_water_walking", value);
    }

    public static boolean isValidJutsuSlot(int slot) {
        return slot >= 1 && slot <= JUTSU_SLOT_COUNT;
    }

    /**
     * Ten slots plus one per full ten levels, capped at 30: level 9 gives 10, level 25 gives 12,
     * and level 200 or more gives 30.
     */
    public static int getUnlockedJutsuSlotCount(int level) {
        int extraSlots = Math.max(0, level / 10);
        return Math.min(JUTSU_SLOT_COUNT, BASE_JUTSU_SLOT_COUNT + extraSlots);
    }

    public static int getUnlockedJutsuSlotCount(ServerPlayer player) {
        return getUnlockedJutsuSlotCount(getLevel(player));
    }

    /**
     * Combines the 1..30 range check with the level-based unlock count.
     */
    public static boolean isUnlockedJutsuSlot(ServerPlayer player, int slot) {
        return isValidJutsuSlot(slot) && slot <= getUnlockedJutsuSlotCount(player);
    }

    public static boolean hasGuideBook(ServerPlayer player) {
        return player.getPersistentData().m_128471_(GUIDE_BOOK_GIVEN);
    }

    public static void setGuideBookGiven(ServerPlayer player, boolean value) {
        player.getPersistentData().m_128379_(GUIDE_BOOK_GIVEN, value);
    }
}
