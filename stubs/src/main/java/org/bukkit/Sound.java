// Stand-in for the Paper server API (not Paper's code): only what RalnoRia calls.
package org.bukkit;

public enum Sound { BLOCK_NOTE_BLOCK_BASS, BLOCK_NOTE_BLOCK_CHIME, ENTITY_PLAYER_LEVELUP }
