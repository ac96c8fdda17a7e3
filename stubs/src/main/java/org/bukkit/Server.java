// Stand-in for the Paper server: loads plug-ins by their plugin.yml, keeps worlds and players,
// dispatches commands, answers permissions, ticks the scheduler and prints what plug-ins log.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    /** The expansions that PlaceholderAPI resolves, by identifier. */
    public final Map<String, PlaceholderExpansion> expansions = new HashMap<>();
    /** Every line that plug-ins logged or the console was sent. */
    public final List<String> log = new ArrayList<>();
    private final File folder;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Object> permissionDefaults = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public void sendMessage(Component message) {
            log.add("CONSOLE chat: " + plain(message));
            print("CONSOLE chat: " + plain(message));
        }
    };

    /** Plug-in jars are read from plugins/ under the folder, and data folders made there. */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    public void print(String line) {
        System.out.println(line);
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public World getWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    /** A new Player object for each join, as on a real server; the UUID stays. */
    public Player join(String name, Location location) {
        Player player = new Player(this, name, location != null ? location : new Location(getWorld("world"), 0, 64, 0));
        players.put(player.getUniqueId(), player);
        print(name + " joined at " + player.getLocation());
        return player;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    public Player getPlayer(UUID uuid) {
        Player player = players.get(uuid);
        return player != null && player.isOnline() ? player : null;
    }

    public Player getPlayerExact(String name) {
        return getOnlinePlayers().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** The exact name, else the shortest online name that starts with it. */
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        return exact != null ? exact : getOnlinePlayers().stream()
                .filter(player -> player.getName().toLowerCase().startsWith(name.toLowerCase()))
                .min(Comparator.comparingInt(player -> player.getName().length())).orElse(null);
    }

    /** Null for a player never seen, where Paper gives one without a name. */
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        return players.get(uuid);
    }

    /** The plugin.yml defaults: true, false, op, not op. An undeclared node is for ops only. */
    public boolean permissionDefault(String permission, boolean op) {
        return switch (String.valueOf(permissionDefaults.get(permission)).toLowerCase()) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** Loads each plug-in jar in plugins/. */
    public void loadPlugins() throws Exception {
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            URL[] urls = {jar.toURI().toURL()};
            enable(new URLClassLoader(urls, getClass().getClassLoader()), new URL("jar:" + urls[0] + "!/plugin.yml"));
        }
    }

    /** Loads the plug-in whose plugin.yml is on the class path, as the tests do. */
    public JavaPlugin loadPlugin() throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        return enable(loader, Objects.requireNonNull(loader.getResource("plugin.yml"), "no plugin.yml"));
    }

    private JavaPlugin enable(ClassLoader loader, URL pluginYml) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = pluginYml.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()), logger(description.getName()));
        description.getCommands().forEach((name, declaration) -> {
            PluginCommand command = new PluginCommand(name, declaration);
            commands.put(name.toLowerCase(), command);
            command.getAliases().forEach(alias -> commands.putIfAbsent(alias.toLowerCase(), command));
        });
        description.getPermissions().forEach((node, declaration) -> permissionDefaults.put(node, declaration == null ? null : declaration.get("default")));
        plugins.add(plugin);
        pluginManager.enablePlugin(plugin);
        plugin.onEnable();
        return plugin;
    }

    private Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String line = "[" + name + "] " + record.getLevel() + ": " + record.getMessage();
                log.add(line);
                print(line);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    /** Runs a typed command line (without the slash): permission, executor, and the usage on false. */
    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = getCommand(words[0]);
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command: /" + words[0]));
            return;
        }
        if (command.getPermission() != null && !sender.hasPermission(command.getPermission())) {
            sender.sendMessage(Component.text("You lack the permission " + command.getPermission() + " for /" + words[0]));
            return;
        }
        if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            for (String line : command.getUsage().replace("<command>", words[0]).split("\n")) {
                sender.sendMessage(Component.text(line));
            }
        }
    }

    /** The completions of the last word of a command line; a line of one word completes its first argument. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = getCommand(words[0]);
        if (command == null || command.getTabCompleter() == null) {
            return List.of();
        }
        String[] args = words.length > 1 ? Arrays.copyOfRange(words, 1, words.length) : new String[] {""};
        return command.getTabCompleter().onTabComplete(sender, command, words[0], args);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    /** Disables the plug-ins, then drops their tasks, listeners and expansions. */
    public void stop() {
        plugins.forEach(JavaPlugin::onDisable);
        plugins.clear();
        scheduler.cancelTasks();
        pluginManager.clear();
        expansions.clear();
    }
}
