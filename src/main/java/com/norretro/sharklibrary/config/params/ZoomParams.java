/*
 * Pinch-zoom settings with defaults of minimum 1, maximum 3, step 1 and start 1. Only getters are
 * offered, so each instance keeps these values.
 */
package com.norretro.sharklibrary.config.params;

/**
 * Pinch zoom limits. Pinching below half of minZoom goes back to the overview.
 */
public class ZoomParams {
    private float minZoom = 1f;
    private float maxZoom = 3f;
    private float zoomStep = 1f;
    private float defaultZoom = 1f;

    public float getMinZoom() {
        return minZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public float getZoomStep() {
        return zoomStep;
    }

    public float getDefaultZoom() {
        return defaultZoom;
    }
}
