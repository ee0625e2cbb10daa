/*
 * Checks that ExitoHandler.terminado runs only the callback that matches its boolean, and that
 * ifExito chains to ifFracaso.
 */
package es.selrovel.util;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ExitoHandlerTest {

    @Test
    void ejecutaSoloLaLlamadaDelResultado() {
        List<String> llamadas = new ArrayList<>();

        ExitoHandler.terminado(true).ifExito(() -> llamadas.add("exito")).ifFracaso(() -> llamadas.add("fracaso"));
        ExitoHandler.terminado(false).ifExito(() -> llamadas.add("exito")).ifFracaso(() -> llamadas.add("fracaso"));

        assertEquals(List.of("exito", "fracaso"), llamadas);
    }
}
