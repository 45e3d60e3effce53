/*
 * Stores a sword's upgrade level (0 to 3) in its stack tag and turns that level into stat bonuses
 * and tooltip text. Every read clamps the value, so a stored 9 reads as 3 and a stored -1 reads as
 * 0.
 */
package com.example.examplemod;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class SwordUpgradeHelper {
    public static final String UPGRADE_LEVEL_TAG = "shinobi_sword_upgrade_level";
    public static final int MAX_LEVEL = 3;

    private SwordUpgradeHelper() {}

    public static int getUpgradeLevel(ItemStack stack) {
        return Math.max(0, Math.min(MAX_LEVEL, stack.m_41784_().m_128451_(UPGRADE_LEVEL_TAG)));
    }

    /**
     * Reaching level 3 also sets the Unbreakable flag and passes 0 to m_41721_; setting a lower
     * level later leaves that flag in place.
     */
    public static void setUpgradeLevel(ItemStack stack, int level) {
        int clamped = Math.max(0, Math.min(MAX_LEVEL, level));
        stack.m_41784_().m_128405_(UPGRADE_LEVEL_TAG, clamped);

        if (clamped >= MAX_LEVEL) {
            stack.m_41784_().m_128379_("Unbreakable", true);
            stack.m_41721_(0);
        }
    }

    /**
     * Only these six registered items count as upgradeable.
     */
    public static boolean isUpgradeableSword(ItemStack stack) {
        Item item = stack.m_41720_();
        return item == ExampleMod.SASUKE_SWORD.get()
                || item == ExampleMod.KUBIKIRIBOCHO.get()
                || item == ExampleMod.FIRE_KATANA.get()
                || item == ExampleMod.WIND_SWORD.get()
                || item == ExampleMod.EARTH_SWORD.get()
                || item == ExampleMod.WOOD_SWORD.get();
    }

    /**
     * Each level adds 2, so level 3 gives a bonus of 6.
     */
    public static float meleeBonus(ItemStack stack) {
        return getUpgradeLevel(stack) * 2.0F;
    }

    /**
     * Each level adds 35% of the base, so base 10 at level 2 gives 17.
     */
    public static float scale(ItemStack stack, float base) {
        return base * (1.0F + getUpgradeLevel(stack) * 0.35F);
    }

    /**
     * Each level adds 0.65, so level 3 adds 1.95.
     */
    public static double radius(ItemStack stack, double base) {
        return base + getUpgradeLevel(stack) * 0.65D;
    }

    /**
     * Each level adds 25 ticks, so base 100 at level 3 gives 175.
     */
    public static int duration(ItemStack stack, int base) {
        return base + getUpgradeLevel(stack) * 25;
    }

    /**
     * Level 3 shows gold text; lower levels show gray text such as "Sword Level 1 / 3".
     */
    public static Component tooltip(ItemStack stack) {
        int level = getUpgradeLevel(stack);
        if (level >= MAX_LEVEL) {
            return Component.m_237113_("Sword Level 3 - Unbreakable").m_130940_(ChatFormatting.GOLD);
        }

        return Component.m_237113_("Sword Level " + level + " / " + MAX_LEVEL).m_130940_(ChatFormatting.GRAY);
    }
}
