/*
 * Exposes a player's teleport-request state to PlaceholderAPI under the identifier "mimeza", so a
 * placeholder such as %mimeza_pending_remaining% arrives here with params "pending_remaining".
 * Each request reads the player's stored data from PlayerDataManager or asks
 * TeleportRequestManager for the player's current incoming request, and turns the answer into a
 * string.
 */
package me.mimeza.hook;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.mimeza.manager.PlayerDataManager;
import me.mimeza.manager.TeleportRequestManager;
import me.mimeza.model.PlayerData;
import me.mimeza.model.TeleportRequest;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlaceholderApiHook extends PlaceholderExpansion {

    private final Plugin plugin;
    private final PlayerDataManager playerDataManager;
    private final TeleportRequestManager teleportRequestManager;

    public PlaceholderApiHook(Plugin plugin, PlayerDataManager playerDataManager, TeleportRequestManager teleportRequestManager) {
        this.plugin = plugin;
        this.playerDataManager = playerDataManager;
        this.teleportRequestManager = teleportRequestManager;
    }

    /**
     * Returning true keeps PlaceholderAPI from unregistering this expansion when PlaceholderAPI
     * itself reloads.
     */
    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public boolean canRegister() {
        return true;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "mimeza";
    }

    @Override
    public @NotNull String getAuthor() {
        return "MimeZa";
    }

    @Override
    public @NotNull String getVersion() {
        // Reports the plugin's own version, so the expansion's version follows each plugin
        // release.
        return plugin.getDescription().getVersion();
    }

    @Override
    public @Nullable String onPlaceholderRequest(@Nullable Player player, @NotNull String params) {
        // Offline or console contexts have no player, so they get an empty string rather than
        // null.
        if (player == null) {
            return "";
        }

        PlayerData data = playerDataManager.get(player.getUniqueId());

        // Params are lower-cased, so "Toggle" and "toggle" give the same result.
        return switch (params.toLowerCase()) {
            case "toggle" -> String.valueOf(data.isAcceptingRequests());
            case "pending_incoming" -> String.valueOf(teleportRequestManager.getIncomingRequest(player.getUniqueId()).isPresent());
            // Resolves the sender's name through an offline-player lookup, so it still works after
            // the sender logs out; with no request, or with a null name, the empty Optional yields
            // "".
            case "pending_incoming_from" -> teleportRequestManager.getIncomingRequest(player.getUniqueId())
                    .map(TeleportRequest::getSender)
                    .map(Bukkit::getOfflinePlayer)
                    .map(OfflinePlayer::getName)
                    .orElse("");
            case "pending_remaining" -> teleportRequestManager.getIncomingRequest(player.getUniqueId())
                    .map(TeleportRequest::getRemainingSeconds)
                    .map(String::valueOf)
                    .orElse("0");
            // Returning null tells PlaceholderAPI the placeholder is unknown, so the text is left
            // as written.
            default -> null;
        };
    }
}
