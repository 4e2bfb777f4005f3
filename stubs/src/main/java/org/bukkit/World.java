// Stand-in for the Paper server API (not Paper's code): only what RalnoRia calls.
package org.bukkit;

/** One world with no blocks or entities; particles are not drawn. */
public class World {

    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {}
}
