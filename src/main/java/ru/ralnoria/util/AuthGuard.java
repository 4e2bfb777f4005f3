/*
 * Gates moderator actions on the password session. It returns true only when the PasswordManager
 * reports the player's UUID as authenticated. Otherwise it sends the player instructions and
 * returns false, so callers simply abort on false.
 */
package ru.ralnoria.util;

import org.bukkit.entity.Player;

import ru.ralnoria.RalnoRia;
import ru.ralnoria.manager.PasswordManager;

/**
 * Проверяет авторизацию модератора перед выполнением действий.
 */
public class AuthGuard {

    /**
     * Проверяет, авторизован ли игрок как модератор.
     * Если нет — отправляет сообщение и возвращает false.
     */
    public static boolean check(Player player) {
        RalnoRia plugin = RalnoRia.getInstance();
        PasswordManager pm = plugin.getPasswordManager();

        // Authentication is checked first, so an already authenticated player receives no message.
        if (pm.isAuthenticated(player.getUniqueId())) {
            return true;
        }

        // Without a stored password, the player is told to register rather than to log in.
        if (!pm.hasPassword(player.getUniqueId())) {
            player.sendMessage(RalnoRia.color("<gradient:#9B59B6:#8E44AD>🔒 Вы не зарегистрированы как модератор!</gradient:#9B59B6:#8E44AD>"));
            player.sendMessage(RalnoRia.color("<gradient:#9B59B6:#8E44AD>Используйте: <white>/modpass register <ваш пароль></white></gradient:#9B59B6:#8E44AD>"));
        } else {
            player.sendMessage(RalnoRia.color("<gradient:#9B59B6:#8E44AD>🔒 Введите пароль модератора!</gradient:#9B59B6:#8E44AD>"));
            player.sendMessage(RalnoRia.color("<gradient:#9B59B6:#8E44AD>Используйте: <white>/modpass <ваш пароль></white></gradient:#9B59B6:#8E44AD>"));
        }

        // Both failure branches end here after sending exactly two messages.
        return false;
    }
}
