/*
 * Holds per-player state that several threads may read and write: whether teleport requests are
 * accepted, per-key action timestamps, and a saved return location. Callers record an action with
 * markAction under a key, then ask how many whole seconds of a cooldown remain for that key.
 */
package me.mimeza.model;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.bukkit.Location;

public final class PlayerData {
    private final AtomicBoolean acceptingRequests = new AtomicBoolean(true);
    private final ConcurrentHashMap<String, Long> lastActionTimestamps = new ConcurrentHashMap<>();
    private volatile Location backLocation;

    public boolean isAcceptingRequests() {
        return this.acceptingRequests.get();
    }

    public void setAcceptingRequests(boolean value) {
        this.acceptingRequests.set(value);
    }

    /**
     * Retries the compare-and-set until it succeeds, so each of several concurrent toggles flips
     * the flag exactly once; returns the value this call set.
     */
    public boolean toggleAcceptingRequests() {
        boolean oldValue;
        boolean newValue;
        do {
            oldValue = this.acceptingRequests.get();
            newValue = !oldValue;
        } while (!this.acceptingRequests.compareAndSet(oldValue, newValue));
        return newValue;
    }

    public Location getBackLocation() {
        return this.backLocation;
    }

    public void setBackLocation(Location backLocation) {
        this.backLocation = backLocation;
    }

    public void markAction(String key) {
        this.lastActionTimestamps.put(key, System.currentTimeMillis());
    }

    public long getRemainingCooldownSeconds(String key, long cooldownSeconds) {
        Long last = this.lastActionTimestamps.get(key);
        if (last == null || cooldownSeconds <= 0L) {
            return 0L;
        }
        long elapsedMillis = System.currentTimeMillis() - last;
        long remainingMillis = cooldownSeconds * 1000L - elapsedMillis;
        if (remainingMillis <= 0L) {
            return 0L;
        }
        // Rounds up to whole seconds: 1500 ms left gives (1500 + 999) / 1000 = 2, so a positive
        // remainder never reports 0.
        return (remainingMillis + 999L) / 1000L;
    }

}
