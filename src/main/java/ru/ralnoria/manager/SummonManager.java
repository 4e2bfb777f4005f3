/*
 * Tracks, in memory only, players pulled to a moderator, keyed by the summoned player's UUID, with
 * the moderator and the place to send the player back to. Starting a session replaces any earlier
 * one for the same player.
 */
package ru.ralnoria.manager;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class SummonManager {

    // summoned player UUID -> summon session
    private final HashMap<UUID, SummonSession> activeSessions = new HashMap<>();

    public void startSession(UUID summonedUuid, UUID moderatorUuid, Location returnLocation) {
        activeSessions.put(summonedUuid, new SummonSession(summonedUuid, moderatorUuid, returnLocation));
    }

    public SummonSession getSession(UUID summonedUuid) {
        return activeSessions.get(summonedUuid);
    }

    public boolean isActive(UUID summonedUuid) {
        return activeSessions.containsKey(summonedUuid);
    }

    public void endSession(UUID summonedUuid) {
        activeSessions.remove(summonedUuid);
    }

    public void teleportBack(Player player) {
        // Removing before teleporting ends the session even when there is no return location. A
        // player with no session is left where they are.
        SummonSession session = activeSessions.remove(player.getUniqueId());
        if (session != null && session.returnLocation() != null) {
            player.teleport(session.returnLocation());
        }
    }

    public UUID getModeratorUuid(UUID summonedUuid) {
        SummonSession session = activeSessions.get(summonedUuid);
        return session != null ? session.moderatorUuid() : null;
    }

    /**
     * Returns the live map, so a caller's changes alter the sessions directly.
     */
    public HashMap<UUID, SummonSession> getActiveSessions() {
        return activeSessions;
    }

    public record SummonSession(UUID summonedUuid, UUID moderatorUuid, Location returnLocation) {}
}
