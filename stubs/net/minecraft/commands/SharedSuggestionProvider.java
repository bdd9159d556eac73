// Stand-in for Minecraft's SharedSuggestionProvider.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;

public interface SharedSuggestionProvider {
	static Suggestions suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
		String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
		for (String candidate : candidates) {
			// Prefix match only; vanilla also matches after underscores.
			if (candidate.toLowerCase(Locale.ROOT).startsWith(typed))
				builder.suggest(candidate);
		}
		return builder.build();
	}
}
