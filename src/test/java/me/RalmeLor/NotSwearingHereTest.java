/*
 * Drives the plug-in through the stub server: each test loads and enables it into a temporary
 * plugins folder, sends chat lines and commands, and compares everything the server printed. Steve
 * stays a plain player; Alex is op, which the stub treats as having every permission.
 */
package me.RalmeLor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class NotSwearingHereTest {
	private static final String PREFIX = "\u00A7c[NotSwearingHere]\u00A7f ";

	@TempDir
	File plugins;

	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	/**
	 * Every message the stub sends, to a player, the console or everyone, lands here behind a "[to
	 * ...]" prefix.
	 */
	private final Server server = new Server(new PrintStream(output, true, StandardCharsets.UTF_8));
	private JavaPlugin plugin;
	private Player steve;
	private Player alex;

	@BeforeEach
	void start() throws Exception {
		// The data folder takes its name from plugin.yml, and config() assumes that name is
		// NotSwearingHere.
		plugin = server.loadPlugin(getClass().getClassLoader(), plugins);
		server.getPluginManager().enablePlugin(plugin);
		steve = server.getPlayer("Steve");
		alex = server.getPlayer("Alex");
		alex.setOp(true);
	}

	private Path config() {
		return new File(plugins, "NotSwearingHere/config.yml").toPath();
	}

	private void edit(String line, String replacement) throws Exception {
		// If the text is absent the file stays unchanged, so a stale pattern shows up only as a
		// failed assertion.
		Files.writeString(config(), Files.readString(config()).replace(line, replacement));
	}

	private String said() {
		String said = output.toString(StandardCharsets.UTF_8);
		// Clearing means each assertion sees only the output since the previous call.
		output.reset();
		return said;
	}

	@Test
	void startLeavesCompleteConfig() throws Exception {
		try (InputStream defaults = getClass().getResourceAsStream("/config.yml"); InputStream saved = new FileInputStream(config().toFile())) {
			// Parsed YAML is compared, so comments and layout may differ.
			assertEquals((Object) new Yaml().load(defaults), new Yaml().load(saved));
		}
	}

	@Test
	void chatFilter() throws Exception {
		server.chat(steve, "what the FÜCK");
		assertEquals("[to Steve] " + PREFIX + "\u00A7cSteve, please do not swear here!\n", said());
		server.chat(steve, "hello");
		assertEquals("[to everyone] <Steve> hello\n", said());
		server.chat(alex, "what the FÜCK");
		assertEquals("[to everyone] <Alex> what the FÜCK\n", said());
		edit("NotSwearingHere: true", "NotSwearingHere: false");
		// Needed because getConfig caches; without it the old true value would still apply.
		plugin.reloadConfig();
		server.chat(steve, "shit");
		assertEquals("[to everyone] <Steve> shit\n", said());
	}

	@Test
	void reloadCommand() throws Exception {
		server.dispatchCommand(steve, "NotSwearingHere");
		assertEquals("[to Steve] " + PREFIX + "\u00A7eUse: /NotSwearingHere Reload\n", said());
		server.dispatchCommand(server.console, "NotSwearingHere Reload");
		assertEquals("[to console] " + PREFIX + "\u00A7cThis command can only be used by a player.\n", said());
		edit("PLAYER-SWEARING:\n", "PLAYER-SWEARING:\n- darn\n");
		server.dispatchCommand(steve, "NotSwearingHere Reload");
		server.chat(steve, "darn");
		// Steve lacks permission, so the reload is refused, and darn, now only in the file, still
		// reaches everyone.
		assertEquals("[to Steve] " + PREFIX + "\u00A7cYou do not have permission to do that.\n[to everyone] <Steve> darn\n", said());
		edit("The config has been reloaded.", "Config read again.");
		server.dispatchCommand(alex, "notswearinghere reload");
		server.chat(steve, "darn");
		assertEquals("[to Alex] " + PREFIX + "\u00A7aConfig read again.\n[to Steve] " + PREFIX + "\u00A7cSteve, please do not swear here!\n", said());
	}
}
