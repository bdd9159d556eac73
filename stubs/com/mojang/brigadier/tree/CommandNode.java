// Stand-in for Brigadier's CommandNode: a literal (no type) or an argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
	public final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
	/**
	 * Null marks a literal; Brigadier uses separate literal and argument node classes.
	 */
	public final ArgumentType<?> type;
	public Predicate<S> requirement = source -> true;
	public Command<S> command;
	public SuggestionProvider<S> suggestions;
	private final String name;

	public CommandNode(String name, ArgumentType<?> type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public Collection<CommandNode<S>> getChildren() {
		return children.values();
	}
}
