/*
 * Holds one named block of key/value pairs in insertion order, each value kept as text inside a
 * Valor. serialize writes the header, "key: value" and closing-brace lines that PyronixFile reads
 * back, and subclasses restrict add or replace serialization for read-only blocks and comment
 * lines.
 */
package es.selrovel.util.ficheros;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class Elemento {

    public static Elemento empty(String id) {
        return Elemento.of(id, new LinkedHashMap<>());
    }

    public static Elemento of(String id, Map<String, Valor> valores)  {
        return valores == null ? Elemento.empty(id) : new Elemento(id, valores);
    }

    public static Elemento emptyUnmodifiable(String id) {
        return Elemento.ofUnmodifiable(id, new LinkedHashMap<>());
    }

    public static Elemento ofUnmodifiable(String id, Map<String, Valor> valores)  {
        return valores == null ? Elemento.emptyUnmodifiable(id) : new ElementoInmodificable(id, valores);
    }

    public final String id;
    private final Map<String, Valor> valores = new LinkedHashMap<>();

    protected Elemento(String id) {
        // Lower-cased so ids match PyronixFile's lower-cased lookups, e.g. "MiBloque" becomes
        // "mibloque".
        this.id = id.toLowerCase();
    }

    protected Elemento(String id, Map<String, Valor> valores) {
        this(id);

        // Entries are copied into this element's own map, so later changes to the caller's map are
        // not seen here.
        if(valores != null)
            this.valores.putAll(valores);
    }

    public void add(String key, Object nuevoValor) {
        // Keeps only the toString text, so 5 is stored as "5"; a null value throws
        // NullPointerException.
        this.valores.put(key, Valor.of(nuevoValor.toString()));
    }

    public Valor get(String key) {
        return this.valores.get(key);
    }

    public Valor getOrDefault(String key, Object valorDefecto) {
        Valor valor = get(key);

        // The default is wrapped for this call only and is never stored in the element.
        return valor == null ? Valor.of(valorDefecto) : valor;
    }

    public void runAndGetIfExist(String key, Consumer<Valor> valueConsumer) {
        Valor value = get(key);
        if(value != null) valueConsumer.accept(value);
    }

    public List<Valor> getAll(String key) {
        // Only the value of that key, or an empty list when the block does not hold it.
        List<Valor> valoresDeLaClave = new ArrayList<>();
        this.runAndGetIfExist(key, valoresDeLaClave::add);
        return valoresDeLaClave;
    }

    public int size() {
        return this.valores.size();
    }

    public List<String> serialize() {
        List<String> lineas = new ArrayList<>();
        lineas.add(String.format("#%s {", this.id));

        this.valores.entrySet().forEach(pareja -> lineas.add(String.format("%s: %s", pareja.getKey(), pareja.getValue().asString())));

        lineas.add("}");

        return lineas;
    }

    public String toString() {
        return String.format("[Valores:%s]", this.valores);
    }

}
