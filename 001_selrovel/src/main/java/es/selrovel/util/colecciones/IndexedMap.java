/*
 * Map that remembers the first-insertion order of its keys: a HashMap holds the values while an
 * ArrayList holds the keys, so entries can be fetched by position, iterated and streamed in that
 * order. put appends a key to the list only when it is new, and remove deletes it from both
 * structures. A mutation counter, raised when the key set changes, lets the iterator detect
 * structural changes made outside Iterator.remove and throw ConcurrentModificationException.
 * Entries returned by index stay bound to the map, so setValue and remove write through, while
 * entries from the iterator are detached.
 */
package es.selrovel.util.colecciones;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * A key-value storage that keeps its keys in insertion order, so entries can also be
 * read by index, iterated in order and streamed.
 * 
 */
public class IndexedMap<K, V> implements Iterable<IndexedMap.IndexedEntry<K, V>>, Serializable {

    private static final long serialVersionUID = 743649797121760052L;

    public static <K, V> IndexedMap<K, V> empty() {
        return new IndexedMap<>();
    }

    public static <K, V> IndexedMap<K, V> of(Map<K, V> map) {
        IndexedMap<K, V> mapaCreado = IndexedMap.empty();
        // Order follows the source map's iteration order; null keys or values are skipped by put.
        map.forEach(mapaCreado::put);
        return mapaCreado;
    }

    public static <K, V, C, B> IndexedMap<K, V> of(Map<C, B> map, Function<C, K> transformarClave, Function<B, V> transformarValor) {
        IndexedMap<K, V> mapaCreado = IndexedMap.empty();
        mapaCreado.putAll(map, transformarClave, transformarValor);
        return mapaCreado;
    }

    public static <K, V> IndexedMap<K, V> of(Collection<IndexedEntry<K, V>> coleccion) {
        IndexedMap<K, V> mapaCreado = IndexedMap.empty();
        mapaCreado.putAll(coleccion);
        return mapaCreado;
    }

    /**
     * Main keeper of indexed keys by {@link List}.
     */
    private final List<K> claves;
    
    private final Map<K, V> map;
    /**
     * Transient, so it is 0 again after deserialization; counts key additions and removals, not
     * value replacements.
     */
    private transient int mutaciones = 0;

    private IndexedMap() {
        claves = new ArrayList<>();
        map    = new HashMap<>();
    }

    /**
     * Insert a new value, but if list contains the key, just replace to last value.
     */
    public void put(K key, V value) {
        // Null keys and values are ignored silently, which lets get use null to mean absent.
        // Replacing the value of an existing key keeps its position and is not a mutation, so live
        // iterators keep working.
        if (key == null || value == null) return;
        if (!map.containsKey(key)) {
            claves.add(key);
            sumarMutacion();
        }
        map.put(key, value);
    }

    public void put(IndexedEntry<K, V> indexedEntry) {
        put(indexedEntry.key, indexedEntry.value);
    }

    /**
     * Insert multiples keys with their values.
     * <b>The keys and values is approached to {@link IndexedMap#put(Object, Object)}</b>
     */
    public void putAll(Collection<IndexedEntry<K, V>> coleccion) {
        if (coleccion == null || coleccion.isEmpty()) return;
        coleccion.forEach(this::put);
    }

    public void putAll(IndexedMap<K, V> otroMapa) {
        if (otroMapa == null || otroMapa.isEmpty()) return;
        // Copies in the other map's index order; new keys are appended after the existing ones.
        otroMapa.forEach(this::put);
    }

    /**
     * Insert multiples keys with their values.
     * <b>The keys and values is approached to {@link IndexedMap#put(Object, Object)}</b>
     * 
     * @param mapa to transform
     * @param transformarClave if you want return other key
     * @param transformarValor if you want return other value
     */
    public <C, B> void putAll(Map<C, B> mapa, Function<C, K> transformarClave, Function<B, V> transformarValor) {
        mapa.forEach((claveObject, valorObject) -> {
            K clave = transformarClave.apply(claveObject);
            V valor = transformarValor.apply(valorObject);
            this.put(clave, valor);
        });
    }
    
    public V get(K key) {
        return map.get(key);
    }

    public V getOrDefault(K key, V defaultValue) {
        V value = get(key);
        return value != null ? value : defaultValue;
    }

    /**
     * Index must be in 0..size()-1, else claves.get throws IndexOutOfBoundsException; getFirst and
     * getLast on an empty map throw the same way.
     */
    public IndexedEntry<K, V> get(int index) {
        K clave = claves.get(index);
        V valor = map.get(clave);
        return newEntry(clave, valor);
    }

    public IndexedEntry<K, V> getFirst() {
        return get(0);
    }

    public IndexedEntry<K, V> getLast() {
        return get(claves.size() - 1);
    }

    public V remove(K key) {
        V borrado = map.remove(key);
        // List removal is linear in size; the counter moves only when a value was actually
        // removed, so removing an absent key leaves iterators valid.
        claves.remove(key);
        if (borrado != null) sumarMutacion();
        return borrado;
    }

    public V remove(int index) {
        K key = claves.get(index);
        return remove(key);
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public <T extends Collection<IndexedEntry<K, V>>> T asCollection(T coleccion) {
        this.forEach(coleccion::add);
        return coleccion;
    }
    
    public int size() {
        return claves.size();
    }

    public boolean isEmpty() {
        return size() == 0;
    }
    
    public void clear() {
        map.clear();
        claves.clear();
        mutaciones = 0;
    }

    public void removeIf(Predicate<? super IndexedEntry<K, V>> predicado) {
        // Goes through Iterator.remove, which resyncs the expected mutation count after each
        // delete, so deleting inside this loop does not throw.
        Iterator<IndexedEntry<K, V>> it = iterator();
        while (it.hasNext()) {
            if (predicado.test(it.next())) {
                it.remove();
            }
        }
    }
    
    private IndexedEntry<K, V> newEntry(K key, V value) {
        return IndexedEntry.of(this, key, value);
    }

    private void sumarMutacion() {
        mutaciones++;
    }

    public Iterator<IndexedEntry<K, V>> iterator() {
        return new Iterator<IndexedEntry<K, V>>() {

            private int cursor = 0;
            private int indiceUltimaClave = -1;

            // Snapshot of the counter at creation; any later change made by other code makes the
            // next hasNext, next or remove throw.
            private int mutacionesEsperadas = IndexedMap.this.mutaciones;
            
            @Override
            public boolean hasNext() {
                this.checkSeguridadConcurrencia();
                return cursor < size();
            }

            @Override
            public IndexedEntry<K, V> next() {
                this.checkSeguridadConcurrencia();
                indiceUltimaClave = cursor;
                K clave = claves.get(cursor++);
                V valor = map.get(clave);
                // Entries from the iterator are detached from the map: setValue throws
                // NullPointerException and remove() throws. Use Iterator.remove to delete.
                return IndexedIterableEntry.of(clave, valor);
            }

            @Override
            public void remove() {
                // Only one remove per next: the index is reset to -1 after each removal.
                if (indiceUltimaClave == -1) {
                    throw new IllegalStateException();
                }
                this.checkSeguridadConcurrencia();
                // Removing by index shifts later keys left by one, so the cursor moves back to the
                // removed slot: with keys a,b,c and b just returned (cursor 2, last index 1),
                // removing b leaves a,c and cursor 1, pointing at c.
                IndexedMap.this.remove(indiceUltimaClave);
                cursor = indiceUltimaClave; // Retrocedemos el cursor
                indiceUltimaClave = -1;
                // The map's own remove raised the counter; adopting the new value keeps this
                // iterator usable.
                mutacionesEsperadas = IndexedMap.this.mutaciones;
            }

            private void checkSeguridadConcurrencia() {
                if (mutacionesEsperadas != IndexedMap.this.mutaciones) {
                    throw new ConcurrentModificationException();
                }
            }
        };
    }

    public Stream<IndexedEntry<K, V>> stream() {
        // Sequential stream over the default Iterable spliterator, so it follows key order and the
        // same modification checks.
        return StreamSupport.stream(spliterator(), false);
    }
    
    @Override
    public String toString() {
        // Prints the backing HashMap, so the output is in hash order, not index order.
        return String.format("[IndexedMap %s]", map.toString());
    }

    /**
     * An entry cell of {@link IndexedMap}.
     */
    public static class IndexedEntry<K, V> implements Serializable {

        private static final long serialVersionUID = 9079695216498175838L;
        
        private static <K, V> IndexedEntry<K, V> of(IndexedMap<K, V> indexedMap, K key, V value) {
            return new IndexedEntry<>(indexedMap, key, value);
        }

        private final K key;
        private V value;
        /**
         * The owning map that setValue and remove write through to; null for iterator entries.
         */
        private final IndexedMap<K, V> indexedMap; 
        
        protected IndexedEntry(IndexedMap<K, V> indexedMap, K key, V value) {
            
            this.indexedMap = indexedMap;

            this.key = key;
            this.value = value;
        }

        public K getKey() {
            return key;
        }

        public V getValue() {
            return value;
        }

        public V setValue(V value) {
            // Setting null changes only this entry's field, since put ignores null values and the
            // map keeps the old value.
            this.value = value;
            indexedMap.put(key, value);
            return value;
        }

        public void remove() {
            indexedMap.remove(key);
        }

        @Override
        public String toString() {
            return String.format("[IndexedEntry key:%s value:%s]", key, value);
        }
    }

    /**
     * This is a special value used for the {@link IndexedMap#iterator}, this {@link IndexedEntry}
     * not allow the option of remove because this remove is not secure in concurrently.
     */
    public static class IndexedIterableEntry<K, V> extends IndexedEntry<K, V> {

        private static final long serialVersionUID = 4887834265201524329L;

        private static <K, V> IndexedIterableEntry<K, V> of(K key, V value) {
            return new IndexedIterableEntry<>(key, value);
        }
        
        protected IndexedIterableEntry(K key, V value) {
            super(null, key, value);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Cannot remove via IndexedEntry during iteration; use Iterator.remove() instead.");
        }
    }
}
