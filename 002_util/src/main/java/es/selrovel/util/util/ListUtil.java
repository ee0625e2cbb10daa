package es.selrovel.util.util;

import java.util.List;
import java.util.function.Function;

public class ListUtil {
	
	/** Obtener el valor de la lista en la posición index. Si la posición es inválida o la lista es null, se devuelve defaultReturn. */
	public static <T> T getOrDefault(List<T> list, int index, T defaultReturn) {
		// Checking null first keeps list.size() from being called on null.
		if (list == null || (index < 0 || index >= list.size()))
			return defaultReturn;
		
		return list.get(index);
	}
	
	/** Obtener el valor transformado a otro tipo, de la lista en la posición index. Si la posición es inválida o la lista es null,
	 * se devuelve defaultReturn transformado. */
	public static <T, C> C getOrDefaultAndTransform(List<T> list, int index, T defaultReturn, Function<T, C> transform) {
		// The default also passes through transform, so transform must accept defaultReturn,
		// including null if that is the default.
		return transform.apply(getOrDefault(list, index, defaultReturn));
	}
	
	
}
