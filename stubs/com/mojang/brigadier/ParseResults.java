// Stand-in for Brigadier's ParseResults.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.CommandNode;

public class ParseResults<S> {
	/**
	 * Brigadier holds a CommandContextBuilder here, not a CommandContext.
	 */
	private final CommandContext<S> context;
	private final StringReader reader;
	public final CommandNode<S> node;

	public ParseResults(CommandContext<S> context, StringReader reader, CommandNode<S> node) {
		this.context = context;
		this.reader = reader;
		this.node = node;
	}

	public CommandContext<S> getContext() {
		return context;
	}

	public StringReader getReader() {
		return reader;
	}
}
