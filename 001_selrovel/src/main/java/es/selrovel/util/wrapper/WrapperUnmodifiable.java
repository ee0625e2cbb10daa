/*
 * A Wrapper whose value can be set only while it is still null.
 */
package es.selrovel.util.wrapper;

public class WrapperUnmodifiable<T> extends Wrapper<T> {

    protected WrapperUnmodifiable(T value) {
        super(value);
    }

    @Override
    public void set(T value) {
        // Once a non-null value is held, any further set throws.
        if(this.value != null) { throw new IllegalStateException("The unmodifiable wrapper has already been initialized"); }
        super.set(value);
    }

}
