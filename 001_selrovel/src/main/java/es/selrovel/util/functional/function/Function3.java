/*
 * Functional interface: takes three arguments of separate types and returns one result.
 */
package es.selrovel.util.functional.function;

@FunctionalInterface
public interface Function3<T1, T2, T3, R> {

	R apply(T1 first, T2 second, T3 third);

}
