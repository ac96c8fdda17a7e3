// Stand-in for Paper's PluginCommand: a plugin.yml command with the executor a plug-in gives it.
package org.bukkit.command;

import java.util.Map;

public class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public PluginCommand(String name, Map<String, Object> declaration) {
        super(name, declaration);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }

    public TabCompleter getTabCompleter() {
        return tabCompleter;
    }
}
