/*
 * Converts text to and from Base64 of its UTF-8 bytes; encoding gives one line with no breaks, and
 * decoding trims surrounding whitespace first.
 */
package arz.comone.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The QR payloads and the device ids the cameras announce are Base64 of the UTF-8 text.
 */
public class CryptByBase64 {

    public static String encrypt(String plain) {
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decrypt(String coded) {
        return new String(Base64.decode(coded.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
