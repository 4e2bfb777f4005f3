/*
 * Intercepts player chat at HIGHEST priority and applies three checks in a fixed order: staff-chat
 * redirection, mute and freeze. The first check that applies cancels the public message and ends
 * handling, so a player caught by an earlier check never reaches the later ones. The staff-chat
 * and mute states come from the plugin's managers, and this listener only reads them.
 */
package ru.ralnoria.listener;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.jetbrains.annotations.NotNull;

import ru.ralnoria.RalnoRia;
import ru.ralnoria.manager.MuteManager;

public class ChatListener implements Listener {

    private final RalnoRia plugin;

    public ChatListener(RalnoRia plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGHEST runs after the LOW, NORMAL and HIGH handlers, so the cancellations here come late in
     * the handler order.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerChat(@NotNull AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();

        // Стафф-чат (если включён)
        if (plugin.getStaffChat() != null && plugin.getStaffChat().isEnabled(player)) {
            event.setCancelled(true);
            plugin.getStaffChat().broadcastStaffMessage(player, event.getMessage());
            return;
        }

        if (plugin.getMuteManager().isMuted(player.getUniqueId())) {
            event.setCancelled(true);

            // If isMuted is true but getMuteInfo returns null, the message stays cancelled and the
            // player is told nothing.
            MuteManager.MuteInfo muteInfo = plugin.getMuteManager().getMuteInfo(player.getUniqueId());
            if (muteInfo != null) {
                player.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.mute.muted_message")));
                if (!muteInfo.reason().isEmpty()) {
                    player.sendMessage(RalnoRia.color("<gray>Причина: <white>" + muteInfo.reason() + "</white></gray>"));
                }
                // The moderator line is skipped when no moderator name is stored, and the reason
                // line is skipped when the reason is empty.
                if (muteInfo.moderatorName() != null) {
                    player.sendMessage(RalnoRia.color("<gray>Модератор: <white>" + muteInfo.moderatorName() + "</white></gray>"));
                }
            }
            return;
        }

        // Нельзя писать в общий чат если заморожен
        if (plugin.getFreezeManager().isFrozen(player.getUniqueId())) {
            event.setCancelled(true);
            player.sendMessage(RalnoRia.color("<gradient:#E74C3C:#C0392B>❄ Вы заморожены! Не можете писать в общий чат.</gradient:#E74C3C:#C0392B>"));
        }
    }
}
