/*
 * Bootstraps a moderation plugin: on enable it publishes a static instance and MiniMessage parser,
 * writes the default config, builds the managers, then wires command executors and event
 * listeners. Each command and listener receives this plugin and reaches the managers through its
 * getters. Managers are built before any command or listener, so the getters already hold values
 * when those objects are created. On disable it saves reports, warns and mutes. The static color
 * helper turns MiniMessage markup into chat Components for the commands.
 */
package ru.ralnoria;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

import ru.ralnoria.command.BanCommand;
import ru.ralnoria.command.FreezeCommand;
import ru.ralnoria.command.KickCommand;
import ru.ralnoria.command.ModPassCommand;
import ru.ralnoria.command.ModerCommand;
import ru.ralnoria.command.MuteCommand;
import ru.ralnoria.command.ReportCommand;
import ru.ralnoria.command.ReportsCommand;
import ru.ralnoria.command.SpecCommand;
import ru.ralnoria.command.StaffChatCommand;
import ru.ralnoria.command.SummonCommand;
import ru.ralnoria.command.UnbanCommand;
import ru.ralnoria.command.VerdictCommand;
import ru.ralnoria.command.WarnCommand;
import ru.ralnoria.command.WarnsCommand;
import ru.ralnoria.listener.ChatListener;
import ru.ralnoria.listener.FreezeListener;
import ru.ralnoria.listener.ModAuthListener;
import ru.ralnoria.listener.SpectatorListener;
import ru.ralnoria.listener.VerdictChatListener;
import ru.ralnoria.manager.CooldownManager;
import ru.ralnoria.manager.FreezeManager;
import ru.ralnoria.manager.MuteManager;
import ru.ralnoria.manager.PasswordManager;
import ru.ralnoria.manager.ReportManager;
import ru.ralnoria.manager.SummonManager;
import ru.ralnoria.manager.WarnManager;

public final class RalnoRia extends JavaPlugin {

    /**
     * Set on the first line of onEnable and null before that, so static callers must run after the
     * plugin is enabled.
     */
    private static RalnoRia instance;
    /**
     * Shared parser behind color(); it is assigned in onEnable, so color() throws a
     * NullPointerException if called before then.
     */
    private static MiniMessage miniMessage;

    private ReportManager reportManager;
    private WarnManager warnManager;
    private FreezeManager freezeManager;
    private MuteManager muteManager;
    private CooldownManager cooldownManager;
    private SummonManager summonManager;
    private PasswordManager passwordManager;
    /**
     * Kept as a field, unlike most executors, so other code can reach this same staff-chat
     * instance through getStaffChat.
     */
    private StaffChatCommand staffChat;

    @Override
    public void onEnable() {
        instance = this;
        miniMessage = MiniMessage.miniMessage();

        // Writes the bundled config.yml only if none exists yet, so the file is in place before
        // the managers and commands that take this plugin are created.
        saveDefaultConfig();

        // Order matters: commands and listeners read managers through the getters, so the managers
        // must exist first.
        loadManagers();
        registerCommands();
        registerListeners();

        getLogger().info("§5RalnoRia §7» §fПлагин успешно загружен! §5✦");
    }

    @Override
    public void onDisable() {
        // Each save is guarded because onDisable can run after an enable that failed before
        // loadManagers finished, which leaves these fields null.
        if (reportManager != null) reportManager.saveReports();
        if (warnManager != null) warnManager.saveWarns();
        if (muteManager != null) muteManager.saveMutes();
        getLogger().info("§5RalnoRia §7» §fПлагин выключен!");
    }

    private void loadManagers() {
        reportManager = new ReportManager(this);
        warnManager = new WarnManager(this);
        freezeManager = new FreezeManager();
        muteManager = new MuteManager(this);
        cooldownManager = new CooldownManager();
        summonManager = new SummonManager();
        passwordManager = new PasswordManager(this);
    }

    private void registerCommands() {
        getCommand("report").setExecutor(new ReportCommand(this));
        getCommand("modpass").setExecutor(new ModPassCommand(this));
        staffChat = new StaffChatCommand(this);
        getCommand("staffchat").setExecutor(staffChat);
        getCommand("staffchat").setTabCompleter(staffChat);
        // One VerdictCommand instance serves both /verdict and the ReportsCommand built next, so
        // any state it holds is shared by the two commands.
        VerdictCommand verdictCmd = new VerdictCommand(this);
        ReportsCommand reportsCmd = new ReportsCommand(this, verdictCmd);
        getCommand("reports").setExecutor(reportsCmd);
        getCommand("reports").setTabCompleter(reportsCmd);
        getCommand("summon").setExecutor(new SummonCommand(this));
        getCommand("freeze").setExecutor(new FreezeCommand(this));
        getCommand("warn").setExecutor(new WarnCommand(this));
        getCommand("warns").setExecutor(new WarnsCommand(this));
        getCommand("mute").setExecutor(new MuteCommand(this));
        getCommand("kick").setExecutor(new KickCommand(this));
        getCommand("spec").setExecutor(new SpecCommand(this));
        BanCommand banCmd = new BanCommand(this);
        getCommand("ban").setExecutor(banCmd);
        getCommand("ban").setTabCompleter(banCmd);
        getCommand("verdict").setExecutor(verdictCmd);
        getCommand("unban").setExecutor(new UnbanCommand(this));
        getCommand("moder").setExecutor(new ModerCommand(this));
        getCommand("moder").setTabCompleter(new ModerCommand(this));
    }

    private void registerListeners() {
        // Every listener is registered against this plugin, so Bukkit drops them when the plugin
        // is disabled.
        Bukkit.getPluginManager().registerEvents(new FreezeListener(this), this);
        Bukkit.getPluginManager().registerEvents(new ChatListener(this), this);
        Bukkit.getPluginManager().registerEvents(new SpectatorListener(this), this);
        Bukkit.getPluginManager().registerEvents(new ModAuthListener(this), this);
        Bukkit.getPluginManager().registerEvents(new VerdictChatListener(this), this);
    }

    public static RalnoRia getInstance() { return instance; }
    public static MiniMessage getMiniMessage() { return miniMessage; }

    /**
     * Parses MiniMessage tags. For example, "<red>text</red>" becomes a red Component. The
     * commands use it to build chat and kick messages.
     */
    public static Component color(String message) {
        return miniMessage.deserialize(message);
    }

    public ReportManager getReportManager() { return reportManager; }
    public WarnManager getWarnManager() { return warnManager; }
    public FreezeManager getFreezeManager() { return freezeManager; }
    public MuteManager getMuteManager() { return muteManager; }
    public CooldownManager getCooldownManager() { return cooldownManager; }
    public SummonManager getSummonManager() { return summonManager; }
    public PasswordManager getPasswordManager() { return passwordManager; }
    public StaffChatCommand getStaffChat() { return staffChat; }
}
