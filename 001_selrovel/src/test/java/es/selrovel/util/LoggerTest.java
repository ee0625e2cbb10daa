/*
 * Checks that Logger sends each level to its own output. Each message gets a "[Object <= caller]
 * -> " prefix and is formatted with its arguments.
 */
package es.selrovel.util;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import static org.junit.jupiter.api.Assertions.assertEquals;

class LoggerTest {

    @Test
    void cadaNivelVaASuConsumidorConPrefijoYFormato() {
        List<String> salida = new ArrayList<>();
        // The three consumers take info, warning and severe in that order. The letter marks which
        // consumer got each line.
        Logger.setLogger(new Logger.LoggerResolver(m -> salida.add("I " + m), m -> salida.add("W " + m), m -> salida.add("S " + m)));

        Logger.info("hola %s", "mundo");
        Logger.warning("%d avisos", 2);
        Logger.severe("fallo");

        assertEquals(List.of("I [Object <= LoggerTest] -> hola mundo", "W [Object <= LoggerTest] -> 2 avisos",
                "S [Object <= LoggerTest] -> fallo"), salida);
    }

    @Test
    void unLoggerDeJavaRecibeNivelYMensaje() {
        java.util.logging.Logger logger = java.util.logging.Logger.getLogger("LoggerTest");
        // Keeps the records away from the parent handlers, so only the handler below sees them.
        logger.setUseParentHandlers(false);
        List<LogRecord> registros = new ArrayList<>();
        logger.addHandler(new Handler() {
            public void publish(LogRecord registro) { registros.add(registro); }
            public void flush() { }
            public void close() { }
        });
        // Built from a java.util.logging logger, the resolver logs at the matching Level instead
        // of calling consumers.
        Logger.setLogger(new Logger.LoggerResolver(logger));

        Logger.warning("aviso %s", 1);

        assertEquals(Level.WARNING, registros.get(0).getLevel());
        assertEquals("[Object <= LoggerTest] -> aviso 1", registros.get(0).getMessage());
    }
}
