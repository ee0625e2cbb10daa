// Stand-in for the Minecraft server's plug-in API, not the real one: only what the plug-in calls.
package org.bukkit.command;

public interface CommandExecutor {

    /**
     * Returning false makes the server send the command's usage to the sender.
     */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
