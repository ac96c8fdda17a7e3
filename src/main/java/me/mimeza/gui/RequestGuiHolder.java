/*
 * Ties a request window's inventory to the UUID of the player it was shown to and to the
 * TeleportRequest it concerns. Code that finds this holder on an inventory can recover both; the
 * inventory itself is attached after construction.
 */
package me.mimeza.gui;

import java.util.UUID;

import me.mimeza.model.TeleportRequest;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.jetbrains.annotations.NotNull;

/**
 * Холдер инвентаря окна запроса. Хранит ссылку на конкретный
 * {@link TeleportRequest} и UUID игрока, которому показано окно.
 */
public final class RequestGuiHolder implements InventoryHolder {

    private final UUID viewerUuid;
    private final TeleportRequest request;
    private Inventory inventory;

    public RequestGuiHolder(UUID viewerUuid, TeleportRequest request) {
        this.viewerUuid = viewerUuid;
        this.request = request;
    }

    @Override
    public @NotNull Inventory getInventory() {
        return inventory;
    }

    /**
     * getInventory returns null until this has been called, so set it before the holder is handed
     * out.
     */
    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    public UUID getViewerUuid() {
        return viewerUuid;
    }

    public TeleportRequest getRequest() {
        return request;
    }
}
