// Stand-in for brigadier's CommandDispatcher (host API, not rebuilt): the command tree, parsing and running.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        this.root.addChild(node);
        return node;
    }

    // Parses the whole line (without "/") against the tree as the source sees it, then runs the command
    // of the last node read. Throws the game's refusal when the line does not make a whole command.
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parseNodes(this.root, new StringReader(input), new CommandContextBuilder<>(source));
        StringReader reader = parse.reader;
        if (reader.canRead()) {
            if (parse.errors.size() == 1) {
                throw parse.errors.values().iterator().next();
            }
            if (parse.context.isEmpty()) {
                throw unknownCommand(reader);
            }
            throw new CommandSyntaxException(new LiteralMessage("Incorrect argument for command"), input, reader.getCursor());
        }
        if (parse.context.getCommand() == null) {
            throw unknownCommand(reader);
        }
        // Unlike brigadier, this stub follows no redirects or forks and has no result consumer, so
        // only the command of the last node read runs.
        return parse.context.getCommand().run(parse.context.build());
    }

    private static CommandSyntaxException unknownCommand(StringReader reader) {
        return new CommandSyntaxException(new LiteralMessage("Unknown or incomplete command, see below for error"),
                reader.getString(), reader.getCursor());
    }

    private Parse<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> contextSoFar) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        Parse<S> best = null;
        int cursor = original.getCursor();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(contextSoFar.getSource())) {
                continue;
            }
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(original);
            try {
                // Brigadier turns a RuntimeException thrown while parsing a node into a recorded
                // parse error; here only a CommandSyntaxException is caught, so any other
                // exception escapes execute.
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException(
                            new LiteralMessage("Expected whitespace to end one argument, but found trailing data"),
                            reader.getString(), reader.getCursor());
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            context.withCommand(child.getCommand());
            Parse<S> parse;
            if (reader.canRead(2)) {
                reader.skip();
                parse = parseNodes(child, reader, context);
            } else {
                parse = new Parse<>(context, reader, Map.of());
            }
            // Prefer a parse that read the whole line, then one without errors.
            if (best == null || better(parse, best)) {
                best = parse;
            }
        }
        if (best != null) {
            return best;
        }
        StringReader reader = new StringReader(original);
        reader.setCursor(cursor);
        return new Parse<>(contextSoFar, reader, errors);
    }

    private static <S> boolean better(Parse<S> a, Parse<S> b) {
        if (a.reader.canRead() != b.reader.canRead()) {
            return !a.reader.canRead();
        }
        return a.errors.isEmpty() && !b.errors.isEmpty();
    }

    private record Parse<S>(CommandContextBuilder<S> context, StringReader reader,
            Map<CommandNode<S>, CommandSyntaxException> errors) {
    }
}
