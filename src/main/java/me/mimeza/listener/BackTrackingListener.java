/*
 * Records /back locations from game events. A player's death goes to BackManager's per-source
 * check, and a command or plugin teleport is saved directly when back is enabled. Teleports
 * started by this plugin's own delay system are skipped, because those save their location through
 * BackManager themselves.
 */
package me.mimeza.listener;

import me.mimeza.config.ConfigManager;
import me.mimeza.manager.BackManager;
import me.mimeza.manager.TeleportDelayManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public final class BackTrackingListener implements Listener {

    private final ConfigManager configManager;
    private final BackManager backManager;
    private final TeleportDelayManager teleportDelayManager;

    public BackTrackingListener(ConfigManager configManager, BackManager backManager, TeleportDelayManager teleportDelayManager) {
        this.configManager = configManager;
        this.backManager = backManager;
        this.teleportDelayManager = teleportDelayManager;
    }

    /**
     * MONITOR runs after other handlers, so the saved location is where the player actually died,
     * subject to the death toggle.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        backManager.saveIfEnabled(player, BackManager.TriggerSource.DEATH);
    }

    /**
     * Saves back on command/plugin teleports when spawn, warp or home saving is enabled.
     * Internal MimeZa teleports are skipped via the in-progress flag.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onExternalTeleport(PlayerTeleportEvent event) {
        Player player = event.getPlayer();
        // MimeZa's own teleports are skipped so they are not recorded as external teleports.
        if (teleportDelayManager.isInternalTeleportInProgress(player.getUniqueId())) {
            return;
        }

        // Only COMMAND and PLUGIN causes count; pearls, portals and other causes never touch the
        // back location.
        PlayerTeleportEvent.TeleportCause cause = event.getCause();
        if (cause != PlayerTeleportEvent.TeleportCause.COMMAND && cause != PlayerTeleportEvent.TeleportCause.PLUGIN) {
            return;
        }

        if (!configManager.isBackEnabled()) {
            return;
        }

        // The event does not say which command caused the teleport, so any one of these three
        // flags turns on saving for every command or plugin teleport.
        boolean anySourceEnabled = configManager.isSaveOnSpawn()
                || configManager.isSaveOnWarp()
                || configManager.isSaveOnHome();
        if (!anySourceEnabled) {
            return;
        }

        // At this point the player has not yet moved, so the saved point is the origin of the
        // teleport.
        backManager.save(player);
    }
}
