/*
 * Runs TestCOdecs.main and checks what it prints. The decoded objects and the copy read back from
 * arigatou.pyx must match what was printed first.
 */
package es.selrovel.util.serializable;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TestCOdecsTest {

    @Test
    void codificaDecodificaYRecuperaDelFichero() throws Exception {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        PrintStream original = System.out;
        // Captures System.out as UTF-8 so the printed lines can be compared. The finally block
        // restores it even if main throws.
        System.setOut(new PrintStream(salida, true, "UTF-8"));
        try {
            TestCOdecs.main(new String[0]);
        } finally {
            System.setOut(original);
            // main leaves arigatou.pyx in the working directory, so it is removed after each run.
            Files.deleteIfExists(Path.of("arigatou.pyx"));
        }

        List<String> lineas = salida.toString("UTF-8").lines().toList();
        assertEquals("Juan [texto=Hola soy juan, edad=12]", lineas.get(1));
        String object2 = lineas.get(4);
        assertTrue(object2.startsWith("[maria, astolfo, xD, sddfg, orange, 25w43a, Arigatou]   34<-objeto1 {"), object2);
        assertTrue(object2.endsWith("} false "), object2);
        // The line read from the file equals the printed line once its "del fichero: " prefix is
        // removed.
        assertEquals(lineas.get(5), lineas.get(6).replace("del fichero: ", ""));
        assertEquals(object2, lineas.get(7));
    }
}
