package ru.ralnoria.command;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import ru.ralnoria.RalnoRia;
import ru.ralnoria.util.AuthGuard;

/**
 * /spec puts a moderator into spectator mode at a target. The game mode and location he had
 * before the first /spec are kept until restoreGamemode gives them back; switching targets while
 * spectating keeps them as they were.
 */
public class SpecCommand implements CommandExecutor {

    private record Kept(GameMode gameMode, Location location) {}

    private final RalnoRia plugin;
    private final Map<UUID, Kept> kept = new HashMap<>();

    public SpecCommand(RalnoRia plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("ralnoria.spec")) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.no_permission")));
            return true;
        }

        if (!(sender instanceof Player player)) {
            sender.sendMessage(RalnoRia.color("<red>Только в игре!</red>"));
            return true;
        }

        if (!AuthGuard.check(player)) return true;

        boolean spectating = kept.containsKey(player.getUniqueId());

        if (args.length < 1) {
            if (spectating) {
                restoreGamemode(player.getUniqueId());
                player.sendMessage(RalnoRia.color("<gradient:#2ECC71:#27AE60>✦ Наблюдение завершено, вы возвращены на прежнее место.</gradient:#2ECC71:#27AE60>"));
            } else {
                player.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.usage").replace("{usage}", "/spec <игрок>")));
            }
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            player.sendMessage(RalnoRia.color("<red>Игрок не найден!</red>"));
            return true;
        }

        if (target.getUniqueId().equals(player.getUniqueId())) {
            player.sendMessage(RalnoRia.color("<gradient:#E74C3C:#C0392B>Вы не можете наблюдать за собой!</gradient:#E74C3C:#C0392B>"));
            return true;
        }

        if (!spectating) {
            kept.put(player.getUniqueId(), new Kept(player.getGameMode(), player.getLocation()));
            player.setGameMode(GameMode.SPECTATOR);
        }
        player.teleport(target.getLocation());

        player.sendMessage(RalnoRia.color("<gradient:#9B59B6:#8E44AD>👁 Вы наблюдаете за " + target.getName() + "</gradient:#9B59B6:#8E44AD> "
                + "<click:run_command:'/spec'><hover:show_text:'<gray>Вернуться на прежнее место</gray>'><gray>[Выйти]</gray></hover></click>"));
        return true;
    }

    /**
     * Gives the player back the game mode and location kept by /spec and forgets them. Nothing
     * happens when nothing is kept; for a player not online the entry is only forgotten.
     */
    public void restoreGamemode(UUID uuid) {
        Kept k = kept.remove(uuid);
        Player player = Bukkit.getPlayer(uuid);
        if (k == null || player == null) return;
        player.setGameMode(k.gameMode());
        player.teleport(k.location());
    }
}
