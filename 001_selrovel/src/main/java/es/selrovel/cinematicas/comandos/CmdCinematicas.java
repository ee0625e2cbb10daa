package es.selrovel.cinematicas.comandos;

import es.selrovel.cinematicas.CinematicaTermina;
import es.selrovel.cinematicas.CinematicasMain;
import es.selrovel.util.ficheros.Elemento;
import es.selrovel.util.ficheros.PyronixFile;
import es.selrovel.util.ficheros.Valor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * /cinematicas &lt;nombre&gt; plays the block &lt;nombre&gt; of the data folder's cinematicas.pyx to
 * the player who typed it.
 */
public class CmdCinematicas implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // false makes the server show the usage from plugin.yml.
        if (args.length == 0) return false;

        if (!(sender instanceof Player)) {
            sender.sendMessage("Solo un jugador puede ver una cinemática");
            return true;
        }

        Player jugador = (Player) sender;
        CinematicasMain plugin = JavaPlugin.getPlugin(CinematicasMain.class);
        // Parsed on each use, so an edit to the file counts without a restart.
        PyronixFile fichero = PyronixFile.of(plugin.getDataFolder().toPath(), "cinematicas");
        fichero.parsear();

        Elemento cinematica = fichero.getElemento(args[0]);
        if (cinematica == null) {
            jugador.sendMessage(String.format("No existe la cinemática %s", args[0]));
            return true;
        }

        // Each point is "x, y, z, yaw, pitch", in the player's own world.
        List<Location> puntos = new ArrayList<>();
        for (Valor punto : cinematica.get("puntos").asArray(";")) {
            Valor[] p = punto.asArray();
            puntos.add(new Location(jugador.getWorld(), p[0].asDouble(), p[1].asDouble(), p[2].asDouble(), p[3].asFloat(), p[4].asFloat()));
        }

        Location origen = jugador.getLocation();
        this.reproducir(plugin, jugador, puntos, cinematica.get("intervalo").asInt(), () -> {
            jugador.teleport(origen);
            jugador.sendMessage(String.format("La cinemática %s ha terminado", args[0]));
        });
        return true;
    }

    /**
     * Teleports the player to each point, the first at once and then one every intervalo ticks;
     * one intervalo after the last point, termina runs.
     */
    private void reproducir(CinematicasMain plugin, Player jugador, List<Location> puntos, int intervalo, CinematicaTermina termina) {
        new BukkitRunnable() {

            private int indice = 0;

            @Override
            public void run() {
                if (indice < puntos.size()) {
                    jugador.teleport(puntos.get(indice++));
                    return;
                }
                this.cancel();
                termina.run();
            }
        }.runTaskTimer(plugin, 0, intervalo);
    }

}
