// Stand-in for Minecraft's MutableComponent; styles are not kept.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
	private final StringBuilder text;

	MutableComponent(String text) {
		this.text = new StringBuilder(text);
	}

	/**
	 * Copies text now, where Minecraft keeps a sibling.
	 */
	public MutableComponent append(Component other) {
		text.append(other.getString());
		return this;
	}

	public MutableComponent withStyle(ChatFormatting... formats) {
		return this;
	}

	public String getString() {
		return text.toString();
	}
}
