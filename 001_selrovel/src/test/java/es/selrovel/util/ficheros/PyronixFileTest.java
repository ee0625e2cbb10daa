/*
 * Tests PyronixFile, a text format of "#id {" blocks holding "key: value" lines. The tests parse a
 * file, query and edit its blocks, and write it back. They also check that a broken file is left
 * untouched, and that a resource is copied out only when no file is there yet.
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
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PyronixFileTest {

    @TempDir
    Path carpeta;

    @BeforeAll
    static void logger() {
        // All three outputs discard their messages, so the parser's logging needs no real logger.
        Logger.setLogger(new Logger.LoggerResolver(m -> { }, m -> { }, m -> { }));
    }

    @Test
    void parseaEditaYSerializa() throws IOException {
        Path ruta = carpeta.resolve("datos.pyx");
        Files.writeString(ruta, String.join("\n",
                "// cabecera",
                "#Ajustes {",
                "  hora: 12:30",
                "  lista: [a, b]",
                "  larga: [",
                "    x,",
                "    y",
                "  ]",
                "}",
                "suelta: 1",
                "#otros-ajustes {",
                "  n: 5",
                "}"));
        // The path has no extension, and the file read is datos.pyx.
        PyronixFile fichero = PyronixFile.of(carpeta.resolve("datos"));
        fichero.parsear();

        assertFalse(fichero.hasError());
        // Ids are stored in lower case and the leading comment gets id comment-0. The loose
        // "suelta: 1" outside any block gets no id.
        assertEquals(List.of("comment-0", "ajustes", "otros-ajustes"), fichero.getIds());
        // The lookup ignores case, since "AJUSTES" finds the block stored as "ajustes".
        Elemento ajustes = fichero.getElemento("AJUSTES");
        // Only the first colon separates key from value, so "12:30" stays whole.
        assertEquals("12:30", ajustes.get("hora").asString());
        assertArrayEquals(new String[] { "a", "b" }, ajustes.get("lista").asStringArray());
        // An array may span several lines between "[" and "]", with a trailing comma on the items.
        assertArrayEquals(new String[] { "x", "y" }, ajustes.get("larga").asStringArray());
        // Every block whose id contains the text is returned, so "ajustes" matches both blocks.
        assertEquals(Set.of(ajustes, fichero.getElemento("otros-ajustes")), fichero.getElementoQueContenga("ajustes"));

        Elemento nuevo = Elemento.empty("nuevo");
        nuevo.add("clave", 7);
        fichero.agregarElemento(nuevo);
        fichero.borrarElemento(fichero.getElemento("otros-ajustes"));
        fichero.serializar();

        // Written back, headers are lower case, indents are gone and arrays are plain comma lists.
        // The new block goes last, the deleted block and the loose line are dropped, and the
        // comment is kept.
        assertEquals(List.of("// cabecera", "#ajustes {", "hora: 12:30", "lista: a,b", "larga: x,y", "}", "#nuevo {", "clave: 7", "}"),
                Files.readAllLines(ruta));
    }

    @Test
    void unBloqueSinCerrarDetieneElParseoYNoSeSerializa() throws IOException {
        Path ruta = carpeta.resolve("roto.pyx");
        // Block a never closes before "#b {", which stops the parse there.
        String contenido = "#a {\n  x: 1\n#b {\n  y: 2\n}\n#c {\n}\n";
        Files.writeString(ruta, contenido);
        PyronixFile fichero = PyronixFile.of(ruta);
        fichero.parsear();

        assertTrue(fichero.hasError());
        // Only the block read before the error survives.
        assertEquals(List.of("a"), fichero.getIds());
        // Serializing after a failed parse writes nothing, so the original text stays on disk.
        fichero.serializar();
        assertEquals(contenido, Files.readString(ruta));

        // Content the parser cannot read is also marked as an error and left unchanged on disk.
        byte[] ilegible = { '#', 'a', ' ', '{', '\n', 'x', ':', ' ', (byte) 0xFF, '\n', '}', '\n' };
        Files.write(ruta, ilegible);
        fichero.parsear();
        fichero.serializar();
        assertTrue(fichero.hasError());
        assertArrayEquals(ilegible, Files.readAllBytes(ruta));
    }

    @Test
    void copiaElRecursoSinPisarUnFicheroQueYaExiste() throws IOException {
        Path enCarpeta = carpeta.resolve("copia");
        // Copies the resource "copia" out as copia.pyx next to the given path without its
        // extension.
        PyronixFile.copiarFichero("copia", enCarpeta, "prueba");
        assertEquals(List.of("#copia {", "  origen: prueba", "}"), Files.readAllLines(carpeta.resolve("copia.pyx")));

        Files.writeString(carpeta.resolve("copia.pyx"), "editado");
        // The overload that takes a PyronixFile also refuses to overwrite the edited file.
        PyronixFile.copiarFichero("copia", PyronixFile.of(enCarpeta), "prueba");
        assertEquals("editado", Files.readString(carpeta.resolve("copia.pyx")));

        // A resource that does not exist creates no file.
        PyronixFile.copiarFichero("no-existe", carpeta.resolve("no-existe"));
        assertFalse(Files.exists(carpeta.resolve("no-existe.pyx")));

        Path enTrabajo = Path.of("cinematicas.pyx");
        try {
            // Without a path, the copy goes to the working directory. The finally block deletes it
            // so later runs do not find an old copy.
            PyronixFile.copiarFichero("cinematicas");
            PyronixFile copiado = PyronixFile.of(enTrabajo);
            copiado.parsear();
            assertEquals(40, copiado.getElemento("intro").get("intervalo").asInt());
        } finally {
            Files.deleteIfExists(enTrabajo);
        }
    }
}
