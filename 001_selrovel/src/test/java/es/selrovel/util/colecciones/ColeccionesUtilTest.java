/*
 * Checks that ColeccionesUtil copies elements into a given collection or a supplied one, and
 * builds a map with both keys and values converted.
 */
package es.selrovel.util.colecciones;

import org.junit.jupiter.api.Test;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ColeccionesUtilTest {

    @Test
    void copiaColeccionesYTransformaMapas() {
        // The target is a TreeSet, so the repeated "a" collapses and three inputs give two
        // elements.
        assertEquals(Set.of("a", "b"), ColeccionesUtil.toCollection(List.of("a", "b", "a"), new TreeSet<>()));
        assertEquals(List.of(1, 2), ColeccionesUtil.toCollection(List.of(1, 2), (Supplier<LinkedList<Integer>>) LinkedList::new));
        assertEquals(Map.of(1, "x!"), ColeccionesUtil.transformMap(Map.of("1", "x"), Integer::valueOf, v -> v + "!"));
    }
}
