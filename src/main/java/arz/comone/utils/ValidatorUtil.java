/*
 * Null-safe emptiness checks: null counts as empty, but a string of spaces does not.
 */
package arz.comone.utils;

import java.util.Collection;

public class ValidatorUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
