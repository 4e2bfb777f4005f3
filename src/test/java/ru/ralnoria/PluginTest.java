package ru.ralnoria;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Runs RalnoRia in the stand-in server, in a new folder for each test, through console lines. */
abstract class PluginTest {

    @TempDir
    File folder;
    Console console;
    Server server;
    RalnoRia plugin;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder);
        plugin = (RalnoRia) server.load(getClass().getClassLoader());
        console = new Console(server);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    void restart() throws Exception {
        stop();
        start();
    }

    File dataFile(String name) {
        return new File(folder, "plugins/RalnoRia/" + name);
    }

    void run(String... lines) throws Exception {
        for (String line : lines) console.handle(line);
    }

    /** Joins with every permission of the plug-in and logs in with /modpass. */
    void moderator(String name) throws Exception {
        run("join " + name + " ralnoria.*", name + " /modpass register secret1");
        told(name);
    }

    /** The UUID of an offline-mode player. */
    static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** A player who has joined since the last start, online or not. */
    Player player(String name) {
        return (Player) server.getOfflinePlayer(uuid(name));
    }

    /** What the player (or "console") was told since the last call, one line each. */
    String told(String name) {
        List<String> received = name.equals("console") ? server.getConsoleSender().getReceived() : player(name).getReceived();
        String text = String.join("\n", received);
        received.clear();
        return text;
    }
}
