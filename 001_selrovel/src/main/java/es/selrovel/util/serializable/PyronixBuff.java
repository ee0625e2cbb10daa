package es.selrovel.util.serializable;

import es.selrovel.util.colecciones.IndexedMap;
import es.selrovel.util.colecciones.IndexedMap.IndexedEntry;
import es.selrovel.util.ficheros.Elemento;
import es.selrovel.util.ficheros.PyronixFile;
import es.selrovel.util.ficheros.Valor;
import es.selrovel.util.serializable.codecs.ICodec;
import es.selrovel.util.serializable.codecs.ICodec.IDecodable;
import es.selrovel.util.serializable.codecs.ICodec.IEncodable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * Growable byte buffer with separate read and write cursors; integers are written big-endian
 * unless setByteOrder changes it, and readers must use the same order as the writer.
 */
public class PyronixBuff {

	private static final int BYTES_TO_EXPAND = 100;

	public static PyronixBuff empty() {
		return PyronixBuff.allocate(BYTES_TO_EXPAND);
	}

	public static PyronixBuff allocate(int length) {
		return new PyronixBuff(length);
	}

	public static PyronixBuff wrap(byte[] byteArray) {
		PyronixBuff buff = new PyronixBuff(byteArray);
		// The write cursor starts at the end of the wrapped array, so the next write appends after
		// the existing bytes and reads start at zero.
		buff.updateWritePosition(byteArray.length); // al menos le indicamos que ya ha sido manipulado
		return buff;
	}

	/**
	 * Returns null when the file is missing, fails to parse, or lacks the element or its "payload"
	 * value; each list item is parsed as one signed byte (-128..127), and an item out of that
	 * range throws NumberFormatException.
	 */
	public static PyronixBuff fromFile(Path path, String elementID) {
		PyronixFile file = PyronixFile.of(path);
		if (!file.existe())
			return null;
		file.parsear();
		if (file.hasError())
			return null;
		Elemento elemento = file.getElemento(elementID);
		if (elemento==null)
			return null;
		Valor arrayBytes = elemento.get("payload");
		if (arrayBytes==null)
			return null;
		PyronixBuff buff = PyronixBuff.empty();
		arrayBytes.asStringList().forEach(s -> {
			byte byteCode = Byte.parseByte(s);
			buff.writeByte(byteCode);
		});
		return buff;
	}

	// MISMA FUNCION, PERO COMPATIBLE CON BYTE BUFFER
	public static PyronixBuff wrap(ByteBuffer byteBuffer) {
		// Only works for array-backed buffers, and the whole backing array is taken, ignoring the
		// ByteBuffer's position and limit.
		return wrap(byteBuffer.array());
	}

	private int writePosition = 0;
	private int readPosition = 0;

	private ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
	private byte[] buffer;
	
	private static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

	private PyronixBuff(byte[] byteArray) {
		this.buffer = byteArray;
	}

	private PyronixBuff(int length) {
		this(new byte[length]);
	}

	private void updateWritePosition(int writted) {
		this.writePosition += writted;
	}
	
	private void updateReadPosition(int readed) {
		this.readPosition += readed;
	}

	public void writeByte(byte byteValue) {
		final int needed = 1;
		ensureCapacity(needed);
		this.buffer[writePosition] = byteValue;
		this.updateWritePosition(needed);
	}
	
	public byte readByte() {
		// No bounds check against the write cursor: reading past the written bytes returns zero
		// padding until the array ends, then throws ArrayIndexOutOfBoundsException.
		byte readedByte = this.buffer[readPosition];
		this.updateReadPosition(1);
		return readedByte;
	}

	public void writeBytes(byte[] bytesData) {
		final int needed = bytesData.length;
		this.ensureCapacity(needed);
		System.arraycopy(bytesData, 0, this.buffer, this.writePosition, needed);
		this.updateWritePosition(needed);
	}

	// fills the given array from the current read position
	public void readBytes(byte[] bufferToWrite) {
		final int length = bufferToWrite.length;
		// Reads are not limited to what was written; the copy only fails when it runs past the end
		// of the backing array.
		System.arraycopy(this.buffer, this.readPosition, bufferToWrite, 0, length);
		this.updateReadPosition(length);
	}
	
	// returns the next 'length' bytes
	public byte[] readBytes(int length) {
		// The check is against the array length, not the write cursor, so trailing capacity counts
		// as readable; this guards readString against negative or oversized length prefixes.
		if (length < 0 || length > this.buffer.length - this.readPosition)
			throw new IndexOutOfBoundsException("length " + length + " exceeds readable bytes at position " + this.readPosition);
		byte[] bytes = new byte[length];
		this.readBytes(bytes);
		return bytes;
	}
	
	public void writeShort(short shortValue) {
	    final int needed = Short.BYTES;
	    this.ensureCapacity(needed);
	    
	    if (byteOrder == ByteOrder.BIG_ENDIAN) {
	        this.buffer[writePosition    ] = (byte) (shortValue >>> 8);
	        this.buffer[writePosition + 1] = (byte)  shortValue;
	    } else {
	        this.buffer[writePosition    ] = (byte)  shortValue;
	        this.buffer[writePosition + 1] = (byte) (shortValue >>> 8);
	    }
	    this.updateWritePosition(needed);
	}

	public short readShort() {
	    short resultado;
	    
	    if (this.byteOrder == ByteOrder.BIG_ENDIAN) {
	        // Masking with 0xFF stops sign extension of each byte before shifting; for example
	        // bytes 0x01, 0xFF give 0x01FF = 511, not -1.
	        resultado = (short) (((this.buffer[this.readPosition] & 0xFF) << 8) |
	                            ( this.buffer[this.readPosition + 1] & 0xFF ));
	    } else {
	        resultado = (short) ((this.buffer[this.readPosition] & 0xFF) |
	                            ((this.buffer[this.readPosition + 1] & 0xFF) << 8));
	    }
	    this.updateReadPosition(Short.BYTES);
	    return resultado;

	}

	public void writeInt(int intValue) {
		final int needed = Integer.BYTES;
		this.ensureCapacity(needed);
		if (byteOrder == ByteOrder.BIG_ENDIAN) {
		    this.buffer[writePosition    ] = (byte) (intValue >>> 24);
		    this.buffer[writePosition + 1] = (byte) (intValue >>> 16);
		    this.buffer[writePosition + 2] = (byte) (intValue >>> 8);
		    this.buffer[writePosition + 3] = (byte)  intValue;
		} else {
		    this.buffer[writePosition    ] = (byte)  intValue;
		    this.buffer[writePosition + 1] = (byte) (intValue >>> 8);
		    this.buffer[writePosition + 2] = (byte) (intValue >>> 16);
		    this.buffer[writePosition + 3] = (byte) (intValue >>> 24);
		}
		this.updateWritePosition(needed);

	}

	public int readInt() {
	    int resultado;
	    if (this.byteOrder == ByteOrder.BIG_ENDIAN) {
	        resultado = ((this.buffer[this.readPosition    ] & 0xFF) << 24) |
	                    ((this.buffer[this.readPosition + 1] & 0xFF) << 16) |
	                    ((this.buffer[this.readPosition + 2] & 0xFF) << 8 ) |
	                    ((this.buffer[this.readPosition + 3] & 0xFF)      );
	    } else {
	        resultado = ((this.buffer[readPosition    ] & 0xFF)      ) |
	                    ((this.buffer[this.readPosition + 1] & 0xFF) << 8 ) |
	                    ((this.buffer[this.readPosition + 2] & 0xFF) << 16) |
	                    ((this.buffer[this.readPosition + 3] & 0xFF) << 24);
	    }   
	    this.updateReadPosition(Integer.BYTES);
	    return resultado;
	}

	public void writeLong(long longValue) {
		final int needed = Long.BYTES;
		this.ensureCapacity(needed);
		if (byteOrder == ByteOrder.BIG_ENDIAN) {
		    this.buffer[writePosition    ] = (byte) (longValue >>> 56);
		    this.buffer[writePosition + 1] = (byte) (longValue >>> 48);
		    this.buffer[writePosition + 2] = (byte) (longValue >>> 40);
		    this.buffer[writePosition + 3] = (byte) (longValue >>> 32);
		    this.buffer[writePosition + 4] = (byte) (longValue >>> 24);
		    this.buffer[writePosition + 5] = (byte) (longValue >>> 16);
		    this.buffer[writePosition + 6] = (byte) (longValue >>> 8);
		    this.buffer[writePosition + 7] = (byte)  longValue;
		} else {
		    this.buffer[writePosition    ] = (byte)  longValue;
		    this.buffer[writePosition + 1] = (byte) (longValue >>> 8);
		    this.buffer[writePosition + 2] = (byte) (longValue >>> 16);
		    this.buffer[writePosition + 3] = (byte) (longValue >>> 24);
		    this.buffer[writePosition + 4] = (byte) (longValue >>> 32);
		    this.buffer[writePosition + 5] = (byte) (longValue >>> 40);
		    this.buffer[writePosition + 6] = (byte) (longValue >>> 48);
		    this.buffer[writePosition + 7] = (byte) (longValue >>> 56);
		}   
		this.updateWritePosition(needed);
	}
	
	

	public long readLong() {
	    long resultado;
	    if (byteOrder == ByteOrder.BIG_ENDIAN) {
	        // The cast to long comes before the shift; shifting an int by 32 or more would wrap
	        // the shift distance and corrupt the upper bytes.
	        resultado = (((long) this.buffer[readPosition    ] & 0xFF) << 56) |
	                    (((long) this.buffer[readPosition + 1] & 0xFF) << 48) |
	                    (((long) this.buffer[readPosition + 2] & 0xFF) << 40) |
	                    (((long) this.buffer[readPosition + 3] & 0xFF) << 32) |
	                    (((long) this.buffer[readPosition + 4] & 0xFF) << 24) |
	                    (((long) this.buffer[readPosition + 5] & 0xFF) << 16) |
	                    (((long) this.buffer[readPosition + 6] & 0xFF) << 8 ) |
	                    (((long) this.buffer[readPosition + 7] & 0xFF)      );
	    } else {
	        resultado = (((long) this.buffer[readPosition    ] & 0xFF)      ) |
	                    (((long) this.buffer[readPosition + 1] & 0xFF) << 8 ) |
	                    (((long) this.buffer[readPosition + 2] & 0xFF) << 16) |
	                    (((long) this.buffer[readPosition + 3] & 0xFF) << 24) |
	                    (((long) this.buffer[readPosition + 4] & 0xFF) << 32) |
	                    (((long) this.buffer[readPosition + 5] & 0xFF) << 40) |
	                    (((long) this.buffer[readPosition + 6] & 0xFF) << 48) |
	                    (((long) this.buffer[readPosition + 7] & 0xFF) << 56);
	    }   
	    updateReadPosition(Long.BYTES);
	    return resultado;
	}


	public void writeFloat(float floatValue) {
		int intBits = Float.floatToIntBits(floatValue);
		this.writeInt(intBits);
	}

	public float readFloat() {
		int intBits = this.readInt();
		return Float.intBitsToFloat(intBits);

	}

	
	public void writeDouble(double doubleValue) {
		long longBits = Double.doubleToLongBits(doubleValue);
		this.writeLong(longBits);
	}
	
	public double readDouble() {
		long longBits = this.readLong();
		return Double.longBitsToDouble(longBits);
	}
	
	/**
	 * Encodes an object using the given encodable and writes the result to the buffer.
	 * 
	 * &lt;T&gt; The type of object to encode.
	 * 
	 * @param encodable The encodable used to encode the object.
	 * @param obj The object to encode.
	 */
	
	public <T> void writeObject(ICodec.IEncodable<T> encodable, T obj) {
		encodable.encode(this, obj);
	}
	
	/**
	 * Decodes an object using the given decodable and returns the result.
	 * 
	 * &lt;T&gt; The type of object to decode.
	 * 
	 * @param decodable The decodable used to decode the object.
	 * @return The decoded object.
	 */
	
	public <T> T readObject(ICodec.IDecodable<T> decodable) {
		return decodable.decode(this);
	}
	
	public void writeString(String string) {
	    this.writeString(string, DEFAULT_CHARSET);
	}

	public void writeString(String string, Charset charset) {
	    byte[] bytes = string.getBytes(charset);

	    // The prefix is the encoded byte count, not the character count: "ñ" in UTF-8 writes
	    // length 2 followed by 2 bytes.
	    this.writeInt(bytes.length);
	    this.writeBytes(bytes);
	}

	public String readString(Charset charset) {
		int size = this.readInt();
		// Must be decoded with the same charset used to write, otherwise the byte count no longer
		// matches the text.
		return new String(this.readBytes(size), charset);
	}
	
	public String readString() {
	    return this.readString(DEFAULT_CHARSET);
	}

	// a char is stored as a full int
	public void writeChar(char c) {
		this.writeInt(c);
	}

	public char readChar() {
		return (char) this.readInt();
	}
	
	public void writeBoolean(boolean bool) {
		byte byteBool = (byte) (bool ? 1 : 0);
		this.writeByte(byteBool);
	}
	
	public boolean readBoolean() {
		// Any byte other than 1, including 2 or -1, reads as false.
		return this.readByte() == 1;
	}
	
	
	  /**
     * Writes an UUID object to the buffer.
     * 
     * @param uuid The UUID object to write.
     */
	public void writeUUID(UUID uuid) {
		long most = uuid.getMostSignificantBits();
		long least = uuid.getLeastSignificantBits();
		this.writeLong(most);
		this.writeLong(least);
	}
	
	
	  /**
     * Reads an UUID object from the buffer and returns it.
     * 
     * @return The UUID object read from the buffer.
     */
	public UUID readUUID() {
		long most = this.readLong();
		long least = this.readLong();
		return new UUID(most,least);
	}
	
	
	/**
	 * Writes an IndexedMap object to the buffer.
	 * 
	 * <K> The type of keys in the IndexedMap.
	 * <V> The type of values in the IndexedMap.
	 * 
	 * @param key The IEncodable object used to encode the keys.
	 * @param value The IEncodable object used to encode the values.
	 * @param map The IndexedMap object to write.
	 */
	
	public <K, V> void writeIndexedMap(IEncodable<K> key, IEncodable<V> value, IndexedMap<K, V> map) {
		Iterator<IndexedEntry<K, V>> entries = map.iterator();
		final int count = map.size();
		// The count is written before the entries so the reader knows how many key/value pairs
		// follow; keys and values alternate, key first.
		this.writeInt(count);
		
		while (entries.hasNext()) {
			IndexedEntry<K, V> entry = entries.next();
			K keyObj = entry.getKey();
			V valueObj = entry.getValue();
			this.writeObject(key, keyObj);
			this.writeObject(value, valueObj);
		}
	}
	
	
	/**
	 * Reads an IndexedMap object from the buffer and returns it.
	 * 
	 * <K> The type of keys in the IndexedMap.
	 * <V> The type of values in the IndexedMap.
	 * 
	 * @param key The IDecodable object used to decode the keys.
	 * @param value The IDecodable object used to decode the values.
	 * @return The IndexedMap object read from the buffer.
	 */
	
	public <K, V> IndexedMap<K, V> readIndexedMap(IDecodable<K> key, IDecodable<V> value) {
		final IndexedMap<K, V> indexMap = IndexedMap.empty();
		// A negative or zero count yields an empty map.
		for(int count = this.readInt(); count>0; count--) {
			K keyObj = this.readObject(key);
			V valueObj = this.readObject(value);
			indexMap.put(keyObj, valueObj);
		}
		return indexMap;
	}
	
	
	  /**
     * Writes a generic collection object to the buffer.
     * 
     * <T> The type of elements in the collection.
     * <C> The type of the collection.
     * 
     * @param encodable The IEncodable object used to encode the collection elements.
     * @param collection The collection object to write.
     */
	
	public <T, C extends Collection<T>> void writeCollection(IEncodable<T> encodable, C collection) {
		final int count = collection.size();
		this.writeInt(count);
		collection.forEach(obj ->
			this.writeObject(encodable, obj)	
		);
	}
	
	
	/**
	 * Reads a generic collection object from the buffer and returns it.
	 * 
	 * <T> The type of elements in the collection.
	 * <C> The type of the collection.
	 * 
	 * @param decodable The IDecodable object used to decode the collection elements.
	 * @param supplierCollection A Supplier object used to supply a new collection to populate.
	 * @return The collection object read from the buffer.
	 */
	
	public <T, C extends Collection<T>> C readCollection(IDecodable<T> decodable, Supplier<C> supplierCollection) {
		final int count = this.readInt();
		// The supplier is called once per read, so it must give a fresh collection each time; a
		// count of 0 or less leaves it empty.
		final C collection = supplierCollection.get();
		for(int i = 0; i<count; i++) {
			T obj = this.readObject(decodable);
			collection.add(obj);
		}
		return collection;
	}
	
	
	/**
	 * Reads a list object from the buffer and returns it.
	 * 
	 * <T> The type of elements in the list.
	 * 
	 * @param decodable The IDecodable object used to decode the list elements.
	 * @return The list object read from the buffer.
	 */
	public <T> List<T> readList(IDecodable<T> decodable){
		return this.readCollection(decodable, ArrayList::new);
	}

	
    /**
     * Writes a generic Map object to the buffer.
     * 
     * <K> The type of keys in the Map.
     * <V> The type of values in the Map.
     * <R> The type of the map.
     * 
     * @param key The IEncodable object used to encode the map keys.
     * @param value The IEncodable object used to encode the map values.
     * @param map The Map object to write.
     */
	
	public <K, V, R extends Map<K, V>> void writeMap(IEncodable<K> key, IEncodable<V> value, R map) {
		final int count = map.size();
		this.writeInt(count);
		// Entries are written in the map's own iteration order, so for a HashMap the byte output
		// may differ between equal maps.
		map.forEach((k,v)-> {
			this.writeObject(key, k); 
			this.writeObject(value, v);
		});
	}
	
	
	/**
	 * Reads a generic Map object from the buffer and returns it.
	 * 
	 * <K> The type of keys in the Map.
	 * <V> The type of values in the Map.
	 * <R> The type of the map.
	 * 
	 * @param key The IDecodable object used to decode the map keys.
	 * @param value The IDecodable object used to decode the map values.
	 * @param mapSupplier A Supplier object used to supply a new map to populate.
	 * @return The Map object read from the buffer.
	 */
	
	public <K, V, R extends Map<K,V>> R readMap(IDecodable<K> key, IDecodable<V> value, Supplier<R> mapSupplier){
		final R map = mapSupplier.get();
		for(int count = this.readInt(); count>0; count--) {
			K keyObj = this.readObject(key);
			V valueObj = this.readObject(value);
			// With duplicate decoded keys, a later value replaces the earlier one, so the map can
			// end up smaller than the written count.
			map.put(keyObj, valueObj);
		}
		return map;
	}
	
	
	/**
	 * Reads a HashMap object from the buffer and returns it.
	 * 
	 * <K> The type of keys in the HashMap.
	 * <V> The type of values in the HashMap.
	 * 
	 * @param key The IDecodable object used to decode the map keys.
	 * @param value The IDecodable object used to decode the map values.
	 * @return The HashMap object read from the buffer.
	 */
	
	public <K, V> HashMap<K,V> readHashMap(IDecodable<K> key, IDecodable<V> value){
		return this.readMap(key, value, HashMap::new);
	}
	 
	private void ensureCapacity(int needed) {
	    if (this.remaining() < needed) {
	        final int actualCapacity = this.buffer.length;
	        // Grows to at least double, or enough for the write plus 100 spare bytes: capacity 10
	        // needing 50 becomes max(20, 160) = 160.
	        final int newCapacity = Math.max(actualCapacity * 2, (actualCapacity + needed + BYTES_TO_EXPAND));
	        byte[] newBuffer = new byte[newCapacity];
	        // All bytes are copied, not just up to the write cursor, so the unwritten tail carries
	        // over as zeros.
	        System.arraycopy(this.buffer, 0, newBuffer, 0, actualCapacity);
	        this.buffer = newBuffer;
	    }
	}


	private int remaining() {
		return this.buffer.length - this.writePosition;
	}

	public byte[] toByteArray() {
		// Uses the larger cursor so a buffer that was only read still exports what was read past;
		// unwritten capacity beyond both cursors is dropped.
		final int maxPosition = Math.max(this.writePosition, this.readPosition);
		return Arrays.copyOf(this.buffer, maxPosition);
	}
	
	
	public PyronixFile writeToFile(Path path, String id) {
		PyronixFile file = PyronixFile.of(path);
		// Stored as the text of Arrays.toString, e.g. "[1, -2]"; fromFile reads it back through
		// the file format's list value, one signed byte per item.
		Valor valor = Valor.of(Arrays.toString(this.toByteArray()));
		Elemento elemento = Elemento.of(id, Map.of( "payload", valor));
		file.agregarElemento(elemento);
		file.serializar();
		return file;
	}

	public int size() {
		// Counts bytes written, ignoring the read cursor and the spare capacity.
		return this.writePosition;
	}

	public void setByteOrder(ByteOrder byteOrder) {
		this.byteOrder = byteOrder;
	}

	@Override
	public String toString() {
		return String.format("{PyronixBuff: Bytes: %s}", Arrays.toString(this.toByteArray()));
	}
}
