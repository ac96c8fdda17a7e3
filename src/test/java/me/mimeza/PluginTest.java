package me.mimeza;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Starts MimeZa on the stand-in server, as the server loads it, and drives it with console actions.
 */
abstract class PluginTest {

    @TempDir
    Path folder;
    Server server;

    /**
     * Starts the server after edits of config.yml, given as pairs of old and new text.
     */
    void start(String... configEdits) throws Exception {
        String config = new String(getClass().getResourceAsStream("/config.yml").readAllBytes());
        for (int i = 0; i < configEdits.length; i += 2) {
            assertTrue(config.contains(configEdits[i]), configEdits[i]);
            config = config.replace(configEdits[i], configEdits[i + 1]);
        }
        Path file = folder.resolve("plugins/MimeZa/config.yml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, config);
        server = new Server(folder.toFile());
        server.loadPlugin();
    }

    /**
     * Alice stands at world 10 64 10, Bob at world 100 64 100, Carol at the spawn; none is an op.
     */
    void startWithPlayers(String... configEdits) throws Exception {
        start(configEdits);
        run("join Alice world 10 64 10", "join Bob world 100 64 100", "join Carol");
    }

    @AfterEach
    void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Runs console actions and returns what the last one printed.
     */
    String run(String... lines) throws Exception {
        String output = null;
        for (String line : lines) {
            output = Console.run(server, line);
        }
        return output;
    }

    List<String> shown(String name) {
        return server.getPlayerExact(name).shown();
    }

    /**
     * The last lines the player was shown.
     */
    List<String> last(String name, int count) {
        List<String> lines = shown(name);
        return lines.subList(lines.size() - count, lines.size());
    }

    List<String> chats(String name) {
        return shown(name).stream().filter(line -> line.startsWith("chat: ")).toList();
    }

    /**
     * Edits a file of the data folder, as a server owner would before a reload.
     */
    void edit(String file, String old, String replacement) throws Exception {
        Path path = folder.resolve("plugins/MimeZa/" + file);
        String text = Files.readString(path);
        assertTrue(text.contains(old), old);
        Files.writeString(path, text.replace(old, replacement));
    }

    /**
     * True when the player was shown a line that contains the text.
     */
    boolean saw(String name, String text) {
        return shown(name).stream().anyMatch(line -> line.contains(text));
    }
}
