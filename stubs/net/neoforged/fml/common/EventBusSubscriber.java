// Stand-in for NeoForge's EventBusSubscriber.
package net.neoforged.fml.common;

public @interface EventBusSubscriber {
	String modid();

	Bus bus();

	enum Bus {
		GAME, MOD
	}
}
