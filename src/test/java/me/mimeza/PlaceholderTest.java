package me.mimeza;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PlaceholderTest extends PluginTest {

    @Test
    void placeholdersWithNothingPending() throws Exception {
        start();
        run("join Alice");
        assertEquals("true false [] 0 %mimeza_unknown%",
                run("papi Alice %mimeza_toggle% %mimeza_pending_incoming% [%mimeza_pending_incoming_from%] %mimeza_pending_remaining% %mimeza_unknown%"));
    }
}
