/*
 * Keeps each player's granted command roots in memory, keyed by UUID, and mirrors them to a
 * grants.properties file under the config folder. The file is read lazily: every public accessor
 * first calls ensureLoaded, which creates the folder and file if needed and then loads it once.
 * Every change to a set rewrites the whole file, and I/O errors are swallowed, leaving the
 * in-memory data as it was. Roots are always stored in the form normalizeRoot produces.
 */
package net.mcreator.grantco;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import net.neoforged.fml.loading.FMLPaths;

public final class GrantData {
	private static final String MODID = "grantco";
	private static final Path CONFIG_FOLDER = FMLPaths.CONFIGDIR.get().resolve(MODID);
	private static final Path GRANTS_FILE = CONFIG_FOLDER.resolve("grants.properties");

	/**
	 * Shared by all callers; reload clears it to force a fresh read.
	 */
	private static boolean loaded = false;
	private static final Map<UUID, Set<String>> GRANTS = new HashMap<>();

	private GrantData() {
	}

	/**
	 * loaded becomes true even after an IOException, so a failing folder or file is not retried on
	 * every call; only reload tries again. When the file is missing, save first writes it from the
	 * current map before it is read back.
	 */
	public static void ensureLoaded() {
		if (loaded) {
			return;
		}
		try {
			Files.createDirectories(CONFIG_FOLDER);
			if (!Files.exists(GRANTS_FILE)) {
				save();
			}
			load();
			loaded = true;
		} catch (IOException ignored) {
			loaded = true;
		}
	}

	public static void reload() {
		loaded = false;
		ensureLoaded();
	}

	private static void load() {
		Properties properties = new Properties();
		try {
			if (!Files.exists(GRANTS_FILE)) {
				return;
			}
			// Malformed bytes become U+FFFD, so one bad line can't fail the whole read.
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(Files.newInputStream(GRANTS_FILE), StandardCharsets.UTF_8))) {
				properties.load(reader);
			}
			// Clearing once the file is read means a reload fully replaces in-memory grants with the
			// file's contents, and a failed read keeps them. Entries removed from the file are dropped.
			GRANTS.clear();
			// Keys that are not valid UUIDs are skipped, and each comma-separated value is
			// normalized, e.g. " /Give, tp ,," becomes {give, tp}. A player whose value yields no
			// roots is not stored.
			for (String key : properties.stringPropertyNames()) {
				UUID uuid;
				try {
					uuid = UUID.fromString(key);
				} catch (Exception ignored) {
					continue;
				}
				Set<String> roots = new HashSet<>();
				String raw = properties.getProperty(key, "");
				for (String part : raw.split(",")) {
					String normalized = normalizeRoot(part);
					if (!normalized.isEmpty()) {
						roots.add(normalized);
					}
				}
				if (!roots.isEmpty()) {
					GRANTS.put(uuid, roots);
				}
			}
		} catch (IOException ignored) {
		}
	}

	/**
	 * Builds the file from scratch, so entries absent from the map disappear from disk. Empty sets
	 * are skipped, and roots within a line follow HashSet order, not sorted order.
	 */
	public static void save() {
		try {
			Files.createDirectories(CONFIG_FOLDER);
			Properties properties = new Properties();
			for (Map.Entry<UUID, Set<String>> entry : GRANTS.entrySet()) {
				if (entry.getValue().isEmpty()) {
					continue;
				}
				properties.setProperty(entry.getKey().toString(), String.join(",", entry.getValue()));
			}
			try (BufferedWriter writer = Files.newBufferedWriter(GRANTS_FILE, StandardCharsets.UTF_8)) {
				properties.store(writer, "GrantCommands grants. Format: player_uuid=commandroot,anotherroot");
			}
		} catch (IOException ignored) {
		}
	}

	public static boolean addGrant(UUID playerId, String root) {
		ensureLoaded();
		String normalized = normalizeRoot(root);
		if (normalized.isEmpty()) {
			return false;
		}
		// computeIfAbsent creates the player's set on the first grant; the file is written only
		// when the root was new.
		Set<String> roots = GRANTS.computeIfAbsent(playerId, ignored -> new HashSet<>());
		boolean changed = roots.add(normalized);
		if (changed) {
			save();
		}
		return changed;
	}

	public static boolean removeGrant(UUID playerId, String root) {
		ensureLoaded();
		String normalized = normalizeRoot(root);
		Set<String> roots = GRANTS.get(playerId);
		if (roots == null) {
			return false;
		}
		// An emptied set is removed from the map, so a player with no roots has no entry, matching
		// what load produces.
		boolean changed = roots.remove(normalized);
		if (roots.isEmpty()) {
			GRANTS.remove(playerId);
		}
		if (changed) {
			save();
		}
		return changed;
	}

	public static boolean hasGrant(UUID playerId, String root) {
		ensureLoaded();
		String normalized = normalizeRoot(root);
		Set<String> roots = GRANTS.get(playerId);
		return roots != null && roots.contains(normalized);
	}

	/**
	 * Unknown players get a shared empty set rather than null.
	 */
	public static Set<String> getGrants(UUID playerId) {
		ensureLoaded();
		Set<String> roots = GRANTS.get(playerId);
		if (roots == null) {
			return Collections.emptySet();
		}
		return Collections.unmodifiableSet(roots);
	}

	public static String normalizeRoot(String raw) {
		if (raw == null) {
			return "";
		}
		String trimmed = raw.trim();
		if (trimmed.startsWith("/")) {
			trimmed = trimmed.substring(1);
		}
		int space = trimmed.indexOf(' ');
		if (space >= 0) {
			trimmed = trimmed.substring(0, space);
		}
		return trimmed.trim().toLowerCase(Locale.ROOT);
	}
}
