package me.mimeza.util;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Builds a GUI item; names and lore take '&' colour codes.
 */
public final class ItemBuilder {
    private final ItemStack item;
    private final ItemMeta meta;

    private ItemBuilder(Material material) {
        this.item = new ItemStack(material);
        this.meta = item.getItemMeta();
    }

    public static ItemBuilder of(Material material) {
        return new ItemBuilder(material);
    }

    /**
     * An unknown material name gives STONE, so a typo in the config never breaks the GUI.
     */
    public static ItemBuilder of(String material) {
        Material parsed = Material.matchMaterial(material);
        return new ItemBuilder(parsed != null ? parsed : Material.STONE);
    }

    public ItemBuilder name(String name) {
        meta.displayName(TextUtil.parse(name));
        return this;
    }

    public ItemBuilder lore(List<String> lore) {
        meta.lore(lore.stream().map(TextUtil::parse).toList());
        return this;
    }

    /**
     * 0, the config default, sets no model data.
     */
    public ItemBuilder customModelData(int data) {
        if (data != 0) {
            meta.setCustomModelData(data);
        }
        return this;
    }

    public ItemBuilder glow(boolean glow) {
        if (glow) {
            meta.setEnchantmentGlintOverride(true);
        }
        return this;
    }

    public ItemBuilder skullOwner(OfflinePlayer owner) {
        if (meta instanceof SkullMeta skullMeta) {
            skullMeta.setOwningPlayer(owner);
        }
        return this;
    }

    public ItemStack build() {
        item.setItemMeta(meta);
        return item;
    }
}
