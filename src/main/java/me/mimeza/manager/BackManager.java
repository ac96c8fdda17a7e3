/*
 * Stores and uses each player's /back location, which is kept on their PlayerData. Callers either
 * save through saveIfEnabled, which checks both the global back switch and the toggle for the
 * trigger source, or call save directly after doing their own checks. teleportBack runs its checks
 * in a set order: enabled, permission, cooldown, then a stored location in a loaded world. It then
 * teleports asynchronously and starts the back cooldown only when the teleport succeeds.
 */
package me.mimeza.manager;

import me.mimeza.config.ConfigManager;
import me.mimeza.config.MessageManager;
import me.mimeza.config.SoundManager;
import me.mimeza.model.PlayerData;
import me.mimeza.util.Placeholders;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class BackManager {

    /**
     * Each constant maps to one config toggle in saveIfEnabled, so a new source needs a matching
     * case there; otherwise the switch expression will not compile.
     */
    public enum TriggerSource {
        TPA,
        TPAHERE,
        SPAWN,
        WARP,
        HOME,
        DEATH
    }

    private final Plugin plugin;
    private final ConfigManager configManager;
    private final MessageManager messageManager;
    private final SoundManager soundManager;
    private final PlayerDataManager playerDataManager;
    private final CooldownManager cooldownManager;

    public BackManager(
            Plugin plugin,
            ConfigManager configManager,
            MessageManager messageManager,
            SoundManager soundManager,
            PlayerDataManager playerDataManager,
            CooldownManager cooldownManager
    ) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.messageManager = messageManager;
        this.soundManager = soundManager;
        this.playerDataManager = playerDataManager;
        this.cooldownManager = cooldownManager;
    }

    public void saveIfEnabled(Player player, TriggerSource source) {
        if (!configManager.isBackEnabled()) {
            return;
        }

        boolean sourceEnabled = switch (source) {
            case TPA -> configManager.isSaveOnTpa();
            case TPAHERE -> configManager.isSaveOnTpaHere();
            case SPAWN -> configManager.isSaveOnSpawn();
            case WARP -> configManager.isSaveOnWarp();
            case HOME -> configManager.isSaveOnHome();
            case DEATH -> configManager.isSaveOnDeath();
        };

        if (!sourceEnabled) {
            return;
        }

        save(player);
    }

    /**
     * Skips every config check and overwrites any earlier back location; it stores a copy, so
     * later changes to the player's Location object cannot alter it.
     */
    public void save(Player player) {
        PlayerData data = playerDataManager.get(player.getUniqueId());
        data.setBackLocation(player.getLocation().clone());
    }

    public boolean teleportBack(Player player) {
        if (!configManager.isBackEnabled()) {
            messageManager.send(player, "back.disabled");
            soundManager.play(player, "error");
            return false;
        }

        // The permission node is read from config on each call, so a config change takes effect
        // without rebuilding this manager.
        if (!player.hasPermission(configManager.getBackPermission())) {
            messageManager.send(player, "general.no-permission");
            soundManager.play(player, "error");
            return false;
        }

        long remaining = cooldownManager.getRemainingSeconds(player, CooldownManager.KEY_BACK);
        if (remaining > 0) {
            messageManager.send(player, "cooldown.back", Placeholders.create().cooldown(remaining));
            soundManager.play(player, "cooldown");
            return false;
        }

        PlayerData data = playerDataManager.get(player.getUniqueId());
        Location backLocation = data.getBackLocation();
        // A location whose world has since been unloaded or removed has a null world and is
        // treated the same as having no location at all.
        if (backLocation == null || backLocation.getWorld() == null) {
            messageManager.send(player, "back.no-location");
            soundManager.play(player, "error");
            return false;
        }

        // Taken before the teleport starts so that, once the player arrives, it still holds the
        // spot they left; for example, a player with back point A standing at B ends at A with
        // back point B.
        Location currentLocation = player.getLocation().clone();
        player.teleportAsync(backLocation).thenAccept(success -> {
            // A failed or refused teleport leaves the back location and the cooldown unchanged, so
            // the player can try again at once.
            if (Boolean.TRUE.equals(success)) {
                // Allow returning to where the player was before using /back.
                data.setBackLocation(currentLocation);
                cooldownManager.trigger(player, CooldownManager.KEY_BACK);
                messageManager.send(player, "back.teleport-success");
                soundManager.play(player, "teleport");
            }
        });

        // True means the teleport was started, not that it finished; the outcome is only known
        // inside the callback.
        return true;
    }
}
