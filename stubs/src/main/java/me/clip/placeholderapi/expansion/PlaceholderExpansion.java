// Stand-in for PlaceholderAPI's PlaceholderExpansion.
package me.clip.placeholderapi.expansion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Answers come only from onPlaceholderRequest; this stub lacks PlaceholderAPI's onRequest.
 */
public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public boolean canRegister() {
        return true;
    }

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    /** False when it can't register or its identifier is taken. */
    public boolean register() {
        return canRegister() && Bukkit.getServer().expansions.putIfAbsent(getIdentifier().toLowerCase(), this) == null;
    }
}
