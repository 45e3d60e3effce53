// Stand-in for Minecraft 1.20.1's EntityDataSerializer (host API, not rebuilt): the value kind of a synched data slot.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
