// Stand-in for the Bukkit server: loads one plug-in jar and reads console lines from standard input.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main {

    /**
     * Takes only the plug-in jar path, whereas the CraftBukkit launcher parses server options and
     * starts a full server.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server(System.out);
        ClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Main.class.getClassLoader());
        JavaPlugin plugin = server.loadPlugin(loader, new File("plugins"));
        server.getPluginManager().enablePlugin(plugin);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        Pattern said = Pattern.compile("(\\w+): ?(.*)");
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            Matcher matcher = said.matcher(line.trim());
            if (line.startsWith("op ")) {
                server.getPlayer(line.substring(3).trim()).setOp(true);
            } else if (matcher.matches()) {
                Player player = server.getPlayer(matcher.group(1));
                String text = matcher.group(2);
                if (text.startsWith("/")) {
                    server.dispatchCommand(player, text.substring(1));
                } else {
                    server.chat(player, text);
                }
            } else if (!line.isBlank()) {
                server.dispatchCommand(server.console, line.trim().replaceFirst("^/", ""));
            }
        }
        server.getPluginManager().disablePlugin(plugin);
    }
}
