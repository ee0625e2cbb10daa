/*
 * Starts the TCP server on a free local port and sends it two length-prefixed string packets, a
 * short one and a 90000-character one, each split mid-prefix. It checks that the server prints
 * each string on its own line and answers each packet with a non-empty, length-prefixed reply.
 */
package es.selrovel.util.network.tcp.server;

import es.selrovel.util.serializable.PyronixBuff;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteOrder;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class TcpServerTest {

    /**
     * Packets and replies in this test use little-endian byte order, so every buffer is switched
     * before any value is written or read.
     */
    private static PyronixBuff littleEndian() {
        PyronixBuff buff = PyronixBuff.empty();
        buff.setByteOrder(ByteOrder.LITTLE_ENDIAN);
        return buff;
    }

    @Test
    void muestraElTextoDelPaqueteYContestaConOtro() throws Exception {
        int puerto;
        // Port 0 makes the operating system pick a free port. The socket is closed at once so the
        // server can bind that port.
        try (ServerSocket libre = new ServerSocket(0)) {
            puerto = libre.getLocalPort();
        }
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        PrintStream original = System.out;
        System.setOut(new PrintStream(salida, true, "UTF-8"));

        String largo = "x".repeat(90000);
        byte[] respuesta = null;
        try (Socket socket = new Socket()) {
            // The server is started before the client connects. The connect and every read time
            // out after 5000 ms, so a stalled server fails the test instead of hanging it.
            TcpServer.create(puerto, "127.0.0.1", 1).start();
            socket.connect(new java.net.InetSocketAddress("127.0.0.1", puerto), 5000);
            socket.setSoTimeout(5000);
            socket.setTcpNoDelay(true);
            DataInputStream entrada = new DataInputStream(socket.getInputStream());
            for (String texto : new String[] { "hola", largo }) {
                PyronixBuff cuerpo = littleEndian();
                cuerpo.writeString(texto);
                PyronixBuff paquete = littleEndian();
                // A packet is the body's size as a 4-byte int, then the body bytes, which hold the
                // writeString form of the text.
                paquete.writeInt(cuerpo.size());
                paquete.writeBytes(cuerpo.toByteArray());
                // Each one arrives in two parts, the first ending inside the length prefix.
                byte[] bytes = paquete.toByteArray();
                socket.getOutputStream().write(bytes, 0, 2);
                // TCP_NODELAY and the 200 ms pause make the first two bytes arrive as a separate
                // read, halfway through the length prefix.
                Thread.sleep(200);
                socket.getOutputStream().write(bytes, 2, bytes.length - 2);
                byte[] longitud = new byte[4];
                // The reply uses the same framing: a 4-byte little-endian length, then exactly
                // that many bytes. Only the last reply is kept and checked.
                entrada.readFully(longitud);
                PyronixBuff cabecera = PyronixBuff.wrap(longitud);
                cabecera.setByteOrder(ByteOrder.LITTLE_ENDIAN);
                respuesta = new byte[cabecera.readInt()];
                entrada.readFully(respuesta);
            }
        } finally {
            System.setOut(original);
        }

        assertFalse(new String(respuesta, "UTF-8").isBlank());
        // Lines starting with "[" are dropped, which leaves only the received texts, in the order
        // they were sent.
        assertEquals(List.of("hola", largo), salida.toString("UTF-8").lines().filter(l -> !l.startsWith("[")).toList());
    }
}
