// Stand-in for the Bukkit API: no registry reachable here serves it.
package org.bukkit.event;

public interface Listener {
}
