package com.norretro.sharklibrary.texture;

import com.norretro.sharklibrary.ShaderProgram;

/**
 * Content drawn by the mode plugin as a texture. create and bind run on the GL thread.
 */
public abstract class TextureSource {

    /** Creates the GL texture; called once the GL context exists. */
    public abstract void create();

    /** Updates and binds the texture to the program; false while there is nothing to show. */
    public abstract boolean bind(ShaderProgram program);

    /** Frees the GL texture and what feeds it. */
    public abstract void release();

    /** Drops the content held in memory. */
    public void recycle() {
    }

    /** The content has changed and must be fetched again. */
    public void notifyChanged() {
    }
}
