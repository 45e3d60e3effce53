// Stand-in for Minecraft 1.20.1's RandomizableContainerBlockEntity (host API, not rebuilt): slots kept in a list.
package net.minecraft.world.level.block.entity;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container {
    // Loot table rolled into the slots the first time the container is opened (null once rolled); seed 0 = random
    private ResourceLocation lootTable;
    private long lootTableSeed;

    protected abstract List<ItemStack> getItems();

    @Override
    public int m_6643_() { // getContainerSize
        return getItems().size();
    }

    @Override
    public ItemStack m_8020_(int slot) { // getItem
        return getItems().get(slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) { // setItem
        getItems().set(slot, stack == null ? ItemStack.f_41583_ : stack);
        m_6596_();
    }

    public void setLootTable(ResourceLocation lootTable, long seed) {
        this.lootTable = lootTable;
        this.lootTableSeed = seed;
    }

    // Host side, the saved data /setblock hands over: a loot table (a string) and its seed
    public void load(CompoundTag tag) {
        if (tag.m_128423_("LootTable") instanceof StringTag) {
            setLootTable(ResourceLocation.parse(tag.m_128461_("LootTable")), tag.m_128454_("LootTableSeed"));
        }
    }

    // Host side, when a player opens the container: rolls its loot table once (H7's LootTable)
    public void unpackLootTable() {
        if (this.lootTable == null) {
            return;
        }
        ResourceLocation table = this.lootTable;
        this.lootTable = null;
        LootTable.fillChest(this, table, this.lootTableSeed == 0L ? RandomSource.create() : RandomSource.create(this.lootTableSeed));
        m_6596_();
    }
}
