/*
 * Adds operator commands that give single players the right to run chosen top-level commands, and
 * enforces those rights at run time. The grant, revoke, grants, grantall, revokeall and
 * grantcoreload handlers read and change the per-player root sets held by GrantData and reply with
 * styled chat messages. onCommand then intercepts each command a player runs: if its first word is
 * a root that player holds, the input is dispatched again at permission level 4 and the original
 * is canceled. The thread-local flag marks that re-dispatch so onCommand does not intercept it a
 * second time.
 */
package net.mcreator.grantco;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "grantco", bus = EventBusSubscriber.Bus.GAME)
public final class GrantCommandsManager {
	// Command roots that can never be granted.
	private static final Set<String> PROTECTED_ROOTS = Set.of("grant", "revoke", "grants", "grantall", "revokeall",
			"grantcoreload");

	// Set while a granted command is re-run, so onCommand lets it through.
	private static final ThreadLocal<Boolean> BYPASSING = ThreadLocal.withInitial(() -> Boolean.FALSE);

	/**
	 * Offers every root literal registered on the server's dispatcher, normalized, minus the
	 * protected ones and sorted alphabetically, so roots added by other mods appear too. The list
	 * is only a hint: the word argument still accepts any text.
	 */
	private static final SuggestionProvider<CommandSourceStack> ROOT_COMMAND_SUGGESTIONS = (context, builder) -> {
		List<String> roots = new ArrayList<>();
		for (CommandNode<CommandSourceStack> node : context.getSource().getServer().getCommands().getDispatcher()
				.getRoot().getChildren()) {
			String root = GrantData.normalizeRoot(node.getName());
			if (!root.isEmpty() && !PROTECTED_ROOTS.contains(root))
				roots.add(root);
		}
		roots.sort(Comparator.naturalOrder());
		return SharedSuggestionProvider.suggest(roots, builder);
	};

	private GrantCommandsManager() {
	}

	/**
	 * All six commands require permission level 2. The command argument is a single word, so a
	 * root can never contain spaces; grants and grantcoreload take no root at all.
	 */
	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		event.getDispatcher()
				.register(Commands.literal("grant").requires(source -> source.hasPermission(2))
						.then(Commands.argument("player", EntityArgument.player()).then(Commands
								.argument("command", StringArgumentType.word()).suggests(ROOT_COMMAND_SUGGESTIONS)
								.executes(GrantCommandsManager::runGrant))));
		event.getDispatcher()
				.register(Commands.literal("revoke").requires(source -> source.hasPermission(2))
						.then(Commands.argument("player", EntityArgument.player()).then(Commands
								.argument("command", StringArgumentType.word()).suggests(ROOT_COMMAND_SUGGESTIONS)
								.executes(GrantCommandsManager::runRevoke))));
		event.getDispatcher()
				.register(Commands.literal("grants").requires(source -> source.hasPermission(2)).then(Commands
						.argument("player", EntityArgument.player()).executes(GrantCommandsManager::runGrants)));
		event.getDispatcher()
				.register(Commands.literal("grantall").requires(source -> source.hasPermission(2)).then(Commands
						.argument("command", StringArgumentType.word()).suggests(ROOT_COMMAND_SUGGESTIONS)
						.executes(GrantCommandsManager::runGrantAll)));
		event.getDispatcher()
				.register(Commands.literal("revokeall").requires(source -> source.hasPermission(2)).then(Commands
						.argument("command", StringArgumentType.word()).suggests(ROOT_COMMAND_SUGGESTIONS)
						.executes(GrantCommandsManager::runRevokeAll)));
		event.getDispatcher()
				.register(Commands.literal("grantcoreload").requires(source -> source.hasPermission(2))
						.executes(GrantCommandsManager::runReload));
	}

	/**
	 * An empty or protected root fails with result 0 before anything is stored. A root the player
	 * already holds still returns 1 and only reports it, without messaging the target. Passing
	 * true to sendSuccess also relays the reply to other operators.
	 */
	private static int runGrant(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer target = EntityArgument.getPlayer(context, "player");
		String root = GrantData.normalizeRoot(StringArgumentType.getString(context, "command"));
		if (root.isEmpty()) {
			context.getSource().sendFailure(errorMessage("Invalid command root."));
			return 0;
		}
		if (PROTECTED_ROOTS.contains(root)) {
			context.getSource().sendFailure(errorMessage("That command root is protected and cannot be granted."));
			return 0;
		}
		boolean added = GrantData.addGrant(target.getUUID(), root);
		if (added) {
			context.getSource().sendSuccess(
					() -> successMessage("Granted /" + root + " to " + target.getGameProfile().getName() + "."), true);
			target.sendSystemMessage(infoMessage("You were granted access to /" + root + "."));
		} else {
			context.getSource().sendSuccess(
					() -> infoMessage(target.getGameProfile().getName() + " already has /" + root + "."), true);
		}
		return 1;
	}

	/**
	 * Unlike runGrant, no empty or protected check is made; such a root is simply not found in the
	 * player's set and the reply says the player did not have it.
	 */
	private static int runRevoke(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer target = EntityArgument.getPlayer(context, "player");
		String root = GrantData.normalizeRoot(StringArgumentType.getString(context, "command"));
		boolean removed = GrantData.removeGrant(target.getUUID(), root);
		if (removed) {
			context.getSource().sendSuccess(
					() -> successMessage("Revoked /" + root + " from " + target.getGameProfile().getName() + "."),
					true);
			target.sendSystemMessage(infoMessage("Your access to /" + root + " was revoked."));
		} else {
			context.getSource().sendSuccess(
					() -> infoMessage(target.getGameProfile().getName() + " did not have /" + root + "."), true);
		}
		return 1;
	}

	private static int runGrants(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer target = EntityArgument.getPlayer(context, "player");
		// getGrants returns a read-only view of live data. Copying it into a list lets it be sorted
		// without touching the stored set.
		Set<String> grants = GrantData.getGrants(target.getUUID());
		// Passing false keeps this listing out of the operator broadcast.
		if (grants.isEmpty()) {
			context.getSource().sendSuccess(
					() -> infoMessage(target.getGameProfile().getName() + " has no granted command roots."), false);
			return 1;
		}
		List<String> sorted = new ArrayList<>(grants);
		// Sorting gives a stable order, e.g. a stored set {tp, give} prints as "<name> grants:
		// /give, /tp".
		sorted.sort(Comparator.naturalOrder());
		context.getSource().sendSuccess(
				() -> infoMessage(target.getGameProfile().getName() + " grants: /" + String.join(", /", sorted)),
				false);
		return 1;
	}

	/**
	 * Reaches only players online at this moment; offline players are left as they were. Each
	 * successful addGrant rewrites the grants file, so there is one file write per newly granted
	 * player.
	 */
	private static int runGrantAll(CommandContext<CommandSourceStack> context) {
		String root = GrantData.normalizeRoot(StringArgumentType.getString(context, "command"));
		if (root.isEmpty()) {
			context.getSource().sendFailure(errorMessage("Invalid command root."));
			return 0;
		}
		if (PROTECTED_ROOTS.contains(root)) {
			context.getSource().sendFailure(errorMessage("That command root is protected and cannot be granted."));
			return 0;
		}
		int added = 0;
		int alreadyHad = 0;
		for (ServerPlayer player : context.getSource().getServer().getPlayerList().getPlayers()) {
			if (GrantData.addGrant(player.getUUID(), root)) {
				added++;
				player.sendSystemMessage(infoMessage("You were granted access to /" + root + "."));
			} else {
				alreadyHad++;
			}
		}
		// For example, 5 online players of whom 2 already held tp gives "Granted /tp to 3 online
		// players, 2 already had it."
		String message = "Granted /" + root + " to " + added + " online players, " + alreadyHad + " already had it.";
		context.getSource().sendSuccess(() -> successMessage(message), true);
		return 1;
	}

	/**
	 * Mirrors runGrantAll over online players but skips root validation, so an empty or protected
	 * root just counts every player under "did not have it".
	 */
	private static int runRevokeAll(CommandContext<CommandSourceStack> context) {
		String root = GrantData.normalizeRoot(StringArgumentType.getString(context, "command"));
		int removed = 0;
		int didNotHave = 0;
		for (ServerPlayer player : context.getSource().getServer().getPlayerList().getPlayers()) {
			if (GrantData.removeGrant(player.getUUID(), root)) {
				removed++;
				player.sendSystemMessage(infoMessage("Your access to /" + root + " was revoked."));
			} else {
				didNotHave++;
			}
		}
		String message = "Revoked /" + root + " from " + removed + " online players, " + didNotHave
				+ " did not have it.";
		context.getSource().sendSuccess(() -> successMessage(message), true);
		return 1;
	}

	/**
	 * Rereads grants.properties so that hand edits take effect without a restart; if the read
	 * fails, the in-memory grants stay as they were.
	 */
	private static int runReload(CommandContext<CommandSourceStack> context) {
		GrantData.reload();
		context.getSource().sendSuccess(() -> successMessage("Reloaded grantco grants from config."), true);
		return 1;
	}

	/**
	 * Runs before the command executes. A player below permission 4 whose input starts with a granted
	 * root has the whole command re-run at permission 4 and the original canceled. All other input
	 * passes through unchanged.
	 */
	@SubscribeEvent
	public static void onCommand(CommandEvent event) {
		// The re-dispatched command raises its own CommandEvent on this thread; while the flag is
		// set, that event passes through untouched.
		if (Boolean.TRUE.equals(BYPASSING.get())) {
			return;
		}
		CommandSourceStack source = event.getParseResults().getContext().getSource();
		// Console, command blocks and other non-player sources are never elevated.
		if (!(source.getEntity() instanceof ServerPlayer player)) {
			return;
		}
		// Permission level 4 already satisfies every command, so these players need no elevation.
		if (source.hasPermission(4)) {
			return;
		}
		// The full input is cut down to its first word, e.g. "/tp @s 0 64 0" gives "tp". Matching
		// is exact, so an alias registered under another name counts as a separate root.
		String raw = event.getParseResults().getReader().getString();
		String root = GrantData.normalizeRoot(raw);
		// Protected roots are checked here as well, so a protected root written into the grants
		// file by hand still grants nothing.
		if (root.isEmpty() || PROTECTED_ROOTS.contains(root)) {
			return;
		}
		if (!GrantData.hasGrant(player.getUUID(), root)) {
			return;
		}
		// Only one leading slash is removed, e.g. "/tp @s" becomes "tp @s"; input without a slash
		// is passed as is.
		String commandToRun = raw.startsWith("/") ? raw.substring(1) : raw;
		try {
			// The flag is cleared in finally, so even if the call throws, later commands on this
			// thread are checked again. Cancellation comes after the re-run returns, so a throw
			// leaves the original command uncanceled.
			BYPASSING.set(Boolean.TRUE);
			source.getServer().getCommands().performPrefixedCommand(source.withPermission(4), commandToRun);
			event.setCanceled(true);
		} finally {
			BYPASSING.set(Boolean.FALSE);
		}
	}

	/**
	 * Builds the shared "[Grant] " tag with dark gray brackets around bold aqua text. A new
	 * component is made on each call, so appending to it does not alter other messages.
	 */
	private static MutableComponent prefix() {
		return Component.literal("[").withStyle(ChatFormatting.DARK_GRAY).append(Component.literal("Grant")
				.withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD)).append(Component.literal("] ").withStyle(ChatFormatting.DARK_GRAY));
	}

	/**
	 * The three message helpers differ only in text color: green for success, red for errors,
	 * yellow for information.
	 */
	private static MutableComponent successMessage(String text) {
		return prefix().append(Component.literal(text).withStyle(ChatFormatting.GREEN));
	}

	private static MutableComponent errorMessage(String text) {
		return prefix().append(Component.literal(text).withStyle(ChatFormatting.RED));
	}

	private static MutableComponent infoMessage(String text) {
		return prefix().append(Component.literal(text).withStyle(ChatFormatting.YELLOW));
	}
}
