// Stand-in for Minecraft 1.20.1's ServerGamePacketListenerImpl (host API, not rebuilt): a player's connection; no wire, packets go to the attached client.
package net.minecraft.server.network;

import java.util.function.Consumer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    // The client side that applies what the server sends (the host's local player); null: nobody listens.
    private Consumer<Packet> client;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
        player.f_8906_ = this;
    }

    public void setClient(Consumer<Packet> client) {
        this.client = client;
    }

    public void m_9829_(Packet packet) { // send
        if (client != null) {
            client.accept(packet);
        }
    }

    // Moves the player on the server and tells its client where it now is.
    public void m_9774_(double x, double y, double z, float yaw, float pitch) { // teleport
        player.m_7678_(x, y, z, yaw, pitch);
        m_9829_(new ClientboundTeleportEntityPacket(player));
    }
}
