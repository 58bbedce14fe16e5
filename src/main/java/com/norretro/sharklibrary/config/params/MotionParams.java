/*
 * Fling settings with fixed defaults: a decelerating interpolator and a gain of 1. The class gives
 * no way to change them.
 */
package com.norretro.sharklibrary.config.params;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * How a fling slows down and how far it carries.
 */
public class MotionParams {
    private TimeInterpolator interpolator = new DecelerateInterpolator();
    private float gain = 1f;

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    public float getGain() {
        return gain;
    }
}
