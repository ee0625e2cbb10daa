/*
 * Tests IndexedMap, a map that keeps insertion order and can be read both by key and by position.
 * The tests cover put, remove and copying, and an iterator that can remove entries and that fails
 * if the map changes under it.
 */
package es.selrovel.util.colecciones;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class IndexedMapTest {

    private static IndexedMap<String, Integer> abc() {
        Map<String, Integer> mapa = new LinkedHashMap<>();
        mapa.put("a", 1);
        mapa.put("b", 2);
        mapa.put("c", 3);
        // The LinkedHashMap keeps a, b, c in order, and IndexedMap.of copies them in that order.
        return IndexedMap.of(mapa);
    }

    private static List<String> claves(IndexedMap<String, Integer> mapa) {
        return mapa.stream().map(IndexedMap.IndexedEntry::getKey).collect(Collectors.toList());
    }

    @Test
    void guardaElOrdenDeInsercionYSeLeePorClaveYPorIndice() {
        IndexedMap<String, Integer> mapa = abc();
        // Replacing the value of an existing key keeps its first position.
        mapa.put("a", 10);
        mapa.put(null, 5);
        // Neither the null key nor the null value is stored: the keys stay a, b, c and "d" is
        // absent.
        mapa.put("d", null);

        assertEquals(List.of("a", "b", "c"), claves(mapa));
        assertEquals(10, mapa.get("a"));
        assertEquals("b", mapa.get(1).getKey());
        assertEquals(10, mapa.getFirst().getValue());
        assertEquals("c", mapa.getLast().getKey());
        assertEquals(7, mapa.getOrDefault("z", 7));

        // Removing "b" moves "c" down to index 1, so remove(1) removes "c" and returns 3.
        assertEquals(2, mapa.remove("b"));
        assertEquals(3, mapa.remove(1));
        assertNull(mapa.remove("z"));
        assertEquals(List.of("a"), claves(mapa));
    }

    @Test
    void putAllYOfCopianEnOrden() {
        // asCollection fills the list with the entries, and of rebuilds a map from them in the
        // same order.
        IndexedMap<String, Integer> copia = IndexedMap.of(abc().asCollection(new ArrayList<>()));
        IndexedMap<String, Integer> otro = IndexedMap.empty();
        otro.put("z", 0);
        // putAll appends after the existing "z" instead of merging by sort order.
        otro.putAll(copia);
        IndexedMap<String, String> transformado = IndexedMap.of(Map.of(1, "x"), String::valueOf, String::toUpperCase);

        assertEquals(List.of("a", "b", "c"), claves(copia));
        assertEquals(List.of("z", "a", "b", "c"), claves(otro));
        assertEquals("X", transformado.get("1"));
    }

    @Test
    void elIteradorBorraYDetectaCambiosDesdeFuera() {
        IndexedMap<String, Integer> mapa = abc();
        Iterator<IndexedMap.IndexedEntry<String, Integer>> it = mapa.iterator();
        // remove before any next has no current entry to remove.
        assertThrows(IllegalStateException.class, it::remove);
        it.next();
        it.remove();
        IndexedMap.IndexedEntry<String, Integer> b = it.next();
        assertEquals("b", b.getKey());
        // An entry returned by the iterator cannot remove itself; only the iterator can.
        assertThrows(UnsupportedOperationException.class, b::remove);

        mapa.put("d", 4);
        // A put from outside after the iterator was created makes even hasNext throw.
        assertThrows(ConcurrentModificationException.class, it::hasNext);

        // After the iterator removed "a", the map holds b=2, c=3 and d=4, so the even filter
        // leaves only "c".
        mapa.removeIf(entrada -> entrada.getValue() % 2 == 0);
        assertEquals(List.of("c"), claves(mapa));
        assertFalse(mapa.isEmpty());
    }
}
