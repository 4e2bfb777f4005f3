/*
 * Stores mutes keyed by player UUID in memory and mirrors them to mutes.yml in the plugin data
 * folder. The constructor loads the file; every change through mute, unmute or an expiry found by
 * isMuted rewrites the whole file right away. A mute's end is its start timestamp plus its
 * duration, with zero duration meaning it never ends.
 */
package ru.ralnoria.manager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import ru.ralnoria.RalnoRia;

public class MuteManager {

    private final RalnoRia plugin;
    private final HashMap<UUID, MuteInfo> mutedPlayers = new HashMap<>();
    private File mutesFile;
    private FileConfiguration mutesConfig;

    /**
     * timestamp is the start time in epoch milliseconds and duration a length in milliseconds;
     * moderatorUuid is kept as text.
     */
    public record MuteInfo(String reason, String moderatorName, String moderatorUuid, long timestamp, long duration) {}

    public MuteManager(RalnoRia plugin) {
        this.plugin = plugin;
        loadMutes();
    }

    public void loadMutes() {
        mutesFile = new File(plugin.getDataFolder(), "mutes.yml");
        if (!mutesFile.exists()) {
            try {
                mutesFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        mutesConfig = YamlConfiguration.loadConfiguration(mutesFile);
        if (mutesConfig.contains("mutes")) {
            for (String uuidStr : mutesConfig.getConfigurationSection("mutes").getKeys(false)) {
                UUID uuid = UUID.fromString(uuidStr);
                String path = "mutes." + uuidStr + ".";
                String reason = mutesConfig.getString(path + "reason", "");
                String moderatorName = mutesConfig.getString(path + "moderatorName", "Консоль");
                String moderatorUuid = mutesConfig.getString(path + "moderatorUuid", "");
                // A missing timestamp defaults to the load time, and a missing duration to 0,
                // which isMuted treats as permanent.
                long timestamp = mutesConfig.getLong(path + "timestamp", System.currentTimeMillis());
                long duration = mutesConfig.getLong(path + "duration", 0);
                mutedPlayers.put(uuid, new MuteInfo(reason, moderatorName, moderatorUuid, timestamp, duration));
            }
        }
    }

    public void saveMutes() {
        // Dropping the whole section first makes the file match the map exactly, so removed mutes
        // disappear from disk too.
        mutesConfig.set("mutes", null);
        for (Map.Entry<UUID, MuteInfo> entry : mutedPlayers.entrySet()) {
            String uuidStr = entry.getKey().toString();
            String path = "mutes." + uuidStr + ".";
            MuteInfo info = entry.getValue();
            mutesConfig.set(path + "reason", info.reason());
            mutesConfig.set(path + "moderatorName", info.moderatorName());
            mutesConfig.set(path + "moderatorUuid", info.moderatorUuid());
            mutesConfig.set(path + "timestamp", info.timestamp());
            mutesConfig.set(path + "duration", info.duration());
        }
        try {
            mutesConfig.save(mutesFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void mute(UUID playerUuid, String reason, String moderatorName, UUID moderatorUuid, long duration) {
        // A new mute replaces any earlier one for the same player, restarting from now.
        mutedPlayers.put(playerUuid, new MuteInfo(reason, moderatorName, moderatorUuid == null ? null : moderatorUuid.toString(), System.currentTimeMillis(), duration));
        saveMutes();
    }

    public void unmute(UUID playerUuid) {
        mutedPlayers.remove(playerUuid);
        saveMutes();
    }

    public boolean isMuted(UUID playerUuid) {
        MuteInfo info = mutedPlayers.get(playerUuid);
        if (info == null) return false;
        // Проверка истёк ли мут
        if (info.duration() > 0 && System.currentTimeMillis() - info.timestamp() > info.duration()) {
            mutedPlayers.remove(playerUuid);
            saveMutes();
            return false;
        }
        return true;
    }

    public MuteInfo getMuteInfo(UUID playerUuid) {
        // Returns the stored entry without the expiry check, so call isMuted first to drop a mute
        // that has run out.
        return mutedPlayers.get(playerUuid);
    }
}
