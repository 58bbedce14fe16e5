/*
 * Builder-style holder whose setters return this, so the content type and texture can be set in
 * one chain and read back later through the getters.
 */
package com.norretro.sharklibrary.plugin.config;

import com.norretro.sharklibrary.texture.TextureSource;

/**
 * What the mode plugin draws: the content type (SharkHeader.ContentType: 0 YUV frames, 1 a video
 * surface, 2 a bitmap) and, except for YUV, its texture.
 */
public class SceneConfig {
    /**
     * Stays 0, the YUV type, when it is never set.
     */
    private int viewMode;
    private TextureSource texture;

    public SceneConfig setViewMode(int contentType) {
        this.viewMode = contentType;
        return this;
    }

    public SceneConfig setTexture(TextureSource texture) {
        this.texture = texture;
        return this;
    }

    public int getViewMode() {
        return viewMode;
    }

    public TextureSource getTexture() {
        return texture;
    }
}
