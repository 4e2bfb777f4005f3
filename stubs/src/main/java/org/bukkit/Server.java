// Stand-in for the Paper server (not Paper's code): a host that loads one plug-in and does the server's part for it.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * An offline-mode server with one world. The thread that creates it is the main thread. Players
 * are kept by UUID while it runs, so a player who joins again is where he left.
 */
public class Server {

    private final File folder;
    private final Thread mainThread = Thread.currentThread();
    private final World world = new World();
    private final Map<UUID, Player> players = new HashMap<>();
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, List<String>> children = new HashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final BanList<PlayerProfile> profileBans = new BanList<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private JavaPlugin plugin;

    /** The plug-in's data folder is plugins/NAME/ under the server folder. */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /** Reads plugin.yml through the loader, makes its main class and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("plugin.yml can't be read", e);
        }
        String name = (String) description.get("name");
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((command, entry) -> {
            Map<String, Object> e = entry == null ? Map.of() : entry;
            Object aliases = e.getOrDefault("aliases", List.of());
            List<String> aliasList = aliases instanceof List<?> l ? (List<String>) l : List.of(aliases.toString());
            PluginCommand pluginCommand = new PluginCommand((String) e.getOrDefault("usage", "/" + command));
            commands.put(command.toLowerCase(), pluginCommand);
            aliasList.forEach(alias -> commands.putIfAbsent(alias.toLowerCase(), pluginCommand));
        });
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of())).forEach((permission, entry) -> {
            Map<String, Object> e = entry == null ? Map.of() : entry;
            if ("true".equals(String.valueOf(e.get("default")))) defaultPermissions.add(permission);
            Map<String, Object> kids = (Map<String, Object>) e.getOrDefault("children", Map.of());
            children.put(permission, kids.keySet().stream().filter(k -> Boolean.TRUE.equals(kids.get(k))).toList());
        });
        plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), loader);
        plugin.onEnable();
        return plugin;
    }

    /** Disables the plug-in. */
    public void stop() {
        if (plugin != null) plugin.onDisable();
        plugin = null;
    }

    public boolean isPrimaryThread() { return Thread.currentThread() == mainThread; }
    public boolean isDefaultPermission(String permission) { return defaultPermissions.contains(permission); }
    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(online.values()); }
    public Player getPlayer(UUID id) { return online.get(id); }

    /** An online player by name, in any case. */
    public Player getPlayer(String name) {
        // Matches only a whole name in any case, unlike Paper, which falls back to an online
        // player whose name starts with the given text.
        return online.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player known = players.get(id);
        OfflinePlayer unknown = () -> null;
        return known != null ? known : unknown;
    }

    @SuppressWarnings("unchecked")
    public <T extends BanList<?>> T getBanList(BanList.Type type) { return (T) profileBans; }

    /** Joins as on an offline-mode server; a profile with an unexpired ban is refused with its reason. */
    public Player join(String name, boolean op, Collection<String> permissions) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        BanEntry<PlayerProfile> ban = profileBans.getBanEntry(new PlayerProfile(id, name));
        if (ban != null) {
            System.out.println("* " + name + " can't join: " + ban.getReason());
            return null;
        }
        Player player = players.computeIfAbsent(id, k -> new Player(this, name, id, new Location(world, 0.5, 64, 0.5)));
        player.setOp(op);
        Set<String> held = new HashSet<>();
        permissions.forEach(permission -> grant(permission, held));
        player.setPermissions(held);
        online.put(id, player);
        System.out.println("* " + name + " joined");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    private void grant(String permission, Set<String> held) {
        if (held.add(permission)) children.getOrDefault(permission, List.of()).forEach(child -> grant(child, held));
    }

    public void quit(Player player) {
        if (!player.isOnline()) return;
        pluginManager.callEvent(new PlayerQuitEvent(player));
        online.remove(player.getUniqueId());
        System.out.println("* " + player.getName() + " left");
    }

    /** A player's command line, starting with '/'; dropped when the preprocess event is cancelled. */
    public void playerCommand(Player player, String line) {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) dispatchCommand(player, event.getMessage().substring(1));
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help."));
            return false;
        }
        try {
            // Runs the executor without checking any permission set for the command in plugin.yml,
            // unlike Paper, which refuses a sender who lacks it.
            if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                // Sends the usage text as written, unlike Paper, which replaces <command> in it
                // with the label used.
                sender.sendMessage(Component.text(command.getUsage()));
            }
            return true;
        } catch (RuntimeException e) {
            sender.sendMessage(Component.text("An internal error occurred while attempting to perform this command"));
            e.printStackTrace();
            return false;
        }
    }

    /** Completions for the last word of a command line (without '/'); online names when the command gives none. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) return List.of();
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        List<String> result = command.getTabCompleter() == null ? null
                : command.getTabCompleter().onTabComplete(sender, command, words[0], args);
        if (result != null) return result;
        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
        return online.values().stream().map(Player::getName).filter(n -> n.toLowerCase().startsWith(last)).toList();
    }

    /** Delivered on another thread, as on Paper; a message not cancelled goes to every online player. */
    public void chat(Player player, String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
            pluginManager.callEvent(event);
            if (event.isCancelled()) return;
            Component line = Component.text("<" + player.getName() + "> " + event.getMessage());
            getOnlinePlayers().forEach(p -> p.sendMessage(line));
        }, "Async Chat Thread");
        thread.start();
        thread.join();
    }

    public void move(Player player, Location to) {
        PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), to);
        pluginManager.callEvent(event);
        if (event.isCancelled()) System.out.println("* " + player.getName() + " can't move, stays at " + player.getLocation());
        else player.teleport(to);
    }

    public PlayerDeathEvent die(Player player) {
        PlayerDeathEvent event = new PlayerDeathEvent(player, new ArrayList<>(), 0);
        pluginManager.callEvent(event);
        System.out.println("* " + player.getName() + " died; keeps inventory: " + event.getKeepInventory()
                + ", keeps level: " + event.getKeepLevel() + ", drops " + event.getDrops().size()
                + " items and " + event.getDroppedExp() + " experience");
        return event;
    }

    public World getWorld() { return world; }
}
