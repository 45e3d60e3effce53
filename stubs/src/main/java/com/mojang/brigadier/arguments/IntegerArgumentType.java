// Stand-in for brigadier's IntegerArgumentType (host API, not rebuilt): an int argument with bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Parses a bounded int and, like brigadier, resets the cursor on a refused value. Unlike
 * brigadier, there is no integer() factory without bounds, so callers must always give a minimum.
 */
public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer(int min) {
        return integer(min, Integer.MAX_VALUE);
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int result = reader.readInt();
        if (result < this.minimum) {
            reader.setCursor(start);
            throw new CommandSyntaxException(new LiteralMessage("Integer must not be less than " + this.minimum + ", found " + result),
                    reader.getString(), start);
        }
        if (result > this.maximum) {
            reader.setCursor(start);
            throw new CommandSyntaxException(new LiteralMessage("Integer must not be more than " + this.maximum + ", found " + result),
                    reader.getString(), start);
        }
        return result;
    }
}
