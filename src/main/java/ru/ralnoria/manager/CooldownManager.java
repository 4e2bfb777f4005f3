/*
 * Keeps, per action name and player, the time a cooldown was last started, and answers whether a
 * given number of seconds has passed since then. Entries are never removed by time; a stale entry
 * simply stops counting once enough time has gone by.
 */
package ru.ralnoria.manager;

import java.util.HashMap;
import java.util.UUID;

public class CooldownManager {

    private final HashMap<String, HashMap<UUID, Long>> cooldowns = new HashMap<>();

    public boolean isOnCooldown(String action, UUID playerUuid, int seconds) {
        HashMap<UUID, Long> playerCooldowns = cooldowns.computeIfAbsent(action, k -> new HashMap<>());
        Long lastTime = playerCooldowns.get(playerUuid);
        if (lastTime == null) {
            return false;
        }
        // Elapsed time is truncated to whole seconds: with seconds = 10, an entry set 9.9 s ago
        // gives elapsed 9 and still counts as cooling down; at 10.2 s it gives 10 and does not.
        long elapsed = (System.currentTimeMillis() - lastTime) / 1000;
        return elapsed < seconds;
    }

    public long getRemainingCooldown(String action, UUID playerUuid, int seconds) {
        HashMap<UUID, Long> playerCooldowns = cooldowns.computeIfAbsent(action, k -> new HashMap<>());
        Long lastTime = playerCooldowns.get(playerUuid);
        if (lastTime == null) {
            return 0;
        }
        long elapsed = (System.currentTimeMillis() - lastTime) / 1000;
        // Same truncation: 9.9 s into a 10 s cooldown gives 10 − 9 = 1; max keeps the result at 0
        // once the time is over.
        return Math.max(0, seconds - elapsed);
    }

    public void setCooldown(String action, UUID playerUuid) {
        HashMap<UUID, Long> playerCooldowns = cooldowns.computeIfAbsent(action, k -> new HashMap<>());
        playerCooldowns.put(playerUuid, System.currentTimeMillis());
    }

    public void removeCooldown(String action, UUID playerUuid) {
        HashMap<UUID, Long> playerCooldowns = cooldowns.computeIfAbsent(action, k -> new HashMap<>());
        playerCooldowns.remove(playerUuid);
    }
}
