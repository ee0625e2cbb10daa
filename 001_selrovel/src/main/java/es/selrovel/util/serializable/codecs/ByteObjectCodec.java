/*
 * Declares the abstract base for codecs that both write a value of type T into a PyronixBuff and
 * read it back, by joining the encode and decode contracts in one type. Subclasses provide both
 * methods, and the two static helpers narrow an existing codec to one side so it can be passed
 * where only writing or only reading is wanted.
 */
package es.selrovel.util.serializable.codecs;

import es.selrovel.util.serializable.codecs.ICodec.IDecodable;
import es.selrovel.util.serializable.codecs.ICodec.IEncodable;

/**
 * Codec diseñado para la codificación o decodificación de objetos de tipo <b>T</b>
 * usando {@link es.selrovel.util.serializable.PyronixBuff Buffers}.
 * <p>Esta clase puede ser usada para diferentes propositos según su implementación:
 * <p>
 * <ul>
 * <li> Cuando se define como <b>retorno</b> de un método: será usado para decodificar
 * un objeto de tipo <b>T</b> con un {@linkplain es.selrovel.util.serializable.PyronixBuff buffer}, poniendo como destino
 * los datos y contenidos del objeto.
 * <li> Cuando se define como <b>parametro</b> en un método: será usado para codificar un
 * objeto de tipo <b>T</b> con un {@linkplain es.selrovel.util.serializable.PyronixBuff buffer}, escribiendo el contenido del
 * objeto con el buffer.
 * <li> Cuando se define como <b>parametro y retorno</b> en un método: será usado para
 * codificar un objeto con un {@linkplain es.selrovel.util.serializable.PyronixBuff buffer} y despues decodificar este
 * objeto, contendiendo el mismo objeto y propiedades que el parametro de entrada.
 * <li> Cuando se <b>implementa</b>, para posteriormente usarlo en {@linkplain #encode(es.selrovel.util.serializable.PyronixBuff, Object) encodificar}
 * y {@linkplain #decode(es.selrovel.util.serializable.PyronixBuff) decodificar} con el método implementado.
 * </ul>
 * 
 * @param <T> El objeto que se desea decodificar desde un Buffer
 * @see es.selrovel.util.serializable.PyronixBuff#readObject(ByteObjectCodec) Leer Objeto
 * @see es.selrovel.util.serializable.PyronixBuff#writeObject(ByteObjectCodec, Object) Escribir Objeto
 */
public abstract class ByteObjectCodec<T> implements IEncodable<T>, IDecodable<T> {
	
	/**
	 * Returns a method reference bound to the given codec, so each call goes straight to its
	 * encode; a null codec throws NullPointerException here, when the reference is created, not
	 * later.
	 */
	public static <T> IEncodable<T> toOnlyEncode(ByteObjectCodec<T> codec) {
		return codec::encode;
	}
	
	/**
	 * Same narrowing for the reading side; the result fits the IDecodable parameters of
	 * CodecHelper.onlyDecode.
	 */
	public static <T> IDecodable<T> toOnlyDecode(ByteObjectCodec<T> codec) {
		return codec::decode;
	}
}
