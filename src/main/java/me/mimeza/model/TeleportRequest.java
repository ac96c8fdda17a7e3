/*
 * Describes one pending teleport request between two players, with a fixed deadline computed once
 * at construction from a timeout in seconds. It also carries the id of a scheduled expiry task,
 * which stays -1 until setExpiryTaskId is called.
 */
package me.mimeza.model;

import java.util.UUID;

public final class TeleportRequest {
    private final UUID sender;
    private final UUID target;
    private final RequestType type;
    private final long createdAtMillis;
    private final long expiresAtMillis;
    private int expiryTaskId = -1;

    public TeleportRequest(UUID sender, UUID target, RequestType type, long timeoutSeconds) {
        this.sender = sender;
        this.target = target;
        this.type = type;
        this.createdAtMillis = System.currentTimeMillis();
        // A timeout of 0 gives a deadline equal to the creation time, so isExpired is true at
        // once.
        this.expiresAtMillis = this.createdAtMillis + (timeoutSeconds * 1000L);
    }

    public UUID getSender() {
        return this.sender;
    }

    public UUID getTarget() {
        return this.target;
    }

    public RequestType getType() {
        return this.type;
    }

    public long getCreatedAtMillis() {
        return this.createdAtMillis;
    }

    public long getExpiresAtMillis() {
        return this.expiresAtMillis;
    }

    public long getRemainingSeconds() {
        long remainingMillis = this.expiresAtMillis - System.currentTimeMillis();
        // Rounds up and clamps at zero: 1 ms left reports 1, and -2000 ms gives (-2000 + 999) /
        // 1000 = -1, which is clamped to 0.
        return Math.max(0L, (remainingMillis + 999L) / 1000L);
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= this.expiresAtMillis;
    }

    public void setExpiryTaskId(int expiryTaskId) {
        this.expiryTaskId = expiryTaskId;
    }

    public int getExpiryTaskId() {
        return this.expiryTaskId;
    }

}
