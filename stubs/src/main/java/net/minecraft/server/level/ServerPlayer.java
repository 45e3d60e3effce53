// Stand-in for Minecraft 1.20.1's ServerPlayer (host API, not rebuilt): the server's player: connection, messages, advancements.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_; // connection
    public final MinecraftServer f_8924_; // server
    private PlayerAdvancements advancements;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
        this.advancements = new PlayerAdvancements(this);
    }

    // The client moves its player (LocalPlayer) and reports the place; the server does not move it again.
    @Override
    protected void travel() {
    }

    public PlayerAdvancements m_8960_() { // getAdvancements
        return advancements;
    }

    public ServerLevel m_284548_() { // serverLevel
        return (ServerLevel) m_9236_();
    }

    // Chat goes to standard output as "[chat] text".
    public void m_213846_(Component message) { // sendSystemMessage
        System.out.println("[chat] " + message.getString());
    }

    // Action-bar text prints as "[actionbar] text", other messages as chat.
    public void m_5661_(Component message, boolean actionBar) { // displayClientMessage
        System.out.println((actionBar ? "[actionbar] " : "[chat] ") + message.getString());
    }

    // Takes over what carries across a respawn: game mode and advancements always;
    // inventory, health and food only when keeping everything. Persistent data is left to the Clone event.
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        setGameMode(old.getGameMode());
        advancements = old.advancements;
        if (keepEverything) {
            m_150109_().replaceWith(old.m_150109_());
            m_21153_(old.m_21223_());
            m_36324_().setFoodLevel(old.m_36324_().m_38702_());
        }
    }
}
