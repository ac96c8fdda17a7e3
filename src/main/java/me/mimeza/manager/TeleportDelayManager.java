/*
 * Runs a per-player countdown before a teleport and shows it through an action bar, an optional
 * boss bar and sounds. beginTeleport either teleports at once or stores an ActiveDelay under the
 * player's UUID. It then starts a repeating task that checks movement, counts down, refreshes the
 * display and finally calls executeTeleport. cancelExisting is the only place entries leave the
 * map; it stops the entry's task and hides its boss bar.
 */
package me.mimeza.manager;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import me.mimeza.config.ConfigManager;
import me.mimeza.config.MessageManager;
import me.mimeza.config.SoundManager;
import me.mimeza.util.Placeholders;
import me.mimeza.util.TextUtil;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public final class TeleportDelayManager {

    private final Plugin plugin;
    private final ConfigManager configManager;
    private final MessageManager messageManager;
    private final SoundManager soundManager;
    private final BackManager backManager;
    /**
     * Holds one countdown per player. An entry exists while a countdown runs, which is what
     * hasActiveDelay reports.
     */
    private final Map<UUID, ActiveDelay> activeDelays = new ConcurrentHashMap<>();
    /**
     * Holds the UUIDs whose teleport was started by executeTeleport and whose future has not yet
     * completed.
     */
    private final Set<UUID> internalTeleportGuard = ConcurrentHashMap.newKeySet();

    public TeleportDelayManager(Plugin plugin, ConfigManager configManager, MessageManager messageManager,
                                SoundManager soundManager, BackManager backManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.messageManager = messageManager;
        this.soundManager = soundManager;
        this.backManager = backManager;
    }

    /**
     * Teleports after the configured delay, or immediately when delays are off or set to zero or
     * less. onComplete runs only after a successful teleport.
     */
    public void beginTeleport(Player player, Location destination, Runnable onComplete) {
        if (!configManager.isDelayEnabled() || configManager.getDelaySeconds() <= 0) {
            executeTeleport(player, destination, onComplete);
            return;
        }
        // A new call replaces any countdown already running for this player, stopping its task and
        // hiding its boss bar.
        cancelExisting(player.getUniqueId(), false);
        int totalSeconds = configManager.getDelaySeconds();
        Location startLocation = player.getLocation().clone();
        BossBar bossBar = null;
        if (configManager.isBossBarEnabled() && configManager.isDelayBossbarEnabled()) {
            bossBar = BossBar.bossBar(Component.text("Teleporting..."), 1.0f, mapColor(), mapStyle());
            player.showBossBar(bossBar);
        }
        messageManager.send(player, "delay.started", Placeholders.create().time(totalSeconds));
        ActiveDelay delay = new ActiveDelay(startLocation, bossBar, totalSeconds);
        activeDelays.put(player.getUniqueId(), delay);
        // Runs with no initial delay and then every 20 ticks, which is one second at the normal
        // tick rate.
        BukkitTask task = plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
            ActiveDelay current = activeDelays.get(player.getUniqueId());
            if (current == null || !player.isOnline()) {
                cancelExisting(player.getUniqueId(), false);
                return;
            }
            if (configManager.isCancelOnMove() && hasMovedBeyondTolerance(startLocation, player.getLocation())) {
                cancelExisting(player.getUniqueId(), true);
                messageManager.send(player, "delay.cancelled-move");
                soundManager.play(player, "cancel");
                return;
            }
            // getAndDecrement returns the value before decrementing. With 3 seconds the runs see
            // 3, 2, 1 and then 0, so the teleport fires on the fourth run and 0 is never
            // displayed.
            long remaining = current.secondsRemaining.getAndDecrement();
            if (remaining <= 0) {
                cancelExisting(player.getUniqueId(), false);
                executeTeleport(player, destination, onComplete);
                return;
            }
            tickCountdownDisplay(player, current, remaining);
            soundManager.play(player, "countdown");
        }, 0L, 20L);
        // Kept on the delay so cancelExisting can stop this timer.
        delay.task = task;
    }

    /**
     * Ends the player's countdown if there is one, and sends nothing when none is active. The
     * damage message and cancel sound go out only when notifyDamageMessage is true.
     */
    public void cancelForPlayer(Player player, boolean notifyDamageMessage) {
        ActiveDelay delay = activeDelays.get(player.getUniqueId());
        if (delay == null) {
            return;
        }
        cancelExisting(player.getUniqueId(), true);
        if (notifyDamageMessage) {
            messageManager.send(player, "delay.cancelled-damage");
            soundManager.play(player, "cancel");
        }
    }

    public boolean hasActiveDelay(UUID uuid) {
        return activeDelays.containsKey(uuid);
    }

    public void cancelAll() {
        // Iterates over a copy because cancelExisting removes keys while the loop runs.
        for (UUID uuid : List.copyOf(activeDelays.keySet())) {
            cancelExisting(uuid, true);
        }
    }

    /**
     * The UUID enters the guard before teleportAsync and leaves when the future completes with
     * true or false. A false result skips the sound, the title and onComplete.
     */
    private void executeTeleport(Player player, Location destination, Runnable onComplete) {
        internalTeleportGuard.add(player.getUniqueId());
        player.teleportAsync(destination).thenAccept(success -> {
            internalTeleportGuard.remove(player.getUniqueId());
            if (Boolean.TRUE.equals(success)) {
                soundManager.play(player, "teleport");
                if (configManager.isTitlesEnabled()) {
                    showTitle(player, "teleporting");
                }
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        });
    }

    public boolean isInternalTeleportInProgress(UUID uuid) {
        return internalTeleportGuard.contains(uuid);
    }

    /**
     * remaining fills both the time and the remaining placeholders. The action bar needs both its
     * global switch and its delay switch on.
     */
    private void tickCountdownDisplay(Player player, ActiveDelay delay, long remaining) {
        Placeholders placeholders = Placeholders.create().time(remaining).remaining(remaining);
        if (configManager.isActionBarEnabled() && configManager.isDelayActionbarEnabled()) {
            String raw = configManager.getActionBar("teleporting");
            player.sendActionBar(TextUtil.parse(placeholders.apply(raw)));
        }
        if (delay.bossBar != null) {
            String raw = configManager.getBossBarText();
            delay.bossBar.name(TextUtil.parse(placeholders.apply(raw)));
            // Gives the fraction of the countdown left, clamped to 0..1. With 5 total seconds and
            // 2 remaining it is 0.4.
            float progress = Math.max(0f, Math.min(1f, (float) remaining / delay.totalSeconds));
            delay.bossBar.progress(progress);
        }
    }

    private void showTitle(Player player, String key) {
        String rawTitle = configManager.getTitleMain(key);
        String rawSubtitle = configManager.getTitleSubtitle(key);
        // Config values are in ticks, and multiplying by 50 gives milliseconds, so 20 ticks become
        // 1000 ms.
        Title.Times times = Title.Times.times(
                Duration.ofMillis(configManager.getTitleFadeIn() * 50L),
                Duration.ofMillis(configManager.getTitleStay() * 50L),
                Duration.ofMillis(configManager.getTitleFadeOut() * 50L));
        player.showTitle(Title.title(TextUtil.parse(rawTitle), TextUtil.parse(rawSubtitle), times));
    }

    /**
     * A change of world, or a missing world, counts as movement. Otherwise only horizontal
     * distance matters, so jumping or falling never cancels.
     */
    private boolean hasMovedBeyondTolerance(Location start, Location current) {
        if (start.getWorld() == null || current.getWorld() == null || !start.getWorld().equals(current.getWorld())) {
            return true;
        }
        double horizontalDistanceSquared = (start.getX() - current.getX()) * (start.getX() - current.getX())
                + (start.getZ() - current.getZ()) * (start.getZ() - current.getZ());
        // Compares squared values, so no square root is needed. With tolerance 0.5, a move of 0.3
        // on X and 0.4 on Z gives 0.25, which is not greater than 0.25, so the move is allowed.
        return horizontalDistanceSquared > configManager.getMoveTolerance() * configManager.getMoveTolerance();
    }

    /**
     * Hides the boss bar whenever the entry has one and the player is still online. It does
     * nothing when no countdown exists.
     */
    private void cancelExisting(UUID uuid, boolean hideBossBar) {
        ActiveDelay delay = activeDelays.remove(uuid);
        if (delay == null) {
            return;
        }
        if (delay.task != null) {
            delay.task.cancel();
        }
        if (delay.bossBar != null) {
            Player player = plugin.getServer().getPlayer(uuid);
            if (player != null) {
                player.hideBossBar(delay.bossBar);
            }
        }
    }

    private BossBar.Color mapColor() {
        // These switch expressions over the config enums are exhaustive, so a new config constant
        // without a case here fails to compile.
        return switch (configManager.getBossBarColor()) {
            case PINK -> BossBar.Color.PINK;
            case BLUE -> BossBar.Color.BLUE;
            case RED -> BossBar.Color.RED;
            case GREEN -> BossBar.Color.GREEN;
            case YELLOW -> BossBar.Color.YELLOW;
            case PURPLE -> BossBar.Color.PURPLE;
            case WHITE -> BossBar.Color.WHITE;
        };
    }

    private BossBar.Overlay mapStyle() {
        return switch (configManager.getBossBarStyle()) {
            // The solid style maps to the continuous PROGRESS overlay. Each segmented style maps
            // to the notched overlay with the same segment count.
            case SOLID -> BossBar.Overlay.PROGRESS;
            case SEGMENTED_6 -> BossBar.Overlay.NOTCHED_6;
            case SEGMENTED_10 -> BossBar.Overlay.NOTCHED_10;
            case SEGMENTED_12 -> BossBar.Overlay.NOTCHED_12;
            case SEGMENTED_20 -> BossBar.Overlay.NOTCHED_20;
        };
    }

    private static final class ActiveDelay {
        private final Location startLocation;
        private final BossBar bossBar;
        private final int totalSeconds;
        private final AtomicLong secondsRemaining;
        private volatile BukkitTask task;

        private ActiveDelay(Location startLocation, BossBar bossBar, int totalSeconds) {
            this.startLocation = startLocation;
            this.bossBar = bossBar;
            this.totalSeconds = totalSeconds;
            this.secondsRemaining = new AtomicLong(totalSeconds);
        }
    }
}
