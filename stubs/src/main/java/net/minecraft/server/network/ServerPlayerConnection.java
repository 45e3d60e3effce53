// Stand-in for Minecraft 1.20.1's ServerPlayerConnection (host API, not rebuilt): sends packets to one player's client.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;

public interface ServerPlayerConnection {
    void m_9829_(Packet<?> packet); // send
}
