/*
 * Forwards each texture call to the wrapped source and does nothing while none is set. bind then
 * returns false, so the mode plugin skips drawing for non-YUV content.
 */
package com.norretro.sharklibrary.controller.mode;

import com.norretro.sharklibrary.ShaderProgram;
import com.norretro.sharklibrary.texture.TextureSource;

/**
 * The library's player: it holds whichever texture source the entry point chose (a bitmap or a
 * video surface) and passes every call on to it. With YUV frames it holds none.
 */
public class ModePlayer extends TextureSource {
    private TextureSource source;

    public void setSource(TextureSource source) {
        // Replaces the target without creating or releasing either source; Builder.setPlayer sets
        // it from the source chosen earlier.
        this.source = source;
    }

    @Override
    public void create() {
        if (source != null) source.create();
    }

    @Override
    public boolean bind(ShaderProgram program) {
        return source != null && source.bind(program);
    }

    @Override
    public void release() {
        if (source != null) source.release();
    }

    @Override
    public void recycle() {
        if (source != null) source.recycle();
    }

    @Override
    public void notifyChanged() {
        if (source != null) source.notifyChanged();
    }
}
