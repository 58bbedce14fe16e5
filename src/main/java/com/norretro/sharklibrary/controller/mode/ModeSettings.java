/*
 * A plain holder passed to ModeController, which keeps the object. ModeController reads
 * textureBounds and modeExtra for every mesh and overwrites modeExtra in shiftParam.
 */
package com.norretro.sharklibrary.controller.mode;

import android.graphics.RectF;

import com.norretro.sharklibrary.plugin.config.SceneConfig;

/**
 * Start settings of the mode controller. textureBounds is shared with the library, which updates
 * it on onTextureResize.
 */
public class ModeSettings {
    public RectF textureBounds;
    /** Initial install (projection) mode, 301 wall or 302 top. */
    public int modeValue;
    /** The distortion parameter string. */
    public String modeExtra;
    public SceneConfig sceneConfig;
}
