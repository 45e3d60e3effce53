/*
 * Drives jutsu casts through scripted input and checks what they leave behind: chat and actionbar
 * lines in the returned output, saved values such as chakra, mastery XP and cooldowns, counts of
 * spawned entities, and counts of blocks in a box. Each test first calls learn, which puts the
 * listed jutsus into slots 1, 2 and so on, then presses use_jutsu, next_jutsu or previous_jutsu
 * and advances ticks between checks. The refusal tests also check that chakra still reads 160, so
 * a refused cast spends nothing. One test adds a second player, whose presses castAs sends as the
 * same UseJutsuPacket with that player as sender.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** The generic cast and the Lightning, Fire and Water jutsus, each cast with the use-jutsu key. */
class ElementJutsuJobsTest extends GameTest {
    // ---- the generic path ----

    @Test
    void castSpendsChakraStartsTheCooldownAndIgnoresPressesUntilItEnds() {
        learn("false_darkness");
        // play returns the output of every command it runs, so one string holds both the cast
        // message and the HUD line.
        String out = play("key use_jutsu", "hud");
        assertTrue(out.contains("[chat] Lightning Release: False Darkness"), out);
        // The HUD cost of 36 matches the chakra drop below. A 5s cooldown is 100 ticks at 20 ticks
        // a second, which is what the later tick 100 waits for.
        assertTrue(out.contains("HUD: Cost: 36 | CD: 5s"), out);
        assertEquals(160 - 36, data("shinobi_chakra")); // 45 x 0.8 at mastery 1
        assertEquals(1, data("shinobi_jutsu_mastery_xp_false_darkness"));
        assertEquals(1, data("shinobi_skill_lightning"));
        // This press comes inside the cooldown: no chat line appears, chakra stays at 124 and
        // mastery XP stays at 1.
        out = play("key use_jutsu");
        assertFalse(out.contains("[chat]"), out);
        assertEquals(124, data("shinobi_chakra"));
        // Once the 100 ticks have passed, the same press casts again: 124 - 36 = 88 chakra, and
        // mastery XP rises to 2.
        play("tick 100", "key use_jutsu");
        assertEquals(124 - 36, data("shinobi_chakra"));
        assertEquals(2, data("shinobi_jutsu_mastery_xp_false_darkness"));
    }

    @Test
    void shortChakraAndAJutsuLockRefuseWithoutCost() {
        // Indra's Arrow is in slot 1, the active one, and False Darkness is in slot 2.
        learn("indras_arrow", "false_darkness");
        // 250 x 0.8 = 200 > 160: chakra is checked before Indra's Arrow asks for Susanoo.
        String out = play("key use_jutsu");
        assertTrue(out.contains("[chat] Not enough chakra"), out);
        // After the lock command, next_jutsu moves to False Darkness. The 36-chakra cast is
        // affordable, so the refusal comes from the 4s lock and not from chakra.
        out = play("/testkotoamatsukami", "key next_jutsu", "key use_jutsu");
        assertTrue(out.contains("[chat] Your chakra control is disrupted: 4s"), out);
        // Neither refusal spends chakra or starts a cooldown, so both cooldowns still read 0.
        assertEquals(160, data("shinobi_chakra"));
        assertEquals(0, data("shinobi_cooldown_false_darkness"));
        assertEquals(0, data("shinobi_cooldown_indras_arrow"));
    }

    @Test
    void aCasterInWaterPrisonOrShadowPossessionCannotCast() {
        learn("false_darkness");
        // The other player stands at z 6.5 facing back toward the first, so its Water Prison in
        // slot 1 catches the first player.
        ServerPlayer other = otherPlayer("water_gunshot", "shadow_possession");
        castAs(other, 1);
        // At least one prison block must stand in the box around the first player.
        assertTrue(count(ExampleMod.WATER_PRISON.get(), -3, 63, -3, 3, 67, 3) > 0);
        String out = play("key use_jutsu");
        assertTrue(out.contains("[actionbar] You cannot use jutsu inside Water Prison."), out);
        castAs(other, 1); // the second press releases the prison
        // Slot 2 of the other player is Shadow Possession.
        castAs(other, 2);
        out = play("tick 20", "key use_jutsu");
        assertTrue(out.contains("[actionbar] Your body is controlled by Shadow Possession."), out);
        // Both refusals leave the first player's chakra untouched.
        assertEquals(160, data("shinobi_chakra"));
    }

    // ---- Lightning ----

    @Test
    void falseDarknessHitsTheFirstLivingEntityOnItsRay() {
        learn("false_darkness");
        // Both villagers stand on the first player's line of sight along +z, at 6 and 12 blocks.
        LivingEntity near = summon("villager", 0.5, 64, 6.5);
        LivingEntity far = summon("villager", 0.5, 64, 12.5);
        play("key use_jutsu");
        assertTrue(near.m_21223_() < 20.0F);
        // The far villager keeps its full 20.0F, which shows the ray stops at the first entity it
        // meets.
        assertEquals(20.0F, far.m_21223_());
    }

    @Test
    void chidoriNeedsAnEmptyHotbarSlotAndSpendsItselfOnAHit() {
        learn("chidori");
        LivingEntity target = summon("villager", 0.5, 64, 6.5);
        String out = play("key use_jutsu"); // the guide book is in hand
        assertTrue(out.contains("[chat] Your hotbar slot must be empty."), out);
        assertEquals(160, data("shinobi_chakra"));
        // Key 2 selects the second hotbar slot, which is empty, so the cast goes ahead.
        out = play("key 2", "key use_jutsu");
        assertTrue(out.contains("[chat] Chidori activated!"), out);
        // The activated jutsu puts the Chidori item into the main hand.
        assertEquals(ExampleMod.CHIDORI_ITEM.get(), player.m_21205_().m_41720_());
        play("use");
        assertTrue(player.m_20189_() > 2.0); // the item's dash along the look
        // The attack is aimed by entity id.
        play("attack " + target.m_19879_());
        assertTrue(target.m_21223_() < 20.0F - 1.0F); // more than the bare hand
        // After the hit the held stack is empty, so the hit spends the Chidori.
        assertTrue(player.m_21205_().m_41619_());
    }

    @Test
    void kirinAimsThenTheSecondPressReleasesItAfterItsCharge() {
        learn("kirin");
        // A pitch of 25 looks down at the ground ahead, so the aim finds a block. The first press
        // enters targeting, and the immediate second press is refused with 3s of charge left.
        String out = play("tp 0.5 64 0.5 0 25", "key use_jutsu", "key use_jutsu");
        assertTrue(out.contains("[chat] Kirin targeting active. Aim at a block and press Z again."), out);
        assertTrue(out.contains("[actionbar] Kirin is still gathering storm chakra: 3s"), out);
        // No cooldown starts while Kirin is only aimed or refused.
        assertEquals(0, data("shinobi_cooldown_kirin"));
        // The 60 ticks cover the 3s charge, but a pitch of -60 looks up and finds no block, so
        // release is refused again.
        out = play("tick 60", "tp 0.5 64 0.5 0 -60", "key use_jutsu");
        assertTrue(out.contains("[chat] Aim at a block before releasing Kirin."), out);
        // With the charge done and a block under the aim, this press releases the beast.
        out = play("tp 0.5 64 0.5 0 25", "key use_jutsu");
        assertTrue(out.contains("[chat] KIRIN!!!"), out);
        assertEquals(1, entities("shinobilegacy:kirin_beast"));
        // The cooldown starts only on release.
        assertTrue(data("shinobi_cooldown_kirin") > 0);
        LivingEntity target = summon("villager", 0.5, 64, 6.5); // near the aimed block
        // The beast has 45 ticks to strike near the aimed block.
        play("tick 45");
        assertTrue(target.m_21223_() < 20.0F);
        // Either of the two checks passing is enough for this assertion.
        assertTrue(target.hasEffect(MobEffects.f_19597_) || target.m_21224_());
    }

    @Test
    void electromagneticMurderBindsAndShocksItsTarget() {
        learn("thunderclap_field");
        LivingEntity target = summon("villager", 0.5, 64, 6.5);
        // Ten ticks after the cast, one electromagnetic_murder entity exists and the villager six
        // blocks ahead has been hurt and has the effect.
        play("key use_jutsu", "tick 10");
        assertEquals(1, entities("shinobilegacy:electromagnetic_murder"));
        assertTrue(target.m_21223_() < 20.0F);
        assertTrue(target.hasEffect(MobEffects.f_19597_));
    }

    @Test
    void lightningArmorTogglesAndItsCooldownStartsOnRelease() {
        learn("lightning_armor_discharge");
        String out = play("key use_jutsu");
        assertTrue(out.contains("[chat] Lightning Armor activated."), out);
        assertEquals(1, entities("shinobilegacy:lightning_armor"));
        assertTrue(player.hasEffect(MobEffects.f_19596_));
        // While the armor is worn its cooldown stays 0.
        assertEquals(0, data("shinobi_cooldown_lightning_armor_discharge"));
        // The chakra value is read right after activation, so the drain over the next 20 ticks can
        // be measured against it.
        int chakra = data("shinobi_chakra");
        out = play("tick 20", "key use_jutsu");
        assertTrue(out.contains("[actionbar] Lightning Armor released."), out);
        assertTrue(data("shinobi_chakra") < chakra); // drained while worn
        assertEquals(0, entities("shinobilegacy:lightning_armor"));
        // Release removes the armor entity and only then starts the cooldown.
        assertTrue(data("shinobi_cooldown_lightning_armor_discharge") > 0);
    }

    @Test
    void indrasArrowNeedsFullBodySusanooThenCarvesItsPath() {
        learn("indras_arrow", "susanoo");
        play("/addninjaxp 47200"); // level 60 unlocks the Full Body stage and the chakra for it
        // Susanoo has not been cast yet, so the arrow is refused without starting its cooldown.
        String out = play("key use_jutsu");
        assertTrue(out.contains("[actionbar] Full Body Susanoo is required for Indra's Arrow."), out);
        assertEquals(0, data("shinobi_cooldown_indras_arrow"));
        // next_jutsu selects Susanoo in slot 2 and casts it, the two RIGHT presses follow, and
        // previous_jutsu returns to the arrow in slot 1.
        play("gamemode survival", "key next_jutsu", "key use_jutsu", "key RIGHT", "key RIGHT", "key previous_jutsu");
        assertEquals(3, data("shinobi_susanoo_stage"));
        // A pitch of 30 aims into the ground ahead, and 80 ticks give the arrow time to carve its
        // path.
        out = play("tp 0.5 64 0.5 0 30", "key use_jutsu", "tick 80");
        assertTrue(out.contains("[chat] Indra's Arrow!!!"), out);
        assertTrue(count(Blocks.f_50016_, -8, 50, 0, 8, 63, 40) > 100); // air where the ground was
    }

    // ---- Fire ----

    @Test
    void fireballIsReleasedAfterTwentyTicksAndBurnsItsTarget() {
        learn("fireball", "phoenix_flower");
        // The first press starts molding the fireball. The press for Phoenix Flower comes during
        // that molding and is refused.
        String out = play("key use_jutsu", "key next_jutsu", "key use_jutsu");
        assertTrue(out.contains("[chat] Fire Release: Great Fireball"), out);
        assertTrue(out.contains("[chat] You are already molding Fire chakra."), out);
        // Right after the presses no fireball exists yet.
        assertEquals(0, entities("shinobilegacy:fireball_jutsu"));
        play("tick 16");
        // Sixteen ticks later exactly one fireball exists, so the refused second cast added none.
        assertEquals(1, entities("shinobilegacy:fireball_jutsu"));
        LivingEntity target = summon("villager", 0.5, 64, 6.5);
        play("tick 10");
        assertTrue(target.m_21223_() < 20.0F);
    }

    @Test
    void phoenixFlowerReleasesFourFireballsAtMasteryOne() {
        learn("phoenix_flower");
        play("key use_jutsu", "tick 18");
        // At mastery 1, Phoenix Flower produces 4 fireball entities within 18 ticks.
        assertEquals(4, entities("shinobilegacy:fireball_jutsu"));
    }

    @Test
    void dragonFlameBombSendsAWaveThatLeavesFire() {
        learn("dragon_flame_bomb");
        play("key use_jutsu", "tick 19");
        assertEquals(1, entities("shinobilegacy:dragon_flame_wave"));
        play("tick 60");
        // Sixty ticks after the wave appears, fire blocks exist in the box ahead of the player.
        assertTrue(count(Blocks.f_50083_, -12, 63, 0, 12, 68, 40) > 0);
    }

    @Test
    void majesticDestroyerFlameBurnsPlanksAway() {
        learn("majestic_destroyer_flame");
        // Places a 5 by 5 square of planks at y 64, x -2 to 2 and z 6 to 10, which is 25 blocks in
        // the flame's path.
        for (int x = -2; x <= 2; x++) {
            for (int z = 6; z <= 10; z++) {
                Main.level().m_46597_(new BlockPos(x, 64, z), Blocks.f_50705_.m_49966_());
            }
        }
        String out = play("key use_jutsu", "tick 30");
        assertTrue(out.contains("[chat] Fire Release: Majestic Destroyer Flame!"), out);
        assertEquals(0, entities("shinobilegacy:dragon_flame_wave")); // released after 34 ticks
        // Thirty ticks plus five makes 35, which passes the 34-tick release.
        play("tick 5");
        assertEquals(1, entities("shinobilegacy:dragon_flame_wave"));
        play("tick 80");
        // Fewer than 25 planks left means the flame removed at least one.
        assertTrue(count(Blocks.f_50705_, -2, 64, 6, 2, 64, 10) < 25);
    }

    @Test
    void greatFlameFlowerRainsFireballsFromAbove() {
        learn("great_dragon_fire_barrage");
        String out = play("key use_jutsu");
        assertTrue(out.contains("[chat] Fire Release: Great Flame Flower"), out);
        // Polls one tick at a time for at most 60 ticks and stops as soon as a fireball exists.
        for (int i = 0; i < 60 && entities("shinobilegacy:fireball_jutsu") == 0; i++) {
            play("tick 1");
        }
        // At least one fireball must sit above y 80, well over the ground at 64.
        assertTrue(Main.level().getAllEntities().stream().anyMatch(e -> e instanceof FireballJutsuEntity && e.m_20186_() > 80.0));
    }

    // ---- Water ----

    @Test
    void waterPrisonHoldsItsTargetInBlocksUntilTheSecondPress() {
        learn("water_gunshot");
        String out = play("key use_jutsu");
        // With nothing ahead, no target is caught and no chakra is spent.
        assertTrue(out.contains("[chat] No target caught in Water Prison."), out);
        assertEquals(160, data("shinobi_chakra"));
        LivingEntity target = summon("villager", 0.5, 64, 6.5);
        // The villager six blocks ahead is caught, and 20 ticks let the prison blocks form around
        // it.
        play("key use_jutsu", "tick 20");
        assertTrue(count(ExampleMod.WATER_PRISON.get(), -3, 63, 3, 3, 68, 10) > 0);
        assertTrue(target.hasEffect(MobEffects.f_19597_));
        // The cooldown stays 0 while the prison holds.
        assertEquals(0, data("shinobi_cooldown_water_gunshot"));
        out = play("key use_jutsu");
        assertTrue(out.contains("[actionbar] Water Prison released."), out);
        // The second press removes every prison block in the box and then starts the cooldown.
        assertEquals(0, count(ExampleMod.WATER_PRISON.get(), -3, 63, 3, 3, 68, 10));
        assertTrue(data("shinobi_cooldown_water_gunshot") > 0);
    }

    @Test
    void coldSkyWaterAttackAndSeveringWaveHitWhatIsAhead() {
        learn("tornado_of_water", "water_severing_wave");
        LivingEntity first = summon("villager", 0.5, 64, 8.5);
        // Tornado of Water in slot 1 hurts the villager eight blocks ahead straight away.
        play("key use_jutsu");
        assertTrue(first.m_21223_() < 20.0F);
        // next_jutsu selects the Severing Wave in slot 2, and the 18 ticks let it release.
        String out = play("key next_jutsu", "key use_jutsu", "tick 18");
        assertTrue(out.contains("[chat] Water Severing Wave"), out);
        // The second villager is summoned only after the release, so the wave hits it while in
        // flight.
        LivingEntity second = summon("villager", 0.5, 64, 6.5);
        play("tick 10");
        assertTrue(second.m_21223_() < 20.0F);
    }

    @Test
    void explodingCollidingWaveFloodsThenRestoresTheGround() {
        learn("great_exploding_water_colliding_wave");
        play("key use_jutsu", "tick 20");
        // The box is 33 by 5 by 33 blocks around the player, and more than 500 water blocks must
        // fill it.
        assertTrue(count(Blocks.f_49990_, -16, 63, -16, 16, 67, 16) > 500);
        play("tick 160");
        // After 160 more ticks all the water is gone and the block at 5 63 5 is grass again.
        assertEquals(0, count(Blocks.f_49990_, -16, 63, -16, 16, 67, 16));
        assertEquals(Blocks.GRASS_BLOCK, Main.level().m_8055_(new BlockPos(5, 63, 5)).getBlock());
    }

    @Test
    void waterDragonBulletHomesOnTheAimedTarget() {
        learn("water_dragon_bullet");
        // The target stands 4 blocks to the side and 10 ahead. The yaw of -21 turns toward it,
        // since atan(4 / 10) is about 21.8 degrees.
        LivingEntity target = summon("villager", 4.5, 64, 10.5);
        play("tp 0.5 64 0.5 -21 0", "key use_jutsu");
        assertEquals(1, entities("shinobilegacy:water_dragon"));
        play("tick 60");
        assertTrue(target.m_21223_() < 20.0F);
    }

    @Test
    void waterSharkBombNeedsAnEnemyAndWaterNearby() {
        learn("water_shark_bomb");
        String out = play("key use_jutsu");
        // With no enemy in sight the cast is refused before the water check.
        assertTrue(out.contains("[actionbar] Aim Water Shark Bomb at an enemy."), out);
        LivingEntity target = summon("villager", 0.5, 64, 8.5);
        out = play("key use_jutsu");
        assertTrue(out.contains("[actionbar] Water Shark Bomb needs nearby water."), out);
        // The enemy is present but there is no water nearby, and this second refusal is also free.
        assertEquals(160, data("shinobi_chakra"));
        // A single water block at 3 63 3 is enough to count as nearby water.
        out = play("setblock 3 63 3 water", "key use_jutsu");
        assertTrue(out.contains("[chat] Water Release: Water Shark Bomb"), out);
        assertEquals(1, entities("shinobilegacy:water_shark"));
        play("tick 50");
        assertTrue(target.m_21223_() < 20.0F);
    }

    // ---- helpers ----

    /** Chooses an identity (closing the first-join screen), turns creative and learns the jutsus into slots 1... */
    private static void learn(String... ids) {
        // The list starts with creative mode and five ticks, so the /learnjutsu lines come after
        // them.
        List<String> lines = new ArrayList<>(List.of("gamemode creative", "tick 5"));
        for (int i = 0; i < ids.length; i++) {
            // Slots count from 1. For example, learn("a", "b") adds "/learnjutsu a 1" and
            // "/learnjutsu b 2".
            lines.add("/learnjutsu " + ids[i] + " " + (i + 1));
        }
        chooseIdentity("Uzumaki", lines.toArray(String[]::new));
    }

    /** A second player, six blocks ahead and facing the first, with the jutsus in its slots 1... */
    private ServerPlayer otherPlayer(String... ids) {
        // Logs in a second player on the same server as the test's player.
        ServerPlayer other = Main.server().m_6846_().login("Mist");
        // A yaw of 180 faces -z, back toward the first player at z 0.5.
        other.f_8906_.m_9774_(0.5, 64.0, 6.5, 180.0F, 0.0F);
        for (int i = 0; i < ids.length; i++) {
            // Slot ids are written straight into this player's persistent data under
            // shinobi_jutsu_slot_N, with no /learnjutsu command.
            other.getPersistentData().m_128359_("shinobi_jutsu_slot_" + (i + 1), ids[i]);
        }
        return other;
    }

    /** The other player's client pressing the use-jutsu key: the same packet, with that player as its sender. */
    private static void castAs(ServerPlayer other, int slot) {
        // Keeps the current sender supplier so it can be restored afterwards.
        Supplier<ServerPlayer> client = NetworkRegistry.connectedPlayer;
        // While this supplier is in place, the channel treats the other player as the sender.
        NetworkRegistry.connectedPlayer = () -> other;
        try {
            ShinobiNetwork.CHANNEL.sendToServer(new UseJutsuPacket(slot, 0));
        } finally {
            NetworkRegistry.connectedPlayer = client;
        }
    }
}
