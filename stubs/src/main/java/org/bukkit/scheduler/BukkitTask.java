// Stand-in for the Minecraft server's plug-in API, not the real one: only what the plug-in calls.
package org.bukkit.scheduler;

public interface BukkitTask {

    void cancel();
}
