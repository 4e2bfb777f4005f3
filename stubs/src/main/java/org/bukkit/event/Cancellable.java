// Stand-in for the Paper server API (not Paper's code): only what RalnoRia calls.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();
    void setCancelled(boolean cancel);
}
