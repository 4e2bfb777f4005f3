/*
 * Turns a moderator's next chat message into the reason for a punishment they have already chosen.
 * On each chat message it looks up the sender in the verdict command's two waiting maps, custom
 * ban first and then pending kick, mute or warn. A hit cancels the message so nobody else sees it,
 * removes the entry so only one message is consumed, and schedules the matching handler on the
 * main thread. The handlers act only if the target is still online, then apply the punishment,
 * mark reports resolved and clear summon and freeze state as each branch requires.
 */
package ru.ralnoria.listener;

import java.time.Duration;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.jetbrains.annotations.NotNull;

import ru.ralnoria.RalnoRia;
import ru.ralnoria.command.VerdictCommand;
import ru.ralnoria.manager.ReportManager;

public class VerdictChatListener implements Listener {

    private final RalnoRia plugin;

    public VerdictChatListener(RalnoRia plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGHEST priority makes this run after handlers at lower priorities, so the cancel here comes
     * after their processing of the same message.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerChat(@NotNull AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        // This event can be delivered off the main server thread. Cancelling and removing run on
        // that thread; the handlers kick and ban, so they are passed to the main thread.
        VerdictCommand verdictCmd = (VerdictCommand) plugin.getCommand("verdict").getExecutor();
        // Without an executor there is no waiting state to consult, so every message passes
        // through untouched.
        if (verdictCmd == null) return;

        // Обработка кастомного бана
        VerdictCommand.CustomBanData banData = verdictCmd.getAwaitingCustomBan().get(player.getUniqueId());
        if (banData != null) {
            event.setCancelled(true);
            // Removing the entry means only this one message is captured; the player's following
            // messages reach chat normally.
            verdictCmd.getAwaitingCustomBan().remove(player.getUniqueId());
            Bukkit.getScheduler().runTask(plugin, () -> handleCustomBan(player, event.getMessage(), banData));
            return;
        }

        // Обработка ожидаемых действий (warn, mute, kick с кастомной причиной)
        VerdictCommand.PendingAction actionData = verdictCmd.getPendingActions().get(player.getUniqueId());
        if (actionData != null) {
            event.setCancelled(true);
            verdictCmd.getPendingActions().remove(player.getUniqueId());
            Bukkit.getScheduler().runTask(plugin, () -> handlePendingAction(player, event.getMessage(), actionData));
            return;
        }
    }

    /**
     * Bans the target permanently with the chat text as reason. The waiting entry is already gone,
     * so if the target has left, the moderator only gets the offline notice and must start the
     * verdict again.
     */
    private void handleCustomBan(Player moderator, String reason, VerdictCommand.CustomBanData data) {
        Player target = Bukkit.getPlayer(data.targetUuid());
        if (target != null && target.isOnline()) {
            // The ban, with no expiry (a null Duration), is recorded before the kick, so the player
            // is already banned at the moment they are disconnected.
            target.ban(reason, (Duration) null, moderator.getName());
            // The configured template, or the built-in one when the key is absent, gets {reason}
            // and {moderator}; {duration} is filled with fixed text because this ban has no end.
            String banMessage = plugin.getConfig().getString("messages.ban.ban_message",
                            "<gradient:#E74C3C:#C0392B>✦ Вы были забанены!</gradient:#E74C3C:#C0392B>\n<gray>Причина: {reason}</gray>\n<gray>Модератор: {moderator}</gray>")
                    .replace("{reason}", reason)
                    .replace("{moderator}", moderator.getName())
                    .replace("{duration}", "На усмотрение модератора");
            target.kick(RalnoRia.color(banMessage));

            moderator.sendMessage(RalnoRia.color(
                    "<gradient:#E74C3C:#C0392B>⛔ Игрок " + target.getName() + " забанен! Причина: " + reason + "</gradient:#E74C3C:#C0392B>"));

            // Закрываем репорты на этого игрока
            for (ReportManager.Report report : plugin.getReportManager().getPendingReports()) {
                if (report.getTargetUuid().equals(target.getUniqueId())) {
                    plugin.getReportManager().resolveReport(report.getId(), moderator.getUniqueId(), moderator.getName(), "Забанен: " + reason);
                }
            }

            moderator.sendMessage(RalnoRia.color(
                    "<gradient:#2ECC71:#27AE60>✔ Все репорты на " + target.getName() + " отмечены как рассмотренные.</gradient:#2ECC71:#27AE60>"));

            // Clears the summon session and any freeze for the banned player, so that state is not
            // left behind.
            plugin.getSummonManager().endSession(target.getUniqueId());
            if (plugin.getFreezeManager().isFrozen(target.getUniqueId())) {
                plugin.getFreezeManager().unfreeze(target.getUniqueId());
            }

            moderator.closeInventory();
        } else {
            moderator.sendMessage(RalnoRia.color("<red>Игрок оффлайн!</red>"));
        }
    }

    /**
     * Applies the action named in the pending entry, using the chat text as reason. An action
     * string other than kick, mute or warn matches the empty default branch, so nothing happens
     * except closing the moderator's inventory.
     */
    private void handlePendingAction(Player moderator, String reason, VerdictCommand.PendingAction data) {
        Player target = Bukkit.getPlayer(data.targetUuid());
        if (target != null && target.isOnline()) {
            switch (data.action()) {
                case "kick" -> {
                    String kickMsg = plugin.getConfig().getString("messages.kick.kick_message",
                                    "<gradient:#9B59B6:#8E44AD>✦ Вы были кикнуты модератором</gradient:#9B59B6:#8E44AD>\n<gray>Причина: {reason}</gray>\n<gray>Модератор: {moderator}</gray>")
                            .replace("{reason}", reason)
                            .replace("{moderator}", moderator.getName());
                    target.kick(RalnoRia.color(kickMsg));

                    moderator.sendMessage(RalnoRia.color(
                            "<gradient:#F39C12:#E67E22>⚠ Игрок " + target.getName() + " кикнут! Причина: " + reason + "</gradient:#F39C12:#E67E22>"));

                    // Passes the entry's report id, so a verdict started from one report resolves
                    // just that one; see resolveReportsForTarget.
                    resolveReportsForTarget(target, moderator, "Кикнут: " + reason, data.reportId());

                    plugin.getSummonManager().endSession(target.getUniqueId());
                    if (plugin.getFreezeManager().isFrozen(target.getUniqueId())) {
                        plugin.getFreezeManager().unfreeze(target.getUniqueId());
                    }
                }
                case "mute" -> {
                    long time = 3600L * 1000L; // 1 час в миллисекундах для кастомной причины
                    // Custom-reason mutes always last one hour: 3600 × 1000 = 3,600,000 ms. This
                    // branch resolves no reports and leaves summon and freeze state as it is.
                    plugin.getMuteManager().mute(target.getUniqueId(), reason, moderator.getName(), moderator.getUniqueId(), time);
                    moderator.sendMessage(RalnoRia.color(
                            "<gradient:#E74C3C:#C0392B>🔇 Игрок " + target.getName() + " замучен на 1 час! Причина: " + reason + "</gradient:#E74C3C:#C0392B>"));
                    target.sendMessage(RalnoRia.color(
                            "<gradient:#E74C3C:#C0392B>🔇 Вы замучены на 1 час! Причина: " + reason + "</gradient:#E74C3C:#C0392B>"));
                }
                case "warn" -> {
                    plugin.getWarnManager().addWarn(target.getUniqueId(), target.getName(), reason, moderator.getName(), moderator.getUniqueId());
                    moderator.sendMessage(RalnoRia.color(
                            "<gradient:#F39C12:#E67E22>⚠ Warn выдан игроку " + target.getName() + "! Причина: " + reason + "</gradient:#F39C12:#E67E22>"));
                    target.sendMessage(RalnoRia.color(
                            "<gradient:#F39C12:#E67E22>⚠️ Вы получили предупреждение! Причина: " + reason + "</gradient:#F39C12:#E67E22>"));

                    resolveReportsForTarget(target, moderator, "Warn: " + reason, data.reportId());

                    plugin.getSummonManager().endSession(target.getUniqueId());
                    if (plugin.getFreezeManager().isFrozen(target.getUniqueId())) {
                        plugin.getFreezeManager().unfreeze(target.getUniqueId());
                    }
                }
                default -> {
                }
            }
            moderator.closeInventory();
        } else {
            moderator.sendMessage(RalnoRia.color("<red>Игрок оффлайн!</red>"));
        }
    }

    /**
     * With an id above zero, resolves only that report, and only if it is still PENDING; for
     * example, id 7 closes report 7 whoever its target is. With 0 or less, every pending report on
     * the target is resolved. The confirmation is sent in both cases, even when nothing changed.
     */
    private void resolveReportsForTarget(Player target, Player moderator, String resolutionNote, int specificReportId) {
        if (specificReportId > 0) {
            ReportManager.Report report = plugin.getReportManager().getReport(specificReportId);
            if (report != null && report.getStatus() == ReportManager.ReportStatus.PENDING) {
                plugin.getReportManager().resolveReport(specificReportId, moderator.getUniqueId(), moderator.getName(), resolutionNote);
            }
        } else {
            for (ReportManager.Report report : plugin.getReportManager().getPendingReports()) {
                if (report.getTargetUuid().equals(target.getUniqueId())) {
                    plugin.getReportManager().resolveReport(report.getId(), moderator.getUniqueId(), moderator.getName(), resolutionNote);
                }
            }
        }
        moderator.sendMessage(RalnoRia.color(
                "<gradient:#2ECC71:#27AE60>✔ Репорты на " + target.getName() + " отмечены как рассмотренные.</gradient:#2ECC71:#27AE60>"));
    }
}
