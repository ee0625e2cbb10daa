/*
 * Capitalizes the first character and turns later underscores into spaces: "my_name" becomes "My
 * name".
 */
package es.selrovel.util.util;

public class StringUtil {

    public static String upperCaseFormat(String cadena) {
        return Character.toUpperCase(cadena.charAt(0)) + cadena.substring(1).replace("_", " ");
    }

}
