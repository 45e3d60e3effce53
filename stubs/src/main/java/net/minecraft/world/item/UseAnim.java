// Stand-in for Minecraft 1.20.1's UseAnim (host API, not rebuilt): the pose while an item is used.
package net.minecraft.world.item;

public enum UseAnim {
    NONE,
    EAT,
    BOW
}
