// Stand-in for Minecraft 1.20.1's ServerChunkCache (host API, not rebuilt): sends entity packets to the players watching.
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    // Every player sees the whole level here; the entity itself is not sent its own packet.
    public void m_8445_(Entity entity, Packet packet) { // broadcast
        for (ServerPlayer player : level.m_6907_()) {
            if (player != entity && player.f_8906_ != null) {
                player.f_8906_.m_9829_(packet);
            }
        }
    }
}
