// Stand-in for Minecraft 1.20.1's EntityArgument (host API, not rebuilt): a single-player argument (@s, @p, @r or a name).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private EntityArgument() {
    }

    public static EntityArgument m_91466_() { // player
        return new EntityArgument();
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException { // getPlayer
        return context.getArgument(name, EntitySelector.class).findSinglePlayer(context.getSource());
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char type = reader.canRead() ? reader.read() : ' ';
            // Vanilla reads bracketed options, accepting @a[limit=1] and giving @e[limit=1] a
            // players-only error; here brackets are never read and @a or @e always fail.
            if (type == 'a' || type == 'e') {
                reader.setCursor(start);
                throw new CommandSyntaxException(Component.m_237113_(
                        "Only one player is allowed, but the provided selector allows more than one"), reader.getString(), start);
            }
            if (type != 's' && type != 'p' && type != 'r') {
                reader.setCursor(start);
                throw new CommandSyntaxException(Component.m_237113_("Unknown selector type '@" + (type == ' ' ? "" : type) + "'"),
                        reader.getString(), start);
            }
            return new EntitySelector(type, null);
        }
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        String name = reader.getString().substring(start, reader.getCursor());
        // Vanilla tries longer text as a UUID; here it simply fails.
        if (name.isEmpty() || name.length() > 16) {
            reader.setCursor(start);
            throw new CommandSyntaxException(Component.m_237113_("Invalid name or UUID"), reader.getString(), start);
        }
        return new EntitySelector((char) 0, name);
    }
}
