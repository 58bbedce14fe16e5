/*
 * A layer that adds nothing around a frame: init, beginDraw and endDraw are all empty, so the
 * renderer's drawing reaches the screen unchanged.
 */
package com.norretro.sharklibrary.plugin;

import android.content.Context;

import com.norretro.sharklibrary.controller.viewport.ViewportController;

/**
 * Draws straight to the screen. The anti-distortion pass of the glass viewport is not built; every
 * entry point turns it off.
 */
public class DefaultLayer implements Layer {
    public DefaultLayer(ViewportController viewportController) {
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void beginDraw(int totalWidth, int totalHeight, int cellCount) {
    }

    @Override
    public void endDraw(int totalWidth, int totalHeight, int cellCount) {
    }
}
