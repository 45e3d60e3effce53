// Stand-in for Minecraft 1.20.1's MapColor (host API, not rebuilt): a block's colour on maps, by name only (no maps here).
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor f_283947_ = new MapColor(); // STONE
    public static final MapColor f_283864_ = new MapColor(); // WATER

    private MapColor() {
    }
}
