package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

/** Stand-in for Brigadier's ParseResults: the parsed text, its source and the command found (or none). */
public class ParseResults<S> {
    private final CommandContext<S> context;
    private final StringReader reader;
    final Command<S> command;

    ParseResults(CommandContext<S> context, StringReader reader, Command<S> command) {
        this.context = context;
        this.reader = reader;
        this.command = command;
    }

    public CommandContext<S> getContext() { return context; }

    public StringReader getReader() { return reader; }
}
