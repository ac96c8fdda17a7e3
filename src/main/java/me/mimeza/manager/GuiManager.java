/*
 * Builds and shows the inventory GUI for a pending teleport request and keeps it up to date.
 * openRequestGui builds a RequestGuiHolder-backed inventory, opens it, and starts one repeating
 * refresh task per viewer that redraws the items until the request changes, expires or the viewer
 * leaves. handleManualClose reopens the GUI a tick after the viewer closes it, limited by the
 * GUI-reopen cooldown that each open triggers. closeIfOpenForRequest and closeAll stop the tasks
 * and close the GUIs. The refreshTasks map and the shuttingDown flag are shared by these paths.
 */
package me.mimeza.manager;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.mimeza.config.ConfigManager;
import me.mimeza.config.MessageManager;
import me.mimeza.config.SoundManager;
import me.mimeza.gui.RequestGuiHolder;
import me.mimeza.model.RequestType;
import me.mimeza.model.TeleportRequest;
import me.mimeza.util.ItemBuilder;
import me.mimeza.util.Placeholders;
import me.mimeza.util.TextUtil;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public final class GuiManager {

    private final Plugin plugin;
    private final ConfigManager configManager;
    private final MessageManager messageManager;
    private final SoundManager soundManager;
    private final TeleportRequestManager teleportRequestManager;
    private final CooldownManager cooldownManager;

    /**
     * At most one refresh task per viewer, because openRequestGui cancels the old one before
     * storing a new one.
     */
    private final Map<UUID, BukkitTask> refreshTasks = new ConcurrentHashMap<>();

    /**
     * Volatile so that a change made by closeAll or markShuttingDown is seen by checks made in
     * later scheduled tasks.
     */
    private volatile boolean shuttingDown = false;

    public GuiManager(
            Plugin plugin,
            ConfigManager configManager,
            MessageManager messageManager,
            SoundManager soundManager,
            TeleportRequestManager teleportRequestManager,
            CooldownManager cooldownManager
    ) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.messageManager = messageManager;
        this.soundManager = soundManager;
        this.teleportRequestManager = teleportRequestManager;
        this.cooldownManager = cooldownManager;
    }

    public void openRequestGui(Player viewer, TeleportRequest request, Player sender) {
        Inventory inventory = buildInventory(viewer, request, sender);
        viewer.openInventory(inventory);

        soundManager.play(viewer, "gui-open");
        // Starting the reopen cooldown on every open is what limits the close-then-reopen cycle in
        // handleManualClose.
        cooldownManager.trigger(viewer, CooldownManager.KEY_GUI_REOPEN);

        stopRefreshing(viewer.getUniqueId());

        // A configured interval of 0 or less is raised to 1 tick, and the value serves as both the
        // first delay and the period.
        long intervalTicks = Math.max(1L, configManager.getGuiRefreshIntervalTicks());
        BukkitTask task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (!viewer.isOnline()) {
                stopRefreshing(viewer.getUniqueId());
                return;
            }

            Optional<TeleportRequest> currentRequestOptional = teleportRequestManager.getIncomingRequest(viewer.getUniqueId());
            // Compares by identity, so a newer request from the same or another sender stops this
            // task even if it looks equal.
            if (currentRequestOptional.isEmpty() || currentRequestOptional.get() != request || request.isExpired()) {
                stopRefreshing(viewer.getUniqueId());
                return;
            }

            // Redraws every slot from config, so the timer item and the remaining-seconds text
            // move forward each interval.
            refreshInventory(viewer, request, sender);
        }, intervalTicks, intervalTicks);

        refreshTasks.put(viewer.getUniqueId(), task);
    }

    public void handleManualClose(Player viewer, TeleportRequest closedRequest) {
        if (shuttingDown) {
            return;
        }

        Optional<TeleportRequest> currentRequestOptional = teleportRequestManager.getIncomingRequest(viewer.getUniqueId());
        // Reopens only for the exact request whose GUI was closed and only while it is still
        // pending; a closed GUI for an answered or expired request stays closed.
        if (currentRequestOptional.isEmpty() || currentRequestOptional.get() != closedRequest || closedRequest.isExpired()) {
            return;
        }

        if (!cooldownManager.isReady(viewer, CooldownManager.KEY_GUI_REOPEN)) {
            return;
        }

        Player sender = Bukkit.getPlayer(closedRequest.getSender());
        if (sender == null || !sender.isOnline()) {
            return;
        }

        // Delayed one tick, then every condition is checked again, because the request may have
        // been answered, replaced or expired, or the server may have started shutting down, in
        // between.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (shuttingDown || !viewer.isOnline()) {
                return;
            }

            Optional<TeleportRequest> stillPending = teleportRequestManager.getIncomingRequest(viewer.getUniqueId());
            if (stillPending.isEmpty() || stillPending.get() != closedRequest || closedRequest.isExpired()) {
                return;
            }

            openRequestGui(viewer, closedRequest, sender);
        }, 1L);
    }

    public void markShuttingDown() {
        this.shuttingDown = true;
    }

    private void refreshInventory(Player viewer, TeleportRequest request, Player sender) {
        // If the viewer has any other inventory open, including a GUI for a different request,
        // nothing is changed.
        if (!(viewer.getOpenInventory().getTopInventory().getHolder() instanceof RequestGuiHolder holder)) {
            return;
        }

        if (holder.getRequest() != request) {
            return;
        }

        // Fills the already-open holder inventory in place, so the viewer sees the update without
        // the window being reopened.
        populateInventory(holder.getInventory(), request, sender);
    }

    private Inventory buildInventory(Player viewer, TeleportRequest request, Player sender) {
        RequestGuiHolder holder = new RequestGuiHolder(viewer.getUniqueId(), request);
        // The size comes from config and must be a valid chest size, a multiple of 9, since the
        // border code works in rows of 9.
        Inventory inventory = Bukkit.createInventory(holder, configManager.getGuiSize(), TextUtil.parse(configManager.getGuiTitle()));
        holder.setInventory(inventory);
        populateInventory(inventory, request, sender);
        return inventory;
    }

    private void populateInventory(Inventory inventory, TeleportRequest request, Player sender) {
        // Clearing first and then applying layers in this order means later layers win: filler,
        // then border, then the head, info, timer and buttons on top.
        inventory.clear();

        applyFiller(inventory);
        applyBorder(inventory);
        applyPlayerHead(inventory, request, sender);
        applyInfoItem(inventory, request, sender);
        applyTimerItem(inventory, request);
        applyAcceptButton(inventory);
        applyDenyButton(inventory);
    }

    private void applyFiller(Inventory inventory) {
        ConfigurationSection section = configManager.getGuiSection("filler");
        if (!section.getBoolean("enabled", true)) {
            return;
        }

        ItemStack filler = ItemBuilder.of(section.getString("material", "BLACK_STAINED_GLASS_PANE"))
                .name(section.getString("name", " "))
                .customModelData(section.getInt("custom-model-data", 0))
                .build();

        // Every slot gets the same filler stack, and later layers overwrite the slots they need.
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            inventory.setItem(slot, filler);
        }
    }

    private void applyBorder(Inventory inventory) {
        ConfigurationSection section = configManager.getGuiSection("border");
        if (!section.getBoolean("enabled", true)) {
            return;
        }

        ItemStack border = ItemBuilder.of(section.getString("material", "GRAY_STAINED_GLASS_PANE"))
                .name(section.getString("name", " "))
                .customModelData(section.getInt("custom-model-data", 0))
                .build();

        List<Integer> explicitSlots = section.getIntegerList("slots");
        // A non-empty slots list replaces the computed frame, and slots outside the inventory are
        // skipped.
        if (!explicitSlots.isEmpty()) {
            for (int slot : explicitSlots) {
                if (slot >= 0 && slot < inventory.getSize()) {
                    inventory.setItem(slot, border);
                }
            }
            return;
        }

        int size = inventory.getSize();
        int rows = size / 9;
        for (int slot = 0; slot < size; slot++) {
            int row = slot / 9;
            int col = slot % 9;
            // For size 27 there are 3 rows, so row 0 (slots 0 to 8), row 2 (slots 18 to 26), and
            // slots 9 and 17 form the frame, while the default slots 11, 13 and 15 are inside it.
            boolean isEdge = row == 0 || row == rows - 1 || col == 0 || col == 8;
            if (isEdge) {
                inventory.setItem(slot, border);
            }
        }
    }

    private void applyPlayerHead(Inventory inventory, TeleportRequest request, Player sender) {
        ConfigurationSection section = configManager.getGuiSection("player-head");

        // The head has no enabled switch; it is always drawn when its slot fits in the inventory.
        int slot = section.getInt("slot", 13);
        if (slot < 0 || slot >= inventory.getSize()) {
            return;
        }

        Placeholders placeholders = Placeholders.create()
                .player(sender.getName())
                .custom("%type%", request.getType().displayName())
                .remaining(request.getRemainingSeconds())
                .world(sender.getWorld().getName());

        List<String> appliedLore = section.getStringList("lore").stream().map(placeholders::apply).toList();

        ItemStack head = ItemBuilder.of(Material.PLAYER_HEAD)
                .skullOwner(sender)
                .name(placeholders.apply(section.getString("name", "&b&l%player%")))
                .lore(appliedLore)
                .customModelData(section.getInt("custom-model-data", 0))
                .build();

        inventory.setItem(slot, head);
    }

    private void applyInfoItem(Inventory inventory, TeleportRequest request, Player sender) {
        ConfigurationSection section = configManager.getGuiSection("info-item");
        if (!section.getBoolean("enabled", true)) {
            return;
        }

        int slot = section.getInt("slot", 4);
        if (slot < 0 || slot >= inventory.getSize()) {
            return;
        }

        // A TPA request uses the to-you text; any other type uses the to-target text with %target%
        // replaced by the literal word "you".
        String direction = request.getType() == RequestType.TPA
                ? messageManager.getRaw("placeholders.direction-to-you")
                : messageManager.getRaw("placeholders.direction-to-target").replace("%target%", "you");

        Placeholders placeholders = Placeholders.create()
                .player(sender.getName())
                .custom("%direction%", direction)
                .remaining(request.getRemainingSeconds());

        List<String> appliedLore = section.getStringList("lore").stream().map(placeholders::apply).toList();

        ItemStack infoItem = ItemBuilder.of(section.getString("material", "PAPER"))
                .name(placeholders.apply(section.getString("name", "&b&lRequest Information")))
                .lore(appliedLore)
                .customModelData(section.getInt("custom-model-data", 0))
                .build();

        inventory.setItem(slot, infoItem);
    }

    private void applyTimerItem(Inventory inventory, TeleportRequest request) {
        ConfigurationSection section = configManager.getGuiSection("timer-item");
        if (!section.getBoolean("enabled", true)) {
            return;
        }

        int slot = section.getInt("slot", 22);
        if (slot < 0 || slot >= inventory.getSize()) {
            return;
        }

        long remaining = request.getRemainingSeconds();
        Placeholders placeholders = Placeholders.create().remaining(remaining);
        String material = resolveAnimatedTimerMaterial(section, remaining);

        List<String> appliedLore = section.getStringList("lore").stream().map(placeholders::apply).toList();

        ItemStack timerItem = ItemBuilder.of(material)
                .name(placeholders.apply(section.getString("name", "&e&lTime Remaining")))
                .lore(appliedLore)
                .customModelData(section.getInt("custom-model-data", 0))
                .build();

        inventory.setItem(slot, timerItem);
    }

    private String resolveAnimatedTimerMaterial(ConfigurationSection timerSection, long remainingSeconds) {
        ConfigurationSection animationSection = configManager.getGuiSection("animations");
        boolean animated = animationSection.getBoolean("enabled", true)
                && animationSection.getBoolean("animated-timer", true);

        if (!animated) {
            return timerSection.getString("material", "CLOCK");
        }

        List<String> frames = animationSection.getStringList("timer-frames");
        if (frames.isEmpty()) {
            return timerSection.getString("material", "CLOCK");
        }

        // Walks the frames backwards as seconds count down; with 4 frames, 10 seconds gives index
        // 2 and frame 1, and 9 seconds gives index 1 and frame 2.
        int index = (int) (remainingSeconds % frames.size());
        return frames.get(Math.max(0, frames.size() - 1 - index));
    }

    private void applyAcceptButton(Inventory inventory) {
        ConfigurationSection section = configManager.getGuiSection("accept-button");

        int slot = section.getInt("slot", 11);
        if (slot < 0 || slot >= inventory.getSize()) {
            return;
        }

        ItemStack accept = ItemBuilder.of(section.getString("material", "LIME_STAINED_GLASS_PANE"))
                .name(section.getString("name", "&a&lACCEPT"))
                .lore(section.getStringList("lore"))
                .customModelData(section.getInt("custom-model-data", 0))
                .glow(section.getBoolean("glow", true))
                .build();

        inventory.setItem(slot, accept);
    }

    private void applyDenyButton(Inventory inventory) {
        ConfigurationSection section = configManager.getGuiSection("deny-button");

        int slot = section.getInt("slot", 15);
        if (slot < 0 || slot >= inventory.getSize()) {
            return;
        }

        ItemStack deny = ItemBuilder.of(section.getString("material", "RED_STAINED_GLASS_PANE"))
                .name(section.getString("name", "&c&lDENY"))
                .lore(section.getStringList("lore"))
                .customModelData(section.getInt("custom-model-data", 0))
                .glow(section.getBoolean("glow", true))
                .build();

        inventory.setItem(slot, deny);
    }

    /**
     * Reads the same key and default as applyAcceptButton, so click handling checks the slot where
     * the button was actually drawn.
     */
    public int getAcceptSlot() {
        return configManager.getGuiSection("accept-button").getInt("slot", 11);
    }

    /**
     * Must keep the same key and default as applyDenyButton for the same reason as getAcceptSlot.
     */
    public int getDenySlot() {
        return configManager.getGuiSection("deny-button").getInt("slot", 15);
    }

    public void closeIfOpenForRequest(Player viewer, TeleportRequest request) {
        // The refresh task is stopped even when no matching GUI is open, so no task outlives the
        // request.
        stopRefreshing(viewer.getUniqueId());

        if (viewer.getOpenInventory().getTopInventory().getHolder() instanceof RequestGuiHolder holder
                && holder.getRequest() == request) {
            viewer.closeInventory();
        }
    }

    private void stopRefreshing(UUID viewerUuid) {
        BukkitTask task = refreshTasks.remove(viewerUuid);
        if (task != null) {
            task.cancel();
        }
    }

    public void closeAll() {
        // Set before inventories are closed, so a close passed on to handleManualClose returns
        // early and schedules no reopen.
        this.shuttingDown = true;

        // Iterates over a fixed copy of the keys because stopRefreshing removes each entry from
        // the map.
        for (UUID uuid : List.copyOf(refreshTasks.keySet())) {
            stopRefreshing(uuid);
        }

        for (Player player : Bukkit.getOnlinePlayers()) {
            // Closes any request GUI, whichever request it belongs to.
            if (player.getOpenInventory().getTopInventory().getHolder() instanceof RequestGuiHolder) {
                player.closeInventory();
            }
        }
    }
}
