/*
 * Plays event sounds configured in sounds.yml. resolve reads the subsection named by the key on
 * every call and builds a SoundSetting. play then sounds it at the player's own location, so a
 * reload changes later sounds without any cache to clear.
 */
package me.mimeza.config;

import java.util.logging.Level;

import me.mimeza.model.SoundSetting;

import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Хранит sounds.yml и предоставляет метод проигрывания звука по ключу события.
 */
public final class SoundManager {

    private final Plugin plugin;
    private final ManagedYamlFile file;

    public SoundManager(Plugin plugin) {
        this.plugin = plugin;
        this.file = new ManagedYamlFile(plugin, "sounds.yml");
        this.file.load();
    }

    public void reloadAsync(Runnable onComplete) {
        file.reloadAsync(onComplete);
    }

    public SoundSetting resolve(String key) {
        ConfigurationSection section = file.getConfiguration().getConfigurationSection(key);
        // A missing section means silence rather than an error.
        if (section == null) {
            return SoundSetting.disabled();
        }
        boolean enabled = section.getBoolean("enabled", true);
        // Defaults apply per field, so a section holding only enabled: true plays UI_BUTTON_CLICK
        // at volume 1.0 and pitch 1.0.
        String soundName = section.getString("sound", "UI_BUTTON_CLICK");
        float volume = (float) section.getDouble("volume", 1.0);
        float pitch = (float) section.getDouble("pitch", 1.0);

        Sound sound;
        try {
            // The name is trimmed and upper-cased, so "ui_button_click " still matches. An unknown
            // name logs a warning and disables the sound, even when enabled is true.
            sound = Sound.valueOf(soundName.trim().toUpperCase());
        } catch (IllegalArgumentException ex) {
            plugin.getLogger().log(Level.WARNING,
                    "Invalid sound name '" + soundName + "' for key '" + key + "' in sounds.yml, skipping.");
            return SoundSetting.disabled();
        }
        return new SoundSetting(enabled, sound, volume, pitch);
    }

    public void play(Player player, String key) {
        if (player == null) {
            return;
        }
        SoundSetting setting = resolve(key);
        if (!setting.enabled()) {
            return;
        }
        player.playSound(player.getLocation(), setting.sound(), setting.volume(), setting.pitch());
    }
}
