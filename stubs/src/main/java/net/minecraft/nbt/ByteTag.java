// Stand-in for Minecraft 1.20.1's ByteTag (host API, not rebuilt): an NBT byte.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private ByteTag(byte value) {
        super(value, "b");
    }

    public static ByteTag valueOf(byte value) {
        return new ByteTag(value);
    }
}
