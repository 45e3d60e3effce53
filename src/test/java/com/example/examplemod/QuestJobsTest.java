package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.main.Main;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class QuestJobsTest extends GameTest {
    private static final int BANDIT_HUNT = 0, CHAKRA_FOCUS = 1, VILLAGE_DELIVERY = 2;

    // The first-join identity screen takes the keys until it is confirmed
    @BeforeEach
    void chooseIdentity() {
        chooseIdentity("Nara");
    }

    // Sneak-use gives a quest (not a plain use); the giver doesn't count for the delivery, another villager pays it
    @Test
    void villagerDeliveryQuestIsPaidByAnotherVillager() {
        int giver = summon("minecraft:villager", 2, 64, 0).m_19879_();
        int other = summon("minecraft:villager", 4, 64, 0).m_19879_();
        String plain = play("useon " + giver);
        assertTrue(plain.contains("Use on minecraft:villager #" + giver + ": PASS"), plain);
        assertEquals("", quest("id"));

        tickUntilQuest(giver, VILLAGE_DELIVERY);
        String out = play("sneak on", "useon " + giver, "useon " + giver, "useon " + other);
        // level 1: 110 + 6
        assertTrue(out.contains("[chat] Quest accepted: Village Delivery (116 Ninja XP)"), out);
        assertTrue(out.contains("[chat] Quest: Village Delivery - 0/1"), out);
        assertTrue(out.contains("[chat] Quest complete: Village Delivery. Gained 116 Ninja XP."), out);
        assertEquals(2, data("shinobi_ninja_level"));
        assertEquals(116 - 75, data("shinobi_ninja_xp"));
        assertEquals("", quest("id"));
    }

    // Chakra Focus: one step per 10 ticks, only while sneaking; goal 12 at level 1
    @Test
    void chakraFocusProgressesOnlyWhileSneaking() {
        int villager = summon("minecraft:villager", 2, 64, 0).m_19879_();
        tickUntilQuest(villager, CHAKRA_FOCUS);
        String out = play("sneak on", "useon " + villager, "sneak off", "tick 40");
        assertTrue(out.contains("[chat] Quest accepted: Chakra Focus (181 Ninja XP)"), out);
        assertEquals(0, data("shinobi_quest_progress"));

        out = play("sneak on", "tick 110");
        assertEquals(11, data("shinobi_quest_progress"));
        assertFalse(out.contains("Quest objective complete"), out);
        out = play("tick 10", "useon " + villager);
        assertTrue(out.contains("[chat] Quest objective complete. Return to a villager."), out);
        assertTrue(out.contains("[chat] Quest complete: Chakra Focus. Gained 181 Ninja XP."), out);
    }

    // Bandit Hunt: kills count (goal 2 at level 1), then a villager pays
    @Test
    void banditHuntCountsKillsThenAVillagerPays() {
        int villager = summon("minecraft:villager", 2, 64, 0).m_19879_();
        tickUntilQuest(villager, BANDIT_HUNT);
        String out = play("sneak on", "useon " + villager, "sneak off", "gamemode creative", "give susanoo_sword");
        assertTrue(out.contains("[chat] Quest accepted: Bandit Hunt (140 Ninja XP)"), out);

        out = kill(summon("shinobilegacy:bandit", 0, 64, 3));
        assertTrue(out.contains("[actionbar] Bandit Hunt: 1/2"), out);
        out = kill(summon("shinobilegacy:bandit", 0, 64, 3));
        assertTrue(out.contains("[chat] Quest objective complete. Return to a villager."), out);
        out = play("sneak on", "useon " + villager);
        assertTrue(out.contains("[chat] Quest complete: Bandit Hunt. Gained 140 Ninja XP."), out);
        // 210 XP: level 3 (75 + 100), 35 left
        assertEquals(3, data("shinobi_ninja_level"));
        assertEquals(35, data("shinobi_ninja_xp"));
    }

    // Place the board, use it, accept the first mission; its kills pay at once, no villager needed
    @Test
    void missionBoardMissionIsAcceptedAndPaysOnItsLastKill() {
        String out = play("give mission_board", "useblock 2 63 0", "useblock 2 64 0", "screen");
        assertTrue(out.contains("Screen: Mission Board (MissionBoardScreen)"), out);
        assertTrue(out.contains("Text: Choose a ranked mission. Rewards are Ninja XP only."), out);
        assertTrue(out.contains("Text: C - Uchiha Patrol") && out.contains("Text: 2 objective(s), 320 XP, requires Genin"), out);
        // two D missions open at level 1, the four others locked
        assertEquals(2, count(out, "Button: Accept\n"));
        assertEquals(4, count(out, "Button: Locked (inactive)"));

        out = play("click Accept", "gamemode creative", "give susanoo_sword");
        assertTrue(out.contains("[chat] Mission accepted: D-Rank: Bandit Patrol (180 Ninja XP)"), out);
        assertEquals("mission_bandit_patrol", quest("id"));
        kill(summon("shinobilegacy:bandit", 0, 64, 3));
        out = kill(summon("shinobilegacy:bandit", 0, 64, 3));
        assertTrue(out.contains("[actionbar] D-Rank: Bandit Patrol: 2/3"), out);
        out = kill(summon("shinobilegacy:bandit", 0, 64, 3));
        assertTrue(out.contains("[chat] Mission complete: D-Rank: Bandit Patrol. Gained 180 Ninja XP."), out);
        assertEquals("", quest("id"));
    }

    // Board refusals: an active village quest locks the board and refuses a crafted accept; the menu's
    // "Abandon Quest" drops it; then the level gate refuses a C mission, and an unknown id does nothing
    @Test
    void missionBoardRefusesWhileAQuestIsActiveOrTheLevelIsTooLow() {
        int villager = summon("minecraft:villager", 2, 64, 0).m_19879_();
        tickUntilQuest(villager, VILLAGE_DELIVERY);
        String out = play("sneak on", "useon " + villager, "sneak off", "setblock 2 64 2 mission_board", "useblock 2 64 2", "screen");
        assertTrue(out.contains("Text: Finish or abandon your current quest first."), out);
        assertEquals(0, count(out, "Button: Accept"));
        // the active quest is checked before the level
        out = send(new AcceptMissionPacket("mission_uchiha_patrol"));
        assertTrue(out.contains("[chat] Finish or abandon your current quest first."), out);
        assertFalse(out.contains("require"), out);
        assertEquals("village_delivery", quest("id"));

        out = play("close", "key open_menu", "click Abandon Quest");
        assertTrue(out.contains("[chat] Quest abandoned: Village Delivery."), out);
        assertEquals("", quest("id"));

        out = send(new AcceptMissionPacket("mission_uchiha_patrol"));
        assertTrue(out.contains("[chat] C-Rank missions require Genin rank."), out);
        out = send(new AcceptMissionPacket("mission_unknown"));
        assertFalse(out.contains("[chat]"), out);
        assertEquals("", quest("id"));
    }

    // ---- helpers ----

    // Four Susanoo Sword hits (60 HP bandit), each after the hurt cooldown
    private static String kill(LivingEntity bandit) {
        int id = bandit.m_19879_();
        return play("attack " + id, "tick 10", "attack " + id, "tick 10", "attack " + id, "tick 10", "attack " + id);
    }

    // The villager picks its quest by (player UUID + player ticks + villager UUID) mod 3: let ticks pass until it is `pick`
    private static void tickUntilQuest(int villagerId, int pick) {
        Entity villager = Main.level().m_6815_(villagerId);
        int now = Math.floorMod(Main.player().m_20148_().hashCode() + Main.player().f_19797_ + villager.m_20148_().hashCode(), 3);
        int wait = Math.floorMod(pick - now, 3);
        if (wait > 0) {
            play("tick " + wait);
        }
    }

    private static String quest(String key) {
        return text("shinobi_quest_" + key);
    }

    // A crafted client packet (the board's buttons never send these), and what it printed
    private static String send(Object packet) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            ShinobiNetwork.CHANNEL.sendToServer(packet);
        } finally {
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
