/*
 * Keeps one active mode for a node and replaces it on request. Subclasses supply the mode ids they
 * accept and build each mode, and configure must run first so that currentMode exists. switchMode
 * checks the id against getSupportedModes(), builds the candidate and asks the device before
 * touching the old mode, so a refused switch leaves mode and currentMode as they were. The old
 * mode is paused and then detached, and the new one is attached and then resumed, each with the
 * same Activity.
 */
package com.norretro.sharklibrary.panorama;

import android.app.Activity;
import android.content.Context;

import com.norretro.sharklibrary.TaskQueue;
import com.norretro.sharklibrary.plugin.config.ModeOptions;
import com.norretro.sharklibrary.util.SharkLog;

/**
 * A node that holds one current mode out of getSupportedModes() and switches between them.
 */
public abstract class ViewpointNodeBase {
    private final TaskQueue taskQueue;
    /**
     * Updated together with currentMode in switchMode, and only after the new mode has passed both
     * checks.
     */
    private int mode;
    private ModeBase currentMode;

    protected ViewpointNodeBase(int mode, TaskQueue taskQueue) {
        this.mode = mode;
        this.taskQueue = taskQueue;
    }

    protected abstract ModeBase createMode(int mode);

    protected abstract int[] getSupportedModes();

    public TaskQueue getTaskQueue() {
        return taskQueue;
    }

    public ModeBase getCurrentMode() {
        return currentMode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Creates the initial mode and attaches it to the activity.
     */
    public void configure(Activity activity, ModeOptions options) {
        currentMode = createMode(mode);
        onAttachActivity(activity);
    }

    public void onAttachActivity(Activity activity) {
        // An initial mode that the device does not support is kept as currentMode but is never
        // attached.
        if (currentMode != null && currentMode.isSupported(activity)) {
            currentMode.onAttachActivity(activity);
        }
    }

    /**
     * Turns the old mode off and the new one on. A mode that is not in getSupportedModes() or not
     * supported by the device is refused and the old one stays.
     */
    public void switchMode(Activity activity, int mode) {
        if (mode == this.mode && currentMode != null) return;
        boolean known = false;
        for (int supported : getSupportedModes()) {
            known |= supported == mode;
        }
        ModeBase next = known ? createMode(mode) : null;
        if (next == null || !next.isSupported(activity)) {
            SharkLog.warn("mode not supported: " + mode);
            return;
        }
        if (currentMode != null) {
            currentMode.onPause(activity);
            currentMode.onDetachActivity(activity);
        }
        this.mode = mode;
        currentMode = next;
        next.onAttachActivity(activity);
        next.onResume(activity);
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }
}
