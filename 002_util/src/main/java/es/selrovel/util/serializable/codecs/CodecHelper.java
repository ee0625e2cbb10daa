package es.selrovel.util.serializable.codecs;

import es.selrovel.util.functional.function.Function3;
import es.selrovel.util.functional.function.Function4;
import es.selrovel.util.functional.function.Function5;
import es.selrovel.util.functional.function.Function6;
import es.selrovel.util.serializable.PyronixBuff;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Static factories that build codecs from smaller ones. Every composite codec writes its fields in
 * argument order and reads them back in that same order, so the byte layout is just the fields
 * laid end to end with no tags or lengths between them. Reordering the codec arguments of a
 * composite changes the wire format, and data written before the change will be misread.
 */
public interface CodecHelper {
	
	/**
	 * Creates a {@link ByteObjectCodec}.
	 * @param encodec : Encoding reference.
	 * @param decodec : Decoding reference.
	 * @return A new {@link ByteObjectCodec} object.
	 */
	static <T> ByteObjectCodec<T> create(BiConsumer<PyronixBuff, T> encodec, Function<PyronixBuff, T> decodec) {
		// Either reference may be null, and the null one turns its half into a no-op: encode
		// writes nothing and decode returns null without reading from the buffer.
		return new ByteObjectCodec<T>() {
			
			@Override
			public void encode(PyronixBuff buff, T object) {
				// A null encoder leaves the buffer untouched, so a reader of this stream must not
				// expect any bytes for this object.
				if (encodec == null)
					return;
				
				encodec.accept(buff, object);
			}
			
			@Override
			public T decode(PyronixBuff buff) {
				// With no decoder nothing is read, and the caller gets null rather than an
				// exception.
				if (decodec == null)
					return null;
				return decodec.apply(buff);
			}
		};
	}
	
	/**
	 * Creates a {@link ByteObjectCodec} obaviating encoding.
	 * <br>
	 * <b>Note: This method obaviates encoding.</b>
	 * ({@link ByteObjectCodec#encode(PyronixBuff, Object)} will do nothing)
	 * 
	 * @param constructor : Supplier that provides the decode reference.
	 * @return A new {@link ByteObjectCodec} object.
	 */
	static <O> ByteObjectCodec<O> create(Supplier<O> constructor) {
		// The encode side is null, so nothing is ever written, and decode ignores the buffer and
		// only calls the supplier. This pairs correctly only with a reader that also consumes zero
		// bytes for this value.
		return create(null, buff -> constructor.get());	
	}
	
	/**
	 * Creates a {@link ByteObjectCodec}.
	 * @param codec1 : First codec.
	 * @param p1 : Function that retuns the first encode attribute from <code>O</code> object.
	 * @param constructor : Constructor that provides the decode reference.
	 * @return A new {@link ByteObjectCodec} object.
	 */
	static <O, P1> ByteObjectCodec<O> composite(
			ByteObjectCodec<P1> codec1, Function<O, P1> p1,
			Function<P1, O> constructor) {
		return new ByteObjectCodec<O>() {
			
			@Override
			public void encode(PyronixBuff buff, O object) {
				// Encoding goes through buff.writeObject while decoding calls codec1.decode
				// directly. Any framing writeObject adds around the value has to match what
				// codec1.decode expects to read back.
				buff.writeObject(codec1, p1.apply(object));
			}
			
			@Override
			public O decode(PyronixBuff buff) {
				P1 p1 = codec1.decode(buff);
				return constructor.apply(p1);
			}
		};
	}
	
	/**
	 * Creates a {@link ByteObjectCodec}.
	 * @param codec1 : First codec.
	 * @param p1 : Function that retuns the first encode attribute from <code>O</code> object.
	 * @param codec2 : Second codec.
	 * @param p2 : Function that retuns the second encode attribute from <code>O</code> object.
	 * @param constructor : Constructor that provides the decode reference.
	 * @return A new {@link ByteObjectCodec} object.
	 */
	static <O, P1, P2> ByteObjectCodec<O> composite(
			ByteObjectCodec<P1> codec1, Function<O, P1> p1,
			ByteObjectCodec<P2> codec2, Function<O, P2> p2,
			BiFunction<P1, P2, O> constructor) {
		return new ByteObjectCodec<O>() {
			
			@Override
			public void encode(PyronixBuff buff, O object) {
				// Field order on the write side; the matching decode must read codec1 then codec2.
				buff.writeObject(codec1, p1.apply(object));
				buff.writeObject(codec2, p2.apply(object));
			}
			
			@Override
			public O decode(PyronixBuff buff) {
				// These reads have to stay in the same order as the writes in encode above.
				// Swapping two of them reads each field from the other's bytes.
				P1 p1 = codec1.decode(buff);
				P2 p2 = codec2.decode(buff);
				return constructor.apply(p1, p2);
			}
		};
	}
	
	/**
	 * Creates a {@link ByteObjectCodec}.
	 * @param codec1 : First codec.
	 * @param p1 : Function that retuns the first encode attribute from <code>O</code> object.
	 * @param codec2 : Second codec.
	 * @param p2 : Function that retuns the second encode attribute from <code>O</code> object.
	 * @param codec3 : Third codec.
	 * @param p3 : Function that retuns the third encode attribute from <code>O</code> object.
	 * @param constructor : Constructor that provides the decode reference.
	 * @return A new {@link ByteObjectCodec} object.
	 */
	static <O, P1, P2, P3> ByteObjectCodec<O> composite(
			ByteObjectCodec<P1> codec1, Function<O, P1> p1,
			ByteObjectCodec<P2> codec2, Function<O, P2> p2,
			ByteObjectCodec<P3> codec3, Function<O, P3> p3,
			Function3<P1, P2, P3, O> constructor) {
		return new ByteObjectCodec<O>() {
			
			@Override
			public void encode(PyronixBuff buff, O object) {
				// Three fields are written in this order, and decode below reads them in the same
				// order.
				buff.writeObject(codec1, p1.apply(object));
				buff.writeObject(codec2, p2.apply(object));
				buff.writeObject(codec3, p3.apply(object));
			}
			
			@Override
			public O decode(PyronixBuff buff) {
				// Fields are read back in write order before the constructor runs. The constructor
				// receives them positionally, in the same order as the codec arguments.
				P1 p1 = codec1.decode(buff);
				P2 p2 = codec2.decode(buff);
				P3 p3 = codec3.decode(buff);
				return constructor.apply(p1, p2, p3);
			}
		};
	}
	
	/**
	 * Creates a {@link ByteObjectCodec}.
	 * @param codec1 : First codec.
	 * @param p1 : Function that retuns the first encode attribute from <code>O</code> object.
	 * @param codec2 : Second codec.
	 * @param p2 : Function that retuns the second encode attribute from <code>O</code> object.
	 * @param codec3 : Third codec.
	 * @param p3 : Function that retuns the third encode attribute from <code>O</code> object.
	 * @param codec4 : Fourth codec.
	 * @param p4 : Function that retuns the fourth encode attribute from <code>O</code> object.
	 * @param constructor : Constructor that provides the decode reference.
	 * @return A new {@link ByteObjectCodec} object.
	 */
	static < O, P1, P2, P3, P4> ByteObjectCodec<O> composite(
			ByteObjectCodec<P1> codec1, Function<O, P1> p1,
			ByteObjectCodec<P2> codec2, Function<O, P2> p2,
			ByteObjectCodec<P3> codec3, Function<O, P3> p3,
			ByteObjectCodec<P4> codec4, Function<O, P4> p4,
			Function4<P1, P2, P3, P4, O> constructor) {
		return new ByteObjectCodec<O>() {
			
			@Override
			public void encode(PyronixBuff buff, O object) {
				// Four fields are written in argument order; the layout is codec1 through codec4,
				// one after another.
				buff.writeObject(codec1, p1.apply(object));
				buff.writeObject(codec2, p2.apply(object));
				buff.writeObject(codec3, p3.apply(object));
				buff.writeObject(codec4, p4.apply(object));
			}
			
			@Override
			public O decode(PyronixBuff buff) {
				// This mirrors encode exactly. If a field codec reads more or fewer bytes than its
				// encoder wrote, every later field is shifted.
				P1 p1 = codec1.decode(buff);
				P2 p2 = codec2.decode(buff);
				P3 p3 = codec3.decode(buff);
				P4 p4 = codec4.decode(buff);
				return constructor.apply(p1, p2, p3, p4);
			}
		};
	}
	
	/**
	 * Creates a {@link ByteObjectCodec}.
	 * @param codec1 : First codec.
	 * @param p1 : Function that retuns the first encode attribute from <code>O</code> object.
	 * @param codec2 : Second codec.
	 * @param p2 : Function that retuns the second encode attribute from <code>O</code> object.
	 * @param codec3 : Third codec.
	 * @param p3 : Function that retuns the third encode attribute from <code>O</code> object.
	 * @param codec4 : Fourth codec.
	 * @param p4 : Function that retuns the fourth encode attribute from <code>O</code> object.
	 * @param codec5 : Fifth codec.
	 * @param p5 : Function that retuns the fifth encode attribute from <code>O</code> object.
	 * @param constructor : Constructor that provides the decode reference.
	 * @return A new {@link ByteObjectCodec} object.
	 */
	static <O, P1, P2, P3, P4, P5> ByteObjectCodec<O> composite(
			ByteObjectCodec<P1> codec1, Function<O, P1> p1,
			ByteObjectCodec<P2> codec2, Function<O, P2> p2,
			ByteObjectCodec<P3> codec3, Function<O, P3> p3,
			ByteObjectCodec<P4> codec4, Function<O, P4> p4,
			ByteObjectCodec<P5> codec5, Function<O, P5> p5,
			Function5<P1, P2, P3, P4, P5, O> constructor) {
		return new ByteObjectCodec<O>() {
			
			@Override
			public void encode(PyronixBuff buff, O object) {
				// Five fields are written in argument order, and decode below must match it.
				buff.writeObject(codec1, p1.apply(object));
				buff.writeObject(codec2, p2.apply(object));
				buff.writeObject(codec3, p3.apply(object));
				buff.writeObject(codec4, p4.apply(object));
				buff.writeObject(codec5, p5.apply(object));
			}
			
			@Override
			public O decode(PyronixBuff buff) {
				// The read order must mirror the five writes in encode.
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
	 * Creates a {@link ByteObjectCodec}.
	 * @param codec1 : First codec.
	 * @param p1 : Function that retuns the first encode attribute from <code>O</code> object.
	 * @param codec2 : Second codec.
	 * @param p2 : Function that retuns the second encode attribute from <code>O</code> object.
	 * @param codec3 : Third codec.
	 * @param p3 : Function that retuns the third encode attribute from <code>O</code> object.
	 * @param codec4 : Fourth codec.
	 * @param p4 : Function that retuns the fourth encode attribute from <code>O</code> object.
	 * @param codec5 : Fifth codec.
	 * @param p5 : Function that retuns the fifth encode attribute from <code>O</code> object.
	 * @param codec6 : Sixth codec.
	 * @param p6 : Function that retuns the sixth encode attribute from <code>O</code> object.
	 * @param constructor : Constructor that provides the decode reference.
	 * @return A new {@link ByteObjectCodec} object.
	 */
	static <O, P1, P2, P3, P4, P5, P6> ByteObjectCodec<O> composite(
			ByteObjectCodec<P1> codec1, Function<O, P1> p1,
			ByteObjectCodec<P2> codec2, Function<O, P2> p2,
			ByteObjectCodec<P3> codec3, Function<O, P3> p3,
			ByteObjectCodec<P4> codec4, Function<O, P4> p4,
			ByteObjectCodec<P5> codec5, Function<O, P5> p5,
			ByteObjectCodec<P6> codec6, Function<O, P6> p6,
			Function6<P1, P2, P3, P4, P5, P6, O> constructor) {
		return new ByteObjectCodec<O>() {
			
			@Override
			public void encode(PyronixBuff buff, O object) {
				// Six fields are written in argument order, which is the largest arity these
				// helpers offer.
				buff.writeObject(codec1, p1.apply(object));
				buff.writeObject(codec2, p2.apply(object));
				buff.writeObject(codec3, p3.apply(object));
				buff.writeObject(codec4, p4.apply(object));
				buff.writeObject(codec5, p5.apply(object));
				buff.writeObject(codec6, p6.apply(object));
			}
			
			@Override
			public O decode(PyronixBuff buff) {
				// The read order must mirror the six writes in encode.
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
	 * Creates a {@link ICodec.IDecodable}.
	 * @param codec1 : First codec.
	 * @param constructor : Constructor that provides the decode reference.
	 * @return A new {@link ICodec.IDecodable} object.
	 */
	static <O, P1> ICodec.IDecodable<O> onlyDecode(
			ICodec.IDecodable<P1> codec1,
			Function<P1, O> constructor) {
		// This is decode only; the matching writer must produce codec1's bytes in the layout
		// codec1 reads.
		return new ICodec.IDecodable<O>() {
			@Override
			public O decode(PyronixBuff buff) {
				// The wrapped codec consumes its bytes first, then the constructor maps the
				// result. Nothing else is read from the buffer.
				P1 p1 = codec1.decode(buff);
				return constructor.apply(p1);
			}
		};
	}
	
	
	/**
	 * Creates a {@link ICodec.IDecodable}.
	 * @param codec1 : First codec.
	 * @param codec2 : Second codec.
	 * @param constructor : Constructor that provides the decode reference.
	 * @return A new {@link ICodec.IDecodable} object.
	 */
	static <O, P1, P2> ICodec.IDecodable<O> onlyDecode(
			ICodec.IDecodable<P1> codec1,
			ICodec.IDecodable<P2> codec2,
			BiFunction<P1, P2, O> constructor) {
		// codec1 is read before codec2, so the writer has to emit the fields in that order.
		return new ICodec.IDecodable<O>() {
			@Override
			public O decode(PyronixBuff buff) {
				// Reads run left to right in argument order.
				P1 p1 = codec1.decode(buff);
				P2 p2 = codec2.decode(buff);
				return constructor.apply(p1, p2);
			}
		};
	}
	
	/**
	 * Creates a {@link ICodec.IDecodable}.
	 * @param codec1 : First codec.
	 * @param codec2 : Second codec.
	 * @param codec3 : Third codec.
	 * @param constructor : Constructor that provides the decode reference.
	 * @return A new {@link ICodec.IDecodable} object.
	 */
	static <O, P1, P2, P3> ICodec.IDecodable<O> onlyDecode(
			ICodec.IDecodable<P1> codec1,
			ICodec.IDecodable<P2> codec2,
			ICodec.IDecodable<P3> codec3,
			Function3<P1, P2, P3, O> constructor) {
		return new ICodec.IDecodable<O>() {
			@Override
			public O decode(PyronixBuff buff) {
				// Reads run in argument order; the constructor gets them positionally.
				P1 p1 = codec1.decode(buff);
				P2 p2 = codec2.decode(buff);
				P3 p3 = codec3.decode(buff);
				return constructor.apply(p1, p2, p3);
			}
		};
	}
	
	/**
	 * Creates a {@link ICodec.IDecodable}.
	 * @param codec1 : First codec.
	 * @param codec2 : Second codec.
	 * @param codec3 : Third codec.
	 * @param codec4 : Fourth codec.
	 * @param constructor : Constructor that provides the decode reference.
	 * @return A new {@link ICodec.IDecodable} object.
	 */
	static < O, P1, P2, P3, P4> ICodec.IDecodable<O> onlyDecode(
			ICodec.IDecodable<P1> codec1,
			ICodec.IDecodable<P2> codec2,
			ICodec.IDecodable<P3> codec3,
			ICodec.IDecodable<P4> codec4,
			Function4<P1, P2, P3, P4, O> constructor) {
		return new ICodec.IDecodable<O>() {
			@Override
			public O decode(PyronixBuff buff) {
				// Four sequential reads in argument order.
				P1 p1 = codec1.decode(buff);
				P2 p2 = codec2.decode(buff);
				P3 p3 = codec3.decode(buff);
				P4 p4 = codec4.decode(buff);
				return constructor.apply(p1, p2, p3, p4);
			}
		};
	}
	
	/**
	 * Creates a {@link ICodec.IDecodable}.
	 * @param codec1 : First codec.
	 * @param codec2 : Second codec.
	 * @param codec3 : Third codec.
	 * @param codec4 : Fourth codec.
	 * @param codec5 : Fifth codec.
	 * @param constructor : Constructor that provides the decode reference.
	 * @return A new {@link ICodec.IDecodable} object.
	 */
	static < O, P1, P2, P3, P4, P5> ICodec.IDecodable<O> onlyDecode(
			ICodec.IDecodable<P1> codec1,
			ICodec.IDecodable<P2> codec2,
			ICodec.IDecodable<P3> codec3,
			ICodec.IDecodable<P4> codec4,
			ICodec.IDecodable<P5> codec5,
			Function5<P1, P2, P3, P4, P5, O> constructor) {
		return new ICodec.IDecodable<O>() {
			@Override
			public O decode(PyronixBuff buff) {
				// Five sequential reads in argument order.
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
	 * Creates a {@link ICodec.IDecodable}.
	 * @param codec1 : First codec.
	 * @param codec2 : Second codec.
	 * @param codec3 : Third codec.
	 * @param codec4 : Fourth codec.
	 * @param codec5 : Fifth codec.
	 * @param codec6 : Sixth codec.
	 * @param constructor : Constructor that provides the decode reference.
	 * @return A new {@link ICodec.IDecodable} object.
	 */
	static < O, P1, P2, P3, P4, P5, P6> ICodec.IDecodable<O> onlyDecode(
			ICodec.IDecodable<P1> codec1,
			ICodec.IDecodable<P2> codec2,
			ICodec.IDecodable<P3> codec3,
			ICodec.IDecodable<P4> codec4,
			ICodec.IDecodable<P5> codec5,
			ICodec.IDecodable<P6> codec6,
			Function6<P1, P2, P3, P4, P5, P6, O> constructor) {
		return new ICodec.IDecodable<O>() {
			@Override
			public O decode(PyronixBuff buff) {
				// Six sequential reads in argument order.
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
	 * Decodes the condition and passes it to the constructor.
	 * @param condition : Codec of the condition.
	 * @param constructor : Constructor that provides the decode reference.
	 * @return A new {@link ICodec.IDecodable} object.
	 */
	static <O> ICodec.IDecodable<O> conditionalDecode(
			ICodec.IDecodable<Boolean> condition,
			Function<Boolean, O> constructor) {
		// Only the flag is read here. The constructor decides what the value means and gets no
		// access to the buffer.
		return buff -> constructor.apply(condition.decode(buff));
	}
	
	/**
	 * Allows only a codec to be readed based on the conditional
	 * @param condition : Codec of the condition.
	 * @param constructor : Constructor that provides the decode reference.
	 * @return A new {@link ICodec.IDecodable} object.
	 */
	static <O, P1> ICodec.IDecodable<O> conditionalDecode(
			ICodec.IDecodable<Boolean> condition,
			ICodec.IDecodable<P1> codec1,
			BiFunction<Boolean, P1, O> constructor) {
		// The boolean flag comes first in the stream and controls whether the field after it is
		// present at all.
		return buff -> {
			// Unboxing the decoded Boolean throws NullPointerException if the condition codec
			// returns null.
			boolean decode = condition.decode(buff);
			
			// When the flag is false, codec1 reads nothing and the field arrives as null. The
			// writer must therefore omit the field's bytes entirely when it writes false.
			P1 p1 = decode ? codec1.decode(buff) : null;
			return constructor.apply(decode, p1);
		};
	}

	/**
	 * Allows only a codec to be readed based on the conditional
	 * @param condition : Codec of the condition.
	 * @param constructor : Constructor that provides the decode reference.
	 * @return A new {@link ICodec.IDecodable} object.
	 */
	static <O, P1, P2> ICodec.IDecodable<O> conditionalDecode(
			ICodec.IDecodable<Boolean> condition,
			ICodec.IDecodable<P1> codec1,
			ICodec.IDecodable<P2> codec2,
			Function3<Boolean, P1, P2, O> constructor) {
		// A single flag controls both fields: when it is true both are read, and when it is false
		// neither is read. A writer cannot set one field without the other.
		return buff -> {
			boolean decode = condition.decode(buff);
			
			// When the flag is false each field becomes null without touching the buffer, so the
			// next value in the stream starts right after the flag.
			P1 p1 = decode ? codec1.decode(buff) : null;
			P2 p2 = decode ? codec2.decode(buff) : null;
			return constructor.apply(decode, p1, p2);
		};
	}
	
	
	/**
	 * Allows only a codec to be readed based on the conditional
	 * @param condition : Codec of the condition.
	 * @param constructor : Constructor that provides the decode reference.
	 * @return A new {@link ICodec.IDecodable} object.
	 */
	static <O, P1, P2, P3> ICodec.IDecodable<O> conditionalDecode(
			ICodec.IDecodable<Boolean> condition,
			ICodec.IDecodable<P1> codec1,
			ICodec.IDecodable<P2> codec2,
			ICodec.IDecodable<P3> codec3,
			Function4<Boolean, P1, P2, P3, O> constructor) {
		// The same all-or-nothing rule applies to three fields behind one leading flag.
		return buff -> {
			boolean decode = condition.decode(buff);
			
			// When the flag is true the fields are read in argument order. When it is false all
			// three are null and no bytes are consumed.
			P1 p1 = decode ? codec1.decode(buff) : null;
			P2 p2 = decode ? codec2.decode(buff) : null;
			P3 p3 = decode ? codec3.decode(buff) : null;
			return constructor.apply(decode, p1, p2, p3);
		};
	}
	
	/**
	 * Allows only a codec to be readed based on the conditional
	 * @param condition : Codec of the condition.
	 * @param constructor : Constructor that provides the decode reference.
	 * @return A new {@link ICodec.IDecodable} object.
	 */
	static <O, P1, P2, P3, P4> ICodec.IDecodable<O> conditionalDecode(
			ICodec.IDecodable<Boolean> condition,
			ICodec.IDecodable<P1> codec1,
			ICodec.IDecodable<P2> codec2,
			ICodec.IDecodable<P3> codec3,
			ICodec.IDecodable<P4> codec4,
			Function5<Boolean, P1, P2, P3, P4, O> constructor) {
		// Four fields follow one flag and are read all together or not at all.
		return buff -> {
			boolean decode = condition.decode(buff);
			
			// The constructor must accept null for every field when the flag is false.
			P1 p1 = decode ? codec1.decode(buff) : null;
			P2 p2 = decode ? codec2.decode(buff) : null;
			P3 p3 = decode ? codec3.decode(buff) : null;
			P4 p4 = decode ? codec4.decode(buff) : null;
			return constructor.apply(decode, p1, p2, p3, p4);
		};
	}

	/**
	 * Allows only a codec to be readed based on the conditional
	 * @param condition : Codec of the condition.
	 * @param constructor : Constructor that provides the decode reference.
	 * @return A new {@link ICodec.IDecodable} object.
	 */
	static <O, P1, P2, P3, P4, P5> ICodec.IDecodable<O> conditionalDecode(
			ICodec.IDecodable<Boolean> condition,
			ICodec.IDecodable<P1> codec1,
			ICodec.IDecodable<P2> codec2,
			ICodec.IDecodable<P3> codec3,
			ICodec.IDecodable<P4> codec4,
			ICodec.IDecodable<P5> codec5,
			Function6<Boolean, P1, P2, P3, P4, P5, O> constructor) {
		// Five fields follow one flag with the same all-or-nothing rule. This is the largest
		// conditional arity, since Function6 holds the flag plus five fields.
		return buff -> {
			boolean decode = condition.decode(buff);
			
			// When the flag is false the buffer position stays just after the flag, and every
			// field is passed as null.
			P1 p1 = decode ? codec1.decode(buff) : null;
			P2 p2 = decode ? codec2.decode(buff) : null;
			P3 p3 = decode ? codec3.decode(buff) : null;
			P4 p4 = decode ? codec4.decode(buff) : null;
			P5 p5 = decode ? codec5.decode(buff) : null;
			return constructor.apply(decode, p1, p2, p3, p4, p5);
		};
	}
}
