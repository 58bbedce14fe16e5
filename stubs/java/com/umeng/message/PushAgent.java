// Stand-in for the Umeng push SDK (not served by any registry). No push service is contacted:
// register hands out a device token kept per app install, and aliases are kept in memory.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private final Set<String> aliases = new HashSet<>();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        if (callback != null) {
            // The callback runs at once on the caller's thread with a token made on the device,
            // and onFailure is never called; the Umeng SDK registers with its servers and answers
            // later on another thread.
            callback.onSuccess(token);
        }
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        boolean added;
        synchronized (aliases) {
            added = aliases.add(type + ":" + alias);
        }
        if (callBack != null) {
            callBack.onMessage(true, added ? "alias added" : "alias already set");
        }
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
        boolean removed;
        synchronized (aliases) {
            removed = aliases.remove(type + ":" + alias);
        }
        if (callBack != null) {
            callBack.onMessage(true, removed ? "alias deleted" : "alias not set");
        }
    }

}
