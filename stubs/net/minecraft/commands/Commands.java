// Stand-in for Minecraft's Commands: the dispatcher, its one vanilla command, and typed input's run.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public class Commands {
	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

	public Commands() {
		// Only kick exists, for one named player with no reason; vanilla has many commands, and
		// its kick takes several targets and an optional reason.
		dispatcher.register(literal("kick").requires(source -> source.hasPermission(3))
				.then(argument("targets", EntityArgument.player()).executes(context -> {
					ServerPlayer target = EntityArgument.getPlayer(context, "targets");
					context.getSource().getServer().getPlayerList().getPlayers().remove(target);
					context.getSource().sendSuccess(() -> Component.literal("Kicked " + target.getGameProfile().getName()), true);
					return 1;
				})));
		NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
	}

	public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
		return new LiteralArgumentBuilder<>(name);
	}

	public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
		return new RequiredArgumentBuilder<>(name, type);
	}

	public CommandDispatcher<CommandSourceStack> getDispatcher() {
		return dispatcher;
	}

	// CommandEvent goes out for input that did not parse too, and a listener that cancels it ends the run.
	public void performPrefixedCommand(CommandSourceStack source, String command) {
		ParseResults<CommandSourceStack> parse = dispatcher.parse(command.startsWith("/") ? command.substring(1) : command, source);
		if (NeoForge.EVENT_BUS.post(new CommandEvent(parse)).isCanceled())
			return;
		try {
			dispatcher.execute(parse);
		} catch (CommandSyntaxException e) {
			source.sendFailure(Component.literal(e.getMessage()));
		}
	}
}
