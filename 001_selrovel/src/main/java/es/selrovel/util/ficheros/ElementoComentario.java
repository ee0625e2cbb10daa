/*
 * Represents a raw comment line kept among parsed blocks: serialization writes the stored text
 * back verbatim, add does nothing, and every key lookup returns the comment text.
 */
package es.selrovel.util.ficheros;

import java.util.List;

public class ElementoComentario extends Elemento {

    public static ElementoComentario of(String comentario) {
        return new ElementoComentario(comentario);
    }

    private final String comentario;
    protected ElementoComentario(String comentario) {
        super("");
        this.comentario = comentario;
    }

    @Override
    public List<String> serialize() {
        return List.of(this.comentario);
    }

    @Override
    public void add(String key, Object nuevoValor) { }

    @Override
    public int size() {
        // Counts as one entry when it holds text and zero when the comment is null.
        return this.comentario == null ? 0 : 1;
    }

    @Override
    public List<Valor> getAll(String key) {
        return List.of(this.get(key));
    }

    @Override
    public Valor get(String key) {
        return Valor.of(this.comentario);
    }

}
