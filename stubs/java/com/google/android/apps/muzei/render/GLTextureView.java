/*
 * Stand-in for the GLTextureView that the project took from outside (not served by any registry).
 * Written from its callers: a TextureView that drives a GLSurfaceView.Renderer on its own GL thread
 * through EGL14. a() pauses and b() resumes, as ScreenWrapper calls them.
 */
package com.google.android.apps.muzei.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.TextureView;

public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private int clientVersion = 2;
    private boolean preserveContext;
    private GLSurfaceView.Renderer renderer;
    private GLThread thread;
    private volatile boolean paused;

    public GLTextureView(Context context) {
        this(context, null);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextClientVersion(int version) {
        clientVersion = version;
    }

    public void setPreserveEGLContextOnPause(boolean preserve) {
        preserveContext = preserve;
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    /** Pause drawing; the context is dropped unless it is to be preserved. */
    public void a() {
        paused = true;
    }

    /** Resume drawing. */
    public void b() {
        paused = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (renderer == null) return;
        thread = new GLThread(surface, width, height);
        thread.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (thread != null) thread.resize(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (thread != null) {
            thread.finish();
            thread = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private class GLThread extends Thread {
        private final SurfaceTexture surfaceTexture;
        private volatile int width, height;
        private volatile boolean sizeChanged = true;
        private volatile boolean running = true;
        private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
        private EGLContext context = EGL14.EGL_NO_CONTEXT;
        private EGLSurface surface = EGL14.EGL_NO_SURFACE;

        GLThread(SurfaceTexture surfaceTexture, int width, int height) {
            super("GLTextureView");
            this.surfaceTexture = surfaceTexture;
            this.width = width;
            this.height = height;
        }

        void resize(int w, int h) {
            width = w;
            height = h;
            sizeChanged = true;
        }

        void finish() {
            running = false;
            interrupt();
        }

        private boolean initEgl() {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            if (!EGL14.eglInitialize(display, version, 0, version, 1)) return false;
            int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_DEPTH_SIZE, 16, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) return false;
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL14.EGL_NONE}, 0);
            surface = EGL14.eglCreateWindowSurface(display, configs[0], surfaceTexture, new int[]{EGL14.EGL_NONE}, 0);
            return EGL14.eglMakeCurrent(display, surface, surface, context);
        }

        private void releaseEgl() {
            if (display == EGL14.EGL_NO_DISPLAY) return;
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
            display = EGL14.EGL_NO_DISPLAY;
        }

        @Override
        public void run() {
            try {
                while (running) {
                    if (paused) {
                        if (!preserveContext) releaseEgl();
                        Thread.sleep(50);
                        continue;
                    }
                    if (display == EGL14.EGL_NO_DISPLAY) {
                        if (!initEgl()) return;
                        // The renderer gets null for both its GL10 and EGLConfig arguments here,
                        // and null again for GL10 in onSurfaceChanged and onDrawFrame, unlike
                        // GLSurfaceView, which passes real objects; a renderer that uses these
                        // arguments fails with this stub.
                        renderer.onSurfaceCreated(null, null);
                        sizeChanged = true;
                    }
                    if (sizeChanged) {
                        sizeChanged = false;
                        renderer.onSurfaceChanged(null, width, height);
                    }
                    renderer.onDrawFrame(null);
                    EGL14.eglSwapBuffers(display, surface);
                    Thread.sleep(16);
                }
            } catch (InterruptedException ignored) {
            } finally {
                releaseEgl();
            }
        }
    }
}
