/*
 * Runs the wind, earth and wood jutsus end to end through GameTest's scripted commands. Each test
 * first learns a jutsu in creative with learn, then sends key presses, summons and ticks to play.
 * It then checks the chat output, the held item, the saved shinobi data and the world's blocks.
 * find fetches live entities from the client level, and hasCooldown reads the saved cooldown key.
 * Steps depend on their order, since each play call continues from the world and player state the
 * previous one left.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The wind, earth and wood jutsus cast with the use-jutsu key, as a player does. */
class NatureJutsuJobsTest extends GameTest {
    /** Confirms an identity (it closes the first-join screen), then learns the jutsu to slot 1 in creative. */
    private static String learn(String jutsu) {
        return chooseIdentity("Uchiha", "gamemode creative", "/learnjutsu " + jutsu + " 1");
    }

    /**
     * Returns the first entity of the given type in the level. orElseThrow fails the test when
     * there is none, so calling find alone also checks that an entity was spawned.
     */
    private static <T extends Entity> T find(Class<T> type) {
        return Main.level().getAllEntities().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    /**
     * Only the key's presence is checked. A cast that was refused must leave no
     * shinobi_cooldown_<jutsu> key behind.
     */
    private static boolean hasCooldown(String jutsu) {
        return saved().m_128441_("shinobi_cooldown_" + jutsu);
    }

    @Test
    void windRasenshurikenFormsInAnEmptyHandThenIsThrownAndCarvesACrater() {
        learn("rasenshuriken");
        // Creative mastery 2 unlocks throwing; hotbar key 2 selects an empty slot (slot 1 holds the guide book).
        String out = play("key UP", "summon minecraft:villager 0.5 64 8.5", "key 2", "key use_jutsu");
        assertTrue(out.contains("[chat] Rasenshuriken formed. Right-click to throw."), out);
        assertEquals(ExampleMod.RASENSHURIKEN_ITEM.get(), player.m_21205_().m_41720_());

        // use throws the formed item. Fifty ticks later the hand must be empty and an explosion
        // entity must exist.
        out = play("use", "tick 50");
        assertTrue(player.m_21205_().m_41619_(), out);
        Entity explosion = find(RasenshurikenExplosionEntity.class);
        // This is the ground block at y 63 under the blast's x and z. It must still be grass while
        // the explosion lives and empty once the explosion is removed.
        BlockPos ground = new BlockPos(explosion.m_20183_().m_123341_(), 63, explosion.m_20183_().m_123343_());
        assertEquals(Blocks.GRASS_BLOCK, Main.level().m_8055_(ground).getBlock());
        // These 80 more ticks (130 since the throw) outlast the explosion entity.
        play("tick 80");
        assertTrue(explosion.isRemoved());
        assertTrue(Main.level().m_8055_(ground).m_60795_(), "crater under the blast");
        assertTrue(find(Villager.class).m_21223_() < 20.0F);
        assertTrue(find(Villager.class).hasEffect(MobEffects.f_19597_));
    }

    @Test
    void rasenshurikenNeedsAnEmptyHandAndStrikesBeforeItCanBeThrown() {
        learn("rasenshuriken");
        // The guide book is in hand: refused, chakra refunded, no cooldown.
        String out = play("key use_jutsu");
        assertTrue(out.contains("[chat] Your hotbar slot must be empty."), out);
        // 160 is the level 1 chakra, so the full cost came back.
        assertEquals(160, data("shinobi_chakra"));
        assertFalse(hasCooldown("rasenshuriken"));

        // Slot 2 is empty, so this cast forms the item. The use that follows is refused because
        // throwing needs mastery 2.
        out = play("summon minecraft:villager 0.5 64 2.5", "key 2", "key use_jutsu", "use");
        assertTrue(out.contains("[actionbar] Rasenshuriken mastery 2 unlocks throwing. Strike an enemy with it first."), out);
        assertEquals(ExampleMod.RASENSHURIKEN_ITEM.get(), player.m_21205_().m_41720_());
        // After the form and the refused throw, the mastery xp stands at 1. The strike below
        // raises it to 2.
        assertEquals(1, data("shinobi_jutsu_mastery_xp_rasenshuriken"));

        play("attack " + find(Villager.class).m_19879_());
        assertTrue(player.m_21205_().m_41619_(), "the strike uses the item up");
        assertEquals(2, data("shinobi_jutsu_mastery_xp_rasenshuriken"));
        // The villager starts at 20 health, so the strike dealt at least 6.
        assertTrue(find(Villager.class).m_21223_() <= 20.0F - 6.0F);
    }

    @Test
    void earthMudPrisonSinksTheTargetThenRestoresTheGround() {
        learn("mud_prison_dome");
        String out = play("summon minecraft:villager 0.5 64 6.5", "key use_jutsu");
        assertTrue(out.contains("[chat] Earth Release: Mud Prison Dome"), out);
        // This is the block under the villager summoned at 0.5 64 6.5. The cast replaces it, and
        // it is checked again after the prison ends.
        BlockPos under = new BlockPos(0, 63, 6);
        assertEquals(Blocks.f_220864_, Main.level().m_8055_(under).getBlock());

        play("tick 60");
        // The villager stood at y 64, so any height below 63.5 means it sank into the replaced
        // block.
        assertTrue(find(Villager.class).m_20186_() < 63.5, "sunk into the mud");
        assertTrue(find(Villager.class).hasEffect(MobEffects.f_19597_));
        // 150 + 25 ticks at mastery 1, then the grass comes back.
        play("tick 120");
        // 60 + 120 = 180 ticks since the cast, which is past the 175 it lasts.
        assertEquals(Blocks.GRASS_BLOCK, Main.level().m_8055_(under).getBlock());
    }

    @Test
    void earthAndWoodCastsNeedGroundOrATargetAndRefundWhenRefused() {
        learn("tectonic_rupture");
        // Right after the teleport to y 80 the player is in the air, so the cast finds no ground.
        String out = play("tp 0.5 80 0.5", "key use_jutsu");
        assertTrue(out.contains("[chat] Tectonic Rupture needs solid ground."), out);
        assertEquals(160, data("shinobi_chakra"));
        assertFalse(hasCooldown("tectonic_rupture"));

        // Learning a second jutsu to slot 1 replaces the first. With nothing summoned, the cast
        // finds no target.
        out = play("/learnjutsu wood_dragon_bind 1", "tick 60", "key use_jutsu");
        assertTrue(out.contains("[chat] No target for Wood Dragon Bind."), out);
        assertEquals(160, data("shinobi_chakra"));
        assertFalse(hasCooldown("wood_dragon_bind"));
    }

    @Test
    void woodDragonBindCoilsAndCrushesTheAimedTarget() {
        learn("wood_dragon_bind");
        String out = play("summon minecraft:villager 0.5 64 6.5", "key use_jutsu");
        assertTrue(out.contains("[chat] Wood Release: Wood Dragon Bind"), out);
        find(WoodDragonBindEntity.class);

        // The head travels 28 ticks, then the target is held, slowed and crushed every 14 ticks.
        play("tick 32");
        Villager target = find(Villager.class);
        // first keeps the health after the first crush, so that the next crush, 14 ticks later,
        // can be compared against it.
        float first = target.m_21223_();
        assertTrue(first < 20.0F);
        assertTrue(target.hasEffect(MobEffects.f_19597_));
        play("tick 14");
        assertTrue(target.m_21223_() < first, "the next crush");
    }

    @Test
    void verdantSanctuaryHealsTheCasterAndFriendsAndHurtsTheRest() {
        learn("verdant_sanctuary");
        // The bandit stands 6 blocks ahead as the enemy, and the villager stands 3 blocks aside as
        // the friend.
        play("summon shinobilegacy:bandit 0.5 64 6.5", "summon minecraft:villager 3.5 64 0.5");
        // Health is set to half of 20. Ending at 18 or more means at least 8 was healed.
        player.m_21153_(10.0F);
        String out = play("key use_jutsu");
        assertTrue(out.contains("[chat] Wood Release: Verdant Sanctuary"), out);
        assertTrue(player.m_21223_() >= 18.0F);
        assertTrue(player.hasEffect(MobEffects.f_19605_));
        Villager friend = find(Villager.class);
        // The villager starts at full health and must not lose any.
        assertEquals(20.0F, friend.m_21223_());
        assertTrue(friend.hasEffect(MobEffects.f_19605_));
        BanditEntity enemy = find(BanditEntity.class);
        assertTrue(enemy.m_21223_() < enemy.m_21233_());
        assertTrue(enemy.hasEffect(MobEffects.f_19597_));
    }
}
