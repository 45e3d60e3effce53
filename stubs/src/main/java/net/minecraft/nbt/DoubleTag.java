// Stand-in for Minecraft 1.20.1's DoubleTag (host API, not rebuilt): an NBT double.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private final double value;

    private DoubleTag(double value) {
        this.value = value;
    }

    public static DoubleTag valueOf(double value) {
        return new DoubleTag(value);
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
        return value + "d";
    }
}
