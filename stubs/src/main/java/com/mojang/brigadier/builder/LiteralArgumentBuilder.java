// Stand-in for Brigadier (host stand-in, not the library).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Map;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public void accept(String word, Map<String, Object> arguments) throws CommandSyntaxException {
        if (!literal.equals(word)) throw new CommandSyntaxException("Unknown or incomplete command", 0);
    }

    @Override
    public void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // This match is case-sensitive, whereas Brigadier compares against the lowercased
        // remaining text.
        if (literal.startsWith(builder.getRemaining())) builder.suggest(literal);
    }
}
