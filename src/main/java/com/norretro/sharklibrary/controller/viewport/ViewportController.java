/*
 * Holds the layout mode number and reports how many cells it needs. switchMode stores any value
 * without checking, and unknown values count as one cell.
 */
package com.norretro.sharklibrary.controller.viewport;

import android.app.Activity;

import com.norretro.sharklibrary.TaskQueue;
import com.norretro.sharklibrary.entrance.SharkHeader;
import com.norretro.sharklibrary.plugin.config.ModeOptions;
import com.norretro.sharklibrary.plugin.config.ViewportConfig;

/**
 * The screen layout: how many cells the renderer draws. 201 normal is one cell, 202 glass two,
 * 203 tetrad and 204 TV max four.
 */
public class ViewportController {
    /**
     * Volatile, so a switch is seen by any thread that later reads getMode or the cell count.
     */
    private volatile int mode;
    private ViewportConfig config = new ViewportConfig();
    private boolean antiDistortionEnabled;

    public ViewportController(int mode, TaskQueue taskQueue) {
        this.mode = mode;
    }

    public void setConfig(ViewportConfig config) {
        // A null config is ignored and the previous one kept.
        if (config != null) this.config = config;
    }

    public void setAntiDistortionEnabled(boolean enabled) {
        antiDistortionEnabled = enabled;
    }

    public boolean isAntiDistortionEnabled() {
        return antiDistortionEnabled;
    }

    public void configure(Activity activity, ModeOptions options) {
    }

    public void switchMode(Activity activity, int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /** Number of cells drawn for the current layout. */
    public int getVisiblePortCount() {
        // The four-cell case uses the same constant as ModeController's eye count, so each cell
        // has an eye. Unlisted modes fall back to one cell.
        switch (mode) {
            case SharkHeader.VIEWPORT_MODE_GLASS:
                return 2;
            case SharkHeader.VIEWPORT_MODE_TETRAD:
            case SharkHeader.VIEWPORT_MODE_TV_MAX:
                return SharkHeader.SCREEN_COUNT_FOUR;
            default:
                return 1;
        }
    }

    /** The screen size changed; the cells follow the surface size on the next frame. */
    public void onDisplayChanged(Activity activity) {
    }
}
