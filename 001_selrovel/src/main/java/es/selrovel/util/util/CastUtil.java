/*
 * Generic casting helpers, plus callbacks that run only when an object is an instance of a class.
 */
package es.selrovel.util.util;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class CastUtil {

    /**
     * The unchecked cast cannot fail here; a wrong type shows up later as a ClassCastException
     * where the result is used.
     */
    @SuppressWarnings("unchecked")
    public static <R, P> R cast(P elemento) {
        return (R) elemento;
    }
    public static <P> P cast(Class<P> clase, Object objeto) {
        return clase.cast(objeto);
    }

    public static <P> void runIfInstance(Class<P> clase, Object object, Consumer<P> consumer) {
        if(clase.isInstance(object)) {
            consumer.accept((P) object);
        }
    }

    public static <P>  void runIfInstance(Class<P> clase, Object object, Supplier<Boolean> condition, Consumer<P> consumer) {
        // The condition is evaluated only after the instance check passes, and a null object never
        // reaches the consumer.
        if(clase.isInstance(object) && condition.get()) {
            consumer.accept((P) object);
        }
    }

}
