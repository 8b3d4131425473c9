// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses a typed line and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command";
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Runs a line such as "rbd restore Alice 2" (no leading slash) and returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) reader.skip(); // the single space after the previous word
            node = next(node, reader, source, arguments);
        }
        if (node.getCommand() == null) throw new CommandSyntaxException(UNKNOWN);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** Picks the usable child matching the next word: a literal by exact name first, else the first argument that parses. */
    private CommandNode<S> next(CommandNode<S> node, StringReader reader, S source,
                                Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.getRemaining();
        if (word.indexOf(' ') >= 0) word = word.substring(0, word.indexOf(' '));
        if (word.isEmpty()) throw new CommandSyntaxException(UNKNOWN);
        CommandNode<S> literal = node.getChild(word);
        if (literal instanceof LiteralCommandNode && literal.canUse(source)) {
            reader.setCursor(start + word.length());
            return literal;
        }
        CommandSyntaxException error = null;
        // The first argument child that parses is kept, and no other child is tried if a later
        // word then fails; Brigadier instead parses every matching child down the rest of the line
        // and keeps the best result.
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode) || !child.canUse(source)) continue;
            reader.setCursor(start);
            try {
                Object value = ((ArgumentCommandNode<S, ?>) child).getType().parse(reader);
                if (!reader.canRead() || reader.peek() == ' ') {
                    arguments.put(child.getName(), value);
                    return child;
                }
                error = new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
            } catch (CommandSyntaxException e) {
                if (error == null) error = e;
            }
        }
        throw error != null ? error : new CommandSyntaxException(UNKNOWN);
    }
}
