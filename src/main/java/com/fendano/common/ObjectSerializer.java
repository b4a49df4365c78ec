/*
 * Turns a Serializable object into a string of lowercase letters and back, using Java
 * serialization with each byte written as two letters. A null object serializes to an empty
 * string, and a null or empty string deserializes to null.
 */
package com.fendano.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectSerializer {
    public static <E> String serialize(E obj) throws IOException {
        if (obj == null)
            return "";

        ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
        ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
        // Throws NotSerializableException when the object or anything it references is not
        // Serializable.
        objStream.writeObject(obj);
        objStream.close();
        return encodeBytes(serialObj.toByteArray());
    }

    public static Object deserialize(String str) throws IOException, ClassNotFoundException {
        if (str == null || str.length() == 0)
            return null;
        ByteArrayInputStream serialObj = new ByteArrayInputStream(
                decodeBytes(str));
        ObjectInputStream objStream = new ObjectInputStream(serialObj);
        return objStream.readObject();
    }

    /**
     * Used to ensure that byte strings are valid * for the shared preferences *
     * file. They are made up of ASCII characters * in the range 'a' to 'p'. *
     */
    public static String encodeBytes(byte[] bytes) {

        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble comes first, and the mask drops the sign bits, so byte 0x3C becomes
            // dm and byte -1 becomes pp.
            strBuf.append((char) (((bytes[i] >> 4) & 0xF) + 'a'));
            strBuf.append((char) (((bytes[i]) & 0xF) + 'a'));
        }
        return strBuf.toString();
    }

    public static byte[] decodeBytes(String str) {
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < str.length(); ) {
            bytes[i / 2] = (byte) ((str.charAt(i++) - 'a') << 4);
            // Reverses the pairs: dm gives 3 shifted left by 4 plus 12, which is 60. The compound
            // += narrows back to a byte, so pp yields -1.
            bytes[i / 2] += (str.charAt(i++) - 'a');
        }
        return bytes;
    }
}
