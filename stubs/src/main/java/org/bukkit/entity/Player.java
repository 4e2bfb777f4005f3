// Stand-in for the Paper server API (not Paper's code): only what RalnoRia calls.
package org.bukkit.entity;

import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.BanEntry;
import org.bukkit.BanList;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.profile.PlayerProfile;

/** A player of the server; the object stays the same over quits and joins while the server runs. */
public class Player implements CommandSender, OfflinePlayer {

    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private Set<String> permissions = Set.of();
    private boolean op;
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;

    public Player(Server server, String name, UUID uniqueId, Location location) {
        this.server = server;
        this.name = name;
        this.uniqueId = uniqueId;
        this.location = location;
    }

    @Override public String getName() { return name; }
    public UUID getUniqueId() { return uniqueId; }
    @Override public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    public boolean isOnline() { return server.getPlayer(uniqueId) == this; }
    public PlayerProfile getPlayerProfile() { return new PlayerProfile(uniqueId, name); }

    /** An op holds every permission; others hold these (children included) and those that default to true. */
    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission) || server.isDefaultPermission(permission);
    }

    public void setPermissions(Set<String> permissions) { this.permissions = permissions; }

    /** Printed and kept while online; an offline player is told nothing. */
    @Override
    public void sendMessage(Component message) {
        if (!isOnline()) return;
        String text = PlainTextComponentSerializer.plainText().serialize(message);
        received.add(text);
        System.out.println("[" + name + "] " + text);
    }

    /** Every message told so far, as plain text. */
    public List<String> getReceived() { return received; }

    /** A null duration bans for good. */
    public BanEntry<PlayerProfile> ban(String reason, Duration duration, String source) {
        BanList<PlayerProfile> bans = server.getBanList(BanList.Type.PROFILE);
        return bans.addBan(getPlayerProfile(), reason, duration == null ? null : Instant.now().plus(duration), source);
    }

    public void kick(Component message) {
        if (!server.isPrimaryThread()) throw new IllegalStateException("Asynchronous player kick!");
        if (!isOnline()) return;
        System.out.println("* " + name + " kicked: " + PlainTextComponentSerializer.plainText().serialize(message));
        server.quit(this);
    }

    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }

    public boolean teleport(Location to) {
        location = to.clone();
        System.out.println("* " + name + " is at " + location);
        return true;
    }

    public GameMode getGameMode() { return gameMode; }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
        System.out.println("* " + name + " game mode " + mode);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {}

    public void closeInventory() {}
}
