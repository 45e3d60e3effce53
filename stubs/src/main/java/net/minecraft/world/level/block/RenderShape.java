// Stand-in for Minecraft 1.20.1's RenderShape (host API, not rebuilt): how a block is drawn.
package net.minecraft.world.level.block;

public enum RenderShape {
    MODEL
}
