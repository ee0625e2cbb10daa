/*
 * Creates an array whose runtime element type is the given class, typed as the caller's chosen
 * array type.
 */
package es.selrovel.util.util;

import java.lang.reflect.Array;

public class ArrayUtil {

    public static <T, R extends T> R[] createGenericArray(Class<T> clase, int length) {
        return CastUtil.cast(Array.newInstance(clase, length));
    }

}
