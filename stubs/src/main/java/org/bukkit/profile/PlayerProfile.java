// Stand-in for the Paper server API (not Paper's code): only what RalnoRia calls.
package org.bukkit.profile;

import java.util.UUID;

/** Equal when the UUIDs are. */
public class PlayerProfile {

    private final UUID uniqueId;
    private final String name;

    public PlayerProfile(UUID uniqueId, String name) {
        this.uniqueId = uniqueId;
        this.name = name;
    }

    public String getName() { return name; }

    @Override
    public boolean equals(Object o) { return o instanceof PlayerProfile p && p.uniqueId.equals(uniqueId); }

    @Override
    public int hashCode() { return uniqueId.hashCode(); }
}
