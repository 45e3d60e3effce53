// Stand-in for Forge 47's Dist (host API, not rebuilt): the physical side.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
