/*
 * Default behaviour shared by the interaction modes: every lifecycle callback does nothing and
 * isSupported accepts any device, so a subclass overrides only what it needs, while scrollBy and
 * onCruiseTick stay abstract.
 */
package com.norretro.sharklibrary.panorama.mode;

import android.app.Activity;
import android.content.Context;

import com.norretro.sharklibrary.panorama.ModeBase;

/**
 * Base of the interaction modes (touch, gyro, gyro and touch).
 */
public abstract class PanoramaMode implements ModeBase, PanoramaListener {
    /**
     * Shared configuration from which the modes take their eyes and layout.
     */
    protected final ControllerConfig host;

    public PanoramaMode(ControllerConfig host) {
        this.host = host;
    }

    @Override
    public void onAttachActivity(Activity activity) {
    }

    @Override
    public void onDetachActivity(Activity activity) {
    }

    @Override
    public boolean isSupported(Activity activity) {
        return true;
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onActivityReady(Activity activity) {
    }
}
