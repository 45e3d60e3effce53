/*
 * Checks ninja progression and the mod's registration inside a running game through GameTest. It
 * covers the XP level curve and the health, chakra and slots it sets, identity and reroll,
 * learning and equipping jutsus with their refusal order, the genjutsu test commands and Rinnegan
 * resistance. It also covers first login, death, passive rules and the registries. Each test sends
 * command strings to play, then checks the printed output, live entity state, or the player's
 * saved tag through data, text, flag and saved. Several tests write saved tags directly first,
 * which grants a release or eye without the usual unlock.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import org.junit.jupiter.api.Test;

class ProgressionJobsTest extends GameTest {
    /**
     * These sets list every clan and nature name the random rolls may print. Tests accept any
     * member instead of one fixed value.
     */
    private static final Set<String> CLANS = Set.of("Uchiha", "Uzumaki", "Hyuga", "Nara");
    private static final Set<String> NATURES = Set.of("Fire", "Water", "Lightning", "Earth", "Wind", "Wood");

    @Test
    void addNinjaXpLevelsUpAndCarriesTheRest() {
        // 50 + 25*1 = 75 for level 2, 50 + 25*2 = 100 for level 3; 200 - 175 = 25 left over
        String out = play("/addninjaxp 200");
        assertTrue(out.contains("[chat] Added 200 Ninja XP!"), out);
        assertEquals(3, data("shinobi_ninja_level"));
        assertEquals(25, data("shinobi_ninja_xp"));
        // Each level gained adds 25 to the base 160 chakra, so two levels give 210.
        assertEquals(160 + 25 * 2, data("shinobi_chakra"));
    }

    @Test
    void addNinjaXpRefusesZero() {
        String out = play("/addninjaxp 0");
        // The command's argument parser rejects 0 before the command body runs, so the XP stays at
        // 0.
        assertTrue(out.contains("Integer must not be less than 1, found 0"), out);
        assertEquals(0, data("shinobi_ninja_xp"));
    }

    @Test
    void levelRaisesMaxHealthChakraAndSlots() {
        // 1575 XP is exactly level 10: health 20 + 2*9, chakra 160 + 25*9, slots 10 + 10/10
        String out = play("/addninjaxp 1575", "tick", "status", "hud");
        assertEquals(10, data("shinobi_ninja_level"));
        assertTrue(out.contains("Health: 20.0/38.0"), out);
        assertTrue(out.contains("HUD: Chakra: 385 / 385"), out);
        assertTrue(out.contains("HUD: Slot: 1/11"), out);
    }

    @Test
    void rerollShinobiSetsClanAndNatureAndKeepsOldReleases() {
        // The regex captures the clan and the nature, so the test holds for any random roll.
        Pattern reply = Pattern.compile("\\[chat] New clan: (\\w+) \\| New nature: (\\w+)");
        String out = play("/rerollshinobi");
        Matcher m = reply.matcher(out);
        assertTrue(m.find(), out);
        assertTrue(CLANS.contains(m.group(1)) && NATURES.contains(m.group(2)), out);
        assertEquals(m.group(1), text("shinobi_clan"));
        assertEquals(m.group(2), text("shinobi_nature"));
        String first = "shinobi_release_" + m.group(2).toLowerCase(Locale.ROOT);
        assertTrue(flag(first));
        // a second roll keeps the first release and leaves the village alone
        assertTrue(reply.matcher(play("/rerollshinobi")).find());
        assertTrue(flag(first));
        // An empty text means no village is stored. Rerolling must not set one.
        assertEquals("", text("shinobi_village"));
    }

    @Test
    void learnJutsuInSurvivalLearnsAndEquips() {
        // Writing the flag grants Fire Release directly. The 1575 XP then reaches level 10.
        saved().m_128379_("shinobi_release_fire", true);
        String out = play("/addninjaxp 1575", "/learnjutsu fireball 1", "hud");
        assertTrue(out.contains("[chat] Learned and equipped Fire Release: Great Fireball to slot 1."), out);
        assertTrue(out.contains("HUD: Jutsu: Fire Release: Great Fireball"), out);
        assertTrue(flag("shinobi_learned_fireball"));
        assertEquals("fireball", text("shinobi_jutsu_slot_1"));
    }

    @Test
    void learnJutsuRefusesInTheOrderOfItsChecks() {
        // tornado_of_water: level 10, Water release, 40 Water skill
        assertTrue(play("/learnjutsu foo 1").contains("[chat] That jutsu does not exist."));
        assertTrue(play("/learnjutsu tornado_of_water 1").contains("[chat] You need Ninja Level 10."));
        // Level 30 costs 29*50 + 25*(1+...+29) = 1450 + 10875 = 12325.
        play("/addninjaxp 12325"); // level 30
        assertTrue(play("/learnjutsu tornado_of_water 1").contains("[chat] You need Water Release."));
        saved().m_128379_("shinobi_release_water", true);
        assertTrue(play("/learnjutsu tornado_of_water 1").contains("[chat] You need 40 Water Skill."));
        assertTrue(play("/learnjutsu nightmare_realm 1").contains("[chat] You must awaken the Sharingan first."));
        assertTrue(play("/learnjutsu gentle_fist 1").contains("[chat] Only Hyuga clan members can use this jutsu."));
        // The slot argument is limited to 1 to 10, and the parser refuses 11.
        assertTrue(play("/learnjutsu fireball 11").contains("Integer must not be more than 10, found 11"));
        // None of the refused attempts equipped anything.
        assertFalse(saved().m_128441_("shinobi_jutsu_slot_1"));
        // creative skips every requirement
        String out = play("gamemode creative", "/learnjutsu almighty_push 1");
        assertTrue(out.contains("[chat] Learned and equipped Rinnegan: Almighty Push to slot 1."), out);
    }

    @Test
    void equipJutsuMovesOnlyLearnedJutsus() {
        // water_dragon_bullet was never learned, so creative mode alone does not let it be
        // equipped.
        String out = play("gamemode creative", "/learnjutsu fireball 1", "/equipjutsu 3 fireball",
                "/equipjutsu 4 water_dragon_bullet", "/equipjutsu 4 foo");
        assertTrue(out.contains("[chat] Equipped Fire Release: Great Fireball to slot 3."), out);
        assertTrue(out.contains("[chat] You have not learned this jutsu yet."), out);
        assertTrue(out.contains("[chat] That jutsu does not exist."), out);
        assertEquals("fireball", text("shinobi_jutsu_slot_3"));
        assertFalse(saved().m_128441_("shinobi_jutsu_slot_4"));
    }

    @Test
    void tsukuyomiDebuffsAndDrawsTheOverlayWhileItLasts() {
        String name = player.m_36316_().getName();
        String out = play("/testtsukuyomi " + name, "status", "tick 10", "hud");
        assertTrue(out.contains("[chat] Testing Tsukuyomi on " + name + "."), out);
        assertTrue(out.contains("minecraft:slowness x4, 70 ticks, minecraft:weakness x2, 70 ticks, "
                + "minecraft:blindness x1, 35 ticks, minecraft:darkness x1, 55 ticks"), out);
        // Splitting with limit -1 keeps the trailing pieces, so pieces minus one counts the
        // occurrences. Exactly one means the texture is drawn once per frame.
        assertEquals(1, out.split("itachieyeclosed.png", -1).length - 1, "drawn once a frame: " + out);
        // Four ticks later the overlay has switched texture. After 16 more ticks nothing is drawn.
        assertTrue(play("tick 4", "hud").contains("shinobilegacy:textures/images/itachieyeopen.png"));
        assertTrue(play("tick 16", "hud").contains("blits []"));
    }

    @Test
    void kotoamatsukamiLocksJutsusForFourSeconds() {
        chooseIdentity("Uchiha");
        String out = play("gamemode creative", "/learnjutsu fireball 1", "hud", "/testkotoamatsukami", "status", "hud", "key use_jutsu");
        assertTrue(out.contains("[chat] Testing Kotoamatsukami on yourself."), out);
        assertTrue(out.contains("minecraft:slowness x3, 100 ticks, minecraft:weakness x3, 120 ticks, minecraft:darkness x1, 60 ticks, "
                + "minecraft:nausea x1, 45 ticks, minecraft:glowing x1, 90 ticks"), out);
        // The first match comes from the hud before Kotoamatsukami and the second from the hud
        // after it. The overlay must add more than 20 fills.
        Matcher fills = Pattern.compile("HUD drawn: (\\d+) fills").matcher(out);
        assertTrue(fills.find(), out);
        int before = Integer.parseInt(fills.group(1));
        assertTrue(fills.find() && Integer.parseInt(fills.group(1)) > before + 20, out);
        assertTrue(out.contains("[chat] Your chakra control is disrupted: 4s"), out);
        // The locked cast is refused and leaves no cooldown.
        assertFalse(saved().m_128441_("shinobi_cooldown_fireball"));
        // after the 80 ticks the cast goes through
        play("tick 80", "key use_jutsu");
        assertTrue(saved().m_128441_("shinobi_cooldown_fireball"));
    }

    @Test
    void activeRinneganResistsBothGenjutsus() {
        saved().m_128379_("shinobi_rinnegan", true);
        saved().m_128379_("shinobi_sharingan_active", true);
        String out = play("/testtsukuyomi", "/testkotoamatsukami", "status", "hud");
        // The joined lines show that the resistance message is printed before the Testing line for
        // each genjutsu.
        assertTrue(out.contains("[chat] Your activated Rinnegan resisted Tsukuyomi.\n[chat] Testing Tsukuyomi on yourself."), out);
        assertTrue(out.contains("[chat] Your activated Rinnegan resisted Kotoamatsukami.\n[chat] Testing Kotoamatsukami on yourself."), out);
        assertTrue(out.contains("Effects: none"), out);
        // The resistance leaves neither the saved jutsu lock nor the client's genjutsu timer set.
        assertFalse(saved().m_128441_("shinobi_jutsu_lock_until"));
        assertEquals(0, ShinobiClientData.genjutsuTicks);
    }

    @Test
    void firstLoginAsksForIdentityAndGivesTheGuideOnce() {
        String out = play("screen", "hud");
        assertTrue(out.contains("Screen: Choose Your Identity"), out);
        assertTrue(out.contains("HUD: Chakra: 160 / 160"), out);
        // Inventory slot 0 must hold the guide, with its title and 14 pages.
        ItemStack book = player.m_150109_().m_8020_(0);
        assertEquals(Items.f_42615_, book.m_41720_());
        assertEquals("Shinobi Legacy Guide", book.m_41783_().m_128461_("title"));
        assertEquals(14, ((ListTag) book.m_41783_().m_128423_("pages")).size());

        // Confirm stays inactive until a choice is made in the identity screen.
        assertTrue(play("click Confirm").contains("Button \"Confirm\" is inactive"));
        // The output of chooseIdentity is joined with the screen output, so one string holds both.
        out = chooseIdentity("Uchiha") + play("screen");
        Matcher m = Pattern.compile("\\[chat] Identity chosen: Leaf village, Uchiha clan. Your born chakra nature is (\\w+)\\.").matcher(out);
        assertTrue(m.find(), out);
        assertTrue(NATURES.contains(m.group(1)));
        assertTrue(out.contains("No screen open"), out);
        assertEquals("Leaf", text("shinobi_village"));
        assertEquals("Uchiha", text("shinobi_clan"));
        assertTrue(flag("shinobi_release_" + m.group(1).toLowerCase(Locale.ROOT)));

        // logging in again: no second book, no identity screen
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        // The counts of that item across the whole inventory must add up to exactly one book.
        assertEquals(1, player.m_150109_().items.stream().filter(stack -> stack.m_41720_() == Items.f_42615_)
                .mapToInt(ItemStack::m_41613_).sum());
        assertTrue(play("screen").contains("No screen open"));
    }

    @Test
    void deathKeepsShinobiDataAndRespawnsAtLevelHealth() {
        // 300 XP is exactly level 4: 75 + 100 + 125. Health is 20 + 2*3 = 26.
        play("/addninjaxp 300", "gamemode creative", "/learnjutsu fireball 1", "gamemode survival"); // level 4: 26 health
        saved().m_128359_("other_mod_key", "left behind");
        // before holds the saved tag as it was before the death, for comparison after the respawn.
        CompoundTag before = saved().m_6426_();
        play("summon shinobilegacy:bandit 2 64 0.5");
        ServerPlayer first = Main.player();
        // The loop runs for up to 600 ticks and stops once Main.player() returns a different
        // ServerPlayer, which is how the respawn is detected.
        for (int i = 0; i < 600 && Main.player() == first; i++) {
            play("tick");
        }
        assertTrue(Main.player() != first, "the bandit should have killed the player");
        // Every shinobi_ key must come through the death unchanged. Keys from elsewhere, like
        // other_mod_key, are dropped.
        for (String key : before.m_128431_()) {
            if (key.startsWith("shinobi_")) {
                assertEquals(before.m_128423_(key), saved().m_128423_(key), key);
            }
        }
        assertFalse(saved().m_128441_("other_mod_key"));
        assertEquals(26.0F, Main.player().m_21233_());
        assertEquals(26.0F, Main.player().m_21223_());
    }

    @Test
    void resistanceStartsAtLevelFiveAndStopsAtAmplifierThree() {
        // Level 4 has no resistance. Adding 150 (50 + 25*4) reaches level 5 exactly, and 11875
        // more reaches 12325, which is level 30.
        assertTrue(play("/addninjaxp 300", "tick", "status").contains("Effects: none")); // level 4
        assertTrue(play("/addninjaxp 150", "tick", "status").contains("resistance x1, 80 ticks")); // level 5
        assertTrue(play("/addninjaxp 11875", "tick", "status").contains("resistance x4, 80 ticks")); // level 30
    }

    @Test
    void fallingDoesNoDamage() {
        // 10 blocks: 7 damage without the rule
        String out = play("tp 0.5 74.0 0.5", "tick 30", "status");
        assertTrue(out.contains("at 0.50 64.00 0.50"), out);
        assertTrue(out.contains("Health: 20.0/20.0"), out);
    }

    @Test
    void sneakingRefillsChakra() {
        chooseIdentity("Uchiha");
        // Chakra is set to 10. A tick without sneaking must leave it there.
        saved().m_128405_("shinobi_chakra", 10);
        play("tick");
        assertEquals(10, data("shinobi_chakra"));
        // max(3, 160 / 40) = 4 a tick
        String out = play("sneak on", "tick 2", "hud");
        // 2 ticks at 4 a tick is 8, so 10 + 8 = 18.
        assertEquals(18, data("shinobi_chakra"));
        assertTrue(out.contains("HUD: Chakra: 18 / 160"), out);
    }

    @Test
    void waterReleaseRefillsAirUnderWater() {
        // Water at feet and head height submerges the player, and 30 ticks cost 30 air: 300 down
        // to 270.
        String out = play("setblock 0 64 0 water", "setblock 0 65 0 water", "tick 30", "status");
        assertTrue(out.contains("air 270/300"), out);
        saved().m_128379_("shinobi_release_water", true);
        out = play("tick 30", "status");
        // With Water Release the air is kept full, and status prints no air line.
        assertFalse(out.contains("air "), out);
        assertEquals(300, Main.player().getAirSupply());
    }

    /**
     * Counts only the registry keys in the shinobilegacy namespace.
     */
    private static long count(IForgeRegistry<?> registry) {
        return registry.getKeys().stream().filter(id -> id.getNamespace().equals("shinobilegacy")).count();
    }

    @Test
    void loadingRegistersContentTabsAndTheChannel() {
        assertEquals(51, count(ForgeRegistries.ITEMS));
        assertEquals(4, count(ForgeRegistries.BLOCKS));
        assertEquals(29, count(ForgeRegistries.ENTITY_TYPES));
        assertEquals(22, count(ForgeRegistries.SOUND_EVENTS));

        var tabs = CreativeModeTabs.allTabs();
        CreativeModeTab example = tabs.get(ResourceLocation.fromNamespaceAndPath("shinobilegacy", "example_tab"));
        // Of the 51 mod items, 49 show in the mod tab.
        assertEquals(49, example.getDisplayItems().size());
        assertEquals(ExampleMod.EXAMPLE_ITEM.get(), example.getIconItem().m_41720_());
        assertTrue(example.contains(ExampleMod.SUSANOO_SWORD.get()));
        CreativeModeTab building = tabs.get(ResourceLocation.fromNamespaceAndPath("minecraft", "building_blocks"));
        assertTrue(building.contains(ExampleMod.EXAMPLE_BLOCK_ITEM.get()) && building.contains(ExampleMod.MISSION_BOARD_ITEM.get()));
        assertEquals(6, tabs.get(ResourceLocation.fromNamespaceAndPath("minecraft", "spawn_eggs")).getDisplayItems().size());
        CreativeModeTab combat = tabs.get(ResourceLocation.fromNamespaceAndPath("minecraft", "combat"));
        assertTrue(combat.contains(ExampleMod.SASUKE_SWORD.get()) && !combat.contains(ExampleMod.SUSANOO_SWORD.get()));
        // The water platform item must appear in no creative tab at all.
        for (CreativeModeTab tab : tabs.values()) {
            assertFalse(tab.contains(ExampleMod.CHAKRA_WATER_PLATFORM_ITEM.get()));
        }

        SimpleChannel channel = NetworkRegistry.channels().get(ResourceLocation.fromNamespaceAndPath("shinobilegacy", "main"));
        assertEquals("11", channel.version());
        // Each message id is its position in this list. Both sides must register in the same
        // order, and inserting a message shifts every later id.
        assertEquals(List.of("0 SyncShinobiDataPacket PLAY_TO_CLIENT", "1 UseJutsuPacket PLAY_TO_SERVER",
                "2 ToggleSharinganPacket PLAY_TO_SERVER", "3 StartGenjutsuEffectPacket PLAY_TO_CLIENT",
                "4 ToggleWaterWalkingPacket PLAY_TO_SERVER", "5 LearnJutsuPacket PLAY_TO_SERVER",
                "6 NinjaJumpPacket PLAY_TO_SERVER", "7 SharinganStatePacket PLAY_TO_CLIENT",
                "8 OpenIdentitySelectionPacket PLAY_TO_CLIENT", "9 ChooseIdentityPacket PLAY_TO_SERVER",
                "10 AbandonQuestPacket PLAY_TO_SERVER", "11 OpenMissionBoardPacket PLAY_TO_CLIENT",
                "12 AcceptMissionPacket PLAY_TO_SERVER", "13 OpenReanimationMenuPacket PLAY_TO_CLIENT",
                "14 SelectReanimationPacket PLAY_TO_SERVER", "15 SetJutsuMasteryPacket PLAY_TO_SERVER",
                "16 CycleSusanooStagePacket PLAY_TO_SERVER", "17 SusanooSlamPacket PLAY_TO_SERVER",
                "18 ShadowPossessionAttackPacket PLAY_TO_SERVER", "19 SusanooJumpPacket PLAY_TO_SERVER",
                "20 SusanooMovePacket PLAY_TO_SERVER"), channel.messages());
    }
}
