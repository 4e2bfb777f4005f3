/*
 * Implements /kick. After the permission check, AuthGuard for players and canPunish, it
 * disconnects an online player, with the reason and moderator filled into the configured kick
 * message, then confirms to the sender.
 */
package ru.ralnoria.command;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import ru.ralnoria.RalnoRia;
import ru.ralnoria.util.AuthGuard;
import ru.ralnoria.util.PermissionUtil;

public class KickCommand implements CommandExecutor {

    private final RalnoRia plugin;

    public KickCommand(RalnoRia plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("ralnoria.kick")) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.no_permission")));
            return true;
        }

        if (sender instanceof Player player && !AuthGuard.check(player)) return true;

        // A reason is required, so at least a name and one word must be given.
        if (args.length < 2) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.usage")
                    .replace("{usage}", "/kick <игрок> <причина>")));
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.kick.not_found")));
            return true;
        }

        if (!PermissionUtil.canPunish(sender, target)) return true;

        // Appends each word after the name with a trailing space, then trim removes the last one,
        // so /kick Bob spam chat gives "spam chat".
        StringBuilder reasonBuilder = new StringBuilder();
        for (int i = 1; i < args.length; i++) {
            reasonBuilder.append(args[i]).append(" ");
        }
        String reason = reasonBuilder.toString().trim();
        // For the console this is the name Bukkit reports for it, not a fixed label as in /ban.
        String moderatorName = sender.getName();

        String kickMsg = plugin.getConfig().getString("messages.kick.kick_message")
                .replace("{reason}", reason)
                .replace("{moderator}", moderatorName);
        // This only disconnects the player; nothing here records a ban, so they can rejoin.
        target.kick(RalnoRia.color(kickMsg));

        String successMsg = plugin.getConfig().getString("messages.kick.success")
                .replace("{target}", target.getName());
        sender.sendMessage(RalnoRia.color(successMsg));
        return true;
    }
}
