/*
 * Shows YUV frames through an OpenGLRenderCom on a GLES 2 surface and lets one finger pan and two
 * fingers zoom the image. DrawYUV gives each frame to the renderer. On the first frame it also
 * starts a Timer, which posts message 1 every 60 ms. The handler answers each message with
 * requestRender, which suits the render-when-dirty mode set by Start. Stop cancels the timer
 * before stopping the renderer, so the next frame starts a fresh timer. Touch events feed pan
 * offsets and zoom factors into the renderer.
 */
package arz.comone.p2pcry.meye.function;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class OpenGLDrawerCom extends GLSurfaceView
        implements SurfaceHolder.Callback, ImageDrawerManager.IImageDrawer, View.OnTouchListener, GestureDetector.OnGestureListener {

    /**
     * Finger spacing at the previous pinch step. Each move divides the new spacing by it and then
     * stores the new spacing.
     */
    private float m_origDist = 0;
    /**
     * Position at the previous pan step. Each move measures its offset from here and then replaces
     * it.
     */
    private PointF m_StartPoint = new PointF();
    /**
     * 0 means idle, 1 means one-finger pan and 2 means pinch zoom. ACTION_DOWN,
     * ACTION_POINTER_DOWN and ACTION_POINTER_UP set it.
     */
    private int m_pinchedMode = 0;
    private GestureDetector m_GestureDetector = null;

    private OpenGLRenderCom m_render = null;

    private ImageDrawerManager.ITouchNotify m_notfiy = null;

    /**
     * Non-null from the first DrawYUV until Stop. HandleTimer also checks it, so messages still
     * queued after Stop do not trigger rendering.
     */
    Timer m_timer = null;
    TimerTask m_task = null;

    @SuppressLint("HandlerLeak")
    Handler m_msgHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    HandleTimer();

                    break;
            }

            super.handleMessage(msg);
        }
    };

    public OpenGLDrawerCom(final Context context,
                           final ImageDrawerManager.ITouchNotify notify) {
        super(context);
        System.gc();
        this.m_notfiy = notify;
        m_GestureDetector = new GestureDetector(this);
        setOnTouchListener(this);
        setLongClickable(true);

        // The GLES version must be requested before setRenderer, which may be called only once per
        // view.
        setEGLContextClientVersion(2);
        m_render = new OpenGLRenderCom(0);
        setRenderer(m_render.GetRender());
    }

    @Override
    public int Start() {

        m_render.Start();
        // From here on, frames are drawn only when requestRender is called, which the timer
        // drives.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        return 0;
    }

    @Override
    public int Stop() {

        if (m_timer != null) {
            m_timer.cancel();
            // Nulling the timer lets the next DrawYUV create a new one.
            m_timer = null;
            m_task = null;
        }

        m_render.Stop();

        return 0;
    }

    @Override
    public View GetView() {
        return this;
    }


    @Override
    public int Reset() {
        m_render.Reset();
        return 0;
    }

    @Override
    public int OnFunction(int nID) {
        return m_render.OnFunction(nID);
    }

    @Override
    public void setSingleTapListener(OnSingleTapListener singleTapListener) {

    }

    @Override
    public void setDragEdgeListener(OnDragEdgeListener onDragEdgeListener) {

    }


    int HandleTimer() {
        if (m_timer != null) {
            requestRender();
        }
        return 0;
    }

    @Override
    public void DrawYUV(byte[] pYUVBuffer, int nWidth, int nHeight) {


        // The frame is only stored here and is drawn on the next timer tick. With a 60 ms period,
        // that is about 16 redraws a second (1000 / 60) whatever the incoming frame rate.
        m_render.SetYUV(pYUVBuffer, nWidth, nHeight);
        if (m_timer == null) {
            m_timer = new Timer();


            m_task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    m_msgHandler.sendMessage(message);
                }
            };
            // The first tick comes 60 ms after scheduling, and later ticks follow every 60 ms.
            m_timer.schedule(m_task, 60, 60);
        }
    }

    @Override
    public void DrawRGB(int[] pRGBBuffer, int nWidth, int nHeight) {


    }


    @Override
    public boolean onDown(MotionEvent e) {

        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // The detector sees every event first, but its callbacks only return fixed values and
        // change no state.
        m_GestureDetector.onTouchEvent(event);

        // The mask strips the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match whichever finger is involved.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                if (m_notfiy != null) {
                    // The notify receives 0 each time a first finger goes down.
                    m_notfiy.OnTouch(0);
                }
                m_pinchedMode = 1;
                m_StartPoint.set(event.getX(), event.getY());

                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                float fSpace = Spacing(event);
                // A second finger 10 px or closer to the first leaves the mode unchanged, so
                // panning continues.
                if (fSpace <= 10f) {
                } else {
                    m_pinchedMode = 2;
                    m_origDist = fSpace;
                }

                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (m_pinchedMode == 1) {
                    {
                        PointF currentPoint = new PointF();
                        currentPoint.set(event.getX(), event.getY());

                        // Coordinates are cut to int before subtracting: moving from x 120.7 to
                        // 130.2 gives 130 - 120 = 10. Offsets are relative to the previous move,
                        // not to the touch-down point.
                        int nOffsetX = (int)currentPoint.x - (int)m_StartPoint.x;
                        int nOffsetY = (int)currentPoint.y - (int)m_StartPoint.y;
                        m_StartPoint = currentPoint;

                        m_render.updateCenterOffset(nOffsetX, nOffsetY);
                    }
                } else if (m_pinchedMode == 2) {
                    // Spacing and Center read pointers 0 and 1, so at least two pointers must be
                    // present.
                    if (event.getPointerCount() != 1) {
                        float fSpace = Spacing(event);
                        PointF currentCenterPoint = Center(event);

                        // The scale is step by step: spacing that grows from 200 to 220 gives 1.1,
                        // and the next step measures from 220.
                        float fScale = fSpace / m_origDist;
                        m_origDist = fSpace;

                        m_render.updateScale(fScale, currentCenterPoint);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // After any finger lifts, moves are ignored until a new ACTION_DOWN, even if one
                // finger is still down.
                m_pinchedMode = 0;
                break;
        }
        // Always consumes the event, so the view keeps getting the rest of the gesture.
        return true;
    }

    // 求两指中点
    private PointF Center(MotionEvent event) {
        // Uses pointer indices 0 and 1, so at least two pointers must be present.
        PointF currentPoint = new PointF();
        currentPoint.x = (event.getX(0) + event.getX(1)) / 2;
        currentPoint.y = (event.getY(0) + event.getY(1)) / 2;
        return currentPoint;
    }

    // 求两指间距
    private float Spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // The distance is Euclidean: dx 3 and dy 4 give 5.
        return (float) Math.sqrt(x * x + y * y);
    }
}
