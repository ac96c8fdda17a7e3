package me.mimeza.util;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public final class TextUtil {
    private TextUtil() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Parses text with '&' colour and format codes, such as "&7[&b&lMimeZa&7]&r ".
     */
    public static Component parse(String text) {
        return LegacyComponentSerializer.legacyAmpersand().deserialize(text);
    }
}
