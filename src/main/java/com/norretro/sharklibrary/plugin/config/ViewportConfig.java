/*
 * Chainable settings holder: anti-distortion starts off and dampFactor starts at 1 until they are
 * set.
 */
package com.norretro.sharklibrary.plugin.config;

/**
 * Settings of the viewport controller: the anti-distortion flag and its damp (barrel) factor.
 */
public class ViewportConfig {
    private boolean antiDistortionEnabled;
    private float dampFactor = 1f;

    /**
     * Returns this, so both settings can be set in one chain.
     */
    public ViewportConfig setAntiDistortionEnabled(boolean enabled) {
        this.antiDistortionEnabled = enabled;
        return this;
    }

    public ViewportConfig setDampFactor(float dampFactor) {
        this.dampFactor = dampFactor;
        return this;
    }

    public boolean isAntiDistortionEnabled() {
        return antiDistortionEnabled;
    }
}
