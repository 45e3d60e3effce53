// Stand-in for Minecraft 1.20.1's BlockPathTypes (host API, not rebuilt): the path node kinds the mod prices.
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes {
    WATER,
    WATER_BORDER
}
