// Stand-in for Brigadier's ArgumentType: one word to a value.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
	T parse(String word);
}
