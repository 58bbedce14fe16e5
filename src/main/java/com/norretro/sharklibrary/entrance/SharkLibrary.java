/*
 * Drives a panorama view: the constructor builds one TaskQueue and shares it with the mode,
 * viewport and motion controllers, the plugin manager, the eye picker and the renderer. Setup must
 * run in the constructor's order, because the picker reads the plugin manager and both
 * controllers, and the renderer reads everything built before it. UI commands enter through
 * dealCommand, which calls private switch methods. These change the install mode (wall 301, top
 * 302) and the view mode through the controllers, then aim the eye through the motion controller.
 * Status changes reach the activity only when it implements ISharkLibStatus, and the static init
 * methods assemble the whole object through a Builder.
 */
package com.norretro.sharklibrary.entrance;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.norretro.sharklibrary.Eye;
import com.norretro.sharklibrary.EyePicker;
import com.norretro.sharklibrary.ScreenWrapper;
import com.norretro.sharklibrary.SharkEnvironment;
import com.norretro.sharklibrary.SharkRenderer;
import com.norretro.sharklibrary.TaskQueue;
import com.norretro.sharklibrary.controller.mode.ModeController;
import com.norretro.sharklibrary.controller.mode.ModePlayer;
import com.norretro.sharklibrary.controller.mode.ModeSettings;
import com.norretro.sharklibrary.controller.viewport.ViewportController;
import com.norretro.sharklibrary.panorama.mode.ControllerConfig;
import com.norretro.sharklibrary.panorama.mode.MotionController;
import com.norretro.sharklibrary.plugin.Plugin;
import com.norretro.sharklibrary.plugin.PluginManager;
import com.norretro.sharklibrary.plugin.config.ModeOptions;
import com.norretro.sharklibrary.plugin.config.SceneConfig;
import com.norretro.sharklibrary.plugin.config.ViewportConfig;
import com.norretro.sharklibrary.texture.TextureSource;
import com.norretro.sharklibrary.util.DeviceUtil2;
import com.norretro.sharklibrary.util.SharkLog;

import java.util.List;

/******************************************************************************
 * 1 切换模式
 * 2 切换变形
 * 3 切换视角
 * 4 视角设置
 * 5 重置触摸
 * 6 清除插件
 ******************************************************************************/
public class SharkLibrary implements SharkHeader.SharkDetectionCallback {

    /**
     * 全景操作命令绑定，从 UI 获取行为事件，转对应的逻辑方法去处理。
     * <p>
     * 备注：
     * 1 这里应该不处理屏幕尺寸变化情况。
     *
     * @param status
     */
    public void dealCommand(SharkHeader.SharkStatusType status, Activity activity) {
        // Each case forwards to one private handler; a status with no case does nothing here but
        // still passes through the direction update below.
        switch (status) {

            case StatusIInstallOnTop:
                SharkLog.info("全景操作命令   屋顶");
                switchToTop(activity);
                break;
            case StatusInteractTouch:
                SharkLog.info("全景操作命令   触摸");
                startTouch(activity);
                break;
            case StatusInteractGyro:
                SharkLog.info("全景操作命令   陀螺仪");
                startGyro(activity);
                break;
            case StatusInstallOnWall:
                SharkLog.info("全景操作命令   墙壁");
                switchToWall(activity);
                break;
            case StatusCruiseOn:
                SharkLog.info("全景操作命令   开始巡航");
                cruiseOn();
                break;
            case StatusModeNormal:
                SharkLog.info("全景操作命令   普通");
                switchNormal(activity);
                break;
            case StatusModeFlat:
                SharkLog.info("全景操作命令   平铺拉伸");
                startFlat(activity);
                break;
            case StatusModeCylinder:
                SharkLog.info("全景操作命令   圆柱");
                switchCylinder(activity);
                break;
            case StatusModeTetrad:
                SharkLog.info("全景操作命令   四分屏");
                switchTetrad(activity);
                break;
            case StatusCruiseOff:
                SharkLog.info("全景操作命令   停止巡航");
                cruiseOff();
                break;
            case StatusModeTVMax:
                SharkLog.info("全景操作命令   TV Max Show");
                switchTVMax(activity);
                break;
        }

        // Only the cylinder command sets the motion direction to -1. Every other status, including
        // ones with no case above, sets it back to 1, so leaving cylinder mode restores the normal
        // direction.
        if (status == SharkHeader.SharkStatusType.StatusModeCylinder) {
            motionController.setDirection(-1);
        } else {
            motionController.setDirection(1);
        }

    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        // Resource release is posted onto the shared task queue rather than run on the caller's
        // thread, and the queue is shut down right after posting.
        taskQueue.post(new Runnable() {
            @Override
            public void run() {
                releaseResources();
            }
        });
        taskQueue.shutdown();
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        // Release order: first every registered plugin (this includes the picker's hotspot
        // listener added in initPick), then the mode plugin if one exists, then the texture
        // source.
        List<Plugin> plugins = pluginManager.getPlugins();
        for (Plugin plugin : plugins) {
            plugin.destroy();
        }

        Plugin modePlugin = modeController.getModePlugin();
        if (modePlugin != null) {
            modePlugin.destroy();
        }

        if (player != null) {
            player.release();
            player.recycle();
            // With player cleared, a later notifyPlayerChanged does nothing.
            player = null;

        }

    }

    /**
     * 重置触摸，接口方法
     */
    public void resetTouch() {
        // The reset runs on the task queue, so the eyes change on the queue's thread, not at the
        // moment this method returns.
        taskQueue.post(new Runnable() {
            @Override
            public void run() {
                for (Eye eye : modeController.getEyes()) {
                    eye.reset();
                }
            }
        });
    }

    public void onOrientationChanged(Activity activity) {
        motionController.onActivityReady(activity);
    }

    public void onPause(Context context) {
        motionController.onPause(context);
        // screenWrapper stays null when the device lacks GLES2 support, because initScreen assigns
        // it only in the supported branch; the null check covers that case.
        if (screenWrapper != null) {
            screenWrapper.onPause();
        }
    }

    public void onResume(Context context) {
        motionController.onResume(context);
        if (screenWrapper != null) {
            screenWrapper.onResume();
        }
    }

    /**
     * Landscape goes to wall mode and portrait to top mode. The explicit eye call that follows
     * replaces the eye switchToWall or switchToTop chose: angle 0 on the wall, angle -90 on the
     * top, both at INITIAL_EYE_Z.
     */
    public void setPictureOrientation(Activity activity, boolean isLandscape) {
        if (isLandscape) {
            switchToWall(activity);
            motionController.setWallEye(0.0F, SharkHeader.INITIAL_EYE_Z);
        } else {
            switchToTop(activity);
            motionController.setTopEye(-90.0F, SharkHeader.INITIAL_EYE_Z);
        }
    }

    /**
     * 初始化控制器
     *
     * @param builder
     */
    private void initControllers(Builder builder) {
        // 1 配置 模式控制器
        ModeSettings modeSettings = new ModeSettings();
        // The same RectF object that onTextureResize later updates in place.
        modeSettings.textureBounds = textureBounds;
        modeSettings.modeValue = builder.modeValue;
        modeSettings.modeExtra = builder.modeExtra;
        modeSettings.sceneConfig = new SceneConfig().setViewMode(builder.viewMode).setTexture(builder.textureSource);

        // The mode controller is built first because the motion controller's config, the eye
        // picker and the renderer all refer to it.
        this.modeController = new ModeController(builder.context, builder.modeCallback, taskQueue, modeSettings);
        modeController.configure(builder.activity, builder.options);

        // 2  配置 视角控制器
        viewportController = new ViewportController(builder.viewportHost, taskQueue);
        viewportController.setConfig(builder.viewportConfig);
        // Anti-distortion is set explicitly from the viewport config right after the config itself
        // is applied.
        viewportController.setAntiDistortionEnabled(builder.viewportConfig.isAntiDistortionEnabled());
        viewportController.configure(builder.activity, builder.options);

        //3  配置 动作控制器
        ControllerConfig motionParams = new ControllerConfig();
        motionParams.modeController = modeController;
        motionParams.viewportController = viewportController;
        motionParams.motionConfig = builder.motionConfig;
        motionParams.touchConfig = builder.touchSettings;
        motionParams.context = builder.activity;
        // The motion controller receives both other controllers through ControllerConfig, so
        // touch, gyro and cruise input can move their eyes and viewports.
        this.motionController = new MotionController(builder.motionHost, taskQueue, motionParams);
        this.motionController.configure(builder.activity, builder.options);
    }

    /**
     * 初始化视角选取器
     *
     * @param builder
     */
    private void initPick(Builder builder) {
        // 1 初始化选择器
        eyePicker = EyePicker.builder()
                .withLayerSource(pluginManager)
                .withHotspotSource(viewportController)
                .withLayer(modeController)
                .build();

        // 2 设置监听
        setEyePickEnable(builder.eyePickEnabled);
        // The picker was built from pluginManager, viewportController and modeController, so
        // initPlugins and initControllers must have run before this.
        eyePicker.setTouchPickListener(builder.touchPickListener);
        eyePicker.setEyePickListener(builder.eyePickListener);
        // The motion controller feeds gestures to the picker. The picker's hotspot listener joins
        // the plugin list, so it is drawn as a decoration and destroyed with the other plugins.
        motionController.addGestureListener(eyePicker.getGestureListener());
        pluginManager.add(eyePicker.getHotspotListener());
    }

    /**
     * 初始化  插件管理者
     *
     * @param builder
     */
    private void initPlugins(Builder builder) {
        // A fresh, empty manager; plugins arrive later through initPick and addPlugin.
        pluginManager = new PluginManager();
    }

    /**
     * 初始化 渲染管理者
     *
     * @param context
     * @param screenWrapper
     */
    private void initScreen(Context context, ScreenWrapper screenWrapper, int viewMode) {
        // 1 检测 OpenGL 是否支持
        if (DeviceUtil2.supportsGLES2(context)) {
            // 2 配置 ScreenWrapper
            screenWrapper.configure(context);

            // The renderer takes frames from the task queue, decorations from the plugin manager,
            // the scene from the mode controller and the viewports from the viewport controller.
            renderer = SharkRenderer.builder(context)
                    .setMode(viewMode)
                    .setFrameSource(taskQueue)
                    .setDecorations(pluginManager)
                    .setSceneProvider(modeController)
                    .setPortProvider(viewportController)
                    .build();

            // 3 配置 渲染器
            screenWrapper.setRenderer(renderer);

            // Assigned only here, so without GLES2 both renderer and screenWrapper stay null and
            // getScreenWrapper returns null.
            this.screenWrapper = screenWrapper;
        } else {
            // this.screenWrapper stays unassigned here, so the view is reached through the argument.
            screenWrapper.getView().setVisibility(View.GONE);
            // The short toast is the only user-visible sign that rendering could not start.
            Toast.makeText(context, "OpenGLES2 not supported.", Toast.LENGTH_SHORT).show();
        }

    }

    @Deprecated
    private void notifyStatus(SharkHeader.SharkStatusType type) {
        // statusListener is null when the activity does not implement ISharkLibStatus;
        // notifications are then dropped silently.
        if (statusListener != null) {
            statusListener.onSharkStatus(type);
        }
    }


    //<editor-fold desc="1 模式 相关">

    /**
     * 设定安装模式。
     */
    private void setMode(Activity activity, int mode) {
        modeController.switchMode(activity, mode);
    }

    /**
     * 获取当前的安装模式。
     *
     * @return 当前的安装模式。
     */
    private int getMode() {
        return modeController.getMode();
    }

    /**
     * 设定视角模式
     */
    private void setViewMode(Activity activity, int viewMode) {
        viewportController.switchMode(activity, viewMode);
    }

    /**
     * 获取当前的视角模式。
     *
     * @return 当前的视角模式。
     */
    private int getViewportState() {
        return viewportController.getMode();
    }

    /**
     * 墙壁，普通模式
     */
    private void switchToWall(Activity activity) {

        // Does nothing if the install mode is already 301. Otherwise it stops cruise, switches to
        // touch, sets single viewport, switches the install mode, and then positions the eye.
        SharkLog.info("全景执行 cmdOnWall");
        // 301：墙壁安装
        if (getMode() == 301) {
            SharkLog.info("已经是 onWall 模式了");
            return;
        }
        // Cruise is stopped and touch is selected before any mode changes.
        cruiseOff();
        startTouch(activity);
        // 201：单视口
        setViewMode(activity, 201);
        notifyStatus(SharkHeader.SharkStatusType.StatusModeNormal);
        setMode(activity, 301);
        notifyStatus(SharkHeader.SharkStatusType.StatusInstallOnWall);

        // Reads the first eye after the mode switch. A nonzero angle gives angle 0 at
        // INITIAL_EYE_Z; an angle of exactly 0 gives angle 0 at z 0.
        if (getEyeAngle() != 0) {
            motionController.setWallEye(0.0f, SharkHeader.INITIAL_EYE_Z);
        } else {
            motionController.setWallEye(0.0f, 0.0f);
        }
    }

    /**
     * 视窗平铺拉伸
     */
    private void startFlat(Activity activity) {
        motionController.switchToFlat();
    }

    /**
     * 陀螺仪
     */
    private void startGyro(Activity activity) {
        motionController.switchToGyro();
    }

    /**
     * 触摸
     */
    private void startTouch(Activity activity) {
        motionController.switchToTouch();
    }

    /*********************************************************
     * 屋顶，墙壁，普通，圆柱 模式
     ********************************************************* */

    /**
     * 屋顶，普通模式
     */
    private void switchToTop(Activity activity) {

        SharkLog.info("全景执行 cmdOnTop");
        // 302：屋顶安装；203：四视口
        if (getMode() == 302 && getViewportState() != 203 && getViewportState() != 204) {
            SharkLog.info("已经是 onTop 模式了");
            return;
        }
        cruiseOff();
        startTouch(activity);
        setViewMode(activity, 201);
        notifyStatus(SharkHeader.SharkStatusType.StatusModeNormal);
        setMode(activity, 302);
        notifyStatus(SharkHeader.SharkStatusType.StatusIInstallOnTop);

        if (getEyeAngle() != 0) {
            motionController.setTopEye(0.0f, SharkHeader.INITIAL_EYE_Z);
        } else {
            // With a zero angle the eye tilts to 90 - VIEWPORT_ANGLE at z 0; with a nonzero angle
            // it goes to angle 0 at INITIAL_EYE_Z.
            motionController.setTopEye(90 - SharkHeader.VIEWPORT_ANGLE, 0.0f);
        }
    }

    /**
     * 屋顶，圆柱模式  行为控制
     */
    private void switchCylinder(Activity activity) {
        SharkLog.info("全景执行 模式：圆柱模式");
        // The wall mount rejects cylinder mode: only an error status is sent, and neither mode nor
        // view changes.
        if (getMode() == 301) {
            SharkLog.info("当前安装模式 是 墙壁模式， 不支持圆柱模式。");
            notifyStatus(SharkHeader.SharkStatusType.StatusErrorOnWallNoFeature);
        } else {
            startTouch(activity);
            setViewMode(activity, 201);
            // 304：圆柱
            setMode(activity, 304);
            // Runs after the switch to 304, so it adjusts the eyes the mode controller returns at
            // that point.
            setupCylinderEyes();
            notifyStatus(SharkHeader.SharkStatusType.StatusModeCylinder);
        }
    }

    /**
     * 设置成圆柱模式
     */
    private void setupCylinderEyes() {
        // Unlike resetTouch, this edits the eyes directly on the calling thread instead of posting
        // to the task queue. Each eye is reset first, so earlier touch changes do not carry into
        // the fixed angle, z and viewport values.
        List<Eye> eyes = modeController.getEyes();
        for (Eye eye : eyes) {
            eye.reset();
            eye.setAngle(-33.0f);
            eye.setZ(SharkHeader.CYLINDER_EYE_Z);
            eye.setViewport(0.0f, 0.0f, 123.0f, 57.0f);
        }
    }

    /**
     * 屋顶，平分四视口
     */
    private void switchTetrad(Activity activity) {
        SharkLog.info("全景执行 模式：四视口模式");
        if (getMode() == 301) {
            SharkLog.info("当前安装模式 是 墙壁模式， 不支持四分屏模式。");
            notifyStatus(SharkHeader.SharkStatusType.StatusErrorOnWallNoFeature);
        } else {
            // Like cylinder, tetrad is refused on the wall mount. Unlike switchToTop, it forces
            // mount 302 before view 203 and does not stop cruise or switch to touch.
            setMode(activity, 302);
            setViewMode(activity, 203);
            notifyStatus(SharkHeader.SharkStatusType.StatusModeTetrad);

            // Diagnostic dump only; the 18.0 and 0.7F figures here are log text and feed no
            // calculation.
            SharkLog.dump("\n    FORMAT_R        : 18.0\n    VIEWPORT_ANGLE  : "
                    + SharkHeader.VIEWPORT_ANGLE + "\n    NEAR            : " + 0.7F
                    + "\n    INITIAL_EYE_Z   : " + SharkHeader.INITIAL_EYE_Z);
            // Same tilt switchToTop uses for a zero eye angle: 90 - VIEWPORT_ANGLE.
            float x = 90 - SharkHeader.VIEWPORT_ANGLE;
            motionController.setTopEye(x, 0.0f);
        }
    }

    /**
     * 屋顶，TV Max 展示模式
     *
     * @param activity
     */
    private void switchTVMax(Activity activity) {
        SharkLog.info("全景执行 模式：四视口模式");
        // There is no wall check here: TV Max always forces the top mount, announces it, then sets
        // view 204 and tilts the eye to -36.
        setMode(activity, 302);
        notifyStatus(SharkHeader.SharkStatusType.StatusIInstallOnTop);
        // 204：TV Max
        setViewMode(activity, 204);
        notifyStatus(SharkHeader.SharkStatusType.StatusModeTVMax);

        SharkLog.info("准备更新视点方向角度");
        float x = -36.0f;
        motionController.setTopEye(x, 0.0f);
    }

    /**
     * 屋顶，普通模式
     */
    private void switchNormal(Activity activity) {
        SharkLog.info("全景执行 模式：单视口");
        // Keeps the current mount and returns it to single viewport: wall stays wall, anything
        // else goes to top. StatusModeNormal is sent again afterwards, even when the switch
        // returned early.
        if (getMode() == 301) {
            SharkLog.warn("单视口     恢复墙壁");
            switchToWall(activity);
        } else {
            SharkLog.warn("单视口     恢复屋顶");
            switchToTop(activity);
        }
        notifyStatus(SharkHeader.SharkStatusType.StatusModeNormal);
    }


    //</editor-fold>

    //<editor-fold desc="2 变形 相关">

    /**
     * 检测结果回调，转给动作控制器
     */
    @Override
    public void onDetection(float x, float y) {
        // Detection coordinates go straight to the motion controller, which snaps the view to that
        // angle.
        motionController.snapToAngle(x, y);
    }

    private void cruiseOn() {
        motionController.startCruise();
    }

    private void cruiseOff() {
        motionController.stopCruise();
    }


    //</editor-fold>

    //<editor-fold desc="5 插件 相关">

    /**
     * 获取平面角度
     *
     * @return
     */
    private float getEyeAngle() {
        List<Eye> eyes = modeController.getEyes();
        // Only the first eye is consulted. An empty eye list makes List.get throw
        // IndexOutOfBoundsException, so at least one eye must exist when the wall or top switches
        // call this.
        return eyes.get(0).getAngle();
    }


    //</editor-fold>


    private ScreenWrapper screenWrapper;
    /**
     * Defaults to a 1024 by 1024 texture area until onTextureResize reports the real size.
     */
    private RectF textureBounds = new RectF(0, 0, 1024, 1024);
    private MotionController motionController;
    private ViewportController viewportController;
    private SharkRenderer renderer;
    private ModeController modeController;
    private TextureSource player;
    private PluginManager pluginManager;
    private EyePicker eyePicker;
    private TaskQueue taskQueue;

    /**
     * Set in the constructor only if the activity implements ISharkLibStatus; otherwise it stays
     * null.
     */
    private SharkHeader.ISharkLibStatus statusListener;

    public SharkLibrary(Builder builder) {
        // The activity doubles as the status listener when it implements the interface; otherwise
        // status notifications are just logged as unavailable.
        if (builder.activity instanceof SharkHeader.ISharkLibStatus) {
            this.statusListener = (SharkHeader.ISharkLibStatus) builder.activity;
        } else {
            SharkLog.info("XXX  activity 未实现 ISharkLibStatus 接口。");
        }

        // Kept so releaseResources can free it and notifyPlayerChanged can forward changes.
        this.player = builder.textureSource;
        SharkEnvironment.init();

        // This single queue is handed to every controller and the renderer, so posted work and
        // frame sourcing run in one place.
        this.taskQueue = new TaskQueue();

        // The order matters: controllers, then the plugin manager, then the picker (which needs
        // both), then the screen (which needs all of them).
        this.initControllers(builder);
        this.initPlugins(builder);
        this.initPick(builder);
        this.initScreen(builder.activity, builder.screenWrapper, builder.viewMode);

        // 手势监听
        motionController.addGestureListener(builder.gestureListener);

        // 巡航监听
        motionController.setCruiseListener(builder.cruiseListener);

        // 触摸监听
        motionController.setTouchListener(builder.touchListener);

        // 平铺监听
        motionController.setFlatListener(builder.flatListener);

        // 触摸监听转接
        builder.screenWrapper.getView().setOnTouchListener(new View.OnTouchListener() {
            // Installed on the builder's view even when GLES2 is missing and that view was hidden
            // in initScreen.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The motion controller's return value decides whether the touch event is
                // consumed.
                return motionController.onTouch(view, motionEvent);
            }
        });

        // 初始安装模式
        if (this.getMode() == 302) {
            // The initial mount comes from the builder through the mode controller. Mount 302
            // starts the top eye at angle 0; any other value starts the wall eye at angle 0. Both
            // use INITIAL_EYE_Z and send the matching status.
            SharkLog.debug("初始化builder回调屋顶模式");
            this.motionController.setTopEye(0, SharkHeader.INITIAL_EYE_Z);
            notifyStatus(SharkHeader.SharkStatusType.StatusIInstallOnTop);
        } else {
            SharkLog.debug("初始化builder回调墙壁模式");
            this.motionController.setWallEye(0, SharkHeader.INITIAL_EYE_Z);
            notifyStatus(SharkHeader.SharkStatusType.StatusInstallOnWall);
        }
    }

    private void updateMode(Activity activity) {
        modeController.refresh(activity);
    }

    /**
     * Stops the rotation cruise.
     */
    public void release() {
        // Only stops cruise; plugins and the texture source are freed by onDestroy.
        cruiseOff();
    }

    /**
     * Notify the library that the <code>TextureSource</code> has been replaced.
     */
    public void notifyPlayerChanged() {
        // Skipped after onDestroy's release step has cleared player.
        if (player != null) {
            player.notifyChanged();
        }
    }

    /**
     * 通知 Controller 屏幕尺寸变了，根据 绑定的 Activity 处理, 没有处理相关。
     *
     * @param activity
     */
    private void updateDisplay(Activity activity) {
        viewportController.onDisplayChanged(activity);
    }

    /**
     * No longer needed; touch events reach the screen view's own listener.
     */
    public boolean handleTouchEvent(MotionEvent e) {
        // Always returns false and only logs; the touch listener set in the constructor already
        // routes events.
        SharkLog.info("please remove the handleTouchEvent in activity!");
        return false;
    }

    //<editor-fold desc="6 滤镜 相关">


    /**
     * Set background color resource.
     *
     * @param colorId
     */
    public void setBackgroundColorRes(@ColorRes int colorId) {
        // renderer is assigned only when initScreen found GLES2 support.
        renderer.setBackgroundColorRes(colorId);
    }

    /**
     * Set background color value.
     *
     * @param colorValue ColorInt.
     */
    public void setBackgroundColorInt(@ColorInt int colorValue) {
        renderer.setBackgroundColor(colorValue);
    }

    /**
     * 测试接口
     *
     * @param type
     */
    public void testInterface(int type) {

        SharkLog.info("测试接口，type = " + type);

        switch (type) {

        }
    }

    /**
     * 切换扭变参数
     *
     * @param key
     */
    public void shiftSharkParam(Activity activity, String key) {
        SharkLog.info("切换畸变参数");
        // The key is passed unchanged to the mode controller, together with the activity.
        modeController.shiftParam(activity, key);
    }


    //</editor-fold>

    //<editor-fold desc="3 视角 相关">

    /**
     * 是否启用反扭曲
     *
     * @return
     */
    public boolean isAntiDistortionEnabled() {
        return viewportController.isAntiDistortionEnabled();
    }

    /**
     * Set the anti-distortion function enabled.
     *
     * @param enabled true for making this function enabled, false for disabling it.
     */
    public void setAntiDistortionEnabled(boolean enabled) {
        viewportController.setAntiDistortionEnabled(enabled);
    }


    //</editor-fold>

    //<editor-fold desc="4 选择 相关">

    public boolean isEyePickEnable() {
        // The initial value comes from builder.eyePickEnabled, applied in initPick.
        return eyePicker.isEnabled();
    }

    /**
     * Set the eye picking function enabled.
     */
    public void setEyePickEnable(boolean enabled) {
        eyePicker.setEnabled(enabled);
    }

    /**
     * Reset the pick state.
     */
    public void resetEyePick() {
        eyePicker.clearPick();
    }

    /**
     * @param listener
     */
    public void setEyePickChangedListener(SharkHeader.IEyePickListener listener) {
        // Replaces the listener installed from the builder in initPick.
        eyePicker.setEyePickListener(listener);
    }

    /**
     * 设置触摸拾取的监听。
     *
     * @param listener 一个 {@link SharkHeader.ITouchPickListener}.
     */
    public void setTouchPickListener(SharkHeader.ITouchPickListener listener) {
        eyePicker.setTouchPickListener(listener);
    }

    /**
     * 增加新插件。
     *
     * @param plugin instance of Plugin.
     * @see Plugin
     */
    public void addPlugin(Plugin plugin) {
        // Plugins added here are drawn by the renderer as decorations and destroyed in
        // releaseResources.
        pluginManager.add(plugin);
    }

    public void removePlugin(Plugin plugin) {
        pluginManager.remove(plugin);
    }

    public void removePlugins() {
        pluginManager.removeAll();
    }

    //</editor-fold>

    //<editor-fold desc="7 虚屏相关">


    public void onTextureResize(float width, float height) {
        // Updates in place the RectF that initControllers stored in ModeSettings, rather than
        // replacing it.
        textureBounds.set(0.0F, 0.0F, width, height);
    }

    public ScreenWrapper getScreenWrapper() {
        return this.screenWrapper;
    }

    public int getScreenSize() {
        // Reports how many viewports the viewport controller currently shows, not a pixel size.
        return viewportController.getVisiblePortCount();
    }


    //</editor-fold>


    //<editor-fold desc="文档">

    /*********************************************************
     * 文档
     ********************************************************* */
    public static String getSharkLibInfo() {
        // Joins the version name, version code and build time returned by the three methods below.
        return getVersionName() + " (" + getVersionCode() + "th);    " + "build at " + getBuildTime();
    }

    /**
     * Get the code version.
     *
     * @return
     */
    public static int getVersionCode() {
        return 35;
    }

    /**
     * Get the version name.
     *
     * @return
     */
    public static String getVersionName() {
        return "2.0.2";
    }

    public static String getBuildTime() {
        return "2018-05-17 16:13";
    }

    //</editor-fold>

    //<editor-fold desc="初始化入口">

    private static Builder createBuilder(Activity activity) {
        return new Builder(activity);
    }

    /**
     * The activity becomes the surface callback only if it implements IOnSurfaceReadyCallback;
     * otherwise null is passed. wallPaper picks mount 301 over 302. The viewMode argument goes to
     * createSharkLibrary, separately from the fixed 201 given to setViewMode.
     */
    public static SharkLibrary initForVideo(Activity activity, String videoURL, int viewMode, boolean wallPaper) {
        SharkHeader.IOnSurfaceReadyCallback helper = null;
        if (activity instanceof SharkHeader.IOnSurfaceReadyCallback) {
            helper = (SharkHeader.IOnSurfaceReadyCallback) activity;
        } else {
            SharkLog.info("XXX  activity 未实现 IOnSurfaceReadyCallback 接口。");
        }

        return SharkLibrary.createBuilder(activity)
                .addSurfaceCallback(helper)
                .setImage(videoURL)
                .setMode(102)
                .setViewMode(201)
                .setPlayer(new ModePlayer())
                .setInstallMode(wallPaper ? 301 : 302)
                .setCallback(new SharkHeader.INotSupportCallback() {
                    @Override
                    public void onNotSupport(int interaction) {
                        // Unsupported interactions are only logged; 101 gets its own message and
                        // every other value is logged by number.
                        switch (interaction) {
                            case 101:
                                SharkLog.debug("onNotSupport:MOTION");
                                break;
                            default:
                                SharkLog.debug("onNotSupport:" + interaction);
                        }
                    }
                })
                .setAutoRotationCruiseEnable(true)
                .setOptions(new ModeOptions())
                .setViewport(new ViewportConfig().setAntiDistortionEnabled(false).setDampFactor(0.95F))
                .createSharkLibrary(viewMode);
    }

    /**
     * Differs from initForVideo in three ways: it registers the activity through addStatusHelper,
     * it takes no viewMode argument, and it finishes with setScreen on a wrapper around the given
     * GLSurfaceView instead of calling createSharkLibrary.
     */
    public static SharkLibrary initForVideoViaGLView(Activity activity, String videoURL, GLSurfaceView glSurfaceView, boolean wallPaper) {
        SharkHeader.IOnSurfaceReadyCallback helper = null;
        if (activity instanceof SharkHeader.IOnSurfaceReadyCallback) {
            helper = (SharkHeader.IOnSurfaceReadyCallback) activity;
        } else {
            SharkLog.info("XXX  activity 未实现 IOnSurfaceReadyCallback 接口。");
        }

        // step 1. create a shark builder.
        return createBuilder(activity)
                .addStatusHelper(helper)
                .setImage(videoURL)
                .setMode(102)
                .setViewMode(201)
                .setPlayer(new ModePlayer())
                .setInstallMode(wallPaper ? 301 : 302)
                .setCallback(
                        new SharkHeader.INotSupportCallback() {
                            @Override
                            public void onNotSupport(int interaction) {
                                switch (interaction) {
                                    case 101:
                                        SharkLog.debug("onNotSupport:MOTION");
                                        break;
                                    default:
                                        SharkLog.debug("onNotSupport:" + interaction);
                                }
                            }
                        })
                .setAutoRotationCruiseEnable(true)
                .setOptions(new ModeOptions())
                .setViewport(new ViewportConfig()
                        .setAntiDistortionEnabled(false)
                        .setDampFactor(0.95f))
                .setScreen(ScreenWrapper.wrapSurfaceView(glSurfaceView)); // step 2. create a shark library.
    }

    /**
     * Same chain as initForVideo, except that the activity is registered as a bitmap provider when
     * it implements IBitmapProvider. The not-supported callback also logs through android.util.Log
     * instead of SharkLog.
     */
    public static SharkLibrary initForImage(Activity activity, String imagePath, int viewMode, boolean wallPaper) {
        SharkLog.info("初始化全景库，类型：展示图片， param: " + imagePath);

        SharkHeader.IBitmapProvider bitmapCreator = null;
        if (activity instanceof SharkHeader.IBitmapProvider) {
            SharkLog.info("activity 实现了 IBitmapProvider 接口。");
            bitmapCreator = (SharkHeader.IBitmapProvider) activity;
        } else {
            SharkLog.info("XXX  activity 未实现 IBitmapProvider 接口。");
        }

        // step 1. create a shark library builder.
        return createBuilder(activity)
                .addBitmapCreator(bitmapCreator)
                .setImage(imagePath) //
                .setMode(102) //
                .setViewMode(201) //
                .setPlayer(new ModePlayer())
                .setInstallMode(wallPaper ? 301 : 302)
                .setCallback(new SharkHeader.INotSupportCallback() {
                    @Override
                    public void onNotSupport(int interaction) {
                        switch (interaction) {
                            case 101:
                                Log.w("SharkDemo", "onNotSupport:MOTION");
                                break;
                            default:
                                Log.w("SharkDemo", "onNotSupport:" + interaction);
                        }
                    }
                }) //
                .setAutoRotationCruiseEnable(true) //
                .setOptions(new ModeOptions())
                .setViewport(new ViewportConfig()
                        .setAntiDistortionEnabled(false)
                        .setDampFactor(0.95f))
                .createSharkLibrary(viewMode);
    }

//</editor-fold>

}
