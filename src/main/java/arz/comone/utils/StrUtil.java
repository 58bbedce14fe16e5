/*
 * Small string helpers: an MD5 hex digest, masking part of a string, and null checks.
 */
package arz.comone.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StrUtil {

    /** Lower-case MD5 of the UTF-8 text, always 32 hex digits. */
    public static String md5L32(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : d) {
                // Masking with 0xF drops the sign bits of negative bytes, so byte -1 gives "ff".
                // forDigit writes lower case, and two digits per byte keep leading zeros.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Replaces the characters in [start, end) by starCount asterisks, keeping both ends. */
    public static String hideByAsterisk(String s, int start, int end, int starCount) {
        // ("13812345678", 3, 7, 4) gives "138****5678"; starCount need not equal end - start, so
        // the length can change.
        StringBuilder sb = new StringBuilder(s.substring(0, start));
        for (int i = 0; i < starCount; i++) sb.append('*');
        return sb.append(s.substring(end)).toString();
    }

    public static boolean isEmpty(String s) {
        // A string of only whitespace is not empty.
        return s == null || s.length() == 0;
    }

    public static String noNullStr(String s) {
        return s == null ? "" : s;
    }
}
