// Stand-in for Minecraft 1.20.1's CommandSourceStack (host API, not rebuilt): who runs a command, with what permission.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import org.slf4j.Logger;

public class CommandSourceStack {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;

    // entity null = the server console.
    public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    public Entity getEntity() {
        return this.entity;
    }

    public boolean m_6761_(int level) { // hasPermission
        return this.permissionLevel >= level;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException { // getPlayerOrException
        if (this.entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException(Component.m_237113_("A player is required to run this command here"));
    }

    // Feedback to the source; broadcastToAdmins would also tell other operators (there are none here).
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) { // sendSuccess
        send(message.get());
    }

    // A refusal line, as the game sends it to whoever ran the command.
    public void sendFailure(Component message) {
        send(message);
    }

    private void send(Component message) {
        if (this.entity instanceof ServerPlayer player) {
            player.m_213846_(message);
        } else if (this.entity == null) {
            LOGGER.info(message.getString());
        }
    }
}
