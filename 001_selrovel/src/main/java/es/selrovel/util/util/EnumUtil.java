/*
 * Looks up an enum constant by name without throwing, returning null when the lookup fails.
 */
package es.selrovel.util.util;

public class EnumUtil {

    /**
     * Returns null for a non-enum class, a null name or an unmatched name.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T valueOfSecure(Class<T> clase, String valor) {
        if(!clase.isEnum()) { return null; }
        Enum<?> valorEnum = valueOfEnum(clase.asSubclass(Enum.class), valor);
        if(valorEnum == null) { return null; }
        return clase.cast(valorEnum);
    }

    private static <E extends Enum<E>> E valueOfEnum(Class<E> claseEnum, String valor) {
        try {
            // Upper-casing the input lets "red" match RED, but constants containing lowercase
            // letters can never match.
            return Enum.valueOf(claseEnum, valor.toUpperCase());
        } catch(IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

}
