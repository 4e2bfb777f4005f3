/*
 * Handles /warn. It checks permission, AuthGuard for players, the argument count, that the target
 * is online, and PermissionUtil.canSoftPunish, stopping at the first failure. It then joins the
 * remaining arguments into a reason, records the warning through WarnManager, and messages both
 * sides. The target also hears a sound. The warning count is read only after addWarn, so the
 * closing limit alert includes the warning just given.
 */
package ru.ralnoria.command;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import ru.ralnoria.RalnoRia;
import ru.ralnoria.util.AuthGuard;
import ru.ralnoria.util.PermissionUtil;

public class WarnCommand implements CommandExecutor {

    private final RalnoRia plugin;

    public WarnCommand(RalnoRia plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("ralnoria.warn")) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.no_permission")));
            return true;
        }

        // Console senders skip AuthGuard. For a player who fails the check, the command returns
        // here without sending a message of its own.
        if (sender instanceof Player player) {
            if (!AuthGuard.check(player)) return true;
        }

        if (args.length < 2) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.usage").replace("{usage}", "/warn <игрок> <причина>")));
            return true;
        }

        // Bukkit.getPlayer finds online players only, so an offline name gets the not_found
        // message.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.warn.not_found")));
            return true;
        }

        // When canSoftPunish returns false, the command stops silently here, and any explanation
        // to the sender has to come from that method.
        if (!PermissionUtil.canSoftPunish(sender, target)) {
            return true;
        }

        // Every argument after the name is joined with single spaces and then trimmed. For
        // example, "/warn Bob spam in chat" gives the reason "spam in chat".
        StringBuilder reasonBuilder = new StringBuilder();
        for (int i = 1; i < args.length; i++) {
            reasonBuilder.append(args[i]).append(" ");
        }
        String reason = reasonBuilder.toString().trim();
        
        // With at least two arguments, this is reached only when every reason argument is empty
        // after joining and trimming.
        if (reason.isEmpty()) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.warn.reason_required")));
            return true;
        }

        // For the console, the moderator UUID is null and only the sender name is stored.
        UUID moderatorUuid = sender instanceof Player ? ((Player) sender).getUniqueId() : null;
        String moderatorName = sender.getName();

        plugin.getWarnManager().addWarn(target.getUniqueId(), target.getName(), reason, moderatorName, moderatorUuid);

        String successMsg = plugin.getConfig().getString("messages.warn.success").replace("{target}", target.getName());
        sender.sendMessage(RalnoRia.color(successMsg));

        String warnMsg = plugin.getConfig().getString("messages.warn.warn_message").replace("{reason}", reason);
        target.sendMessage(RalnoRia.color(warnMsg));
        // The bass note plays at volume 1.0 and pitch 0.5.
        target.playSound(target.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 0.5f);

        // Предупредить о приближении к лимиту
        int warnCount = plugin.getWarnManager().getWarnCount(target.getUniqueId());
        // The alert fires once the count reaches one below the limit. With the default max of 3, a
        // second warning prints "2/3" and a third prints "3/3".
        int maxWarns = plugin.getConfig().getInt("warns.max_warns", 3);
        if (warnCount >= maxWarns - 1) {
            sender.sendMessage(RalnoRia.color("<gradient:#F39C12:#E67E22>⚠ У игрока " + target.getName() + " " + warnCount + "/" + maxWarns + " предупреждений!</gradient:#F39C12:#E67E22>"));
        }

        return true;
    }
}
