// Stand-in for the Minecraft server's plug-in API, not the real one: only what the plug-in calls.
package org.bukkit.command;

public abstract class Command {

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
