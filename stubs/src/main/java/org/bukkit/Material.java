// Stand-in for Paper's Material: the item types that the plug-in's GUI names.
package org.bukkit;

import java.util.Locale;

public enum Material {
    STONE, PAPER, CLOCK, COMPASS, PLAYER_HEAD, BLACK_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE,
    LIME_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE;

    /** Null for a name that is no constant. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
}
