// Stand-in for the Paper server API (not Paper's code): only what RalnoRia calls.
package org.bukkit.plugin;

public interface Plugin {}
