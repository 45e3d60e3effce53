// Stand-in for Minecraft 1.20.1's RandomState (host API, not rebuilt): the noise state height queries take; the flat world needs none.
package net.minecraft.world.level.levelgen;

public final class RandomState {
}
