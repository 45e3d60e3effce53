/*
 * Drives a game world through command lines and checks two things: chests placed by a generated
 * structure or feature spawn guard mobs on their first opening only, and chest loot tables receive
 * only a fixed pool of armor, fragments and syringes while other tables stay empty. Each test runs
 * commands through play, which returns their output text, and then reads Main.level() directly.
 * Because guards scans the whole level, its counts add up across placements made earlier in the
 * same test.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class WorldgenJobsTest extends GameTest {
    // The site is built on the flat ground (baseY 64) with its chest at origin + (15, 4, 17); the first
    // opening spawns five ANBU aimed at the player, the second none
    @Test
    void sealedBattleSiteChestSpawnsFiveAnbuOnce() {
        String out = play("place structure shinobilegacy:sealed_battle_site 40 40");
        assertTrue(out.contains("Generated structure shinobilegacy:sealed_battle_site at 25, 64, 25"), out);
        // The origin 25, 64, 25 plus the chest offset (15, 4, 17) gives 40, 68, 42, so placing at
        // 40 40 puts the origin 15 blocks back on both axes.
        BlockPos chest = new BlockPos(40, 68, 42);
        assertEquals(Blocks.f_50087_, Main.level().m_8055_(chest).getBlock());
        // Generation must also leave the boolean ShinobiSealedBattleSiteChest set in the block
        // entity's persistent data.
        assertTrue(((ChestBlockEntity) Main.level().m_7702_(chest)).getPersistentData().m_128471_("ShinobiSealedBattleSiteChest"));

        play("useblock 40 68 42");
        List<Entity> anbu = guards(ExampleMod.ANBU.get());
        assertEquals(5, anbu.size());
        assertTrue(anbu.stream().allMatch(e -> ((Mob) e).m_5448_() == Main.player()));
        assertEquals(0, guards(ExampleMod.ROGUE_NINJA.get()).size());
        // A second opening of the same chest must leave the count at five, not raise it to ten.
        play("useblock 40 68 42");
        assertEquals(5, guards(ExampleMod.ANBU.get()).size());
    }

    // The fortress chest (origin + (13, 1, 13)) spawns five rogues, the camp chest (3 north of the fire) two,
    // each once; an ordinary chest spawns nothing
    @Test
    void fortressAndCampChestsSpawnRoguesOnceAndAPlainChestNone() {
        // The origin 187, 64, 27 plus (13, 1, 13) gives 200, 65, 40, the block that both useblock
        // commands open.
        String out = play("place structure shinobilegacy:rogue_ninja_fortress 200 40", "useblock 200 65 40", "useblock 200 65 40");
        assertTrue(out.contains("Generated structure shinobilegacy:rogue_ninja_fortress at 187, 64, 27"), out);
        assertEquals(5, guards(ExampleMod.ROGUE_NINJA.get()).size());

        // The chest sits three north of 400, 64, 40, which is z 37, because north is toward
        // smaller z.
        out = play("place feature shinobilegacy:rogue_ninja_camp 400 40", "useblock 400 64 37", "useblock 400 64 37");
        assertTrue(out.contains("Placed feature shinobilegacy:rogue_ninja_camp at 400, 64, 40"), out);
        assertEquals(Blocks.f_50683_, Main.level().m_8055_(new BlockPos(400, 64, 40)).getBlock());
        // The fortress's five rogues are still alive, and guards counts the whole level, so the
        // expected total is 5 + 2 = 7.
        assertEquals(7, guards(ExampleMod.ROGUE_NINJA.get()).size());

        play("setblock 600 64 40 minecraft:chest", "useblock 600 64 40");
        assertEquals(7, guards(ExampleMod.ROGUE_NINJA.get()).size());
        assertEquals(0, guards(ExampleMod.ANBU.get()).size());
    }

    // chests/ tables (any namespace) get only the modifier's items: an armor piece, 1-2 Sword Fragments, a syringe;
    // over these seeds every kind turns up
    @Test
    void chestLootTablesGetArmorFragmentsAndSyringes() {
        Set<Item> armor = new HashSet<>(), fragment = Set.of(ExampleMod.SWORD_FRAGMENT.get()), syringes = Set.of(
                ExampleMod.FIRE_SYRINGE.get(), ExampleMod.WATER_SYRINGE.get(), ExampleMod.LIGHTNING_SYRINGE.get(),
                ExampleMod.EARTH_SYRINGE.get(), ExampleMod.WIND_SYRINGE.get(), ExampleMod.WOOD_SYRINGE.get());
        for (String set : List.of("jonin", "akatsuki", "itachi_anbu", "obito", "madara")) {
            for (String piece : List.of("helmet", "armor", "leggings", "boots")) {
                armor.add(ForgeRegistries.ITEMS.getValue(ResourceLocation.fromNamespaceAndPath("shinobilegacy", set + "_" + piece)));
            }
        }
        Set<Item> found = new HashSet<>();
        for (int seed = 1; seed <= 10; seed++) {
            // Even seeds use a vanilla table and odd seeds the mod's own table, five of each, so
            // chests/ tables are checked in both namespaces.
            String table = seed % 2 == 0 ? "minecraft:chests/simple_dungeon" : "shinobilegacy:chests/camp";
            // Seed 3, for example, yields
            // {LootTable:"shinobilegacy:chests/camp",LootTableSeed:3L}; the seed fixes the roll,
            // and each seed also gets its own x, so the chests never share a block.
            for (ItemStack stack : open(seed, "{LootTable:\"" + table + "\",LootTableSeed:" + seed + "L}")) {
                Item item = stack.m_41720_();
                assertTrue(armor.contains(item) || fragment.contains(item) || syringes.contains(item), stack.toString());
                assertTrue(stack.m_41613_() <= (fragment.contains(item) ? 2 : 1), stack.toString());
                found.add(item);
            }
        }
        assertTrue(found.stream().anyMatch(armor::contains), found.toString());
        assertTrue(found.contains(ExampleMod.SWORD_FRAGMENT.get()), found.toString());
        assertTrue(found.stream().anyMatch(syringes::contains), found.toString());
    }

    // A table whose path is not chests/... gets nothing
    @Test
    void nonChestLootTablesGetNothing() {
        for (int seed = 1; seed <= 5; seed++) {
            // Only a path that begins with chests/ counts: gameplay/chests/x contains chests/ but
            // does not start with it, so it must stay empty as entities/zombie does.
            assertEquals(List.of(), open(seed, "{LootTable:\"minecraft:entities/zombie\",LootTableSeed:" + seed + "L}"));
            assertEquals(List.of(), open(seed, "{LootTable:\"minecraft:gameplay/chests/x\",LootTableSeed:" + seed + "L}"));
        }
    }

    // ---- helpers ----

    private static List<Entity> guards(EntityType<?> type) {
        // Scans every entity in the level rather than an area, so each call also sees guards
        // spawned by earlier placements in the same test.
        return Main.level().getAllEntities().stream().filter(e -> e.m_6095_() == type && e.m_6084_()).toList();
    }

    // A chest with this block-entity NBT at (n, 64, 5), opened once: what it holds
    private static List<ItemStack> open(int n, String nbt) {
        // A vanilla chest fills from its loot table when it is opened, so the open must succeed
        // before the slots are read.
        String out = play("setblock " + n + " 64 5 minecraft:chest" + nbt, "useblock " + n + " 64 5");
        assertTrue(out.contains("Opened Block{minecraft:chest}"), out);
        ChestBlockEntity chest = (ChestBlockEntity) Main.level().m_7702_(new BlockPos(n, 64, 5));
        List<ItemStack> items = new ArrayList<>();
        for (int slot = 0; slot < chest.m_6643_(); slot++) {
            if (!chest.m_8020_(slot).m_41619_()) {
                items.add(chest.m_8020_(slot));
            }
        }
        return items;
    }
}
