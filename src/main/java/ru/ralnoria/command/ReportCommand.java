/*
 * Handles /report from in-game players. It checks the reason, finds the online target, rejects
 * self-reports and enforces a per-player cooldown under the key "report". It then creates the
 * report through ReportManager, starts the cooldown and alerts staff. The id that ReportManager
 * assigns appears in the staff alert, and each alert comes with a clickable line that runs
 * /reports.
 */
package ru.ralnoria.command;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import ru.ralnoria.RalnoRia;
import ru.ralnoria.manager.CooldownManager;
import ru.ralnoria.manager.ReportManager;

/**
 * Lets a player report another online player, once per cooldown, and alerts every online holder of
 * ralnoria.reports.view.
 */
public class ReportCommand implements CommandExecutor {

    private final RalnoRia plugin;

    public ReportCommand(RalnoRia plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("ralnoria.report")) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.no_permission")));
            return true;
        }

        // The console is refused because the report is stored under the reporter's UUID and the
        // cooldown is keyed by it.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(RalnoRia.color("<red>Только в игре!</red>"));
            return true;
        }

        // The reason is checked before args[0] is read, so zero or one argument ends in the usage
        // message without an index error. "/report Steve   " also fails, since the joined reason
        // trims to empty.
        String reason = args.length < 2 ? "" : String.join(" ", Arrays.copyOfRange(args, 1, args.length)).trim();
        if (reason.isEmpty()) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.usage").replace("{usage}", "/report <игрок> <причина>")));
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(RalnoRia.color("<gradient:#E74C3C:#C0392B>Игрок не найден!</gradient:#E74C3C:#C0392B>"));
            return true;
        }

        if (target.getUniqueId().equals(player.getUniqueId())) {
            sender.sendMessage(RalnoRia.color("<gradient:#E74C3C:#C0392B>Нельзя пожаловаться на самого себя!</gradient:#E74C3C:#C0392B>"));
            return true;
        }

        CooldownManager cooldowns = plugin.getCooldownManager();
        // The cooldown length comes from report.cooldown and is 60 when the key is absent. The
        // same value goes to both isOnCooldown and getRemainingCooldown so that they agree.
        int cooldown = plugin.getConfig().getInt("report.cooldown", 60);
        if (cooldowns.isOnCooldown("report", player.getUniqueId(), cooldown)) {
            long remaining = cooldowns.getRemainingCooldown("report", player.getUniqueId(), cooldown);
            sender.sendMessage(RalnoRia.color("<gradient:#F39C12:#E67E22>⏳ Следующий репорт можно отправить через " + remaining + " сек.</gradient:#F39C12:#E67E22>"));
            return true;
        }

        ReportManager.Report report = plugin.getReportManager().createReport(
                player.getUniqueId(), player.getName(), target.getUniqueId(), target.getName(), reason);
        // The cooldown starts only after a report is created, so attempts rejected above for
        // usage, an unknown target or a self-report never use it up.
        cooldowns.setCooldown("report", player.getUniqueId());

        sender.sendMessage(RalnoRia.color("<gradient:#2ECC71:#27AE60>✦ Спасибо! Репорт на " + target.getName() + " отправлен модераторам.</gradient:#2ECC71:#27AE60>"));

        String alert = "<gradient:#9B59B6:#8E44AD>⚑ Новый репорт #" + report.getId() + "</gradient:#9B59B6:#8E44AD> <gray>"
                + player.getName() + " → <white>" + target.getName() + "</white>: "
                + reason + "</gray>";
        String open = "<click:run_command:'/reports'><hover:show_text:'<gray>Открыть меню репортов</gray>'>"
                + "<gradient:#F39C12:#E67E22>[Открыть репорты]</gradient:#F39C12:#E67E22></hover></click>";
        // Each online player with ralnoria.reports.view gets both lines, including the reporter if
        // he holds that permission; others get nothing.
        for (Player staff : Bukkit.getOnlinePlayers()) {
            if (!staff.hasPermission("ralnoria.reports.view")) continue;
            staff.sendMessage(RalnoRia.color(alert));
            staff.sendMessage(RalnoRia.color(open));
        }
        return true;
    }
}
