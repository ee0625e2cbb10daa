// Stand-in for the Minecraft server's plug-in API, not the real one: only what the plug-in calls.
package org.bukkit;

import org.bukkit.command.PluginCommand;

public interface Server {

    /**
     * Returns null for a command that the plug-in's plugin.yml does not declare.
     */
    PluginCommand getPluginCommand(String name);
}
