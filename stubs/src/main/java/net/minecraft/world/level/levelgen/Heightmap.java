// Stand-in for Minecraft 1.20.1's Heightmap (host API, not rebuilt): only the outer name of the heightmap kinds.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    // The heightmap kinds the mod asks for; the level answers each column from its blocks.
    public enum Types {
        // Top block that blocks motion or holds a fluid, leaves not counted
        MOTION_BLOCKING_NO_LEAVES
    }
}
