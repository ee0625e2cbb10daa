// Stand-in for the Minecraft server's plug-in API, not the real one: only what the plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;
import stubs.ServidorStandIn;

public abstract class BukkitRunnable implements Runnable {

    private BukkitTask task;

    /**
     * Runs this task on the server's ticks, first after delay ticks and then every period ticks,
     * until cancelled.
     */
    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        task = ((ServidorStandIn) plugin.getServer()).programar(this, delay, period);
        return task;
    }

    public void cancel() {
        task.cancel();
    }
}
