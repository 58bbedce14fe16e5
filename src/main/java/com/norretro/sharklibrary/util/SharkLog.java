/*
 * Thin wrapper over android.util.Log with one fixed tag. info and warn always log, while verbose,
 * log and dump test BuildInfo.DEBUG on every call.
 */
package com.norretro.sharklibrary.util;

import android.util.Log;

import com.norretro.sharklibrary.BuildInfo;

/**
 * Logging of the library. debug and verbose take String.format patterns; verbose, log and dump,
 * which run on every frame, are written only in a debug build.
 */
public class SharkLog {
    private static final String TAG = "SharkLib";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void verbose(String format, Object... args) {
        if (BuildInfo.DEBUG) Log.v(TAG, format(format, args));
    }

    public static void log(String msg) {
        if (BuildInfo.DEBUG) Log.d(TAG, msg);
    }

    public static void dump(String msg) {
        if (BuildInfo.DEBUG) Log.i(TAG, msg);
    }

    private static String format(String format, Object... args) {
        // Without arguments the pattern is logged as it is, so debug("100%") prints 100% instead
        // of throwing from String.format.
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
