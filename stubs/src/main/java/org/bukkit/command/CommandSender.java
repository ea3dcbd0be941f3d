// Stand-in for the Bukkit API: no registry reachable here serves it.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);
}
