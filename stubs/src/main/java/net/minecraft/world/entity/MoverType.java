// Stand-in for Minecraft 1.20.1's MoverType (host API, not rebuilt): what moves an entity.
package net.minecraft.world.entity;

public enum MoverType {
    SELF,
    PLAYER
}
