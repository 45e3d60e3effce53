// Stand-in for Minecraft 1.20.1's LongTag (host API, not rebuilt): an NBT long.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long value;

    private LongTag(long value) {
        this.value = value;
    }

    public static LongTag valueOf(long value) {
        return new LongTag(value);
    }

    @Override
    public Number number() {
        return value;
    }

    @Override
    public Tag m_6426_() { // copy
        return this;
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
