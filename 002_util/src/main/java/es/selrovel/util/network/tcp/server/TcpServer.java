/*
 * Runs a non-blocking TCP server. A create method builds the instance with a fixed thread pool and
 * records the port and address. The chained setters pick the byte order and the factory for
 * per-connection Client objects, and start opens the listening channel and gives one selector loop
 * to the pool. The loop accepts connections, maps each channel to a new Client, and passes every
 * readable key to readClientData. readClientData gathers a 4-byte length prefix and then that many
 * body bytes, decodes the body with PyronixBuff and writes back a reply. The clients map and the
 * Client read state are touched only from inside that loop.
 */
package es.selrovel.util.network.tcp.server;

import es.selrovel.util.serializable.PyronixBuff;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

public class TcpServer {

    public static void main(String[] args) {
        // start submits a single task, so one of the two pool threads runs the selector loop.
        var server = TcpServer.create(1411, "127.0.0.1", 2);

        System.out.println("Servidor iniciado en el puerto 1411");

        try { server.start(); } catch (Exception e){ throw new RuntimeException(e); }
    }

    public static TcpServer create(){
        return create(1234, "0.0.0.0", 1);
    }

    public static TcpServer create(int port){
        return create(port, "0.0.0.0", 1);
    }

    public static TcpServer create(int port, String ip){
        return create(port, ip, 1);
    }

    public static TcpServer create(int port, String ip, int maxThreads){
        // bind only stores the port and address; no socket is opened until start is called.
        var server = new TcpServer(maxThreads);
        server.bind(port, ip);
        return server;
    }

    private int port;
    private String serverIp;
    private final ExecutorService executorService;
    private Selector selector;

    /**
     * The pool size bounds how many submitted tasks run at once; start submits one.
     */
    private TcpServer(int maxThreads){
        this.executorService = Executors.newFixedThreadPool(maxThreads);
    }

    public TcpServer bind(int port){
        this.port = port;
        return this;
    }

    public TcpServer bind(int port, String serverIp){
        this.serverIp = serverIp;
        return bind(port);
    }

    /**
     * Applies to the length prefix and to every PyronixBuff read or written for a client.
     * PyronixBuff defaults to big-endian, so readClientData sets this order on each buffer it
     * creates.
     */
    private ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
    public TcpServer readByteOrder(ByteOrder byteOrder){
        this.byteOrder = byteOrder;
        return this;
    }

    /**
     * Keyed by the accepted channel so a readable key can find its client; an entry is removed
     * once its connection is closed.
     */
    private final Map<SelectableChannel, Client> clients = new HashMap<>();

    /**
     * Called once per accepted connection; a supplier of a Client subclass lets each connection
     * carry extra state.
     */
    private Supplier<Client> clientSupplier = Client::new;
    public TcpServer clientSupplier(Supplier<Client> clientSupplier){
        this.clientSupplier = clientSupplier;
        return this;
    }

    public TcpServer start() throws Exception {
        var serverSocketChannel = ServerSocketChannel.open();
        // The selector is created here, so the loop started below must not run before start.
        selector = Selector.open();

        serverSocketChannel.bind(new InetSocketAddress(serverIp, port));
        // A channel must be non-blocking before it is registered with a selector, or register
        // throws IllegalBlockingModeException.
        serverSocketChannel.configureBlocking(false);
        serverSocketChannel.register(selector, SelectionKey.OP_ACCEPT);

        // start returns at once while the loop runs on a pool thread; an IOException there is
        // rethrown inside the task and ends the loop.
        executorService.submit(() -> {
            try {
                startManagingClients(serverSocketChannel);
            } catch (IOException e){
                throw new RuntimeException(e);
            }
        });

        return this;
    }

    private void startManagingClients(ServerSocketChannel serverSocketChannel) throws IOException {
        // select blocks until at least one registered key is ready; the loop stops once the server
        // channel is closed.
        while (serverSocketChannel.isOpen()) {
            var readyChannels = selector.select();
            if (readyChannels == 0) continue;

            var selectedKeys = selector.selectedKeys();
            var selectionKeyIterator = selectedKeys.iterator();

            while (selectionKeyIterator.hasNext()) {
                var selectionKey = selectionKeyIterator.next();
                // The selector never clears its selected set itself, so removing the key here
                // keeps it from being handled again on the next round.
                selectionKeyIterator.remove();

                if (selectionKey.isAcceptable()) {
                    // The accepted channel is made non-blocking, registered for reads and mapped
                    // to its Client, so later readable keys find the same partial-packet state.
                    var socketChannel = serverSocketChannel.accept();
                    socketChannel.configureBlocking(false);
                    socketChannel.register(selector, SelectionKey.OP_READ);

                    Client client = clientSupplier.get();
                    client.socketChannel(socketChannel);
                    clients.put(socketChannel, client);
                }

                // This is a separate test rather than an else; the server key is only ever
                // acceptable and client keys only readable.
                if (selectionKey.isReadable()){
                    Client client = clients.get(selectionKey.channel());
                    readClientData(client);
                    // readClientData closes the channel on end of stream, a negative length or any
                    // exception; closing also cancels its key, and this line drops the map entry.
                    if (!client.socketChannel().isOpen()) clients.remove(selectionKey.channel());
                }
            }
        }
    }

    /**
     * Reads what has arrived of a length-prefixed packet and, once it is whole, answers with a
     * fixed string; any exception closes the client.
     */
    private void readClientData(Client client){
        var socketChannel = client.socketChannel();

        try {
            // Each packet starts with its length as a 4-byte int; the prefix and the body may
            // arrive over several reads, so their bytes wait in the client until they are whole.
            ByteBuffer packetData = client.packetData;
            // A null body buffer means the previous packet is finished, so the length prefix is
            // read first.
            if (packetData == null) {
                ByteBuffer lengthPrefix = client.lengthPrefix;
                lengthPrefix.order(byteOrder);
                int readed = socketChannel.read(lengthPrefix);

                if (readed == -1){
                    client.closeConnection();
                    return;
                }

                // With a partial prefix, for example 3 of 4 bytes, the bytes stay in lengthPrefix
                // and the next readable event fills in the last one.
                if (lengthPrefix.hasRemaining()) return;
                lengthPrefix.flip();
                // With little-endian order, the bytes 0A 00 00 00 give a size of 10.
                int size = lengthPrefix.getInt();
                lengthPrefix.clear();
                // ByteBuffer.allocate would throw for a negative size, so the connection is closed
                // instead.
                if (size < 0){
                    client.closeConnection();
                    return;
                }

                packetData = client.packetData = ByteBuffer.allocate(size);
                packetData.order(byteOrder);
            }

            // The body fills up over as many events as it takes; for example, a 10-byte body may
            // arrive as 6 bytes and then 4.
            if (socketChannel.read(packetData) == -1){
                client.closeConnection();
                return;
            }
            if (packetData.hasRemaining()) return;
            // Clearing the body makes the next event start with a new length prefix.
            client.packetData = null;

            // Wrapping takes the whole backing array, which now holds the whole packet.
            PyronixBuff finalData = PyronixBuff.wrap(packetData);
            // wrap leaves the buffer big-endian, so the order is set before readString decodes the
            // string's own 4-byte length.
            finalData.setByteOrder(byteOrder);
            System.out.println(finalData.readString());
            System.out.println(Arrays.toString(finalData.toByteArray()));

            PyronixBuff answer = PyronixBuff.empty();
            answer.setByteOrder(byteOrder);
            // The reply is a 4-byte length in byteOrder followed by the UTF-8 bytes, the same
            // shape as a length-prefixed frame.
            answer.writeString("Hola Pepito es un puto pendejo! :D");

            writeClientData(client, answer);
        } catch (Exception e){
            // This also catches decoding errors, such as a string length over the PyronixBuff
            // limit.
            e.printStackTrace();
            client.closeConnection();
        }
    }

    private void writeClientData(Client client, PyronixBuff buff){
        try {
            SocketChannel socketChannel = client.socketChannel.get();
            // Sends every byte written so far, in one write call; any failure closes the
            // connection.
            ByteBuffer finalPacket = ByteBuffer.wrap(buff.toByteArray());
            socketChannel.write(finalPacket);
        } catch (Exception e){
            client.closeConnection();
        }
    }
}
