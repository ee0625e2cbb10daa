/*
 * Round-trips sample objects through composite codecs: a two-field object, then a nested object
 * holding a string list, a single-field object, a string-keyed map and a wrapper. Each is encoded
 * into a growing PyronixBuff, copied to a byte array, wrapped again and decoded. The second buffer
 * is then saved to a file under an element id and read back to decode once more.
 */
package es.selrovel.util.serializable;

import es.selrovel.util.serializable.codecs.ByteObjectCodec;
import es.selrovel.util.serializable.codecs.CodecHelper;
import es.selrovel.util.serializable.codecs.Codecs;
import es.selrovel.util.wrapper.Wrapper;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class TestCOdecs {

	public static class Juan {

		/**
		 * Type arguments fix the pair order: the String codec takes texto, the Integer codec takes
		 * edad, and Juan::new gets the decoded values in that order.
		 */
		public static ByteObjectCodec<Juan> CODEC = CodecHelper.<Juan, String, Integer>composite(
				
				Codecs.STRING_CODEC, 
				obj -> obj.texto,
				Codecs.INT_CODEC, 
				obj -> obj.edad, 
					
				Juan::new);
		


		private final String texto;
		private final int edad;

		public Juan(String texto, int edad) {
			this.texto = texto;
			this.edad = edad;
		}

		@Override
		public String toString() {
			return "Juan [texto=" + texto + ", edad=" + edad + "]";
		}



	}

	public static void main(String[] args) {

        Juan juan = new Juan("Hola soy juan",12);
        
        // empty() starts at 100 bytes; writes past that grow the array.
        PyronixBuff buff = PyronixBuff.empty();
        buff.writeObject(Juan.CODEC, juan);
        
        // Nothing has been read, so toByteArray trims to the write position.
        byte[] byteArray = buff.toByteArray();
        System.out.println(Arrays.toString(byteArray));
        
        // wrap sets the write position to the array length and leaves reading at 0, so decoding
        // starts at the first byte.
        PyronixBuff buffCliente = PyronixBuff.wrap(byteArray);
        Juan juanDescodificado = buffCliente.readObject(Juan.CODEC);
        System.out.println(juanDescodificado.toString());
        
        
    // =========================================
        
        Map<String, Objecto1> testMap =  IntStream.range(1, 10).boxed().collect(
    			Collectors.toMap( i -> "key" + i,  i -> new Objecto1(i))
    			);
        
        // The map passed here has nine entries, key1 to key9, since range(1, 10) stops before 10.
        Object2 obj2 = new Object2(List.of("maria", "astolfo", "xD", "sddfg", "orange", "25w43a", "Arigatou"),
        		new Objecto1(34), testMap, Wrapper.of(null));
        
        System.out.println("aqui");
        
        PyronixBuff buff2 = PyronixBuff.empty();
        buff2.writeObject(Object2.CODEC, obj2);
        byte[] bytes = buff2.toByteArray();
        System.out.println("CANTIDAD BYTES: " + bytes.length);
        
        PyronixBuff bufo = PyronixBuff.wrap(bytes);
        System.out.println(bufo.readObject(Object2.CODEC));
        // Reading has reached the end, yet toString prints every byte because toByteArray copies
        // up to the larger of the two positions.
        System.out.println(bufo);
        
        
        /// part 2 from file
        
        
        bufo.writeToFile(Path.of("arigatou"), "object2");
        // fromFile returns null if the file is absent, fails to parse, or lacks the element or its
        // payload; otherwise it rebuilds the bytes with writeByte, so reading starts again at 0.
        PyronixBuff fileBuff = PyronixBuff.fromFile(Path.of("arigatou"), "object2");
        System.out.println("del fichero: " + fileBuff);
        
        System.out.println(fileBuff.readObject(Object2.CODEC));
        
        
        
	}

	public static class Object2 {

		public final List<String> nombres;
		public final Objecto1 objeto1;
		public final Map<String, Objecto1> map;
		public final Wrapper<Objecto1> wrapper;

		
		/**
		 * Four codec and getter pairs in the order of the constructor's parameters, which
		 * Object2::new receives.
		 */
		public static final ByteObjectCodec<Object2> CODEC = CodecHelper.<Object2, List<String>, Objecto1, Map<String, Objecto1>, Wrapper<Objecto1>>composite(
			
			Codecs.ofList(Codecs.STRING_CODEC),
			obj -> obj.nombres,
			Objecto1.CODEC,
			obj -> obj.objeto1,
			Codecs.ofHashMap(Codecs.STRING_CODEC, Objecto1.CODEC),
			obj -> obj.map,
			
			Codecs.ofWrapper(Objecto1.CODEC),
			obj -> obj.wrapper,

			Object2::new
				 
		);

		public Object2(List<String> nombres, Objecto1 objecto1, Map<String, Objecto1> map, Wrapper<Objecto1> optional) {
			this.nombres = nombres;
			this.objeto1 = objecto1;
			this.map = map;
			this.wrapper = optional;
		}

		@Override
		public String toString() {
			// get() is called only when the wrapper reports a value.
			String ifWrapper = this.wrapper.isPresent()? this.wrapper.get().toString() : "";
			return this.nombres.toString()+ "   " +this.objeto1.toString() + " " + this.map.toString()
			+ " " + this.wrapper.isPresent() + " " + ifWrapper;			
		}

	}

	public static class Objecto1 {

		public int numero;

		public Objecto1(int numero) {
			this.numero = numero;
		}

		public static final ByteObjectCodec<Objecto1> CODEC = CodecHelper.composite(
			Codecs.INT_CODEC, 			
			obj -> obj.numero,  
			Objecto1::new
		);
		

		@Override
		public String toString() {
			return this.numero + "<-objeto1";
		}

	}

}
