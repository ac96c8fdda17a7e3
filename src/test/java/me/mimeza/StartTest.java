package me.mimeza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class StartTest extends PluginTest {

    @Test
    void startSavesTheFilesAndHooksInAndStopDisables() throws Exception {
        start();
        for (String file : new String[] {"config.yml", "messages.yml", "sounds.yml"}) {
            assertTrue(Files.exists(folder.resolve("plugins/MimeZa/" + file)), file);
        }
        assertTrue(server.log.contains("[MimeZa] INFO: bStats metrics skipped: no plugin ID configured yet."));
        run("join Alice", "join Bob", "join Carol", "join Dave", "Alice /tpa Bob", "Carol /tpa Dave", "Dave /tpaccept");
        assertEquals("true", run("papi Alice %mimeza_toggle%"));
        server.stop();
        assertEquals("inventory closed: Teleport Request", last("Bob", 1).get(0));
        assertEquals("bossbar hidden: Teleporting... 100%", last("Carol", 1).get(0));
        assertEquals("%mimeza_toggle%", run("papi Alice %mimeza_toggle%"));
    }

    @Test
    void placeholderApiAndMetricsFollowTheirSettings() throws Exception {
        start("placeholderapi:\n  enabled: true", "placeholderapi:\n  enabled: false", "metrics: true", "metrics: false");
        run("join Alice");
        assertEquals("%mimeza_toggle%", run("papi Alice %mimeza_toggle%"));
        assertFalse(server.log.stream().anyMatch(line -> line.contains("bStats")));
    }
}
