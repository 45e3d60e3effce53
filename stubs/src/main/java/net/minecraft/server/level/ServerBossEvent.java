// Stand-in for Minecraft 1.20.1's ServerBossEvent (host API, not rebuilt): a boss bar and the players who see it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    // Host: the bars some player sees (each player's boss overlay draws the ones it is in).
    private static final Set<ServerBossEvent> SHOWN = new LinkedHashSet<>();
    private final List<ServerPlayer> players = new ArrayList<>();

    // The bar is drawn one way here, so the overlay style is not kept.
    public ServerBossEvent(Component name, BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay) {
        super(name, color);
    }

    public void m_6543_(ServerPlayer player) { // addPlayer
        if (!players.contains(player)) {
            players.add(player);
        }
        SHOWN.add(this);
    }

    public void m_6539_(ServerPlayer player) { // removePlayer
        players.remove(player);
        if (players.isEmpty()) {
            SHOWN.remove(this);
        }
    }

    // Host: the boss bars the player is in, in the order they were shown.
    public static List<ServerBossEvent> shownTo(ServerPlayer player) {
        return SHOWN.stream().filter(event -> event.players.contains(player)).toList();
    }
}
