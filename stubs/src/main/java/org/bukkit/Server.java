// Stand-in for the Bukkit server: no registry reachable here serves it.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final PrintStream out;
    public final CommandSender console;

    public Server(PrintStream out) {
        this.out = out;
        console = message -> out.println("[to console] " + message);
        Bukkit.setServer(this);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public JavaPlugin loadPlugin(ClassLoader loader, File pluginsFolder) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        Map<?, ?> declared = (Map<?, ?>) description.getOrDefault("commands", Map.of());
        for (Object name : declared.keySet()) {
            commands.put(name.toString().toLowerCase(), new PluginCommand());
        }
        File dataFolder = new File(pluginsFolder, description.get("name").toString());
        return JavaPlugin.create(this, loader.loadClass(description.get("main").toString()), dataFolder);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /**
     * Any name yields a player, created on the first call; Bukkit returns null unless a matching
     * player is online.
     */
    public Player getPlayer(String name) {
        return players.computeIfAbsent(name, n -> new Player(n, out));
    }

    public void chat(Player player, String message) {
        PlayerChatEvent event = new PlayerChatEvent(player, message);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            out.println("[to everyone] <" + player.getName() + "> " + message);
        }
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return false;
        }
        // A false result is just returned; Bukkit's command would also send the usage text from
        // plugin.yml.
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
