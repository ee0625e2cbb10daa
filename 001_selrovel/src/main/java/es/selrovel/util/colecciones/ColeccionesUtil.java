package es.selrovel.util.colecciones;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A util with functions referent to the collections.
 * 
 */
public class ColeccionesUtil {

    /**
     * Copy every element of a {@link java.util.Collection} into another collection and return it.
     */
    public static <E, T extends Collection<E>> T toCollection(Collection<E> coleccion, T nuevaColeccion) {
        // The target collection's own add rules apply, so duplicates are dropped when copying into
        // a Set.
        coleccion.forEach(nuevaColeccion::add);
        return nuevaColeccion;
    }

    public static <E, T extends Collection<E>> T toCollection(Collection<E> coleccion, Supplier<T> supplierNuevaColeccion) {
        return toCollection(coleccion, supplierNuevaColeccion.get());
    }

    /**
     * Two source keys that transform to the same key collide, and the later one in the source
     * map's iteration order wins.
     */
    public static <K, V, KA, VA> Map<K, V> transformMap(Map<KA, VA> mapa, Function<KA, K> transformarKey, Function<VA, V> transformarValor) {
        Map<K, V> mapaNuevo = new HashMap<>();
        mapa.forEach((key, value) -> mapaNuevo.put(transformarKey.apply(key), transformarValor.apply(value)));
        return mapaNuevo;
    }
}
