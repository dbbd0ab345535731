// Stand-in for Brigadier (host stand-in, not the library): parses a typed line, word by word, through
// the registered literal and argument nodes, honouring requires, and runs or completes it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        // Words are split on runs of spaces, so an argument here can never hold a space or a
        // quoted string, unlike Brigadier's string arguments.
        Command<S> command = parse(roots, input.trim().split(" +"), 0, source, arguments);
        return command.run(new CommandContext<>(source, arguments));
    }

    /** Tries every child that accepts the word; of the failures, the one that got furthest is thrown. */
    private Command<S> parse(List<ArgumentBuilder<S, ?>> nodes, String[] words, int index, S source,
                             Map<String, Object> arguments) throws CommandSyntaxException {
        CommandSyntaxException failure = new CommandSyntaxException(
                nodes.isEmpty() ? "Incorrect argument for command" : "Unknown or incomplete command", index);
        // Every child that passes its requirement is tried in order, literals and arguments alike,
        // whereas Brigadier tries only the literal when one matches the word.
        for (ArgumentBuilder<S, ?> node : nodes) {
            if (!node.getRequirement().test(source)) continue;
            Map<String, Object> parsed = new HashMap<>(arguments);
            try {
                try {
                    node.accept(words[index], parsed);
                } catch (CommandSyntaxException e) {
                    throw new CommandSyntaxException(e.getMessage(), index);
                }
                Command<S> command = index + 1 == words.length ? node.getCommand()
                        : parse(node.getArguments(), words, index + 1, source, parsed);
                if (command == null) throw new CommandSyntaxException("Unknown or incomplete command", index + 1);
                arguments.putAll(parsed);
                return command;
            } catch (CommandSyntaxException e) {
                if (e.getCursor() >= failure.getCursor()) failure = e;
            }
        }
        throw failure;
    }

    /** The completions for the last (possibly empty) word of the input. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        SuggestionsBuilder builder = new SuggestionsBuilder(input, input.lastIndexOf(' ') + 1);
        suggest(roots, input.split(" ", -1), 0, source, new HashMap<>(), builder);
        return builder.buildFuture();
    }

    private void suggest(List<ArgumentBuilder<S, ?>> nodes, String[] words, int index, S source,
                         Map<String, Object> arguments, SuggestionsBuilder builder) {
        for (ArgumentBuilder<S, ?> node : nodes) {
            if (!node.getRequirement().test(source)) continue;
            try {
                if (index == words.length - 1) {
                    node.listSuggestions(new CommandContext<>(source, arguments), builder);
                } else {
                    Map<String, Object> parsed = new HashMap<>(arguments);
                    node.accept(words[index], parsed);
                    suggest(node.getArguments(), words, index + 1, source, parsed, builder);
                }
            } catch (CommandSyntaxException ignored) {
                // this branch does not match the input
            }
        }
    }
}
