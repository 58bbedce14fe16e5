/*
 * Shows a TextureView's content fitted to the video's aspect ratio and lets the user pinch and
 * drag it, all through one transform matrix. adjustAspectRatio sets the fitted size and resets the
 * zoom, while the scale listener and touch handler change zoom and pan. applyTransform clamps the
 * pan and rebuilds the matrix from these values. Nothing changes on screen until adjustAspectRatio
 * has run after layout, because applyTransform skips while the fitted size is 0.
 */
package arz.comone.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;

/**
 * TextureView for plain video: the picture keeps the video's aspect ratio inside the view
 * (letterboxed), and can be pinched to zoom (1x to MAX_ZOOM) and dragged while zoomed.
 */
public class ZoomTextureView extends TextureView {

    private static final float MAX_ZOOM = 4f;

    /** Content rectangle in view pixels: the letterboxed picture before any zoom. */
    private float fitW, fitH;
    private float zoom = 1f;
    /**
     * Offset of the picture centre from the view centre, in view pixels.
     */
    private float panX, panY;
    /**
     * Last pointer position, so each move adds only the distance since the previous event.
     */
    private float lastX, lastY;
    private ScaleGestureDetector scaleDetector;

    public ZoomTextureView(Context context) {
        this(context, null);
    }

    public ZoomTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                // Zoom about the fingers' focus point, so the point under them stays put.
                float fx = detector.getFocusX() - getWidth() / 2f;
                float fy = detector.getFocusY() - getHeight() / 2f;
                // Example: zooming from 1 to 2 with pan 0 and the focus 100 px right of centre
                // gives panX = 100 - 100 * 2 = -100, which keeps that point under the fingers.
                panX = fx - (fx - panX) * newZoom / zoom;
                panY = fy - (fy - panY) * newZoom / zoom;
                zoom = newZoom;
                applyTransform();
                return true;
            }
        });
    }

    /**
     * Fits a video of the given size inside the view, keeping its aspect ratio, and resets the
     * zoom.
     */
    public void adjustAspectRatio(int videoWidth, int videoHeight) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Called before layout, the view size is 0, so this returns and leaves everything
        // unchanged.
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        double aspect = (double) videoHeight / videoWidth;
        // Example: a 1920 x 1080 video in a 1080 x 1920 view gives aspect 0.5625, and 607 < 1920.
        // The picture therefore fills the width at 1080 x 607.5, with bars above and below.
        if (viewHeight > (int) (viewWidth * aspect)) {
            fitW = viewWidth;
            fitH = (float) (viewWidth * aspect);
        } else {
            fitW = (float) (viewHeight / aspect);
            fitH = viewHeight;
        }
        zoom = 1f;
        panX = panY = 0;
        applyTransform();
    }

    private void applyTransform() {
        if (fitW <= 0 || fitH <= 0) {
            return;
        }
        // Keep the zoomed picture covering the view wherever it is larger than the view.
        float maxPanX = Math.max(0, (fitW * zoom - getWidth()) / 2f);
        float maxPanY = Math.max(0, (fitH * zoom - getHeight()) / 2f);
        panX = Math.max(-maxPanX, Math.min(maxPanX, panX));
        panY = Math.max(-maxPanY, Math.min(maxPanY, panY));

        Matrix matrix = new Matrix();
        // The texture fills the view by default; scale it down to the fitted size, about the
        // centre, then zoom and pan.
        matrix.setScale(fitW * zoom / getWidth(), fitH * zoom / getHeight(), getWidth() / 2f, getHeight() / 2f);
        // Translating after scaling keeps the pan in unscaled view pixels.
        matrix.postTranslate(panX, panY);
        setTransform(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed first so that isInProgress below already reflects this event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only single-finger drags pan, and only when zoomed in, since at zoom 1 the pan
                // is clamped to 0 anyway.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress() && zoom > 1f) {
                    panX += event.getX() - lastX;
                    panY += event.getY() - lastY;
                    applyTransform();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger continues the drag from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        // Consuming every event, including ACTION_DOWN, keeps the rest of the gesture coming to
        // this view.
        return true;
    }
}
