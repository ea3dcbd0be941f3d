// Stand-in for the Bukkit API: no registry reachable here serves it.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
