/*
 * Drives either a GLSurfaceView or a GLTextureView through one API. The static factories pick the
 * subclass, configure requests an OpenGL ES 2 context kept across pause, and setRenderer, onResume
 * and onPause forward to the view. As a frame listener, the surface variant hands YUV frames to
 * its SharkRenderer, while the texture variant drops them.
 */
package com.norretro.sharklibrary;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.google.android.apps.muzei.render.GLTextureView;
import com.norretro.sharklibrary.entrance.SharkHeader;

public abstract class ScreenWrapper implements SharkHeader.OnFrameListener {
    public static ScreenWrapper wrapSurfaceView(GLSurfaceView surfaceView) {
        return new SurfaceViewWrapper(surfaceView);
    }

    public static ScreenWrapper wrapTextureView(GLTextureView textureView) {
        return new TextureViewWrapper(textureView);
    }

    public abstract View getView();
    public abstract void configure(Context context);
    public abstract void setRenderer(GLSurfaceView.Renderer renderer);
    public abstract void onResume();
    public abstract void onPause();


    private static class SurfaceViewWrapper extends ScreenWrapper {
        GLSurfaceView surfaceView;

        private SurfaceViewWrapper(GLSurfaceView surfaceView) {
            this.surfaceView = surfaceView;
        }

        @Override
        public View getView() {
            return surfaceView;
        }

        @Override
        public void configure(Context context) {
            // Must come before setRenderer: GLSurfaceView throws IllegalStateException if the
            // client version is set after a renderer is installed.
            surfaceView.setEGLContextClientVersion(2);
            // Asks the view to keep the EGL context, and with it the textures, while paused.
            surfaceView.setPreserveEGLContextOnPause(true);
        }

        @Override
        public void setRenderer(GLSurfaceView.Renderer renderer) {
            // Only a SharkRenderer is kept, as the target for YUV frames; any renderer is still
            // installed.
            if (renderer instanceof SharkRenderer) {
                this.renderer = (SharkRenderer) renderer;
            }
            surfaceView.setRenderer(renderer);
        }

        @Override
        public void onResume() {
            surfaceView.onResume();
        }

        @Override
        public void onPause() {
            surfaceView.onPause();
        }

        SharkRenderer renderer;

        @Override
        public void onYUVFrame(byte[] data, int w, int h) {
            // Expects setRenderer to have received a SharkRenderer beforehand.
            renderer.updateFrame(data, w, h);
        }
    }

    private static class TextureViewWrapper extends ScreenWrapper {
        GLTextureView textureView;

        public TextureViewWrapper(GLTextureView textureView) {
            this.textureView = textureView;
        }

        @Override
        public View getView() {
            return textureView;
        }

        @Override
        public void configure(Context context) {
            textureView.setEGLContextClientVersion(2);
            textureView.setPreserveEGLContextOnPause(true);
        }

        public void setRenderer(GLSurfaceView.Renderer renderer) {
            textureView.setRenderer(renderer);
        }

        @Override
        public void onResume() {
            textureView.b();
        }

        @Override
        public void onPause() {
            textureView.a();
        }

        /**
         * This variant drops every frame.
         */
        @Override
        public void onYUVFrame(byte[] data, int w, int h) {}
    }
}
