// Stand-in for Minecraft 1.20.1's ByteTag (host API, not rebuilt): an NBT byte.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) {
        this.value = value;
    }

    public static ByteTag valueOf(byte value) {
        return new ByteTag(value);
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
        return value + "b";
    }
}
