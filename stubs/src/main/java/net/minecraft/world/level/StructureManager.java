// Stand-in for Minecraft 1.20.1's StructureManager (host API, not rebuilt): handed to structure pieces as they generate.
package net.minecraft.world.level;

public class StructureManager {
}
