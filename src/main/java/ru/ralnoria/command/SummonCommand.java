/*
 * Handles /summon after sender, permission, auth and punish checks. A target already in a summon
 * session is refused. Otherwise SummonManager starts a session with the target's UUID, the
 * moderator's UUID and the target's current location, and the target is teleported to the
 * moderator. The moderator's confirmation carries a button that runs /verdict with the target's
 * name.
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

/**
 * Calls a suspect to a check: a summon session remembers where he stood, and he is moved to the
 * moderator, who ends the check with /verdict.
 */
public class SummonCommand implements CommandExecutor {

    private final RalnoRia plugin;

    public SummonCommand(RalnoRia plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The player check comes before the permission check, so the console always gets the
        // in-game-only message.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(RalnoRia.color("<red>Только в игре!</red>"));
            return true;
        }

        if (!sender.hasPermission("ralnoria.summon")) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.no_permission")));
            return true;
        }

        if (!AuthGuard.check(player)) return true;

        if (args.length < 1) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.usage")
                    .replace("{usage}", "/summon <игрок>")));
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(RalnoRia.color("<red>Игрок не найден!</red>"));
            return true;
        }

        // This uses canPunish, not the canSoftPunish that /mute uses; a false result ends the
        // command without a message from here.
        if (!PermissionUtil.canPunish(sender, target)) return true;

        // A target can be in only one session: a second moderator cannot summon a player who is
        // already under check.
        if (plugin.getSummonManager().isActive(target.getUniqueId())) {
            sender.sendMessage(RalnoRia.color("<gradient:#F39C12:#E67E22>⚠ Игрок " + target.getName() + " уже вызван на проверку!</gradient:#F39C12:#E67E22>"));
            return true;
        }

        // The return location is taken before the teleport, so /verdict clean sends him back there.
        plugin.getSummonManager().startSession(target.getUniqueId(), player.getUniqueId(), target.getLocation());
        // The target is moved to where the moderator stands at this moment.
        target.teleport(player.getLocation());

        target.sendMessage(RalnoRia.color("<gradient:#E74C3C:#C0392B>⚠ Вы вызваны на проверку модератором " + player.getName() + "!</gradient:#E74C3C:#C0392B>"));
        target.sendMessage(RalnoRia.color("<gray>Не выходите из игры и следуйте указаниям модератора.</gray>"));

        // The button passes the name, so /verdict resolves the target directly instead of through
        // the session lookup.
        sender.sendMessage(RalnoRia.color("<gradient:#2ECC71:#27AE60>✔ Игрок " + target.getName() + " вызван на проверку.</gradient:#2ECC71:#27AE60> "
                + "<click:run_command:'/verdict " + target.getName() + "'><hover:show_text:'<gray>Открыть меню вердикта</gray>'>"
                + "<gradient:#9B59B6:#8E44AD>[Вердикт]</gradient:#9B59B6:#8E44AD></hover></click>"));
        return true;
    }
}
