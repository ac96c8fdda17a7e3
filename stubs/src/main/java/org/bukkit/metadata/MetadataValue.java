// Stand-in for Paper's MetadataValue: one value that a plug-in stored on a player.
package org.bukkit.metadata;

public class MetadataValue {
    private final Object value;

    public MetadataValue(Object value) {
        this.value = value;
    }

    public boolean asBoolean() {
        return Boolean.TRUE.equals(value);
    }
}
