/*
 * Holds one lazily created Handler on the main looper; init() must run before getMainHandler(),
 * which returns null until then.
 */
package com.norretro.sharklibrary;

import android.os.Handler;
import android.os.Looper;

public class SharkEnvironment {
    private static Handler mainHandler;

    public static void init() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }
}
