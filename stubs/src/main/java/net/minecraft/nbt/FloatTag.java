// Stand-in for Minecraft 1.20.1's FloatTag (host API, not rebuilt): an NBT float.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) {
        this.value = value;
    }

    public static FloatTag valueOf(float value) {
        return new FloatTag(value);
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
        return value + "f";
    }
}
