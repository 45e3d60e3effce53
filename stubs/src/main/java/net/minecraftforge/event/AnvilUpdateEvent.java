// Stand-in for Forge 47's AnvilUpdateEvent (host API, not rebuilt): lets listeners set an anvil's result, cost and material use.
package net.minecraftforge.event;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class AnvilUpdateEvent extends Event {
    private final ItemStack left;
    private final ItemStack right;
    private final String name;
    private ItemStack output = ItemStack.f_41583_;
    private long cost;

    public AnvilUpdateEvent(ItemStack left, ItemStack right, String name, long cost) {
        this.left = left;
        this.right = right;
        this.name = name;
        this.cost = cost;
    }

    public ItemStack getLeft() {
        return this.left;
    }

    public ItemStack getRight() {
        return this.right;
    }

    // The rename typed in the anvil (may be null).
    public String getName() {
        return this.name;
    }

    public ItemStack getOutput() {
        return this.output;
    }

    public void setOutput(ItemStack output) {
        this.output = output;
    }

    public long getCost() {
        return this.cost;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    // The anvil here takes one of each input whatever the count: nothing reads this.
    public void setMaterialCost(int materialCost) {
    }
}
