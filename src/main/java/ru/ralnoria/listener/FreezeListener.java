package ru.ralnoria.listener;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.jetbrains.annotations.NotNull;

import ru.ralnoria.RalnoRia;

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
     * The target block is combined with the same formula FreezeCommand uses for the saved value.
     * No notice is sent here, since the event fires many times a second.
     */
    @EventHandler
    public void onPlayerMove(@NotNull PlayerMoveEvent event) {
        if (!plugin.getFreezeManager().isFrozen(event.getPlayer().getUniqueId())) return;
        Long saved = plugin.getFreezeManager().getSavedLocation(event.getPlayer().getUniqueId());
        Location to = event.getTo();
        if (saved == null || to == null) return;
        if (to.getBlockX() * 31298713L + to.getBlockY() * 174829L + to.getBlockZ() != saved) {
            event.setCancelled(true);
        }
    }
}
