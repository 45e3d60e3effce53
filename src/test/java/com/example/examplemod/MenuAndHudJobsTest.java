/*
 * Drives the Shinobi Menu, its jutsu browser, slot keys, the HUD and jutsu mastery by playing
 * input lines through the shared helpers, then checks the printed screen, HUD, chat and actionbar
 * lines and the player's saved data. JUnit runs the inherited fresh-world setup before this
 * class's own setup, so every test starts in a new world whose identity screen has already been
 * answered with Leaf and Uchiha. Levels are reached by granting Ninja XP, and creative mode is
 * switched on where a step must get past level checks or unlock the arrow-key mastery controls.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Shinobi Menu and jutsu browser, slot selection and the HUD, jutsu mastery. */
class MenuAndHudJobsTest extends GameTest {
    /**
     * Calls the inherited two-argument helper with no follow-up lines, so only the three identity
     * clicks are played.
     */
    @BeforeEach
    void chooseIdentity() {
        chooseIdentity("Uchiha");
    }

    /**
     * Reads the saved jutsu id for a slot, which is "" while the slot is unset.
     */
    private static String slotKey(int slot) {
        return text("shinobi_jutsu_slot_" + slot);
    }

    @Test
    void menuShowsTheShinobiAndItsReleaseListTeachesIntoTheSelectedSlot() {
        // 100 XP leaves the shinobi at level 2 with 25 of the next 100, as the menu lines below
        // expect.
        play("/addninjaxp 100");
        String menu = play("key open_menu", "screen");
        for (String line : new String[] {"Screen: Shinobi Menu", "Text: Shinobi Legacy", "Text: Ninja Level: 2",
                "Text: Ninja XP: 25 / 100", "Text: Rank: Academy Student", "Text: Village: Leaf", "Text: Clan: Uchiha",
                "Text: Mangekyo: Not Awakened", "Text: Rinnegan: Not Awakened",
                "Text: No quest. Sneak-right-click a villager.", "Button: Stats", "Button: Jutsus"}) {
            assertTrue(menu.contains(line), line + "\n" + menu);
        }
        // With no quest taken, the menu shows the hint text instead of this button.
        assertFalse(menu.contains("Button: Abandon Quest"), menu);

        assertTrue(play("click Stats", "screen").contains("Screen: Shinobi Stats"));
        assertTrue(play("click Back", "screen").contains("Screen: Shinobi Menu"));

        String fire = play("click Jutsus", "click Fire", "screen");
        assertTrue(fire.contains("Button: B  Fire Release: Great Fireball"), fire);
        assertTrue(fire.contains("Button: S  Fire Release: Great Flame Flower"), fire);
        // The server checks again: level 2 is below the fireball's level 10.
        assertTrue(play("click B  Fire Release: Great Fireball").contains("[chat] You need Ninja Level 10."));
        play("close", "close");

        // The slot is chosen first; in creative the same click that was refused at level 2 then
        // learns the jutsu into slot 3.
        selectSlot(3);
        play("gamemode creative", "key open_menu", "click Jutsus", "click Fire");
        String learned = play("click B  Fire Release: Great Fireball");
        assertTrue(learned.contains("[chat] Learned and equipped Fire Release: Great Fireball to slot 3."), learned);
        assertEquals("fireball", slotKey(3));
        assertTrue(play("click Back", "screen").contains("Text: Equipped: Fire Release: Great Fireball"));
    }

    @Test
    void abandonQuestShowsOnlyWithAQuestAndAbandonsIt() {
        int villager = summon("villager", 0.5, 64, 2).m_19879_();
        String accepted = play("sneak on", "useon " + villager, "sneak off");
        // Captures the quest name up to the " (" that follows it, so later lines can be matched
        // against it.
        Matcher quest = Pattern.compile("Quest accepted: (.+) \\(").matcher(accepted);
        assertTrue(quest.find(), accepted);

        String menu = play("key open_menu", "screen");
        assertTrue(menu.contains("Button: Abandon Quest"), menu);
        assertTrue(menu.contains("Text: " + quest.group(1)), menu);

        assertTrue(play("click Abandon Quest").contains("[chat] Quest abandoned: " + quest.group(1) + "."));
        // Abandoning clears the saved quest id back to "".
        assertEquals("", text("shinobi_quest_id"));
        String after = play("screen");
        assertFalse(after.contains("Button: Abandon Quest"), after);
        assertTrue(after.contains("Text: No quest. Sneak-right-click a villager."), after);
    }

    @Test
    void slotKeysWrapWithinTheUnlockedCountAndTheHudShowsTheSelection() {
        // Level 10 unlocks an eleventh slot.
        play("/addninjaxp 1600");
        // From slot 11, the last of eleven, the next key wraps to 1 and the previous key wraps
        // back to 11.
        selectSlot(11);
        assertTrue(play("key next_jutsu").contains("[actionbar] Selected Slot: 1\n"));
        assertTrue(play("key previous_jutsu").contains("[actionbar] Selected Slot: 11\n"));

        String empty = play("hud", "key use_jutsu");
        assertTrue(empty.contains("HUD: Slot: 11/11") && empty.contains("HUD: Jutsu: Empty"), empty);
        assertTrue(empty.contains("[actionbar] Slot is empty."), empty);
        // Nothing went to the server, which would have answered "No jutsu in slot 11".
        assertFalse(empty.contains("No jutsu in slot"), empty);

        // The jutsu is learned in creative, then survival is restored so chakra cost and cooldown
        // apply to the cast.
        play("gamemode creative", "/learnjutsu fireball 1", "gamemode survival");
        selectSlot(1);
        String ready = play("hud");
        assertTrue(ready.contains("HUD: Chakra: 385 / 385"), ready);
        assertTrue(ready.contains("HUD: Jutsu: Fire Release: Great Fireball"), ready);
        assertTrue(ready.contains("HUD: Cost: 36 | CD: Ready"), ready);
        assertTrue(ready.contains("HUD: Mastery: Lv 1 0/12"), ready);

        // One cast spends the cost: 385 - 36 = 349, and starts a 5 second cooldown.
        String cast = play("key use_jutsu", "hud");
        assertTrue(cast.contains("HUD: Chakra: 349 / 385"), cast);
        assertTrue(cast.contains("HUD: Cost: 36 | CD: 5s"), cast);
    }

    @Test
    void castsEarnMasteryAndCreativeArrowKeysSetItWithinItsLevels() {
        play("/addninjaxp 1600", "gamemode creative", "/learnjutsu fireball 1", "gamemode survival");
        selectSlot(1);
        // Each survival cast adds 1 mastery XP; level 2 needs 12.
        play("key use_jutsu");
        assertEquals(1, data("shinobi_jutsu_mastery_xp_fireball"));
        assertTrue(play("hud").contains("HUD: Mastery: Lv 1 1/12"));
        // Survival arrows change nothing.
        assertFalse(play("key UP").contains("Mastery Lv"));

        play("gamemode creative");
        // Raising to level 2 sets the saved mastery XP to that level's threshold of 12.
        assertTrue(play("key UP").contains("[actionbar] Fire Release: Great Fireball Mastery Lv 2"));
        assertEquals(12, data("shinobi_jutsu_mastery_xp_fireball"));
        // Two consecutive Lv 4 lines show the last UP could not pass the cap; the cost grows from
        // 36 to 59 there.
        String up = play("key RIGHT", "key UP", "key UP", "hud");
        assertTrue(up.contains("Mastery Lv 4\n[actionbar] Fire Release: Great Fireball Mastery Lv 4"), up);
        assertTrue(up.contains("HUD: Cost: 59") && up.contains("HUD: Mastery: Lv 4 MAX"), up);
        // The last DOWN repeats Lv 1, so level 1 is the floor and its cost and 0/12 progress
        // return.
        String down = play("key DOWN", "key LEFT", "key LEFT", "key DOWN", "hud");
        assertTrue(down.contains("Mastery Lv 1\n[actionbar] Fire Release: Great Fireball Mastery Lv 1"), down);
        assertTrue(down.contains("HUD: Cost: 36") && down.contains("HUD: Mastery: Lv 1 0/12"), down);

        // Slot 2 was never filled, so the arrow key has no jutsu to change.
        selectSlot(2);
        assertTrue(play("key UP").contains("[actionbar] Selected slot is empty."));
    }
}
