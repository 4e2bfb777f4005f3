// Stand-in for the Paper server API (not Paper's code): only what RalnoRia calls.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    String getName();
    boolean hasPermission(String name);
    boolean isOp();
}
