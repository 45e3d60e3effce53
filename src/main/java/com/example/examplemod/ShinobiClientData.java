/*
 * Holds the client's copy of one player's shinobi progress in public static fields, plus a map of
 * Sharingan visuals keyed by integer player id. Other code writes the fields directly, and the
 * helpers here read them. The selected jutsu slot is 1-based and capped by an unlocked-slot count
 * that ShinobiPlayerData derives from level. Helpers therefore subtract one before indexing the
 * per-slot arrays. Slot lookups clamp or range-check first and return null, 0 or 1 rather than
 * index out of range.
 */
package com.example.examplemod;

import java.util.HashMap;
import java.util.Map;

public class ShinobiClientData {
    public static boolean sharinganActive = false;
    public static boolean sharinganAwakened = false;
    public static boolean transplantedSharingan = false;
    public static boolean rinnegan = false;
    public static boolean madaraDna = false;

    public static boolean waterWalkingActive = false;

    /**
     * Holds only active states: setSharinganState deletes the entry when active is false, so an
     * absent key means inactive.
     */
    private static final Map<Integer, SharinganState> SHARINGAN_STATES = new HashMap<>();

    public record SharinganState(
            boolean active,
            boolean transplanted,
            boolean eternal,
            boolean rinnegan,
            boolean byakugan,
            String mangekyoType
    ) {
    }

    /**
     * Unknown names, and the Sharingan, Rinnegan, Summoning and Clan names, all give 0, so only
     * the six element releases report a skill.
     */
    public static int getReleaseSkill(String release) {
        return switch (release) {
            case "Fire" -> fireSkill;
            case "Water" -> waterSkill;
            case "Lightning" -> lightningSkill;
            case "Earth" -> earthSkill;
            case "Wind" -> windSkill;
            case "Wood" -> woodSkill;
            case "Sharingan", "Rinnegan", "Summoning", "Clan" -> 0;
            default -> 0;
        };
    }

    /**
     * Deactivation removes the entry instead of storing active=false, so every stored record has
     * active set to true and lookups for inactive players return null.
     */
    public static void setSharinganState(int playerId, boolean active, boolean transplanted, boolean eternal, boolean rinnegan, boolean byakugan, String mangekyoType) {
        if (!active) {
            SHARINGAN_STATES.remove(playerId);
            return;
        }

        SHARINGAN_STATES.put(playerId, new SharinganState(
                true,
                transplanted,
                eternal,
                rinnegan,
                byakugan,
                mangekyoType
        ));
    }

    /**
     * Returns null for any id without an active state, so callers must null-check.
     */
    public static SharinganState getSharinganState(int playerId) {
        return SHARINGAN_STATES.get(playerId);
    }

    public static int genjutsuTicks = 0;
    public static int genjutsuDuration = 0;
    public static int genjutsuElapsed = 0;
    public static int genjutsuType = 0;
    public static boolean genjutsuSoundPlayed = false;

    public static boolean chargingJutsu = false;
    public static int jutsuChargeTicks = 0;
    public static int jutsuChargeMaxTicks = 0;

    public static int xp = 0;
    public static int level = 1;
    public static int chakra = 10;
    public static int maxChakra = 10;
    public static int selectedJutsuSlot = 1;

    public static int fireSkill = 0;
    public static int waterSkill = 0;
    public static int lightningSkill = 0;
    public static int earthSkill = 0;
    public static int windSkill = 0;
    public static int woodSkill = 0;

    public static String clan = "None";
    public static String village = "Unknown";
    public static String nature = "Unknown";
    public static String unlockedNatureReleases = "";
    public static String mangekyoType = "";

    public static String questId = "";
    public static String questName = "";
    public static String questObjective = "";
    public static int questProgress = 0;
    public static int questGoal = 0;
    public static int questRewardXp = 0;

    public static int banditKills = 0;
    public static int uchihaNinjaKills = 0;

    public static boolean learnedFalseDarkness = false;

    /**
     * Thirty entries indexed by slot minus one; an empty string marks an empty slot.
     */
    public static String[] equippedJutsus = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
    };

    /**
     * Each entry is the absolute game tick at which that slot's cooldown ends;
     * getSelectedCooldownSeconds subtracts the current game time from it.
     */
    public static long[] jutsuCooldownEndTicks = new long[ShinobiPlayerData.JUTSU_SLOT_COUNT];
    public static int[] jutsuMasteryLevels = new int[ShinobiPlayerData.JUTSU_SLOT_COUNT];
    public static int[] jutsuMasteryXp = new int[ShinobiPlayerData.JUTSU_SLOT_COUNT];
    public static int susanooStage = 1;

    /**
     * Wraps below 1 to the last unlocked slot: with 5 unlocked, going back from slot 1 lands on 5.
     */
    public static void previousJutsuSlot() {
        selectedJutsuSlot--;
        if (selectedJutsuSlot < 1) {
            selectedJutsuSlot = getUnlockedJutsuSlotCount();
        }
    }

    /**
     * Wraps past the unlocked count back to slot 1.
     */
    public static void nextJutsuSlot() {
        selectedJutsuSlot++;
        if (selectedJutsuSlot > getUnlockedJutsuSlotCount()) {
            selectedJutsuSlot = 1;
        }
    }

    public static int getUnlockedJutsuSlotCount() {
        return ShinobiPlayerData.getUnlockedJutsuSlotCount(level);
    }

    /**
     * Pulls the slot into 1..unlocked count: 8 with 5 unlocked becomes 5, and the outer max keeps
     * it at least 1.
     */
    public static void clampSelectedJutsuSlot() {
        selectedJutsuSlot = Math.max(1, Math.min(selectedJutsuSlot, getUnlockedJutsuSlotCount()));
    }

    /**
     * Clamps before indexing so the slot follows the current unlocked count; this mutates
     * selectedJutsuSlot as a side effect. A null or empty id returns null without a JutsuData
     * lookup.
     */
    public static JutsuData.Jutsu getSelectedJutsu() {
        clampSelectedJutsuSlot();
        String id = equippedJutsus[selectedJutsuSlot - 1];

        if (id == null || id.isEmpty()) {
            return null;
        }

        return JutsuData.getById(id);
    }

    /**
     * Rounds remaining ticks up to whole seconds at 20 ticks per second: 21 ticks left gives
     * ceil(1.05) = 2, and an end tick already passed gives 0.
     */
    public static int getSelectedCooldownSeconds(long gameTime) {
        if (selectedJutsuSlot < 1 || selectedJutsuSlot > jutsuCooldownEndTicks.length) {
            return 0;
        }

        long remainingTicks = Math.max(0L, jutsuCooldownEndTicks[selectedJutsuSlot - 1] - gameTime);
        return (int) Math.ceil(remainingTicks / 20.0);
    }

    /**
     * A stored 0, or a slot outside the array, is reported as mastery level 1.
     */
    public static int getSelectedMasteryLevel() {
        if (selectedJutsuSlot < 1 || selectedJutsuSlot > jutsuMasteryLevels.length) {
            return 1;
        }

        return Math.max(1, jutsuMasteryLevels[selectedJutsuSlot - 1]);
    }

    /**
     * Negative stored XP, or a slot outside the array, is reported as 0.
     */
    public static int getSelectedMasteryXp() {
        if (selectedJutsuSlot < 1 || selectedJutsuSlot > jutsuMasteryXp.length) {
            return 0;
        }

        return Math.max(0, jutsuMasteryXp[selectedJutsuSlot - 1]);
    }

    public static boolean isSelectedSusanoo() {
        JutsuData.Jutsu selected = getSelectedJutsu();
        return selected != null && selected.id().equals("susanoo");
    }

    /**
     * Stages below 1 are raised to 1, and stages above 3 hit the default; both show Ribcage.
     */
    public static String getSusanooStageName() {
        return switch (Math.max(1, susanooStage)) {
            case 1 -> "Ribcage";
            case 2 -> "Skeletal";
            case 3 -> "Full Body";
            default -> "Ribcage";
        };
    }
}
