package me.mimeza.manager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.mimeza.model.PlayerData;

/**
 * Keeps each player's data in memory, made on first use.
 */
public final class PlayerDataManager {

    private final Map<UUID, PlayerData> players = new ConcurrentHashMap<>();

    public PlayerData get(UUID uuid) {
        return players.computeIfAbsent(uuid, ignored -> new PlayerData());
    }
}
