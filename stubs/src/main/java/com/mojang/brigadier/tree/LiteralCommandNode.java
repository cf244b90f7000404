// Stand-in for Brigadier's LiteralCommandNode: a word, its command and the words that may follow.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.HashMap;
import java.util.Map;

public class LiteralCommandNode<S> {
    private final String literal;
    private final Command<S> command;
    private final Map<String, LiteralCommandNode<S>> children = new HashMap<>();

    public LiteralCommandNode(String literal, Command<S> command) {
        this.literal = literal;
        this.command = command;
    }

    public void addChild(LiteralCommandNode<S> child) {
        // A child with the same name replaces the old one, where Brigadier's addChild merges it
        // into the existing node.
        children.put(child.literal, child);
    }

    public LiteralCommandNode<S> getChild(String name) {
        return children.get(name);
    }

    public Command<S> getCommand() {
        return command;
    }
}
