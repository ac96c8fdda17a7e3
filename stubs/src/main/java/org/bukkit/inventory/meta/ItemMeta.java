// Stand-in for Paper's ItemMeta: name, lore, custom model data and glint.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

public class ItemMeta {
    private Component displayName;
    /**
     * Starts empty; Paper's lore() gives null for an item without lore.
     */
    private List<Component> lore = List.of();
    private Integer customModelData;
    private Boolean glintOverride;

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    public List<Component> lore() {
        return lore;
    }

    public void lore(List<Component> lore) {
        this.lore = lore;
    }

    public void setCustomModelData(Integer customModelData) {
        this.customModelData = customModelData;
    }

    public void setEnchantmentGlintOverride(Boolean glintOverride) {
        this.glintOverride = glintOverride;
    }
}
