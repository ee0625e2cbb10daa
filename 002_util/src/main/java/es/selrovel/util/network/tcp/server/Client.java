package es.selrovel.util.network.tcp.server;

import es.selrovel.util.wrapper.Wrapper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class Client {

    protected final Wrapper<SocketChannel> socketChannel;

    /** The length prefix and the body of the packet being read, kept while they arrive in parts. */
    final ByteBuffer lengthPrefix = ByteBuffer.allocate(Integer.BYTES);
    ByteBuffer packetData;

    public Client(){
        // The wrapper starts empty; a channel is set once the server accepts the connection, and
        // the getters and close rely on that having happened.
        socketChannel = Wrapper.emptyUnmodifiable();
    }

    public final void socketChannel(SocketChannel socketChannel){
        this.socketChannel.set(socketChannel);
    }

    public final SocketChannel socketChannel(){
        return socketChannel.get();
    }

    public final void closeConnection(){
        try { socketChannel.get().close(); } catch (IOException e){ throw new RuntimeException(e); }
    }
}
