/*
 * Static helpers for finding online players by name, checking the "vanished" metadata flag, and
 * listing the names of online players.
 */
package me.mimeza.util;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.metadata.MetadataValue;

public final class PlayerResolver {
    private PlayerResolver() {
        throw new UnsupportedOperationException("Utility class");
    }

    public static Player resolveOnline(String name) {
        if (name == null || name.isBlank()) {
            return null;
        }
        // Tries an exact name match first, then falls back to Bukkit's looser name lookup.
        return (Bukkit.getPlayerExact(name) != null) ? Bukkit.getPlayerExact(name) : Bukkit.getPlayer(name);
    }

    public static boolean isVanished(Player player) {
        // A player counts as vanished if any metadata value under this key reads as true.
        for (MetadataValue meta : player.getMetadata("vanished")) {
            if (meta.asBoolean()) {
                return true;
            }
        }
        return false;
    }

    /**
     * exclude may be null to keep every player. Stream.toList() returns an unmodifiable list.
     */
    public static List<String> onlineNames(Player exclude, boolean ignoreVanished) {
        return Bukkit.getOnlinePlayers().stream()
                .filter(player -> exclude == null || !player.getUniqueId().equals(exclude.getUniqueId()))
                .filter(player -> !ignoreVanished || !isVanished(player))
                .map(Player::getName)
                .toList();
    }

}
