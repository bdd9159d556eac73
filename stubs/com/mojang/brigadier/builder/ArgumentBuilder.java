// Stand-in for Brigadier's ArgumentBuilder.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.function.Predicate;

@SuppressWarnings("unchecked")
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
	public final CommandNode<S> node;

	protected ArgumentBuilder(CommandNode<S> node) {
		this.node = node;
	}

	public T requires(Predicate<S> requirement) {
		node.requirement = requirement;
		return (T) this;
	}

	public T then(ArgumentBuilder<S, ?> child) {
		// A same-named child replaces the old one; Brigadier merges them.
		node.children.put(child.node.getName(), child.node);
		return (T) this;
	}

	public T executes(Command<S> command) {
		node.command = command;
		return (T) this;
	}
}
