// Stand-in for the Minecraft server's plug-in API, not the real one: only what the plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {

    /**
     * A copy: moving the player later does not change it.
     */
    Location getLocation();

    World getWorld();

    boolean teleport(Location location);
}
