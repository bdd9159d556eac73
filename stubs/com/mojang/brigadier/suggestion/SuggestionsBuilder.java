// Stand-in for Brigadier's SuggestionsBuilder: completions of the word typed.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;

public class SuggestionsBuilder {
	private final String remaining;
	private final List<String> found = new ArrayList<>();

	public SuggestionsBuilder(String remaining) {
		this.remaining = remaining;
	}

	public String getRemaining() {
		return remaining;
	}

	public SuggestionsBuilder suggest(String text) {
		found.add(text);
		return this;
	}

	/**
	 * Keeps order and repeats; Brigadier's build sorts and dedupes.
	 */
	public Suggestions build() {
		return new Suggestions(found);
	}
}
