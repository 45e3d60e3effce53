/*
 * Runs a player's quest flow. Villager talks hand out and pay out village quests, a fixed board of
 * ranked missions can be accepted by id, and kill and sneak hooks add progress. All quest state is
 * read and written through ShinobiPlayerData, and ShinobiNetwork.sync is called after changes. New
 * quests start only when none is active. Village quests are paid when the player next talks to a
 * villager, while ids starting with "mission_" pay out as soon as their progress check passes.
 */
package com.example.examplemod;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.npc.Villager;

public class ShinobiQuestManager {
    /**
     * The three village quest ids lack the "mission_" prefix, so isBoardMission treats them as
     * quests that are turned in at a villager.
     */
    private static final String BANDIT_HUNT = "bandit_hunt";
    private static final String CHAKRA_FOCUS = "chakra_focus";
    private static final String VILLAGE_DELIVERY = "village_delivery";
    private static final String MISSION_BANDIT_PATROL = "mission_bandit_patrol";
    private static final String MISSION_CHAKRA_CONTROL = "mission_chakra_control";
    private static final String MISSION_UCHIHA_PATROL = "mission_uchiha_patrol";
    private static final String MISSION_ROGUE_SKIRMISH = "mission_rogue_skirmish";
    private static final String MISSION_ROGUE_CAMP = "mission_rogue_camp";
    private static final String MISSION_FORTRESS_SWEEP = "mission_fortress_sweep";

    /**
     * goal is the progress count needed, rewardXp is paid on completion, minLevel is compared with
     * the player's level, and requiredRank appears only in the refusal message.
     */
    public record Mission(String id, String rank, String name, String objective, int goal, int rewardXp, int minLevel,
                          String requiredRank) {
    }

    /**
     * getBoardMission searches this array in order. Each id must be unique and start with
     * "mission_", or tryCompleteBoardMission would not pay it out automatically.
     */
    public static final Mission[] BOARD_MISSIONS = {
            new Mission(MISSION_BANDIT_PATROL, "D", "Bandit Patrol", "Defeat bandits near the village.", 3, 180, 1, "Academy Student"),
            new Mission(MISSION_CHAKRA_CONTROL, "D", "Chakra Control", "Hold sneak to focus chakra.", 30, 160, 1, "Academy Student"),
            new Mission(MISSION_UCHIHA_PATROL, "C", "Uchiha Patrol", "Defeat hostile Uchiha ninjas.", 2, 320, 11, "Genin"),
            new Mission(MISSION_ROGUE_SKIRMISH, "C", "Rogue Skirmish", "Defeat rogue ninjas.", 3, 360, 11, "Genin"),
            new Mission(MISSION_ROGUE_CAMP, "B", "Rogue Camp Sweep", "Defeat a squad of rogue ninjas.", 5, 650, 21, "Chunin"),
            new Mission(MISSION_FORTRESS_SWEEP, "A", "Fortress Suppression", "Defeat elite rogue ninja forces.", 8, 1100, 31, "Jonin")
    };

    public static void handleVillagerInteraction(ServerPlayer player, Villager villager) {
        // With no active quest, talking to a villager assigns a new quest instead of checking
        // progress.
        if (!ShinobiPlayerData.hasActiveQuest(player)) {
            assignQuest(player, villager);
            return;
        }

        String questId = ShinobiPlayerData.getQuestId(player);
        // A delivery is fulfilled by talking to any villager other than the one who gave the quest
        if (VILLAGE_DELIVERY.equals(questId) && !villager.m_20148_().toString().equals(ShinobiPlayerData.getQuestGiver(player))) {
            // Progress is set straight to the goal so the completion check below can finish the
            // delivery in the same conversation.
            ShinobiPlayerData.setQuestProgress(player, ShinobiPlayerData.getQuestGoal(player));
        }

        // Bandit Hunt and Chakra Focus quests that have reached their goal are paid out here by
        // whichever villager is spoken to.
        if (ShinobiPlayerData.isQuestComplete(player)) {
            completeQuest(player, villager);
            return;
        }

        // If the quest is not complete, the player only gets a progress report, e.g. "Quest:
        // Bandit Hunt - 1/3".
        player.m_213846_(Component.m_237113_("Quest: " + ShinobiPlayerData.getQuestName(player) + " - "
                + ShinobiPlayerData.getQuestProgress(player) + "/" + ShinobiPlayerData.getQuestGoal(player)));
        ShinobiNetwork.sync(player);
    }

    public static void onBanditKilled(ServerPlayer player) {
        String questId = ShinobiPlayerData.getQuestId(player);
        // Both the village Bandit Hunt and the D-rank Bandit Patrol mission count bandit kills.
        if (!BANDIT_HUNT.equals(questId) && !MISSION_BANDIT_PATROL.equals(questId)) {
            return;
        }

        ShinobiPlayerData.addQuestProgress(player, 1);
        // A finished board mission pays out at once. A finished village hunt falls through and
        // asks the player to return to a villager.
        if (tryCompleteBoardMission(player)) {
            return;
        }

        if (ShinobiPlayerData.isQuestComplete(player)) {
            player.m_213846_(Component.m_237113_("Quest objective complete. Return to a villager."));
        } else {
            player.m_5661_(Component.m_237113_(ShinobiPlayerData.getQuestName(player) + ": "
                    + ShinobiPlayerData.getQuestProgress(player) + "/" + ShinobiPlayerData.getQuestGoal(player)), true);
        }
    }

    public static void onUchihaNinjaKilled(ServerPlayer player) {
        if (!MISSION_UCHIHA_PATROL.equals(ShinobiPlayerData.getQuestId(player))) {
            return;
        }

        // Uchiha kills count only toward the C-rank Uchiha Patrol.
        progressBoardMission(player);
    }

    public static void onRogueNinjaKilled(ServerPlayer player) {
        String questId = ShinobiPlayerData.getQuestId(player);
        // One rogue kill counts toward whichever of the three rogue missions is active.
        if (!MISSION_ROGUE_SKIRMISH.equals(questId)
                && !MISSION_ROGUE_CAMP.equals(questId)
                && !MISSION_FORTRESS_SWEEP.equals(questId)) {
            return;
        }

        progressBoardMission(player);
    }

    public static void tickQuest(ServerPlayer player) {
        String questId = ShinobiPlayerData.getQuestId(player);
        if (!CHAKRA_FOCUS.equals(questId) && !MISSION_CHAKRA_CONTROL.equals(questId)) {
            return;
        }

        // Progress is added only while m_6144_ is true. Chakra Control's goal of 30 therefore
        // needs 30 qualifying steps, spread over 300 values of f_19797_.
        if (!player.m_6144_()) {
            return;
        }

        // Progress once every 10 ticks while sneaking
        if (player.f_19797_ % 10 != 0) {
            return;
        }

        ShinobiPlayerData.addQuestProgress(player, 1);
        if (tryCompleteBoardMission(player)) {
            return;
        }

        if (ShinobiPlayerData.isQuestComplete(player)) {
            player.m_213846_(Component.m_237113_("Quest objective complete. Return to a villager."));
        }
        ShinobiNetwork.sync(player);
    }

    public static void acceptBoardMission(ServerPlayer player, String missionId) {
        // Checks run in a fixed order: active quest, then unknown id, then level. Every refusal
        // still syncs the player.
        if (ShinobiPlayerData.hasActiveQuest(player)) {
            player.m_213846_(Component.m_237113_("Finish or abandon your current quest first."));
            ShinobiNetwork.sync(player);
            return;
        }

        Mission mission = getBoardMission(missionId);
        if (mission == null) {
            ShinobiNetwork.sync(player);
            return;
        }

        // For example, a level 10 player asking for Uchiha Patrol (minLevel 11) is told "C-Rank
        // missions require Genin rank."
        if (ShinobiPlayerData.getLevel(player) < mission.minLevel()) {
            player.m_213846_(Component.m_237113_(mission.rank() + "-Rank missions require " + mission.requiredRank() + " rank."));
            ShinobiNetwork.sync(player);
            return;
        }

        // The stored name gets a rank prefix, e.g. "B-Rank: Rogue Camp Sweep". The giver is
        // recorded as "mission_board" rather than a villager id.
        ShinobiPlayerData.startQuest(player, mission.id(), mission.rank() + "-Rank: " + mission.name(), mission.objective(),
                mission.goal(), mission.rewardXp(), "mission_board");
        ShinobiNetwork.sync(player);
        player.m_213846_(Component.m_237113_("Mission accepted: " + ShinobiPlayerData.getQuestName(player)
                + " (" + mission.rewardXp() + " Ninja XP)"));
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12509_, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    public static void abandonQuest(ServerPlayer player) {
        if (!ShinobiPlayerData.hasActiveQuest(player)) {
            ShinobiNetwork.sync(player);
            return;
        }

        // The name is read before clearQuest so the message can still show it. Abandoning pays no
        // XP.
        String name = ShinobiPlayerData.getQuestName(player);
        ShinobiPlayerData.clearQuest(player);
        ShinobiNetwork.sync(player);
        player.m_213846_(Component.m_237113_("Quest abandoned: " + name + "."));
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12507_, SoundSource.PLAYERS, 0.8F, 0.9F);
    }

    /**
     * This is the shared step for Uchiha and rogue kills. It has no "return to a villager" branch
     * because only board mission ids reach it.
     */
    private static void progressBoardMission(ServerPlayer player) {
        ShinobiPlayerData.addQuestProgress(player, 1);
        if (tryCompleteBoardMission(player)) {
            return;
        }

        player.m_5661_(Component.m_237113_(ShinobiPlayerData.getQuestName(player) + ": "
                + ShinobiPlayerData.getQuestProgress(player) + "/" + ShinobiPlayerData.getQuestGoal(player)), true);
        ShinobiNetwork.sync(player);
    }

    /**
     * Returns true only for a board mission whose completion check passes. Callers stop on true,
     * so no further progress message follows the payout.
     */
    private static boolean tryCompleteBoardMission(ServerPlayer player) {
        if (!isBoardMission(ShinobiPlayerData.getQuestId(player)) || !ShinobiPlayerData.isQuestComplete(player)) {
            return false;
        }

        // Reward and name are read before clearQuest removes them.
        int reward = ShinobiPlayerData.getQuestRewardXp(player);
        String name = ShinobiPlayerData.getQuestName(player);
        ShinobiPlayerData.addXp(player, reward);
        ShinobiPlayerData.clearQuest(player);
        ShinobiNetwork.sync(player);

        player.m_213846_(Component.m_237113_("Mission complete: " + name + ". Gained " + reward + " Ninja XP."));
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 0.9F, 1.2F);
        return true;
    }

    private static boolean isBoardMission(String questId) {
        // A null id means the player has no quest. The prefix alone decides whether a quest is a
        // board mission.
        return questId != null && questId.startsWith("mission_");
    }

    private static Mission getBoardMission(String missionId) {
        // An unknown or null id matches nothing and yields null, which acceptBoardMission treats
        // as a silent refusal.
        for (Mission mission : BOARD_MISSIONS) {
            if (mission.id().equals(missionId)) {
                return mission;
            }
        }
        return null;
    }

    private static void assignQuest(ServerPlayer player, Villager villager) {
        // floorMod keeps the pick in 0..2 even when the summed hash codes and f_19797_ overflow to
        // a negative value.
        int pick = Math.floorMod(player.m_20148_().hashCode() + player.f_19797_ + villager.m_20148_().hashCode(), 3);
        int level = ShinobiPlayerData.getLevel(player);
        if (pick == 0) {
            // For example, at level 12 the goal is min(8, 2+2) = 4 and the reward is 70 + 4*35 =
            // 210. The goal caps at 8 from level 36.
            int goal = Math.min(8, 2 + level / 6);
            int reward = 70 + goal * 35;
            ShinobiPlayerData.startQuest(player, BANDIT_HUNT, "Bandit Hunt", "Defeat bandits threatening the village.", goal, reward,
                    villager.m_20148_().toString());
        } else if (pick == 1) {
            // At level 12 the goal is 12 + 6 = 18 and the reward is 85 + 18*8 = 229. The goal caps
            // at 30 from level 36.
            int goal = 12 + Math.min(18, level / 2);
            int reward = 85 + goal * 8;
            ShinobiPlayerData.startQuest(player, CHAKRA_FOCUS, "Chakra Focus", "Hold sneak to focus chakra, then return.", goal, reward,
                    villager.m_20148_().toString());
        } else {
            // The delivery goal is always 1, so the reward scales with level alone, e.g. level 12
            // gives 110 + 72 = 182.
            int reward = 110 + level * 6;
            // The giver villager's id is stored so handleVillagerInteraction can require a
            // different villager for the delivery.
            ShinobiPlayerData.startQuest(player, VILLAGE_DELIVERY, "Village Delivery", "Speak to another villager for the village.", 1, reward,
                    villager.m_20148_().toString());
        }

        player.m_213846_(Component.m_237113_("Quest accepted: " + ShinobiPlayerData.getQuestName(player)
                + " (" + ShinobiPlayerData.getQuestRewardXp(player) + " Ninja XP)"));
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12509_, SoundSource.PLAYERS, 1.0F, 1.0F);
        ShinobiNetwork.sync(player);
    }

    /**
     * Pays the stored reward and clears the quest. The sound plays at the villager's position
     * rather than the player's.
     */
    private static void completeQuest(ServerPlayer player, Villager villager) {
        int reward = ShinobiPlayerData.getQuestRewardXp(player);
        String name = ShinobiPlayerData.getQuestName(player);
        ShinobiPlayerData.addXp(player, reward);
        ShinobiPlayerData.clearQuest(player);
        ShinobiNetwork.sync(player);

        player.m_213846_(Component.m_237113_("Quest complete: " + name + ". Gained " + reward + " Ninja XP."));
        villager.m_9236_().m_5594_(null, villager.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 0.9F, 1.2F);
    }
}
