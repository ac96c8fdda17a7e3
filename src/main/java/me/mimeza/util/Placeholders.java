/*
 * Collects token-to-text substitutions through chained calls, then applies them to message
 * strings. Instances come only from create(). Tokens keep insertion order, so apply replaces them
 * in the order each was first added. Setting the same token again overwrites its value without
 * moving its position.
 */
package me.mimeza.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;

public final class Placeholders {
    private final Map<String, String> values = new LinkedHashMap<>();

    private Placeholders() {
    }

    public static Placeholders create() {
        return new Placeholders();
    }

    public Placeholders player(String name) {
        this.values.put("%player%", name);
        return this;
    }

    public Placeholders target(String name) {
        this.values.put("%target%", name);
        return this;
    }

    public Placeholders time(long seconds) {
        this.values.put("%time%", String.valueOf(seconds));
        return this;
    }

    public Placeholders cooldown(long seconds) {
        this.values.put("%cooldown%", String.valueOf(seconds));
        return this;
    }

    public Placeholders remaining(long seconds) {
        this.values.put("%remaining%", String.valueOf(seconds));
        return this;
    }

    public Placeholders world(String world) {
        this.values.put("%world%", world);
        return this;
    }

    /**
     * A null location adds nothing. The world token is set only when the location has a world, and
     * then it replaces any earlier world value.
     */
    public Placeholders location(Location location) {
        if (location != null) {
            this.values.put("%x%", String.valueOf(location.getBlockX()));
            this.values.put("%y%", String.valueOf(location.getBlockY()));
            this.values.put("%z%", String.valueOf(location.getBlockZ()));
            if (location.getWorld() != null) {
                this.values.put("%world%", location.getWorld().getName());
            }
        }
        return this;
    }

    public Placeholders custom(String key, String value) {
        this.values.put(key, value);
        return this;
    }

    /**
     * Null input yields an empty string, and a null value is substituted as empty text.
     * Replacement is literal, not regex, and a later token can match text inserted by an earlier
     * one.
     */
    public String apply(String raw) {
        if (raw == null) {
            return "";
        }
        String result = raw;
        for (Map.Entry<String, String> entry : this.values.entrySet()) {
            result = result.replace(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return result;
    }

}
