/*
 * Holds ready codecs for the primitive wrappers, String and UUID, each a thin pair of PyronixBuff
 * write and read methods. Factories combine element codecs into codecs for collections, maps,
 * enums and Wrapper values. Containers delegate to the buffer's own collection and map routines
 * and pass the element codecs, so each entry is written and read with them.
 */
package es.selrovel.util.serializable.codecs;

import es.selrovel.util.colecciones.IndexedMap;
import es.selrovel.util.serializable.PyronixBuff;
import es.selrovel.util.wrapper.Wrapper;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

public class Codecs {
	
	/**
	 * Method references pair each buffer write with its read, so a value encoded with one constant
	 * must be decoded with the same constant for the byte layout to match.
	 */
	public static final ByteObjectCodec<String> STRING_CODEC = CodecHelper.create(PyronixBuff::writeString, PyronixBuff::readString);
	
	public static final ByteObjectCodec<Byte> BYTE_CODEC = CodecHelper.create(PyronixBuff::writeByte, PyronixBuff::readByte);
	public static final ByteObjectCodec<Short> SHORT_CODEC = CodecHelper.create(PyronixBuff::writeShort, PyronixBuff::readShort);
	public static final ByteObjectCodec<Integer> INT_CODEC = CodecHelper.create(PyronixBuff::writeInt, PyronixBuff::readInt);
	public static final ByteObjectCodec<Character> CHAR_CODEC = CodecHelper.create(PyronixBuff::writeChar, PyronixBuff::readChar);
	
	public static final ByteObjectCodec<Long> LONG_CODEC = CodecHelper.create(PyronixBuff::writeLong, PyronixBuff::readLong);
	public static final ByteObjectCodec<Double> DOUBLE_CODEC = CodecHelper.create(PyronixBuff::writeDouble, PyronixBuff::readDouble);
	public static final ByteObjectCodec<Float> FLOAT_CODEC = CodecHelper.create(PyronixBuff::writeFloat, PyronixBuff::readFloat);
	
	public static final ByteObjectCodec<Boolean> BOOLEAN_CODEC = CodecHelper.create(PyronixBuff::writeBoolean, PyronixBuff::readBoolean);
	
	public static final ByteObjectCodec<UUID> UUID_CODEC = CodecHelper.create(PyronixBuff::writeUUID, PyronixBuff::readUUID);
	
	/**
	 * Decoding fills a collection from the supplier, so the caller picks the concrete type, for
	 * example TreeSet::new or LinkedList::new.
	 */
	public static final <T, C extends Collection<T>> ByteObjectCodec<C> ofCollection(
			ByteObjectCodec<T> codec,
			Supplier<C> collectionSupplier) {
		return CodecHelper.create(
				(buff, list) -> buff.writeCollection(codec, list),
				buff -> buff.readCollection(codec, collectionSupplier));
	}

	/**
	 * Unlike ofCollection, reading goes through readList, so the buffer chooses the List
	 * implementation.
	 */
	public static final <T> ByteObjectCodec<List<T>> ofList(ByteObjectCodec<T> codec) {
		return CodecHelper.create(
				(buff, list) -> buff.writeCollection(codec, list),
				buff -> buff.readList(codec)
				);
	}
	
	public static final <K, V, C extends Map<K, V>> ByteObjectCodec<C> ofMap(
			ByteObjectCodec<K> keyCodec, 
			ByteObjectCodec<V> valueCodec,
			Supplier<C> mapSupplier) {
		return CodecHelper.create(
				(buff, map) -> buff.writeMap(keyCodec, valueCodec, map),
				buff -> buff.readMap(keyCodec, valueCodec, mapSupplier)
				);
	}
	
	/**
	 * Writing matches ofMap, but reading uses readHashMap, so no supplier is needed.
	 */
	public static final <K, V> ByteObjectCodec<Map<K, V>> ofHashMap(
			ByteObjectCodec<K> keyCodec, 
			ByteObjectCodec<V> valueCodec) {
		return CodecHelper.create(
				(buff, map) -> buff.writeMap(keyCodec, valueCodec, map),
				buff -> buff.readHashMap(keyCodec, valueCodec)
				);
	}
	
	/**
	 * Uses the buffer's dedicated IndexedMap routines on both sides rather than the general map
	 * ones.
	 */
	public static final <K, V> ByteObjectCodec<IndexedMap<K, V>> ofIndexedMap(
			ByteObjectCodec<K> keyCodec, 
			ByteObjectCodec<V> valueCodec) {
		return CodecHelper.create(
				(buff, indexedMap) -> buff.writeIndexedMap(keyCodec, valueCodec, indexedMap),
				buff -> buff.readIndexedMap(keyCodec, valueCodec)
				);
	}
	
	/**
	 * Crea un nuevo codec para convertir los enumerados a bytes (su ordinal como int) y
	 * convertirlos de nuevo a enumerados desde estos mismos bytes.
	 * @param <E> el tipo de enumerado
	 * @param enumClass la clase del enumerador
	 * @return un codec para convertir el enumerador a bytes
	 */
	public static final <E extends Enum<E>> ByteObjectCodec<E> ofEnum(Class<E> enumClass) {
		// For an enum with constants A, B, C, encoding B writes 1, and decoding reads 1 and
		// returns getEnumConstants()[1], which is B. Adding or reordering constants therefore
		// changes what stored ordinals mean, and an int outside the range throws
		// ArrayIndexOutOfBoundsException.
		return CodecHelper.create(
				(buff, enumObject) -> buff.writeInt(enumObject.ordinal()),
				buff -> enumClass.getEnumConstants()[buff.readInt()]
				);
	}
	
	/**
	 * Crea un nuevo Codec para codificar un wrapper realizando el wrapper el tipo <b>T</b> usando
	 * su Codec.
	 * <p>El objeto dentro del wrapper podrá ser modificado
	 * @param <T> el tipo de objeto del wrapper
	 * @param objectCodec el tipo de codec del objeto del wrapper
	 * @return el nuevo codec
	 */
	public static final <T> ByteObjectCodec<Wrapper<T>> ofWrapper(
			ByteObjectCodec<T> objectCodec) {
		return ofWrapper(objectCodec, false);
	}
	
	/**
	 * Crea un nuevo Codec para codificar un wrapper realizando el wrapper el tipo <b>T</b> usando
	 * su Codec.
	 * @param <T> el tipo de objeto del wrapper
	 * @param objectCodec el tipo de codec del objeto del wrapper
	 * @param unmodifiable si el objeto decodificado debe de no poder ser modificado
	 * @return el nuevo codec
	 */
	public static final <T> ByteObjectCodec<Wrapper<T>> ofWrapper(
			ByteObjectCodec<T> objectCodec, boolean unmodifiable) {
		return CodecHelper.create(
				(buff, wrapper) -> {
					// A presence flag comes first; an empty wrapper writes only the false flag and
					// no value bytes.
					buff.writeBoolean(wrapper.isPresent());
					wrapper.ifPresent(obj -> buff.writeObject(objectCodec, obj));
				}, buff -> {
					// The flag decides whether a value follows; without it the reader could not
					// tell an empty wrapper from the next field's bytes.
					boolean existe = buff.readBoolean();
					T obj = null;
					if (existe) {
						obj = buff.readObject(objectCodec);
					}
					// An empty wrapper decodes as Wrapper.create(null, unmodifiable), with the
					// flag passed through from the factory.
					return Wrapper.create(obj, unmodifiable);
				});
	}
}
