// Stand-in for the Paper server API (not Paper's code): only what RalnoRia calls.
package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.plugin.Plugin;

/** Tasks wait for the main thread's next tick (runPending). */
public class BukkitScheduler {

    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public void runTask(Plugin plugin, Runnable task) { tasks.add(task); }

    public void runPending() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
