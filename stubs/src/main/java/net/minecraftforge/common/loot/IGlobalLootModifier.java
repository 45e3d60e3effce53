// Stand-in for Forge 47's IGlobalLootModifier (host API, not rebuilt): a data-driven change applied to every loot roll.
package net.minecraftforge.common.loot;

import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public interface IGlobalLootModifier {
    // Gets the roll so far, returns the roll to keep
    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    // The registered codec that reads this modifier's JSON
    Codec<? extends IGlobalLootModifier> codec();
}
