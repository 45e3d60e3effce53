// Stand-in for Minecraft 1.20.1's IntTag (host API, not rebuilt): an NBT int.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private IntTag(int value) {
        super(value, "");
    }

    public static IntTag valueOf(int value) {
        return new IntTag(value);
    }
}
