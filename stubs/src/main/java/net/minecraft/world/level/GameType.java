// Stand-in for Minecraft 1.20.1's GameType (host API, not rebuilt): the two game modes the host offers.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL,
    CREATIVE
}
