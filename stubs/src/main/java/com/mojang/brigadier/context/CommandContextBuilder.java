// Stand-in for brigadier's CommandContextBuilder (host API, not rebuilt): what a parse has read so far.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final S source;
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    private final List<CommandNode<S>> nodes = new ArrayList<>();
    private Command<S> command;

    public CommandContextBuilder(S source) {
        this.source = source;
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(this.source);
        copy.arguments.putAll(this.arguments);
        copy.nodes.addAll(this.nodes);
        copy.command = this.command;
        return copy;
    }

    public void withArgument(String name, Object value) {
        this.arguments.put(name, value);
    }

    public void withNode(CommandNode<S> node) {
        this.nodes.add(node);
    }

    public void withCommand(Command<S> command) {
        this.command = command;
    }

    public S getSource() {
        return this.source;
    }

    public Command<S> getCommand() {
        return this.command;
    }

    // True while no node has been read (the first word matched nothing).
    public boolean isEmpty() {
        return this.nodes.isEmpty();
    }

    /**
     * The built context keeps only the source and a copy of the arguments, whereas brigadier's
     * build(input) also carries the input, command, nodes and range.
     */
    public CommandContext<S> build() {
        return new CommandContext<>(this.source, new LinkedHashMap<>(this.arguments));
    }
}
