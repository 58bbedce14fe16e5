/*
 * All methods build their text through msg and hand it to android.util.Log; json pretty-prints
 * JSON before passing it to debug.
 */
package arz.comone.utils;

import android.util.Log;

import cn.weltavex.uush.BuildConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App log. info/i, debug/d, waring/w and error/e are the same channels under two names; the
 * "m" methods write to a second tag. A message with arguments is a format string. Debug and
 * verbose lines are written only when BuildConfig.LOG_DEBUG is on.
 */
public class Llog {
    private static final String TAG = "UUSH";
    private static final String TAG_M = "UUSH-m";

    private static String msg(String fmt, Object... args) {
        if (fmt == null) return "null";
        // Without arguments the text is used as it is, so a "%" in a plain message is printed
        // literally. With arguments String.format applies and throws when the format does not fit
        // them.
        return args == null || args.length == 0 ? fmt : String.format(fmt, args);
    }

    public static void info(String fmt, Object... args) { Log.i(TAG, msg(fmt, args)); }
    public static void waring(String fmt, Object... args) { Log.w(TAG, msg(fmt, args)); }
    public static void error(String fmt, Object... args) { Log.e(TAG, msg(fmt, args)); }
    public static void debug(String fmt, Object... args) { if (BuildConfig.LOG_DEBUG) Log.d(TAG, msg(fmt, args)); }
    public static void verbose(String fmt, Object... args) { if (BuildConfig.LOG_DEBUG) Log.v(TAG, msg(fmt, args)); }

    /**
     * The one-argument forms pass no arguments, so their text is never read as a format.
     */
    public static void i(String m) { info(m); }
    public static void d(String m) { debug(m); }
    public static void w(String m) { waring(m); }
    public static void e(String m) { error(m); }

    /**
     * These also pass no arguments, so their text is printed literally under the second tag.
     */
    public static void im(String m) { Log.i(TAG_M, msg(m)); }
    public static void wm(String m) { Log.w(TAG_M, msg(m)); }
    public static void em(String m) { Log.e(TAG_M, msg(m)); }
    public static void dm(String m) { if (BuildConfig.LOG_DEBUG) Log.d(TAG_M, msg(m)); }
    public static void vm(String m) { if (BuildConfig.LOG_DEBUG) Log.v(TAG_M, msg(m)); }

    /** Pretty-prints a JSON object or array; other text is logged as it is. */
    public static void json(String json) {
        String out = json;
        try {
            String t = json == null ? "" : json.trim();
            // toString(2) indents each nested level by two spaces; text that fails to parse is
            // logged as it came.
            if (t.startsWith("{")) out = new JSONObject(t).toString(2);
            else if (t.startsWith("[")) out = new JSONArray(t).toString(2);
        } catch (Exception ignored) {
        }
        // Output goes through debug, so nothing is written when LOG_DEBUG is off.
        debug(out == null ? "null" : out);
    }
}
