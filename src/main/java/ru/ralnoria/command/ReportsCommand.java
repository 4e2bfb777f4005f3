/*
 * Gives staff with ralnoria.reports.view a chat view of ReportManager's pending reports and two
 * actions on one of them. Each run first calls the manager's old-report cleanup, then either lists
 * the reports or resolves the id through findPending. Dismiss closes the report directly with the
 * sender as moderator. Verdict passes the moderator, the online target and the report id to
 * VerdictCommand.openMenu, whose buttons finish the report.
 */
package ru.ralnoria.command;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.ralnoria.RalnoRia;
import ru.ralnoria.manager.ReportManager;
import ru.ralnoria.util.AuthGuard;

/**
 * /reports lists the pending reports, newest first, as chat lines with click buttons;
 * /reports dismiss <id> and /reports verdict <id> act on one pending report.
 */
public class ReportsCommand implements CommandExecutor, TabCompleter {

    /**
     * Serves both as the allowed first arguments in onCommand and as the tab-completion
     * candidates.
     */
    private static final List<String> SUBCOMMANDS = List.of("dismiss", "verdict");
    /**
     * Renders report timestamps as day.month.year hours:minutes in the server's default time zone.
     */
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm").withZone(ZoneId.systemDefault());
    private static final String LINE = "<gradient:#9B59B6:#8E44AD>═══════════════════════════</gradient:#9B59B6:#8E44AD>";

    private final RalnoRia plugin;
    /**
     * Shared with /verdict, so the verdict subcommand shows the same menu with the report id
     * carried in its buttons.
     */
    private final VerdictCommand verdictCommand;

    public ReportsCommand(RalnoRia plugin, VerdictCommand verdictCommand) {
        this.plugin = plugin;
        this.verdictCommand = verdictCommand;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("ralnoria.reports.view")) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.no_permission")));
            return true;
        }

        if (sender instanceof Player player && !AuthGuard.check(player)) return true;

        // The cleanup runs before both listing and id lookup, so both see the report list as the
        // cleanup leaves it.
        plugin.getReportManager().autoCleanupOldReports();

        if (args.length == 0) {
            showReports(sender);
            return true;
        }

        String subCommand = args[0].toLowerCase();
        // An unknown subcommand or a missing id both give the usage message. Because args[0] was
        // lowercased, "DISMISS 4" also works.
        if (!SUBCOMMANDS.contains(subCommand) || args.length < 2) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.usage").replace("{usage}", "/reports [dismiss|verdict <id>]")));
            return true;
        }

        ReportManager.Report report = findPending(args[1]);
        if (report == null) {
            sender.sendMessage(RalnoRia.color("<gradient:#E74C3C:#C0392B>Репорт не найден или уже рассмотрен!</gradient:#E74C3C:#C0392B>"));
            return true;
        }

        if (subCommand.equals("dismiss")) {
            // From the console, the dismissal is stored with a null moderator UUID and the name
            // Консоль.
            UUID moderatorUuid = sender instanceof Player ? ((Player) sender).getUniqueId() : null;
            String moderatorName = sender instanceof Player ? sender.getName() : "Консоль";
            plugin.getReportManager().dismissReport(report.getId(), moderatorUuid, moderatorName, "Отклонён модератором");
            sender.sendMessage(RalnoRia.color("<gradient:#2ECC71:#27AE60>✦ Репорт #" + report.getId() + " на " + report.getTargetName() + " отклонён.</gradient:#2ECC71:#27AE60>"));
            return true;
        }

        // Only verdict reaches this point; it needs a player because openMenu sends chat buttons
        // to a Player moderator.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(RalnoRia.color("<red>Только в игре!</red>"));
            return true;
        }

        Player target = Bukkit.getPlayer(report.getTargetUuid());
        // The target is looked up by the UUID stored in the report; if that player is offline, the
        // report stays pending.
        if (target == null || !target.isOnline()) {
            sender.sendMessage(RalnoRia.color("<gradient:#E74C3C:#C0392B>Игрок " + report.getTargetName() + " не в сети!</gradient:#E74C3C:#C0392B>"));
            return true;
        }

        verdictCommand.openMenu(player, target, report.getId());
        return true;
    }

    /**
     * Returns null for a non-numeric, unknown or no longer pending id.
     */
    private @Nullable ReportManager.Report findPending(String idArg) {
        // Integer.parseInt rejects text such as "abc" with NumberFormatException, which maps to
        // null like an unknown id. "12" returns report 12 only while its status is PENDING.
        try {
            ReportManager.Report report = plugin.getReportManager().getReport(Integer.parseInt(idArg));
            return report != null && report.getStatus() == ReportManager.ReportStatus.PENDING ? report : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void showReports(CommandSender sender) {
        List<ReportManager.Report> pending = plugin.getReportManager().getPendingReports();
        sender.sendMessage(RalnoRia.color(""));
        sender.sendMessage(RalnoRia.color("<gradient:#9B59B6:#8E44AD>══════ ✦ Репорты (" + pending.size() + ") ✦ ══════</gradient:#9B59B6:#8E44AD>"));
        if (pending.isEmpty()) {
            sender.sendMessage(RalnoRia.color("  <gray>Нет ожидающих репортов.</gray>"));
        }
        for (ReportManager.Report r : pending) {
            sender.sendMessage(RalnoRia.color("  <gradient:#9B59B6:#8E44AD>#" + r.getId() + "</gradient:#9B59B6:#8E44AD> <white>" + r.getTargetName()
                    + "</white> <gray>от " + r.getReporterName() + " • " + TIME_FORMAT.format(Instant.ofEpochMilli(r.getTimestamp())) + "</gray>"));
            sender.sendMessage(RalnoRia.color("    <gray>Причина: <white>" + r.getReason() + "</white></gray>"));
            // Each report gets three buttons: summon by target name, and verdict and dismiss by
            // id. The last two re-enter this command and go through findPending again.
            sender.sendMessage(RalnoRia.color("    "
                    + button("/summon " + r.getTargetName(), "Вызвать игрока на проверку", "<gradient:#F39C12:#E67E22>[Вызвать]</gradient:#F39C12:#E67E22>") + " "
                    + button("/reports verdict " + r.getId(), "Открыть вердикт по репорту", "<gradient:#9B59B6:#8E44AD>[Вердикт]</gradient:#9B59B6:#8E44AD>") + " "
                    + button("/reports dismiss " + r.getId(), "Отклонить репорт", "<gradient:#E74C3C:#C0392B>[Отклонить]</gradient:#E74C3C:#C0392B>")));
        }
        sender.sendMessage(RalnoRia.color(LINE));
    }

    private static String button(String cmd, String hover, String text) {
        // For example, button("/reports dismiss 7", "Отклонить репорт", text) wraps text in a
        // click that runs /reports dismiss 7 and a gray hover showing that hint.
        return "<click:run_command:'" + cmd + "'><hover:show_text:'<gray>" + hover + "</gray>'>" + text + "</hover></click>";
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        if (!sender.hasPermission("ralnoria.reports.view")) return Collections.emptyList();
        if (args.length == 1) {
            // Completes the first argument by prefix, ignoring case: "d" gives dismiss, and ""
            // gives both.
            return SUBCOMMANDS.stream().filter(s -> s.startsWith(args[0].toLowerCase())).toList();
        }
        if (args.length == 2 && SUBCOMMANDS.contains(args[0].toLowerCase())) {
            // For the second argument, ids are compared as strings, so "1" offers 1, 12 and 15
            // when those are pending.
            return plugin.getReportManager().getPendingReports().stream()
                    .map(r -> String.valueOf(r.getId())).filter(s -> s.startsWith(args[1])).toList();
        }
        return Collections.emptyList();
    }
}
