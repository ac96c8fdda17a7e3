// Stand-in for Paper's InventoryClickEvent: a click on a slot of the open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/**
 * Only the clicker, inventory and raw slot; Paper's getSlot, getCurrentItem and getClick are
 * absent.
 */
public class InventoryClickEvent extends Event {
    private final HumanEntity whoClicked;
    private final Inventory inventory;
    private final int rawSlot;

    public InventoryClickEvent(HumanEntity whoClicked, Inventory inventory, int rawSlot) {
        this.whoClicked = whoClicked;
        this.inventory = inventory;
        this.rawSlot = rawSlot;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public int getRawSlot() {
        return rawSlot;
    }
}
