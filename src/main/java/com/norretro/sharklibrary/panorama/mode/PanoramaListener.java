package com.norretro.sharklibrary.panorama.mode;

import android.app.Activity;

/**
 * What an interaction mode does with the user's input.
 */
public interface PanoramaListener {
    /** Moves the view by the given angles; index is the touched cell (0-3) in the tetrad layout. */
    boolean scrollBy(float dx, float dy, int index);

    /** The activity is ready or its orientation changed. */
    void onActivityReady(Activity activity);

    /** One step of the auto-rotation cruise. */
    boolean onCruiseTick();
}
