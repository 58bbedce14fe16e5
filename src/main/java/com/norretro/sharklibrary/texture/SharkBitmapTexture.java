/*
 * Creates the GL texture, then asks the provider for a bitmap on the main thread. The callback
 * stores the bitmap and raises dirty on whatever thread the provider answers from. bind runs on
 * the GL thread and uploads the stored bitmap only while dirty is set, so one answer costs one
 * upload however many frames follow. notifyChanged asks again, and the next answer replaces the
 * texture contents.
 */
package com.norretro.sharklibrary.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.norretro.sharklibrary.ShaderProgram;
import com.norretro.sharklibrary.SharkEnvironment;
import com.norretro.sharklibrary.entrance.SharkHeader;

/**
 * A bitmap asked from the app. The provider is asked on the main thread and answers through
 * Callback.texture, at once or later; the bitmap is uploaded on the GL thread.
 */
public class SharkBitmapTexture extends TextureSource {

    public interface Callback {
        void texture(Bitmap bitmap);
    }

    private final SharkHeader.IBitmapProvider provider;
    /**
     * Both fields are volatile because the callback writes them off the GL thread and bind reads
     * them on it.
     */
    private volatile Bitmap bitmap;
    private volatile boolean dirty;
    private int textureId;

    private final Callback callback = new Callback() {
        @Override
        public void texture(Bitmap value) {
            bitmap = value;
            dirty = true;
        }
    };

    public SharkBitmapTexture(SharkHeader.IBitmapProvider provider) {
        this.provider = provider;
    }

    private void requestBitmap() {
        if (provider == null) return;
        SharkEnvironment.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                provider.onProvideBitmap(callback);
            }
        });
    }

    @Override
    public void create() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        requestBitmap();
    }

    @Override
    public boolean bind(ShaderProgram program) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        Bitmap current = bitmap;
        // A recycled bitmap is skipped and dirty stays set, so the upload waits for the next
        // answer.
        if (dirty && current != null && !current.isRecycled()) {
            dirty = false;
            // Filtering and clamping are set on the bound texture just before texImage2D allocates
            // it and fills it from the bitmap.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, current, 0);
        }
        GLES20.glUniform1i(program.getTextureLocation(), 0);
        // Returns false until the first bitmap arrives or after recycle clears it, telling the
        // caller there is nothing to show.
        return current != null;
    }

    @Override
    public void release() {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }

    @Override
    public void recycle() {
        bitmap = null;
    }

    @Override
    public void notifyChanged() {
        requestBitmap();
    }
}
