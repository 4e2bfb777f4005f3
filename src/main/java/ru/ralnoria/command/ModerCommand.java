/*
 * Handles /moder as a hub for moderation staff. It first checks the ralnoria.moder permission and,
 * for players, AuthGuard. It then dispatches the lower-cased first argument to help, reload, info,
 * reports or staff, and falls back to help for anything else. Counts and lists come live from the
 * plugin's report, freeze and mute managers, and the class keeps no state of its own. Tab
 * completion offers the same five subcommand names, but only to holders of ralnoria.moder.
 */
package ru.ralnoria.command;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.ralnoria.RalnoRia;
import ru.ralnoria.util.AuthGuard;

public class ModerCommand implements CommandExecutor, TabCompleter {

    private final RalnoRia plugin;

    public ModerCommand(RalnoRia plugin) {
        this.plugin = plugin;
    }

    /**
     * This list feeds only tab completion; the switch in onCommand names the cases separately, so
     * a new subcommand must be added in both places.
     */
    private static final List<String> SUBCOMMANDS = Arrays.asList("help", "reload", "info", "reports", "staff");

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The permission check runs before AuthGuard, so a player without the permission gets the
        // configured no-permission message and is never asked to authenticate.
        if (!sender.hasPermission("ralnoria.moder")) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.no_permission")));
            return true;
        }

        // The console skips the guard entirely. For a player who fails AuthGuard.check, the
        // command ends here and this class sends no message of its own.
        if (sender instanceof Player player && !AuthGuard.check(player)) return true;

        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "help":
                sendHelp(sender);
                break;

            case "reload":
                // Players need op in addition to ralnoria.moder. The console can always reload.
                if (sender instanceof Player p && !p.isOp()) {
                    sender.sendMessage(RalnoRia.color("<gradient:#E74C3C:#C0392B>⛔ Только оператор может перезагрузить плагин!</gradient:#E74C3C:#C0392B>"));
                    return true;
                }
                // The reload message is read after reloadConfig, so its text comes from the
                // freshly loaded file, not the previous one.
                plugin.reloadConfig();
                sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.reload")));
                break;

            case "info":
                sender.sendMessage(RalnoRia.color(""));
                sender.sendMessage(RalnoRia.color("<gradient:#9B59B6:#8E44AD>✦ RalnoRia v1.0.0 ✦</gradient:#9B59B6:#8E44AD>"));
                sender.sendMessage(RalnoRia.color("<gray>Современный плагин модерации для Paper 1.21.4</gray>"));
                // Each figure is fetched on every call. The frozen count is the size of the whole
                // frozen set, offline players included, unlike the staff list, which shows only
                // online ones.
                sender.sendMessage(RalnoRia.color("<gray>Репорты: <white>" + plugin.getReportManager().getAllReports().size() + "</white></gray>"));
                sender.sendMessage(RalnoRia.color("<gray>Ожидает: <white>" + plugin.getReportManager().getPendingCount() + "</white></gray>"));
                sender.sendMessage(RalnoRia.color("<gray>Заморожено: <white>" + plugin.getFreezeManager().getFrozenPlayers().size() + "</white></gray>"));
                sender.sendMessage(RalnoRia.color(""));
                break;

            case "reports":
                // A permitted player is handed to /reports through dispatchCommand as themselves,
                // so that command's own checks still apply. The console falls through to the break
                // and gets no output.
                if (sender instanceof Player p) {
                    if (p.hasPermission("ralnoria.reports.view")) {
                        plugin.getServer().dispatchCommand(sender, "reports");
                        break;
                    }
                    sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.no_permission")));
                }
                break;

            case "staff":
                sender.sendMessage(RalnoRia.color(""));
                sender.sendMessage(RalnoRia.color("<gradient:#9B59B6:#8E44AD>✦ Онлайн модерация ✦</gradient:#9B59B6:#8E44AD>"));
                sender.sendMessage(RalnoRia.color("<gray>Замороженные игроки:</gray>"));
                // getPlayer returns null for UUIDs not online, so frozen players who are offline
                // are skipped; the section header is printed even when no names follow.
                for (UUID uuid : plugin.getFreezeManager().getFrozenPlayers()) {
                    Player p = plugin.getServer().getPlayer(uuid);
                    if (p != null && p.isOnline()) {
                        sender.sendMessage(RalnoRia.color("  <gradient:#E74C3C:#C0392B>❄ " + p.getName() + "</gradient:#E74C3C:#C0392B>"));
                    }
                }
                sender.sendMessage(RalnoRia.color("<gray>Замученные игроки:</gray>"));
                // Mutes are checked only for online players, so offline muted players never appear
                // in this list.
                for (Player p : plugin.getServer().getOnlinePlayers()) {
                    if (plugin.getMuteManager().isMuted(p.getUniqueId())) {
                        sender.sendMessage(RalnoRia.color("  <gradient:#E74C3C:#C0392B>🔇 " + p.getName() + "</gradient:#E74C3C:#C0392B>"));
                    }
                }
                sender.sendMessage(RalnoRia.color(""));
                break;

            default:
                sendHelp(sender);
                break;
        }

        return true;
    }

    /**
     * The help list is fixed text and is not filtered by the sender's permissions, so it can list
     * commands the sender cannot run.
     */
    private void sendHelp(CommandSender sender) {
        sender.sendMessage(RalnoRia.color(""));
        sender.sendMessage(RalnoRia.color("<gradient:#9B59B6:#8E44AD>══════ ✦ RalnoRia ✦ ══════</gradient:#9B59B6:#8E44AD>"));
        sender.sendMessage(RalnoRia.color("  <gradient:#9B59B6:#8E44AD>/report <игрок> <причина></gradient:#9B59B6:#8E44AD> <gray>— Репорт</gray>"));
        sender.sendMessage(RalnoRia.color("  <gradient:#9B59B6:#8E44AD>/reports</gradient:#9B59B6:#8E44AD> <gray>— Меню репортов</gray>"));
        sender.sendMessage(RalnoRia.color("  <gradient:#9B59B6:#8E44AD>/summon <игрок></gradient:#9B59B6:#8E44AD> <gray>— Вызвать</gray>"));
        sender.sendMessage(RalnoRia.color("  <gradient:#9B59B6:#8E44AD>/freeze <игрок></gradient:#9B59B6:#8E44AD> <gray>— Заморозить</gray>"));
        sender.sendMessage(RalnoRia.color("  <gradient:#9B59B6:#8E44AD>/warn <игрок> <причина></gradient:#9B59B6:#8E44AD> <gray>— Warn</gray>"));
        sender.sendMessage(RalnoRia.color("  <gradient:#9B59B6:#8E44AD>/mute <игрок></gradient:#9B59B6:#8E44AD> <gray>— Мут</gray>"));
        sender.sendMessage(RalnoRia.color("  <gradient:#9B59B6:#8E44AD>/kick <игрок> <причина></gradient:#9B59B6:#8E44AD> <gray>— Кик</gray>"));
        sender.sendMessage(RalnoRia.color("  <gradient:#9B59B6:#8E44AD>/ban <игрок> [шаблон]</gradient:#9B59B6:#8E44AD> <gray>— Бан</gray>"));
        sender.sendMessage(RalnoRia.color("  <gradient:#9B59B6:#8E44AD>/unban <игрок></gradient:#9B59B6:#8E44AD> <gray>— Разбан</gray>"));
        sender.sendMessage(RalnoRia.color("  <gradient:#9B59B6:#8E44AD>/verdict [игрок]</gradient:#9B59B6:#8E44AD> <gray>— Результат проверки</gray>"));
        sender.sendMessage(RalnoRia.color("  <gradient:#9B59B6:#8E44AD>/spec <игрок></gradient:#9B59B6:#8E44AD> <gray>— Наблюдение</gray>"));
        sender.sendMessage(RalnoRia.color("  <gradient:#9B59B6:#8E44AD>/sc [сообщение]</gradient:#9B59B6:#8E44AD> <gray>— Чат модерации</gray>"));
        sender.sendMessage(RalnoRia.color("  <gradient:#9B59B6:#8E44AD>/modpass</gradient:#9B59B6:#8E44AD> <gray>— Пароль модератора</gray>"));
        sender.sendMessage(RalnoRia.color("  <gradient:#9B59B6:#8E44AD>/moder reload</gradient:#9B59B6:#8E44AD> <gray>— Перезагрузка</gray>"));
        sender.sendMessage(RalnoRia.color("<gradient:#9B59B6:#8E44AD>═══════════════════════════</gradient:#9B59B6:#8E44AD>"));
        sender.sendMessage(RalnoRia.color(""));
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        // Returning an empty list rather than null gives senders without the permission no
        // suggestions at all, not even Bukkit's default player names.
        if (!sender.hasPermission("ralnoria.moder")) return Collections.emptyList();
        if (args.length == 1) {
            // Matching is by prefix on the lower-cased input: "RE" offers reload and reports. Any
            // position after the first gets nothing.
            return SUBCOMMANDS.stream().filter(s -> s.startsWith(args[0].toLowerCase())).toList();
        }
        return Collections.emptyList();
    }
}
