// Stand-in for Minecraft's ServerPlayer: offline-mode profile and an op level.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class ServerPlayer extends Entity {
	private final MinecraftServer server;
	private final GameProfile profile;
	/**
	 * Fixed at construction; vanilla looks it up in the operator list.
	 */
	private final int opLevel;

	public ServerPlayer(MinecraftServer server, String name, int opLevel) {
		this.server = server;
		this.profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
		this.opLevel = opLevel;
	}

	public UUID getUUID() {
		return profile.getId();
	}

	public GameProfile getGameProfile() {
		return profile;
	}

	public void sendSystemMessage(Component message) {
		// Prints instead of sending to the client.
		System.out.println("[" + profile.getName() + "] " + message.getString());
	}

	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(server, this, opLevel, this::sendSystemMessage);
	}
}
