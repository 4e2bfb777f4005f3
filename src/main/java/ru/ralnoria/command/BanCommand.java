/*
 * Implements /ban for an online player. After the permission check, AuthGuard.check for players
 * and PermissionUtil.canPunish, it picks a preset template or free-text reason, bans through
 * Bukkit for the template's length, kicks with a configurable message, and ends any summon
 * session. The fixed TEMPLATES list drives the ban length, the usage listing and tab completion of
 * the second argument.
 */
package ru.ralnoria.command;

import java.time.Duration;
import java.util.Arrays;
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
import ru.ralnoria.util.AuthGuard;
import ru.ralnoria.util.PermissionUtil;

public class BanCommand implements CommandExecutor, TabCompleter {

    private final RalnoRia plugin;

    /**
     * A preset reason keyed by the id typed as the second argument; a durationSeconds of -1 marks
     * a permanent ban.
     */
    public record BanTemplate(String id, String reason, long durationSeconds) {}

    /**
     * Ids are lowercase and matched case-sensitively, so "Cheat" takes the unknown-id path.
     * Lengths are in seconds: 604800 is a week, 259200 three days, 86400 a day.
     */
    public static final List<BanTemplate> TEMPLATES = List.of(
        new BanTemplate("cheat",    "Использование читов",     604800L),
        new BanTemplate("hack",     "Взлом клиента",           604800L),
        new BanTemplate("xray",     "X-Ray текстуры",          604800L),
        new BanTemplate("fly",      "Незаконный полёт",         259200L),
        new BanTemplate("killaura", "KillAura",                 604800L),
        new BanTemplate("speed",    "Speed Hack",               259200L),
        new BanTemplate("toxic",    "Токсичное поведение",      86400L),
        new BanTemplate("spam",     "Спам в чат",               3600L),
        new BanTemplate("scam",     "Мошенничество",            604800L),
        new BanTemplate("grief",    "Гриферство",               259200L),
        new BanTemplate("perm",     "Перманентный бан",         -1L),
        new BanTemplate("other",    "Нарушение правил",         86400L)
    );

    public BanCommand(RalnoRia plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("ralnoria.ban")) {
            sender.sendMessage(RalnoRia.color("<red>У вас нет прав!</red>"));
            return true;
        }

        // Only players go through AuthGuard and the console skips it; a false result ends the
        // command here.
        if (sender instanceof Player player && !AuthGuard.check(player)) return true;

        if (args.length < 1) {
            sender.sendMessage(RalnoRia.color("<gradient:#F39C12:#E67E22>Использование: /ban <игрок> [шаблон/причина]</gradient:#F39C12:#E67E22>"));
            sender.sendMessage(RalnoRia.color("<gray>Шаблоны:</gray>"));
            for (BanTemplate t : TEMPLATES) {
                sender.sendMessage(RalnoRia.color("  <white>" + t.id() + "</white> <gray>— " + t.reason() + " (" + formatDuration(t.durationSeconds()) + ")</gray>"));
            }
            return true;
        }

        // Bukkit.getPlayer matches only online players, so an offline player gets the not-found
        // reply.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(RalnoRia.color("<red>Игрок не найден!</red>"));
            return true;
        }

        if (!PermissionUtil.canPunish(sender, target)) return true;

        // With only a name, the template defaults to "other", a one-day ban. Words from the third
        // argument on replace a known template's reason but keep its length, so /ban Bob spam
        // flooding bans for 3600 seconds with reason "flooding".
        String templateId = args.length > 1 ? args[1] : "other";
        String customReason = args.length > 2 ? String.join(" ", Arrays.copyOfRange(args, 2, args.length)) : null;

        BanTemplate template = TEMPLATES.stream()
                .filter(t -> t.id().equals(templateId))
                .findFirst()
                .orElse(null);

        // An unrecognised template id falls back to a 1-day ban. Given alone, that word is the
        // reason; with more words after it, those words are the reason.
        String reason = customReason != null ? customReason : (template != null ? template.reason() : templateId);
        long duration = template != null ? template.durationSeconds() : 86400L;
        String moderatorName = sender instanceof Player ? sender.getName() : "Консоль";
        UUID moderatorUuid = sender instanceof Player ? ((Player) sender).getUniqueId() : null;

        // A negative length from the perm template becomes 365000 days, because the ban call takes
        // a Duration; the kick text shows it as "Навсегда".
        Duration dur = duration < 0 ? Duration.ofDays(365000) : Duration.ofSeconds(duration);
        // The ban is recorded before the kick, so the player is already banned when they try to
        // rejoin.
        target.ban(reason, dur, moderatorName);

        // Fills {reason}, {moderator} and {duration} in the configured text or the built-in
        // default; for example, 259200 seconds renders as "3 дн.".
        String banMessage = plugin.getConfig().getString("messages.ban.ban_message",
                "<gradient:#E74C3C:#C0392B>✦ Вы были забанены!</gradient:#E74C3C:#C0392B>\n<gray>Причина: {reason}</gray>\n<gray>Модератор: {moderator}</gray>\n<gray>Срок: {duration}</gray>")
                .replace("{reason}", reason)
                .replace("{moderator}", moderatorName)
                .replace("{duration}", duration < 0 ? "Навсегда" : formatDuration(duration));
        target.kick(RalnoRia.color(banMessage));

        sender.sendMessage(RalnoRia.color("<gradient:#E74C3C:#C0392B>⛔ Игрок " + target.getName() + " забанен! Причина: " + reason + "</gradient:#E74C3C:#C0392B>"));

        // Closes an active summon session for the banned player so it is not left open after they
        // are kicked.
        if (plugin.getSummonManager().isActive(target.getUniqueId())) {
            plugin.getSummonManager().endSession(target.getUniqueId());
        }

        return true;
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        if (args.length == 2) {
            // Offers template ids only for the second argument, filtered by the lowercased prefix
            // typed so far; other positions get an empty list.
            return TEMPLATES.stream().map(BanTemplate::id).filter(s -> s.startsWith(args[1].toLowerCase())).toList();
        }
        return Collections.emptyList();
    }

    /**
     * Picks the largest fitting unit and truncates by integer division: 90000 gives 90000 / 86400
     * = "1 дн.", 1209600 gives "2 нед.", and any negative value gives "Навсегда".
     */
    public static String formatDuration(long seconds) {
        if (seconds < 0) return "Навсегда";
        if (seconds < 3600) return seconds + " сек.";
        if (seconds < 86400) return (seconds / 3600) + " ч.";
        if (seconds < 604800) return (seconds / 86400) + " дн.";
        return (seconds / 604800) + " нед.";
    }
}
