// Stand-in for Minecraft 1.20.1's ServerLevel (host API, not rebuilt): the one overworld; ticks players with their tick events.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;

    public ServerLevel(MinecraftServer server) {
        super(false, null);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
    }

    // A player's tick is wrapped in PlayerTickEvent START and END, as the game does.
    @Override
    protected void tickEntity(Entity entity) {
        if (entity instanceof Player player) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.m_8119_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        } else {
            entity.m_8119_();
        }
    }

    @Override
    public MinecraftServer m_7654_() { // getServer
        return server;
    }

    public ServerChunkCache m_7726_() { // getChunkSource
        return chunkSource;
    }

    public Entity m_8791_(UUID uuid) { // getEntity (nullable)
        for (Entity entity : getAllEntities()) {
            if (uuid.equals(entity.m_20148_())) {
                return entity;
            }
        }
        return null;
    }

    @Override
    public List<ServerPlayer> m_6907_() { // players
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof ServerPlayer player && !player.isRemoved()) {
                players.add(player);
            }
        }
        return players;
    }

    // Particles are accepted and ignored; answers how many players would have been sent them.
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { // sendParticles
        return m_6907_().size();
    }
}
