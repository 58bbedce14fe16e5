/*
 * Shows decoded YUV video frames through the GL renderer GLRenderCustom and turns touch input into
 * pan, pinch-zoom, double-tap zoom and fling motion on that renderer. DrawYUV hands each frame to
 * the renderer. The first frame starts a 60 ms timer whose task sends a message to renderHandler,
 * which calls requestRender; Start sets the passive render mode and Stop cancels the timer.
 * onTouch first passes every event to mGestureDetector, which handles taps, double taps and
 * flings. Events the detector does not consume fall through to the manual drag and pinch handling.
 * pinchMode is shared by both paths, and onFling ignores flings while two fingers are pinching.
 */
package arz.comone.p2pcry.meye.function;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import arz.comone.utils.Llog;

import java.util.Timer;
import java.util.TimerTask;

public class GLSurfaceDrawerCustom extends GLSurfaceView implements SurfaceHolder.Callback,
        ImageDrawerManager.IImageDrawer, View.OnTouchListener {


    /**
     * Used as the delay in milliseconds between auto-scale steps and for the first step, and also
     * as the divisor that turns the edge-fling speed into a shake duration.
     */
    static final private long scaledPrevid = 5;
    private GLRenderCustom glRender;
    /**
     * 0 means no active gesture, 1 means a single-finger drag and 2 means a two-finger pinch.
     * onTouch sets it and onFling reads it.
     */
    private int pinchMode = 0;  //手指模式，1为单指，2为多指
    private float lastDist = 0;
    private PointF startPoint = new PointF();
    private OnSingleTapListener singleTapListener;
    private OnDragEdgeListener onDragEdgeListener;
    private ImageDrawerManager.ITouchNotify touchNotify;

    public GLSurfaceDrawerCustom(Context context, ImageDrawerManager.ITouchNotify touchNotify) {
        super(context);
        System.gc();
        this.touchNotify = touchNotify;
        setOnTouchListener(this);
        setLongClickable(true);
        // GLSurfaceView needs the client version set before setRenderer, so these two calls must
        // stay in this order.
        setEGLContextClientVersion(2); //设置使用OPENGL ES2.0
        glRender = new GLRenderCustom();
        setRenderer(glRender);//设置渲染器
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {//点击
                if (singleTapListener != null) {
                    singleTapListener.onSingleTap(GLSurfaceDrawerCustom.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {//双击
                // The flag blocks a second double tap from starting another AutoScaleRunnable
                // while one is still stepping.
                if (isAutoScaling == false) {
                    float x = e.getX();
                    float y = e.getY();

                    // Each double tap moves the zoom one stage up and wraps around: a scale below
                    // midScale goes to midScale, a scale from midScale up to below maxScale goes
                    // to maxScale, and anything else goes back to minScale.
                    if (glRender.getCurrentScale() < glRender.midScale) {
                        postDelayed(new AutoScaleRunnable(glRender.midScale, x, y), scaledPrevid);
                        isAutoScaling = true;
                    } else if (glRender.getCurrentScale() >= glRender.midScale && glRender.getCurrentScale() < glRender.maxScale) {
                        postDelayed(new AutoScaleRunnable(glRender.maxScale, x, y), scaledPrevid);
                        isAutoScaling = true;
                    } else {
                        postDelayed(new AutoScaleRunnable(glRender.minScale, x, y), scaledPrevid);
                        isAutoScaling = true;
                    }
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {//拖动手势
                if (pinchMode == 2) {
                    return false;
                }
                // A null result means the content can still move in that direction, so the inertia
                // animation runs. A non-null point gives the edge direction that is reported to
                // the listener.
                Point directionP = glRender.isCanDrag(velocityX, velocityY);
                if (directionP == null) {
                    animStart(velocityX, velocityY);
                } else {
                    if (onDragEdgeListener != null) {
                        //取较大方向的速度计算抖动时长
                        long shakeTime = (long) (Math.abs(velocityX) >= Math.abs(velocityY) ? Math.abs(velocityX) : Math.abs(velocityY));
                        onDragEdgeListener.onDragEdge(directionP.x, directionP.y, shakeTime / scaledPrevid);
                    }
                }

                return true;
            }

        });
    }

    @Override
    public void setSingleTapListener(OnSingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    @Override
    public void setDragEdgeListener(OnDragEdgeListener onDragEdgeListener) {
        this.onDragEdgeListener = onDragEdgeListener;
    }

    private ValueAnimator valueAnimator;

    private void animCancel() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    private void animStart(float velocityX, float velocityY) {
        animCancel();
        // The duration is half the speed magnitude, capped at 700 ms. For example, vx 600 and vy
        // 800 give a magnitude of 1000 and a duration of 500 ms, while a magnitude of 3000 would
        // give 1500 ms, which is cut to 700.
        long fs = (long) Math.sqrt((velocityX * velocityX) + (velocityY * velocityY));
        final long maxDurationMills = 700;
        long durationMills = fs / 2;
        Llog.info("矢量速度 = 惯性时长毫秒 = " + durationMills);
        durationMills = durationMills > maxDurationMills ? maxDurationMills : durationMills;
        PropertyValuesHolder hvx = PropertyValuesHolder.ofFloat("vx", velocityX, 0);
        PropertyValuesHolder hvy = PropertyValuesHolder.ofFloat("vy", velocityY, 0);
        valueAnimator = ValueAnimator.ofPropertyValuesHolder(hvx, hvy).setDuration(durationMills);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // A new listener is built for each animStart, so lastTime begins at 0 for every fling
            // and measures the time since the previous frame.
            private long lastTime = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long now = animation.getCurrentPlayTime();
                long dur = now - lastTime;
                // Each frame moves by velocity (px/s) times elapsed ms / 1000, scaled by 1.2. For
                // example, vx 1000 over a 16 ms frame gives -19.2, truncated to -19. The negation
                // in dealDrag below turns it back to +19, in the direction of the fling.
                int sx = (int) ((float) animation.getAnimatedValue("vx") * dur / -1000 * 1.2f);
                int sy = (int) ((float) animation.getAnimatedValue("vy") * dur / -1000 * 1.2f);
                lastTime = now;
                glRender.dealDrag(-sx, -sy);
            }
        });
        valueAnimator.start();
    }


    @Override
    public View GetView() {
        return this;
    }

    @Override
    public int Reset() {
        glRender.Reset();
        return 0;
    }

    @Override
    public int OnFunction(int nID) {
        return glRender.OnFunction(nID);
    }

    @Override
    public int Start() {
        glRender.Start();
        // In this mode the surface redraws only when requestRender is called, so the timer started
        // in DrawYUV sets the refresh rate.
        setRenderMode(RENDERMODE_WHEN_DIRTY);//设置渲染为被动模式
        return 0;
    }

    @Override
    public int Stop() {

        // Clearing renderTimer also makes any message already queued on renderHandler skip its
        // requestRender, because of the null check there.
        if (renderTimer != null) {
            renderTimer.cancel();
            renderTimer = null;
            renderTask = null;
        }

        glRender.Stop();
        return 0;
    }

    @SuppressLint("HandlerLeak")
    Handler renderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (renderTimer != null) {
                requestRender();
            }
        }
    };
    Timer renderTimer;
    TimerTask renderTask;

    @Override
    public void DrawYUV(byte[] pYUVBuffer, int nWidth, int nHeight) {
        glRender.onYUVData(pYUVBuffer, nWidth, nHeight);
        // Only the first frame creates the timer. Later frames just replace the renderer's data,
        // and the timer, which requests a redraw about every 60 ms with no initial delay, decides
        // when they show.
        if (renderTimer == null) {
            renderTimer = new Timer();
            renderTask = new TimerTask() {
                @Override
                public void run() {
                    renderHandler.sendEmptyMessage(1);
                }
            };
            renderTimer.schedule(renderTask, 0, 60);
        }
    }

    @Override
    public void DrawRGB(int[] pRGBBuffer, int nWidth, int nHeight) {
    }


    /**
     * Each auto-scale step multiplies the current scale by 1 plus or minus this value, so each
     * step changes it by 4%.
     */
    private static final float scaleStep = 0.04f;  //双击缩放步长
    private GestureDetector mGestureDetector;
    private boolean isAutoScaling = false;


    /**
     * 双击缩放或还原时调用
     */
    private class AutoScaleRunnable implements Runnable {

        /**
         * These are multiplicative factors of 1.04 and 0.96 passed to dealScale, not scale amounts
         * added to the current scale.
         */
        static final float BIGGER = 1.0f + scaleStep;
        static final float SMALLER = 1.0f - scaleStep;
        private float mTargetScale;    //缩放目标倍数
        private float tmpScale;
        //缩放中点
        private float x;
        private float y;
        private PointF pointF;             //缩放中点位置

        public AutoScaleRunnable(float targetScale, float x, float y) {
            mTargetScale = targetScale;
            this.x = x;
            this.y = y;
            pointF = new PointF(x, y);
            // The direction is fixed once at construction. A target equal to the current scale
            // chooses SMALLER.
            if (glRender.getCurrentScale() < mTargetScale) {
                tmpScale = BIGGER;
            } else {
                tmpScale = SMALLER;
            }
        }

        @Override
        public void run() {

            glRender.dealScale(tmpScale, pointF);

            final float currentScale = glRender.getCurrentScale();
            //如果值在合法范围内，继续缩放
            if (((tmpScale > 1f) && (currentScale < mTargetScale)) || ((tmpScale < 1f) && (mTargetScale < currentScale))) {
                postDelayed(this, scaledPrevid);
            } else {  //设置为目标缩放倍数
                final float deltaScale = mTargetScale / currentScale;
                glRender.dealScale(deltaScale, pointF);
                // The next double tap is accepted only once this runs.
                isAutoScaling = false;
            }
        }
    }


    /**
     * 响应一些手势的执行，比如双击执行放大缩小，拖动事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The method always returns true, so this view keeps receiving the rest of each touch
        // sequence. The manual switch runs only for events that mGestureDetector did not consume.
        boolean bGes = mGestureDetector.onTouchEvent(event);
        if (!bGes) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (null != touchNotify) {
                        touchNotify.OnTouch(0);
                    }
                    pinchMode = 1;
                    //手指按下事件
                    startPoint.set(event.getX(), event.getY());
                    break;

                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Any finger lifting resets the mode to 0, so the remaining finger does not
                    // drag until a new ACTION_DOWN arrives.
                    pinchMode = 0;
                    //手指离开事件
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pinchMode == 1) {
                        //绘图或拖动的手势处理代码
                        //获取当前手指位置
                        PointF currentPoint = new PointF();
                        currentPoint.set(event.getX(), event.getY());
                        //获取移动的距离
                        int offsetX = (int) currentPoint.x - (int) startPoint.x;
                        int offsetY = (int) currentPoint.y - (int) startPoint.y;
                        //设置新的位置点
                        startPoint = currentPoint;

                        glRender.dealDrag(offsetX, offsetY);
                    } else if (pinchMode == 2 && event.getPointerCount() > 1) {
                        //缩放手势处理代码
                        //获取当前两手指间距离
                        float newDist = spacing(event);
                        //获取缩放比例(当前两指距离与上次两指距离之比)
                        float s = newDist / lastDist;
                        lastDist = newDist;

                        //获取两指中点作为缩放中心
                        PointF winPoint = center(event);
                        glRender.dealScale(s, winPoint);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN: // 设置多点触摸
                    float dist = spacing(event);
                    // 如果连续两点距离大于10，则判定为多点模式
                    if (dist > 10f) {
                        pinchMode = 2;
                        lastDist = dist;
                    }
                    break;
            }
        }
        return true;
    }


    /**
     * 计算两点的中点位置
     */
    private PointF center(MotionEvent event) {
        PointF point = new PointF();
        // Only pointers 0 and 1 are read, so the caller must make sure at least two pointers are
        // down, as the pinch branch does by checking getPointerCount.
        point.x = (event.getX(0) + event.getX(1)) / 2f;
        point.y = (event.getY(0) + event.getY(1)) / 2f;
        return point;
    }

    /**
     * 计算两点间距离
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }



}
