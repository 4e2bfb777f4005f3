package ru.ralnoria.listener;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.jetbrains.annotations.NotNull;

import ru.ralnoria.RalnoRia;
import ru.ralnoria.command.SpecCommand;

/**
 * Слушатель для наблюдателей.
 * 
 * Восстанавливает режим игры при выходе наблюдателя и сохраняет
 * его инвентарь и опыт при смерти.
 */
public class SpectatorListener implements Listener {

    private final RalnoRia plugin;

    public SpectatorListener(RalnoRia plugin) {
        this.plugin = plugin;
    }

    /**
     * Only spectators with ralnoria.spec reach the prefix checks. The message is lower-cased
     * first, so the matching is case-insensitive.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerCommand(@NotNull PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();

        // Если игрок не в режиме спектатора, команды не проверяем
        if (player.getGameMode() != GameMode.SPECTATOR) {
            return;
        }

        // Проверяются только игроки с пермишеном на спек
        if (!player.hasPermission("ralnoria.spec")) {
            return;
        }

        String cmd = event.getMessage().toLowerCase();

        // Команды из списка пропускаются, все остальные отменяются
        if (cmd.equals("/spec") || cmd.startsWith("/spec ")) {
            return;
        }
        if (cmd.equals("/gamemode") || cmd.startsWith("/gamemode ")) {
            return;
        }

        // The prefixes from here on match without a trailing space, so e.g. "/teleport",
        // "/reports" and "/warns" are caught by startsWith alone.
        if (cmd.equals("/tp") || cmd.startsWith("/tp ") || cmd.startsWith("/teleport")) {
            return;
        }

        if (cmd.startsWith("/report") || cmd.startsWith("/summon")
                || cmd.startsWith("/freeze") || cmd.startsWith("/warn")
                || cmd.startsWith("/mute") || cmd.startsWith("/kick")
                || cmd.startsWith("/moder") || cmd.startsWith("/reports")) {
            return;
        }

        event.setCancelled(true);
        player.sendMessage(RalnoRia.color("<gradient:#E74C3C:#C0392B>⛔ Эта команда недоступна в режиме наблюдения!</gradient:#E74C3C:#C0392B>"));
    }

    /**
     * При выходе игрока из игры - восстанавливаем его gamemode
     */
    @EventHandler
    public void onPlayerQuit(@NotNull PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // Only players still in spectator mode when they leave are restored. The cast requires the
        // executor registered for "spec" to be a SpecCommand.
        if (player.getGameMode() == GameMode.SPECTATOR) {
            // Находим SpecCommand и вызываем restoreGamemode
            SpecCommand specCmd = (SpecCommand) plugin.getCommand("spec").getExecutor();
            specCmd.restoreGamemode(player.getUniqueId());
        }
    }

    /**
     * При смерти спектатора - сохраняем инвентарь и опыт, ничего не выпадает
     */
    @EventHandler
    public void onPlayerDeath(@NotNull PlayerDeathEvent event) {
        Player player = event.getEntity();
        // Applies to every player who dies in spectator mode, not only those switched by /spec.
        // Inventory and level are kept, and no items or experience drop.
        if (player.getGameMode() == GameMode.SPECTATOR) {
            event.setKeepInventory(true);
            event.setKeepLevel(true);
            event.setDroppedExp(0);
            event.getDrops().clear();
        }
    }
}
