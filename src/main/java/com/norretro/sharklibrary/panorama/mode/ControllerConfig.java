/*
 * Plain holder, filled in by whoever creates it, that every interaction mode reads through its
 * host field; the modes read modeController for the eyes and viewportController for the layout.
 */
package com.norretro.sharklibrary.panorama.mode;

import android.content.Context;

import com.norretro.sharklibrary.TaskQueue;
import com.norretro.sharklibrary.config.params.MotionParams;
import com.norretro.sharklibrary.config.params.ZoomParams;
import com.norretro.sharklibrary.controller.mode.ModeController;
import com.norretro.sharklibrary.controller.viewport.ViewportController;

/**
 * What the motion controller and its modes work on. context must be the Activity.
 */
public class ControllerConfig {
    public ModeController modeController;
    public ViewportController viewportController;
    public MotionParams motionConfig;
    public ZoomParams touchConfig;
    public Context context;
    public TaskQueue taskQueue;
}
