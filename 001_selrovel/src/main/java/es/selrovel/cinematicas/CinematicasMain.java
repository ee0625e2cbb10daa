package es.selrovel.cinematicas;

import es.selrovel.cinematicas.comandos.ComandosManager;
import es.selrovel.util.Logger;
import es.selrovel.util.ficheros.PyronixFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class of the plug-in, named in plugin.yml.
 */
public class CinematicasMain extends JavaPlugin {

    @Override
    public void onEnable() {
        Logger.setLogger(new Logger.LoggerResolver(getLogger()));
        // Copies the default cinematicas.pyx only when the data folder does not hold one yet.
        PyronixFile.copiarFichero("cinematicas", getDataFolder().toPath().resolve("cinematicas"));
        new ComandosManager(this);
    }

}
