/*
 * Tests the codecs of Codecs and CodecHelper by round trips through PyronixBuff. Built-in codecs,
 * composites of one to six fields, decode-only readers, and container, enum and Wrapper codecs
 * must all return what was written.
 */
package es.selrovel.util.serializable.codecs;

import es.selrovel.util.colecciones.IndexedMap;
import es.selrovel.util.serializable.PyronixBuff;
import es.selrovel.util.serializable.codecs.ICodec.IDecodable;
import es.selrovel.util.wrapper.Wrapper;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CodecsTest {

    enum Color { ROJO, VERDE }

    /**
     * Encodes into one buffer and decodes from a new buffer over the same bytes, so nothing
     * depends on the writer's read position.
     */
    private static <T> T idaYVuelta(ByteObjectCodec<T> codec, T valor) {
        PyronixBuff buff = PyronixBuff.empty();
        buff.writeObject(codec, valor);
        return PyronixBuff.wrap(buff.toByteArray()).readObject(codec);
    }

    @Test
    void losCodecsListosDevuelvenElMismoValor() {
        UUID uuid = UUID.randomUUID();
        assertEquals("ñu", idaYVuelta(Codecs.STRING_CODEC, "ñu"));
        assertEquals((byte) 3, idaYVuelta(Codecs.BYTE_CODEC, (byte) 3));
        assertEquals((short) -4, idaYVuelta(Codecs.SHORT_CODEC, (short) -4));
        assertEquals(5, idaYVuelta(Codecs.INT_CODEC, 5));
        assertEquals('z', idaYVuelta(Codecs.CHAR_CODEC, 'z'));
        assertEquals(6L, idaYVuelta(Codecs.LONG_CODEC, 6L));
        assertEquals(0.5, idaYVuelta(Codecs.DOUBLE_CODEC, 0.5));
        assertEquals(1.5f, idaYVuelta(Codecs.FLOAT_CODEC, 1.5f));
        assertEquals(true, idaYVuelta(Codecs.BOOLEAN_CODEC, true));
        assertEquals(uuid, idaYVuelta(Codecs.UUID_CODEC, uuid));
    }

    @Test
    void losCodecsCompuestosLeenLosCamposEnOrden() {
        ByteObjectCodec<Integer> i = Codecs.INT_CODEC;
        // Each field pairs a codec with a getter used when encoding. The last function rebuilds
        // the value from the decoded fields in order.
        assertEquals(List.of(1), idaYVuelta(CodecHelper.<List<Integer>, Integer>composite(i, l -> l.get(0), List::of), List.of(1)));
        assertEquals(List.of(1, 2, 3), idaYVuelta(CodecHelper.<List<Integer>, Integer, Integer, Integer>composite(
                i, l -> l.get(0), i, l -> l.get(1), i, l -> l.get(2), List::of), List.of(1, 2, 3)));
        assertEquals(List.of(1, 2, 3, 4), idaYVuelta(CodecHelper.<List<Integer>, Integer, Integer, Integer, Integer>composite(
                i, l -> l.get(0), i, l -> l.get(1), i, l -> l.get(2), i, l -> l.get(3), List::of), List.of(1, 2, 3, 4)));
        assertEquals(List.of(1, 2, 3, 4, 5), idaYVuelta(CodecHelper.<List<Integer>, Integer, Integer, Integer, Integer, Integer>composite(
                i, l -> l.get(0), i, l -> l.get(1), i, l -> l.get(2), i, l -> l.get(3), i, l -> l.get(4), List::of), List.of(1, 2, 3, 4, 5)));
        assertEquals(List.of(1, 2, 3, 4, 5, 6), idaYVuelta(CodecHelper.<List<Integer>, Integer, Integer, Integer, Integer, Integer, Integer>composite(
                i, l -> l.get(0), i, l -> l.get(1), i, l -> l.get(2), i, l -> l.get(3), i, l -> l.get(4), i, l -> l.get(5), List::of),
                List.of(1, 2, 3, 4, 5, 6)));
        // A codec from create writes nothing useful and decodes to the supplier's result, so
        // "ignorado" comes back as "nuevo".
        assertEquals("nuevo", idaYVuelta(CodecHelper.create(() -> "nuevo"), "ignorado"));
    }

    @Test
    void soloDecodificarLeeLoQueOtroEscribio() {
        PyronixBuff buff = PyronixBuff.empty();
        // Writes the ints 1 to 21 through an encode-only view of the int codec.
        for (int n = 1; n <= 21; n++) ByteObjectCodec.toOnlyEncode(Codecs.INT_CODEC).encode(buff, n);
        IDecodable<Integer> i = ByteObjectCodec.toOnlyDecode(Codecs.INT_CODEC);
        PyronixBuff lector = PyronixBuff.wrap(buff.toByteArray());

        // The readers below take 1, 2, 3, 4, 5 and 6 values in turn. 1+2+3+4+5+6 is 21, which uses
        // up exactly the ints written above.
        assertEquals(List.of(1), lector.readObject(CodecHelper.onlyDecode(i, List::of)));
        assertEquals(List.of(2, 3), lector.readObject(CodecHelper.onlyDecode(i, i, List::of)));
        assertEquals(List.of(4, 5, 6), lector.readObject(CodecHelper.onlyDecode(i, i, i, List::of)));
        assertEquals(List.of(7, 8, 9, 10), lector.readObject(CodecHelper.onlyDecode(i, i, i, i, List::of)));
        assertEquals(List.of(11, 12, 13, 14, 15), lector.readObject(CodecHelper.onlyDecode(i, i, i, i, i, List::of)));
        assertEquals(List.of(16, 17, 18, 19, 20, 21), lector.readObject(CodecHelper.onlyDecode(i, i, i, i, i, i, List::of)));
    }

    @Test
    void losCodecsDeContenedoresEnumYWrapper() {
        Map<String, Integer> mapa = Map.of("a", 1, "b", 2);
        // The TreeMap puts "a" before "b", so "b" is the last entry after the round trip.
        IndexedMap<String, Integer> indexado = IndexedMap.of(new TreeMap<>(mapa));

        assertEquals(List.of(2, 1), idaYVuelta(Codecs.ofList(Codecs.INT_CODEC), List.of(2, 1)));
        assertEquals(new TreeSet<>(List.of(1, 2)), idaYVuelta(Codecs.ofCollection(Codecs.INT_CODEC, TreeSet::new), new TreeSet<>(List.of(2, 1))));
        assertEquals(mapa, idaYVuelta(Codecs.ofMap(Codecs.STRING_CODEC, Codecs.INT_CODEC, TreeMap::new), new TreeMap<>(mapa)));
        assertEquals(mapa, idaYVuelta(Codecs.ofHashMap(Codecs.STRING_CODEC, Codecs.INT_CODEC), mapa));
        assertEquals("b", idaYVuelta(Codecs.ofIndexedMap(Codecs.STRING_CODEC, Codecs.INT_CODEC), indexado).getLast().getKey());
        assertEquals(Color.VERDE, idaYVuelta(Codecs.ofEnum(Color.class), Color.VERDE));

        assertEquals("x", idaYVuelta(Codecs.ofWrapper(Codecs.STRING_CODEC), Wrapper.of("x")).get());
        // An empty Wrapper stays empty through the codec.
        assertTrue(idaYVuelta(Codecs.ofWrapper(Codecs.STRING_CODEC), Wrapper.empty()).isEmpty());
        // With true the decoded Wrapper is unmodifiable. It already holds "y", so set throws.
        Wrapper<String> inmodificable = idaYVuelta(Codecs.ofWrapper(Codecs.STRING_CODEC, true), Wrapper.of("y"));
        assertThrows(IllegalStateException.class, () -> inmodificable.set("z"));
    }
}
