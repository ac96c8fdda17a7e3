package me.mimeza.command;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.mimeza.config.ConfigManager;
import me.mimeza.config.MessageManager;
import me.mimeza.config.SoundManager;
import me.mimeza.manager.BackManager;
import me.mimeza.manager.PlayerDataManager;
import me.mimeza.manager.TeleportRequestManager;
import me.mimeza.model.RequestType;
import me.mimeza.util.PlayerResolver;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Команды плагина из plugin.yml. Проверки и сообщения остаются в менеджерах.
 */
public final class MimeZaCommands implements CommandExecutor, TabCompleter {

    private final ConfigManager configManager;
    private final MessageManager messageManager;
    private final SoundManager soundManager;
    private final PlayerDataManager playerDataManager;
    private final BackManager backManager;
    private final TeleportRequestManager teleportRequestManager;

    public MimeZaCommands(ConfigManager configManager, MessageManager messageManager, SoundManager soundManager,
                          PlayerDataManager playerDataManager, BackManager backManager,
                          TeleportRequestManager teleportRequestManager) {
        this.configManager = configManager;
        this.messageManager = messageManager;
        this.soundManager = soundManager;
        this.playerDataManager = playerDataManager;
        this.backManager = backManager;
        this.teleportRequestManager = teleportRequestManager;
    }

    /**
     * False sends the plugin.yml usage back to the sender.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equals("mimeza")) {
            return reload(sender, args);
        }
        if (!(sender instanceof Player player)) {
            messageManager.send(sender, "general.players-only");
            return true;
        }
        switch (command.getName()) {
            case "tpa", "tpahere" -> {
                if (args.length == 0) {
                    return false;
                }
                Player target = PlayerResolver.resolveOnline(args[0]);
                if (target == null) {
                    messageManager.send(player, "general.player-not-found");
                    soundManager.play(player, "error");
                    return true;
                }
                teleportRequestManager.sendRequest(player, target, command.getName().equals("tpa") ? RequestType.TPA : RequestType.TPAHERE);
            }
            case "tpaccept" -> teleportRequestManager.accept(player);
            case "tpdeny" -> teleportRequestManager.deny(player);
            case "tpacancel" -> teleportRequestManager.cancel(player);
            case "tptoggle" -> messageManager.send(player,
                    playerDataManager.get(player.getUniqueId()).toggleAcceptingRequests() ? "toggle.enabled" : "toggle.disabled");
            case "back" -> backManager.teleportBack(player);
            default -> {
                return false;
            }
        }
        return true;
    }

    /**
     * The three files are read off the main thread; the sender is told once all three are swapped in.
     */
    private boolean reload(CommandSender sender, String[] args) {
        if (args.length != 1 || !args[0].equalsIgnoreCase("reload")) {
            return false;
        }
        AtomicInteger pending = new AtomicInteger(3);
        Runnable onComplete = () -> {
            if (pending.decrementAndGet() == 0) {
                messageManager.send(sender, "reload.done");
            }
        };
        configManager.reloadAsync(onComplete);
        messageManager.reloadAsync(onComplete);
        soundManager.reloadAsync(onComplete);
        return true;
    }

    /**
     * Completes the player name of /tpa and /tpahere.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length != 1) {
            return List.of();
        }
        Player exclude = sender instanceof Player player ? player : null;
        return PlayerResolver.onlineNames(exclude, configManager.isIgnoreVanished()).stream()
                .filter(name -> name.toLowerCase().startsWith(args[0].toLowerCase()))
                .toList();
    }
}
