// Stand-in for Minecraft 1.20.1's IntArrayTag (host API, not rebuilt): an NBT int array (holds UUIDs).
package net.minecraft.nbt;

import java.util.Arrays;

/**
 * Keeps an int array; unlike the game's tag, it offers no per-element list methods.
 */
public class IntArrayTag implements Tag {
    private final int[] values;

    public IntArrayTag(int[] values) {
        this.values = values;
    }

    public int[] values() {
        return values;
    }

    @Override
    public Tag m_6426_() { // copy
        return new IntArrayTag(values.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag t && Arrays.equals(t.values, values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[I;");
        for (int i = 0; i < values.length; i++) {
            sb.append(i > 0 ? "," : "").append(values[i]);
        }
        return sb.append("]").toString();
    }
}
