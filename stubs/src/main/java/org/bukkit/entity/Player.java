// Stand-in for Paper's Player. Each thing the player is shown is kept for the tests and printed as
// one line with the player's name.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.metadata.MetadataValue;

public class Player implements HumanEntity, OfflinePlayer, CommandSender {
    private final Server server;
    private final String name;
    private final UUID uuid;
    private final Set<String> permissions = new HashSet<>();
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    private final List<String> shown = new ArrayList<>();
    private final Inventory crafting = new Inventory(null, 5, Component.text("Crafting"));
    private final BossBar.Listener bossBarListener = new BossBar.Listener() {
        @Override
        public void bossBarNameChanged(BossBar bar, Component oldName, Component newName) {
            show("bossbar changed", describe(bar));
        }

        @Override
        public void bossBarProgressChanged(BossBar bar, float oldProgress, float newProgress) {
            show("bossbar changed", describe(bar));
        }
    };
    private Location location;
    private Inventory openInventory;
    private boolean online = true;
    private boolean op;

    public Player(Server server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    /** Keeps and prints one thing the player is shown. */
    public void show(String kind, String text) {
        shown.add(kind + ": " + text);
        server.print(name + " " + kind + ": " + text);
    }

    public List<String> shown() {
        return shown;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    public boolean isOnline() {
        return online;
    }

    public void quit() {
        closeInventory();
        online = false;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission) || server.permissionDefault(permission, op);
    }

    public List<MetadataValue> getMetadata(String key) {
        return metadata.getOrDefault(key, List.of());
    }

    public void setMetadata(String key, MetadataValue value) {
        // Each call appends a value here, where Bukkit keeps one value per owning plug-in and
        // replaces it on a second set.
        metadata.computeIfAbsent(key, ignored -> new ArrayList<>()).add(value);
    }

    public Location getLocation() {
        return location;
    }

    /** Walks there: no teleport event. */
    public void setLocation(Location location) {
        this.location = location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    /** Fires PlayerTeleportEvent and moves the player unless it is cancelled. */
    public boolean teleport(Location destination, PlayerTeleportEvent.TeleportCause cause) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, cause);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        // The event here carries no from or to location, so a listener can't redirect the player
        // as in Paper, only cancel the move.
        location = destination.clone();
        show("teleport", location.toString());
        return true;
    }

    public CompletableFuture<Boolean> teleportAsync(Location destination) {
        // The future is already complete when returned and the teleport has run on the calling
        // thread, where Paper may complete it later.
        return CompletableFuture.completedFuture(teleport(destination, PlayerTeleportEvent.TeleportCause.PLUGIN));
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        show("sound", sound.name());
    }

    @Override
    public void sendMessage(Component message) {
        show("chat", Server.plain(message));
    }

    @Override
    public void sendActionBar(Component message) {
        show("actionbar", Server.plain(message));
    }

    @Override
    public void showTitle(Title title) {
        show("title", Server.plain(title.title()) + " | " + Server.plain(title.subtitle()));
    }

    @Override
    public void showBossBar(BossBar bar) {
        bar.addListener(bossBarListener);
        show("bossbar shown", describe(bar));
    }

    @Override
    public void hideBossBar(BossBar bar) {
        bar.removeListener(bossBarListener);
        show("bossbar hidden", describe(bar));
    }

    private static String describe(BossBar bar) {
        return Server.plain(bar.name()) + " " + Math.round(bar.progress() * 100) + "%";
    }

    public InventoryView openInventory(Inventory inventory) {
        // No InventoryOpenEvent is fired and the open can't be cancelled, unlike Paper, which
        // returns null when a listener cancels it.
        closeInventory();
        openInventory = inventory;
        show("inventory opened", Server.plain(inventory.title()));
        return getOpenInventory();
    }

    /** Fires InventoryCloseEvent after the inventory is closed. */
    public void closeInventory() {
        Inventory closing = openInventory;
        if (closing == null) {
            return;
        }
        openInventory = null;
        show("inventory closed", Server.plain(closing.title()));
        server.getPluginManager().callEvent(new InventoryCloseEvent(this, closing));
    }

    public InventoryView getOpenInventory() {
        return new InventoryView(openInventory != null ? openInventory : crafting);
    }
}
