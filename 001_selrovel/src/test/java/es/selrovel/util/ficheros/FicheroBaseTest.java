/*
 * Checks FicheroBase on a temporary folder: creating a file with its missing folders, overwriting,
 * emptying, reading lines, and deleting both a file and a folder that has contents.
 */
package es.selrovel.util.ficheros;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FicheroBaseTest {

    @TempDir
    Path carpeta;

    @Test
    void creaEscribeLeeVaciaYBorra() {
        FicheroBase fichero = FicheroBase.of(carpeta.resolve("a/b/texto.txt"));
        // The folders a/b do not exist yet and are created along with the file.
        fichero.crearSiNoExiste();
        assertTrue(fichero.existe());

        fichero.escribirLineas(List.of("uno", "dós"));
        // Each write replaces the previous content, so only the second pair of lines stays.
        fichero.escribirLineas(List.of("tres", "cuatro"));
        assertEquals(List.of("tres", "cuatro"), fichero.getAllLines());

        // vaciar keeps the file on disk but leaves zero lines in it.
        fichero.vaciar();
        assertTrue(fichero.existe());
        assertEquals(List.of(), fichero.getAllLines());

        fichero.borrar();
        assertFalse(fichero.existe());
    }

    @Test
    void borraUnaCarpetaConSuContenido() {
        FicheroBase.of(carpeta.resolve("a/b/texto.txt")).crearSiNoExiste();

        // Deleting a folder also removes the folders and file inside it.
        FicheroBase.of(carpeta.resolve("a")).borrar();

        assertFalse(Files.exists(carpeta.resolve("a")));
    }
}
