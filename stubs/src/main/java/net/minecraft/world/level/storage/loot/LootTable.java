// Stand-in for Minecraft 1.20.1's LootTable (host API, not rebuilt): chest tables roll nothing of their own (vanilla tables are not rebuilt); Forge's global loot modifiers then add to the roll.
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.loot.LootModifierManager;

public final class LootTable {
    private LootTable() {
    }

    // Host side, what a chest does when first opened: roll its table, then put each stack in a random empty slot
    public static List<ItemStack> fillChest(Container container, ResourceLocation tableId, RandomSource random) {
        LootContext context = new LootContext(tableId, random);
        ObjectArrayList<ItemStack> loot = LootModifierManager.apply(new ObjectArrayList<>(), context);

        List<ItemStack> placed = new ArrayList<>();
        for (ItemStack stack : loot) {
            if (stack.m_41619_()) continue;
            List<Integer> empty = new ArrayList<>();
            for (int slot = 0; slot < container.m_6643_(); slot++) {
                if (container.m_8020_(slot).m_41619_()) empty.add(slot);
            }
            // A full chest keeps what it has; the rest of the roll is lost, as in the game
            if (empty.isEmpty()) break;
            container.m_6836_(empty.get(random.m_188503_(empty.size())), stack);
            placed.add(stack);
        }
        return placed;
    }
}
