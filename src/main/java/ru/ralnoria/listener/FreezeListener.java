package ru.ralnoria.listener;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.jetbrains.annotations.NotNull;

import ru.ralnoria.RalnoRia;
import ru.ralnoria.manager.FreezeManager;

/**
 * Keeps a frozen player in the block saved by /freeze. Moves within that block, such as turning
 * the head, stay allowed.
 */
public class FreezeListener implements Listener {

    private final RalnoRia plugin;

    public FreezeListener(RalnoRia plugin) {
        this.plugin = plugin;
    }

    /**
     * No notice is sent here, since the event fires many times a second.
     */
    @EventHandler
    public void onPlayerMove(@NotNull PlayerMoveEvent event) {
        if (!plugin.getFreezeManager().isFrozen(event.getPlayer().getUniqueId())) return;
        Long saved = plugin.getFreezeManager().getSavedLocation(event.getPlayer().getUniqueId());
        Location to = event.getTo();
        if (saved == null || to == null) return;
        if (FreezeManager.locationHash(to) != saved) {
            event.setCancelled(true);
        }
    }
}
