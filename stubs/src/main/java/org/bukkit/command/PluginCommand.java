// Stand-in for the Minecraft server's plug-in API, not the real one: only what the plug-in calls.
package org.bukkit.command;

/**
 * A command that a plug-in declares in its plugin.yml, run by the executor it sets.
 */
public final class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;

    /**
     * The stand-in server's own constructor, with the usage read from plugin.yml.
     */
    public PluginCommand(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * When the executor returns false, each line of the usage goes to the sender, with
     * "&lt;command&gt;" replaced by the label typed.
     */
    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        boolean exito = executor.onCommand(sender, this, commandLabel, args);
        if (!exito && !usage.isEmpty()) {
            for (String linea : usage.replace("<command>", commandLabel).split("\n")) sender.sendMessage(linea);
        }
        return exito;
    }
}
