package me.mimeza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class CommandsTest extends PluginTest {

    @Test
    void tpaSendsTheRequestWithItsNotices() throws Exception {
        startWithPlayers();
        run("Alice /tpa Bob");
        assertEquals(List.of("chat: [MimeZa] Request sent to Bob. It expires in 30s.", "sound: UI_BUTTON_CLICK",
                "actionbar: Request sent to Bob"), shown("Alice"));
        assertEquals(List.of("chat: [MimeZa] Alice wants to teleport to you. /tpaccept or /tpdeny", "sound: BLOCK_NOTE_BLOCK_PLING",
                "actionbar: Alice sent you a teleport request", "title: Teleport Request | Alice sent you a request",
                "inventory opened: Teleport Request", "sound: BLOCK_CHEST_OPEN"), shown("Bob"));
        run("Alice /tpa", "Alice /tpa Zed", "console /tpa Bob");
        assertEquals(List.of("chat: /tpa <player>", "chat: [MimeZa] No such player is online.", "sound: ENTITY_VILLAGER_NO"), last("Alice", 3));
        assertTrue(server.log.contains("CONSOLE chat: [MimeZa] Only players can use this command."));
    }

    @Test
    void tpahereBringsTheTargetToTheSender() throws Exception {
        startWithPlayers("teleport-delay:\n  enabled: true", "teleport-delay:\n  enabled: false");
        run("Alice /tpahere Bob", "Bob /tpaccept");
        assertTrue(saw("Bob", "Alice wants you to teleport to them."));
        assertEquals(List.of("teleport: world 10.0 64.0 10.0", "sound: ENTITY_ENDERMAN_TELEPORT", "title: Teleported | ",
                "chat: [MimeZa] Teleported to Alice."), last("Bob", 4));
        assertFalse(saw("Alice", "teleport:"));
    }

    @Test
    void tpacceptCountsDownThenTeleportsAndSavesTheBackPoint() throws Exception {
        startWithPlayers();
        run("Alice /tpa Bob", "Bob /tpaccept");
        assertTrue(saw("Alice", "chat: [MimeZa] Bob accepted your request."));
        assertTrue(saw("Bob", "chat: [MimeZa] You accepted the request from Alice."));
        assertEquals(List.of("bossbar shown: Teleporting... 100%", "chat: [MimeZa] Teleporting in 3s. Don't move."), last("Alice", 2));
        run("tick 60");
        assertTrue(saw("Alice", "actionbar: Teleporting in 1s"));
        assertTrue(saw("Alice", "bossbar changed: Teleporting in 1s 33%"));
        assertFalse(saw("Alice", "teleport:"));
        run("tick 1");
        assertEquals(List.of("bossbar hidden: Teleporting in 1s 33%", "teleport: world 100.0 64.0 100.0", "sound: ENTITY_ENDERMAN_TELEPORT",
                "title: Teleported | ", "chat: [MimeZa] Teleported to Bob."), last("Alice", 5));
        run("Alice /back");
        assertTrue(saw("Alice", "teleport: world 10.0 64.0 10.0"));
    }

    @Test
    void tpdenyTellsBothSides() throws Exception {
        startWithPlayers();
        run("Alice /tpa Bob", "Bob /tpdeny");
        assertTrue(saw("Bob", "chat: [MimeZa] You denied the request from Alice."));
        assertTrue(saw("Alice", "chat: [MimeZa] Bob denied your request."));
        run("Bob /tpaccept");
        assertEquals("chat: [MimeZa] You have no pending request.", last("Bob", 2).get(0));
        run("Carol /tpa Bob", "quit Carol", "Bob /tpdeny");
        assertTrue(saw("Bob", "chat: [MimeZa] You denied the request from Carol."));
    }

    @Test
    void tpacancelCancelsTheNewestRequest() throws Exception {
        startWithPlayers("max-pending-requests: 1", "max-pending-requests: 2");
        run("op Alice", "Alice /tpa Bob", "Alice /tpa Carol", "Alice /tpacancel");
        assertTrue(saw("Alice", "chat: [MimeZa] You cancelled your request to Carol."));
        assertTrue(saw("Carol", "chat: [MimeZa] Alice cancelled their request."));
        assertEquals("true false", run("papi Bob %mimeza_pending_incoming%") + " " + run("papi Carol %mimeza_pending_incoming%"));
        run("quit Bob", "Alice /tpacancel");
        assertTrue(saw("Alice", "chat: [MimeZa] You cancelled your request to Bob."));
    }

    @Test
    void tptoggleTurnsRequestsOffAndOn() throws Exception {
        startWithPlayers();
        run("Bob /tptoggle", "Alice /tpa Bob", "Bob /tptoggle", "Alice /tpa Bob");
        assertEquals(List.of("chat: [MimeZa] You no longer accept teleport requests.", "chat: [MimeZa] You now accept teleport requests.",
                "chat: [MimeZa] Alice wants to teleport to you. /tpaccept or /tpdeny"), chats("Bob"));
        assertEquals("chat: [MimeZa] Bob is not accepting teleport requests.", chats("Alice").get(0));
    }

    @Test
    void backNeedsAPointAndKeepsItsCooldown() throws Exception {
        startWithPlayers();
        run("Alice /back", "tp Alice world 50 64 50", "Alice /back", "Alice /back", "op Alice", "Alice /back");
        assertEquals(List.of("chat: [MimeZa] You have no location to go back to.", "chat: [MimeZa] Teleported back.",
                "chat: [MimeZa] Wait 10s before using /back again.", "chat: [MimeZa] Teleported back."), chats("Alice"));
        assertEquals("teleport: world 50.0 64.0 50.0", last("Alice", 3).get(0));
    }

    @Test
    void backCanNeedAPermissionOrBeDisabled() throws Exception {
        startWithPlayers("permission: mimeza.back", "permission: mimeza.back.other");
        run("tp Alice world 50 64 50", "Alice /back");
        edit("config.yml", "  enabled: true\n  cooldown-seconds", "  enabled: false\n  cooldown-seconds");
        run("console /mimeza reload", "tick 1", "Alice /back");
        assertEquals(List.of("chat: [MimeZa] You don't have permission to do that.", "chat: [MimeZa] /back is disabled."), chats("Alice"));
    }

    @Test
    void reloadTakesTheEditedFilesIntoEffect() throws Exception {
        startWithPlayers();
        edit("messages.yml", "You have no pending request.", "Nothing to accept.");
        edit("sounds.yml", "ENTITY_VILLAGER_NO", "UI_BUTTON_CLICK");
        edit("config.yml", "&7[&b&lMimeZa&7]&r ", "[TP] ");
        run("Alice /mimeza reload", "console /mimeza reload", "Alice /tpaccept");
        assertEquals(List.of("chat: You lack the permission mimeza.reload for /mimeza", "chat: [MimeZa] You have no pending request.",
                "sound: ENTITY_VILLAGER_NO"), shown("Alice"));
        run("tick 1", "Alice /tpaccept");
        assertEquals(List.of("chat: [TP] Nothing to accept.", "sound: UI_BUTTON_CLICK"), last("Alice", 2));
        assertTrue(server.log.contains("CONSOLE chat: [TP] Configuration reloaded."));
    }

    @Test
    void tabCompletesOtherVisiblePlayers() throws Exception {
        startWithPlayers();
        assertEquals("Bob Carol", run("tab Alice /tpa"));
        assertEquals("Carol", run("tab Alice /tpahere c"));
        run("vanish Carol");
        assertEquals("Bob", run("tab Alice /tpa"));
    }

    @Test
    void sendRequestChecksInTheirOrder() throws Exception {
        startWithPlayers("blacklisted-worlds: []", "blacklisted-worlds: [blocked]", "allow-cross-world: true", "allow-cross-world: false");
        run("join Dave", "join Eve blocked 0 64 0", "join Frank other 0 64 0", "vanish Dave", "op Alice");
        run("Alice /tpa Alice", "Alice /tpa Dave", "Alice /tpa Eve", "Alice /tpa Frank", "Alice /tpa Bob", "Alice /tpa Bob",
                "Alice /tpa Carol", "Carol /tpa Bob");
        assertEquals(List.of("chat: [MimeZa] You can't send a request to yourself.", "chat: [MimeZa] No such player is online.",
                "chat: [MimeZa] Teleport requests are disabled in that world.", "chat: [MimeZa] You can't send requests to another world.",
                "chat: [MimeZa] Request sent to Bob. It expires in 30s.", "chat: [MimeZa] You already sent a request to Bob.",
                "chat: [MimeZa] You have too many pending requests."), chats("Alice"));
        assertEquals(List.of("chat: [MimeZa] Bob already has a pending request."), chats("Carol"));
    }

    @Test
    void eachRequestCommandHasItsOwnCooldownThatOpsBypass() throws Exception {
        startWithPlayers();
        run("Carol /tpa Bob", "Carol /tpacancel", "Carol /tpa Bob", "Carol /tpahere Bob", "Carol /tpacancel", "op Carol", "Carol /tpa Bob");
        assertEquals(List.of("chat: [MimeZa] Request sent to Bob. It expires in 30s.", "chat: [MimeZa] You cancelled your request to Bob.",
                "chat: [MimeZa] Wait 15s before using /tpa again.", "chat: [MimeZa] Request sent to Bob. It expires in 30s.",
                "chat: [MimeZa] You cancelled your request to Bob.", "chat: [MimeZa] Request sent to Bob. It expires in 30s."), chats("Carol"));
    }
}
