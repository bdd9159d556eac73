// Stand-in for Brigadier's CommandDispatcher: the command tree, its parse, run and completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
	private final CommandNode<S> root = new CommandNode<>("", null);

	/**
	 * A root with an existing name replaces the old node; Brigadier merges the two.
	 */
	public void register(LiteralArgumentBuilder<S> command) {
		root.children.put(command.node.getName(), command.node);
	}

	public CommandNode<S> getRoot() {
		return root;
	}

	// Takes space-separated words from the root while a child that the source may use accepts them.
	public ParseResults<S> parse(String input, S source) {
		StringReader reader = new StringReader(input);
		CommandContext<S> context = new CommandContext<>(source);
		CommandNode<S> node = root;
		while (reader.canRead()) {
			int end = input.indexOf(' ', reader.cursor);
			if (end < 0)
				end = input.length();
			String word = input.substring(reader.cursor, end);
			CommandNode<S> next = null;
			for (CommandNode<S> child : node.getChildren()) {
				// The first usable child that fits wins, and an argument takes any word; Brigadier
				// tries every child and keeps the best parse.
				if (next == null && !word.isEmpty() && child.requirement.test(source)
						&& (child.type != null || child.getName().equals(word)))
					next = child;
			}
			if (next == null)
				break;
			if (next.type != null)
				context.withArgument(next.getName(), next.type.parse(word));
			node = next;
			reader.cursor = end + 1;
		}
		return new ParseResults<>(context, reader, node);
	}

	public int execute(ParseResults<S> parse) throws CommandSyntaxException {
		if (parse.getReader().canRead() || parse.node.command == null)
			throw new CommandSyntaxException("Unknown or incomplete command");
		return parse.node.command.run(parse.getContext());
	}

	// Completes the last word of the input from the children of the node that the words before it reach.
	public Suggestions getCompletionSuggestions(ParseResults<S> parse) {
		String input = parse.getReader().getString();
		int start = input.lastIndexOf(' ') + 1;
		String typed = input.substring(start);
		S source = parse.getContext().getSource();
		ParseResults<S> before = parse(input.substring(0, start), source);
		List<String> found = new ArrayList<>();
		if (before.getReader().canRead())
			return new Suggestions(found);
		for (CommandNode<S> child : before.node.getChildren()) {
			if (!child.requirement.test(source))
				continue;
			if (child.type == null && child.getName().startsWith(typed))
				found.add(child.getName());
			else if (child.suggestions != null)
				found.addAll(child.suggestions.getSuggestions(before.getContext(), new SuggestionsBuilder(typed)).getList());
		}
		return new Suggestions(found);
	}
}
