// Stand-in for brigadier's LiteralCommandNode (host API, not rebuilt): a node matched by a fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return this.literal;
    }

    @Override
    public void parse(StringReader reader, CommandContextBuilder<S> context) throws CommandSyntaxException {
        int start = reader.getCursor();
        int end = start + this.literal.length();
        if (reader.canRead(this.literal.length()) && reader.getString().startsWith(this.literal, start)
                && (end == reader.getString().length() || reader.getString().charAt(end) == ' ')) {
            reader.setCursor(end);
            // Brigadier passes withNode the matched range of the literal; this stub records the
            // node without a range.
            context.withNode(this);
            return;
        }
        throw new CommandSyntaxException(new LiteralMessage("Expected literal " + this.literal), reader.getString(), start);
    }
}
