// Stand-in for Minecraft 1.20.1's NumericTag (host API, not rebuilt): an NBT number read as any numeric type.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    private final Number value;
    // The number's suffix in text NBT: b, L, f, d, or none for an int.
    private final String suffix;

    protected NumericTag(Number value, String suffix) {
        this.value = value;
        this.suffix = suffix;
    }

    public Number number() {
        return value;
    }

    // A number never changes, so the copy is the tag itself.
    @Override
    public Tag m_6426_() { // copy
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value + suffix;
    }
}
