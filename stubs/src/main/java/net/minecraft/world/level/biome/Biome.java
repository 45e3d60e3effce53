// Stand-in for Minecraft 1.20.1's Biome (host API, not rebuilt): the type of a biome holder.
package net.minecraft.world.level.biome;

public class Biome {
}
