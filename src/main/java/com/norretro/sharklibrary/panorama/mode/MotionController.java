/*
 * Turns touch input on a panorama view into camera (eye) movement, zoom and animated view changes,
 * and switches between gyro, touch and cruise interaction modes. onTouch tracks an idle, drag or
 * pinch state and feeds the GestureDetector only while dragging. Scroll and fling distances become
 * angle deltas, which ScrollTask applies through the current PanoramaMode's scrollBy on the task
 * queue. Pinch spans become zoom values through PinchHelper, which RotateTask applies to every
 * eye. Value animators drive snapping and resetting, and a Timer drives cruise ticks. Install
 * modes (301–304) and viewport modes (201, 203) are read from the ModeController and
 * ViewportController held by the shared config. Status changes go to a general listener plus one
 * per-category listener.
 */
package com.norretro.sharklibrary.panorama.mode;

import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.norretro.sharklibrary.Eye;
import com.norretro.sharklibrary.TaskQueue;
import com.norretro.sharklibrary.config.params.MotionParams;
import com.norretro.sharklibrary.config.params.ZoomParams;
import com.norretro.sharklibrary.panorama.ModeBase;
import com.norretro.sharklibrary.panorama.ViewpointNodeBase;
import com.norretro.sharklibrary.controller.mode.ModeController;
import com.norretro.sharklibrary.controller.viewport.ViewportController;
import com.norretro.sharklibrary.strategy.mode.PanoramaMetrics;
import com.norretro.sharklibrary.util.SharkLog;
import com.norretro.sharklibrary.entrance.SharkHeader;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Node for interaction modes 101–103. Every call into the current mode casts it to PanoramaMode,
 * so createModeFor must return PanoramaMode instances, which it does for every code.
 */
public class MotionController extends ViewpointNodeBase implements PanoramaListener{
    /**
     * 收集全景具体的逻辑，来实现交互
     * 滑动图像平移   ||
     * 陀螺仪 滑动翻转都是在移动的视角。
     * 双指滑动进行缩放
     */
    public static final long SNAP_ANIMATION_DURATION = 300L;
    /**
     * Shared config. The constructor stores this node's task queue into it, so code holding the
     * config reaches the same queue.
     */
    private ControllerConfig host;
    private GestureDetector gestureDetector;
    /**
     * Each listener gets onClick for a confirmed single tap unless a pinch is in progress.
     * addGestureListener rejects null, but the same listener can be added twice.
     */
    private List<SharkHeader.IGestureListener> gestureListeners = new LinkedList<>();
    private SharkHeader.ISharkLibStatus statusListener;
    // Told of cruise on/off, of touch/gyro, and of the flat mode, besides statusListener.
    private SharkHeader.ISharkLibStatus cruiseListener;
    private SharkHeader.ISharkLibStatus touchListener;
    private SharkHeader.ISharkLibStatus flatListener;
    private MotionParams motionParams;
    // 双指捏拉 的处理类。
    private PinchHelper pinchHelper = new PinchHelper();

    /**
     * A single instance is reused for every scroll: set() overwrites its fields before each post,
     * so a pending run uses the latest values.
     */
    private MotionController.ScrollTask scrollTask = new ScrollTask();
    /**
     * The system display density divides pixel distances, so the same drag in dp gives the same
     * angle on dense and sparse screens.
     */
    private static final float DISPLAY_DENSITY = Resources.getSystem().getDisplayMetrics().density;
    // 滑动触摸的灵敏值
    private float scrollGain = 1.5F;
    /**
     * Final factor in the pixel-to-angle conversion. Example: distanceX 30 px, gain 1.5, scale 1,
     * density 3 gives 30*1.5/1/3*0.2 = 3.0.
     */
    private static final float SCROLL_SENSITIVITY = 0.2f;
    // 惯性滑动 开关
    private boolean scrollEnabled = true;
    // 双指捏合缩放 开关
    private boolean pinchEnabled;
    /**
     * Returned by getSupportedModes. These are the same codes that createModeFor maps to GyroMode,
     * TouchMode and CruiseMode.
     */
    private static int[] SUPPORTED_MODES = {101, 102, 103};
    private View targetView;
    // 当前触摸模式  专用于处理触摸拖动事件
    private int touchState = STATE_IDLE;
    private static final int STATE_IDLE = 0; // 非触摸模式
    private static final int STATE_DRAG = 1; // 拖动模式
    private static final int STATE_PINCH = 2; // 捏拉模式

    // 触摸屏幕象限指针，将屏幕进行 4等分
    // 从左下角象限开始 编号 0-3
    private int touchQuadrant;
    // 滑动方向
    private int directionSign = 1;
    private float minZoom;
    private float maxZoom;
    private float zoomStep;
    private float defaultZoom;
    /**
     * Set by applyScale and divides drag and fling deltas, so at scale 2 the same finger movement
     * turns the view half as far. The constructor sets it through setZoomParams before any gesture
     * can arrive.
     */
    private float currentScale;
    private RotateTask rotateTask = new RotateTask();
    // 惯性滑动
    private ValueAnimator flingAnimator;
    /**
     * Time of the last accepted snapToAngle call. Calls within 300 ms of it are ignored.
     */
    private long lastPinchTime = 0;
    /**
     * Non-null exactly while cruising. startCruise creates it and stopCruise cancels it and sets
     * it back to null.
     */
    private Timer cruiseTimer;
    /**
     * Runs on the task queue and forwards one cruise step to the current mode through
     * onCruiseTick.
     */
    private final Runnable cruiseTick = new Runnable() {
        @Override
        public void run() {
            onCruiseTick();
        }
    };
    /**
     * Run on the main thread by the cruise timer. Its only job is to hand cruiseTick to the task
     * queue.
     */
    private final Runnable postCruiseTick = new Runnable() {
        @Override
        public void run() {
            getTaskQueue().post(cruiseTick);
        }
    };
    // 记录 之前全景是否在运行 可见
    private boolean wasActive;

    /**
     *     测点时 旋转视角的 属性动画
     */
    private ValueAnimator angleAnimator;
    /**
     * 重置视角： 带回弹曲线的视角渐变
     * 包括：  eyeZ  缩放比例 pinchScale
     *           旋转角度：angleX  angleY
     *
     */
    private ValueAnimator cameraAnimator;
    /**
     * Rebuilt with tension 1 on each resetView, so the reset passes its target slightly and
     * settles back.
     */
    private TimeInterpolator overshootInterpolator;
    private Activity activity;

    private static final int MODE_COUNT = 3;


    /**
     * config.context must be an Activity, because it is cast unconditionally. The status listener
     * is optional. The last three calls need the queue from the super constructor, because
     * applyScale posts to it.
     */
    public MotionController(int mode, TaskQueue queue, ControllerConfig config) {
        super(mode, queue);
        this.host = config;
        host.taskQueue = getTaskQueue();

        this.activity = (Activity) config.context;
        if (config.context instanceof SharkHeader.ISharkLibStatus) {
            statusListener = (SharkHeader.ISharkLibStatus) config.context;
        } else
            SharkLog.info("XXX  activity 未实现 ISharkLibStatus 接口。");

        // This detector sees events only while touchState is STATE_DRAG (see onTouch), so a pinch
        // never produces scrolls or flings.
        this.gestureDetector = new GestureDetector(config.context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                // The return value tells the detector whether the tap was consumed.
                boolean canHandleTap = touchState != STATE_PINCH;
                if (canHandleTap) {
                    for (SharkHeader.IGestureListener listener : gestureListeners) {
                        listener.onClick(event);
                    }
                }
                return canHandleTap;
            }

            /**
             * 单击屏幕之后拖动时调用  多次调用
             * @param e1   The first down motion event that started the scrolling.
             * @param e2   The move motion event that triggered the current onScroll.
             * @param distanceX
             * @param distanceY
             * @return
             */
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // By GestureDetector's convention, distanceX and distanceY are the previous
                // position minus the current one, measured since the last onScroll.
                if (touchState != STATE_PINCH) {
                    float startX = e1.getX();
                    float startY = e1.getY();

                    int viewWidth = targetView.getWidth();
                    int viewHeight = targetView.getHeight();
                    // Quadrants are computed only in viewport mode 203. View y grows downward, so
                    // startY >= height/2 is the lower half.
                    if (getScreenState().getMode() != 203) {
                        touchQuadrant = 0;
                    } else {
                        // 计算 屏幕上 手指 滑动的 位置 在哪个象限 然后判断 移动方向
                        if (startX < viewWidth / 2.0F && startY >= viewHeight / 2.0F) {
                            // 左下角象限
                            touchQuadrant = 0;
                        } else if (startX >= viewWidth / 2.0F && startY >= viewHeight / 2.0F) {
                            // Lower-right. A start point exactly at the center falls here, because
                            // both tests use >=.
                            touchQuadrant = 1;
                        } else if (startX < viewWidth / 2.0F && startY < viewHeight / 2.0F) {
                            touchQuadrant = 2;
                        } else if (startX >= viewWidth / 2.0F && startY < viewHeight / 2.0F) {
                            touchQuadrant = 3;
                        }
                    }

                    SharkLog.debug("拖动事件，viewWidth= " + viewWidth + " ,viewHeight= " + viewHeight +
                            " ;点击位置的 startX= " + startX + " ,startY= " + startY);

                    //根据 操作屏幕方向 来确定 视图 旋转方向
                    float vectorX = (directionSign * distanceX) * scrollGain / currentScale / DISPLAY_DENSITY * SCROLL_SENSITIVITY;
                    // Example: distanceY 20 px, sign 1, gain 1.5, scale 2, density 2 gives
                    // 20*1.5/2/2*0.2 = 1.5 degrees-worth of delta, passed together with vectorX to
                    // scrollAndStop.
                    float vectorY = (directionSign * distanceY) * scrollGain / currentScale / DISPLAY_DENSITY * SCROLL_SENSITIVITY;
                    scrollAndStop(vectorX, vectorY, touchQuadrant);
                }
                // Returns false, so the detector does not treat the scroll as consumed. onTouch
                // returns true regardless.
                return false;
            }



            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (touchState != STATE_PINCH && scrollEnabled) {
                    if (motionParams != null) {
                    }
                    // velocityX and velocityY are in pixels per second, and startFling turns them
                    // into per-frame deltas.
                    startFling(velocityX, velocityY);
                }
                return false;
            }
        });
        // Motion params must be non-null before a fling, because startFling reads the interpolator
        // and gain from them. setZoomParams applies the clamped default zoom at once.
        setMotionParams(config.motionConfig);
        setZoomParams(config.touchConfig);
        setPinchEnabled(true);
    }

    /**
     * Top install: every eye gets the tilt and distance and keeps its pan.
     */
    public void setTopEye(float angle, float eyeZ) {
        // Cancels the reset animator first, because each of its frames rewrites eyeZ and angleY on
        // every eye and would undo these values.
        stopViewAnimation();
        for (Eye eye : getState().getEyes()) {
            eye.setEyeZ(eyeZ);
            eye.setAngleY(angle);
            eye.update();
        }
    }

    /**
     * Wall install: every eye gets the tilt and distance, and faces forward again.
     */
    public void setWallEye(float angle, float eyeZ) {
        stopViewAnimation();
        for (Eye eye : getState().getEyes()) {
            eye.setEyeZ(eyeZ);
            // Unlike setTopEye, the pan angle is zeroed, so the view faces forward again.
            eye.setAngleX(0);
            eye.setAngleY(angle);
            eye.update();
        }
    }

    public void setCruiseListener(SharkHeader.ISharkLibStatus listener) {
        cruiseListener = listener;
    }

    public void setTouchListener(SharkHeader.ISharkLibStatus listener) {
        touchListener = listener;
    }

    public void setFlatListener(SharkHeader.ISharkLibStatus listener) {
        flatListener = listener;
    }


    @Override
    protected ModeBase createMode(int mode) {
        return createModeFor(mode);
    }

    /**
     * Calls setZoom on every eye with the given value, but on the task queue rather than on the
     * calling thread. RotateTask is one shared instance, so only the last value set before it runs
     * is applied.
     */
    public void setEyeZ(final float zoomValue) {
        rotateTask.setAngle(zoomValue);
        getTaskQueue().post(rotateTask);
    }


    /**
     * currentScale changes at once for the drag math, while the eyes' zoom changes only when the
     * queued RotateTask runs.
     */
    private void applyScale(float newScale) {
        setEyeZ(newScale);
        currentScale = newScale;
    }

    // 根据点击位置 计算目标角度 并旋转视角

    public void snapToAngle(float xRatio, float yRatio) {
        // Ratios must lie strictly inside (0, 1). Edge taps and out-of-range values are ignored.
        if (xRatio <= 0 || yRatio <= 0 || xRatio >= 1 || yRatio >= 1) {
            return;
        }
        // 间隔 300 毫秒 才进行测点呼叫
        long startTime = System.currentTimeMillis();
        // A call exactly 300 ms after the last accepted one is still dropped, because the test is
        // <=.
        if (startTime - lastPinchTime <= 300) {
            return;
        }
        lastPinchTime = startTime;

        PanoramaMetrics metrics = getState().getMetrics();
        // Converts the ratios to pixel offsets from the image center, with y flipped so up is
        // positive. Example: width 1000, centerX 500, xRatio 0.75 gives 250.
        double xPixel = xRatio * metrics.width - metrics.centerX;
        double yPixel = metrics.centerY - yRatio * metrics.height;
        SharkLog.debug("SharkLib 计算监测点像素坐标：[x=%1$.2f, y=%2$.2f]", xPixel, yPixel);

        float toAngleRL = 0 ;
        float toAngleUD = 0;
        // Mode 302: the pan angle comes from atan2(-x, y) normalized to [0, 360), so a point
        // straight above the center gives 0 and a point to the right gives 270. The tilt comes
        // from the point's distance from the center.
        if(getState().getMode() == 302){
            double zRadius = Math.sqrt(Math.pow(xPixel, 2) + Math.pow(yPixel, 2));
            toAngleRL = (float) toDegrees(yPixel, -xPixel);
            SharkLog.debug("计算的 toAngleRL = %1$.2f", toAngleRL);
            toAngleUD = (float)Math.abs(computeAngleY(zRadius, metrics.diameter));
        } else if(getState().getMode() == 301){
            toAngleUD = (float) -computeAngleY(xPixel, metrics.diameter);
            float toAngleX = (float) computeAngleY(yPixel, metrics.diameter);
            SharkLog.verbose("属性动画更新,  toAngleUD=%1$f", toAngleX);
            return;
        } else {
            return;
        }
        // Only the mode 302 branch reaches this point, because the others return. The current pan
        // is read from eye 0 only.
        Eye eye = getState().getEyes().get(0);
        // The int cast drops the fraction before % 360, and Java's % keeps the sign. Example:
        // -390.7 becomes -390 % 360 = -30, which the next step turns into 330.
        float startAngleRL = (int)eye.getRotationRL() % 360;
        SharkLog.verbose("初始角度取余后：%1$f", startAngleRL);
        if(startAngleRL < 0){
            startAngleRL = 360 + startAngleRL;
        }
        SharkLog.verbose("初始角度格式化后：%1$f", startAngleRL);
        // 起止角度跨越 ±180 度时 调整起止角度
        if((Math.abs(startAngleRL - toAngleRL) > 180.0f)){
            SharkLog.verbose("起止跨越±180度， 角度实际相差：" + (360.0f-Math.abs(startAngleRL - toAngleRL)));
            if(startAngleRL > toAngleRL){
                startAngleRL = startAngleRL - 360;
            } else {
                toAngleRL = toAngleRL - 360;
            }
        }
        float startAngleUD = eye.getAngleY();

        animateAngles(startAngleRL, toAngleRL, startAngleUD, toAngleUD);
    }

    /**
     * Clamps wallY/(diameter/2) to [-1, 1] as the sine of a point on a sphere of radius 18, viewed
     * from 0.7 off center along z, and returns the elevation in degrees. Example: wallY =
     * diameter/2 gives y 18, z 0.7 and atan2(18, 0.7) ≈ 87.8 degrees. wallY 0 gives 0.
     */
    private static double computeAngleY(double wallY, double diameter){
        float multiple = 18; // 放大18倍
        double yRatio, zRatio, y, z;
        float angleUD;

        double centerPointRadius = 0.7f; // 相机距离球心的距离

        if(wallY >= 0){
            yRatio = Math.min(wallY / (diameter / 2), 1);
        } else {
            yRatio = Math.max(wallY / (diameter / 2), -1);
        }
        zRatio = Math.sqrt((1 - Math.pow(yRatio, 2)));

        y = yRatio * multiple;
        z = zRatio * multiple;
        angleUD = (float) (Math.atan2(y, z + centerPointRadius)* 180 / Math.PI);
        SharkLog.debug(  "\n       hRatio      =   %1$.2f, " +
                        "\n       hPixel      =   %2$.2f, " +
                        "\n       zRatio      =   %3$.2f, " +
                        "\n       y           =   %4$.2f, " +
                        "\n       z           =   %5$.2f, " +
                        "\n       angleY      =   %6$.2f. \n"
                ,yRatio, wallY, zRatio, y, z + centerPointRadius, angleUD);
        return angleUD;
    }

    /**
     * 0-360度 之间的 规格化计算
     */
    private double toDegrees(double x, double y){
        float angleObj;
        angleObj = (float) (Math.atan2(y, x)* 180 / Math.PI);
        SharkLog.debug( "计算的 angleX = %1$.2f", angleObj);
        if(angleObj < 0){
            angleObj = 360 + angleObj;
        }
        SharkLog.debug(  "0-360规格化后 angleX = %1$.2f", angleObj);
        return  angleObj;
    }


    // 动画来进行 移动视角。
    private void animateAngles(float startAngleRL, final float endAngleRL, float startAngleUD, final float endAngleUD) {
        stopAngleAnimation();
        SharkLog.debug("属性动画更新,  startAngleRL=%1$f,  startAngleUD=%2$f", startAngleRL, startAngleUD);
        angleAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("angleX", startAngleRL, endAngleRL),
                PropertyValuesHolder.ofFloat("angleY", startAngleUD, endAngleUD)
        ).setDuration(300);

        angleAnimator.setInterpolator(new LinearInterpolator());
        angleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float angleX = (float) animation.getAnimatedValue("angleX");
                final float angleY = (float) animation.getAnimatedValue("angleY");

                Eye eye = getState().getEyes().get(0);
                eye.setPosition(angleX,                     angleY);
            }
        });
        angleAnimator.start();
    }

    /**
     * The current mode is resumed only if it reports support for this activity. context must be an
     * Activity because of the cast.
     */
    @Override
    public void onResume(Context context) {
        wasActive = true;
        ModeBase mode = getCurrentMode();
        if (((PanoramaMode) mode).isSupported((Activity) context)) {
            ((PanoramaMode) mode).onResume(context);
        }
    }

    @Override
    public void onPause(Context context) {
        wasActive = false;
        ModeBase mode = getCurrentMode();
        if (((PanoramaMode) mode).isSupported((Activity) context)) {
            ((PanoramaMode) mode).onPause(context);
        }
    }


    // 根据全景状态 还原 视角。
    private void resetView(final boolean isSnap) {
        if (getState().getMode() == 303
                || getState().getMode() == 304
                    ||getScreenState().getMode() == 203) {
            return;
        }
        // 停止 原有的 惯性滑动
        // 停止 自动巡航
        stopFling();
        stopCruise();
        Eye eye = getState().getEyes().get(0);
        float startEyeZ = eye.getEyeZ();
        float startAngleX = eye.getAngleX();
        float startAngleY = eye.getAngleY();
        float startPinchScale = eye.getPinchScale();
        float endEyeZ = isSnap ? 0 : SharkHeader.INITIAL_EYE_Z;

        float endAngleX;
        float endAngleY = 0;
        if (getState().getMode() == 301) {
            endAngleX = 0;
        } else if (getState().getMode() == 302) {
            if (isSnap) {
                endAngleY = 90 - SharkHeader.VIEWPORT_ANGLE;
            }
            endAngleX = startAngleX;
        } else {
            endAngleY = startAngleY;
            endAngleX = startAngleX;
        }
        stopViewAnimation();
        SharkLog.debug("属性动画更新,  startEyeZ=%1$f,  startAngleY=%2$f", startEyeZ, startAngleY);
        cameraAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("eyeZ", startEyeZ, endEyeZ),
                PropertyValuesHolder.ofFloat("angleX", startAngleX, endAngleX),
                PropertyValuesHolder.ofFloat("angleY", startAngleY, endAngleY),
                PropertyValuesHolder.ofFloat("pinchScale", startPinchScale, minZoom)
        ).setDuration(1500);

        overshootInterpolator = new OvershootInterpolator(1);
        cameraAnimator.setInterpolator(overshootInterpolator);

        cameraAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float eyeZ = (float) animation.getAnimatedValue("eyeZ");
                final float angleX = (float) animation.getAnimatedValue("angleX");
                final float angleY = (float) animation.getAnimatedValue("angleY");
                final float pinchScale = (float) animation.getAnimatedValue("pinchScale");
                // Unlike the snap animation, every eye is updated on each frame.
                for (Eye eye: getState().getEyes())
                {
                    eye.setEyeZ(eyeZ);
                    eye.setAngleX(angleX);
                    eye.setAngleY(angleY);
                    eye.setPinchScale(pinchScale);
                    eye.update();
                }
            }
        });
        cameraAnimator.start();
    }

    private void startPinch(float x0, float y0, float x1, float y1) {
        pinchHelper.setBaseDistance(x0, y0, x1, y1);
    }

    /**
     * Straight-line distance. Example: (0,0) and (300,400) give 500.
     */
    private static float fingerDistance(float x0, float y0, float x1, float y1) {
        return (float) Math.sqrt(Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2));
    }

    /**
     * Receives fling velocities in px/s. Runs only when eye 0's eyeZ is exactly 0 or
     * CYLINDER_EYE_Z, and otherwise the fling is dropped after any old one is stopped.
     */
    private void startFling(float angleRL, float angleUD) {
        long performTime = 2000; // 最长时间为 2000ms
        stopFling();
        // 仅仅在 默认模式下 生效
        if (getState().getEyeZ(0) == 0 || getState().getEyeZ(0) == SharkHeader.CYLINDER_EYE_Z) {
            // 持续时间 与 速度大小 成正比
            double velocitySq = angleRL * angleRL + angleUD * angleUD;
            // The cast applies to the square root before the integer division. Example: velocities
            // 3000 and 4000 give speed 5000 and 2500 ms, which is capped to 2000.
            long duration = (long)Math.sqrt(velocitySq) / 2;
            if(duration > performTime){
                duration = performTime;
            }

            flingAnimator = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofFloat("vx", angleRL, 0),
                    PropertyValuesHolder.ofFloat("vy", angleUD, 0)
            ).setDuration(duration);

            flingAnimator.setInterpolator(motionParams.getInterpolator());
            flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // Play time of the previous frame, so dt is the time covered by this frame.
                private long pt = 0L;
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    long t = animation.getCurrentPlayTime();
                    long dt = t - pt;
                    // Velocity times frame time gives pixels moved in this frame. The negative
                    // sign matches onScroll's previous-minus-current convention. Example: 1000
                    // px/s over 16 ms gives -16 px.
                    float dxPixels = (float) animation.getAnimatedValue("vx") * dt / -1000;
                    float vectorX = (dxPixels * motionParams.getGain()); // 移动的距离
                    float dyPixels = (float) animation.getAnimatedValue("vy") * dt / -1000;
                    float vectorY = dyPixels * motionParams.getGain(); // 移动的距离
                    pt = t;
                    boolean result = scrollAndStop(vectorX * directionSign / currentScale / DISPLAY_DENSITY * SCROLL_SENSITIVITY,
                            vectorY * directionSign / currentScale / DISPLAY_DENSITY * SCROLL_SENSITIVITY, touchQuadrant);
                    if (!result) {
                        stopFling();
                    }
                }
            });
            flingAnimator.start();
        }
    }

    /**
     * Install-mode state (codes 301–304 in this class) and the eyes.
     */
    private ModeController getState() {
        return host.modeController;
    }

    /**
     * Viewport-mode state (codes 201 and 203 in this class).
     */
    private ViewportController getScreenState() {
        return host.viewportController;
    }

    private void stopAngleAnimation() {
        if (angleAnimator != null) {
            angleAnimator.cancel();
        }
    }

    private void stopViewAnimation() {
        if (cameraAnimator != null) {
            cameraAnimator.cancel();
        }
    }

    /**
     * Holds one scroll delta until the task queue runs it, then applies it to whichever mode is
     * current at that moment.
     */
    private class ScrollTask implements Runnable {
        private float dx;
        private float dy;
        private int index;

        private void set(float dx, float dy, int index) {
            this.dx = dx;
            this.dy = dy;
            this.index = index;
        }

        @Override
        public void run() {
            ModeBase mode = getCurrentMode();
            ((PanoramaMode) mode).scrollBy(dx, dy, index);
        }
    }

    private class RotateTask implements Runnable{
        private float angle;
        public void setAngle(float angle){
            this.angle = angle;
        }
        @Override
        public void run() {
            for (Eye eye: getState().getEyes())
            {
                eye.setZoom(angle);
            }
        }

    }

    private void stopFling() {
        if (flingAnimator != null) {
            flingAnimator.cancel();
        }
    }

    // 陀螺仪状态下的 姿态传感器的方位角度。
    public void setGyroAngles(float angleRL, float angleUD) {
        for (Eye eye: getState().getEyes())
        {
            eye.resetRotation();
            eye.setRotationRL(angleRL);
            eye.setRotationUD(angleUD);
            eye.setRotationSource(1);
        }
    }



    /**
     * zoom is the value at gesture start and currentZoom the latest result. Each pinch scales
     * relative to its own starting finger distance.
     */
    private class PinchHelper {

        private float baseDistance;
        private float zoom;

        public float getBaseDistance() {
            return baseDistance;
        }

        private float currentZoom;

        /**
         * Zoom moves linearly with the span ratio. Example: zoom 1, zoomStep 2, ratio 1.5 gives 1
         * + 0.5*2 = 2. Ratio 0.5 gives 0, which is clamped up to minZoom/2. The result never
         * exceeds maxZoom.
         */
        public float computeZoom(float gestureSpan) {
            // A zero start distance (both fingers on one point) would divide by zero, so the first
            // span becomes the base and r starts at 1.
            if (baseDistance == 0) {
                baseDistance = gestureSpan;
            }
            float r = gestureSpan / baseDistance;
            currentZoom = zoom + (-1 * (1 - r)) * zoomStep;
            // 一般情况下 小于最小值的一半 则停止拖动
            currentZoom = Math.max(currentZoom, minZoom/2);
            currentZoom = Math.min(currentZoom, maxZoom);
            return currentZoom;
        }

        /**
         * A pinch that ended below minZoom restarts from minZoom, not from the shrunken value.
         */
        public void setBaseDistance(float x0, float y0, float x1, float y1) {
            baseDistance = fingerDistance(x0, y0, x1, y1);
            if(currentZoom < minZoom){
                currentZoom = minZoom;
            }
            zoom = currentZoom; // 每个手势只动作一次
        }

        public float getDefaultZoom() {
            return resetZoom(defaultZoom);
        }

        public float resetZoom(float defaultZoom) {
            zoom = currentZoom = defaultZoom;
            return currentZoom;
        }
    }

    // 根据模式编号 创建交互模式
    protected PanoramaMode createModeFor(int a) {
        switch (a) {
            case 101:
                return new GyroMode(host);
            case 102:
                return new TouchMode(host);
            case 103:
                return new CruiseMode(host);
            default:
                return new TouchMode(host);
        }
    }

    @Override
    public boolean scrollBy(float angleRL, float angleUD, int index) {
        scrollTask.set(angleRL, angleUD, index);
        getTaskQueue().post(scrollTask);
        return false;
    }


    /**
     * The mask keeps the action without the pointer index, as getActionMasked does. The view is
     * stored for onScroll's quadrant math. The method always returns true, so the whole gesture
     * stays with this handler.
     */
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction() & 0xff;
        this.targetView = view;

        // A new touch stops an ongoing fling.
        if (action == MotionEvent.ACTION_DOWN) {
            touchState = STATE_DRAG;
            // 手指一旦触摸了全景视图 停止惯性滑动
            stopFling();
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            // Once a second finger lands, the state stays pinch until up or cancel, so lifting one
            // finger does not resume dragging.
            touchState = STATE_PINCH;
            float x0 = event.getX(0);
            float y0 = event.getY(0);
            float x1 = event.getX(1);
            float y1 = event.getY(1);
            // 记录双指的初始间距
            startPinch(x0, y0, x1, y1);
        }


        // detect swipes and multi taps (e.g. double taps)
        if (touchState == STATE_DRAG) {
            gestureDetector.onTouchEvent(event);
        }

        if (action == MotionEvent.ACTION_MOVE) {
            // 进行双指控制 缩放
            if (touchState == STATE_PINCH && event.getPointerCount() == 2) {
                float x0 = event.getX(0);
                float y0 = event.getY(0);
                float x1 = event.getX(1);
                float y1 = event.getY(1);
                float gestureSpan = fingerDistance(x0, y0, x1, y1);
                if (pinchEnabled) {
                    // Zoom is blocked in install modes 303/304 and viewport 203. The check below
                    // still uses the last computed zoom.
                    if(getState().getMode() != 304 && getState().getMode() != 303
                            && getScreenState().getMode() != 203){
                        applyScale(pinchHelper.computeZoom(gestureSpan));
                    }
                }
                // Pinching down to half the minimum zoom resets the view. Idle state then makes
                // the rest of the gesture do nothing until the next down.
                if (pinchHelper.currentZoom <= minZoom / 2) {
                    // 一般情况下 小于最小值的一半 则还原视角，重置为非触摸模式
                    resetView(false);
                    touchState = STATE_IDLE;
                }
            } else if (touchState == STATE_DRAG) {
            }
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (touchState == STATE_DRAG) {
                SharkLog.debug("不是捏合   ACTION_UP");
                // 初始状态下 仰角大于 20 度 抬起时还原视角
                if (getState().getEyeZ(0) == SharkHeader.INITIAL_EYE_Z) {
                    float pitchAngle = getState().getEyes().get(0).getAngleY();
                    if(pitchAngle > 20f){
                        resetView(true);
                    }
                }
            }
            touchState = STATE_IDLE;
        }
        return true;
    }

    @Override
    protected int[] getSupportedModes() {
        return SUPPORTED_MODES;
    }

    public void setDragAngles(float angleX, float angleY) {
        for (Eye eye : getState().getEyes()) {
            eye.resetRotation();
            eye.setRotationRL(angleX);
            eye.setRotationUD(angleY);
            eye.setRotationSource(2);
        }
    }

    // 用户动作的特定接口
    public boolean scrollAndStop(float angleRL, float angleUD, int index) {
        stopCruise();
        scrollBy(angleRL, angleUD, index);
        return true;
    }

    public void setMotionParams(MotionParams motionParams) {
        this.motionParams = motionParams;
    }

    /**
     * The default is clamped into [min, max] and applied at once. Example: min 1, max 4, default 5
     * gives 4.
     */
    public void setZoomParams(ZoomParams params) {
        minZoom = params.getMinZoom();
        maxZoom = params.getMaxZoom();
        zoomStep = params.getZoomStep();
        defaultZoom = params.getDefaultZoom();
        defaultZoom = Math.max(minZoom, defaultZoom);
        defaultZoom = Math.min(maxZoom, defaultZoom);
        applyScale(defaultZoom);
    }

    public void addGestureListener(SharkHeader.IGestureListener listener) {
        if (listener != null) {
            gestureListeners.add(listener);
        }
    }

    public void setPinchEnabled(boolean pinchEnabled) {
        this.pinchEnabled = pinchEnabled;
    }


    // ============== 手势控制 方向控制 ==============================//
    public void setDirection(int directionSign) {
        this.directionSign = directionSign;
    }

    @Override
    public void onActivityReady(final Activity activity) {
        getTaskQueue().post(new Runnable() {
            @Override
            public void run() {
                ModeBase mode = getCurrentMode();
                ((PanoramaMode) mode).onActivityReady(activity);
            }
        });
    }

    @Override
    public void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);
        if (this.wasActive) {
            onResume(activity);
        }
    }

    // 自动巡航 定时器 每一帧调用
    @Override
    public boolean onCruiseTick() {
        ModeBase mode = getCurrentMode();
        ((PanoramaMode) mode).onCruiseTick();
        return false;
    }

    public void startCruise() {
        SharkLog.info("全景执行 自动巡航：开启。");
        // Cruise is refused while eye 0 is at INITIAL_EYE_Z, and listeners are told CruiseOff
        // instead.
        if (getState().getEyeZ(0) == SharkHeader.INITIAL_EYE_Z) {
            notifyStatus(SharkHeader.SharkStatusType.StatusCruiseOff);
        } else {
            if (cruiseTimer == null) {
                cruiseTimer = new Timer();
                // The Timer fires every 16 ms from time 0. Each tick is posted to the task queue
                // from the main thread, so it runs on the GL thread before the next frame (a post
                // from any other thread would run at once). A non-null timer makes repeated starts
                // a no-op.
                cruiseTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(postCruiseTick);
                    }
                }, 0, 16 /*60FPS*/);
                notifyStatus(SharkHeader.SharkStatusType.StatusCruiseOn);
            }
        }
    }

    public void stopCruise() {
        // Only a running timer produces a CruiseOff notice, so repeated stops are silent.
        if (cruiseTimer != null) {
            cruiseTimer.cancel();
            cruiseTimer.purge();
            cruiseTimer = null;
            SharkLog.info("自动巡航：关闭。");
            notifyStatus(SharkHeader.SharkStatusType.StatusCruiseOff);
        }
    }


    public void switchToTouch() {
        SharkLog.info("全景执行 cmdTouch");
        // getMode() is this node's interaction mode (101–103), while getState().getMode() is the
        // install mode. A status is sent only on an actual switch.
        if (getMode() == 102) {
            SharkLog.info("当前已经是触摸模式");
        } else {
            switchMode(activity, 102);
            if (getState().getMode() == 302) {
                SharkLog.info("屋顶模式，关闭陀螺仪，重置方向");
            }
            notifyStatus(SharkHeader.SharkStatusType.StatusInteractTouch);
        }
    }

    /**
     * statusListener receives every status. After it, at most one category listener gets the same
     * status: cruise, interaction or flat.
     */
    private void notifyStatus(SharkHeader.SharkStatusType cruiseOn) {
        if (statusListener != null) {
            statusListener.onSharkStatus(cruiseOn);
        }
        SharkHeader.ISharkLibStatus listener;
        switch (cruiseOn) {
            case StatusCruiseOn:
            case StatusCruiseOff:
                listener = cruiseListener;
                break;
            case StatusInteractTouch:
            case StatusInteractGyro:
                listener = touchListener;
                break;
            case StatusModeFlat:
                listener = flatListener;
                break;
            default:
                listener = null;
        }
        if (listener != null) {
            listener.onSharkStatus(cruiseOn);
        }
    }

    public void switchToGyro() {
        SharkLog.info("全景执行 交互方式：陀螺仪。");
        if (getMode() == 101) {
            SharkLog.info("当前已经是陀螺仪模式");
        } else {
            // Gyro is refused at INITIAL_EYE_Z, in modes 303/304 and in viewport 203, and
            // listeners are told the mode is still touch.
            if (getState().getEyeZ(0) == SharkHeader.INITIAL_EYE_Z ||
                    getState().getMode() == 304 ||
                        getState().getMode() == 303
                        ||getScreenState().getMode() == 203) {
                SharkLog.info("不符合开启陀螺仪的条件");
                notifyStatus(SharkHeader.SharkStatusType.StatusInteractTouch);
                return;
            }
            if (getState().getMode() == 302) {
                SharkLog.info("屋顶模式，开启陀螺仪，重置方向");
            }
            SharkLog.info("最终开启陀螺仪");
            switchMode(activity, 101);
            notifyStatus(SharkHeader.SharkStatusType.StatusInteractGyro);
        }
    }


    public void switchToFlat() {
        SharkLog.info("全景执行 模式：平铺模式");
        // Wall install reports an error status, and an already flat view is left unchanged.
        if (getState().getMode() == 301) {
            SharkLog.info("当前安装模式 是 墙壁模式， 不支持平铺模式。");
            notifyStatus(SharkHeader.SharkStatusType.StatusErrorOnWallNoFeature);
        } else if(getState().getMode() == 303){
            SharkLog.info("已经平铺了");
        } else {
            // Switching to touch first turns gyro off. Once the install mode is 303, switchToGyro
            // refuses to turn it back on.
            switchToTouch(); // 平铺模式 禁止陀螺仪功能
            getScreenState().switchMode(activity, 201);
            getState().switchMode(activity, 303);

            float angle = 0;
            // Every eye's pose is reset, with tilt and eyeZ set to 0 and angle bounds set to (0,
            // 0, 90, 90), before the flat status is sent.
            for (Eye eye: getState().getEyes())
            {
                eye.resetPose();
                eye.setAngleY(angle);
                eye.setEyeZ(angle);
                eye.setAngleBounds(0, 0, 90, 90);
                eye.update();
            }
            notifyStatus(SharkHeader.SharkStatusType.StatusModeFlat);
        }
    }


}
