// Stand-in (stubs/, see README): not the real Minecraft, Forge or Brigadier; only what the mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

/** The command tree: literal and argument nodes under one root. */
public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Parses a command line (without the slash) and runs its command for the source. */
    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(root, new StringReader(input), new HashMap<>(), source);
    }

    private int execute(ArgumentBuilder<S, ?> node, StringReader reader, Map<String, Object> arguments, S source)
            throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.getCommand() == null) {
                throw new CommandSyntaxException("Unknown or incomplete command");
            }
            return node.getCommand().run(new CommandContext<>(source, arguments));
        }
        if (node != root) {
            if (reader.peek() != ' ') {
                throw new CommandSyntaxException("Expected whitespace at position " + reader.getCursor());
            }
            reader.skip();
        }
        int start = reader.getCursor();
        CommandSyntaxException error = new CommandSyntaxException("Unknown or incomplete command");
        // Children are tried in registration order, and any syntax error in a branch, even one
        // thrown by its command, moves on to the next; Brigadier prefers a matching literal and
        // lets command errors reach the caller.
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            reader.setCursor(start);
            Map<String, Object> childArguments = new HashMap<>(arguments);
            try {
                if (child.parse(reader, childArguments)) {
                    return execute(child, reader, childArguments, source);
                }
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        throw error;
    }
}
