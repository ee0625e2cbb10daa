/*
 * Tests the .pyx file reader: nested arrays, inline and multi-line arrays, maps inside values, and
 * error handling. When parsing fails, serialising leaves the file byte for byte as it was. It also
 * tests copying a bundled resource into the working directory.
 */
package es.selrovel.util.ficheros;

import es.selrovel.util.Logger;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PyronixFileTest {

    @TempDir
    Path carpeta;

    @BeforeAll
    static void logger() {
        // The logger is set to three sinks that do nothing, once for the whole class, before any
        // file is parsed.
        Logger.setLogger(new Logger.LoggerResolver(m -> { }, m -> { }, m -> { }));
    }

    @Test
    void losArraysRespetanLosCorchetesAnidados() throws IOException {
        Path ruta = carpeta.resolve("arrays.pyx");
        // "una" holds an inline array with an array nested inside it. "varias" spans several lines
        // and holds a nested array.
        Files.writeString(ruta, "#a {\n  una: [x, [y, z]]\n  varias: [\n    p,\n    [q, r]\n  ]\n}\n");
        PyronixFile fichero = PyronixFile.of(ruta);
        fichero.parsear();

        assertFalse(fichero.hasError());
        Elemento a = fichero.getElemento("a");
        // The nested array stays a single element, with the space after its comma dropped:
        // "[y,z]".
        assertArrayEquals(new String[] { "x", "[y,z]" }, a.get("una").asStringArray());
        // asArray gives the elements as values, so the second one can be parsed again into q and
        // r.
        assertArrayEquals(new String[] { "q", "r" }, a.get("varias").asArray()[1].asStringArray());
        assertEquals(List.of("x", "[y,z]"), a.get("una").asCustom(List.class));
        assertEquals(0, Valor.of("[]").asStringArray().length);
        // Only top-level commas separate entries, so k keeps the whole "[1,2]".
        assertEquals("[1,2]", Valor.of("[k: [1,2], j: 3]").asMap().get("k").asString());
    }

    @Test
    void unArraySinCerrarEsUnError() throws IOException {
        Path ruta = carpeta.resolve("roto.pyx");
        // The inner array closes but the outer one never does, which must mark the file as having
        // an error.
        String contenido = "#a {\n  lista: [x, [y]\n}\n";
        Files.writeString(ruta, contenido);
        PyronixFile fichero = PyronixFile.of(ruta);
        fichero.parsear();
        fichero.serializar();

        assertTrue(fichero.hasError());
        // After a failed parse, serializar must not overwrite the file with partial content.
        assertEquals(contenido, Files.readString(ruta));

        // 0xFF is never valid UTF-8. The same PyronixFile object is parsed again, and the file
        // must still come back unchanged.
        byte[] ilegible = { '#', 'a', ' ', '{', '\n', 'x', ':', ' ', (byte) 0xFF, '\n', '}', '\n' };
        Files.write(ruta, ilegible);
        fichero.parsear();
        fichero.serializar();
        assertTrue(fichero.hasError());
        assertArrayEquals(ilegible, Files.readAllBytes(ruta));
    }

    @Test
    void copiaElRecursoAlDirectorioDeTrabajoSinDestino() throws IOException {
        // Given only a name, copiarFichero writes name plus ".pyx" into the working directory. The
        // finally block deletes it because that directory is not the temporary one.
        Path enTrabajo = Path.of("cinematicas.pyx");
        try {
            PyronixFile.copiarFichero("cinematicas");
            assertTrue(Files.readString(enTrabajo).contains("#intro {"));
        } finally {
            Files.deleteIfExists(enTrabajo);
        }
    }
}
