/*
 * Hooks called before and after the cells of one frame are drawn, given the full surface size and
 * the cell count.
 */
package com.norretro.sharklibrary.plugin;

import android.content.Context;

/**
 * Wraps the drawing of one frame.
 */
public interface Layer {
    void init(Context context);

    void beginDraw(int totalWidth, int totalHeight, int cellCount);

    void endDraw(int totalWidth, int totalHeight, int cellCount);
}
