// Stand-in for Minecraft 1.20.1's EquipmentSlot (host API, not rebuilt): hands and armor slots.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(false),
    OFFHAND(false),
    FEET(true),
    LEGS(true),
    CHEST(true),
    HEAD(true);

    private final boolean armor;

    EquipmentSlot(boolean armor) {
        this.armor = armor;
    }

    // Host: true for the four armor slots.
    public boolean isArmor() {
        return armor;
    }
}
