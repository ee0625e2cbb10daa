package es.selrovel.util;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * Gathers all necessary behavior for a option object.
 * 
 * @param <T> Object to keep
 */
public interface IOpcionable<T> {

    /**
     * Returns a object keep by this instance of {@code IOpcionable}.
     */
    T get();

    /**
     * Set the object.
     *
     * @param value equivalent
     */
    void set(T value);

    /**
     * Returns object or the default if it not exists.
     * 
     * @param defaultValue
     */
    default T getOrDefault(T defaultValue) {
        return this.isPresent() ? this.get() : defaultValue;
    }

    /**
     * Verify if object not exists.
     * <b>This function is the same as:</b>
     * <pre>{@code
     *      !this.isPresent();
     * }<pre>
     * 
     */
    default boolean isEmpty() {
        // A present value is any non-null result of get(), so a stored null counts as empty.
        return this.get() == null;
    }

    /**
     * Verify if object exists.
     * <b>This function is the same as:</b>
     * <pre>{@code
     *      !this.isEmpty();
     * }<pre>
     * 
     */
    default boolean isPresent() {
        // Defined through isEmpty, so an implementation that overrides only isEmpty also changes
        // isPresent, getOrDefault and ifEmpty.
        return !this.isEmpty();
    }

    /**
     * <b>This function will be executed if the object exists.</b>
     *
     * <pre>{@code
     *     public class Main {
     *
     *          public static void main(String[] args) {
     *              new IOpcio<String>()
     *                  .ifPresent(System.out::println) // Useless
     *                  .ifPresent((object) -> {
     *                      System.out.println(object); // A example object
     *                  });
     *          }
     *
     *          // This will replicate the use of "Optional"
     *          class IOpcio<B extends String> implements IOpcionable<B> {
     * 
     *              private B object;
     * 
     *              public B get() {
     *                  return object;
     *              }
     * 
     *              public void set(B newValue) {
     *                  object = newValue;
     *              }
     *          }
     *     }
     * }<pre>
     */
    default IOpcionable<T> ifPresent(Consumer<T> consumidorObjeto) {
        // get() is read once and the same object is passed to the consumer, so a value that
        // changes between calls is not read twice.
        T obj = this.get();
        if (obj != null) consumidorObjeto.accept(obj);
        return this;
    }

    /**
     * This function will be executed if the object exists.
     *
     * @param func Function to be execute
     */
    default IOpcionable<T> ifPresentRunnable(Runnable func) {
        // Unlike ifPresent, the callback gets no value; it only runs when get() is non-null.
        if (this.isEmpty()) return this;
        func.run();
        return this;
    }

    /**
     * This function will be executed if the object not exists.
     *
     * @param func Function to be execute
     */
    default IOpcionable<T> ifEmpty(Runnable func) {
        if (this.isPresent()) return this;
        func.run();
        return this;
    }

    /**
     * This is a function to return a value and capture exceptions.
     *
     * @param func Function to be execute.
     */
    default <R> R finnaly(Callable<R> func) {
        // Every checked or unchecked Exception is caught and printed, and the call then returns
        // null, so a null result can mean failure or a genuine null. Errors are not caught.
        try {
            return func.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
