// Stand-in for the Bukkit API: no registry reachable here serves it.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerChatEvent {
    private final Player player;
    /**
     * Fixed here; Bukkit's chat event lets handlers change the message.
     */
    private final String message;
    private boolean cancel;

    public PlayerChatEvent(Player player, String message) {
        this.player = player;
        this.message = message;
    }

    public Player getPlayer() {
        return player;
    }

    public String getMessage() {
        return message;
    }

    public boolean isCancelled() {
        return cancel;
    }

    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
