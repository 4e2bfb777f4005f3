/*
 * Holds in memory which players are frozen and, for each, one saved position packed into a long.
 * unfreeze clears both, while freeze records only the flag; the position is stored separately
 * through saveLocation.
 */
package ru.ralnoria.manager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;

public class FreezeManager {

    private final Set<UUID> frozenPlayers = new HashSet<>();
    private final HashMap<UUID, Long> freezeLocations = new HashMap<>(); // UUID -> locationHash

    public boolean isFrozen(UUID playerUuid) {
        return frozenPlayers.contains(playerUuid);
    }

    public void freeze(UUID playerUuid) {
        frozenPlayers.add(playerUuid);
    }

    public void unfreeze(UUID playerUuid) {
        frozenPlayers.remove(playerUuid);
        freezeLocations.remove(playerUuid);
    }

    /**
     * Combines the block coordinates into the single long that saveLocation stores.
     */
    public static long locationHash(Location location) {
        // Example: block (1, 64, -2) gives 31298713 + 64 × 174829 − 2 = 42487767.
        return location.getBlockX() * 31298713L + location.getBlockY() * 174829L + location.getBlockZ();
    }

    public void saveLocation(UUID playerUuid, long locationHash) {
        freezeLocations.put(playerUuid, locationHash);
    }

    public Long getSavedLocation(UUID playerUuid) {
        return freezeLocations.get(playerUuid);
    }

    public Set<UUID> getFrozenPlayers() {
        // Returns the set itself, not a copy, so callers see later freezes and unfreezes.
        return frozenPlayers;
    }
}
