// Stand-in for the dedicated server's start: loads the mod, puts players online, runs typed lines.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import net.mcreator.grantco.GrantCommandsManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Vanilla Main parses launch options and starts a real server; this takes name or name=level
 * arguments as online players, then reads lines of who and command from standard input.
 */
public class Main {
	public static void main(String[] args) {
		NeoForge.EVENT_BUS.register(GrantCommandsManager.class);
		MinecraftServer server = new MinecraftServer();
		for (String arg : args) {
			String[] player = arg.split("=", 2);
			server.getPlayerList().getPlayers().add(new ServerPlayer(server, player[0], player.length > 1 ? Integer.parseInt(player[1]) : 0));
		}
		Scanner input = new Scanner(System.in, StandardCharsets.UTF_8);
		while (input.hasNextLine()) {
			String[] parts = input.nextLine().split(" ", 2);
			ServerPlayer player = server.getPlayerList().getPlayerByName(parts[0]);
			CommandSourceStack source = parts[0].equals("server") ? server.createCommandSourceStack()
					: player == null ? null : player.createCommandSourceStack();
			if (source == null) {
				System.out.println(parts[0] + " is not online.");
				continue;
			}
			String command = parts.length > 1 ? parts[1] : "";
			// A line that ends with Tab asks for completions, as Tab in the chat does.
			if (command.endsWith("\t")) {
				CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
				String typed = command.substring(command.startsWith("/") ? 1 : 0, command.length() - 1);
				List<String> found = dispatcher.getCompletionSuggestions(dispatcher.parse(typed, source)).getList();
				source.sendSuccess(() -> Component.literal("suggestions:" + (found.isEmpty() ? "" : " " + String.join(", ", found))), false);
			} else {
				server.getCommands().performPrefixedCommand(source, command);
			}
		}
	}
}
