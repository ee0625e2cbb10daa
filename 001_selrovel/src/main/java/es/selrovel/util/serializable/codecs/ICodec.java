/*
 * Defines separate single-method contracts for writing a value into a PyronixBuff and reading one
 * back, so lambdas can supply either.
 */
package es.selrovel.util.serializable.codecs;

import es.selrovel.util.serializable.PyronixBuff;

public interface ICodec {

	@FunctionalInterface
	public interface IEncodable<T> {
		
		abstract void encode(PyronixBuff buff, T object);
	}

	@FunctionalInterface
	public interface IDecodable<T> {
		
		abstract T decode(PyronixBuff buff);
	}
}
