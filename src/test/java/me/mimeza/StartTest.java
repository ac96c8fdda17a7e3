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
        run("join Alice");
        assertEquals("true", run("papi Alice %mimeza_toggle%"));
        server.stop();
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
