/*
 * Walks format and source together, one position each, and fills the results in conversion order.
 */
package arz.comone.utils;

/**
 * A small sscanf for integers: %i and %d read a signed decimal int, other characters of the
 * format must match. Values that can't be read (and all after them) keep the given defaults,
 * one per conversion.
 */
public class Sscanf {

    public static Object[] scan(String src, String fmt, Object... defaults) {
        // The defaults are cloned, so the caller's array is never changed.
        Object[] out = defaults.clone();
        String s = src == null ? "" : src;
        int pos = 0, n = 0;
        for (int f = 0; f < fmt.length(); f++) {
            char c = fmt.charAt(f);
            if (c != '%' || f + 1 >= fmt.length()) {
                if (pos >= s.length() || s.charAt(pos) != c) return out;
                pos++;
                continue;
            }
            // The character after % is skipped unchecked, so any letter there reads an int; a % at
            // the very end of the format is matched literally.
            f++;
            int start = pos;
            if (pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) pos++;
            while (pos < s.length() && Character.isDigit(s.charAt(pos))) pos++;
            if (n >= out.length) return out;
            try {
                // scan("12:34", "%d:%d", 0, 0) gives [12, 34]. An empty or sign-only number, or
                // one outside int range, throws here and ends the scan.
                out[n++] = Integer.valueOf(s.substring(start, pos));
            } catch (NumberFormatException e) {
                return out;
            }
        }
        return out;
    }
}
