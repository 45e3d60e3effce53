// Stand-in for Minecraft 1.20.1's Tier (host API, not rebuilt): a tool material.
package net.minecraft.world.item;

public interface Tier {
    int getUses();

    float getAttackDamageBonus();
}
