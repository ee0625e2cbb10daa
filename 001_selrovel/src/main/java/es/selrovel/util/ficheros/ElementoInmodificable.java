/*
 * Read-only variant of Elemento whose values can only come from the constructor map, since add
 * always throws UnsupportedOperationException.
 */
package es.selrovel.util.ficheros;

import java.util.Map;

public class ElementoInmodificable extends Elemento {

    protected ElementoInmodificable(String id) {
        super(id);
    }

    protected ElementoInmodificable(String id, Map<String, Valor> valores) {
        super(id, valores);
    }

    @Override
    public void add(String key, Object nuevoValor) {
        throw new UnsupportedOperationException();
    }

}
