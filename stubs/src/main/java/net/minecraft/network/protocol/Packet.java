// Stand-in for Minecraft 1.20.1's Packet (host API, not rebuilt): a message from the server to the client.
package net.minecraft.network.protocol;

public interface Packet {
}
