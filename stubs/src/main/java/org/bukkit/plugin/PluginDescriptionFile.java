// Stand-in for Paper's PluginDescriptionFile: plugin.yml as SnakeYAML reads it.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> values;

    public PluginDescriptionFile(InputStream in) {
        this.values = new Yaml().load(in);
    }

    public String getName() {
        // A missing key gives the text "null"; Paper rejects a plugin.yml lacking name, version or
        // main.
        return String.valueOf(values.get("name"));
    }

    public String getVersion() {
        return String.valueOf(values.get("version"));
    }

    public String getMain() {
        return String.valueOf(values.get("main"));
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) values.getOrDefault("commands", Map.of());
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getPermissions() {
        return (Map<String, Map<String, Object>>) values.getOrDefault("permissions", Map.of());
    }
}
