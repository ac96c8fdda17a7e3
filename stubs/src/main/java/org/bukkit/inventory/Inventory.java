// Stand-in for Paper's Inventory: slots, a holder and, here rather than on the view, a title.
package org.bukkit.inventory;

import java.util.Arrays;

import net.kyori.adventure.text.Component;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final Component title;

    /**
     * Any size is accepted; Paper's createInventory wants a multiple of 9 up to 54.
     */
    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public void clear() {
        Arrays.fill(items, null);
    }

    public Component title() {
        return title;
    }
}
