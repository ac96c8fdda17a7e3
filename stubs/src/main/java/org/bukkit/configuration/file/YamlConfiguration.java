// Stand-in for Paper's YamlConfiguration: SnakeYAML parses the file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends ConfigurationSection {

    private YamlConfiguration(Map<String, Object> values) {
        super(values);
    }

    /** A file that can't be read or parsed gives an empty configuration, and the reason is printed. */
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            Object loaded = new Yaml().load(reader);
            return new YamlConfiguration(loaded instanceof Map ? (Map<String, Object>) loaded : new LinkedHashMap<>());
        } catch (Exception ex) {
            System.out.println("Cannot load " + file + ": " + ex.getMessage());
            return new YamlConfiguration(new LinkedHashMap<>());
        }
    }
}
