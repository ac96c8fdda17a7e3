/*
 * Turns messages.yml templates into Adventure components. getRaw looks up a template and inserts
 * the current prefix from ConfigManager. get then applies the optional Placeholders and parses the
 * text with TextUtil, and send does the same but delivers the result to a CommandSender. Both
 * files are read at call time, so reloading either one changes later output.
 */
package me.mimeza.config;

import me.mimeza.util.Placeholders;
import me.mimeza.util.TextUtil;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Хранит messages.yml и раздаёт отформатированные компоненты с применёнными
 * плейсхолдерами и глобальным префиксом из config.yml.
 */
public final class MessageManager {

    private final ManagedYamlFile file;
    private final ConfigManager configManager;

    public MessageManager(Plugin plugin, ConfigManager configManager) {
        this.file = new ManagedYamlFile(plugin, "messages.yml");
        this.file.load();
        this.configManager = configManager;
    }

    public void reloadAsync(Runnable onComplete) {
        file.reloadAsync(onComplete);
    }

    private YamlConfiguration cfg() {
        return file.getConfiguration();
    }

    /**
     * Достаёт шаблон сообщения с подставленным %prefix%. Если ключ отсутствует —
     * пустая строка.
     */
    public String getRaw(String path) {
        String raw = cfg().getString(path, "");
        // The prefix is inserted before placeholders.apply runs, so a placeholder value that
        // contains %prefix% stays literal text.
        return raw.replace("%prefix%", configManager.getPrefix());
    }

    public Component get(String path, Placeholders placeholders) {
        String raw = getRaw(path);
        String applied = placeholders == null ? raw : placeholders.apply(raw);
        return TextUtil.parse(applied);
    }

    public Component get(String path) {
        return get(path, null);
    }

    public void send(CommandSender recipient, String path, Placeholders placeholders) {
        if (recipient == null) return;
        String raw = getRaw(path);
        // Blank templates are skipped without sending anything, so an empty or missing key mutes
        // this message. get, by contrast, returns a parsed empty component.
        if (raw == null || raw.isBlank()) {
            return;
        }
        String applied = placeholders == null ? raw : placeholders.apply(raw);
        recipient.sendMessage(TextUtil.parse(applied));
    }

    public void send(CommandSender recipient, String path) {
        send(recipient, path, null);
    }
}
