/*
 * Keeps moderator authentication tied to sessions through PasswordManager. On join, it clears the
 * player's authentication before anything else. It then prompts only holders of
 * ralnoria.reports.view, choosing between a register prompt and a login prompt by whether a
 * password is stored. On quit, it passes the player's UUID to clearOnQuit. The join handler
 * changes no state beyond the deauthenticate call.
 */
package ru.ralnoria.listener;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.jetbrains.annotations.NotNull;

import ru.ralnoria.RalnoRia;
import ru.ralnoria.manager.PasswordManager;

/**
 * Когда модератор заходит на сервер — напоминаем ввести пароль.
 * Когда выходит — сбрасываем авторизацию.
 */
public class ModAuthListener implements Listener {

    private final RalnoRia plugin;

    public ModAuthListener(RalnoRia plugin) {
        this.plugin = plugin;
    }

    /**
     * deauthenticate runs before the permission check, so every joining player starts
     * unauthenticated, including one without the permission. Authentication from an earlier
     * session therefore never carries over to a new join.
     */
    @EventHandler
    public void onJoin(@NotNull PlayerJoinEvent event) {
        Player player = event.getPlayer();
        PasswordManager pm = plugin.getPasswordManager();

        // Всегда сбрасываем авторизацию при входе
        pm.deauthenticate(player.getUniqueId());

        // Напоминаем только модераторам
        if (!player.hasPermission("ralnoria.reports.view")) return;

        // Players with ralnoria.reports.view get a register prompt when no password is stored,
        // otherwise a login prompt. Both branches only send messages.
        if (!pm.hasPassword(player.getUniqueId())) {
            // Пароль ещё не установлен — предлагаем создать
            player.sendMessage(RalnoRia.color(""));
            // Both prompts use the same frame and blank lines. Only the two middle lines differ:
            // "/modpass register <пароль>" when no password is stored, and "/modpass <пароль>"
            // when one is.
            player.sendMessage(RalnoRia.color("<gradient:#9B59B6:#8E44AD>══════ ✦ RalnoRia ✦ ══════</gradient:#9B59B6:#8E44AD>"));
            player.sendMessage(RalnoRia.color("<yellow>🔒 Вы не зарегистрированы как модератор</yellow>"));
            player.sendMessage(RalnoRia.color("<gray>Используйте:</gray> <white>/modpass register <пароль></white>"));
            player.sendMessage(RalnoRia.color("<gradient:#9B59B6:#8E44AD>\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550</gradient:#9B59B6:#8E44AD>"));
            player.sendMessage(RalnoRia.color(""));
        } else {
            // Пароль есть — просим авторизоваться
            player.sendMessage(RalnoRia.color(""));
            player.sendMessage(RalnoRia.color("<gradient:#9B59B6:#8E44AD>══════ ✦ RalnoRia ✦ ══════</gradient:#9B59B6:#8E44AD>"));
            player.sendMessage(RalnoRia.color("<yellow>🔒 Введите пароль модератора</yellow>"));
            player.sendMessage(RalnoRia.color("<gray>Используйте:</gray> <white>/modpass <пароль></white>"));
            player.sendMessage(RalnoRia.color("<gradient:#9B59B6:#8E44AD>\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550</gradient:#9B59B6:#8E44AD>"));
            player.sendMessage(RalnoRia.color(""));
        }
    }

    /**
     * Quit handling does not check permissions or game state. What is cleared is decided by
     * PasswordManager.clearOnQuit.
     */
    @EventHandler
    public void onQuit(@NotNull PlayerQuitEvent event) {
        plugin.getPasswordManager().clearOnQuit(event.getPlayer().getUniqueId());
    }
}
