/*
 * Computes per-player cooldowns for the actions tpa, tpahere, back and GUI reopen. The configured
 * length comes from ConfigManager, the last use is stored on each player's PlayerData, and the
 * remaining time is computed there from both. Callers check getRemainingSeconds or isReady before
 * an action and call trigger after it succeeds.
 */
package me.mimeza.manager;

import me.mimeza.config.ConfigManager;
import me.mimeza.model.PlayerData;

import org.bukkit.entity.Player;

public final class CooldownManager {

    public static final String KEY_TPA = "tpa";
    public static final String KEY_TPAHERE = "tpahere";
    public static final String KEY_BACK = "back";
    public static final String KEY_GUI_REOPEN = "gui-reopen";

    private final ConfigManager configManager;
    private final PlayerDataManager playerDataManager;

    public CooldownManager(ConfigManager configManager, PlayerDataManager playerDataManager) {
        this.configManager = configManager;
        this.playerDataManager = playerDataManager;
    }

    public long getRemainingSeconds(Player player, String key) {
        // Players holding the bypass permission always get 0 and so are always ready, whatever
        // trigger has recorded.
        if (player.hasPermission(configManager.getCooldownBypassPermission())) {
            return 0L;
        }

        long cooldownSeconds = resolveConfiguredCooldown(key);
        PlayerData data = playerDataManager.get(player.getUniqueId());
        // PlayerData computes the remaining time from the configured length and the last time
        // markAction recorded for this key.
        return data.getRemainingCooldownSeconds(key, cooldownSeconds);
    }

    public boolean isReady(Player player, String key) {
        return getRemainingSeconds(player, key) <= 0L;
    }

    /**
     * Records the use under this key on the player's data; this does not depend on the bypass
     * permission.
     */
    public void trigger(Player player, String key) {
        playerDataManager.get(player.getUniqueId()).markAction(key);
    }

    private long resolveConfiguredCooldown(String key) {
        return switch (key) {
            case KEY_TPA -> configManager.getTpaCooldown();
            case KEY_TPAHERE -> configManager.getTpaHereCooldown();
            case KEY_BACK -> configManager.getBackCooldownSeconds();
            case KEY_GUI_REOPEN -> configManager.getGuiReopenCooldown();
            // An unknown key gets a configured length of 0, which leaves it to PlayerData how a
            // zero-second cooldown is reported.
            default -> 0L;
        };
    }
}
