package es.selrovel.util.ficheros;

import es.selrovel.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes a line-based ".pyx" format of "#id {" blocks holding "key: value" lines,
 * keeping comment lines as pseudo-elements so they survive a parse and serialize round trip.
 */
public class PyronixFile extends FicheroBase {
	
	// Elementos
	private static final Pattern PATRON_ELEMENTO = Pattern.compile("#([\\w-]+)\\s*\\{");
	/**
	 * Group 1 stops at the first colon, so "a: b:c" gives key "a" and value "b:c"; Valor.asMap
	 * reuses this pattern for its pairs.
	 */
	public static final Pattern PATRON_CLAVE_VALOR = Pattern.compile("([^:]+):\\s*(.*)");
	private static final String COMENTARIO = "//";
	
	// Propiedades
	private static final String EXTENSION = ".pyx";
	
	public static void copiarFichero(String nombreFicheroSinExtension, String... carpetas) {
		copiarFichero(nombreFicheroSinExtension, (Path) null, carpetas);
	}
	
	public static void copiarFichero(String nombreFicheroSinExtension, PyronixFile ficheroDestino, String... carpetas) {
		copiarFichero(nombreFicheroSinExtension, ficheroDestino.ruta, carpetas);
	}
	
	/**
	 * Copies a UTF-8 resource from the classpath to the destination only when that file does not
	 * exist yet, so edits already made on disk are never overwritten.
	 */
	public static void copiarFichero(String nombreFicheroSinExtension, Path ficheroDestino, String... carpetas) {
		// With folders "conf","x" and name "main" the resource path is "/conf/x/main.pyx"; with no
		// folders it is "/main.pyx".
		String rutaInternaJar = String.format("/%s%s%s%s",
				String.join("/", carpetas), carpetas.length > 0 ? "/" : "", nombreFicheroSinExtension, EXTENSION);
		
		// A null destination is the file of the same name in the working folder.
		ficheroDestino = ficheroDestino != null ? ficheroDestino : Path.of(nombreFicheroSinExtension);
		PyronixFile fichero = of(ficheroDestino);
		
		if(fichero.existe()) {
			return;
		}
		
		// Leemos fichero interno y copiamos en el exterior
		try (InputStream stream = PyronixFile.class.getResourceAsStream(rutaInternaJar)) {
			// A missing resource only logs a warning and leaves nothing on disk.
			if(stream == null) {
				Logger.warning("No se encontro el recurso: %s", rutaInternaJar);
				return;
			}

			try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
				List<String> contenido = new ArrayList<>();
				
				String linea;
				while ((linea = reader.readLine()) != null) {
					contenido.add(linea);
				}
				fichero.escribirLineas(contenido);
			}
		} catch (Exception e) {
			Logger.severe("Error al copiar el archivo: %s", rutaInternaJar);
			Logger.severe(e.toString());
		}
	}
	
	
	private boolean error = false;
	private Map<String, Elemento> elementos = new LinkedHashMap<>();
	
	/**
	 * Devuelve una ruta con el formato parseado
	 * @param ruta Ruta original
	 * @return ruta nueva
	 */
	public static Path rutaParsed(Path ruta) {
		File fichero = ruta.toFile();
		String nombreFichero = fichero.getName();
		
		// Appends ".pyx" unless the name already ends with it or the path is an existing
		// directory, so "datos" becomes "datos.pyx" but "datos.pyx" stays unchanged.
		if(!nombreFichero.endsWith(EXTENSION) && !fichero.isDirectory()) {
			ruta = ruta.resolveSibling(String.format("%s%s", nombreFichero, EXTENSION));
		}
		
		return ruta;
	}
	
	
	private PyronixFile(Path ruta) {
		super(ruta);
		this.ruta = ruta;
		// The unparsed path is kept in ruta while reading and writing use the file with the
		// extension added.
		this.archivo = rutaParsed(ruta).toFile();
	}

	
	public static PyronixFile of(Path ruta) {
		return new PyronixFile(ruta);
	}
	
	public static PyronixFile of(String ruta) {
		return PyronixFile.of(Path.of(ruta));
	}
	
	public static PyronixFile of(Path rutaPadre, String... hijos) {
		Path rutaResultante = rutaPadre;
		
		for(String hijo : hijos) {
			rutaResultante = rutaResultante.resolve(hijo);
		}
		
		return PyronixFile.of(rutaResultante);
	}
	

	/**
	 * Rebuilds the element map from disk; the first badly closed element sets the error flag and
	 * stops parsing, which leaves the elements read so far in place.
	 */
	public void parsear() {
	    this.elementos.clear();
	    this.error = false;
	
	    try (BufferedReader reader = Files.newBufferedReader(archivo.toPath(), StandardCharsets.UTF_8)) {
	        String lineaActual;
	        int comentarios = 0;
	
	        while ((lineaActual = reader.readLine()) != null) {
	            lineaActual = lineaActual.trim();
	
	            if (esLineaInvalida(lineaActual)) {
	            	// Comment lines are stored under "comment-0", "comment-1" and so on, in file
	            	// order, so serializing writes them back between the elements where they
	            	// appeared.
	            	if(lineaActual.startsWith(COMENTARIO)) {
	            		elementos.put(String.format("comment-%s", comentarios++), ElementoComentario.of(lineaActual));
	            	}
	            	
	                continue;
	            }
	
	            Matcher matcher = PATRON_ELEMENTO.matcher(lineaActual);
	            // Lines outside a block that are not an element header are skipped silently.
	            if (!matcher.matches()) {
	                continue;
	            }

	            String idElemento = matcher.group(1);
	            // Si hay algun error parseando...
	            boolean exito = parsearElemento(reader, idElemento);
	            
	            if (!exito) {
	            	// Salimos directamente
	            	this.error = true;
	                Logger.severe("Error en el elemento: %s", idElemento);
	                break;
	            }
	        }
	    } catch (IOException exception) {
	        // A file that could not be read to the end is an error too, so serializar does not
	        // overwrite it with the elements read so far.
	        this.error = true;
	        exception.printStackTrace();
	    }
	}
	
	private boolean esLineaInvalida(String linea) {
        return linea.startsWith(COMENTARIO) || linea.isBlank();
    }
	
	
	private static int contarCorchetes(String texto, char caracter) {
	    int contador = 0;
	    for (int i = 0; i < texto.length(); i++) {
	        if (texto.charAt(i) == caracter) {
	            contador++;
	        }
	    }
	    return contador;
	}

	/**
	 * Reads lines up to the closing "}" and reports whether it was found; the element is stored
	 * even when it was not closed.
	 */
	private boolean parsearElemento(BufferedReader reader, String idElemento) throws IOException {
	    boolean bienCerrado = false;
	    String lineaElemento;
	    Elemento elemento = Elemento.empty(idElemento);
	
	    while ((lineaElemento = reader.readLine()) != null) {
	        lineaElemento = lineaElemento.trim();
	
	        if (this.esLineaInvalida(lineaElemento)) {
	            continue;
	        }
	
	        if (lineaElemento.equals("}")) {
	            bienCerrado = true;
	            break;
	        }
	
	        // A new header before "}" ends this element unclosed, and that header line is
	        // consumed, so its block is not parsed.
	        if (PATRON_ELEMENTO.matcher(lineaElemento).matches()) {
	            break;
	        }
	
	        Matcher claveValorMatcher = PATRON_CLAVE_VALOR.matcher(lineaElemento);
	        if (claveValorMatcher.matches()) {
	            String clave = claveValorMatcher.group(1).trim();
	            String valor = claveValorMatcher.group(2).trim();
	
	            // Array values may span lines: lines are appended until the "[" and "]" counts
	            // balance, so "[a," followed by "b]" joins into "[a,b]".
	            if (valor.startsWith("[")) {
	                StringBuilder rawArray = new StringBuilder(valor);
	                int profundidad = contarCorchetes(valor, '[') - contarCorchetes(valor, ']');
	
	                while (profundidad > 0 && (lineaElemento = reader.readLine()) != null) {
	                    lineaElemento = lineaElemento.trim();
	                    rawArray.append(lineaElemento);
	                    profundidad += contarCorchetes(lineaElemento, '[') - contarCorchetes(lineaElemento, ']');
	                }
	
	                if (profundidad != 0) {
	                    Logger.severe("Corchetes desbalanceados en '%s: %s'", clave, valor);
	                    return false;
	                }
	
	                // All spaces are removed from the joined array, so items such as "a b" become
	                // "ab".
	                String contenidoArray = rawArray.toString().trim().replace(" ", "");
	                
	                elemento.add(clave, contenidoArray);
	            } else {
	                elemento.add(clave, valor);
	            }

	        }
	    }
	    // Parsed ids are stored in lower case to match getElemento, as Elemento lower-cases the id
	    // that agregarElemento and borrarElemento use.
	    this.elementos.put(idElemento.toLowerCase(), elemento);
	    return bienCerrado;
	}

	
	public Elemento getElemento(String id) {
		return this.elementos.get(id.toLowerCase());
	}
	
	public void ejecutarFuncionACadaElemento(Consumer<Elemento> consumer) {
		for(String id : this.getIds()) {
			consumer.accept(this.getElemento(id)); 
		}
	}
	
	/**
	 * Guarda los elementos
	 */
	public void serializar() {
		// Writing is refused after a failed parse so that a half-read file does not overwrite the
		// full one.
		if(this.error) {
			return;
		}
		
		List<String> lineas = new ArrayList<>();
		this.elementos.entrySet().forEach(pareja -> lineas.addAll(pareja.getValue().serialize()));
		// Guardamos el documento
		this.escribirLineas(lineas);
	}
	
	/**
	 * Añade el elemento a la lista interna
	 * @param elemento Elemento añadido
	 */
	public void agregarElemento(Elemento elemento) {
		this.elementos.put(elemento.id, elemento);
	}
	
	/**
	 * Agrega todo los elementos indicados a la lista interna
	 * @param elementosAAgregar Lista de elementos
	 */
	public void agregarTodo(List<Elemento> elementosAAgregar) {
		elementosAAgregar.forEach(elemento -> this.agregarElemento(elemento));
	}
	
	/**
	 * Borra el elemento del fichero
	 * @param elemento Elemento a borrar
	 */
	public void borrarElemento(Elemento elemento) {
		elementos.remove(elemento.id);
	}
	
	/**
	 * Devuelve todos los {@link Elemento} cuyo id contenga la cadena especificada
	 * @param aContener Cadena que contiene
	 * @return Set con todos los elementos que concuerden
	 */
	public Set<Elemento> getElementoQueContenga(String aContener) {
		Set<Elemento> devolver = new HashSet<>();
		
		for(Map.Entry<String, Elemento> elemento : this.elementos.entrySet()) {
			String id = elemento.getKey();
	        
			// This matches case-sensitively against the stored keys, which are lower case for
			// parsed elements.
			if(id.contains(aContener)) {
				devolver.add(elemento.getValue());
        	}
	    }
		
		return devolver;
	}
	
	/**
	 * Devuelve la lista de ids que contiene este fichero
	 */
	public List<String> getIds() {
		return new ArrayList<>(this.elementos.keySet());
	}
	
	
	/**
	 * @return error
	 */
	public boolean hasError() {
		return this.error;
	}
	
	
	@Override
	public String toString() {
		return this.elementos.toString();
	}
}
