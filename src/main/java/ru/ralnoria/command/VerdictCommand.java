/*
 * Handles /verdict for in-game moderators. The target comes from the name argument or, without
 * one, from the moderator's own summon session. With fewer than two arguments openMenu is shown.
 * Otherwise the action argument decides: clean finishes at once through clean, ban stores a
 * CustomBanData and the other actions store a PendingAction, each under the moderator's UUID, and
 * askReason asks for the reason in chat. The getters hand out both maps for the chat listener to
 * consume.
 */
package ru.ralnoria.command;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import ru.ralnoria.RalnoRia;
import ru.ralnoria.manager.ReportManager;
import ru.ralnoria.manager.SummonManager;
import ru.ralnoria.util.AuthGuard;

/**
 * Ends a check: /verdict [игрок] shows the verdict menu, and its buttons run /verdict <игрок>
 * <action> <reportId>. Ban, kick, mute and warn wait for the moderator's next chat line as the
 * reason, which VerdictChatListener takes from the maps below on the chat thread. Both maps are
 * keyed by the moderator's UUID.
 */
public class VerdictCommand implements CommandExecutor {

    private final RalnoRia plugin;
    /**
     * One pending ban per moderator: a new ban click replaces his earlier entry.
     */
    private final Map<UUID, CustomBanData> awaitingCustomBan = new ConcurrentHashMap<>();
    /**
     * Likewise, one pending kick, mute or warn per moderator; a later click overwrites the earlier
     * one, even for another target.
     */
    private final Map<UUID, PendingAction> pendingActions = new ConcurrentHashMap<>();

    public record CustomBanData(UUID targetUuid, int reportId) {}

    /**
     * The action is "kick", "mute" or "warn".
     */
    public record PendingAction(UUID targetUuid, String action, int reportId) {}

    public VerdictCommand(RalnoRia plugin) {
        this.plugin = plugin;
    }

    public Map<UUID, CustomBanData> getAwaitingCustomBan() { return awaitingCustomBan; }
    public Map<UUID, PendingAction> getPendingActions() { return pendingActions; }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("ralnoria.verdict")) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.no_permission")));
            return true;
        }

        if (!(sender instanceof Player moderator)) {
            sender.sendMessage(RalnoRia.color("<red>Только в игре!</red>"));
            return true;
        }

        if (!AuthGuard.check(moderator)) return true;

        // With no name, the target is the player whose summon session this moderator leads.
        UUID targetUuid = args.length > 0 ? null : plugin.getSummonManager().getActiveSessions().values().stream()
                .filter(s -> moderator.getUniqueId().equals(s.moderatorUuid()))
                .map(SummonManager.SummonSession::summonedUuid)
                .findFirst().orElse(null);
        if (args.length == 0 && targetUuid == null) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.usage")
                    .replace("{usage}", "/verdict [игрок]")));
            return true;
        }

        Player target = args.length > 0 ? Bukkit.getPlayer(args[0]) : Bukkit.getPlayer(targetUuid);
        if (target == null || !target.isOnline()) {
            sender.sendMessage(RalnoRia.color("<gradient:#E74C3C:#C0392B>Игрок не в сети!</gradient:#E74C3C:#C0392B>"));
            return true;
        }

        // A missing or non-numeric report id counts as 0, meaning no particular report.
        int reportId = 0;
        if (args.length > 2) {
            // Button commands look like "/verdict Steve kick 7": args[2] "7" gives 7. "/verdict
            // Steve kick" or a non-numeric third argument keeps 0.
            try { reportId = Integer.parseInt(args[2]); } catch (NumberFormatException ignored) { }
        }

        // With only a name, the menu opens with report id 0, since args[2] cannot exist.
        if (args.length < 2) {
            openMenu(moderator, target, reportId);
            return true;
        }

        UUID moderatorUuid = moderator.getUniqueId();
        // Lowercased so that typed actions such as BAN still match.
        String action = args[1].toLowerCase();
        switch (action) {
            case "clean" -> clean(moderator, target, reportId);
            case "ban" -> {
                awaitingCustomBan.put(moderatorUuid, new CustomBanData(target.getUniqueId(), reportId));
                askReason(moderator, target, "бана");
            }
            case "kick", "mute", "warn" -> {
                pendingActions.put(moderatorUuid, new PendingAction(target.getUniqueId(), action, reportId));
                askReason(moderator, target, action.equals("kick") ? "кика" : action.equals("mute") ? "мута на 1 час" : "предупреждения");
            }
            // An unknown action just shows the menu again.
            default -> openMenu(moderator, target, reportId);
        }
        return true;
    }

    /**
     * Every button carries reportId, so the chosen action closes that report (0 means all pending
     * reports on the target).
     */
    public void openMenu(Player moderator, Player target, int reportId) {
        // Every line goes only to the moderator; the target is not told that the menu was opened.
        String name = target.getName();
        moderator.sendMessage(RalnoRia.color(""));
        moderator.sendMessage(RalnoRia.color("<gradient:#9B59B6:#8E44AD>══════ ✦ Вердикт: " + name + " ✦ ══════</gradient:#9B59B6:#8E44AD>"));
        if (reportId > 0) {
            moderator.sendMessage(RalnoRia.color("<gray>Репорт: <white>#" + reportId + "</white></gray>"));
        }
        moderator.sendMessage(RalnoRia.color("  " + button(name, "clean", reportId, "#2ECC71:#27AE60", "Чист") + " <gray>— нарушений не найдено</gray>"));
        moderator.sendMessage(RalnoRia.color("  " + button(name, "ban", reportId, "#E74C3C:#C0392B", "Бан") + " <gray>— навсегда, причина в чат</gray>"));
        moderator.sendMessage(RalnoRia.color("  " + button(name, "kick", reportId, "#9B59B6:#8E44AD", "Кик") + " <gray>— причина в чат</gray>"));
        moderator.sendMessage(RalnoRia.color("  " + button(name, "mute", reportId, "#E74C3C:#C0392B", "Мут") + " <gray>— на 1 час, причина в чат</gray>"));
        moderator.sendMessage(RalnoRia.color("  " + button(name, "warn", reportId, "#F39C12:#E67E22", "Варн") + " <gray>— предупреждение, причина в чат</gray>"));
        moderator.sendMessage(RalnoRia.color("<gradient:#9B59B6:#8E44AD>═══════════════════════════</gradient:#9B59B6:#8E44AD>"));
    }

    private String button(String name, String action, int reportId, String colors, String text) {
        // For target Steve, action mute and report 0, this builds a click that runs "/verdict
        // Steve mute 0", which onCommand parses back into the same three values.
        return "<click:run_command:'/verdict " + name + " " + action + " " + reportId + "'><gradient:" + colors + ">["
                + text + "]</gradient:" + colors + "></click>";
    }

    private void askReason(Player moderator, Player target, String what) {
        // The prompt only tells the moderator what to type; the matching map entry was stored
        // before this call.
        moderator.sendMessage(RalnoRia.color("<gradient:#F39C12:#E67E22>✎ Напишите в чат причину " + what + " для " + target.getName() + ".</gradient:#F39C12:#E67E22>"));
        moderator.sendMessage(RalnoRia.color("<gray>Сообщение не попадёт в общий чат.</gray>"));
    }

    /**
     * A positive report id dismisses only that report, if it is still pending and is about the
     * target; otherwise every pending report on the target is dismissed.
     */
    private void clean(Player moderator, Player target, int reportId) {
        // The target is passed to SummonManager.teleportBack and unfrozen if frozen before any
        // report is touched, so this happens even when no report matches.
        plugin.getSummonManager().teleportBack(target);
        if (plugin.getFreezeManager().isFrozen(target.getUniqueId())) {
            plugin.getFreezeManager().unfreeze(target.getUniqueId());
        }

        int dismissed = 0;
        for (ReportManager.Report report : plugin.getReportManager().getPendingReports()) {
            // With pending reports #3 and #5 on the target, reportId 5 dismisses only #5 and gives
            // a count of 1. reportId 0 dismisses both for a count of 2, and reportId 9 dismisses
            // nothing, leaving 0.
            if (report.getTargetUuid().equals(target.getUniqueId()) && (reportId <= 0 || report.getId() == reportId)) {
                plugin.getReportManager().dismissReport(report.getId(), moderator.getUniqueId(), moderator.getName(), "Проверка: нарушений не найдено");
                dismissed++;
            }
        }

        // The count is shown even when it is 0, as after a clean where no report matched.
        moderator.sendMessage(RalnoRia.color("<gradient:#2ECC71:#27AE60>✔ Проверка " + target.getName() + " завершена: нарушений не найдено. Отклонено репортов: " + dismissed + "</gradient:#2ECC71:#27AE60>"));
        target.sendMessage(RalnoRia.color("<gradient:#2ECC71:#27AE60>✔ Проверка завершена: нарушений не найдено. Спасибо за терпение!</gradient:#2ECC71:#27AE60>"));
    }
}
