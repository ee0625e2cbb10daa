/*
 * Runs TestFichero's main with standard output captured, and expects exactly two printed lines: a
 * list of three effect values and one animal value.
 */
package es.selrovel.util.ficheros;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TestFicheroTest {

    @Test
    void muestraLosEfectosYElAnimal() throws Exception {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        PrintStream original = System.out;
        // Output is captured as UTF-8 and read back with the same charset. The finally block puts
        // the original stream back even if main throws.
        System.setOut(new PrintStream(salida, true, "UTF-8"));
        try {
            TestFichero.main(new String[0]);
        } finally {
            System.setOut(original);
        }

        assertEquals(List.of("[[Valor:fuego], [Valor:hielo], [Valor:rayo]]", "[Valor:perro]"), salida.toString("UTF-8").lines().toList());
    }
}
