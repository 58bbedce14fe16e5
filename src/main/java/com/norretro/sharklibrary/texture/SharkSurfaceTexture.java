/*
 * Wraps a GL external texture in a SurfaceTexture and a Surface that a producer such as a media
 * player draws into. create must run on the GL thread: it builds all three objects and posts the
 * Surface to the callback on the main thread. The frame listener only sets a flag, and bind later
 * latches the newest frame with updateTexImage on the GL thread, as SurfaceTexture requires.
 */
package com.norretro.sharklibrary.texture;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import com.norretro.sharklibrary.ShaderProgram;
import com.norretro.sharklibrary.SharkEnvironment;
import com.norretro.sharklibrary.entrance.SharkHeader;

/**
 * An external (OES) texture behind a Surface that a media player draws into. The Surface is handed
 * to the app on the main thread once the GL texture exists.
 */
public class SharkSurfaceTexture extends TextureSource {
    private final SharkHeader.IOnSurfaceReadyCallback callback;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private int textureId;
    /**
     * Volatile because onFrameAvailable may run on a thread other than the GL thread that reads
     * the flag.
     */
    private volatile boolean frameAvailable;

    public SharkSurfaceTexture(SharkHeader.IOnSurfaceReadyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void create() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture texture) {
                frameAvailable = true;
            }
        });
        surface = new Surface(surfaceTexture);
        notifyChanged();
    }

    @Override
    public boolean bind(ShaderProgram program) {
        // Returns false before create has run and after release.
        if (surfaceTexture == null) return false;
        // Several frames arriving between two binds cost a single updateTexImage, which takes the
        // newest one; when no new frame has arrived, the last image stays bound.
        if (frameAvailable) {
            frameAvailable = false;
            surfaceTexture.updateTexImage();
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(program.getTextureLocation(), 0);
        return true;
    }

    @Override
    public void release() {
        if (surface != null) surface.release();
        if (surfaceTexture != null) surfaceTexture.release();
        surface = null;
        surfaceTexture = null;
    }

    /** Hands the Surface to the app again, e.g. for a new player. */
    @Override
    public void notifyChanged() {
        // The Surface is copied into a final local, so the posted task hands out the Surface
        // current at this moment even if release clears the field first.
        final Surface current = surface;
        if (callback == null || current == null) return;
        SharkEnvironment.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onSurfaceReady(current);
            }
        });
    }
}
