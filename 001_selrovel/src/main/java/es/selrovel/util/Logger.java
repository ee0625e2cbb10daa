/*
 * Static logging facade: info, warning and severe messages are filled in with String.format,
 * prefixed with the calling class's superclass and simple name, and handed to one shared
 * LoggerResolver. The resolver either forwards to a java.util.logging.Logger or dispatches to one
 * of three string consumers by level. setLogger must run before any log call, since enviar calls
 * the resolver without a null check.
 */
package es.selrovel.util;

import java.util.function.Consumer;
import java.util.logging.Level;

/**
 * A simple logger library to implement to start role
 * 
 */
public class Logger {
    
    /**
     * An object to resolve which are the output
     */
    public static class LoggerResolver {

        private final Consumer<String> info;
        private final Consumer<String> warning;
        private final Consumer<String> severe;
        private java.util.logging.Logger logger;

        /**
         * Resolver by one consumer per level
         */
        public LoggerResolver(
            Consumer<String> info,
            Consumer<String> warning,
            Consumer<String> severe) {
            this.info = info;
            this.warning = warning;
            this.severe = severe;
        }

        /**
         * Resolver by {@link java.util.logging.Logger}
         */
        public LoggerResolver(java.util.logging.Logger logger) {
            this(null, null, null);
            this.logger = logger;
        }

        /**
         * Log a message in specified {@link Level}
         */
        public final void log(Level level, String mensaje) {
            // A logger given through the second constructor takes precedence; on the consumer
            // path, levels other than INFO, WARNING and SEVERE are dropped without output.
            if (logger != null) {
                logger.log(level, mensaje);
            } else {
                if (level.equals(Level.INFO))
                    info.accept(mensaje);
                else if (level.equals(Level.WARNING))
                    warning.accept(mensaje);
                else if (level.equals(Level.SEVERE))
                    severe.accept(mensaje);
            }
        }
    }

    /**
     * Shared by all callers; stays null until setLogger runs.
     */
    private static LoggerResolver loggerResolver;

    /**
     * Set your logger to redirect the messages
     */
    public static void setLogger(LoggerResolver loggerResolver) {
        Logger.loggerResolver = loggerResolver;
    }

    /**
     * Log a info message
     */
    public static void info(String mensaje, Object... args) {
        enviar(Level.INFO, mensaje, args);
    }

    /**
     * Log a warning message
     */
    public static void warning(String mensaje, Object... args) {
        enviar(Level.WARNING, mensaje, args);
    }

    /**
     * Log a severe/error message
     */
    public static void severe(String mensaje, Object... args) {
        enviar(Level.SEVERE, mensaje, args);
    }

    private static Class<?> obtenerClaseInvocante() {
        // Walks the stack from the top, skipping frames of Logger itself and of Thread (the
        // getStackTrace frame), so the first remaining frame is the code that called info, warning
        // or severe; a class that cannot be loaded falls back to Logger.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        for (StackTraceElement e : stack) {
            String clase = e.getClassName();
            if (clase.equals(Logger.class.getName()) || clase.startsWith("java.lang.Thread"))
                continue;
            try {
                return Class.forName(clase);
            } catch (ClassNotFoundException ex) {
                return Logger.class;
            }
        }
        return Logger.class;
    }

    private static void enviar(Level nivel, String mensaje, Object... args) {
        loggerResolver.log(nivel, format(obtenerClaseInvocante(), mensaje, args));
    }

    private static String format(Class<?> claseInvocante, String mensaje, Object... args) {
        // Example: a caller class Foo that extends Object, with mensaje "n=%d" and argument 3,
        // yields "[Object <= Foo] -> n=3".
        String padre = claseInvocante.getSuperclass().getSimpleName();
        String hijo  = claseInvocante.getSimpleName();
        return String.format("[%s <= %s] -> %s", padre, hijo, String.format(mensaje, args));
    }
    
}
