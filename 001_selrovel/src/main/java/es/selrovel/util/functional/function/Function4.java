/*
 * Functional interface: takes four arguments of separate types and returns one result.
 */
package es.selrovel.util.functional.function;

@FunctionalInterface
public interface Function4<T1, T2, T3, T4, R> {

	R apply(T1 first, T2 second, T3 third, T4 fourth);

}
