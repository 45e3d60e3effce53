// Stand-in for Minecraft 1.20.1's EntitySelector (host API, not rebuilt): a parsed @s / @p / @r or player name.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntitySelector {
    private final char selector; // 's', 'p', 'r', or 0 for a name
    private final String playerName;

    public EntitySelector(char selector, String playerName) {
        this.selector = selector;
        this.playerName = playerName;
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        Entity self = source.getEntity();
        List<ServerPlayer> players = source.getServer() == null ? List.of() : source.getServer().m_6846_().m_11314_();
        ServerPlayer found = null;
        if (this.selector == 's') {
            found = self instanceof ServerPlayer player ? player : null;
        } else if (this.selector == 'p') {
            // Vanilla measures from the source's own position, which a console or command block
            // has without an entity; here a source with no entity measures from the origin.
            double x = self == null ? 0.0 : self.m_20185_();
            double y = self == null ? 0.0 : self.m_20186_();
            double z = self == null ? 0.0 : self.m_20189_();
            double best = Double.MAX_VALUE;
            for (ServerPlayer player : players) {
                double dx = player.m_20185_() - x;
                double dy = player.m_20186_() - y;
                double dz = player.m_20189_() - z;
                double distance = dx * dx + dy * dy + dz * dz;
                if (distance < best) {
                    best = distance;
                    found = player;
                }
            }
        } else if (this.selector == 'r') {
            found = players.isEmpty() ? null : players.get(ThreadLocalRandom.current().nextInt(players.size()));
        } else {
            for (ServerPlayer player : players) {
                if (player.m_36316_().getName().equalsIgnoreCase(this.playerName)) {
                    found = player;
                    break;
                }
            }
        }
        if (found == null) {
            throw new CommandSyntaxException(Component.m_237113_("No player was found"));
        }
        return found;
    }
}
