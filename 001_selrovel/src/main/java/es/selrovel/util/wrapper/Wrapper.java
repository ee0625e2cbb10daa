package es.selrovel.util.wrapper;

import es.selrovel.util.IOpcionable;

/**
 * Holds one value that may be absent; everything beyond get and set comes from
 * {@link IOpcionable}.
 */
public class Wrapper<T> implements IOpcionable<T> {

    public static <T> Wrapper<T> of(T value) {
        return new Wrapper<>(value);
    }

    public static <T> Wrapper<T> empty() {
        return Wrapper.of(null);
    }

    public static <T> Wrapper<T> emptyUnmodifiable() {
        return Wrapper.create(null, true);
    }

    /**
     * An unmodifiable wrapper accepts a value only while it holds none.
     */
    public static <T> Wrapper<T> create(T value, boolean unmodifiable) {
        return unmodifiable ? new WrapperUnmodifiable<>(value) : Wrapper.of(value);
    }

    protected T value;

    protected Wrapper(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        return this.value;
    }

    @Override
    public void set(T value) {
        this.value = value;
    }

}
