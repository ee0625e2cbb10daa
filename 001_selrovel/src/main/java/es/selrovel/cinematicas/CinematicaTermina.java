/*
 * Single-method callback taking and returning nothing, so a lambda can implement it.
 */
package es.selrovel.cinematicas;

@FunctionalInterface
public interface CinematicaTermina {
    
    void run();
}
