/*
 * Picks random elements or numbers from one shared Random, with both numeric bounds inclusive.
 * Array picks call getRandom directly, while collection, list and indexed-map picks go through
 * getRandomIndex, which yields an empty Wrapper for empty input so those methods return null.
 */
package es.selrovel.util.util;

import es.selrovel.util.colecciones.IndexedMap;
import es.selrovel.util.wrapper.Wrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

public class RandomUtil {

    private static Random random = new Random();

    public static <T> T getRandomFromArray(T[] array) {
        // An empty array gives max -1, so nextInt(0, 0) throws IllegalArgumentException instead of
        // returning null.
        int max = array.length - 1;
        int min = 0;
        return array[getRandom(min, max)];
    }

    public static <T> T getRandomFromCollection(Collection<T> coleccion) {
        // The collection is copied to a list so that any collection can be picked by index.
        return getRandomFromList(new ArrayList<>(coleccion));
    }

    public static <T> T getRandomFromList(List<T> lista) {
        Wrapper<Integer> optionalRandom = getRandomIndex(lista.size());
        if(optionalRandom.isPresent()) { return lista.get(optionalRandom.get()); }
        else { return null; }
    }

    public static <K, V> IndexedMap.IndexedEntry<K, V> getRandomFromIndexedMap(IndexedMap<K, V> indexedMap) {
        Wrapper<Integer> optionalRandom = getRandomIndex(indexedMap.size());
        if(optionalRandom.isPresent()) { return indexedMap.get(optionalRandom.get()); }
        else { return null; }
    }

    private static Wrapper<Integer> getRandomIndex(int size) {
        if(size <= 0) { return Wrapper.empty(); }
        // For size 3 this calls getRandom(0, 2), which draws from 0 to 2.
        return Wrapper.of(getRandom(0, size - 1));
    }

    public static int getRandom(int min, int max) {
        // The upper bound of nextInt is exclusive, so adding 1 includes max; min greater than max
        // throws.
        return random.nextInt(min, max + 1);
    }

    /**
     * Both bounds inclusive, like the int variant: getRandom(0f, 1f) ranges over [0, 1].
     */
    public static float getRandom(float min, float max) {
        return random.nextFloat(min, Math.nextUp(max));
    }

    /**
     * Same as the float variant: nextUp makes max itself a possible result.
     */
    public static double getRandom(double min, double max) {
        return random.nextDouble(min, Math.nextUp(max));
    }

}
