// Stand-in for Minecraft 1.20.1's IntTag (host API, not rebuilt): an NBT int.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int value;

    private IntTag(int value) {
        this.value = value;
    }

    public static IntTag valueOf(int value) {
        return new IntTag(value);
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
        return value + "";
    }
}
