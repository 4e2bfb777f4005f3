// Stand-in for the Paper server API (not Paper's code): only what RalnoRia calls.
package org.bukkit.command;

public abstract class Command {

    private final String usage;

    protected Command(String usage) { this.usage = usage; }

    public String getUsage() { return usage; }
}
