// Stand-in for the Paper server API (not Paper's code): only what RalnoRia calls.
package org.bukkit.event;

/** Handlers run in this order. */
public enum EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
