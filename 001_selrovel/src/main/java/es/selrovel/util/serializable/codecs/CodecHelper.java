/*
 * Builds ByteObjectCodec and IDecodable instances from lambdas, so a type can be serialized
 * without writing a subclass. The create methods wrap a writer and a reader, while composite
 * builds a codec for an object from up to six field codecs: it writes each extracted field in
 * order and reads them back in that same order before handing them to a constructor function.
 * onlyDecode does the same for the reading side alone. The built codecs keep no state beyond the
 * captured functions.
 */
package es.selrovel.util.serializable.codecs;

import es.selrovel.util.functional.function.Function3;
import es.selrovel.util.functional.function.Function4;
import es.selrovel.util.functional.function.Function5;
import es.selrovel.util.functional.function.Function6;
import es.selrovel.util.serializable.PyronixBuff;
import es.selrovel.util.serializable.codecs.ICodec.IDecodable;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

public interface CodecHelper {

	/**
	 * Either function may be null: a null writer makes encode write nothing, and a null reader
	 * makes decode return null without touching the buffer.
	 */
	public static <T> ByteObjectCodec<T> create(BiConsumer<PyronixBuff, T> encodec, Function<PyronixBuff, T> decodec) {
		return new ByteObjectCodec<T>() {

			@Override
			public void encode(PyronixBuff buff, T object) {
				if (encodec == null) {
					return;
				}
				
				encodec.accept(buff, object);
			}

			@Override
			public T decode(PyronixBuff buff) {
				if (decodec == null) {
					return null;
				}
				
				return decodec.apply(buff);
			}
		};
	}
	
	/**
	 * Encodes nothing and reads nothing: every decode just calls the supplier and ignores the
	 * buffer, so the value is rebuilt from the supplier alone and nothing is consumed.
	 */
	public static <O> ByteObjectCodec<O> create(Supplier<O> constructor) {
		return create(null, buff -> constructor.get());
	}

	/**
	 * The extractor p1 and the constructor must agree: whatever p1 takes out of the object on
	 * encode is exactly what the constructor receives on decode.
	 */
	public static <O, P1> ByteObjectCodec<O> composite(ByteObjectCodec<P1> codec1, Function<O, P1> p1, Function<P1, O> constructor) {
		return new ByteObjectCodec<>() {

			@Override
			public void encode(PyronixBuff buff, O object) {
				buff.writeObject(codec1, p1.apply(object));
			}

			@Override
			public O decode(PyronixBuff buff) {
				// This local p1 hides the extractor parameter of the same name for the rest of
				// decode, and every overload below repeats that naming.
				P1 p1 = codec1.decode(buff);
				return constructor.apply(p1);
			}
			
		};
	}
	
	/**
	 * Fields go into the buffer in argument order, codec1 first, and decode reads them back in
	 * that order, so each codec and extractor pair must line up with the constructor's parameters.
	 * For an object holding ints a and b, passing INT_CODEC with the a getter and then INT_CODEC
	 * with the b getter writes a then b, and decode calls the constructor with a then b. Swapping
	 * only the constructor's parameters would exchange the two values without any error.
	 */
	public static <O, P1, P2> ByteObjectCodec<O> composite(ByteObjectCodec<P1> codec1, Function<O, P1> p1, 
			ByteObjectCodec<P2> codec2, Function<O, P2> p2,
			BiFunction<P1, P2, O> constructor) {
		return new ByteObjectCodec<>() {

			@Override
			public void encode(PyronixBuff buff, O object) {
				buff.writeObject(codec1, p1.apply(object));
				// This order is the byte layout; changing it without changing decode makes
				// existing data decode into the wrong fields.
				buff.writeObject(codec2, p2.apply(object));
			}

			@Override
			public O decode(PyronixBuff buff) {
				P1 p1 = codec1.decode(buff);
				P2 p2 = codec2.decode(buff);
				return constructor.apply(p1, p2);
			}
			
		};
	}
	
	/**
	 * Same scheme with three fields; Function3 receives the decoded values in the order codec1,
	 * codec2, codec3.
	 */
	public static <O, P1, P2, P3> ByteObjectCodec<O> composite(ByteObjectCodec<P1> codec1, Function<O, P1> p1, 
			ByteObjectCodec<P2> codec2, Function<O, P2> p2,
			ByteObjectCodec<P3> codec3, Function<O, P3> p3,
			Function3<P1, P2, P3, O> constructor) {
		return new ByteObjectCodec<>() {

			@Override
			public void encode(PyronixBuff buff, O object) {
				buff.writeObject(codec1, p1.apply(object));
				buff.writeObject(codec2, p2.apply(object));
				buff.writeObject(codec3, p3.apply(object));
			}

			@Override
			public O decode(PyronixBuff buff) {
				P1 p1 = codec1.decode(buff);
				P2 p2 = codec2.decode(buff);
				P3 p3 = codec3.decode(buff);
				return constructor.apply(p1, p2, p3);
			}
			
		};
	}
	
	/**
	 * Four-field version; each extractor is called once per encode and each codec once per decode.
	 */
	public static <O, P1, P2, P3, P4> ByteObjectCodec<O> composite(ByteObjectCodec<P1> codec1, Function<O, P1> p1, 
			ByteObjectCodec<P2> codec2, Function<O, P2> p2,
			ByteObjectCodec<P3> codec3, Function<O, P3> p3,
			ByteObjectCodec<P4> codec4, Function<O, P4> p4,
			Function4<P1, P2, P3, P4, O> constructor) {
		return new ByteObjectCodec<>() {

			@Override
			public void encode(PyronixBuff buff, O object) {
				buff.writeObject(codec1, p1.apply(object));
				buff.writeObject(codec2, p2.apply(object));
				buff.writeObject(codec3, p3.apply(object));
				buff.writeObject(codec4, p4.apply(object));
			}

			@Override
			public O decode(PyronixBuff buff) {
				P1 p1 = codec1.decode(buff);
				P2 p2 = codec2.decode(buff);
				P3 p3 = codec3.decode(buff);
				P4 p4 = codec4.decode(buff);
				return constructor.apply(p1, p2, p3, p4);
			}
			
		};
	}
	
	/**
	 * Five-field version, built the same way with Function5 as the constructor.
	 */
	public static <O, P1, P2, P3, P4, P5> ByteObjectCodec<O> composite(ByteObjectCodec<P1> codec1, Function<O, P1> p1, 
			ByteObjectCodec<P2> codec2, Function<O, P2> p2,
			ByteObjectCodec<P3> codec3, Function<O, P3> p3,
			ByteObjectCodec<P4> codec4, Function<O, P4> p4,
			ByteObjectCodec<P5> codec5, Function<O, P5> p5,
			Function5<P1, P2, P3, P4, P5, O> constructor) {
		return new ByteObjectCodec<>() {

			@Override
			public void encode(PyronixBuff buff, O object) {
				buff.writeObject(codec1, p1.apply(object));
				buff.writeObject(codec2, p2.apply(object));
				buff.writeObject(codec3, p3.apply(object));
				buff.writeObject(codec4, p4.apply(object));
				buff.writeObject(codec5, p5.apply(object));
			}

			@Override
			public O decode(PyronixBuff buff) {
				P1 p1 = codec1.decode(buff);
				P2 p2 = codec2.decode(buff);
				P3 p3 = codec3.decode(buff);
				P4 p4 = codec4.decode(buff);
				P5 p5 = codec5.decode(buff);
				return constructor.apply(p1, p2, p3, p4, p5);
			}
			
		};
	}
	
	/**
	 * Six-field version, the largest arity offered; an object with more fields needs a composite
	 * codec passed as one of the fields or a hand-written ByteObjectCodec.
	 */
	public static <O, P1, P2, P3, P4, P5, P6> ByteObjectCodec<O> composite(ByteObjectCodec<P1> codec1, Function<O, P1> p1, 
			ByteObjectCodec<P2> codec2, Function<O, P2> p2,
			ByteObjectCodec<P3> codec3, Function<O, P3> p3,
			ByteObjectCodec<P4> codec4, Function<O, P4> p4,
			ByteObjectCodec<P5> codec5, Function<O, P5> p5,
			ByteObjectCodec<P6> codec6, Function<O, P6> p6,
			Function6<P1, P2, P3, P4, P5, P6, O> constructor) {
		return new ByteObjectCodec<>() {

			@Override
			public void encode(PyronixBuff buff, O object) {
				buff.writeObject(codec1, p1.apply(object));
				buff.writeObject(codec2, p2.apply(object));
				buff.writeObject(codec3, p3.apply(object));
				buff.writeObject(codec4, p4.apply(object));
				buff.writeObject(codec5, p5.apply(object));
				buff.writeObject(codec6, p6.apply(object));
			}

			@Override
			public O decode(PyronixBuff buff) {
				P1 p1 = codec1.decode(buff);
				P2 p2 = codec2.decode(buff);
				P3 p3 = codec3.decode(buff);
				P4 p4 = codec4.decode(buff);
				P5 p5 = codec5.decode(buff);
				P6 p6 = codec6.decode(buff);
				return constructor.apply(p1, p2, p3, p4, p5, p6);
			}
			
		};
	}
	
	/**
	 * Builds a reader only, from any IDecodable, such as one from ByteObjectCodec.toOnlyDecode or
	 * a lambda. There is no matching writer, so the caller must know the layout that was written.
	 */
	public static <O, P1> IDecodable<O> onlyDecode(IDecodable<P1> codec1, Function<P1, O> constructor) {
		return new IDecodable<O>() {
			@Override
			public O decode(PyronixBuff buff) {
				P1 p1 = codec1.decode(buff);
				return constructor.apply(p1);
			}
		};
	}
	
	/**
	 * Reads codec1's value before codec2's, so the bytes must hold them in that order.
	 */
	public static <O, P1, P2> IDecodable<O> onlyDecode(IDecodable<P1> codec1, 
			IDecodable<P2> codec2, 
			BiFunction<P1, P2, O> constructor) {
		return new IDecodable<O>() {
			@Override
			public O decode(PyronixBuff buff) {
				P1 p1 = codec1.decode(buff);
				P2 p2 = codec2.decode(buff);
				return constructor.apply(p1, p2);
			}
		};
	}
	
	public static <O, P1, P2, P3> IDecodable<O> onlyDecode(IDecodable<P1> codec1, 
			IDecodable<P2> codec2, 
			IDecodable<P3> codec3, 
			Function3<P1, P2, P3, O> constructor) {
		return new IDecodable<O>() {
			@Override
			public O decode(PyronixBuff buff) {
				P1 p1 = codec1.decode(buff);
				P2 p2 = codec2.decode(buff);
				P3 p3 = codec3.decode(buff);
				return constructor.apply(p1, p2, p3);
			}
		};
	}
	
	public static <O, P1, P2, P3, P4> IDecodable<O> onlyDecode(IDecodable<P1> codec1, 
			IDecodable<P2> codec2, 
			IDecodable<P3> codec3, 
			IDecodable<P4> codec4, 
			Function4<P1, P2, P3, P4, O> constructor) {
		return new IDecodable<O>() {
			@Override
			public O decode(PyronixBuff buff) {
				P1 p1 = codec1.decode(buff);
				P2 p2 = codec2.decode(buff);
				P3 p3 = codec3.decode(buff);
				P4 p4 = codec4.decode(buff);
				return constructor.apply(p1, p2, p3, p4);
			}
		};
	}
	
	public static <O, P1, P2, P3, P4, P5> IDecodable<O> onlyDecode(IDecodable<P1> codec1, 
			IDecodable<P2> codec2, 
			IDecodable<P3> codec3, 
			IDecodable<P4> codec4, 
			IDecodable<P5> codec5, 
			Function5<P1, P2, P3, P4, P5, O> constructor) {
		return new IDecodable<O>() {
			@Override
			public O decode(PyronixBuff buff) {
				P1 p1 = codec1.decode(buff);
				P2 p2 = codec2.decode(buff);
				P3 p3 = codec3.decode(buff);
				P4 p4 = codec4.decode(buff);
				P5 p5 = codec5.decode(buff);
				return constructor.apply(p1, p2, p3, p4, p5);
			}
		};
	}
	
	/**
	 * Six-decoder version; a null decoder or constructor is not checked here and only fails with
	 * NullPointerException when decode runs.
	 */
	public static <O, P1, P2, P3, P4, P5, P6> IDecodable<O> onlyDecode(IDecodable<P1> codec1, 
			IDecodable<P2> codec2, 
			IDecodable<P3> codec3, 
			IDecodable<P4> codec4, 
			IDecodable<P5> codec5, 
			IDecodable<P6> codec6, 
			Function6<P1, P2, P3, P4, P5, P6, O> constructor) {
		return new IDecodable<O>() {
			@Override
			public O decode(PyronixBuff buff) {
				P1 p1 = codec1.decode(buff);
				P2 p2 = codec2.decode(buff);
				P3 p3 = codec3.decode(buff);
				P4 p4 = codec4.decode(buff);
				P5 p5 = codec5.decode(buff);
				P6 p6 = codec6.decode(buff);
				return constructor.apply(p1, p2, p3, p4, p5, p6);
			}
		};
	}
}
