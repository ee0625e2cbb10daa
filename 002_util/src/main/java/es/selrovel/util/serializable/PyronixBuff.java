/*
 * Serializes values into a growable byte array with separate read and write positions. Each write
 * first makes room (doubling, or growing by the needed bytes plus 100) and then stores the value
 * at writePosition in the current byte order. Each read decodes from readPosition in that same
 * order, so writer and reader must agree on setByteOrder. Strings, collections, arrays and maps
 * are written as a 4-byte count followed by their items, and item encoding is handed to ICodec
 * implementations that call back into this buffer. writeToFile and fromFile keep the bytes as the
 * "payload" value of a PyronixFile element.
 */
package es.selrovel.util.serializable;

import es.selrovel.util.colecciones.IndexedMap;
import es.selrovel.util.ficheros.Elemento;
import es.selrovel.util.ficheros.PyronixFile;
import es.selrovel.util.ficheros.Valor;
import es.selrovel.util.serializable.codecs.ICodec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

public class PyronixBuff {

    /**
     * 100 is both the starting capacity of empty() and the extra room added when the array grows.
     */
    private static final int BYTES_TO_EXPAND = 100;
    private static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;
    /**
     * This limit caps the counts read for strings, collections, maps and indexed maps; a larger
     * count throws CountExceedException before anything is allocated.
     */
    private final int maxCollectionSize = 100000;

    public static PyronixBuff empty(){
        return PyronixBuff.allocate(BYTES_TO_EXPAND);
    }

    public static PyronixBuff allocate(int length){
        return new PyronixBuff(length);
    }

    /**
     * The array is used as is, not copied, and the write position moves to its end. size() and
     * toByteArray therefore cover the whole payload, and reading starts at 0. A later write that
     * needs room moves the data to a new array.
     */
    public static PyronixBuff wrap(byte[] payload){
        PyronixBuff buff = new PyronixBuff(payload);
        buff.updateWritePosition(payload.length);
        return buff;
    }

    /**
     * Returns null if the file is missing, fails to parse, lacks the element, or the element has
     * no payload value.
     */
    public static PyronixBuff fromFile(Path path, String elementId){
        PyronixFile file = PyronixFile.of(path);

        if (!file.existe()) return null;

        file.parsear();
        if (file.hasError()) return null;

        Elemento elemento = file.getElemento(elementId);
        if (elemento == null) return null;

        Valor payloadValue = elemento.get("payload");
        if (payloadValue == null) return null;

        PyronixBuff buff = PyronixBuff.empty();
        // Each entry is parsed as a decimal byte, so a value outside -128..127 throws
        // NumberFormatException.
        payloadValue.asStringList().forEach(number -> buff.writeByte(Byte.parseByte(number)));
        return buff;
    }

    public static PyronixBuff wrap(ByteBuffer buffer){
        // Takes the whole backing array, whatever the buffer's position and limit are; array()
        // throws for buffers with no accessible array.
        return PyronixBuff.wrap(buffer.array());
    }

    private byte[] buffer;
    private int writePosition = 0;
    private int readPosition = 0;

    /**
     * Readers and writers must use the same order, or multi-byte values come back with their bytes
     * reversed.
     */
    private ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

    private PyronixBuff(byte[] buffer){
        this.buffer = buffer;
    }

    private PyronixBuff(int length){
        this(new byte[length]);
    }

    private void updateWritePosition(int writted){
        this.writePosition += writted;
    }

    private void updateReadPosition(int readed){
        this.readPosition += readed;
    }

    public void writeByte(byte byteValue) {
        int needed = 1;
        this.ensureCapacity(needed);
        buffer[writePosition] = byteValue;
        this.updateWritePosition(needed);
    }

    public byte readByte() {
        // Reads are bounded only by the array length, so reading past the written data but inside
        // the capacity returns zero bytes instead of failing.
        byte readedByte = buffer[readPosition];
        this.updateReadPosition(1);
        return readedByte;
    }

    public void writeBytes(byte[] bytesData){
        int needed = bytesData.length;
        this.ensureCapacity(needed);
        System.arraycopy(bytesData, 0, buffer, writePosition, needed);
        this.updateWritePosition(needed);
    }

    public void readBytes(byte[] bufferToWrite){
        int length = bufferToWrite.length;
        // Copies exactly length bytes; if fewer remain in the array, arraycopy throws an
        // IndexOutOfBoundsException and the read position does not move.
        System.arraycopy(buffer, readPosition, bufferToWrite, 0, length);
        this.updateReadPosition(length);
    }

    public byte[] readBytes(int length){
        byte[] bytes = new byte[length];
        this.readBytes(bytes);
        return bytes;
    }

    public void writeShort(short shortValue) {
        int needed = Short.BYTES;
        this.ensureCapacity(needed);

        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            // For example, 0x0102 is stored as 01 02 big-endian and as 02 01 little-endian.
            buffer[writePosition] = (byte) (shortValue >>> 8);
            buffer[writePosition + 1] = (byte) shortValue;
        } else {
            buffer[writePosition] = (byte) shortValue;
            buffer[writePosition + 1] = (byte) (shortValue >>> 8);
        }

        this.updateWritePosition(needed);
    }

    public short readShort() {
        short resultado;

        // The & 0xFF stops sign extension: the byte 0x80 would otherwise become -128 and fill the
        // upper bits with ones.
        if (byteOrder == ByteOrder.BIG_ENDIAN)
            resultado = (short) (((buffer[readPosition] & 0xFF) << 8) | (buffer[readPosition + 1] & 0xFF));
        else
            resultado = (short) ((buffer[readPosition] & 0xFF) | ((buffer[readPosition + 1] & 0xFF) << 8));

        updateReadPosition(Short.BYTES);
        return resultado;
    }

    public void writeInt(int intValue) {
        int needed = Integer.BYTES;
        this.ensureCapacity(needed);

        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            // For example, 258 is stored as 00 00 01 02 big-endian and as 02 01 00 00
            // little-endian.
            buffer[writePosition] = (byte) (intValue >>> 24);
            buffer[writePosition + 1] = (byte) (intValue >>> 16);
            buffer[writePosition + 2] = (byte) (intValue >>> 8);
            buffer[writePosition + 3] = (byte) intValue;
        } else {
            buffer[writePosition] = (byte) intValue;
            buffer[writePosition + 1] = (byte) (intValue >>> 8);
            buffer[writePosition + 2] = (byte) (intValue >>> 16);
            buffer[writePosition + 3] = (byte) (intValue >>> 24);
        }

        this.updateWritePosition(needed);
    }

    public int readInt() {
        int resultado;

        if (byteOrder == ByteOrder.BIG_ENDIAN)
            resultado = ((buffer[readPosition] & 0xFF) << 24)
                    | ((buffer[readPosition + 1] & 0xFF) << 16)
                    | ((buffer[readPosition + 2] & 0xFF) << 8)
                    | (buffer[readPosition + 3] & 0xFF);
        else
            resultado = (buffer[readPosition] & 0xFF)
                    | ((buffer[readPosition + 1] & 0xFF) << 8)
                    | ((buffer[readPosition + 2] & 0xFF) << 16)
                    | ((buffer[readPosition + 3] & 0xFF) << 24);

        updateReadPosition(Integer.BYTES);
        return resultado;
    }

    public void writeLong(long longValue) {
        int needed = Long.BYTES;
        this.ensureCapacity(needed);

        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            buffer[writePosition] = (byte) (longValue >>> 56);
            buffer[writePosition + 1] = (byte) (longValue >>> 48);
            buffer[writePosition + 2] = (byte) (longValue >>> 40);
            buffer[writePosition + 3] = (byte) (longValue >>> 32);
            buffer[writePosition + 4] = (byte) (longValue >>> 24);
            buffer[writePosition + 5] = (byte) (longValue >>> 16);
            buffer[writePosition + 6] = (byte) (longValue >>> 8);
            buffer[writePosition + 7] = (byte) longValue;
        } else {
            buffer[writePosition] = (byte) longValue;
            buffer[writePosition + 1] = (byte) (longValue >>> 8);
            buffer[writePosition + 2] = (byte) (longValue >>> 16);
            buffer[writePosition + 3] = (byte) (longValue >>> 24);
            buffer[writePosition + 4] = (byte) (longValue >>> 32);
            buffer[writePosition + 5] = (byte) (longValue >>> 40);
            buffer[writePosition + 6] = (byte) (longValue >>> 48);
            buffer[writePosition + 7] = (byte) (longValue >>> 56);
        }

        this.updateWritePosition(needed);
    }

    public long readLong() {
        long resultado;

        // Each byte is widened to long before shifting, because an int shift uses only the low 5
        // bits of its count, so << 56 would act as << 24.
        if (byteOrder == ByteOrder.BIG_ENDIAN)
            resultado = ((long) (buffer[readPosition] & 0xFF) << 56)
                    | ((long) (buffer[readPosition + 1] & 0xFF) << 48)
                    | ((long) (buffer[readPosition + 2] & 0xFF) << 40)
                    | ((long) (buffer[readPosition + 3] & 0xFF) << 32)
                    | ((long) (buffer[readPosition + 4] & 0xFF) << 24)
                    | ((long) (buffer[readPosition + 5] & 0xFF) << 16)
                    | ((long) (buffer[readPosition + 6] & 0xFF) << 8)
                    | (buffer[readPosition + 7] & 0xFF);
        else
            resultado = (long) (buffer[readPosition] & 0xFF)
                    | ((long) (buffer[readPosition + 1] & 0xFF) << 8)
                    | ((long) (buffer[readPosition + 2] & 0xFF) << 16)
                    | ((long) (buffer[readPosition + 3] & 0xFF) << 24)
                    | ((long) (buffer[readPosition + 4] & 0xFF) << 32)
                    | ((long) (buffer[readPosition + 5] & 0xFF) << 40)
                    | ((long) (buffer[readPosition + 6] & 0xFF) << 48)
                    | ((long) (buffer[readPosition + 7] & 0xFF) << 56);

        updateReadPosition(Long.BYTES);
        return resultado;
    }

    public void writeFloat(float floatValue){
        // The raw IEEE bits are stored as an int, so readFloat gets the same value back through
        // readInt in the same byte order.
        int intBits = Float.floatToIntBits(floatValue);
        this.writeInt(intBits);
    }

    public float readFloat(){
        int intBits = this.readInt();
        return Float.intBitsToFloat(intBits);
    }

    public void writeDouble(double doubleValue){
        long longBits = Double.doubleToLongBits(doubleValue);
        this.writeLong(longBits);
    }

    public double readDouble(){
        long longBits = this.readLong();
        return Double.longBitsToDouble(longBits);
    }

    public <T> void writeObject(ICodec.IEncodable<T> codec, T object){
        // The codec writes into this buffer; reading back needs the matching decoder, called in
        // the same sequence.
        codec.encode(this, object);
    }

    public <T> T readObject(ICodec.IDecodable<T> codec){
        return codec.decode(this);
    }

    public void writeString(String string){
        this.writeString(string, DEFAULT_CHARSET);
    }

    public void writeString(String string, Charset charset){
        // The prefix counts bytes, not characters: "ñ" is one char but writes a length of 2 in
        // UTF-8.
        byte[] bytes = string.getBytes(charset);
        this.writeInt(bytes.length);
        this.writeBytes(bytes);
    }

    public String readString(Charset charset){
        int size = this.readInt();

        // Only readString rejects a negative length; the collection readers check only the upper
        // bound.
        if (size < 0 || size > maxCollectionSize) throw new CountExceedException();

        return new String(this.readBytes(size), charset);
    }

    public String readString(){
        return readString(DEFAULT_CHARSET);
    }

    public void writeChar(char character){
        // A char is stored as a 4-byte int, not 2 bytes, and readChar keeps the low 16 bits.
        this.writeInt(character);
    }

    public char readChar(){
        return (char) this.readInt();
    }

    public void writeBoolean(boolean bool){
        this.writeByte(bool ? (byte) 1 : 0);
    }

    public boolean readBoolean(){
        // Any byte other than 1 reads as false.
        return this.readByte() == 1;
    }

    public void writeUUID(UUID uuid){
        this.writeLong(uuid.getMostSignificantBits());
        this.writeLong(uuid.getLeastSignificantBits());
    }

    public UUID readUUID(){
        long mostSignificantBits = this.readLong();
        long leastSignificantBits = this.readLong();
        return new UUID(mostSignificantBits, leastSignificantBits);
    }

    public <K, V> void writeIndexedMap(ICodec.IEncodable<K> keyCodec, ICodec.IEncodable<V> valueCodec, IndexedMap<K, V> indexedMap){
        var iterator = indexedMap.iterator();
        int count = indexedMap.size();
        // The count goes first so the reader knows how many key/value pairs follow.
        this.writeInt(count);

        while (iterator.hasNext()){
            IndexedMap.IndexedEntry<K, V> entry = iterator.next();
            K key = entry.getKey();
            V value = entry.getValue();
            this.writeObject(keyCodec, key);
            this.writeObject(valueCodec, value);
        }
    }

    public <K, V> IndexedMap<K, V> readIndexedMap(ICodec.IDecodable<K> keyDecodec, ICodec.IDecodable<V> valueDecodec){
        IndexedMap<K, V> indexMap = IndexedMap.empty();

        int count = this.readInt();

        // A negative count passes this check, and the loop then reads nothing, giving an empty
        // map; readCollection and readMap behave the same way.
        if (count > maxCollectionSize) throw new CountExceedException();

        while (count > 0){
            K key = this.readObject(keyDecodec);
            V value = this.readObject(valueDecodec);

            indexMap.put(key, value);

            count--;
        }

        return indexMap;
    }

    public <T, C extends Collection<T>> void writeCollection(ICodec.IEncodable<T> codec, C collection){
        int count = collection.size();
        this.writeInt(count);
        collection.forEach(element -> this.writeObject(codec, element));
    }

    public <T, C extends Collection<T>> C readCollection(ICodec.IDecodable<T> codec, Supplier<C> supplierCollection){
        int count = this.readInt();

        if (count > maxCollectionSize) throw new CountExceedException();

        // The supplier is called once, and the collection's own add rules apply; for example, a
        // Set keeps duplicates only once, so it can end up smaller than count.
        C collection = supplierCollection.get();

        while (count > 0){
            collection.add(this.readObject(codec));
            count--;
        }

        return collection;
    }

    public <T> List<T> readList(ICodec.IDecodable<T> codec){
        return this.readCollection(codec, ArrayList::new);
    }

    public <T> void writeArray(ICodec.IEncodable<T> codec, T[] array){
        // Same layout as writeCollection, so readList can read an array back as a List.
        int count = array.length;
        this.writeInt(count);

        for (T object : array){
            this.writeObject(codec, object);
        }
    }

    public <K, V, R extends Map<K, V>> void writeMap(ICodec.IEncodable<K> keyCodec, ICodec.IEncodable<V> valueCodec, R map){
        int count = map.size();
        this.writeInt(count);

        // The map's iteration order sets the byte order, so two equal HashMaps may serialize
        // differently.
        map.forEach((key, value) -> {
            this.writeObject(keyCodec, key);
            this.writeObject(valueCodec, value);
        });
    }

    public <K, V, R extends Map<K, V>> R readMap(ICodec.IDecodable<K> keyCodec, ICodec.IDecodable<V> valueCodec, Supplier<R> supplierMap){
        R map = supplierMap.get();
        int count = this.readInt();

        if (count > maxCollectionSize) throw new CountExceedException();

        while (count > 0){
            K key = this.readObject(keyCodec);
            V value = this.readObject(valueCodec);
            // If a key appears twice, the later value replaces the earlier one.
            map.put(key, value);

            count--;
        }

        return map;
    }

    public <K, V> HashMap<K, V> readHashMap(ICodec.IDecodable<K> keyCodec, ICodec.IDecodable<V> valueCodec){
        return this.readMap(keyCodec, valueCodec, HashMap::new);
    }

    /**
     * Example: with capacity 100, writePosition 98 and 4 bytes needed, 2 bytes remain, so the new
     * capacity is max(200, 204) = 204.
     */
    private void ensureCapacity(int needed){
        int available = this.remaining();

        if (available < needed){
            int actualCapacity = buffer.length;

            // Since writePosition never exceeds the capacity, capacity + needed + 100 always
            // leaves room for the write.
            int newCapacity = Math.max(actualCapacity * 2, actualCapacity + needed + BYTES_TO_EXPAND);
            byte[] newBuffer = new byte[newCapacity];

            System.arraycopy(buffer, 0, newBuffer, 0, actualCapacity);
            this.buffer = newBuffer;
        }
    }

    private int remaining(){
        return buffer.length - writePosition;
    }

    public byte[] toByteArray(){
        // Uses the larger position so that bytes read past the write position are included; for
        // example, after writing 4 bytes and reading 8, the copy has 8 bytes.
        int maxPosition = Math.max(writePosition, readPosition);
        return Arrays.copyOf(buffer, maxPosition);
    }

    public PyronixFile writeToFile(Path path, String id){
        PyronixFile file = PyronixFile.of(path);
        // Arrays.toString gives text such as "[1, -2, 3]", and fromFile parses each entry back
        // with Byte.parseByte.
        Valor valor = Valor.of(Arrays.toString(this.toByteArray()));
        Elemento elemento = Elemento.of(id, Map.of("payload", valor));
        file.agregarElemento(elemento);
        file.serializar();
        return file;
    }

    public int size(){
        // Counts written bytes only, whereas toByteArray may return more after reads past the
        // write position.
        return writePosition;
    }

    public void setByteOrder(ByteOrder byteOrder){
        this.byteOrder = byteOrder;
    }

    @Override
    public String toString(){
        return String.format("{PyronixBuff: Bytes: %s}", Arrays.toString(this.toByteArray()));
    }

    /**
     * Thrown by the read methods when a count prefix is over maxCollectionSize, or negative in
     * readString.
     */
    private static class CountExceedException extends RuntimeException {
        public CountExceedException(){
            super("Requested size exceeds PyronixBuff Limitation");
        }
    }

}
