package es.selrovel.util.ficheros;

import es.selrovel.util.util.EnumUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;

/**
 * Wraps a raw text value and converts it on demand; conversions that fail fall back to a default
 * instead of throwing.
 */
public class Valor {

	/**
	 * @param valor Transformable en {@link String} y usado para el constructor
	 * @return Instancia de este objeto
	 */
	public static Valor of(Object valor) {
		// A null argument throws here because toString is called on it.
		return new Valor(valor.toString());
	}
	
	
	private String valor;
	
	private Valor(String valor) {
		this.valor = valor;
	}
	
	
	// --- PERSONALIZADO ---
	
	/**
	 * Devuelve el valor como una instancia de la clase indicada
	 * @param clase Clase del tipo
	 * @return Instancia generada o null si no es posible
	 */
	public <T> T asCustom(Class<T> clase) {
		return this.getInstancia(clase, null);
	}
	
	/**
	 * Devuelve el valor como un objeto personalizado usando el constructor de esta clase
	 * @param constructor Constructor obligatorio
	 * @return Objeto generado
	 */
	public <T> T asCustom(Function<String, T> constructor) {
		return constructor.apply(this.asString());
	}
	
	// --- TEXTO Y NUMEROS ---
	
	public boolean asBoolean(boolean porDefecto) {
		return this.getInstancia(Boolean.class, porDefecto);
	}
	
	public byte asByte(byte porDefecto) {
		return this.getInstancia(Byte.class, porDefecto);
	}
	
	public short asShort(short porDefecto) {
		return this.getInstancia(Short.class, porDefecto);
	}
	
	public int asInt(int porDefecto) {
		return this.getInstancia(Integer.class, porDefecto);
	}
	
	public Long asLong(long porDefecto) {
		return this.getInstancia(Long.class, porDefecto);
	}
	
	public float asFloat(float porDefecto) {
		return this.getInstancia(Float.class, porDefecto);
	}

	public double asDouble(double porDefecto) {
		return this.getInstancia(Double.class, porDefecto);
	}

	public String asString(String porDefecto) {
		return this.getInstancia(String.class, porDefecto);
	}

	// --- STRING ARRAY ---

	
	/**
	 * Devuelve el valor como un array de string, se admite anidar un unico array [ ] que se ignorara
	 * @param splitter Separador del array
	 * @return Array generado
	 */
	public String[] asStringArray(String splitter) {
	    // Trailing separators are dropped first, so "[a,b,]" and "a,b," both give ["a","b"].
	    String contenido = valor == null ? "" : valor.trim();

	    contenido = quitarSeparadoresFinales(contenido, splitter);

	    // Only one outer bracket pair is removed; "[a],[b]" keeps its brackets because the first
	    // pair closes before the end.
	    if (esteEnvueltoEnUnSoloArray(contenido)) {
	        contenido = contenido.substring(1, contenido.length() - 1).trim();

	        contenido = quitarSeparadoresFinales(contenido, splitter);
	    }

	    if (contenido.isEmpty()) {
	        return new String[0];
	    }

	    return splitRespetandoCorchetes(contenido, splitter);
	}

	/**
	 * Quita de una cadena los separadores que tenga al final
	 */
	private static String quitarSeparadoresFinales(String contenido, String splitter) {
	    if (splitter == null || splitter.isEmpty()) {
	        return contenido;
	    }

	    // Repeats, so "a,,," loses every trailing comma.
	    while (contenido.endsWith(splitter)) {
	        contenido = contenido.substring(0, contenido.length() - splitter.length()).trim();
	    }

	    return contenido;
	}

	/**
	 * Detecta si un texto viene rodeado por  [ ] y asegura que solo hay un nivel
	 */
	private static boolean esteEnvueltoEnUnSoloArray(String contenido) {
	    if (!(contenido.startsWith("[") && contenido.endsWith("]"))) {
	        return false;
	    }

	    int profundidad = 0;
	    int ultimoIndice = contenido.length() - 1;

	    for (int i = 0; i <= ultimoIndice; i++) {
	        char c = contenido.charAt(i);

	        if (c == '[') {
	            profundidad++;
	        } else if (c == ']') {
	            profundidad--;
	        }

	        // Reaching depth zero before the last character means the first "[" closed early, so
	        // the text is several arrays side by side, not one wrapper.
	        if (profundidad == 0 && i < ultimoIndice) {
	            return false; // cerro el array antes de tiempo
	        }
	    }

	    return profundidad == 0;
	}

	/**
	 * Separa respetando los corchetes anidados
	 */
	private static String[] splitRespetandoCorchetes(String contenido, String splitter) {
	    List<String> partes = new ArrayList<>();
	    int profundidad = 0;
	    int inicio = 0;

	    // Separators count only at depth zero, so "a,[b,c],d" splits into "a", "[b,c]" and "d".
	    for (int i = 0; i < contenido.length();) {
	        char actual = contenido.charAt(i);

	        if (actual == '[') {
	            profundidad++;
	            i++;
	            continue;
	        }

	        if (actual == ']') {
	            profundidad--;
	            i++;
	            continue;
	        }

	        if (profundidad == 0 && contenido.startsWith(splitter, i)) {
	            partes.add(contenido.substring(inicio, i).trim());
	            i += splitter.length();
	            inicio = i;
	            continue;
	        }

	        i++;
	    }

	    // último tramo
	    partes.add(contenido.substring(inicio).trim());

	    return partes.toArray(new String[0]);
	}

	/**
	 * Devuelve el valor como un array de {@link String}
	 * @return Array con cada parte del "String"
	 */
	public String[] asStringArray() {
		return this.asStringArray(",");
	}
	
	
	// --- ARRAY ---
	
	/**
	 * Devuelve el valor como un array de {@link Valor} segun el separador indicado
	 * @param splitter Separador del array
	 * @return Array generado
	 */
	public Valor[] asArray(String splitter) {
		String[] arrayString = asStringArray(splitter);
		Valor[] array = new Valor[arrayString.length];
	
		for(int i = 0; i < array.length; i++) {
			array[i] = Valor.of(arrayString[i]);
		}
		
		return array;
	}

	/**
	 * Devuelve el valor como un array de {@link Valor} usando el separador ","
	 * @return Array con cada parte del "String"
	 */
	public Valor[] asArray() {
		return this.asArray(",");
	}
	
	// --- LIST ---
	
	/**
	 * Devuelve el valor como una lista de {@link String} 
	 * @return Lista con cada parte del "String"
	 */
	public List<String> asStringList() {
		// The result is immutable.
		return List.of(this.asStringArray());
	}
	
	/**
	 * Devuelve el valor como una lista del tipo que retorne Function
	 * @return Lista con cada parte transformada
	 */
	public <T> List<T> asList(Function<Valor, T> transformador) {
		List<T> lista = new ArrayList<>();
		
		for(String id : this.asStringArray()) {
			lista.add(transformador.apply(Valor.of(id)));
		}
		
		return lista;
	}
	
	/**
	 * Devuelve el valor como una lista de {@link String} segun el separador indicado
	 * @param splitter Separador del List
	 * @return Lista con cada parte del "String"
	 */
	public List<String> asStringList(String splitter) {
		return List.of(this.asStringArray(splitter));
	}
	
	
	// --- MAP ---
	
	/**
	 * Genera un mapa con el valor usando el patron clave:valor si no puede generarlo devuelve un mapa vacio
	 * @param splitter Separador de las parejas
	 * @return Mapa generado o vacio si el valor no cumple el formato
	 */
	public Map<String, Valor> asMap(String splitter) {
		Map<String, Valor> mapa = new HashMap<>();
		String[] array = this.asStringArray(splitter);
		
	    // Parts without a colon are skipped, so a value in the wrong format gives an empty map,
	    // not an error.
	    for(String claveValor : array) {
	    	Matcher matcher = PyronixFile.PATRON_CLAVE_VALOR.matcher(claveValor);
	    	
	    	if(matcher.matches()) {
				String clave = matcher.group(1).trim();
	            String valor = matcher.group(2).trim();
	            // A repeated key keeps the last value.
	            mapa.put(clave, Valor.of(valor));
	    	}
        }
		
	    return mapa;
	}
	
	/**
	 * Genera un mapa con el valor usando el patron clave:valor si no puede generarlo devuelve un mapa vacio usando ","
	 * @return Mapa generado o vacio si el valor no cumple el formato
	 */
	public Map<String, Valor> asMap() {
		return this.asMap(",");
	}
	
	public Elemento asElemento() {
		return Elemento.of("",this.asMap());
	}
	
	public Elemento asUnmodifiableElemento() {
		return Elemento.ofUnmodifiable("",this.asMap());
	}
	
	
	// --- ENUM ---
	
	/**
	 * Devuelve el valor como un enum
	 * @param enumClase "Clase" del enum (T.class)
	 * @return Si encuentra el enum dentro del objeto lo devuelve, sino devuelve null
	 */
	public <T extends Enum<T>> T asEnum(Class<T> enumClase) {
		return this.getInstancia(enumClase, null);
	}
	
	
	// --- TEXTO Y NUMEROS POR DEFECTO
	
	public boolean asBoolean() {
		return this.asBoolean(false);
	}
	
	public byte asByte() {
		return this.asByte((byte) 0);
	}
	
	public short asShort() {
		return this.asShort((short) 0);
	}
	
	
	public int asInt() {
		return this.asInt(0);
	}
	
	public Long asLong() {
		return this.asLong(0);
	}
	
	public float asFloat() {
		return this.asFloat(0.0f);
	}

	public double asDouble() {
		return this.asDouble(0.0);
	}

	public String asString() {
		return this.asString("");
	}
	
	
	/**
	 * Devuelve la instancia del valor segun el tipo
	 * @param clase Clase del tipo
	 * @param porDefecto Valor en caso de no poder crear una instancia
	 * @return Valor alamcenado como instancia
	 */
	private <T> T getInstancia(Class<T> clase, T porDefecto) {
		// El valor que se va a devolver
		Object casteo = null;
		
		try {
			// --- ENUM ---
			if(clase.isEnum()) {
				casteo = EnumUtil.valueOfSecure(clase, valor);
			}
			
			// --- TEXTO Y BOOLEAN ---
			else if(clase == String.class) {
				casteo = valor;
			}
			else if(clase == Boolean.class) {
				// Any text other than "true", ignoring case, gives false, never porDefecto.
				casteo = Boolean.valueOf(valor);
			}
			
			// --- U/NUMEROS ---
			else if(clase == Byte.class) {
				casteo = Byte.valueOf(valor);
			}
			else if(clase == Short.class) {
				casteo = Short.valueOf(valor);
			}
			else if(clase == Integer.class) {
				casteo = Integer.valueOf(valor);
			}
			else if(clase == Long.class) {
				casteo = Long.valueOf(valor); 
			}
			else if(clase == Float.class) {
				casteo = Float.valueOf(valor);
			}
			else if(clase == Double.class) {
				casteo = Double.valueOf(valor);
			}
			
			// --- LIST ---
			else if(clase == List.class) {
				casteo = new ArrayList<>(List.of(this.asStringArray()));
			}
		}
		catch(NumberFormatException e) {
			casteo = null;
		}
		
		// Si al final termina siendo null lo cambiamos por porDefecto
		return casteo == null ? porDefecto : clase.cast(casteo);
	}
	
	
	@Override
	public String toString() {
		return String.format("[Valor:%s]", this.valor);
	}
}
