/*
 * Tests a value holder whose callbacks run depending on whether it holds a value, and whose
 * unmodifiable form accepts only one value.
 */
package es.selrovel.util.wrapper;

import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WrapperTest {

    @Test
    void lasLlamadasDependenDeSiHayValor() {
        List<String> vistos = new ArrayList<>();
        // The calls chain. With "a" present, ifPresent and ifPresentRunnable run and ifEmpty does
        // not, so this adds "a" and "presente".
        Wrapper.of("a").ifPresent(vistos::add).ifPresentRunnable(() -> vistos.add("presente")).ifEmpty(() -> vistos.add("vacio"));
        Wrapper<String> vacio = Wrapper.empty();
        // On the empty wrapper only ifEmpty runs, which adds the one "vacio" and makes three
        // entries in all.
        vacio.ifPresent(vistos::add).ifPresentRunnable(() -> vistos.add("presente")).ifEmpty(() -> vistos.add("vacio"));

        assertEquals(List.of("a", "presente", "vacio"), vistos);
        assertTrue(Wrapper.of(null).isEmpty());
        assertEquals("x", vacio.getOrDefault("x"));
        assertEquals(3, vacio.finnaly(() -> 3));
        // If the supplier throws, even a checked IOException, finnaly returns null instead of
        // propagating it.
        assertNull(vacio.finnaly(() -> { throw new IOException("fallo"); }));
    }

    @Test
    void elInmodificableRechazaUnSegundoValor() {
        Wrapper<String> inmodificable = Wrapper.emptyUnmodifiable();
        // An empty unmodifiable wrapper takes its first value; only the second set throws.
        inmodificable.set("a");
        Wrapper<String> modificable = Wrapper.create("c", false);
        modificable.set("d");

        assertThrows(IllegalStateException.class, () -> inmodificable.set("b"));
        assertEquals("a", inmodificable.get());
        assertThrows(IllegalStateException.class, () -> Wrapper.create("c", true).set("d"));
        assertEquals("d", modificable.get());
    }
}
