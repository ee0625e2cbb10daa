/*
 * Creates test.pyx when it is missing, parses it, then prints element test's efectos array and the
 * animal entry of its hola map.
 */
package es.selrovel.util.ficheros;

import java.util.Arrays;

public class TestFichero {

	public static void main(String[] args) {
		PyronixFile file = PyronixFile.of("test.pyx");
		file.crearSiNoExiste();
		file.parsear();
		
		// Parsed ids are stored in lower case, so this finds a block written as #test or #Test.
		Elemento elemento = file.getElemento("test");
		Valor efectos = elemento.get("efectos");
		System.out.println(Arrays.toString(efectos.asArray()));
		System.out.println(elemento.get("hola").asMap().get("animal"));
	}
	
	
}
