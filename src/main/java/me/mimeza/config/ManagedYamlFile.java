package me.mimeza.config;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Один YAML-файл в папке данных плагина. Отсутствующий файл сохраняется из jar.
 */
public final class ManagedYamlFile {

    private final Plugin plugin;
    private final String fileName;
    /**
     * Swapped whole on the main thread, so a reader never sees a half-loaded configuration.
     */
    private volatile YamlConfiguration configuration;

    public ManagedYamlFile(Plugin plugin, String fileName) {
        this.plugin = plugin;
        this.fileName = fileName;
    }

    public void load() {
        configuration = read();
    }

    public YamlConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Reads the file off the main thread, then swaps the new configuration in and runs onComplete
     * on the main thread.
     */
    public void reloadAsync(Runnable onComplete) {
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            YamlConfiguration loaded = read();
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                configuration = loaded;
                onComplete.run();
            });
        });
    }

    private YamlConfiguration read() {
        File file = new File(plugin.getDataFolder(), fileName);
        if (!file.exists()) {
            plugin.saveResource(fileName, false);
        }
        return YamlConfiguration.loadConfiguration(file);
    }
}
