/*
 * Carries a full snapshot of one player's shinobi state from server to client and copies it into
 * the static fields of ShinobiClientData. encode writes every field to a FriendlyByteBuf in a
 * fixed order, and decode reads them back in that same order into a new packet. handle then
 * applies the result on the context's work queue. The three per-slot arrays are sized by
 * ShinobiPlayerData.JUTSU_SLOT_COUNT on both sides, so sender and receiver must agree on that
 * constant. Cooldowns travel as remaining seconds and become absolute end ticks only when they are
 * applied.
 */
package com.example.examplemod;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncShinobiDataPacket {
    private final int xp;
    private final int level;
    private final int chakra;
    private final int maxChakra;
    private final String village;
    private final String clan;
    private final String nature;
    private final String unlockedNatureReleases;
    private final String mangekyoType;
    private final String questId;
    private final String questName;
    private final String questObjective;
    private final int questProgress;
    private final int questGoal;
    private final int questRewardXp;
    private final int banditKills;
    private final int uchihaNinjaKills;
    private final boolean learnedFalseDarkness;
    private final boolean sharinganActive;
    private final boolean sharinganAwakened;
    private final boolean transplantedSharingan;
    private final boolean rinnegan;
    private final boolean madaraDna;
    private final boolean waterWalkingActive;
    /**
     * One jutsu id per slot; encode reads exactly JUTSU_SLOT_COUNT entries, so a shorter array
     * throws during encoding.
     */
    private final String[] equippedJutsus;
    /**
     * Remaining cooldown per slot in seconds, not ticks; handle converts each entry into an end
     * tick.
     */
    private final int[] jutsuCooldownSeconds;
    private final int[] jutsuMasteryLevels;
    private final int[] jutsuMasteryXp;
    private final int susanooStage;
    private final int fireSkill;
    private final int waterSkill;
    private final int lightningSkill;
    private final int earthSkill;
    private final int windSkill;
    private final int woodSkill;

    /**
     * The parameter order matches neither the field order nor the wire order, and quest data and
     * kill counts come last; decode depends on this exact order, so swapping two arguments of the
     * same type still compiles but silently mixes up the values.
     */
    public SyncShinobiDataPacket(int xp, int level, int chakra, int maxChakra, String village, String clan, String nature, String unlockedNatureReleases, String mangekyoType, boolean learnedFalseDarkness, boolean sharinganActive, boolean sharinganAwakened, boolean transplantedSharingan, boolean rinnegan, boolean madaraDna, boolean waterWalkingActive, String[] equippedJutsus, int[] jutsuCooldownSeconds, int[] jutsuMasteryLevels, int[] jutsuMasteryXp, int susanooStage, int fireSkill, int waterSkill, int lightningSkill, int earthSkill, int windSkill, int woodSkill, String questId, String questName, String questObjective, int questProgress, int questGoal, int questRewardXp, int banditKills, int uchihaNinjaKills) {
        this.xp = xp;
        this.level = level;
        this.chakra = chakra;
        this.maxChakra = maxChakra;
        this.village = village;
        this.clan = clan;
        this.nature = nature;
        this.unlockedNatureReleases = unlockedNatureReleases;
        this.mangekyoType = mangekyoType;
        this.learnedFalseDarkness = learnedFalseDarkness;
        this.sharinganActive = sharinganActive;
        this.sharinganAwakened = sharinganAwakened;
        this.transplantedSharingan = transplantedSharingan;
        this.rinnegan = rinnegan;
        this.madaraDna = madaraDna;
        this.waterWalkingActive = waterWalkingActive;
        // The arrays are stored by reference, so the packet and the caller share the same array
        // objects.
        this.equippedJutsus = equippedJutsus;
        this.jutsuCooldownSeconds = jutsuCooldownSeconds;
        this.jutsuMasteryLevels = jutsuMasteryLevels;
        this.jutsuMasteryXp = jutsuMasteryXp;
        this.susanooStage = susanooStage;
        this.fireSkill = fireSkill;
        this.waterSkill = waterSkill;
        this.lightningSkill = lightningSkill;
        this.earthSkill = earthSkill;
        this.windSkill = windSkill;
        this.woodSkill = woodSkill;
        this.questId = questId;
        this.questName = questName;
        this.questObjective = questObjective;
        this.questProgress = questProgress;
        this.questGoal = questGoal;
        this.questRewardXp = questRewardXp;
        this.banditKills = banditKills;
        this.uchihaNinjaKills = uchihaNinjaKills;
    }

    /**
     * Each write here must be matched by a read of the same type at the same position in decode; a
     * new field has to be inserted at the same point in both methods, or every later value is
     * misread.
     */
    public static void encode(SyncShinobiDataPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.xp);
        buf.writeInt(msg.level);
        buf.writeInt(msg.chakra);
        buf.writeInt(msg.maxChakra);
        buf.m_130070_(msg.village);
        buf.m_130070_(msg.clan);
        buf.m_130070_(msg.nature);
        buf.m_130070_(msg.unlockedNatureReleases);
        buf.m_130070_(msg.mangekyoType);
        buf.writeBoolean(msg.learnedFalseDarkness);
        buf.writeBoolean(msg.sharinganActive);
        buf.writeBoolean(msg.sharinganAwakened);
        buf.writeBoolean(msg.transplantedSharingan);
        buf.writeBoolean(msg.rinnegan);
        buf.writeBoolean(msg.madaraDna);
        buf.writeBoolean(msg.waterWalkingActive);

        // Each loop runs to JUTSU_SLOT_COUNT whatever the array length is, so every array must
        // hold at least that many entries.
        for(int i = 0; i < ShinobiPlayerData.JUTSU_SLOT_COUNT; ++i) {
            buf.m_130070_(msg.equippedJutsus[i]);
        }
        for(int i = 0; i < ShinobiPlayerData.JUTSU_SLOT_COUNT; ++i) {
            buf.writeInt(msg.jutsuCooldownSeconds[i]);
        }
        // Mastery level and mastery XP are interleaved per slot (level0, xp0, level1, xp1, ...),
        // unlike the two loops above, which write one whole array at a time.
        for(int i = 0; i < ShinobiPlayerData.JUTSU_SLOT_COUNT; ++i) {
            buf.writeInt(msg.jutsuMasteryLevels[i]);
            buf.writeInt(msg.jutsuMasteryXp[i]);
        }

        buf.writeInt(msg.susanooStage);
        buf.writeInt(msg.fireSkill);
        buf.writeInt(msg.waterSkill);
        buf.writeInt(msg.lightningSkill);
        buf.writeInt(msg.earthSkill);
        buf.writeInt(msg.windSkill);
        buf.writeInt(msg.woodSkill);
        // Quest strings follow the skill ints; decode reads them at this same point.
        buf.m_130070_(msg.questId);
        buf.m_130070_(msg.questName);
        buf.m_130070_(msg.questObjective);
        buf.writeInt(msg.questProgress);
        buf.writeInt(msg.questGoal);
        buf.writeInt(msg.questRewardXp);
        buf.writeInt(msg.banditKills);
        buf.writeInt(msg.uchihaNinjaKills);
    }

    /**
     * Reads the values in exactly the order encode wrote them, then passes them in the
     * constructor's different argument order.
     */
    public static SyncShinobiDataPacket decode(FriendlyByteBuf buf) {
        int xp = buf.readInt();
        int level = buf.readInt();
        int chakra = buf.readInt();
        int maxChakra = buf.readInt();
        String village = buf.m_130277_();
        String clan = buf.m_130277_();
        String nature = buf.m_130277_();
        String unlockedNatureReleases = buf.m_130277_();
        String mangekyoType = buf.m_130277_();
        boolean learnedFalseDarkness = buf.readBoolean();
        boolean sharinganActive = buf.readBoolean();
        boolean sharinganAwakened = buf.readBoolean();
        boolean transplantedSharingan = buf.readBoolean();
        boolean rinnegan = buf.readBoolean();
        boolean madaraDna = buf.readBoolean();
        boolean waterWalkingActive = buf.readBoolean();

        String[] equipped = new String[ShinobiPlayerData.JUTSU_SLOT_COUNT];
        for(int i = 0; i < ShinobiPlayerData.JUTSU_SLOT_COUNT; ++i) {
            equipped[i] = buf.m_130277_();
        }
        int[] cooldowns = new int[ShinobiPlayerData.JUTSU_SLOT_COUNT];
        for(int i = 0; i < ShinobiPlayerData.JUTSU_SLOT_COUNT; ++i) {
            cooldowns[i] = buf.readInt();
        }
        int[] masteryLevels = new int[ShinobiPlayerData.JUTSU_SLOT_COUNT];
        int[] masteryXp = new int[ShinobiPlayerData.JUTSU_SLOT_COUNT];
        // Mirrors the interleaved write; reading all the levels first would swap level and XP
        // values between slots.
        for(int i = 0; i < ShinobiPlayerData.JUTSU_SLOT_COUNT; ++i) {
            masteryLevels[i] = buf.readInt();
            masteryXp[i] = buf.readInt();
        }
        int susanooStage = buf.readInt();
        int fireSkill = buf.readInt();
        int waterSkill = buf.readInt();
        int lightningSkill = buf.readInt();
        int earthSkill = buf.readInt();
        int windSkill = buf.readInt();
        int woodSkill = buf.readInt();
        String questId = buf.m_130277_();
        String questName = buf.m_130277_();
        String questObjective = buf.m_130277_();
        int questProgress = buf.readInt();
        int questGoal = buf.readInt();
        int questRewardXp = buf.readInt();
        int banditKills = buf.readInt();
        int uchihaNinjaKills = buf.readInt();

        return new SyncShinobiDataPacket(xp, level, chakra, maxChakra, village, clan, nature, unlockedNatureReleases, mangekyoType, learnedFalseDarkness, sharinganActive, sharinganAwakened, transplantedSharingan, rinnegan, madaraDna, waterWalkingActive, equipped, cooldowns, masteryLevels, masteryXp, susanooStage, fireSkill, waterSkill, lightningSkill, earthSkill, windSkill, woodSkill, questId, questName, questObjective, questProgress, questGoal, questRewardXp, banditKills, uchihaNinjaKills);
    }

    /**
     * The copy into ShinobiClientData runs as queued work rather than inline, and setPacketHandled
     * is called right after enqueueing, before that work has necessarily run.
     */
    public static void handle(SyncShinobiDataPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ShinobiClientData.xp = msg.xp;
            ShinobiClientData.level = msg.level;
            ShinobiClientData.chakra = msg.chakra;
            ShinobiClientData.maxChakra = msg.maxChakra;
            ShinobiClientData.village = msg.village;
            ShinobiClientData.clan = msg.clan;
            ShinobiClientData.nature = msg.nature;
            ShinobiClientData.unlockedNatureReleases = msg.unlockedNatureReleases;
            ShinobiClientData.mangekyoType = msg.mangekyoType;
            ShinobiClientData.learnedFalseDarkness = msg.learnedFalseDarkness;
            ShinobiClientData.sharinganActive = msg.sharinganActive;
            ShinobiClientData.sharinganAwakened = msg.sharinganAwakened;
            ShinobiClientData.transplantedSharingan = msg.transplantedSharingan;
            ShinobiClientData.rinnegan = msg.rinnegan;
            ShinobiClientData.madaraDna = msg.madaraDna;
            ShinobiClientData.waterWalkingActive = msg.waterWalkingActive;
            // The decoded array itself becomes the client's array, and clampSelectedJutsuSlot runs
            // after this assignment so it sees the new slot array.
            ShinobiClientData.equippedJutsus = msg.equippedJutsus;
            ShinobiClientData.clampSelectedJutsuSlot();
            // The current game time is the base for the cooldown end ticks; when f_91073_ is null
            // it falls back to 0, so each end tick is then just the cooldown length.
            long gameTime = Minecraft.m_91087_().f_91073_ == null ? 0L : Minecraft.m_91087_().f_91073_.m_46467_();
            // The loop follows the client array's length, not the message's; a slot the message
            // lacks gets 0 seconds.
            for(int i = 0; i < ShinobiClientData.jutsuCooldownEndTicks.length; ++i) {
                int seconds = i < msg.jutsuCooldownSeconds.length ? msg.jutsuCooldownSeconds[i] : 0;
                // A cooldown of 0 or less stores 0; otherwise seconds become ticks at 20 per
                // second. For example, 3 seconds at game time 1000 gives end tick 1060. The long
                // cast keeps a large seconds value from overflowing int.
                ShinobiClientData.jutsuCooldownEndTicks[i] = seconds <= 0 ? 0L : gameTime + (long)seconds * 20L;
            }
            ShinobiClientData.jutsuMasteryLevels = msg.jutsuMasteryLevels;
            ShinobiClientData.jutsuMasteryXp = msg.jutsuMasteryXp;
            // The stage is raised to at least 1, so a 0 or negative value from the server becomes
            // 1.
            ShinobiClientData.susanooStage = Math.max(1, msg.susanooStage);
            ShinobiClientData.fireSkill = msg.fireSkill;
            ShinobiClientData.waterSkill = msg.waterSkill;
            ShinobiClientData.lightningSkill = msg.lightningSkill;
            ShinobiClientData.earthSkill = msg.earthSkill;
            ShinobiClientData.windSkill = msg.windSkill;
            ShinobiClientData.woodSkill = msg.woodSkill;
            ShinobiClientData.questId = msg.questId;
            ShinobiClientData.questName = msg.questName;
            ShinobiClientData.questObjective = msg.questObjective;
            ShinobiClientData.questProgress = msg.questProgress;
            ShinobiClientData.questGoal = msg.questGoal;
            ShinobiClientData.questRewardXp = msg.questRewardXp;
            ShinobiClientData.banditKills = msg.banditKills;
            ShinobiClientData.uchihaNinjaKills = msg.uchihaNinjaKills;
        });
        ctx.get().setPacketHandled(true);
    }
}
