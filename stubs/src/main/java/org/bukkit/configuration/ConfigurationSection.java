// Stand-in for Paper's ConfigurationSection: one map of a document parsed by SnakeYAML, read by dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigurationSection {
    private final Map<String, Object> values;

    public ConfigurationSection(Map<String, Object> values) {
        this.values = values;
    }

    public Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> map)) {
                return null;
            }
            value = map.get(key);
        }
        return value;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof Map ? def : value.toString();
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number value ? value.longValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number value ? value.doubleValue() : def;
    }

    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            list.stream().filter(item -> item != null && !(item instanceof Map)).forEach(item -> result.add(item.toString()));
        }
        return result;
    }

    public List<Integer> getIntegerList(String path) {
        List<Integer> result = new ArrayList<>();
        for (String item : getStringList(path)) {
            try {
                // A decimal such as 2.5 fails to parse and is dropped here, where Bukkit takes
                // Number.intValue and keeps 2.
                result.add(Integer.parseInt(item.trim()));
            } catch (NumberFormatException ignored) {
                // Bukkit skips an item that is no number.
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new ConfigurationSection((Map<String, Object>) map) : null;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection createSection(String path) {
        Map<String, Object> current = values;
        for (String key : path.split("\\.")) {
            // An existing map at the last key is kept with its entries here, where Bukkit replaces
            // it with a new empty section.
            if (!(current.get(key) instanceof Map)) {
                current.put(key, new LinkedHashMap<String, Object>());
            }
            current = (Map<String, Object>) current.get(key);
        }
        return new ConfigurationSection(current);
    }
}
