// Stand-in for Brigadier's SuggestionProvider.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.CommandContext;

/**
 * Returns Suggestions, not Brigadier's future.
 */
public interface SuggestionProvider<S> {
	Suggestions getSuggestions(CommandContext<S> context, SuggestionsBuilder builder);
}
