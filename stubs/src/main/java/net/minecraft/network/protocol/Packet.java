// Stand-in for Minecraft 1.20.1's Packet (host API, not rebuilt): a message to the listener of type T.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
