/*
 * Checks how Valor turns text into numbers, booleans, enums, arrays, lists, maps and Elementos,
 * with fallback defaults. It also checks how Elemento and ElementoComentario store and serialize
 * keys.
 */
package es.selrovel.util.ficheros;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ValorTest {

    enum Color { ROJO, VERDE }

    @Test
    void leeTiposYVuelveAlDefectoSiNoSePuede() {
        assertEquals(12, Valor.of("12").asInt());
        // Text that does not parse returns the given default instead of throwing.
        assertEquals(5, Valor.of("12a").asInt(5));
        // 300 is out of byte range, so the default 7 is returned.
        assertEquals(7, Valor.of("300").asByte((byte) 7));
        assertEquals(-3, Valor.of("-3").asShort());
        assertEquals(9L, Valor.of("9").asLong());
        assertEquals(1.5f, Valor.of("1.5").asFloat());
        assertEquals(2.5, Valor.of("x").asDouble(2.5));
        // Boolean reading ignores case.
        assertTrue(Valor.of("TRUE").asBoolean());
        // Unlike the number readers, any word other than true gives false, even with true as the
        // default.
        assertFalse(Valor.of("si").asBoolean(true));
        assertEquals("texto", Valor.of("texto").asString());
        assertEquals(Color.VERDE, Valor.of("verde").asEnum(Color.class));
        // Enum lookup ignores case, and a name that is not a constant gives null.
        assertNull(Valor.of("azul").asEnum(Color.class));
        // With List.class the text is split on commas.
        assertEquals(List.of("a", "b"), Valor.of("a,b").asCustom(List.class));
        assertEquals(4, Valor.of("abcd").asCustom(String::length));
    }

    @Test
    void leeArraysListasMapasYElementos() {
        // The brackets and the trailing comma are dropped, leaving three items.
        Valor valor = Valor.of("[1,2,3,]");
        assertArrayEquals(new String[] { "1", "2", "3" }, valor.asStringArray());
        assertEquals(List.of(1, 2, 3), valor.asList(Valor::asInt));
        assertEquals(3, valor.asArray()[2].asInt());
        assertEquals(List.of("a", "b"), Valor.of("a;b").asStringList(";"));

        // Items without a colon are left out of the map, and spaces after the colon are trimmed,
        // so "y: 2" reads as "2".
        Valor mapa = Valor.of("[x:1,y: 2,sin-clave]");
        Map<String, Valor> leido = mapa.asMap();
        assertEquals(2, leido.size());
        assertEquals("2", leido.get("y").asString());
        assertEquals(2, mapa.asElemento().get("y").asInt());
        // The unmodifiable Elemento rejects add.
        assertThrows(UnsupportedOperationException.class, () -> mapa.asUnmodifiableElemento().add("z", 3));
    }

    @Test
    void losElementosSerializanYLosComentariosSeConservan() {
        // The id is lower-cased when written out as "#bloque {".
        Elemento elemento = Elemento.of("Bloque", null);
        elemento.add("a", 1);
        elemento.add("b", "dos");
        ElementoComentario comentario = ElementoComentario.of("// nota");
        comentario.add("c", 3);

        assertEquals(List.of("#bloque {", "a: 1", "b: dos", "}"), elemento.serialize());
        assertEquals("x", elemento.getOrDefault("z", "x").asString());
        assertEquals(List.of("dos"), elemento.getAll("b").stream().map(Valor::asString).toList());
        // A missing key gives an empty list, not null.
        assertEquals(List.of(), elemento.getAll("z"));
        // A comment serializes only its own text, yet still returns values added to it.
        assertEquals(List.of("// nota"), comentario.serialize());
        assertEquals("// nota", comentario.get("c").asString());
        assertThrows(UnsupportedOperationException.class, () -> Elemento.emptyUnmodifiable("i").add("a", 1));
    }
}
