// Stand-in for Minecraft 1.20.1's PlayerList (host API, not rebuilt): the players on the server; joins and respawns.
package net.minecraft.server.players;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> m_11314_() { // getPlayers
        return List.copyOf(players);
    }

    public ServerPlayer m_11259_(UUID uuid) { // getPlayer (nullable)
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    // Creates a player with an offline profile for the name, gives it a connection and puts it at the world spawn.
    public ServerPlayer login(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(uuid, name));
        new ServerGamePacketListenerImpl(player);
        moveToSpawn(player, level);
        players.add(player);
        level.m_7967_(player);
        return player;
    }

    // Replaces a player by a new one at the spawn (after death or on return); the old one's connection moves over.
    // keepEverything keeps inventory, health and food as when coming back from the End; a death keeps neither.
    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything) {
        ServerLevel level = server.overworld();
        players.remove(old);
        old.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
        ServerPlayer player = new ServerPlayer(server, level, old.m_36316_());
        player.f_8906_ = old.f_8906_;
        if (player.f_8906_ != null) {
            player.f_8906_.player = player;
        }
        player.restoreFrom(old, keepEverything);
        moveToSpawn(player, level);
        players.add(player);
        level.m_7967_(player);
        return player;
    }

    private static void moveToSpawn(ServerPlayer player, ServerLevel level) {
        net.minecraft.core.BlockPos spawn = level.m_5452_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                new net.minecraft.core.BlockPos(0, 0, 0));
        player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
    }
}
