/*
 * Stand-in for the Minecraft server, not the real one: it loads one plug-in jar as the server
 * would (plugin.yml, main class, data folder plugins/<name>/, onEnable), answers the commands that
 * plugin.yml declares, runs scheduled tasks 20 ticks a second, and reads the lines that one player
 * types from standard input.
 */
package stubs;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ServidorStandIn implements Server {

    /**
     * Usage: java -jar stubs.jar plugin.jar. Stops at the end of its input once no scheduled task
     * is left.
     */
    public static void main(String[] args) throws Exception {
        ServidorStandIn servidor = new ServidorStandIn(Path.of("plugins"));
        URLClassLoader cargador = new URLClassLoader(new URL[] { Path.of(args[0]).toUri().toURL() }, ServidorStandIn.class.getClassLoader());
        servidor.cargar(cargador);

        BlockingQueue<String> lineas = new LinkedBlockingQueue<>();
        Thread lector = new Thread(() -> {
            try (BufferedReader entrada = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String linea;
                while ((linea = entrada.readLine()) != null) if (!linea.isBlank()) lineas.add(linea);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        lector.setDaemon(true);
        lector.start();

        while (lector.isAlive() || !lineas.isEmpty() || servidor.hayTareas()) {
            String linea;
            while ((linea = lineas.poll()) != null) {
                System.out.printf("Jugador issued server command: %s%n", linea);
                servidor.despachar(servidor.jugador, linea);
            }
            servidor.tick();
            Thread.sleep(50);
        }
    }

    public final World mundo = () -> "world";
    public final JugadorStandIn jugador = new JugadorStandIn("Jugador", new Location(mundo, 0, 64, 0, 0, 0));

    private final Path carpetaPlugins;
    private final Map<String, PluginCommand> comandos = new HashMap<>();
    private final List<Tarea> tareas = new ArrayList<>();
    private long tickActual = 0;

    public ServidorStandIn(Path carpetaPlugins) {
        this.carpetaPlugins = carpetaPlugins;
    }

    /**
     * Reads plugin.yml through the loader, creates its main class, gives it the data folder
     * plugins/&lt;name&gt;/ and enables it.
     */
    @SuppressWarnings("unchecked")
    public JavaPlugin cargar(ClassLoader cargador) throws Exception {
        Map<String, Object> descriptor;
        try (InputStream entrada = cargador.getResourceAsStream("plugin.yml")) {
            descriptor = new Yaml().load(entrada);
        }
        String nombre = String.valueOf(descriptor.get("name"));

        Map<String, Map<String, Object>> declarados = (Map<String, Map<String, Object>>) descriptor.getOrDefault("commands", Map.of());
        declarados.forEach((comando, propiedades) -> comandos.put(comando,
                new PluginCommand(propiedades == null ? "" : String.valueOf(propiedades.getOrDefault("usage", "")))));

        JavaPlugin plugin = (JavaPlugin) Class.forName(String.valueOf(descriptor.get("main")), true, cargador).getDeclaredConstructor().newInstance();
        plugin.init(this, nombre, carpetaPlugins.resolve(nombre).toFile());
        plugin.onEnable();
        return plugin;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return comandos.get(name);
    }

    /**
     * Runs a line as the sender typed it, such as "/cinematicas intro".
     */
    public void despachar(CommandSender sender, String linea) {
        String[] partes = linea.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand comando = getPluginCommand(partes[0]);
        if (comando == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        comando.execute(sender, partes[0], Arrays.copyOfRange(partes, 1, partes.length));
    }

    /**
     * A task scheduled with delay 0 before this call runs in it.
     */
    public void tick() {
        for (Tarea tarea : new ArrayList<>(tareas)) {
            if (tarea.cancelada || tarea.siguienteTick > tickActual) continue;
            tarea.siguienteTick += tarea.periodo;
            tarea.runnable.run();
        }
        tareas.removeIf(tarea -> tarea.cancelada);
        tickActual++;
    }

    public BukkitTask programar(Runnable runnable, long delay, long period) {
        Tarea tarea = new Tarea(runnable, tickActual + Math.max(0, delay), Math.max(1, period));
        tareas.add(tarea);
        return tarea;
    }

    public boolean hayTareas() {
        return !tareas.isEmpty();
    }

    private static class Tarea implements BukkitTask {

        private final Runnable runnable;
        private final long periodo;
        private long siguienteTick;
        private boolean cancelada = false;

        private Tarea(Runnable runnable, long siguienteTick, long periodo) {
            this.runnable = runnable;
            this.siguienteTick = siguienteTick;
            this.periodo = periodo;
        }

        @Override
        public void cancel() {
            cancelada = true;
        }
    }
}
