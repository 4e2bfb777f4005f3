// Stand-in for the Paper server API (not Paper's code): only what RalnoRia calls.
package org.bukkit;

/** One world with no blocks or entities; particles are not drawn. */
public class World {

    private final String name;

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {}
}
