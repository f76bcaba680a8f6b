package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/** Stand-in for Brigadier's LiteralCommandNode: one word of a command, with its children. */
public class LiteralCommandNode<S> {
    private final String literal;
    private final Command<S> command;
    private final Predicate<S> requirement;
    private final LiteralCommandNode<S> redirect;
    private final Map<String, LiteralCommandNode<S>> children = new LinkedHashMap<>();

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement,
                              LiteralCommandNode<S> redirect) {
        this.literal = literal;
        this.command = command;
        this.requirement = requirement;
        this.redirect = redirect;
    }

    public Command<S> getCommand() { return command; }

    public LiteralCommandNode<S> getRedirect() { return redirect; }

    public boolean canUse(S source) { return requirement.test(source); }

    public LiteralCommandNode<S> getChild(String name) { return children.get(name); }

    /**
     * A repeated word replaces the earlier child here; Brigadier merges the new node's command and
     * children into it.
     */
    public void addChild(LiteralCommandNode<S> node) { children.put(node.literal, node); }
}
