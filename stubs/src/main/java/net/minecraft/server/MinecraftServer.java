// Stand-in for Minecraft 1.20.1's MinecraftServer (host API, not rebuilt): the integrated server: one level, its players, advancements.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();

    public MinecraftServer() {
        this.overworld = new ServerLevel(this);
        this.playerList = new PlayerList(this);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList m_6846_() { // getPlayerList
        return playerList;
    }

    public ServerAdvancementManager m_129889_() { // getAdvancements
        return advancements;
    }

    // One server tick: the level ticks its entities and players.
    public void tick() {
        overworld.tick();
    }
}
