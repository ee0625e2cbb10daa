/*
 * Tests PyronixBuff, a growable byte buffer. Each writeX has a matching readX, and values must be
 * read back in the order and byte order they were written. It also writes collections and maps
 * through codecs and saves bytes to a named file.
 */
package es.selrovel.util.serializable;

import es.selrovel.util.colecciones.IndexedMap;
import es.selrovel.util.serializable.codecs.Codecs;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PyronixBuffTest {

    @TempDir
    Path carpeta;

    @Test
    void cadaEscrituraSeLeeIgualEnAmbosOrdenes() {
        UUID uuid = UUID.randomUUID();
        for (ByteOrder orden : List.of(ByteOrder.BIG_ENDIAN, ByteOrder.LITTLE_ENDIAN)) {
            // The capacity of 2 is far below what is written next, so the buffer has to grow as it
            // goes.
            PyronixBuff buff = PyronixBuff.allocate(2);
            buff.setByteOrder(orden);
            buff.writeInt(0x01020304);
            buff.writeByte((byte) -5);
            buff.writeShort((short) -2);
            buff.writeLong(Long.MIN_VALUE + 7);
            buff.writeFloat(1.25f);
            buff.writeDouble(-2.5);
            buff.writeChar('ñ');
            buff.writeBoolean(true);
            buff.writeString("año");
            buff.writeString("latin", StandardCharsets.ISO_8859_1);
            buff.writeUUID(uuid);
            buff.writeBytes(new byte[] { 9, 8 });

            byte[] bytes = buff.toByteArray();
            assertEquals(bytes.length, buff.size());
            // A plain ByteBuffer with the same order reads the int, which proves the bytes really
            // follow that order.
            assertEquals(0x01020304, ByteBuffer.wrap(bytes).order(orden).getInt());

            PyronixBuff lector = PyronixBuff.wrap(bytes);
            lector.setByteOrder(orden);
            assertEquals(0x01020304, lector.readInt());
            assertEquals(-5, lector.readByte());
            assertEquals(-2, lector.readShort());
            assertEquals(Long.MIN_VALUE + 7, lector.readLong());
            assertEquals(1.25f, lector.readFloat());
            assertEquals(-2.5, lector.readDouble());
            assertEquals('ñ', lector.readChar());
            assertTrue(lector.readBoolean());
            assertEquals("año", lector.readString());
            // A string written with an explicit charset must be read with the same one.
            assertEquals("latin", lector.readString(StandardCharsets.ISO_8859_1));
            assertEquals(uuid, lector.readUUID());
            assertArrayEquals(new byte[] { 9, 8 }, lector.readBytes(2));
            // All bytes have been read, so one more byte is past the end.
            assertThrows(IndexOutOfBoundsException.class, () -> lector.readBytes(1));
        }
    }

    @Test
    void coleccionesYMapasSeLeenConSusCodecs() {
        Map<String, Integer> mapa = new LinkedHashMap<>();
        mapa.put("b", 2);
        mapa.put("a", 1);
        IndexedMap<String, Integer> indexado = IndexedMap.of(mapa);
        PyronixBuff buff = PyronixBuff.empty();
        // Each value is written twice because each copy is read back with a different reader.
        buff.writeCollection(Codecs.INT_CODEC, List.of(3, 1, 2));
        buff.writeCollection(Codecs.INT_CODEC, List.of(3, 1, 2));
        buff.writeMap(Codecs.STRING_CODEC, Codecs.INT_CODEC, mapa);
        buff.writeMap(Codecs.STRING_CODEC, Codecs.INT_CODEC, mapa);
        buff.writeIndexedMap(Codecs.STRING_CODEC, Codecs.INT_CODEC, indexado);

        PyronixBuff lector = PyronixBuff.wrap(ByteBuffer.wrap(buff.toByteArray()));
        assertEquals(List.of(3, 1, 2), lector.readList(Codecs.INT_CODEC));
        // The TreeSet factory sorts 3, 1, 2 into 1, 2, 3.
        assertEquals(List.of(1, 2, 3), List.copyOf(lector.readCollection(Codecs.INT_CODEC, TreeSet::new)));
        assertEquals(mapa, lector.readHashMap(Codecs.STRING_CODEC, Codecs.INT_CODEC));
        // Written as b then a, the map comes back in a TreeMap whose first key is "a".
        assertEquals("a", lector.readMap(Codecs.STRING_CODEC, Codecs.INT_CODEC, TreeMap::new).firstKey());
        // The IndexedMap keeps the written order, so "b" is first.
        assertEquals("b", lector.readIndexedMap(Codecs.STRING_CODEC, Codecs.INT_CODEC).getFirst().getKey());
    }

    @Test
    void seGuardaEnFicheroYSeRecupera() {
        PyronixBuff buff = PyronixBuff.empty();
        buff.writeInt(-300);
        buff.writeString("hola");

        // The second argument is a name stored with the bytes. fromFile returns the buffer only
        // for the same name.
        buff.writeToFile(carpeta.resolve("bytes"), "datos");
        PyronixBuff leido = PyronixBuff.fromFile(carpeta.resolve("bytes"), "datos");

        assertEquals(Arrays.toString(buff.toByteArray()), Arrays.toString(leido.toByteArray()));
        assertEquals(-300, leido.readInt());
        assertEquals("hola", leido.readString());
        // A different name gives null, and so does a missing file.
        assertNull(PyronixBuff.fromFile(carpeta.resolve("bytes"), "otro"));
        assertNull(PyronixBuff.fromFile(carpeta.resolve("no-existe"), "datos"));
    }
}
