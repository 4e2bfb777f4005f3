/*
 * Handles /modpass for players only, with four outcomes chosen by the first argument. No argument
 * prints a status and help panel. "register" sets a first password and marks the player
 * authenticated. "change" replaces the password after checking the old one. Any other word is
 * taken as a login password. All state lives in the plugin's PasswordManager, read and updated by
 * player UUID, and this class keeps none. Registering must come before logging in, since the login
 * branch turns away players for whom hasPassword is false.
 */
package ru.ralnoria.command;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import ru.ralnoria.RalnoRia;
import ru.ralnoria.manager.PasswordManager;

public class ModPassCommand implements CommandExecutor {

    private final RalnoRia plugin;

    public ModPassCommand(RalnoRia plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Console and command blocks are rejected up front because every branch below works on the
        // sender's UUID and plays sounds at their location.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(RalnoRia.color("<red>Только в игре!</red>"));
            return true;
        }

        // A bare /modpass shows the panel instead of being treated as an empty login attempt.
        if (args.length < 1) {
            showHelp(player);
            return true;
        }

        PasswordManager pm = plugin.getPasswordManager();

        // Регистрация
        if (args[0].equalsIgnoreCase("register")) {
            if (args.length < 2) {
                player.sendMessage(RalnoRia.color("<gradient:#F39C12:#E67E22>Использование: /modpass register <пароль></gradient:#F39C12:#E67E22>"));
                return true;
            }

            // Registering twice is refused, so this branch can never overwrite a stored password;
            // "change" is the only path that replaces one, and it demands the old password first.
            if (pm.hasPassword(player.getUniqueId())) {
                player.sendMessage(RalnoRia.color("<gradient:#E74C3C:#C0392B>У вас уже установлен пароль!</gradient:#E74C3C:#C0392B>"));
                player.sendMessage(RalnoRia.color("<gray>Используйте:</gray> <white>/modpass <пароль></white>"));
                return true;
            }

            String password = args[1];
            // The minimum counts Java chars, so "abc" is rejected and "abcd" is accepted; the
            // "change" branch applies the same limit.
            if (password.length() < 4) {
                player.sendMessage(RalnoRia.color("<gradient:#E74C3C:#C0392B>Пароль должен быть минимум 4 символа!</gradient:#E74C3C:#C0392B>"));
                return true;
            }

            pm.setPassword(player.getUniqueId(), password);
            // The password is stored before authenticating, and the player is logged in at once,
            // so they do not have to type the password again right after registering.
            pm.authenticate(player.getUniqueId());

            player.sendMessage(RalnoRia.color("<gradient:#2ECC71:#27AE60>✦ Вы успешно зарегистрированы как модератор!</gradient:#2ECC71:#27AE60>"));
            player.sendMessage(RalnoRia.color("<gradient:#9B59B6:#8E44AD>🔒 Теперь при входе на сервер вам нужно будет вводить /modpass <пароль></gradient:#9B59B6:#8E44AD>"));
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.5f);
            return true;
        }

        // Смена пароля
        if (args[0].equalsIgnoreCase("change")) {
            if (args.length < 3) {
                player.sendMessage(RalnoRia.color("<gradient:#F39C12:#E67E22>Использование: /modpass change <старый> <новый></gradient:#F39C12:#E67E22>"));
                return true;
            }

            // The old password is checked before the new one's length, so a wrong old password is
            // reported even when the new one is also too short.
            if (!pm.checkPassword(player.getUniqueId(), args[1])) {
                player.sendMessage(RalnoRia.color("<gradient:#E74C3C:#C0392B>Неверный старый пароль!</gradient:#E74C3C:#C0392B>"));
                return true;
            }

            String newPassword = args[2];
            if (newPassword.length() < 4) {
                player.sendMessage(RalnoRia.color("<gradient:#E74C3C:#C0392B>Пароль должен быть минимум 4 символа!</gradient:#E74C3C:#C0392B>"));
                return true;
            }

            // Only the password is replaced; authenticate is not called here, so the player's
            // authentication state stays as it was.
            pm.setPassword(player.getUniqueId(), newPassword);
            player.sendMessage(RalnoRia.color("<gradient:#2ECC71:#27AE60>✦ Пароль успешно изменён!</gradient:#2ECC71:#27AE60>"));
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.5f);
            return true;
        }

        // Вход
        String password = args[0];

        // Any first argument other than register or change, in any letter case, lands here as a
        // login attempt, and only args[0] is used, so extra words are ignored. A stored password
        // equal to "register" or "change" in any case never reaches this branch.
        if (!pm.hasPassword(player.getUniqueId())) {
            player.sendMessage(RalnoRia.color("<gradient:#E74C3C:#C0392B>У вас нет пароля! Зарегистрируйтесь сначала.</gradient:#E74C3C:#C0392B>"));
            player.sendMessage(RalnoRia.color("<gray>Используйте:</gray> <white>/modpass register <пароль></white>"));
            return true;
        }

        // A failed attempt only sends a message and a low bass note; nothing here counts or limits
        // repeated attempts.
        if (pm.checkPassword(player.getUniqueId(), password)) {
            pm.authenticate(player.getUniqueId());
            player.sendMessage(RalnoRia.color("<gradient:#2ECC71:#27AE60>✦ Вы успешно вошли как модератор!</gradient:#2ECC71:#27AE60>"));
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.5f);
        } else {
            player.sendMessage(RalnoRia.color("<gradient:#E74C3C:#C0392B>⛔ Неверный пароль!</gradient:#E74C3C:#C0392B>"));
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 0.3f);
        }

        return true;
    }

    /**
     * Shows one of three states: not registered (offer register), registered and authenticated, or
     * registered but not yet logged in (offer the login form); "change" is listed whenever a
     * password exists.
     */
    private void showHelp(Player player) {
        PasswordManager pm = plugin.getPasswordManager();
        boolean registered = pm.hasPassword(player.getUniqueId());

        player.sendMessage(RalnoRia.color(""));
        player.sendMessage(RalnoRia.color("<gradient:#9B59B6:#8E44AD>══════ ✦ Модер-пароль ✦ ══════</gradient:#9B59B6:#8E44AD>"));
        if (registered) {
            if (pm.isAuthenticated(player.getUniqueId())) {
                player.sendMessage(RalnoRia.color("  <green>● Вы авторизованы</green>"));
            } else {
                player.sendMessage(RalnoRia.color("  <yellow>● Требуется вход</yellow>"));
                player.sendMessage(RalnoRia.color("  <white>/modpass <пароль></white> <gray>— Войти</gray>"));
            }
            player.sendMessage(RalnoRia.color("  <white>/modpass change <старый> <новый></white> <gray>— Сменить пароль</gray>"));
        } else {
            player.sendMessage(RalnoRia.color("  <red>● Не зарегистрирован</red>"));
            player.sendMessage(RalnoRia.color("  <white>/modpass register <пароль></white> <gray>— Зарегистрироваться</gray>"));
        }
        player.sendMessage(RalnoRia.color("<gradient:#9B59B6:#8E44AD>══════════════════════════════</gradient:#9B59B6:#8E44AD>"));
        player.sendMessage(RalnoRia.color(""));
    }
}
