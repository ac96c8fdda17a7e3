package me.mimeza;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PlaceholderTest extends PluginTest {

    @Test
    void placeholdersShowTheToggleAndThePendingRequest() throws Exception {
        start();
        run("join Alice", "join Bob", "Alice /tpa Bob", "Alice /tptoggle");
        String text = "%mimeza_toggle% %mimeza_pending_incoming% [%mimeza_pending_incoming_from%] %mimeza_pending_remaining% %mimeza_unknown%";
        assertEquals("true true [Alice] 30 %mimeza_unknown%", run("papi Bob " + text));
        assertEquals("false false [] 0 %mimeza_unknown%", run("papi Alice " + text));
    }
}
