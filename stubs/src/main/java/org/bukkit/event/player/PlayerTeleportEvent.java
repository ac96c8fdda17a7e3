// Stand-in for Paper's PlayerTeleportEvent, fired before the player moves.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerTeleportEvent extends Event {

    public enum TeleportCause {
        COMMAND,
        PLUGIN
    }

    private final Player player;
    private final TeleportCause cause;

    /**
     * No from or to location is kept, unlike Paper's teleport event.
     */
    public PlayerTeleportEvent(Player player, TeleportCause cause) {
        this.player = player;
        this.cause = cause;
    }

    public Player getPlayer() {
        return player;
    }

    public TeleportCause getCause() {
        return cause;
    }
}
