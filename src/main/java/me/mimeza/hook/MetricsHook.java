package me.mimeza.hook;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Placeholder for bStats metrics. No plugin ID is configured, so metrics are skipped.
 */
public final class MetricsHook {

    private static final int BSTATS_PLUGIN_ID = 0;

    private final JavaPlugin plugin;

    public MetricsHook(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Only logs a notice; nothing in this method starts metrics.
     */
    public void initialize() {
        plugin.getLogger().info("bStats metrics skipped: no plugin ID configured yet.");
    }
}
