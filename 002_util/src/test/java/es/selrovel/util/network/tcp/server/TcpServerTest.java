package es.selrovel.util.network.tcp.server;

import es.selrovel.util.serializable.PyronixBuff;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteOrder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class TcpServerTest {

    private static PyronixBuff littleEndian() {
        PyronixBuff buff = PyronixBuff.empty();
        buff.setByteOrder(ByteOrder.LITTLE_ENDIAN);
        return buff;
    }

    @Test
    void muestraElTextoDelPaqueteYContestaConOtro() throws Exception {
        int puerto;
        try (ServerSocket libre = new ServerSocket(0)) {
            puerto = libre.getLocalPort();
        }
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        PrintStream original = System.out;
        System.setOut(new PrintStream(salida, true, "UTF-8"));

        PyronixBuff cuerpo = littleEndian();
        cuerpo.writeString("hola");
        PyronixBuff paquete = littleEndian();
        paquete.writeInt(cuerpo.size());
        paquete.writeBytes(cuerpo.toByteArray());
        byte[] respuesta;
        try (Socket socket = new Socket()) {
            TcpServer.create(puerto, "127.0.0.1", 1).start();
            socket.connect(new java.net.InetSocketAddress("127.0.0.1", puerto), 5000);
            socket.setSoTimeout(5000);
            socket.getOutputStream().write(paquete.toByteArray());
            DataInputStream entrada = new DataInputStream(socket.getInputStream());
            byte[] longitud = new byte[4];
            entrada.readFully(longitud);
            PyronixBuff cabecera = PyronixBuff.wrap(longitud);
            cabecera.setByteOrder(ByteOrder.LITTLE_ENDIAN);
            respuesta = new byte[cabecera.readInt()];
            entrada.readFully(respuesta);
        } finally {
            System.setOut(original);
        }

        assertFalse(new String(respuesta, "UTF-8").isBlank());
        assertEquals("hola", salida.toString("UTF-8").lines().findFirst().orElse(""));
    }
}
