/*
 * Wraps one text value read from a file and converts it on demand to numbers, booleans, enums,
 * strings, lists, maps or a nested Elemento. Scalar conversions all go through getInstancia, which
 * returns the caller's default when parsing fails instead of throwing. Collection views strip
 * every square bracket and split on a separator that is a regular expression, so entries written
 * as "[a,b]" or "a,b" read the same.
 */
package es.selrovel.util.ficheros;

import es.selrovel.util.util.EnumUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;

public class Valor {

    public static Valor of(Object valor) {
        // The text is fixed at creation from toString; a null argument throws
        // NullPointerException, so the wrapped text is never null.
        return new Valor(valor.toString());
    }

    private String valor;

    private Valor(String valor) {
        this.valor = valor;
    }

    public <T> T asCustom(Class<T> clase) {
        return this.getInstancia(clase, null);
    }

    public <T> T asCustom(Function<String, T> constructor) {
        return constructor.apply(this.asString());
    }

    public boolean asBoolean(final boolean porDefecto) {
        return this.getInstancia(Boolean.class, porDefecto);
    }

    public byte asByte(final byte porDefecto) {
        return this.getInstancia(Byte.class, porDefecto);
    }

    public short asShort(final short porDefecto) {
        return this.getInstancia(Short.class, porDefecto);
    }

    public int asInt(final int porDefecto) {
        return this.getInstancia(Integer.class, porDefecto);
    }

    public Long asLong(final long porDefecto) {
        return this.getInstancia(Long.class, porDefecto);
    }

    public float asFloat(final float porDefecto) {
        return this.getInstancia(Float.class, porDefecto);
    }

    public double asDouble(final double porDefecto) {
        return this.getInstancia(Double.class, porDefecto);
    }

    public String asString(final String porDefecto) {
        return this.getInstancia(String.class, porDefecto);
    }

    public String[] asStringArray(String splitter) {
        // Every bracket is removed, not only the outer pair, and split drops trailing empty
        // pieces: "[a,b,]" gives "a" and "b".
        return this.valor.replace("[", "").replace("]", "").split(splitter);
    }

    public String[] asStringArray() {
        return this.asStringArray(",");
    }

    public Valor[] asArray(String splitter) {
        String[] arrayString = this.asStringArray(splitter);
        Valor[] array = new Valor[arrayString.length];

        for(int i = 0; i < array.length; i++) {
            array[i] = Valor.of(arrayString[i]);
        }

        return array;
    }

    public Valor[] asArray() {
        return this.asArray(",");
    }

    public List<String> asStringList() {
        return List.of(this.asStringArray());
    }

    public <T> List<T> asList(Function<Valor, T> transformador) {
        List<T> lista = new ArrayList<>();

        // Each piece is wrapped in a new Valor before transforming, so the transformer can chain
        // further conversions such as asInt.
        for (String id : this.asStringArray()) lista.add(transformador.apply(Valor.of(id)));

        return lista;
    }

    public List<String> asStringList(String splitter) {
        return List.of(this.asStringArray(splitter));
    }

    public Map<String, Valor> asMap(String splitter) {
        Map<String, Valor> mapa = new HashMap<>();
        String[] array = this.asStringArray(splitter);

        for (String claveValor : array) {
            // Each piece must look like "key: value"; "a:1,b:2" gives a→1 and b→2, pieces without
            // a colon are skipped, and the HashMap keeps no order.
            Matcher matcher = PyronixFile.PATRON_CLAVE_VALOR.matcher(claveValor);

            if (matcher.matches()) {
                String clave = matcher.group(1).trim();
                String valor = matcher.group(2).trim();

                mapa.put(clave, Valor.of(valor));
            }
        }

        return mapa;
    }

    public Map<String, Valor> asMap() {
        return this.asMap(",");
    }

    public Elemento asElemento() {
        // Lets a value such as "[x:1,y:2]" be read through the Elemento accessors.
        return Elemento.of("", this.asMap());
    }

    public Elemento asUnmodifiableElemento() {
        return Elemento.ofUnmodifiable("", this.asMap());
    }

    public <T extends Enum<T>> T asEnum(Class<T> enumClase) {
        // No default is passed, so when the lookup in getInstancia yields null the result is null.
        return this.getInstancia(enumClase, null);
    }

    public boolean asBoolean() {
        return this.asBoolean(false);
    }

    public byte asByte() {
        return this.asByte((byte)0);
    }

    public short asShort() {
        return this.asShort((short)0);
    }

    public int asInt() {
        return this.asInt(0);
    }

    public Long asLong() {
        return this.asLong(0L);
    }

    public float asFloat() {
        return this.asFloat(0);
    }

    public double asDouble() {
        return this.asDouble(0);
    }

    public String asString() {
        return this.asString("");
    }

    private <T> T getInstancia(Class<T> clase, T porDefecto)  {
        Object casteo = null;

        try {
            if(clase.isEnum()) {
                casteo = EnumUtil.valueOfSecure(clase, this.valor);
            } else if(clase == String.class) {
                casteo = this.valor;
            } else if(clase == Boolean.class) {
                // Boolean.valueOf never throws: only "true" in any letter case gives true,
                // everything else gives false.
                casteo = Boolean.valueOf(this.valor);
            } else if(clase == Byte.class) {
                // Out-of-range text fails like malformed text: "300" as a byte throws
                // NumberFormatException and the default is returned.
                casteo = Byte.valueOf(this.valor);
            } else if(clase == Short.class) {
                casteo = Short.valueOf(this.valor);
            } else if(clase == Integer.class) {
                casteo = Integer.valueOf(this.valor);
            } else if(clase == Long.class) {
                casteo = Long.valueOf(this.valor);
            } else if(clase == Float.class) {
                casteo = Float.valueOf(this.valor);
            } else if(clase == Double.class) {
                casteo = Double.valueOf(this.valor);
            } else if(clase == List.class) {
                // Splits only on commas without stripping brackets or spaces, unlike
                // asStringArray.
                casteo = new ArrayList<>(List.of(this.valor.split(",")));
            }
        } catch(NumberFormatException e) {
            casteo = null;
        }

        // A null from any branch, including an unhandled class, falls back to the default; e.g.
        // "12a" through asInt() gives 0.
        return casteo == null ? porDefecto : clase.cast(casteo);
    }

    public String toString() {
        return String.format("[Valor:%s]", this.valor);
    }
}
