// Stand-in for Brigadier's StringReader: the input and how far a parse read it.
package com.mojang.brigadier;

public class StringReader {
	private final String string;
	public int cursor;

	public StringReader(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}

	public boolean canRead() {
		return cursor < string.length();
	}
}
