/*
 * Handles /mute for an online target after the permission, auth and punish-rank checks. The mute
 * manager's current state for the target's UUID decides between unmuting and muting, so running
 * the same command twice undoes the first run. Each outcome is reported to both the sender and the
 * target.
 */
package ru.ralnoria.command;

import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import ru.ralnoria.RalnoRia;
import ru.ralnoria.util.AuthGuard;
import ru.ralnoria.util.PermissionUtil;

/**
 * /mute toggles like /freeze: a muted target is unmuted, and any other target is muted with no
 * expiry and an optional reason.
 */
public class MuteCommand implements CommandExecutor {

    private final RalnoRia plugin;

    public MuteCommand(RalnoRia plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("ralnoria.mute")) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.no_permission")));
            return true;
        }

        // Only players go through AuthGuard; the console skips it and goes straight on.
        if (sender instanceof Player player && !AuthGuard.check(player)) return true;

        if (args.length < 1) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.usage")
                    .replace("{usage}", "/mute <игрок> [причина]")));
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.mute.not_found")));
            return true;
        }

        // When canSoftPunish refuses, the command ends here without sending a message of its own.
        if (!PermissionUtil.canSoftPunish(sender, target)) return true;

        // The unmute branch ignores any reason typed after the name.
        if (plugin.getMuteManager().isMuted(target.getUniqueId())) {
            plugin.getMuteManager().unmute(target.getUniqueId());
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.mute.unmuted").replace("{target}", target.getName())));
            target.sendMessage(RalnoRia.color("<gradient:#2ECC71:#27AE60>🔊 С вас снят мут! Можете писать в чат.</gradient:#2ECC71:#27AE60>"));
            return true;
        }

        // Everything after the name becomes the reason: "/mute Steve spam in chat" gives "spam in
        // chat", and "/mute Steve" gives an empty string, because copyOfRange(args, 1, 1) is
        // empty.
        String reason = String.join(" ", Arrays.copyOfRange(args, 1, args.length)).trim();
        String moderatorName = sender instanceof Player ? sender.getName() : "Консоль";
        // A mute from the console is stored with the name Консоль and a null moderator UUID.
        UUID moderatorUuid = sender instanceof Player ? ((Player) sender).getUniqueId() : null;

        plugin.getMuteManager().mute(target.getUniqueId(), reason, moderatorName, moderatorUuid, 0);
        sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.mute.muted").replace("{target}", target.getName())));
        target.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.mute.muted_message")));
        // An empty reason sends no reason line, so the target sees only the configured
        // muted_message.
        if (!reason.isEmpty()) {
            target.sendMessage(RalnoRia.color("<gray>Причина: <white>" + reason + "</white></gray>"));
        }
        return true;
    }
}
