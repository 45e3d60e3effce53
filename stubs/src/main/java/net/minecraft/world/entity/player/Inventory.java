// Stand-in for Minecraft 1.20.1's Inventory (host API, not rebuilt): 36 slots (9 hotbar), 4 armor, off hand, selected slot.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int SIZE = 36;
    public static final int HOTBAR = 9;

    public final Player player;
    public final List<ItemStack> items = filled(SIZE);
    // Feet, legs, chest, head.
    public final List<ItemStack> armor = filled(4);
    public final List<ItemStack> offhand = filled(1);
    public int f_35977_; // selected

    public Inventory(Player player) {
        this.player = player;
    }

    private static List<ItemStack> filled(int size) {
        List<ItemStack> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(ItemStack.f_41583_);
        }
        return list;
    }

    // Container slots: 0-35 the items, 36-39 the armor (feet to head), 40 the off hand.
    @Override
    public int m_6643_() { // getContainerSize
        return SIZE + 4 + 1;
    }

    @Override
    public ItemStack m_8020_(int slot) { // getItem
        List<ItemStack> list = listFor(slot);
        return list == null ? ItemStack.f_41583_ : list.get(indexIn(slot));
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) { // setItem
        List<ItemStack> list = listFor(slot);
        if (list != null) {
            list.set(indexIn(slot), stack);
        }
    }

    private List<ItemStack> listFor(int slot) {
        if (slot < 0) {
            return null;
        }
        if (slot < SIZE) {
            return items;
        }
        if (slot < SIZE + 4) {
            return armor;
        }
        return slot == SIZE + 4 ? offhand : null;
    }

    private static int indexIn(int slot) {
        return slot < SIZE ? slot : slot < SIZE + 4 ? slot - SIZE : 0;
    }

    public ItemStack getSelected() {
        return f_35977_ >= 0 && f_35977_ < HOTBAR ? items.get(f_35977_) : ItemStack.f_41583_;
    }

    // Adds the stack: first onto matching stacks with room, then into the first empty slots.
    // The stack shrinks by what went in; true when all of it did.
    public boolean m_36054_(ItemStack stack) { // add
        if (stack.m_41619_()) {
            return false;
        }
        for (int i = 0; i < SIZE && !stack.m_41619_(); i++) {
            ItemStack slot = items.get(i);
            if (!slot.m_41619_() && ItemStack.m_150942_(slot, stack) && slot.m_41613_() < slot.m_41741_()) {
                int moved = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
                slot.m_41769_(moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < SIZE && !stack.m_41619_(); i++) {
            if (items.get(i).m_41619_()) {
                items.set(i, stack.m_41620_(Math.min(stack.m_41613_(), stack.m_41741_())));
            }
        }
        return stack.m_41619_();
    }

    // Every stack gets its item's inventory tick, as the game does once per player tick.
    public void tick() {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).m_41619_()) {
                items.get(i).m_41666_(player.m_9236_(), player, i, i == f_35977_);
            }
        }
        for (int i = 0; i < armor.size(); i++) {
            if (!armor.get(i).m_41619_()) {
                armor.get(i).m_41666_(player.m_9236_(), player, i, false);
            }
        }
        if (!offhand.get(0).m_41619_()) {
            offhand.get(0).m_41666_(player.m_9236_(), player, 0, false);
        }
    }

    // Copies every slot from another inventory (a respawn that keeps everything).
    public void replaceWith(Inventory other) {
        for (int i = 0; i < SIZE; i++) {
            items.set(i, other.items.get(i).m_41777_());
        }
        for (int i = 0; i < 4; i++) {
            armor.set(i, other.armor.get(i).m_41777_());
        }
        offhand.set(0, other.offhand.get(0).m_41777_());
        f_35977_ = other.f_35977_;
    }
}
