// Stand-in for the Paper server API (not Paper's code): only what RalnoRia calls.
package org.bukkit.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

/** The server console: it holds every permission; what it is told is printed and kept. */
public class ConsoleCommandSender implements CommandSender {

    private final List<String> received = new CopyOnWriteArrayList<>();

    @Override public String getName() { return "CONSOLE"; }
    @Override public boolean hasPermission(String name) { return true; }
    @Override public boolean isOp() { return true; }

    @Override
    public void sendMessage(Component message) {
        String text = PlainTextComponentSerializer.plainText().serialize(message);
        received.add(text);
        System.out.println("[console] " + text);
    }

    /** Every message told so far, as plain text. */
    public List<String> getReceived() { return received; }
}
