/*
 * Contract for objects carrying a byte ID, with optional no-op hooks around encoding and decoding.
 */
package es.selrovel.util.serializable;

public interface ISendeable {

    public byte getID();

    public default void whenPreEncode(PyronixBuff buff){}

    public default void whenPreDecode(PyronixBuff buff){}

    public default void onDecodeFinish(){}

}
