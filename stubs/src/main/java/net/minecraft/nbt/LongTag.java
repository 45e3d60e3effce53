// Stand-in for Minecraft 1.20.1's LongTag (host API, not rebuilt): an NBT long.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private LongTag(long value) {
        super(value, "L");
    }

    public static LongTag valueOf(long value) {
        return new LongTag(value);
    }
}
