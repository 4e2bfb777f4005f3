package ru.ralnoria.util;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.ralnoria.RalnoRia;

/**
 * Утилита для проверки прав на наказание.
 * Модератор НЕ МОЖЕТ наказать:
 * - себя
 * - оператора сервера
 * - другого модератора (с ralnoria.reports.view), если сам не имеет ralnoria.*
 */
public class PermissionUtil {

    /**
     * Проверяет, может ли отправитель наказать цель.
     * @return true если можно, false если запрещено
     */
    public static boolean canPunish(CommandSender sender, Player target) {
        // Non-player senders, such as the console, skip every check below, including the self and
        // operator rules.
        if (!(sender instanceof Player moderator)) return true; // Не игрок — без ограничений

        // Нельзя наказать себя
        if (moderator.getUniqueId().equals(target.getUniqueId())) {
            sender.sendMessage(RalnoRia.color("<gradient:#E74C3C:#C0392B>Вы не можете применить это действие к себе!</gradient:#E74C3C:#C0392B>"));
            return false;
        }

        // Нельзя наказать оператора сервера
        if (target.isOp()) {
            // Operators are refused even when the sender holds ralnoria.*, because this check
            // precedes the moderator rule.
            sender.sendMessage(RalnoRia.color("<gradient:#E74C3C:#C0392B>⛔ Нельзя применить к оператору!</gradient:#E74C3C:#C0392B>"));
            return false;
        }

        // Нельзя наказать другого модератора (ralnoria.reports.view),
        // если у отправителя нет ralnoria.*
        if (target.hasPermission("ralnoria.reports.view") && !moderator.hasPermission("ralnoria.*")) {
            sender.sendMessage(RalnoRia.color("<gradient:#E74C3C:#C0392B>⛔ Нельзя применить к другому модератору!</gradient:#E74C3C:#C0392B>"));
            return false;
        }

        return true;
    }

    /**
     * Проверяет, может ли отправитель применить мягкое наказание.
     * Мягкое наказание может применяться к любому игроку,
     * кроме себя и оператора сервера.
     */
    public static boolean canSoftPunish(CommandSender sender, Player target) {
        // Unlike canPunish, no moderator check follows, so moderators may soft-punish each other;
        // non-player senders again skip every check.
        if (!(sender instanceof Player moderator)) return true;

        if (moderator.getUniqueId().equals(target.getUniqueId())) {
            sender.sendMessage(RalnoRia.color("<gradient:#E74C3C:#C0392B>Вы не можете применить это действие к себе!</gradient:#E74C3C:#C0392B>"));
            return false;
        }

        // Operators stay protected from soft punishment whatever permissions the sender has.
        if (target.isOp()) {
            sender.sendMessage(RalnoRia.color("<gradient:#E74C3C:#C0392B>⛔ Нельзя применить к оператору!</gradient:#E74C3C:#C0392B>"));
            return false;
        }

        return true;
    }
}
