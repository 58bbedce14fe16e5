/*
 * The library's renderer is captured from setRenderer into a volatile field that DrawYUV reads. A
 * GestureDetector sees every touch before normal dispatch and reports confirmed single taps to the
 * drawer's listener. Stop clears the renderer, after which DrawYUV does nothing.
 */
package arz.comone.p2pcry.meye.function;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.norretro.sharklibrary.SharkRenderer;

/**
 * The fisheye drawer: a GLSurfaceView handed to the panorama library, which sets its GL version and
 * renderer (so nothing here does) and puts its own touch listener on it. Single taps are therefore
 * seen before the listener, in dispatchTouchEvent. YUV frames given to DrawYUV go to the library's
 * renderer until Stop.
 */
public class SharkGLSurfaceView extends GLSurfaceView implements ImageDrawerManager.IImageDrawer {
    /**
     * Volatile because DrawYUV runs on the stream thread while setRenderer and Stop run on other
     * threads.
     */
    private volatile SharkRenderer sharkRenderer;
    private OnSingleTapListener singleTapListener;
    private final GestureDetector tapDetector;

    public SharkGLSurfaceView(Context context) {
        super(context);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTap(SharkGLSurfaceView.this);
                }
                return true;
            }
        });
    }

    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        // Any other renderer is still handed to GLSurfaceView, but sharkRenderer keeps its old
        // value.
        if (renderer instanceof SharkRenderer) {
            sharkRenderer = (SharkRenderer) renderer;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector only watches: every event still goes through normal dispatch, so the
        // library's touch listener sees it as well.
        tapDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void DrawYUV(byte[] pYUVBuffer, int nWidth, int nHeight) {
        // A local copy, so a Stop between the null check and the call cannot cause a
        // NullPointerException.
        SharkRenderer renderer = sharkRenderer;
        if (renderer != null) {
            renderer.updateFrame(pYUVBuffer, nWidth, nHeight);
        }
    }

    @Override
    public void DrawRGB(int[] pRGBBuffer, int nWidth, int nHeight) {
    }

    @Override
    public int Start() {
        return 0;
    }

    @Override
    public int Stop() {
        // Only setRenderer sets this field, so Start does not resume drawing.
        sharkRenderer = null;
        return 0;
    }

    @Override
    public int Reset() {
        return 0;
    }

    @Override
    public View GetView() {
        return this;
    }

    @Override
    public int OnFunction(int nID) {
        return 0;
    }

    @Override
    public void setSingleTapListener(OnSingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    @Override
    public void setDragEdgeListener(OnDragEdgeListener dragEdgeListener) {
    }
}
