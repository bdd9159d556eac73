/*
 * Drives GrantCommandsManager end to end through the stub server. The class goes on the NeoForge
 * bus once. Each test then writes an empty grants file, reloads GrantData and builds a fresh
 * server, whose Commands constructor posts RegisterCommandsEvent. run() sends input through
 * performPrefixedCommand, which posts CommandEvent before executing. It returns all that was
 * printed meanwhile, since every console and player reply goes to System.out. Steve and Alex are
 * level 0 and Admin level 2, all below the 3 that kick needs, while the console is level 4.
 */
package net.mcreator.grantco;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.brigadier.CommandDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Runs the mod as the server joins it: registered on the bus, commands typed by the console or a player.
class GrantCommandsManagerTest {
	private static final Path FILE = Path.of("config/grantco/grants.properties");
	private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
	private MinecraftServer server;

	@BeforeAll
	static void loadMod() {
		// Must run before any server is built: the Commands constructor posts
		// RegisterCommandsEvent, and only listeners already on the bus receive it.
		NeoForge.EVENT_BUS.register(GrantCommandsManager.class);
		System.setOut(new PrintStream(OUT, true, StandardCharsets.UTF_8));
	}

	@BeforeEach
	void startServer() throws IOException {
		Files.createDirectories(FILE.getParent());
		// An empty file plus reload gives each test no grants, whatever an earlier test stored.
		Files.writeString(FILE, "");
		GrantData.reload();
		server = new MinecraftServer();
		for (String name : List.of("Steve", "Alex", "Admin"))
			server.getPlayerList().getPlayers().add(new ServerPlayer(server, name, name.equals("Admin") ? 2 : 0));
	}

	private ServerPlayer player(String name) {
		return server.getPlayerList().getPlayerByName(name);
	}

	// What everyone was told while who ran the command.
	private String run(String who, String command) {
		// Clearing first keeps only this command's output. who must be server or an online player,
		// or player(who) is null.
		OUT.reset();
		// A leading slash is stripped if present, so both grant ... and /grant ... parse.
		server.getCommands().performPrefixedCommand(
				who.equals("server") ? server.createCommandSourceStack() : player(who).createCommandSourceStack(), command);
		return OUT.toString(StandardCharsets.UTF_8);
	}

	@Test
	void grantStoresTheNormalizedRootOnce() throws IOException {
		// /KICK is stored as kick, and the sender's confirmation prints before the target's
		// notice.
		assertEquals("[Server] [Grant] Granted /kick to Steve.\n[Steve] [Grant] You were granted access to /kick.\n",
				run("server", "grant Steve /KICK"));
		String file = Files.readString(FILE);
		assertTrue(file.startsWith("#GrantCommands grants. Format: player_uuid=commandroot,anotherroot"));
		assertTrue(file.contains(player("Steve").getUUID() + "=kick"));
		assertEquals("[Admin] [Grant] Steve already has /kick.\n", run("Admin", "/grant Steve kick"));
	}

	@Test
	void revokeRemovesTheRootOnce() throws IOException {
		run("server", "grant Steve kick");
		assertEquals("[Admin] [Grant] Revoked /kick from Steve.\n[Steve] [Grant] Your access to /kick was revoked.\n",
				run("Admin", "/revoke Steve /Kick"));
		assertFalse(Files.readString(FILE).contains(player("Steve").getUUID().toString()));
		assertEquals("[Server] [Grant] Steve did not have /kick.\n", run("server", "revoke Steve kick"));
	}

	@Test
	void grantsListsSortedRoots() {
		run("server", "grant Steve tp");
		run("server", "grant Steve kick");
		// Granted tp then kick, yet listed kick first: roots come back sorted.
		assertEquals("[Admin] [Grant] Steve grants: /kick, /tp\n", run("Admin", "/grants Steve"));
		assertEquals("[Server] [Grant] Alex has no granted command roots.\n", run("server", "grants Alex"));
	}

	@Test
	void grantAllAndRevokeAllCountOnlinePlayers() {
		run("server", "grant Steve kick");
		String granted = run("Admin", "/grantall kick");
		assertTrue(granted.startsWith("[Alex] [Grant] You were granted access to /kick.\n"));
		// Online order is Steve, Alex, Admin; Steve already had kick, so Alex and Admin make the 2
		// and Steve the 1.
		assertTrue(granted.endsWith("[Admin] [Grant] Granted /kick to 2 online players, 1 already had it.\n"));
		run("server", "revoke Alex kick");
		String revoked = run("server", "revokeall kick");
		assertTrue(revoked.startsWith("[Steve] [Grant] Your access to /kick was revoked.\n"));
		// After Alex's revoke, Steve and Admin hold kick: 2 revoked, and Alex is the 1 without it.
		assertTrue(revoked.endsWith("[Server] [Grant] Revoked /kick from 2 online players, 1 did not have it.\n"));
	}

	@Test
	void reloadReadsTheFileByItsRules() throws IOException {
		// Steve's line yields tp and give: the slash and case drop, spaces trim and empty items
		// are skipped; the bad UUID line and Alex's bare slash give nothing.
		Files.writeString(FILE, player("Steve").getUUID() + "=/TP, give ,,\nnot-a-uuid=kick\n" + player("Alex").getUUID() + "=/\n");
		assertEquals("[Admin] [Grant] Reloaded grantco grants from config.\n", run("Admin", "/grantcoreload"));
		assertEquals("[Server] [Grant] Steve grants: /give, /tp\n", run("server", "grants Steve"));
		assertEquals("[Server] [Grant] Alex has no granted command roots.\n", run("server", "grants Alex"));
		// A byte that is not UTF-8 loses only its own line.
		Files.write(FILE, (player("Steve").getUUID() + "=kick\n\u00ff\n").getBytes(StandardCharsets.ISO_8859_1));
		GrantData.reload();
		assertEquals("[Server] [Grant] Steve grants: /kick\n", run("server", "grants Steve"));
	}

	@Test
	void protectedAndInvalidRootsAreRefused() throws IOException {
		String refused = "[Server] [Grant] That command root is protected and cannot be granted.\n";
		assertEquals(refused, run("server", "grant Steve /GrantCoReload"));
		assertEquals(refused, run("server", "grantall revoke"));
		assertEquals("[Server] [Grant] Invalid command root.\n", run("server", "grant Steve /"));
		assertEquals("[Server] [Grant] Invalid command root.\n", run("server", "grantall /"));
		assertEquals("", Files.readString(FILE));
	}

	@Test
	void nonOperatorsCannotUseTheCommands() {
		// Steve is level 0, so each root's requirement hides it and the stub dispatcher fails with
		// the unknown command text.
		for (String command : List.of("grant Alex kick", "revoke Alex kick", "grants Alex", "grantall kick",
				"revokeall kick", "grantcoreload"))
			assertEquals("[Steve] Unknown or incomplete command\n", run("Steve", "/" + command));
	}

	@Test
	void grantedRootRunsAtOperatorLevel() {
		run("server", "grant Admin kick");
		// Admin is level 2, under kick's 3, so this passes only through the grant.
		assertEquals("[Admin] Kicked Alex\n", run("Admin", "/kick Alex"));
		assertNull(player("Alex"));
	}

	@Test
	void onlyGrantedNonOperatorsAreElevated() throws IOException {
		String refused = "Unknown or incomplete command\n";
		assertEquals("[Alex] " + refused, run("Alex", "/kick Steve"));
		// A protected root listed in the file gives nothing.
		Files.writeString(FILE, player("Steve").getUUID() + "=grant,kick\n");
		GrantData.reload();
		// The file lists grant for Steve, yet as a protected root it gives no access.
		assertEquals("[Steve] " + refused, run("Steve", "/grant Alex kick"));
		run("server", "revoke Steve kick");
		assertEquals("[Steve] " + refused, run("Steve", "/kick Alex"));
		assertNotNull(player("Alex"));
		assertNotNull(player("Steve"));
	}

	@Test
	void commandArgumentCompletesRootsLowercasedAndSorted() {
		CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
		dispatcher.register(Commands.literal("Ban"));
		CommandSourceStack console = server.createCommandSourceStack();
		// Ban is offered in lowercase before kick, and none of the mod's own roots appear.
		assertEquals(List.of("ban", "kick"), dispatcher.getCompletionSuggestions(dispatcher.parse("grant Steve ", console)).getList());
		assertEquals(List.of("kick"), dispatcher.getCompletionSuggestions(dispatcher.parse("revokeall K", console)).getList());
	}
}
