// Stand-in for Minecraft's dedicated server: commands, online players, console.
package net.minecraft.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
	private final PlayerList playerList = new PlayerList();
	private final Commands commands = new Commands();

	public Commands getCommands() {
		return commands;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public CommandSourceStack createCommandSourceStack() {
		// Replies print to standard output, not the server log.
		return new CommandSourceStack(this, null, 4, message -> System.out.println("[Server] " + message.getString()));
	}
}
