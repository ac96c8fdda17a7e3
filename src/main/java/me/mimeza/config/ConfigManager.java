/*
 * Typed read access to config.yml. The constructor wraps the file in a ManagedYamlFile and loads
 * it once. Every getter then asks that file for its configuration at call time, so values read
 * after reloadAsync completes come from the new file without rebuilding this object. Each getter
 * supplies its own default for a missing key, and a few also normalise the value: the request
 * timeout has a floor of one second, the GUI size is clamped and rounded to whole rows, and boss
 * bar enums are parsed leniently with a logged fallback.
 */
package me.mimeza.config;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Обёртка над config.yml с типизированными геттерами. Асинхронная перезагрузка
 * выполняется в {@link ManagedYamlFile}.
 */
public final class ConfigManager {

    private final Plugin plugin;
    private final ManagedYamlFile file;

    public ConfigManager(Plugin plugin) {
        this.plugin = plugin;
        this.file = new ManagedYamlFile(plugin, "config.yml");
        // Loading inside the constructor means no getter can run before the first load().
        this.file.load();
    }

    /**
     * Delegates to the managed file and passes onComplete through unchanged. Getters called while
     * the reload is pending read whatever configuration the file hands out at that moment.
     */
    public void reloadAsync(Runnable onComplete) {
        file.reloadAsync(onComplete);
    }

    /**
     * Fetched on every call instead of being cached in a field, which is what lets one reload take
     * effect for all getters at once.
     */
    private YamlConfiguration cfg() {
        return file.getConfiguration();
    }

    // --- settings ---

    public String getPrefix() {
        return cfg().getString("prefix", "&7[&b&lMimeZa&7]&r ");
    }

    public boolean isAllowCrossWorld() {
        return cfg().getBoolean("settings.allow-cross-world", true);
    }

    public List<String> getBlacklistedWorlds() {
        return cfg().getStringList("settings.blacklisted-worlds");
    }

    public boolean isIgnoreVanished() {
        return cfg().getBoolean("settings.ignore-vanished", true);
    }

    public long getRequestTimeoutSeconds() {
        // Values below one are raised to one, so 0 and -5 both give 1. The default is 30.
        return Math.max(1, cfg().getLong("settings.request-timeout-seconds", 30));
    }

    public int getMaxPendingRequests() {
        return cfg().getInt("settings.max-pending-requests", 1);
    }

    public boolean isUpdateCheckerEnabled() {
        return cfg().getBoolean("settings.update-checker", true);
    }

    public boolean isMetricsEnabled() {
        return cfg().getBoolean("settings.metrics", true);
    }

    // --- cooldowns ---

    public long getTpaCooldown() {
        return cfg().getLong("cooldowns.tpa", 15);
    }

    public long getTpaHereCooldown() {
        return cfg().getLong("cooldowns.tpahere", 15);
    }

    public long getBackCooldown() {
        return cfg().getLong("cooldowns.back", 10);
    }

    public long getGuiReopenCooldown() {
        return cfg().getLong("cooldowns.gui-reopen", 3);
    }

    public String getCooldownBypassPermission() {
        return cfg().getString("cooldowns.bypass-permission", "mimeza.bypasscooldown");
    }

    // --- back ---

    public boolean isBackEnabled() {
        return cfg().getBoolean("back.enabled", true);
    }

    public long getBackCooldownSeconds() {
        // Reads back.cooldown-seconds, which is a separate key from cooldowns.back (read by
        // getBackCooldown), so the two can hold different values.
        return cfg().getLong("back.cooldown-seconds", 10);
    }

    public String getBackPermission() {
        return cfg().getString("back.permission", "mimeza.back");
    }

    public boolean isSaveOnTpa() {
        return cfg().getBoolean("back.save-on.tpa", true);
    }

    public boolean isSaveOnTpaHere() {
        return cfg().getBoolean("back.save-on.tpahere", true);
    }

    public boolean isSaveOnSpawn() {
        return cfg().getBoolean("back.save-on.spawn", true);
    }

    public boolean isSaveOnWarp() {
        return cfg().getBoolean("back.save-on.warp", true);
    }

    public boolean isSaveOnHome() {
        return cfg().getBoolean("back.save-on.home", true);
    }

    public boolean isSaveOnDeath() {
        // Unlike the save-on.* flags, this is a direct key under back and defaults to false.
        return cfg().getBoolean("back.save-on-death", false);
    }

    // --- teleport-delay ---

    public boolean isDelayEnabled() {
        return cfg().getBoolean("teleport-delay.enabled", true);
    }

    public int getDelaySeconds() {
        return cfg().getInt("teleport-delay.seconds", 3);
    }

    public boolean isCancelOnMove() {
        return cfg().getBoolean("teleport-delay.cancel-on-move", true);
    }

    public double getMoveTolerance() {
        return cfg().getDouble("teleport-delay.move-tolerance", 0.35);
    }

    public boolean isCancelOnDamage() {
        return cfg().getBoolean("teleport-delay.cancel-on-damage", true);
    }

    public boolean isDelayActionbarEnabled() {
        return cfg().getBoolean("teleport-delay.display.actionbar", true);
    }

    public boolean isDelayBossbarEnabled() {
        return cfg().getBoolean("teleport-delay.display.bossbar", true);
    }

    public boolean isDelayTitleEnabled() {
        return cfg().getBoolean("teleport-delay.display.title", true);
    }

    // --- bossbar ---

    public boolean isBossBarEnabled() {
        return cfg().getBoolean("bossbar.enabled", true);
    }

    public BarColor getBossBarColor() {
        // A missing key yields the string BLUE and therefore BarColor.BLUE. A present but
        // misspelled name takes parseEnum's warning path and also ends at BLUE.
        return parseEnum(BarColor.class, cfg().getString("bossbar.color", "BLUE"), BarColor.BLUE);
    }

    public BarStyle getBossBarStyle() {
        return parseEnum(BarStyle.class, cfg().getString("bossbar.style", "SEGMENTED_10"), BarStyle.SEGMENTED_10);
    }

    public String getBossBarText() {
        return cfg().getString("bossbar.text", "&bTeleporting in &f%remaining%s");
    }

    // --- titles ---

    public boolean isTitlesEnabled() {
        return cfg().getBoolean("titles.enabled", true);
    }

    public int getTitleFadeIn() {
        return cfg().getInt("titles.fade-in", 5);
    }

    public int getTitleStay() {
        return cfg().getInt("titles.stay", 40);
    }

    public int getTitleFadeOut() {
        return cfg().getInt("titles.fade-out", 10);
    }

    public String getTitleMain(String key) {
        // The key picks a subsection: key x reads titles.x.title. A missing entry gives an empty
        // string.
        return cfg().getString("titles." + key + ".title", "");
    }

    public String getTitleSubtitle(String key) {
        return cfg().getString("titles." + key + ".subtitle", "");
    }

    // --- actionbar ---

    public boolean isActionBarEnabled() {
        return cfg().getBoolean("actionbar.enabled", true);
    }

    public String getActionBar(String key) {
        // Same lookup rule as the titles: key x reads actionbar.x, and a missing entry gives an
        // empty string.
        return cfg().getString("actionbar." + key, "");
    }

    // --- gui ---

    public boolean isGuiEnabled() {
        return cfg().getBoolean("gui.enabled", true);
    }

    public String getGuiTitle() {
        return cfg().getString("gui.title", "&b&lTeleport Request");
    }

    public int getGuiSize() {
        int size = cfg().getInt("gui.size", 27);
        // The value is clamped to the range 9 to 54 and then rounded up to a multiple of 9. For
        // 30, clamping keeps 30; 30 / 9 is 3 and 27 differs from 30, so the result is 36. For 60,
        // clamping gives 54. For 0 or any negative value, the result is 9.
        int clamped = Math.max(9, Math.min(54, size));
        return (clamped / 9) * 9 == clamped ? clamped : ((clamped / 9) + 1) * 9;
    }

    public boolean isGuiAutoCloseOnExpire() {
        return cfg().getBoolean("gui.auto-close-on-expire", true);
    }

    public long getGuiRefreshIntervalTicks() {
        return cfg().getLong("gui.refresh-interval-ticks", 20);
    }

    public ConfigurationSection getGuiSection(String path) {
        ConfigurationSection section = cfg().getConfigurationSection("gui." + path);
        // When the section is absent, an empty one is created in the loaded configuration, so
        // callers never receive null.
        return section != null ? section : cfg().createSection("gui." + path);
    }

    /**
     * Same create-if-absent rule as getGuiSection, but for a path starting at the root.
     */
    public ConfigurationSection getRootSection(String path) {
        ConfigurationSection section = cfg().getConfigurationSection(path);
        return section != null ? section : cfg().createSection(path);
    }

    // --- placeholderapi ---

    public boolean isPlaceholderApiEnabled() {
        return cfg().getBoolean("placeholderapi.enabled", true);
    }

    // --- update-checker ---

    public int getUpdateCheckerResourceId() {
        return cfg().getInt("update-checker.resource-id", 0);
    }

    public boolean isNotifyOpsOnJoin() {
        return cfg().getBoolean("update-checker.notify-ops-on-join", true);
    }

    public String getUpdateAvailableMessage() {
        return cfg().getString("update-checker.update-available-message",
                "&7[&b&lMimeZa&7] &eA new version (&f%version%&e) is available for download.");
    }

    /**
     * Trims and upper-cases the text before the lookup, so " segmented_10 " matches SEGMENTED_10.
     * An unknown name is logged at WARNING with the raw text, and the fallback is returned. A null
     * input returns the fallback without logging.
     */
    private <T extends Enum<T>> T parseEnum(Class<T> type, String raw, T fallback) {
        if (raw == null) {
            return fallback;
        }
        try {
            return Enum.valueOf(type, raw.trim().toUpperCase());
        } catch (IllegalArgumentException ex) {
            plugin.getLogger().log(Level.WARNING,
                    "Invalid value '" + raw + "' for " + type.getSimpleName() + ", using default " + fallback);
            return fallback;
        }
    }

    public List<String> getStringListSafe(String path) {
        List<String> list = cfg().getStringList(path);
        // Substitutes a new, modifiable empty list if the configuration returns null, so callers
        // can iterate without a null check.
        return list == null ? new ArrayList<>() : list;
    }
}
