// The stand-in server's console: reads one action a line and prints what players are shown and
// what plug-ins log. Run it in the server folder, with plug-in jars in plugins/.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;

public final class Console {

    private Console() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.loadPlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                String output = run(server, line);
                if (output != null) {
                    System.out.println(output);
                }
            } catch (RuntimeException ex) {
                System.out.println("error: " + ex);
            }
        }
        server.stop();
    }

    /** Runs one action and returns what it prints beside the players' lines, or null. */
    public static String run(Server server, String line) throws InterruptedException {
        String[] words = line.trim().split("\\s+");
        String rest = line.trim().substring(words[0].length()).trim();
        switch (words[0]) {
            case "" -> {
                return null;
            }
            case "join" -> server.join(words[1], words.length > 5 ? location(server, words) : null);
            case "quit" -> player(server, words[1]).quit();
            case "op" -> player(server, words[1]).setOp(true);
            case "perm" -> player(server, words[1]).addPermission(words[2]);
            case "tab" -> {
                return String.join(" ", server.tabComplete(player(server, words[1]), rest.substring(words[1].length()).trim().substring(1)));
            }
            case "move" -> player(server, words[1]).setLocation(location(server, words));
            case "tp" -> player(server, words[1]).teleport(location(server, words), PlayerTeleportEvent.TeleportCause.COMMAND);
            case "damage" -> {
                // Built without the cause and damage amount that Paper's EntityDamageEvent takes,
                // so the amount is only printed.
                EntityDamageEvent event = new EntityDamageEvent(player(server, words[1]));
                server.getPluginManager().callEvent(event);
                if (!event.isCancelled()) {
                    player(server, words[1]).show("damage", words[2]);
                }
            }
            case "die" -> {
                Player player = player(server, words[1]);
                server.getPluginManager().callEvent(new PlayerDeathEvent(player));
                player.show("died", player.getLocation().toString());
                // No respawn event fires here; Paper fires PlayerRespawnEvent when the player
                // respawns.
                player.setLocation(new Location(player.getWorld(), 0, 64, 0));
            }
            case "vanish" -> player(server, words[1]).setMetadata("vanished", new MetadataValue(true));
            case "inv" -> {
                return describe(player(server, words[1]).getOpenInventory().getTopInventory());
            }
            case "click" -> click(server, player(server, words[1]), Integer.parseInt(words[2]));
            case "close" -> player(server, words[1]).closeInventory();
            case "papi" -> {
                return PlaceholderAPI.setPlaceholders(player(server, words[1]), rest.substring(words[1].length()).trim());
            }
            case "tick" -> server.tick(Integer.parseInt(words[1]));
            case "sleep" -> Thread.sleep(Long.parseLong(words[1]));
            default -> {
                if (words.length < 2 || !words[1].startsWith("/")) {
                    return "unknown action: " + line;
                }
                CommandSender sender = words[0].equals("console") ? server.getConsoleSender() : player(server, words[0]);
                server.dispatchCommand(sender, rest.substring(1));
            }
        }
        return null;
    }

    private static Player player(Server server, String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("no online player " + name);
        }
        return player;
    }

    /** WORLD X Y Z from the third word on. */
    private static Location location(Server server, String[] words) {
        return new Location(server.getWorld(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
    }

    /** Fires InventoryClickEvent; unless it is cancelled, the player takes the item out. */
    private static void click(Server server, Player player, int slot) {
        Inventory inventory = player.getOpenInventory().getTopInventory();
        InventoryClickEvent event = new InventoryClickEvent(player, inventory, slot);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled() && slot < inventory.getSize() && inventory.getItem(slot) != null) {
            player.show("took", describe(inventory.getItem(slot)));
            inventory.setItem(slot, null);
        }
    }

    private static String describe(Inventory inventory) {
        List<String> lines = new ArrayList<>(List.of("'" + Server.plain(inventory.title()) + "'"));
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                lines.add(slot + " " + describe(inventory.getItem(slot)));
            }
        }
        return String.join("\n", lines);
    }

    private static String describe(ItemStack item) {
        String lore = item.getItemMeta().lore().stream().map(Server::plain).collect(Collectors.joining(" | "));
        String name = item.getItemMeta().displayName() == null ? "" : Server.plain(item.getItemMeta().displayName());
        return item.getType() + " '" + name + "'" + (lore.isEmpty() ? "" : " [" + lore + "]");
    }
}
