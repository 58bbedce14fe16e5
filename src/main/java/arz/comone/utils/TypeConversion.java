/*
 * Converts ints and byte arrays to upper-case hex text.
 */
package arz.comone.utils;

public class TypeConversion {

    /** Upper-case hex of the value, zero-padded to digits. */
    public static String intToHexString(int value, int digits) {
        // Negative values come out as eight unsigned digits. Padding only lengthens the result and
        // never cuts it, e.g. 255 with 4 gives 00FF.
        StringBuilder hex = new StringBuilder(Integer.toHexString(value).toUpperCase());
        while (hex.length() < digits) hex.insert(0, '0');
        return hex.toString();
    }

    public static String bytes2HexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes == null) return "";
        // Masking stops sign extension, so byte -1 prints FF.
        for (byte b : bytes) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }
}
