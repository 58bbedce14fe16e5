/*
 * Static state only: setToken stores the token and isLogined reports whether one is present.
 */
package arz.comone.app;

import android.text.TextUtils;

/**
 * Process-wide holder of the session token; AppCache persists it and load() puts it back here.
 */
public class MemoryCache {
    /**
     * volatile so a token set on one thread is seen by the others; isLogined treats both null and
     * "" as signed out.
     */
    private static volatile String token;

    public static void setToken(String token) {
        MemoryCache.token = token;
    }

    public static String getToken() {
        return token;
    }

    public static boolean isLogined() {
        return !TextUtils.isEmpty(token);
    }
}
