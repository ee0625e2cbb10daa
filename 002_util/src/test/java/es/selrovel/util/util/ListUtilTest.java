/*
 * Tests reading a list element by index with a fallback, and applying a transform to the element
 * or to the fallback.
 */
package es.selrovel.util.util;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ListUtilTest {

    @Test
    void devuelveElDefectoFueraDeLaLista() {
        List<String> lista = List.of("a", "b");

        assertEquals("b", ListUtil.getOrDefault(lista, 1, "x"));
        // An index past the end, a negative index and a null list all give the default instead of
        // throwing.
        assertEquals("x", ListUtil.getOrDefault(lista, 2, "x"));
        assertEquals("x", ListUtil.getOrDefault(lista, -1, "x"));
        assertEquals("x", ListUtil.getOrDefault(null, 0, "x"));
        assertEquals("A", ListUtil.getOrDefaultAndTransform(lista, 0, "x", String::toUpperCase));
        // Index 5 is out of range, so the default "x" goes through the transform too and comes
        // back as "X".
        assertEquals("X", ListUtil.getOrDefaultAndTransform(lista, 5, "x", String::toUpperCase));
    }
}
