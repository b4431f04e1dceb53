// Stand-in for the Bukkit API (no registry here serves it): only what the plug-in and its tests use.
package org.bukkit.scheduler;

import java.util.ArrayDeque;
import java.util.Queue;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    /** The task runs on the next tick: once the console line that is running now is done. */
    public void runTask(Plugin plugin, Runnable task) {
        tasks.add(task);
    }

    /** Called by the server at the end of a tick. */
    public void runPending() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) task.run();
    }
}
