package me.mimeza;

import me.mimeza.command.MimeZaCommands;
import me.mimeza.config.ConfigManager;
import me.mimeza.config.MessageManager;
import me.mimeza.config.SoundManager;
import me.mimeza.hook.MetricsHook;
import me.mimeza.hook.PlaceholderApiHook;
import me.mimeza.listener.BackTrackingListener;
import me.mimeza.listener.RequestGuiListener;
import me.mimeza.listener.TeleportDelayDamageListener;
import me.mimeza.manager.BackManager;
import me.mimeza.manager.CooldownManager;
import me.mimeza.manager.GuiManager;
import me.mimeza.manager.PlayerDataManager;
import me.mimeza.manager.TeleportDelayManager;
import me.mimeza.manager.TeleportRequestManager;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Точка входа плагина: создаёт менеджеры, связывает их и регистрирует команды и слушатели.
 */
public final class MimeZa extends JavaPlugin {

    private BackManager backManager;
    private GuiManager guiManager;
    private TeleportDelayManager teleportDelayManager;
    private TeleportRequestManager teleportRequestManager;

    @Override
    public void onEnable() {
        // Each manager loads its file, saving the default from the jar when it is absent.
        ConfigManager configManager = new ConfigManager(this);
        MessageManager messageManager = new MessageManager(this, configManager);
        SoundManager soundManager = new SoundManager(this);
        PlayerDataManager playerDataManager = new PlayerDataManager();
        CooldownManager cooldownManager = new CooldownManager(configManager, playerDataManager);
        backManager = new BackManager(this, configManager, messageManager, soundManager, playerDataManager, cooldownManager);
        teleportDelayManager = new TeleportDelayManager(this, configManager, messageManager, soundManager, backManager);
        teleportRequestManager = new TeleportRequestManager(this, configManager, messageManager, soundManager,
                playerDataManager, cooldownManager, teleportDelayManager);
        guiManager = new GuiManager(this, configManager, messageManager, soundManager, teleportRequestManager, cooldownManager);
        teleportRequestManager.setGuiManager(guiManager);

        MimeZaCommands commands = new MimeZaCommands(configManager, messageManager, soundManager, playerDataManager,
                backManager, teleportRequestManager);
        for (String name : getDescription().getCommands().keySet()) {
            getCommand(name).setExecutor(commands);
        }
        getCommand("tpa").setTabCompleter(commands);
        getCommand("tpahere").setTabCompleter(commands);

        PluginManager pluginManager = getServer().getPluginManager();
        pluginManager.registerEvents(new BackTrackingListener(configManager, backManager, teleportDelayManager), this);
        pluginManager.registerEvents(new TeleportDelayDamageListener(configManager, teleportDelayManager), this);
        pluginManager.registerEvents(new RequestGuiListener(guiManager, teleportRequestManager), this);

        if (configManager.isPlaceholderApiEnabled() && pluginManager.isPluginEnabled("PlaceholderAPI")) {
            new PlaceholderApiHook(this, playerDataManager, teleportRequestManager).register();
        }
        if (configManager.isMetricsEnabled()) {
            new MetricsHook(this).initialize();
        }
    }

    @Override
    public void onDisable() {
        guiManager.closeAll();
        teleportDelayManager.cancelAll();
        teleportRequestManager.cancelAll();
    }

    public BackManager getBackManager() {
        return backManager;
    }
}
