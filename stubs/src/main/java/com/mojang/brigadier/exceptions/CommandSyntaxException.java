// Stand-in for brigadier's CommandSyntaxException (host API, not rebuilt): a refused command, with where it failed.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;
    private final Message message;
    private final String input;
    private final int cursor;

    // An error found while running a command (no position in the input).
    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    // The refusal line itself, e.g. "Integer must not be less than 1, found 0".
    public Message getRawMessage() {
        return this.message;
    }

    @Override
    public String getMessage() {
        String text = this.message.getString();
        String context = getContext();
        return context == null ? text : text + " at position " + this.cursor + ": " + context;
    }

    // Up to ten characters of input before the failure point, then "<--[HERE]".
    public String getContext() {
        if (this.input == null || this.cursor < 0) {
            return null;
        }
        int end = Math.min(this.input.length(), this.cursor);
        StringBuilder builder = new StringBuilder();
        if (end > CONTEXT_AMOUNT) {
            builder.append("...");
        }
        builder.append(this.input, Math.max(0, end - CONTEXT_AMOUNT), end);
        builder.append("<--[HERE]");
        return builder.toString();
    }

    public String getInput() {
        return this.input;
    }

    public int getCursor() {
        return this.cursor;
    }
}
