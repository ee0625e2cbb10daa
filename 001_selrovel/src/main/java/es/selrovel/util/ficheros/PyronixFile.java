/*
 * Reads and writes a block-structured text format kept in .pyx files: "#id {" opens a block, "key:
 * value" lines fill it, "}" closes it, and lines starting with "//" are comments. parsear rebuilds
 * the ordered map of blocks from disk, handing the shared reader to parsearElemento for each block
 * and recording whether one was left unclosed. Callers then read or edit blocks, and serializar
 * writes every block back in map order, but only when the last parse had no error.
 */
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

public class PyronixFile extends FicheroBase {

    /**
     * Matches a block header: letters, digits, underscore or hyphen, then optional spaces and an
     * opening brace, e.g. "#ajustes-generales {".
     */
    private static final Pattern PATRON_ELEMENTO = Pattern.compile("#([\\w-]+)\\s*\\{");

    /**
     * The key is everything before the first colon and the value everything after it, so "hora:
     * 12:30" gives key "hora" and value "12:30". Valor.asMap reuses it.
     */
    public static final Pattern PATRON_CLAVE_VALOR = Pattern.compile("([^:]+):\\s*(.*)");

    private static final String COMENTARIO = "//";
    private static final String EXTENSION = ".pyx";

    public static void copiarFichero(String nombreFicheroSinExtension, String... carpetas) {
        PyronixFile.copiarFichero(nombreFicheroSinExtension, (Path)null, carpetas);
    }

    public static void copiarFichero(String nombreFicheroSinExtension, PyronixFile ficheroDestino, String... carpetas) {
        PyronixFile.copiarFichero(nombreFicheroSinExtension, ficheroDestino.ruta, carpetas);
    }

    public static void copiarFichero(String nombreFicheroSinExtension, Path ficheroDestino, String... carpetas) {
        // Builds the classpath resource path, e.g. name "es" with folders "config" and "lang"
        // gives "/config/lang/es.pyx", and with no folders "/es.pyx".
        String rutaInternaJar = String.format("/%s%s%s%s", String.join("/", carpetas), carpetas.length > 0 ? "/" : "", nombreFicheroSinExtension, EXTENSION);
        // A null destination is the file of the same name in the working folder.
        ficheroDestino = ficheroDestino != null ? ficheroDestino : Path.of(nombreFicheroSinExtension);
        PyronixFile fichero = PyronixFile.of(ficheroDestino);

        // An existing destination is never overwritten, so edits made to it survive repeated
        // calls.
        if (fichero.existe()) return;

        try (InputStream stream = PyronixFile.class.getResourceAsStream(rutaInternaJar)) {

            if (stream == null) {
                Logger.warning("No se encontro el recurso: %s", rutaInternaJar);
                return;
            }

            List<String> contenido = new ArrayList<>();

            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                String linea;
                while ((linea = reader.readLine()) != null) {
                    contenido.add(linea);
                }
            }

            fichero.escribirLineas(contenido);
        } catch (Exception e) {
            Logger.severe("Error al copiar el archivo: %s", rutaInternaJar);
            Logger.severe(e.toString());
        }
    }

    public static Path rutaParsed(Path ruta) {
        File fichero = ruta.toFile();
        String nombreFichero = fichero.getName();

        // Appends .pyx to non-directory paths lacking it: "config/ajustes" becomes
        // "config/ajustes.pyx", while "config/ajustes.pyx" and existing directories come back
        // unchanged.
        if (!nombreFichero.endsWith(EXTENSION) && !fichero.isDirectory()) return ruta.resolveSibling(String.format("%s%s", nombreFichero, EXTENSION));

        return ruta;
    }

    /* Atributos --------------------------- Atributos */
    private boolean error = false;
    private Map<String, Elemento> elementos = new LinkedHashMap<>();

    /* Constructores ------------------------- Constructores */
    private PyronixFile(Path ruta) {
        super(ruta);
        this.ruta = ruta;
        // The file actually read and written carries the .pyx extension, while ruta keeps the path
        // as given, so getRuta may differ from the file on disk.
        this.archivo = PyronixFile.rutaParsed(ruta).toFile();
    }

    public static PyronixFile of(Path ruta) {
        return new PyronixFile(ruta);
    }

    public static PyronixFile of(String ruta) {
        return PyronixFile.of(Path.of(ruta));
    }

    public static PyronixFile of(Path rutaPadre, String... hijos) {
        Path rutaResultante = rutaPadre;

        for (String hijo : hijos) rutaResultante = rutaResultante.resolve(hijo);

        return of(rutaResultante);
    }

    public void parsear() {
        this.elementos.clear();
        this.error = false;

        try (BufferedReader reader = Files.newBufferedReader(this.archivo.toPath(), StandardCharsets.UTF_8)) {
            int comentarios = 0;
            String lineaActual;

            while ((lineaActual = reader.readLine()) != null) {
                lineaActual = lineaActual.trim();

                if (this.esLineaInvalida(lineaActual)) {
                    if (lineaActual.startsWith(COMENTARIO))
                        this.elementos.put(String.format("comment-%s", comentarios++), ElementoComentario.of(lineaActual));

                    continue;
                }

                Matcher matcher = PATRON_ELEMENTO.matcher(lineaActual);

                // Lines outside a block that are not headers, such as stray key/value lines, are
                // dropped.
                if (!matcher.matches()) continue;

                String idElemento = matcher.group(1);
                // parsearElemento consumes lines from the same reader up to the closing brace, so
                // this loop resumes right after the block.
                boolean exito = this.parsearElemento(reader, idElemento);

                if(!exito) {
                    this.error = true;
                    Logger.severe("Error en el elemento: %s", idElemento);

                    // Parsing stops at the first badly closed block; later blocks are not loaded
                    // and the error flag makes serializar skip writing.
                    break;
                }
            }
        } catch (IOException exception) {
            // A file that could not be read to the end is an error too, so serializar does not
            // overwrite it with the blocks read so far.
            this.error = true;
            exception.printStackTrace();
        }
    }

    private boolean esLineaInvalida(String linea) {
        return linea.startsWith(COMENTARIO) || linea.isBlank();
    }

    private boolean parsearElemento(BufferedReader reader, String idElemento) throws IOException {
        boolean bienCerrado = false;
        Elemento elemento = Elemento.empty(idElemento);
        String lineaElemento;

        parseo:
        while ((lineaElemento = reader.readLine()) != null) {
            lineaElemento = lineaElemento.trim();

            // Comments inside a block are skipped and not kept, unlike top-level ones.
            if (this.esLineaInvalida(lineaElemento)) continue;
            if (lineaElemento.equals("}")) {
                bienCerrado = true;
                break parseo;
            }

            // A new header before the closing brace ends this block with bienCerrado still false,
            // which makes parsear flag an error.
            if (PATRON_ELEMENTO.matcher(lineaElemento).matches()) break parseo;

            Matcher claveValorMatcher = PATRON_CLAVE_VALOR.matcher(lineaElemento);

            if (claveValorMatcher.matches()) {
                String clave = claveValorMatcher.group(1).trim();
                String valor = claveValorMatcher.group(2).trim();

                if (valor.startsWith("[")) {
                    StringBuilder contenidoArray = new StringBuilder();

                    // A value starting with "[" but not ending with "]" spans lines: the text
                    // after "[" and each following trimmed line are joined with no separator until
                    // a line that is exactly "]", so "a," then "b" gives "a,b".
                    if (!valor.endsWith("]")) {
                        contenidoArray.append(valor.substring(1).trim());

                        while ((lineaElemento = reader.readLine()) != null) {
                            lineaElemento = lineaElemento.trim();

                            if (lineaElemento.equals("]")) break;

                            contenidoArray.append(lineaElemento);
                        }
                    } else {
                        // Single-line arrays lose their brackets and all spaces: "[a, b]" is
                        // stored as "a,b".
                        contenidoArray.append(valor.substring(1, valor.length() - 1).trim().replace(" ", ""));
                    }

                    elemento.add(clave, contenidoArray.toString());
                } else {
                    elemento.add(clave, valor);
                }
            }
        }

        // The block is stored even when unclosed; an id repeated in the file replaces the earlier
        // block but keeps its first position.
        this.elementos.put(idElemento.toLowerCase(), elemento);

        return bienCerrado;
    }

    public Elemento getElemento(String key) {
        return this.elementos.get(key.toLowerCase());
    }

    public void ejecutarFuncionACadaElemento(Consumer<Elemento> consumer) {
        // Iterates a copy of the ids, so the consumer may add or remove blocks without a
        // ConcurrentModificationException; a block removed before its turn is passed as null.
        for (String id : this.getIds()) consumer.accept(this.getElemento(id));
    }

    /* Methodos de editar el PyronixFile ----------------- Methodos de editar el PyronixFile */
    public void serializar() {
        // Skipping the write after a failed parse keeps a partly loaded map from overwriting the
        // file.
        if(this.error) return;

        List<String> lineas = new ArrayList<>();

        this.elementos.entrySet().forEach(pareja -> lineas.addAll(pareja.getValue().serialize()));

        this.escribirLineas(lineas);
    }

    public void agregarElemento(Elemento elemento) {
        this.elementos.put(elemento.id, elemento);
    }

    public void agregarTodo(List<Elemento> elementosAAgregar) {
        elementosAAgregar.forEach(this::agregarElemento);
    }

    public void borrarElemento(Elemento elemento) {
        this.elementos.remove(elemento.id);
    }

    public Set<Elemento> getElementoQueContenga(String aContener) {
        Set<Elemento> devolver = new HashSet<>();

        for(Map.Entry<String, Elemento> elemento : this.elementos.entrySet()) {
            String id = elemento.getKey();
            // Substring match on the stored lower-cased ids, so an argument with upper-case
            // letters matches nothing; results come back in no particular order.
            if(id.contains(aContener)) devolver.add(elemento.getValue());
        }

        return devolver;
    }

    public List<String> getIds() {
        return new ArrayList<>(this.elementos.keySet());
    }

    public boolean hasError() {
        return this.error;
    }

    @Override
    public String toString() {
        return this.elementos.toString();
    }

}
