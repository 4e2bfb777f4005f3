/*
 * Keeps each player's warnings in memory by UUID and writes all of them to warns.yml after every
 * change. addWarn adds a warning. When the player's count reaches a configured limit, it runs a
 * configured console command and wipes that player's warnings. Each player's warnings are stored
 * as a list of maps under warns.<uuid>.list.
 */
package ru.ralnoria.manager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import ru.ralnoria.RalnoRia;

public class WarnManager {

    private final RalnoRia plugin;
    /**
     * Each list keeps warnings in the order they were added.
     */
    private final HashMap<UUID, List<Warn>> warns = new HashMap<>();
    private File warnsFile;
    private FileConfiguration warnsConfig;

    public WarnManager(RalnoRia plugin) {
        this.plugin = plugin;
        loadWarns();
    }

    /**
     * Rebuilds warnings from the file. If the file cannot be created, it returns with warnsConfig
     * unset.
     */
    public void loadWarns() {
        warnsFile = new File(plugin.getDataFolder(), "warns.yml");
        if (!warnsFile.exists()) {
            try { warnsFile.createNewFile(); } catch (IOException e) { e.printStackTrace(); return; }
        }
        warnsConfig = YamlConfiguration.loadConfiguration(warnsFile);

        if (warnsConfig.contains("warns")) {
            for (String uuidStr : warnsConfig.getConfigurationSection("warns").getKeys(false)) {
                // Section keys must be UUID strings; anything else makes fromString throw
                // IllegalArgumentException.
                UUID uuid = UUID.fromString(uuidStr);
                String path = "warns." + uuidStr + ".";
                List<Warn> playerWarns = new ArrayList<>();
                if (warnsConfig.contains(path + "list")) {
                    List<?> list = warnsConfig.getMapList(path + "list");
                    for (Object obj : list) {
                        // Elements that are not maps are skipped. The fields are cast directly, so
                        // a timestamp that is not a Long throws ClassCastException, and a missing
                        // one fails when unboxed to long.
                        if (obj instanceof Map<?,?> map) {
                            Warn warn = new Warn(
                                    (String) map.get("reason"),
                                    (String) map.get("moderatorName"),
                                    (String) map.get("moderatorUuid"),
                                    (Long) map.get("timestamp")
                            );
                            playerWarns.add(warn);
                        }
                    }
                }
                // A player entry with no list still gets an empty list.
                warns.put(uuid, playerWarns);
            }
        }
    }

    public void saveWarns() {
        // Clearing the section first makes players removed from the map disappear from the file.
        warnsConfig.set("warns", null);
        for (Map.Entry<UUID, List<Warn>> entry : warns.entrySet()) {
            String uuidStr = entry.getKey().toString();
            String path = "warns." + uuidStr + ".list";
            List<Map<String, Object>> list = new ArrayList<>();
            for (Warn warn : entry.getValue()) {
                Map<String, Object> map = new HashMap<>();
                map.put("reason", warn.reason());
                map.put("moderatorName", warn.moderatorName());
                map.put("moderatorUuid", warn.moderatorUuid());
                map.put("timestamp", warn.timestamp());
                list.add(map);
            }
            warnsConfig.set(path, list);
        }
        try { warnsConfig.save(warnsFile); } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Stores a null moderator UUID as null and saves right away, before the limit check.
     */
    public void addWarn(UUID playerUuid, String playerName, String reason, String moderatorName, UUID moderatorUuid) {
        warns.computeIfAbsent(playerUuid, k -> new ArrayList<>());
        warns.get(playerUuid).add(new Warn(reason, moderatorName, moderatorUuid == null ? null : moderatorUuid.toString(), System.currentTimeMillis()));
        saveWarns();

        // Check max warns
        int maxWarns = plugin.getConfig().getInt("warns.max_warns", 3);
        // With the default limit of 3, the third warning triggers the command.
        if (getWarnCount(playerUuid) >= maxWarns) {
            // Execute punishment
            String punishmentCmd = plugin.getConfig().getString("warns.punishment_command",
                    "ban {player} 7d Превышение лимита");
            // Every {player} placeholder is replaced with the name, not the UUID.
            punishmentCmd = punishmentCmd.replace("{player}", playerName);
            plugin.getServer().dispatchCommand(
                    plugin.getServer().getConsoleSender(), punishmentCmd);
            // The count starts again from zero after the punishment, and the cleared state is
            // saved.
            warns.remove(playerUuid);
            saveWarns();
        }
    }

    public List<Warn> getWarns(UUID playerUuid) {
        // For an unknown player this returns a new empty list that is not stored, so changes to it
        // are not kept.
        return warns.getOrDefault(playerUuid, new ArrayList<>());
    }

    public int getWarnCount(UUID playerUuid) {
        return getWarns(playerUuid).size();
    }

    public void clearWarns(UUID playerUuid) {
        warns.remove(playerUuid);
        saveWarns();
    }

    /**
     * The moderator UUID is kept as a string so it can go straight into the YAML map.
     */
    public record Warn(String reason, String moderatorName, String moderatorUuid, long timestamp) {}
}
