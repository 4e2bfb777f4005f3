/*
 * Implements /freeze as a toggle. After the permission check, AuthGuard for players and canPunish,
 * it finds an online player and either unfreezes or freezes them. Messages come from the config,
 * with sound and particle feedback. Freeze state lives in FreezeManager, keyed by the player's
 * UUID.
 */
package ru.ralnoria.command;

import org.bukkit.Bukkit;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import ru.ralnoria.RalnoRia;
import ru.ralnoria.manager.FreezeManager;
import ru.ralnoria.util.AuthGuard;
import ru.ralnoria.util.PermissionUtil;

public class FreezeCommand implements CommandExecutor {

    private final RalnoRia plugin;

    public FreezeCommand(RalnoRia plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("ralnoria.freeze")) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.no_permission")));
            return true;
        }

        if (sender instanceof Player player && !AuthGuard.check(player)) return true;

        if (args.length < 1) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.general.usage")
                    .replace("{usage}", "/freeze <игрок>")));
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.freeze.not_found")));
            return true;
        }

        if (!PermissionUtil.canPunish(sender, target)) return true;

        // The current FreezeManager state decides the action, so the same command both freezes and
        // unfreezes.
        if (plugin.getFreezeManager().isFrozen(target.getUniqueId())) {
            plugin.getFreezeManager().unfreeze(target.getUniqueId());
            String msg = plugin.getConfig().getString("messages.freeze.unfrozen").replace("{target}", target.getName());
            sender.sendMessage(RalnoRia.color(msg));
            target.sendMessage(RalnoRia.color("<gradient:#2ECC71:#27AE60>☀ Вы разморожены! Можете двигаться.</gradient:#2ECC71:#27AE60>"));
            target.playSound(target.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 1f, 1.5f);
        } else {
            plugin.getFreezeManager().freeze(target.getUniqueId());
            // Right after freezing, the player's current position is stored as a
            // FreezeManager.locationHash value under their UUID.
            plugin.getFreezeManager().saveLocation(target.getUniqueId(), FreezeManager.locationHash(target.getLocation()));
            String msg = plugin.getConfig().getString("messages.freeze.frozen").replace("{target}", target.getName());
            sender.sendMessage(RalnoRia.color(msg));
            target.sendMessage(RalnoRia.color(plugin.getConfig().getString("messages.freeze.frozen_message")));
            // A low bass note (pitch 0.3) marks freezing, unlike the high chime (pitch 1.5) played
            // on unfreeze.
            target.playSound(target.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 0.3f);
            // Spawns twenty snowflake particles one block above the feet, spread 0.3, 0.5 and 0.3
            // blocks on x, y and z, at speed 0.05.
            target.getWorld().spawnParticle(Particle.SNOWFLAKE, target.getLocation().add(0, 1, 0), 20, 0.3, 0.5, 0.3, 0.05);
        }
        return true;
    }
}
