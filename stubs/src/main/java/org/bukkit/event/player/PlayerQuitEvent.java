// Stand-in for the Paper server API (not Paper's code): only what RalnoRia calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Fired while the player is still online. */
public class PlayerQuitEvent extends PlayerEvent {
    public PlayerQuitEvent(Player player) { super(player); }
}
