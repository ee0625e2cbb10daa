/*
 * Stand-in for a player on the Minecraft server, not the real one: it prints and records each
 * message sent to it and each teleport.
 */
package stubs;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

import java.util.ArrayList;
import java.util.List;

public class JugadorStandIn implements Player {

    public final List<String> mensajes = new ArrayList<>();
    public final List<Location> teletransportes = new ArrayList<>();

    private final String nombre;
    private Location location;

    public JugadorStandIn(String nombre, Location location) {
        this.nombre = nombre;
        this.location = location;
    }

    @Override
    public void sendMessage(String message) {
        mensajes.add(message);
        System.out.printf("[%s] %s%n", nombre, message);
    }

    @Override
    public Location getLocation() {
        // Locations here are immutable, so handing out the same one is a copy in effect.
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location location) {
        this.location = location;
        teletransportes.add(location);
        System.out.printf("[%s] teleport -> %s%n", nombre, location);
        return true;
    }
}
