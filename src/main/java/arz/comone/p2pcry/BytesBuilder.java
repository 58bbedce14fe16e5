/*
 * Builds and reads the transparent channel's byte records by hand. Writers turn numbers, floats
 * and strings into little-endian or fixed-width byte arrays, and join packs them into one buffer.
 * Readers take a field from a received buffer by its inclusive range and turn it back into a
 * number, float, string or sub-array.
 */
package arz.comone.p2pcry;

import java.nio.charset.Charset;

/**
 * Byte helpers of the transparent channel. Numbers are little-endian (the device side is C structs
 * on little-endian CPUs); strings use the parser's charset (gbk). Ranges are [from, toInclusive].
 */
public class BytesBuilder {

    private static final Charset CHARSET = Charset.forName("GBK");

    public static byte[] intToBytes(int value) {
        return longToBytes(value, 4);
    }

    public static byte[] intToBytes(int value, int length) {
        return longToBytes(value, length);
    }

    public static byte[] longToBytes(long value, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            // Writes the lowest byte first. The shift is capped at 63, so a length over 8 pads
            // with sign bytes 00 or FF; for example intToBytes(0x12345678) gives 78 56 34 12.
            bytes[i] = (byte) (value >> Math.min(8 * i, 63));
        }
        return bytes;
    }

    public static byte[] floatToBytes(float value) {
        // Writes the IEEE 754 bits as a 4-byte int, so getFloatValue over the same 4 bytes gives
        // the value back.
        return intToBytes(Float.floatToIntBits(value));
    }

    public static byte[] strToBytes(String str) {
        return str.getBytes(CHARSET);
    }

    /**
     * Fixed-width field: cut to length, or padded with zero bytes.
     */
    public static byte[] strToBytes(String str, int length) {
        byte[] bytes = new byte[length];
        if (str != null) {
            byte[] src = strToBytes(str);
            // The cut counts bytes, not characters; "abc" with length 5 gives 61 62 63 00 00.
            System.arraycopy(src, 0, bytes, 0, Math.min(src.length, length));
        }
        return bytes;
    }

    public static byte[] add(byte[] first, byte[] second) {
        return join(first, second);
    }

    public static byte[] join(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] bytes = new byte[length];
        int index = 0;
        for (byte[] part : parts) {
            // Parts are copied in argument order, with no separator.
            System.arraycopy(part, 0, bytes, index, part.length);
            index += part.length;
        }
        return bytes;
    }

    public static int getIntValue(byte[] bytes, int from, int toInclusive) {
        // Narrows to int, so a field longer than 4 bytes keeps only its low 32 bits.
        return (int) getLongValue(bytes, from, toInclusive);
    }

    /**
     * A field of 4 or 8 bytes is signed; a shorter one is read unsigned.
     */
    public static long getLongValue(byte[] bytes, int from, int toInclusive) {
        long value = 0;
        int length = toInclusive - from + 1;
        // Walks from the last byte down, so the first byte ends up lowest; 34 12 over [0,1] gives
        // 0x1234 = 4660, and FF FF gives 65535.
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[from + i] & 0xFF);
        }
        if (length == 4) {
            // The int cast sign-extends a 4-byte field, so FF FF FF FF gives -1, not 4294967295;
            // an 8-byte field fills the whole long and is signed already.
            value = (int) value;
        }
        return value;
    }

    public static float getFloatValue(byte[] bytes, int from, int toInclusive) {
        return Float.intBitsToFloat(getIntValue(bytes, from, toInclusive));
    }

    /**
     * The text ends at the first zero byte of the field.
     */
    public static String getStrValue(byte[] bytes, int from, int toInclusive) {
        int end = from;
        // Stops at the first zero, the end of the range or the end of the array; 41 42 00 43 over
        // [0,3] gives "AB".
        while (end <= toInclusive && end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, from, end - from, CHARSET);
    }

    /**
     * A copy of [from, toInclusive], cut at the end of the array (a trailing partial record gives
     * a shorter copy, a range past the end an empty one).
     */
    public static byte[] getDataBytes(byte[] bytes, int from, int toInclusive) {
        // For example, a 10-byte array with [8, 11] gives 2 bytes, and [12, 15] gives an empty
        // array.
        int end = Math.min(toInclusive + 1, bytes.length);
        byte[] data = new byte[Math.max(0, end - from)];
        if (data.length > 0) {
            System.arraycopy(bytes, from, data, 0, data.length);
        }
        return data;
    }
}
