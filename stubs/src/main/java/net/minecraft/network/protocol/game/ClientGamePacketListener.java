// Stand-in for Minecraft 1.20.1's ClientGamePacketListener (host API, not rebuilt): the client side packets are for.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
