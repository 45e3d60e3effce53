// Stand-in for Minecraft 1.20.1's StringRepresentable (host API, not rebuilt): a value with a saved name.
package net.minecraft.util;

public interface StringRepresentable {
    String m_7912_(); // getSerializedName
}
