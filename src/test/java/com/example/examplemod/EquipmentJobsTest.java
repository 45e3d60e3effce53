/*
 * Checks the items and gear that change a shinobi: eye transplants and their order of
 * prerequisites, release syringes, water walking, the ninja jump, legendary sword infusions,
 * sword-fragment anvil upgrades and armor set effects. Random outcomes are reached by bounded
 * loops: rerollUntil repeats /rerollshinobi until a clan or nature matches, and transplant and
 * syringe attempts retry up to 60 times. Each attempt asserts the message and the saved flags
 * agree with the outcome. Results are read from the chat output, from saved values through text,
 * flag and data, and from the Effects line of the status command.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;

class EquipmentJobsTest extends GameTest {
    /** Rerolls (as an op would) until the clan or the born nature is the one wanted. */
    private static void rerollUntil(String key, String value) {
        // The loop is capped at 300 rerolls, so a long unlucky streak ends in the failing
        // assertion below rather than an endless loop.
        for (int i = 0; i < 300 && !text(key).equals(value); i++) {
            play("/rerollshinobi");
        }
        assertEquals(value, text(key));
    }

    private static String effects() {
        // Returns the first status line starting with "Effects: ", or an empty string if there is
        // none.
        return play("status").lines().filter(l -> l.startsWith("Effects: ")).findFirst().orElse("");
    }

    @Test
    void sharinganTransplantRefusesUchihaAndHyugaThenRollsHalf() {
        chooseIdentity("Uchiha", "tick 1");
        // An Uchiha is refused at once.
        String out = play("give sharingan", "use");
        assertTrue(out.contains("[chat] Your Uchiha blood already carries the Sharingan."), out);
        rerollUntil("shinobi_clan", "Hyuga");
        out = play("use");
        assertTrue(out.contains("[chat] Your Hyuga chakra rejects transplanted Sharingan. Use Byakugan instead."), out);
        // The refused eye stays in hand, so the stack count is still 1.
        assertEquals(1, player.m_21205_().m_41613_());
        rerollUntil("shinobi_clan", "Nara");
        // A transplant succeeds or fails at random. Each try gives a fresh eye, and both flags
        // must match the outcome every time, for up to 60 tries.
        boolean succeeded = false;
        for (int i = 0; i < 60 && !succeeded; i++) {
            out = play("give sharingan", "use");
            succeeded = out.contains("[chat] The transplant succeeded. You gained one Sharingan eye.");
            assertTrue(succeeded || out.contains("[chat] The transplant failed. The eye rejected your chakra."), out);
            assertEquals(succeeded, flag("shinobi_transplanted_sharingan"));
            assertEquals(succeeded, flag("shinobi_sharingan_awakened"));
        }
        assertTrue(succeeded);
        // A successful transplant awakens the Sharingan without making it active.
        assertFalse(flag("shinobi_sharingan_active"));
        int eyes = Main.player().m_21205_().m_41613_();
        out = play("give sharingan", "use");
        assertTrue(out.contains("[chat] You already have a Sharingan."), out);
        // The new eye joins the stack in hand and the refusal leaves it there, so the count grows
        // by one.
        assertEquals(eyes + 1, Main.player().m_21205_().m_41613_(), "a refused eye is kept");
    }

    @Test
    void itachiEyeCellsDnaAndRinneganInTheirOrder() {
        chooseIdentity("Nara", "tick 1");
        // Both eyes are refused while their prerequisites are missing: Itachi's eye needs Mangekyo
        // and the Rinnegan needs Eternal Mangekyo.
        String out = play("give itachi_eyeball", "use", "give rinnegan_eyeball", "use");
        assertTrue(out.contains("[chat] You need the Mangekyo Sharingan before Itachi's eye can awaken the Eternal Mangekyo."), out);
        assertTrue(out.contains("[chat] You need the Eternal Mangekyo Sharingan before your body can accept the Rinnegan."), out);
        // A one-eyed Mangekyo user (the awakening, forced here through the saved data).
        saved().m_128379_("shinobi_sharingan_awakened", true);
        saved().m_128379_("shinobi_transplanted_sharingan", true);
        saved().m_128359_("shinobi_mangekyo_type", "Itachi");
        // The first Itachi eye awakens Eternal Mangekyo and clears the transplanted flag. The
        // second eye is refused.
        out = play("give itachi_eyeball", "use", "give itachi_eyeball", "use");
        assertTrue(out.contains("[chat] Eternal Mangekyo Sharingan awakened. You regained two eyes."), out);
        assertTrue(out.contains("[chat] You already awakened the Eternal Mangekyo Sharingan."), out);
        assertTrue(flag("shinobi_eternal_mangekyo"));
        assertFalse(flag("shinobi_transplanted_sharingan"));

        out = play("give rinnegan_eyeball", "use");
        // Eternal Mangekyo alone is not enough. The Rinnegan next asks for Hashirama's cells.
        assertTrue(out.contains("[chat] You need Hashirama's cells before awakening the Rinnegan."), out);
        // Of the two cells, the first fuses and the second is refused. The one tick lets the new
        // chakra of 260 and the m_21233_ value of 24.0F show.
        out = play("give hashirama_cells 2", "use", "use", "tick 1");
        assertTrue(out.contains("[chat] Hashirama's cells fused with your chakra."), out);
        assertTrue(out.contains("[chat] Hashirama's cells are already adapting inside you."), out);
        assertEquals(260, data("shinobi_chakra"));
        assertEquals(24.0F, Main.player().m_21233_());
        // The refused cell remains in hand.
        assertEquals(1, Main.player().m_21205_().m_41613_());

        out = play("give rinnegan_eyeball", "use", "give rinnegan_eyeball", "use");
        assertTrue(out.contains("[chat] Rinnegan awakened. One eye becomes Rinnegan, the other remains Eternal Mangekyo Sharingan."), out);
        assertTrue(out.contains("[chat] You already awakened the Rinnegan."), out);
        assertTrue(flag("shinobi_rinnegan"));
        // Awakening the Rinnegan also sets the Sharingan active flag.
        assertTrue(flag("shinobi_sharingan_active"));

        out = play("give madara_dna 2", "use", "use");
        assertTrue(out.contains("[chat] Madara's DNA unlocked for Reanimation."), out);
        assertTrue(out.contains("[chat] Madara's DNA is already unlocked."), out);
        assertTrue(flag("shinobi_madara_dna"));
        // The second DNA is refused and kept.
        assertEquals(1, Main.player().m_21205_().m_41613_());
    }

    @Test
    void syringesUnlockTheirReleaseOrFailAndRefuseAKnownOne() {
        chooseIdentity("Nara", "tick 1");
        String born = text("shinobi_nature");
        // Works through six releases in turn, retrying each up to 60 times until its flag is set.
        for (String release : new String[]{"Fire", "Water", "Lightning", "Earth", "Wind", "Wood"}) {
            String item = release.toLowerCase() + "_syringe";
            String key = "shinobi_release_" + release.toLowerCase();
            for (int i = 0; i < 60 && !flag(key); i++) {
                String out = play("give " + item, "use");
                boolean unlocked = out.contains("[chat] Your chakra adapted. Unlocked " + release + " Release.");
                assertTrue(unlocked || out.contains("[chat] The syringe failed to awaken " + release + " Release."), out);
                assertEquals(unlocked, flag(key));
                // The syringe is used up whether it unlocks the release or fails.
                assertTrue(Main.player().m_21205_().m_41619_(), "the syringe is used up");
            }
            assertTrue(flag(key), release);
            String out = play("give " + item, "use");
            assertTrue(out.contains("[chat] You already have " + release + " Release."), out);
            assertEquals(1, Main.player().m_21205_().m_41613_(), "a refused syringe is kept");
        }
        // Unlocking releases never changes the born nature.
        assertEquals(born, text("shinobi_nature"));
    }

    @Test
    void waterWalkingHoldsOnWaterCostsChakraAndStopsWhenEmpty() {
        chooseIdentity("Nara", "tick 1");
        // Stacks three water blocks at 5 61 5 to 5 63 5.
        play("setblock 5 63 5 water", "setblock 5 62 5 water", "setblock 5 61 5 water");
        // The player is placed on the water surface, and 60 ticks are 3 seconds, so chakra goes
        // from 160 to 157.
        String out = play("key water_walking", "tp 5.5 64.5 5.5", "tick 60");
        assertTrue(out.contains("[chat] Water Walking activated."), out);
        assertTrue(flag("shinobi_water_walking"));
        assertTrue(Main.player().m_20186_() > 63.5, "stands on the water: " + Main.player().m_20186_());
        assertEquals(157, data("shinobi_chakra"), "1 chakra a second");
        play("sneak on", "tick 10");
        assertTrue(Main.player().m_20186_() < 63.5, "sneaking goes down into the water: " + Main.player().m_20186_());
        // The player is put back on the surface so the out-of-chakra drop starts from standing.
        play("sneak off", "tp 5.5 64.5 5.5", "tick 20");

        // With chakra set to 1, the next second's cost empties it and ends the walk.
        saved().m_128405_("shinobi_chakra", 1);
        out = play("tick 80");
        assertTrue(out.contains("[chat] Water Walking deactivated: out of chakra."), out);
        assertFalse(flag("shinobi_water_walking"));
        assertTrue(Main.player().m_20186_() < 62.0, "sinks: " + Main.player().m_20186_());

        // Two presses in a row toggle the walk on and then off.
        out = play("key water_walking", "key water_walking");
        assertTrue(out.contains("[chat] Water Walking activated.") && out.contains("[chat] Water Walking deactivated."), out);
    }

    @Test
    void ninjaJumpLeapsOnceInTheAirAndAgainAfterLanding() {
        chooseIdentity("Nara", "tick 1");
        // The normal jump comes first, so the ninja jump is used in the air and sets the used
        // flag.
        play("key jump", "key ninja_jump");
        assertTrue(flag("shinobi_ninja_jump_used"));
        play("tick 14");
        double falling = Main.player().m_20186_();
        assertTrue(falling > 66.0, "the leap goes higher than a jump: " + falling);
        // The used flag blocks a second leap, so the player keeps falling.
        play("key ninja_jump");
        assertTrue(Main.player().m_20186_() < falling, "no second leap before landing");
        // Sixty ticks are enough to land, and landing allows the next leap.
        play("tick 60");
        assertTrue(Main.player().m_20096_());
        play("key ninja_jump");
        assertTrue(Main.player().m_20186_() > 64.5, "leaps again after landing: " + Main.player().m_20186_());
    }

    @Test
    void eachLegendarySwordInfusesForItsNatureAndBurstsOnTheNextHit() {
        chooseIdentity("Nara", "tick 1");
        // Columns: required nature, item, actionbar message, infusion tag, chakra cost.
        String[][] swords = {
                {"Lightning", "sasuke_sword", "Lightning Blade charged.", "shinobi_lightning_charged", "20"},
                {"Water", "kubikiribocho", "Kubikiribocho infused with Water chakra.", "shinobi_water_infused", "15"},
                {"Fire", "fire_katana", "Fire Katana infused with Fire chakra.", "shinobi_fire_infused", "18"},
                {"Wind", "wind_sword", "Wind Sword infused with Wind chakra.", "shinobi_wind_infused", "16"},
                {"Earth", "earth_sword", "Earth Sword infused with Earth chakra.", "shinobi_earth_infused", "18"},
                {"Wood", "wood_sword", "Wood Sword infused with Wood chakra.", "shinobi_wood_infused", "20"}};
        // With Water nature, the Fire Katana refuses to infuse and its tag stays false.
        rerollUntil("shinobi_nature", "Water");
        String out = play("give fire_katana", "use 40");
        assertTrue(out.contains("[chat] You need Fire nature to infuse the Fire Katana."), out);
        assertFalse(Main.player().m_21205_().m_41784_().m_128471_("shinobi_fire_infused"));

        int x = 0;
        for (String[] sword : swords) {
            rerollUntil("shinobi_nature", sword[0]);
            // x becomes 20, 40 and so on up to 120, so each sword is tested at its own spot.
            x += 20;
            play("tp " + x + ".5 64 0.5 0 0", "give " + sword[1]);
            int chakra = data("shinobi_chakra");
            out = play("use 40");
            assertTrue(out.contains("[actionbar] " + sword[2]), out);
            // Chakra falls by the cost in the fifth column, for example 20 for sasuke_sword.
            assertEquals(chakra - Integer.parseInt(sword[4]), data("shinobi_chakra"), sword[1]);
            assertTrue(Main.player().m_21205_().m_41784_().m_128471_(sword[3]));

            // The target is two blocks ahead, and the bystander is one block to the side and one
            // further.
            LivingEntity target = summon("villager", x + 0.5, 64, 2.5);
            LivingEntity bystander = summon("villager", x + 1.5, 64, 3.5);
            play("attack " + target.m_19879_());
            assertTrue(bystander.m_21223_() < 20.0F, sword[1] + " burst reaches the one beside");
            // The hit (9 or 10) and the burst (7 to 10) both land in full on the struck target.
            assertTrue(target.m_21223_() < 5.0F, sword[1] + " burst adds to the hit: " + target.m_21223_());
            // Each blade spends its infusion or charge on the hit.
            assertFalse(Main.player().m_21205_().m_41784_().m_128471_(sword[3]), sword[1]);
        }
    }

    @Test
    void fragmentsRaiseASwordToLevelThreeWithCostTooltipAndMeleeBonus() {
        chooseIdentity("Nara", "tick 1");
        play("give fire_katana");
        LivingEntity plain = summon("villager", 0.5, 64, 2.5);
        play("attack " + plain.m_19879_());
        // A plain hit with the un-upgraded katana leaves the villager at 10.0F.
        assertEquals(10.0F, plain.m_21223_());
        // One fragment raises the sword to level 1 for 6 levels.
        String out = play("anvil sword_fragment", "tooltip");
        assertEquals(1, Main.player().m_21205_().m_41783_().m_128451_("shinobi_sword_upgrade_level"));
        assertTrue(out.contains("(cost 6 levels)") && out.contains("Tooltip: Sword Level 1 / 3"), out);
        LivingEntity upgraded = summon("villager", 0.5, 64, 2.5);
        play("attack " + upgraded.m_19879_());
        assertEquals(8.0F, upgraded.m_21223_(), "+2 per level");

        // Levels 2 and 3 cost 10 and 14, so each step costs 4 more than the last: 6, 10, 14.
        out = play("anvil sword_fragment", "anvil sword_fragment", "tooltip");
        assertTrue(out.contains("(cost 10 levels)") && out.contains("(cost 14 levels)"), out);
        assertTrue(out.contains("Tooltip: Sword Level 3 - Unbreakable") && out.contains("Tooltip: Unlimited durability"), out);
        CompoundTag tag = Main.player().m_21205_().m_41783_();
        assertEquals(3, tag.m_128451_("shinobi_sword_upgrade_level"));
        assertTrue(tag.m_128471_("Unbreakable"));
        // At level 3 the item is also tagged Unbreakable, and m_41773_ reads 0.
        assertEquals(0, Main.player().m_21205_().m_41773_());

        // A fourth fragment on a level-3 sword, an iron ingot, and a fragment on the Susanoo sword
        // all give no anvil result.
        out = play("anvil sword_fragment", "anvil minecraft:iron_ingot", "give susanoo_sword", "anvil sword_fragment");
        assertTrue(out.contains("No anvil result for shinobilegacy:fire_katana + shinobilegacy:sword_fragment"), out);
        assertTrue(out.contains("No anvil result for shinobilegacy:fire_katana + minecraft:iron_ingot"), out);
        assertTrue(out.contains("No anvil result for shinobilegacy:susanoo_sword + shinobilegacy:sword_fragment"), out);
    }

    /**
     * Gives and uses each named piece of the set, then waits 41 ticks before reading the Effects
     * line.
     */
    private static String wear(String set, String... pieces) {
        for (String piece : pieces) {
            play("give " + set + "_" + piece, "use");
        }
        play("tick 41");
        return effects();
    }

    @Test
    void eachFullArmorSetGivesItsEffectsAndThreePiecesNone() {
        // Each row holds the set prefix followed by the effects that the full set must show.
        String[][] sets = {
                {"jonin", "minecraft:speed x1", "minecraft:jump_boost x1"},
                {"akatsuki", "minecraft:speed x1", "minecraft:strength x1"},
                {"itachi_anbu", "minecraft:speed x2", "minecraft:night_vision x1"},
                {"obito", "minecraft:resistance x1", "minecraft:fire_resistance x1"},
                {"madara", "minecraft:strength x2", "minecraft:resistance x2", "minecraft:regeneration x1"}};
        for (String[] set : sets) {
            // Each set gets a fresh world and identity, so effects from the previous set are not
            // counted.
            Main.newWorld();
            chooseIdentity("Nara", "tick 1");
            // Three of the four pieces give no effect at all.
            assertEquals("Effects: none", wear(set[0], "helmet", "armor", "leggings"), set[0]);
            String worn = wear(set[0], "boots");
            for (int i = 1; i < set.length; i++) {
                assertTrue(worn.contains(set[i]), worn);
            }
            // Splitting on "ticks" and subtracting one must give the number of expected effects,
            // so no extra effect appears. For madara that is 3.
            assertEquals(set.length - 1, worn.split("ticks").length - 1, worn);
        }
    }
}
