/*
 * Cancels a player's pending delayed teleport when the player takes damage. It does this only when
 * the config enables cancel-on-damage and TeleportDelayManager reports an active delay for that
 * player.
 */
package me.mimeza.listener;

import me.mimeza.config.ConfigManager;
import me.mimeza.manager.TeleportDelayManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public final class TeleportDelayDamageListener implements Listener {

    private final ConfigManager configManager;
    private final TeleportDelayManager teleportDelayManager;

    public TeleportDelayDamageListener(ConfigManager configManager, TeleportDelayManager teleportDelayManager) {
        this.configManager = configManager;
        this.teleportDelayManager = teleportDelayManager;
    }

    /**
     * ignoreCancelled with MONITOR means that only damage which other plugins allowed to go
     * through can cancel a teleport.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        // Damage to non-player entities is ignored, and the pattern binds the player for the
        // checks below.
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }

        if (!configManager.isCancelOnDamage()) {
            return;
        }

        if (!teleportDelayManager.hasActiveDelay(player.getUniqueId())) {
            return;
        }

        teleportDelayManager.cancelForPlayer(player, true);
    }
}
