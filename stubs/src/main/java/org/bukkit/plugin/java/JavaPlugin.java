// Stand-in for the Bukkit API: no registry reachable here serves it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private static Server loadingServer;
    private static File loadingDataFolder;

    private final Server server = loadingServer;
    private final File dataFolder = loadingDataFolder;
    private FileConfiguration config;

    public static JavaPlugin create(Server server, Class<?> main, File dataFolder) throws ReflectiveOperationException {
        loadingServer = server;
        loadingDataFolder = dataFolder;
        return (JavaPlugin) main.getDeclaredConstructor().newInstance();
    }

    public Server getServer() {
        return server;
    }

    /**
     * Returns any declared command; Bukkit gives null when another plug-in owns it.
     */
    public PluginCommand getCommand(String name) {
        return server.getPluginCommand(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        File file = new File(dataFolder, "config.yml");
        try {
            config = file.exists() ? FileConfiguration.load(new FileInputStream(file)) : new FileConfiguration(new LinkedHashMap<>());
            // A jar without config.yml throws here; Bukkit then simply sets no defaults.
            config.setDefaults(FileConfiguration.load(getClass().getClassLoader().getResourceAsStream("config.yml")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        dataFolder.mkdirs();
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
