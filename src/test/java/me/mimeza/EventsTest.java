package me.mimeza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class EventsTest extends PluginTest {

    @Test
    void requestGuiShowsTheRequestRedrawsAndItsButtonsAnswer() throws Exception {
        startWithPlayers();
        run("Alice /tpa Bob");
        String gui = run("inv Bob");
        for (String line : List.of("'Teleport Request'", "0 GRAY_STAINED_GLASS_PANE ' '", "10 BLACK_STAINED_GLASS_PANE ' '",
                "4 PAPER 'Request Information' [Alice wants to teleport to you | Expires in: 30s]",
                "11 LIME_STAINED_GLASS_PANE 'ACCEPT' [Click to accept]", "13 PLAYER_HEAD 'Alice' [Type: TPA | World: world | Expires in: 30s]",
                "15 RED_STAINED_GLASS_PANE 'DENY' [Click to deny]", "22 COMPASS 'Time Remaining' [30 seconds]")) {
            assertTrue(gui.lines().anyMatch(line::equals), line);
        }
        run("sleep 1000", "tick 20");
        assertTrue(run("inv Bob").contains("\n22 CLOCK 'Time Remaining' [29 seconds]"));
        run("click Bob 13", "click Bob 15");
        assertFalse(saw("Bob", "took:"));
        assertTrue(saw("Alice", "chat: [MimeZa] Bob denied your request."));
        assertEquals("inventory closed: Teleport Request", last("Bob", 1).get(0));
    }

    @Test
    void guiSlotsBorderAndTimerFramesComeFromConfig() throws Exception {
        startWithPlayers("  accept-button:\n    slot: 11", "  accept-button:\n    slot: 10", "slots: []", "slots: [0, 8, 99]",
                "      - COMPASS", "      - COMPASS\n      - PAPER");
        run("Alice /tpa Bob");
        String gui = run("inv Bob");
        for (String line : List.of("0 GRAY_STAINED_GLASS_PANE ' '", "1 BLACK_STAINED_GLASS_PANE ' '", "8 GRAY_STAINED_GLASS_PANE ' '",
                "10 LIME_STAINED_GLASS_PANE 'ACCEPT' [Click to accept]", "11 BLACK_STAINED_GLASS_PANE ' '",
                "22 PAPER 'Time Remaining' [30 seconds]")) {
            assertTrue(gui.lines().anyMatch(line::equals), line);
        }
        run("click Bob 10");
        assertTrue(saw("Alice", "chat: [MimeZa] Bob accepted your request."));
    }

    @Test
    void guiClosedByHandComesBackOnlyOutsideTheReopenCooldown() throws Exception {
        startWithPlayers("gui-reopen: 3", "gui-reopen: 1");
        run("Alice /tpa Bob", "sleep 1000", "close Bob", "tick 1");
        assertEquals(List.of("inventory closed: Teleport Request", "inventory opened: Teleport Request", "sound: BLOCK_CHEST_OPEN"),
                last("Bob", 3));
        run("close Bob", "tick 1");
        assertEquals("inventory closed: Teleport Request", last("Bob", 1).get(0));
    }

    @Test
    void movingPastTheToleranceOrTakingDamageCancelsTheCountdown() throws Exception {
        startWithPlayers();
        run("op Alice", "Alice /tpa Bob", "Bob /tpaccept", "tick 1", "move Alice world 10.2 70 10.2", "tick 20");
        assertTrue(saw("Alice", "actionbar: Teleporting in 2s"));
        run("move Alice world 10.3 64 10.2", "tick 20");
        assertEquals(List.of("bossbar hidden: Teleporting in 2s 67%", "chat: [MimeZa] Teleport cancelled: you moved.", "sound: BLOCK_NOTE_BLOCK_BASS"),
                last("Alice", 3));
        run("Alice /tpa Bob", "Bob /tpaccept", "tick 1", "damage Alice 2", "tick 100");
        assertEquals(List.of("bossbar hidden: Teleporting in 3s 100%", "chat: [MimeZa] Teleport cancelled: you took damage.",
                "sound: BLOCK_NOTE_BLOCK_BASS", "damage: 2"), last("Alice", 4));
    }

    @Test
    void requestExpiresWithBothSidesToldAndTheGuiClosed() throws Exception {
        startWithPlayers("request-timeout-seconds: 30", "request-timeout-seconds: 1");
        run("Alice /tpa Bob", "sleep 1000", "tick 20");
        assertTrue(saw("Alice", "chat: [MimeZa] Your request to Bob has expired."));
        assertEquals(List.of("chat: [MimeZa] The request from Alice has expired.", "sound: BLOCK_NOTE_BLOCK_BASS", "actionbar: Request expired",
                "title: Expired | The request has expired", "inventory closed: Teleport Request"), last("Bob", 5));
        run("Carol /tpa Bob", "Alice /tpahere Carol", "quit Carol", "sleep 1000", "tick 20");
        assertTrue(saw("Bob", "chat: [MimeZa] The request from Carol has expired."));
        assertTrue(saw("Alice", "chat: [MimeZa] Your request to Carol has expired."));
    }

    @Test
    void backPointIsSavedOnDeathAndOnAnotherPluginsTeleport() throws Exception {
        startWithPlayers("save-on-death: false", "save-on-death: true");
        run("op Alice", "die Alice", "Alice /back", "tp Alice world 50 64 50", "Alice /back");
        assertEquals(List.of("teleport: world 10.0 64.0 10.0", "chat: [MimeZa] Teleported back.", "sound: ENTITY_ENDERMAN_TELEPORT",
                "teleport: world 50.0 64.0 50.0", "teleport: world 10.0 64.0 10.0", "chat: [MimeZa] Teleported back.",
                "sound: ENTITY_ENDERMAN_TELEPORT"), last("Alice", 7));
    }
}
