/*
 * Tests that start the plug-in and play cinematics through commands, over a temporary plugins
 * folder. Each test calls cargar first, because it creates servidor and the player. It then sends
 * /cinematicas commands as the player or the console and moves time forward with servidor.tick. It
 * checks the teleports and messages recorded on the player.
 */
package es.selrovel.cinematicas;

import es.selrovel.util.Logger;
import org.bukkit.Location;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.JugadorStandIn;
import stubs.ServidorStandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CinematicasTest {

    /**
     * JUnit gives each test a new empty folder, so a cinematicas.pyx from one test never reaches
     * the next.
     */
    @TempDir
    Path plugins;

    private ServidorStandIn servidor;

    /**
     * Loading the plug-in runs onEnable, which copies the default cinematicas.pyx into Cinematicas
     * inside this folder unless a file is already there.
     */
    private JugadorStandIn cargar() throws Exception {
        servidor = new ServidorStandIn(plugins);
        servidor.cargar(getClass().getClassLoader());
        return servidor.jugador;
    }

    private void avanzar(int ticks) {
        for (int i = 0; i < ticks; i++) servidor.tick();
    }

    /**
     * Turns each teleport into "world x y z yaw pitch" so a whole path can be compared as one list
     * of strings.
     */
    private static List<String> puntos(List<Location> teletransportes) {
        return teletransportes.stream()
                .map(l -> String.format("%s %s %s %s %s %s", l.getWorld().getName(), l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch()))
                .toList();
    }

    @Test
    void arrancaYReproduceLaCinematicaPorDefecto() throws Exception {
        JugadorStandIn jugador = cargar();
        // The file lands in the Cinematicas folder, so the data folder is named after the plug-in.
        assertTrue(Files.exists(plugins.resolve("Cinematicas/cinematicas.pyx")));
        List<String> registros = new ArrayList<>();
        // onEnable hands the plug-in's own java.util.logging logger to Logger, so a handler on
        // "Cinematicas" catches what Logger.info prints.
        java.util.logging.Logger.getLogger("Cinematicas").addHandler(new Handler() {
            public void publish(LogRecord registro) { registros.add(registro.getMessage()); }
            public void flush() { }
            public void close() { }
        });
        Logger.info("activo");
        // The prefix names the calling class, here the test.
        assertEquals(List.of("[Object <= CinematicasTest] -> activo"), registros);

        servidor.despachar(jugador, "/cinematicas intro");
        // The task starts with delay 0, so the first point is reached on the first tick. The
        // default intro has intervalo 40, so later runs fall on ticks 40, 80 and 120.
        servidor.tick();
        assertEquals(List.of("world 0.5 80.0 0.5 0.0 30.0"), puntos(jugador.teletransportes));
        avanzar(39);
        assertEquals(1, jugador.teletransportes.size());
        // One tick plus 39 plus 1 reaches tick 40, which brings the second point.
        avanzar(1);
        assertEquals(2, jugador.teletransportes.size());
        avanzar(39);
        assertTrue(jugador.mensajes.isEmpty());
        // 39 more ticks reach tick 79, and these 41 reach tick 120. There the index equals the
        // three points, so the task cancels and termina sends the player back to the start at 0 64
        // 0 with the message.
        avanzar(41);

        assertEquals(List.of("world 0.5 80.0 0.5 0.0 30.0", "world 20.5 85.0 20.5 90.0 20.0", "world 0.5 90.0 20.5 180.0 10.0",
                "world 0.0 64.0 0.0 0.0 0.0"), puntos(jugador.teletransportes));
        assertEquals(List.of("La cinemática intro ha terminado"), jugador.mensajes);
        assertFalse(servidor.hayTareas());
    }

    @Test
    void unUsoIncorrectoNoMueveAlJugador() throws Exception {
        JugadorStandIn jugador = cargar();
        List<String> consola = new ArrayList<>();

        // With no argument onCommand returns false, so the server shows the usage "/cinematicas
        // <nombre>".
        servidor.despachar(jugador, "/cinematicas");
        servidor.despachar(jugador, "/cinematicas nada");
        // A sender that is not a player gets only the refusal, and nothing is scheduled.
        servidor.despachar(consola::add, "cinematicas intro");
        avanzar(200);

        assertEquals(List.of("/cinematicas <nombre>", "No existe la cinemática nada"), jugador.mensajes);
        assertEquals(List.of("Solo un jugador puede ver una cinemática"), consola);
        assertTrue(jugador.teletransportes.isEmpty());
    }

    @Test
    void conservaYLeeElFicheroQueYaEstaEnLaCarpeta() throws Exception {
        Path fichero = plugins.resolve("Cinematicas/cinematicas.pyx");
        String contenido = "#otra {\n  intervalo: 5\n  puntos: [1, 70, 2, 45, 0]\n}\n";
        Files.createDirectories(fichero.getParent());
        Files.writeString(fichero, contenido);
        // The file is written before loading, so copiarFichero finds it and leaves it as it is.
        JugadorStandIn jugador = cargar();

        servidor.despachar(jugador, "/cinematicas otra");
        // With intervalo 5, tick 0 teleports to the single point and tick 5 runs termina. Six
        // ticks therefore finish the cinematic.
        avanzar(6);
        // intro is missing because the default file never replaced the one written by hand.
        servidor.despachar(jugador, "/cinematicas intro");

        assertEquals(contenido, Files.readString(fichero));
        assertEquals(List.of("world 1.0 70.0 2.0 45.0 0.0", "world 0.0 64.0 0.0 0.0 0.0"), puntos(jugador.teletransportes));
        assertEquals(List.of("La cinemática otra ha terminado", "No existe la cinemática intro"), jugador.mensajes);
    }
}
