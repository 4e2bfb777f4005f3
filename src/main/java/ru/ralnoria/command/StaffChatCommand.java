/*
 * Provides the staff chat. With text, /sc joins all arguments with spaces and broadcasts them
 * through broadcastStaffMessage. With no arguments, a player's UUID is flipped into or out of the
 * enabled set, which isEnabled exposes to other code. The console can only broadcast.
 */
package ru.ralnoria.command;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;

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

/**
 * /staffchat (/sc): with a message it writes to the staff chat; alone it toggles a player's
 * staff-chat mode, in which ChatListener routes his ordinary chat here. The mode set is read from
 * the async chat thread, so it is a concurrent set.
 */
public class StaffChatCommand implements CommandExecutor, TabCompleter {

    private final RalnoRia plugin;
    /**
     * Keyed by UUID; entries leave only through the toggle below.
     */
    private final Set<UUID> enabled = ConcurrentHashMap.newKeySet();

    public StaffChatCommand(RalnoRia plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("ralnoria.staffchat")) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.no_permission")));
            return true;
        }

        if (sender instanceof Player player && !AuthGuard.check(player)) return true;

        if (args.length < 1) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.usage").replace("{usage}", "/sc <сообщение>")));
            } else if (enabled.remove(player.getUniqueId())) {
                player.sendMessage(RalnoRia.color("<gradient:#F39C12:#E67E22>Стафф-чат выключен: ваши сообщения снова видят все.</gradient:#F39C12:#E67E22>"));
            } else {
                enabled.add(player.getUniqueId());
                player.sendMessage(RalnoRia.color("<gradient:#2ECC71:#27AE60>✦ Стафф-чат включён: ваши сообщения видит только модерация.</gradient:#2ECC71:#27AE60>"));
            }
            return true;
        }

        // Even with the mode on, an explicit message comes here directly; the mode is not checked.
        broadcastStaffMessage(sender, String.join(" ", args));
        return true;
    }

    public boolean isEnabled(Player player) {
        return enabled.contains(player.getUniqueId());
    }

    /**
     * Sends the message to every online player with ralnoria.staffchat and to the console.
     */
    public void broadcastStaffMessage(CommandSender sender, String message) {
        // Any sender that is not a player, the console included, is shown as Консоль.
        String name = sender instanceof Player ? sender.getName() : "Консоль";
        // The message text is placed inside the markup string before RalnoRia.color converts it.
        // One Component is built and reused for every recipient.
        Component line = RalnoRia.color("<gradient:#9B59B6:#8E44AD>[Стафф-чат]</gradient:#9B59B6:#8E44AD> <white>" + name
                + "</white><gray>: " + message + "</gray>");
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.hasPermission("ralnoria.staffchat")) p.sendMessage(line);
        }
        // The console receives the line whether or not any staff are online.
        Bukkit.getConsoleSender().sendMessage(line);
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        // Returning an empty list instead of null means Bukkit offers no suggestions, not even
        // online player names.
        return Collections.emptyList();
    }
}
