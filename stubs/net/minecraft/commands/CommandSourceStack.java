// Stand-in for Minecraft's CommandSourceStack: who runs a command, at which level, and where replies go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
	private final MinecraftServer server;
	private final Entity entity;
	private final int level;
	private final Consumer<Component> output;

	public CommandSourceStack(MinecraftServer server, Entity entity, int level, Consumer<Component> output) {
		this.server = server;
		this.entity = entity;
		this.level = level;
		this.output = output;
	}

	public boolean hasPermission(int level) {
		return this.level >= level;
	}

	public Entity getEntity() {
		return entity;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public CommandSourceStack withPermission(int level) {
		return new CommandSourceStack(server, entity, level, output);
	}

	public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
		// broadcastToAdmins is ignored; Minecraft also tells other operators when it is true.
		output.accept(message.get());
	}

	public void sendFailure(Component message) {
		output.accept(message);
	}
}
