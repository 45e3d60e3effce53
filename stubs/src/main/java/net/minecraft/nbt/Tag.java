// Stand-in for Minecraft 1.20.1's Tag (host API, not rebuilt): an NBT value that can be deep-copied.
package net.minecraft.nbt;

public interface Tag {
    Tag m_6426_(); // copy
}
