/*
 * Base of renderer-drawn plugins: the final methods setup, resize and draw route to the subclass
 * hooks init, beforeRender and render. The initialized flag makes init run only on the first setup
 * call.
 */
package com.norretro.sharklibrary.plugin;

import android.content.Context;

import com.norretro.sharklibrary.Eye;

/**
 * Something drawn in every cell by the renderer. setup, resize and draw are called by the
 * renderer on the GL thread on every frame; init runs once, on the first setup.
 */
public abstract class Plugin {
    private boolean initialized;

    public void destroy() {
    }

    public final void setup(Context context) {
        if (!initialized) {
            initialized = true;
            init(context);
        }
    }

    public final void resize(int totalWidth, int totalHeight) {
        beforeRender(totalWidth, totalHeight);
    }

    public final void draw(int index, int cellWidth, int cellHeight, Eye eye) {
        render(index, cellWidth, cellHeight, eye);
    }

    public abstract void beforeRender(int totalWidth, int totalHeight);

    public abstract void render(int index, int cellWidth, int cellHeight, Eye eye);

    protected abstract void init(Context context);

    protected abstract boolean isRemovable();

    /**
     * Lets PluginManager.removeAll decide which plugins to drop.
     */
    boolean removable() {
        return isRemovable();
    }
}
