/*
 * Tests the limits the binary buffer enforces when reading counts and lengths, and that an array
 * written with a codec reads back as a list.
 */
package es.selrovel.util.serializable;

import es.selrovel.util.serializable.codecs.Codecs;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class PyronixBuffTest {

    /**
     * Writes one int and rewraps the bytes, so reading starts at that int as a count or length
     * prefix.
     */
    private static PyronixBuff conEntero(int n) {
        PyronixBuff buff = PyronixBuff.empty();
        buff.writeInt(n);
        return PyronixBuff.wrap(buff.toByteArray());
    }

    @Test
    void rechazaCuentasYLongitudesDemasiadoGrandes() {
        // A count of 100001 is rejected for lists, hash maps and indexed maps alike.
        assertThrows(RuntimeException.class, () -> conEntero(100001).readList(Codecs.INT_CODEC));
        assertThrows(RuntimeException.class, () -> conEntero(100001).readHashMap(Codecs.INT_CODEC, Codecs.INT_CODEC));
        assertThrows(RuntimeException.class, () -> conEntero(100001).readIndexedMap(Codecs.INT_CODEC, Codecs.INT_CODEC));
        assertThrows(RuntimeException.class, () -> conEntero(-1).readString());
        // A negative string length throws, but a list count of -1 reads as an empty list.
        assertEquals(List.of(), conEntero(-1).readList(Codecs.INT_CODEC));
    }

    @Test
    void unArraySeLeeComoColeccion() {
        PyronixBuff buff = PyronixBuff.empty();
        // writeArray and readList share one wire format: a count, then each element through the
        // codec.
        buff.writeArray(Codecs.STRING_CODEC, new String[] { "a", "b" });

        assertEquals(List.of("a", "b"), PyronixBuff.wrap(buff.toByteArray()).readList(Codecs.STRING_CODEC));
    }
}
