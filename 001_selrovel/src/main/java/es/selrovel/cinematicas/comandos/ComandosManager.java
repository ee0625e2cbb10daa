/*
 * Binds the cinematicas plugin command to a new CmdCinematicas executor as soon as a manager is
 * constructed.
 */
package es.selrovel.cinematicas.comandos;

import es.selrovel.cinematicas.CinematicasMain;

public class ComandosManager {

    public CinematicasMain plugin;
    
    public ComandosManager(CinematicasMain mainPlugin) {
        this.plugin = mainPlugin;
        // Registration reads plugin, so the field must be assigned first.
        this.registrar();
    }

    public void registrar() {
        plugin.getServer().getPluginCommand("cinematicas").setExecutor(new CmdCinematicas());
    }
    
}
