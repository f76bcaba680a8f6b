package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

/**
 * Stand-in for Brigadier's CommandDispatcher: a tree of literal words. A node whose requirement
 * fails does not exist for that source; a redirecting node hands the words after it to its target's
 * children, and typed alone runs only its own command.
 */
public class CommandDispatcher<S> {
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null, source -> true, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public ParseResults<S> parse(String command, S source) {
        LiteralCommandNode<S> node = root;
        for (String word : command.split(" ")) {
            LiteralCommandNode<S> from = node.getRedirect() != null ? node.getRedirect() : node;
            node = from.getChild(word);
            if (node == null || !node.canUse(source)) {
                node = null;
                break;
            }
        }
        return new ParseResults<>(new CommandContext<>(source), new StringReader(command),
            node == null ? null : node.getCommand());
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + parse.getReader().getString());
        }
        return parse.command.run(parse.getContext());
    }
}
