// Stand-in for the Paper server (not Paper's code): its console, one line at a time.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;

/**
 * Lines: {@code join NAME [op] [PERMISSION ...]}, {@code NAME /command args}, {@code NAME text},
 * {@code /command args} (the console), {@code tab NAME /command args}, {@code move NAME X Y Z},
 * {@code die NAME}, {@code quit NAME}, {@code stop}. The main thread runs pending tasks after each line.
 */
public final class Console {

    private final Server server;

    public Console(Server server) { this.server = server; }

    /** Starts the server in server/ with the plug-in jar named first (or the class path), and reads standard input. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("server"));
        ClassLoader loader = Console.class.getClassLoader();
        if (args.length > 0) loader = new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, loader);
        server.load(loader);
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                if (!line.isBlank()) console.handle(line.startsWith("tab ") ? line : line.trim());
            } catch (RuntimeException e) {
                System.out.println("* can't do that: " + e);
            }
        }
        server.stop();
    }

    public Server getServer() { return server; }

    public void handle(String line) throws InterruptedException {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "join" -> {
                boolean op = words.length > 2 && words[2].equals("op");
                server.join(words[1], op, Arrays.asList(words).subList(op ? 3 : 2, words.length));
            }
            case "tab" -> {
                Player player = player(words[1]);
                List<String> completions = server.tabComplete(player, line.substring(line.indexOf('/') + 1));
                System.out.println("* completions for " + player.getName() + ": " + completions);
            }
            case "move" -> server.move(player(words[1]), new Location(server.getWorld(),
                    Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
            case "die" -> server.die(player(words[1]));
            case "quit" -> server.quit(player(words[1]));
            default -> {
                if (line.startsWith("/")) {
                    server.dispatchCommand(server.getConsoleSender(), line.substring(1));
                } else {
                    Player player = player(words[0]);
                    String rest = line.substring(words[0].length()).trim();
                    if (rest.startsWith("/")) server.playerCommand(player, rest);
                    else server.chat(player, rest);
                }
            }
        }
        server.getScheduler().runPending();
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }
}
