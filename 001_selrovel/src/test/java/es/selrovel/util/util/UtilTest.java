/*
 * Tests small static helpers: creating generic arrays, casting, running code when a value has a
 * given type, looking up enum constants by name, formatting names, and picking random numbers and
 * elements within bounds.
 */
package es.selrovel.util.util;

import es.selrovel.util.colecciones.IndexedMap;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UtilTest {

    enum Color { ROJO }

    @Test
    void arrayCastEnumYString() {
        Number[] numeros = ArrayUtil.createGenericArray(Number.class, 2);
        // The component type is Number, so the array is a real Number[] rather than an Object[]
        // under a cast.
        assertEquals(Number.class, numeros.getClass().getComponentType());

        // Casting to Object first means the single-argument cast takes its target type, String,
        // from the assignment.
        String texto = CastUtil.cast((Object) "a");
        assertEquals("a", texto);
        assertThrows(ClassCastException.class, () -> CastUtil.cast(Integer.class, "a"));
        List<Object> vistos = new ArrayList<>();
        CastUtil.runIfInstance(String.class, 1, vistos::add);
        CastUtil.runIfInstance(String.class, "b", () -> false, vistos::add);
        CastUtil.runIfInstance(String.class, "c", () -> true, vistos::add);
        // 1 is not a String and the "b" call's condition returns false, so only "c" reaches the
        // list.
        assertEquals(List.of("c"), vistos);

        // The lowercase name "rojo" still finds ROJO. An unknown name gives null, and so does a
        // class that is not an enum.
        assertEquals(Color.ROJO, EnumUtil.valueOfSecure(Color.class, "rojo"));
        assertNull(EnumUtil.valueOfSecure(Color.class, "azul"));
        assertNull(EnumUtil.valueOfSecure(String.class, "rojo"));

        // "fire_ball" becomes "Fire ball": the underscore turns into a space and only the first
        // letter is capitalised.
        assertEquals("Fire ball", StringUtil.upperCaseFormat("fire_ball"));
    }

    @Test
    void losAleatoriosQuedanEnSusLimites() {
        // 200 draws check that both limits are inclusive, for int, float and double alike.
        for (int i = 0; i < 200; i++) {
            int n = RandomUtil.getRandom(1, 3);
            float f = RandomUtil.getRandom(0f, 1f);
            double d = RandomUtil.getRandom(0.0, 1.0);
            assertTrue(n >= 1 && n <= 3 && f >= 0 && f <= 1 && d >= 0 && d <= 1);
        }
        assertEquals("a", RandomUtil.getRandomFromArray(new String[] { "a" }));
        assertEquals("b", RandomUtil.getRandomFromCollection(Set.of("b")));
        // An empty list and an empty IndexedMap both give null rather than throwing.
        assertNull(RandomUtil.getRandomFromList(List.of()));
        assertEquals("k", RandomUtil.getRandomFromIndexedMap(IndexedMap.of(Map.of("k", 1))).getKey());
        assertNull(RandomUtil.getRandomFromIndexedMap(IndexedMap.empty()));
    }
}
