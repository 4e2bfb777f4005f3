/*
 * Handles /unban by searching the server's PROFILE ban list for the first entry whose target
 * resolves to a name equal to the argument, ignoring case. It pardons that entry and tells the
 * sender whether anything was found. A target is matched by its stored profile name, by a plain
 * string, or, for a UUID, by the name of the offline player looked up from it. Permission and
 * argument count are checked first, and each failure ends the command after one message.
 */
package ru.ralnoria.command;

import java.util.UUID;

import org.bukkit.BanEntry;
import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.profile.PlayerProfile;
import org.jetbrains.annotations.NotNull;

import ru.ralnoria.RalnoRia;

public class UnbanCommand implements CommandExecutor {

    private final RalnoRia plugin;

    public UnbanCommand(RalnoRia plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Permission is checked before the argument count, so a sender without ralnoria.unban
        // never sees the usage line.
        if (!sender.hasPermission("ralnoria.unban")) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.no_permission")));
            return true;
        }

        if (args.length < 1) {
            sender.sendMessage(RalnoRia.color("<gradient:#F39C12:#E67E22>Использование: /unban <игрок></gradient:#F39C12:#E67E22>"));
            return true;
        }

        String playerName = args[0];
        boolean found = false;

        BanList profileBanList = Bukkit.getBanList(BanList.Type.PROFILE);
        // The entries are iterated as raw objects, and anything that is not a BanEntry is skipped.
        // Because of the break, only the first match is pardoned: "/unban steve" pardons one entry
        // for a profile named "Steve" and leaves any later match in place.
        for (Object obj : profileBanList.getBanEntries()) {
            if (!(obj instanceof BanEntry<?> banEntry)) continue;
            Object target = banEntry.getBanTarget();
            
            if (target instanceof PlayerProfile pp) {
                // A profile with no stored name cannot match and falls through to the next entry.
                if (pp.getName() != null && pp.getName().equalsIgnoreCase(playerName)) {
                    profileBanList.pardon(pp);
                    found = true;
                    break;
                }
            } else if (target instanceof String name) {
                if (name.equalsIgnoreCase(playerName)) {
                    profileBanList.pardon(target);
                    found = true;
                    break;
                }
            } else if (target instanceof UUID uuid) {
                // The UUID is resolved through Bukkit.getOfflinePlayer, and a null name skips the
                // entry, so this branch matches only when the server can supply a name.
                OfflinePlayer op = Bukkit.getOfflinePlayer(uuid);
                if (op.getName() != null && op.getName().equalsIgnoreCase(playerName)) {
                    profileBanList.pardon(target);
                    found = true;
                    break;
                }
            }
        }

        // found stays false when the ban list is empty or has no matching name, which gives the
        // "not found" reply.
        if (found) {
            sender.sendMessage(RalnoRia.color("<gradient:#2ECC71:#27AE60>✦ Игрок " + playerName + " разбанен!</gradient:#2ECC71:#27AE60>"));
        } else {
            sender.sendMessage(RalnoRia.color("<gray>Игрок " + playerName + " не найден в банлисте.</gray>"));
        }

        return true;
    }
}
