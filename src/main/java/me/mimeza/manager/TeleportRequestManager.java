/*
 * Tracks teleport requests between players until they are accepted, denied, cancelled or time out.
 * Each request is held twice: under its target in incomingByTarget, which allows one per target,
 * and in its sender's list in outgoingBySender. removeRequest takes it out of both and cancels its
 * expiry task, and accept, deny, cancel and expire remove requests through it. sendRequest runs a
 * chain of checks, registers the request, starts the sender's cooldown, schedules expiry and
 * notifies both players. accept decides who travels and hands a snapshot of the destination to
 * TeleportDelayManager.beginTeleport.
 */
package me.mimeza.manager;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import me.mimeza.MimeZa;
import me.mimeza.config.ConfigManager;
import me.mimeza.config.MessageManager;
import me.mimeza.config.SoundManager;
import me.mimeza.model.PlayerData;
import me.mimeza.model.RequestType;
import me.mimeza.model.TeleportRequest;
import me.mimeza.util.Placeholders;
import me.mimeza.util.TextUtil;

import net.kyori.adventure.title.Title;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public final class TeleportRequestManager {

    private final Plugin plugin;
    private final ConfigManager configManager;
    private final MessageManager messageManager;
    private final SoundManager soundManager;
    private final PlayerDataManager playerDataManager;
    private final CooldownManager cooldownManager;
    private final TeleportDelayManager teleportDelayManager;
    /**
     * Holds at most one pending request per target. sendRequest refuses a request from a second
     * sender instead of overwriting the first.
     */
    private final Map<UUID, TeleportRequest> incomingByTarget = new ConcurrentHashMap<>();
    /**
     * Lists each sender's requests in the order they were sent; cancel relies on that order by
     * taking the last entry.
     */
    private final Map<UUID, List<TeleportRequest>> outgoingBySender = new ConcurrentHashMap<>();
    /**
     * Set after construction through setGuiManager. Every use checks for null, so GUI steps are
     * skipped until it is set.
     */
    private GuiManager guiManager;

    public TeleportRequestManager(Plugin plugin, ConfigManager configManager, MessageManager messageManager,
                                  SoundManager soundManager, PlayerDataManager playerDataManager,
                                  CooldownManager cooldownManager, TeleportDelayManager teleportDelayManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.messageManager = messageManager;
        this.soundManager = soundManager;
        this.playerDataManager = playerDataManager;
        this.cooldownManager = cooldownManager;
        this.teleportDelayManager = teleportDelayManager;
    }

    public void setGuiManager(GuiManager guiManager) {
        this.guiManager = guiManager;
    }

    /**
     * The checks run in a fixed order. The first one that fails sends its own message and sound
     * and returns false, and no cooldown starts.
     */
    public boolean sendRequest(Player sender, Player target, RequestType type) {
        if (sender.getUniqueId().equals(target.getUniqueId())) {
            messageManager.send(sender, "general.cannot-target-self");
            soundManager.play(sender, "error");
            return false;
        }
        // A vanished target gets the same reply as an absent player.
        if (configManager.isIgnoreVanished() && isVanished(target)) {
            messageManager.send(sender, "general.player-not-found");
            soundManager.play(sender, "error");
            return false;
        }
        // Both the sender's world and the target's world must be off the blacklist.
        if (!isWorldAllowed(sender.getWorld().getName()) || !isWorldAllowed(target.getWorld().getName())) {
            messageManager.send(sender, "general.world-blacklisted");
            soundManager.play(sender, "error");
            return false;
        }
        if (!configManager.isAllowCrossWorld() && !sender.getWorld().equals(target.getWorld())) {
            messageManager.send(sender, "general.cross-world-disabled");
            soundManager.play(sender, "error");
            return false;
        }
        PlayerData targetData = playerDataManager.get(target.getUniqueId());
        if (!targetData.isAcceptingRequests()) {
            messageManager.send(sender, "tpa.target-toggled-off", Placeholders.create().target(target.getName()));
            soundManager.play(sender, "error");
            return false;
        }
        // Each request type keeps its own cooldown, so a tpa cooldown does not block a tpahere
        // request.
        String cooldownKey = type == RequestType.TPA ? CooldownManager.KEY_TPA : CooldownManager.KEY_TPAHERE;
        long remaining = cooldownManager.getRemainingSeconds(sender, cooldownKey);
        if (remaining > 0) {
            String messagePath = type == RequestType.TPA ? "cooldown.tpa" : "cooldown.tpahere";
            messageManager.send(sender, messagePath, Placeholders.create().cooldown(remaining));
            soundManager.play(sender, "cooldown");
            return false;
        }
        // The list is created even when a later check rejects the request, and it then stays
        // empty.
        List<TeleportRequest> senderOutgoing = outgoingBySender.computeIfAbsent(sender.getUniqueId(), ignored -> new CopyOnWriteArrayList<>());
        boolean alreadyRequestedThisTarget = senderOutgoing.stream().anyMatch(request -> request.getTarget().equals(target.getUniqueId()));
        if (alreadyRequestedThisTarget) {
            messageManager.send(sender, "tpa.already-requested", Placeholders.create().target(target.getName()));
            soundManager.play(sender, "error");
            return false;
        }
        // The limit counts requests still pending. With a maximum of 3, a sender who already has 3
        // is refused.
        if (senderOutgoing.size() >= configManager.getMaxPendingRequests()) {
            messageManager.send(sender, "tpa.too-many-pending");
            soundManager.play(sender, "error");
            return false;
        }
        TeleportRequest existingIncoming = incomingByTarget.get(target.getUniqueId());
        // The same sender's earlier request was already caught by the duplicate check, so a match
        // here means a different sender holds the target's slot.
        if (existingIncoming != null && !existingIncoming.getSender().equals(sender.getUniqueId())) {
            messageManager.send(sender, "tpa.already-requested-by-target", Placeholders.create().target(target.getName()));
            soundManager.play(sender, "error");
            return false;
        }
        long timeoutSeconds = configManager.getRequestTimeoutSeconds();
        // The request is registered in both maps before the cooldown and expiry start, so the
        // expiry task always finds it.
        TeleportRequest request = new TeleportRequest(sender.getUniqueId(), target.getUniqueId(), type, timeoutSeconds);
        senderOutgoing.add(request);
        incomingByTarget.put(target.getUniqueId(), request);
        cooldownManager.trigger(sender, cooldownKey);
        scheduleExpiry(request);
        notifyRequestCreated(sender, target, request);
        return true;
    }

    /**
     * Picks message paths by request type. The title and GUI go only to the target, and the action
     * bars go to both players.
     */
    private void notifyRequestCreated(Player sender, Player target, TeleportRequest request) {
        String sentPath = request.getType() == RequestType.TPA ? "tpa.request-sent" : "tpahere.request-sent";
        String receivedPath = request.getType() == RequestType.TPA ? "tpa.request-received" : "tpahere.request-received";
        messageManager.send(sender, sentPath, Placeholders.create().target(target.getName()).time(configManager.getRequestTimeoutSeconds()));
        soundManager.play(sender, "request-sent");
        messageManager.send(target, receivedPath, Placeholders.create().player(sender.getName()));
        soundManager.play(target, "receive");
        if (configManager.isActionBarEnabled()) {
            target.sendActionBar(TextUtil.parse(Placeholders.create().player(sender.getName()).apply(configManager.getActionBar("request-received"))));
            sender.sendActionBar(TextUtil.parse(Placeholders.create().target(target.getName()).apply(configManager.getActionBar("request-sent"))));
        }
        if (configManager.isTitlesEnabled()) {
            showTitleTo(target, "incoming-request", Placeholders.create().player(sender.getName()));
        }
        if (configManager.isGuiEnabled() && guiManager != null) {
            guiManager.openRequestGui(target, request, sender);
        }
    }

    /**
     * Lets the target accept the request addressed to them.
     */
    public boolean accept(Player target) {
        TeleportRequest request = incomingByTarget.get(target.getUniqueId());
        // isExpired can already be true before the expiry task has run. The request then stays
        // registered until that task removes it.
        if (request == null || request.isExpired()) {
            messageManager.send(target, "tpa.no-incoming-request");
            soundManager.play(target, "error");
            return false;
        }
        Player sender = plugin.getServer().getPlayer(request.getSender());
        // An offline sender makes the request useless, so it is dropped here.
        if (sender == null || !sender.isOnline()) {
            messageManager.send(target, "general.player-offline");
            soundManager.play(target, "error");
            removeRequest(request);
            return false;
        }
        // Removed before anything else, so a repeated accept finds nothing and the expiry task is
        // cancelled.
        removeRequest(request);
        messageManager.send(sender, "accept.accepted-sender", Placeholders.create().target(target.getName()));
        messageManager.send(target, "accept.accepted-receiver", Placeholders.create().player(sender.getName()));
        soundManager.play(sender, "accept");
        soundManager.play(target, "accept");
        if (configManager.isActionBarEnabled()) {
            sender.sendActionBar(TextUtil.parse(configManager.getActionBar("accepted")));
            target.sendActionBar(TextUtil.parse(configManager.getActionBar("accepted")));
        }
        if (configManager.isTitlesEnabled()) {
            showTitleTo(sender, "accepted", Placeholders.create().target(target.getName()));
        }
        if (guiManager != null) {
            guiManager.closeIfOpenForRequest(target, request);
        }
        executeAcceptedTeleport(request, sender, target);
        return true;
    }

    /**
     * For TPA the sender travels to the target. For any other type the target travels to the
     * sender.
     */
    private void executeAcceptedTeleport(TeleportRequest request, Player sender, Player target) {
        Player traveler;
        Player destinationPlayer;
        if (request.getType() == RequestType.TPA) {
            traveler = sender;
            destinationPlayer = target;
        } else {
            traveler = target;
            destinationPlayer = sender;
        }
        // The location is a snapshot taken at acceptance. If the destination player moves during
        // the delay, the traveler still arrives at the old spot.
        Location destination = destinationPlayer.getLocation().clone();
        BackManager backManager = resolveBackManagerSafely();
        if (backManager != null) {
            BackManager.TriggerSource source = request.getType() == RequestType.TPA
                    ? BackManager.TriggerSource.TPA
                    : BackManager.TriggerSource.TPAHERE;
            // The back location is saved before the countdown starts, so it is stored even if the
            // countdown is later cancelled.
            backManager.saveIfEnabled(traveler, source);
        }
        // The success message is passed as onComplete, so it is sent only after a successful
        // teleport.
        teleportDelayManager.beginTeleport(traveler, destination, () -> messageManager.send(traveler, "accept.teleport-success", Placeholders.create().target(destinationPlayer.getName())));
    }

    /**
     * Returns null when the plugin is not MimeZa, and the back location is then not saved.
     */
    private BackManager resolveBackManagerSafely() {
        if (plugin instanceof MimeZa mimeza) {
            return mimeza.getBackManager();
        }
        return null;
    }

    /**
     * Lets the target refuse the request. The target is always told, and the sender only when
     * online.
     */
    public boolean deny(Player target) {
        TeleportRequest request = incomingByTarget.get(target.getUniqueId());
        if (request == null || request.isExpired()) {
            messageManager.send(target, "tpa.no-incoming-request");
            soundManager.play(target, "error");
            return false;
        }
        // The sender is looked up before removal and is used only for notices when online.
        Player sender = plugin.getServer().getPlayer(request.getSender());
        removeRequest(request);
        // The sender may be offline, so the name comes from the server's record of the player.
        messageManager.send(target, "deny.denied-receiver", Placeholders.create().player(plugin.getServer().getOfflinePlayer(request.getSender()).getName()));
        soundManager.play(target, "deny");
        if (configManager.isActionBarEnabled()) {
            target.sendActionBar(TextUtil.parse(configManager.getActionBar("denied")));
        }
        if (sender != null && sender.isOnline()) {
            messageManager.send(sender, "deny.denied-sender", Placeholders.create().target(target.getName()));
            soundManager.play(sender, "deny");
            if (configManager.isActionBarEnabled()) {
                sender.sendActionBar(TextUtil.parse(configManager.getActionBar("denied")));
            }
            if (configManager.isTitlesEnabled()) {
                showTitleTo(sender, "denied", Placeholders.create().target(target.getName()));
            }
        }
        if (guiManager != null) {
            guiManager.closeIfOpenForRequest(target, request);
        }
        return true;
    }

    /**
     * Withdraws the sender's most recent request. After requests to A and then B, the request to B
     * is cancelled and the one to A stays.
     */
    public boolean cancel(Player sender) {
        List<TeleportRequest> outgoing = outgoingBySender.get(sender.getUniqueId());
        if (outgoing == null || outgoing.isEmpty()) {
            messageManager.send(sender, "tpa.no-outgoing-request");
            soundManager.play(sender, "error");
            return false;
        }
        TeleportRequest request = outgoing.get(outgoing.size() - 1);
        // The target may be offline; then only the sender is told, using the server's record of
        // the target's name.
        Player target = plugin.getServer().getPlayer(request.getTarget());
        removeRequest(request);
        messageManager.send(sender, "cancel.cancelled-sender", Placeholders.create().target(plugin.getServer().getOfflinePlayer(request.getTarget()).getName()));
        soundManager.play(sender, "cancel");
        if (configManager.isActionBarEnabled()) {
            sender.sendActionBar(TextUtil.parse(configManager.getActionBar("cancelled")));
        }
        if (target != null && target.isOnline()) {
            messageManager.send(target, "cancel.cancelled-receiver", Placeholders.create().player(sender.getName()));
            soundManager.play(target, "cancel");
            if (guiManager != null) {
                guiManager.closeIfOpenForRequest(target, request);
            }
        }
        return true;
    }

    /**
     * Seconds become ticks at 20 per second, so 60 seconds gives 1200 ticks. The task id is stored
     * so removeRequest can cancel the task.
     */
    private void scheduleExpiry(TeleportRequest request) {
        long delayTicks = request.getRemainingSeconds() * 20L;
        int taskId = plugin.getServer().getScheduler().runTaskLater(plugin, () -> expire(request), delayTicks).getTaskId();
        request.setExpiryTaskId(taskId);
    }

    private void expire(TeleportRequest request) {
        TeleportRequest current = incomingByTarget.get(request.getTarget());
        // Checks identity, so a task whose request was already removed, or replaced in the
        // target's slot, does nothing.
        if (current != request) {
            return;
        }
        removeRequest(request);
        Player sender = plugin.getServer().getPlayer(request.getSender());
        Player target = plugin.getServer().getPlayer(request.getTarget());
        if (sender != null && sender.isOnline()) {
            messageManager.send(sender, "tpa.request-expired-sender", Placeholders.create().target(plugin.getServer().getOfflinePlayer(request.getTarget()).getName()));
            soundManager.play(sender, "cooldown");
            if (configManager.isActionBarEnabled()) {
                sender.sendActionBar(TextUtil.parse(configManager.getActionBar("expired")));
            }
        }
        if (target != null && target.isOnline()) {
            messageManager.send(target, "tpa.request-expired-receiver", Placeholders.create().player(plugin.getServer().getOfflinePlayer(request.getSender()).getName()));
            soundManager.play(target, "cooldown");
            if (configManager.isActionBarEnabled()) {
                target.sendActionBar(TextUtil.parse(configManager.getActionBar("expired")));
            }
            if (configManager.isTitlesEnabled()) {
                showTitleTo(target, "expired", Placeholders.create());
            }
            // The GUI closes on expiry only when auto-close is configured, unlike deny and accept,
            // which close it whenever a GUI manager exists.
            if (guiManager != null && configManager.isGuiAutoCloseOnExpire()) {
                guiManager.closeIfOpenForRequest(target, request);
            }
        }
    }

    /**
     * The two-argument remove clears the target's slot only while it still holds this request, so
     * a newer request is left in place.
     */
    private void removeRequest(TeleportRequest request) {
        incomingByTarget.remove(request.getTarget(), request);
        List<TeleportRequest> senderList = outgoingBySender.get(request.getSender());
        if (senderList != null) {
            senderList.remove(request);
        }
        // -1 marks a request with no expiry task to cancel.
        if (request.getExpiryTaskId() != -1) {
            plugin.getServer().getScheduler().cancelTask(request.getExpiryTaskId());
        }
    }

    /**
     * Cancels the expiry tasks of incoming requests and then empties both maps without notifying
     * any player.
     */
    public void cancelAll() {
        for (TeleportRequest request : incomingByTarget.values()) {
            if (request.getExpiryTaskId() != -1) {
                plugin.getServer().getScheduler().cancelTask(request.getExpiryTaskId());
            }
        }
        incomingByTarget.clear();
        outgoingBySender.clear();
    }

    public Optional<TeleportRequest> getIncomingRequest(UUID targetUuid) {
        return Optional.ofNullable(incomingByTarget.get(targetUuid));
    }

    /**
     * Counts targets with a pending request, which is one per target.
     */
    public int getPendingRequestCount() {
        return incomingByTarget.size();
    }

    /**
     * Matches without regard to case, so "World_Nether" is blocked by an entry "world_nether".
     */
    private boolean isWorldAllowed(String worldName) {
        return configManager.getBlacklistedWorlds().stream().noneMatch(blacklisted -> blacklisted.equalsIgnoreCase(worldName));
    }

    /**
     * The player counts as vanished if any metadata value under "vanished" reads as true.
     */
    private boolean isVanished(Player player) {
        for (MetadataValue meta : player.getMetadata("vanished")) {
            if (meta.asBoolean()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Placeholders are filled before the text is parsed. Tick values become milliseconds at 50
     * each.
     */
    private void showTitleTo(Player player, String key, Placeholders placeholders) {
        String rawTitle = placeholders.apply(configManager.getTitleMain(key));
        String rawSubtitle = placeholders.apply(configManager.getTitleSubtitle(key));
        Title.Times times = Title.Times.times(
                Duration.ofMillis(configManager.getTitleFadeIn() * 50L),
                Duration.ofMillis(configManager.getTitleStay() * 50L),
                Duration.ofMillis(configManager.getTitleFadeOut() * 50L));
        player.showTitle(Title.title(TextUtil.parse(rawTitle), TextUtil.parse(rawSubtitle), times));
    }
}
