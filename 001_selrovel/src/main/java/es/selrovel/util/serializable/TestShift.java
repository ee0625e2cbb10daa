/*
 * Converts strings to and from UTF-8 bytes, and packs short and int values into big-endian arrays,
 * most significant byte first, with readers that rebuild them in that same order.
 */
package es.selrovel.util.serializable;

import java.nio.charset.StandardCharsets;

public class TestShift {

	public static void main(String[] args) {
	}
	
	public static byte[] writeString(String texto) {
		return texto.getBytes(StandardCharsets.UTF_8);
	}
	
	public static String readString(byte[] data) {
		return new String(data, StandardCharsets.UTF_8);
	}
	
	private static byte[] writeShort(short shortNumber) {
		byte[] acomulative = new byte[2];
		// For 0x1234 the unsigned shift leaves 0x12 in index 0, and the cast in the next step
		// keeps only the low byte 0x34.
		acomulative[0] = (byte) (shortNumber >>> 8);
		acomulative[1] = (byte) (shortNumber);
		return acomulative;
	}
	
	private static short readShort(byte[] array) {
		// Suponiendo que la matriz tiene al menos 2 elementos
		return (short) (((array[0] & 0xFF) << 8) | (array[1] & 0xFF));
	}
	
	private static byte[] writeInt(int entero) {
		byte[] acomulative = new byte[4];
		acomulative[0] = (byte) (entero >>> 24);
		acomulative[1] = (byte) (entero >>> 16);
		acomulative[2] = (byte) (entero >>> 8);
		acomulative[3] = (byte) (entero);
		return acomulative;
	}
	
	private static int readInt(byte[] array) {		
		// Masking each byte with 0xFF stops sign extension: byte 0x80 would otherwise widen to
		// 0xFFFFFF80 and set the upper bits. The array needs at least four elements.
		return ((array[0] & 0xFF) << 24) | 
                ((array[1] & 0xFF) << 16) | 
                ((array[2] & 0xFF) << 8) | 
                (array[3] & 0xFF);
	}
}
