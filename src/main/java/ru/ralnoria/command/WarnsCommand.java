/*
 * Handles /warns. It first decides whose warnings to show: the named online player when the sender
 * also holds ralnoria.warns.view.others, otherwise the sender themself, and a console without a
 * usable argument gets an error. It then fetches that player's list from WarnManager and prints a
 * framed report. The report has a header with the count against warns.max_warns, a numbered line
 * for each warning built from the messages.warns.entry template, and a closing rule.
 */
package ru.ralnoria.command;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import ru.ralnoria.RalnoRia;
import ru.ralnoria.manager.WarnManager;

public class WarnsCommand implements CommandExecutor {

    private final RalnoRia plugin;

    public WarnsCommand(RalnoRia plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The base view permission is required even for a player viewing their own list.
        if (!sender.hasPermission("ralnoria.warns.view")) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.no_permission")));
            return true;
        }

        UUID targetUuid;
        String targetName;

        // Without ralnoria.warns.view.others the argument is ignored and a player sees their own
        // list. The console then falls through to the "specify a player" message.
        if (args.length > 0 && sender.hasPermission("ralnoria.warns.view.others")) {
            // Only online players can be looked up, so warnings for an offline player cannot be
            // viewed by name here.
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                sender.sendMessage(RalnoRia.color("<gradient:#E74C3C:#C0392B>Игрок не найден!</gradient:#E74C3C:#C0392B>"));
                return true;
            }
            targetUuid = target.getUniqueId();
            targetName = target.getName();
        } else if (sender instanceof Player player) {
            targetUuid = player.getUniqueId();
            targetName = player.getName();
        } else {
            sender.sendMessage(RalnoRia.color("<gradient:#E74C3C:#C0392B>Укажите игрока!</gradient:#E74C3C:#C0392B>"));
            return true;
        }

        List<WarnManager.Warn> warns = plugin.getWarnManager().getWarns(targetUuid);
        // maxWarns is used only for display, and the list is not cut to it, so the header can read
        // "4/3" when more warnings are stored than the configured maximum.
        int maxWarns = plugin.getConfig().getInt("warns.max_warns", 3);

        String title = plugin.getConfig().getString("messages.warns.title").replace("{player}", targetName);
        // The empty lines add vertical spacing around the header.
        sender.sendMessage(RalnoRia.color(""));
        sender.sendMessage(RalnoRia.color(title));
        sender.sendMessage(RalnoRia.color("<gradient:#9B59B6:#8E44AD>\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550</gradient:#9B59B6:#8E44AD>"));
        sender.sendMessage(RalnoRia.color("<gray>Предупреждений: <white>" + warns.size() + "/" + maxWarns + "</white></gray>"));
        sender.sendMessage(RalnoRia.color(""));

        if (warns.isEmpty()) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.warns.none")));
        } else {
            // The formatter uses the server's system time zone and the day.month.year hour:minute
            // pattern. It is created only when there is at least one entry to format.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm").withZone(ZoneId.systemDefault());

            for (int i = 0; i < warns.size(); i++) {
                WarnManager.Warn warn = warns.get(i);
                // warn.timestamp() is treated as milliseconds since the epoch.
                String dateStr = formatter.format(Instant.ofEpochMilli(warn.timestamp()));

                // The reason, date and moderator placeholders are filled in that order on the
                // configured entry template.
                String entry = plugin.getConfig().getString("messages.warns.entry")
                        .replace("{reason}", warn.reason())
                        .replace("{date}", dateStr)
                        .replace("{moderator}", warn.moderatorName());

                // Entries are numbered from 1 in the order getWarns returns them.
                sender.sendMessage(RalnoRia.color("  <gray>" + (i + 1) + ".</gray> " + entry));
            }
        }

        // The closing rule is printed in both branches, including when the list is empty.
        sender.sendMessage(RalnoRia.color("<gradient:#9B59B6:#8E44AD>\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550</gradient:#9B59B6:#8E44AD>"));
        return true;
    }
}
