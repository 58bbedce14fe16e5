/*
 * Lifecycle of a switchable mode: attach and detach around an Activity, a support check that gates
 * attaching, and resume and pause.
 */
package com.norretro.sharklibrary.panorama;

import android.app.Activity;
import android.content.Context;

/**
 * One mode of a node, switched on and off by ViewpointNodeBase.
 */
public interface ModeBase {
    void onAttachActivity(Activity activity);

    void onDetachActivity(Activity activity);

    boolean isSupported(Activity activity);

    void onResume(Context context);

    void onPause(Context context);
}
