// Stand-in for Paper's Command: a command as plugin.yml declares it.
package org.bukkit.command;

import java.util.List;
import java.util.Map;

/**
 * Usage, permission and aliases come only from the plugin.yml map; Paper's setUsage, setPermission
 * and setAliases are absent.
 */
public class Command {
    private final String name;
    private final Map<String, Object> declaration;

    public Command(String name, Map<String, Object> declaration) {
        this.name = name;
        this.declaration = declaration == null ? Map.of() : declaration;
    }

    public String getName() {
        return name;
    }

    public String getUsage() {
        return String.valueOf(declaration.getOrDefault("usage", "/<command>"));
    }

    public String getPermission() {
        Object permission = declaration.get("permission");
        return permission == null ? null : permission.toString();
    }

    public List<String> getAliases() {
        Object aliases = declaration.get("aliases");
        return aliases instanceof List<?> list ? list.stream().map(String::valueOf).toList()
                : aliases == null ? List.of() : List.of(aliases.toString());
    }
}
