// Stand-in for Minecraft 1.20.1's ChestBlockEntity (host API, not rebuilt): a chest's 27 slots.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class ChestBlockEntity extends RandomizableContainerBlockEntity {
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(27, ItemStack.f_41583_));

    @Override
    protected List<ItemStack> getItems() {
        return this.items;
    }
}
