/*
 * Tests conditional decoding: a condition value decides whether the following fields are read from
 * the buffer. When it is false those fields are left unread and given as null.
 */
package es.selrovel.util.serializable.codecs;

import es.selrovel.util.serializable.PyronixBuff;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CodecHelperTest {

    @Test
    void laCondicionDecideSiSeLeenLosCampos() {
        // Layout: false, true, the ints 1 to 15, then false and true. Each readObject below
        // consumes the next part in order.
        PyronixBuff buff = PyronixBuff.empty();
        buff.writeBoolean(false);
        buff.writeBoolean(true);
        for (int n = 1; n <= 15; n++) buff.writeInt(n);
        buff.writeBoolean(false);
        buff.writeBoolean(true);
        PyronixBuff lector = PyronixBuff.wrap(buff.toByteArray());
        ICodec.IDecodable<Boolean> c = Codecs.BOOLEAN_CODEC;
        ICodec.IDecodable<Integer> i = Codecs.INT_CODEC;

        // The condition read is false, so no int is consumed and the field is null. Arrays::asList
        // is used because List.of rejects null.
        assertEquals(Arrays.asList(false, null), lector.readObject(CodecHelper.conditionalDecode(c, i, Arrays::asList)));
        assertEquals(List.of(true, 1), lector.readObject(CodecHelper.conditionalDecode(c, i, List::of)));
        // The b -> true decoder reads nothing, so 2 and 3 come straight after the 1 consumed on
        // the line before. The next three lines use ints 4 to 15 the same way.
        assertEquals(List.of(true, 2, 3), lector.readObject(CodecHelper.conditionalDecode(b -> true, i, i, List::of)));
        assertEquals(List.of(true, 4, 5, 6), lector.readObject(CodecHelper.conditionalDecode(b -> true, i, i, i, List::of)));
        assertEquals(List.of(true, 7, 8, 9, 10), lector.readObject(CodecHelper.conditionalDecode(b -> true, i, i, i, i, List::of)));
        assertEquals(List.of(true, 11, 12, 13, 14, 15), lector.readObject(CodecHelper.conditionalDecode(b -> true, i, i, i, i, i, List::of)));
        // The two-argument form reads the last two booleans, returning false and then true.
        assertEquals(false, lector.readObject(CodecHelper.conditionalDecode(c, b -> b)));
        assertEquals(true, lector.readObject(CodecHelper.conditionalDecode(c, b -> b)));
    }
}
