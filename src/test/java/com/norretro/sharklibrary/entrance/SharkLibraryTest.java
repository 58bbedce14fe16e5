/*
 * Tests the SharkLibrary panorama entry points. PanoActivity records the status, bitmap and
 * surface callbacks the library makes. The GL views are replaced by subclasses that keep their
 * renderer instead of starting a GL thread, so frames are drawn on the test thread by calling the
 * renderer directly. setUp reports GLES 2 support through the ActivityManager shadow; one test
 * lowers it to GLES 1. The Eye is read by reflection from the private modeController. The tests
 * then drive modes through dealCommand, and drive detections and touch gestures, checking angles,
 * eye distance and zoom.
 */
package com.norretro.sharklibrary.entrance;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.google.android.apps.muzei.render.GLTextureView;
import com.norretro.sharklibrary.Eye;
import com.norretro.sharklibrary.texture.SharkBitmapTexture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.norretro.sharklibrary.entrance.SharkHeader.SharkStatusType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharkLibraryTest {
    /**
     * Passed unchanged to every init call as the lens parameter string.
     */
    private static final String PARAMS = "1024.0f,1024.0f,1024.0f,512.0f,512.0f,-4.046936984616534f,"
            + "0.000019850264933f,-0.000000051134350f,0.000000000095768f";

    /**
     * Public and static so Robolectric can construct it as an activity.
     */
    public static class PanoActivity extends Activity implements SharkHeader.ISharkLibStatus,
            SharkHeader.IBitmapProvider, SharkHeader.IOnSurfaceReadyCallback {
        /**
         * Statuses in the order the library reports them; tests clear the list to watch one step.
         */
        final List<SharkHeader.SharkStatusType> statuses = new ArrayList<>();
        final Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        SharkBitmapTexture.Callback bitmapCallback;
        Surface surface;

        @Override
        public void onSharkStatus(SharkHeader.SharkStatusType status) {
            statuses.add(status);
        }

        @Override
        public void onProvideBitmap(SharkBitmapTexture.Callback callback) {
            bitmapCallback = callback;
            // Keeps the callback for the assertion and answers it at once with the 8 x 8 bitmap.
            callback.texture(bitmap);
        }

        @Override
        public void onSurfaceReady(Surface surface) {
            this.surface = surface;
        }
    }

    /** Keeps the renderer instead of starting a GL thread, so a test draws frames itself. */
    static class TestTextureView extends GLTextureView {
        /**
         * Stays null until the library calls setRenderer; it is still null when GLES 2 is missing.
         */
        GLSurfaceView.Renderer renderer;

        TestTextureView(Context context) {
            super(context);
        }

        @Override
        public void setRenderer(GLSurfaceView.Renderer renderer) {
            this.renderer = renderer;
        }
    }

    /**
     * Same idea for the GLSurfaceView used by the YUV entry point.
     */
    static class TestSurfaceView extends GLSurfaceView {
        Renderer renderer;

        TestSurfaceView(Context context) {
            super(context);
        }

        @Override
        public void setRenderer(Renderer renderer) {
            this.renderer = renderer;
        }
    }

    private PanoActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(PanoActivity.class).setup().get();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion holds the major version in the high 16 bits, so 0x20000 is GLES 2.0.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
    }

    /**
     * The init methods look the view up by id through the activity. setContentView replaces any
     * earlier view, so only the newest one is attached.
     */
    private TestTextureView textureView() {
        TestTextureView view = new TestTextureView(activity);
        view.setId(View.generateViewId());
        activity.setContentView(view);
        return view;
    }

    /**
     * Sets an 800 x 600 surface and draws a frame, runs the main-looper tasks that frame posted,
     * then draws again so their results are used. GL10 is passed as null.
     */
    private static void frame(GLSurfaceView.Renderer renderer) {
        renderer.onSurfaceChanged(null, 800, 600);
        renderer.onDrawFrame(null);
        ShadowLooper.idleMainLooper();
        renderer.onDrawFrame(null);
    }

    @SuppressWarnings("unchecked")
    private static List<Eye> eyes(SharkLibrary library) throws Exception {
        // Breaks with NoSuchFieldException or NoSuchMethodException if the field or getEyes is
        // renamed.
        Field field = SharkLibrary.class.getDeclaredField("modeController");
        field.setAccessible(true);
        Object modeController = field.get(library);
        return (List<Eye>) modeController.getClass().getMethod("getEyes").invoke(modeController);
    }

    @Test
    public void entryPointsBuildAndFeedTheirContent() throws Exception {
        TestTextureView imageView = textureView();
        SharkLibrary image = SharkLibrary.initForImage(activity, PARAMS, imageView.getId(), true);
        assertSame(imageView, image.getScreenWrapper().getView());
        assertEquals(Arrays.asList(StatusInstallOnWall), activity.statuses);
        frame(imageView.renderer);
        assertNotNull("the library asks the activity for its bitmap", activity.bitmapCallback);

        TestTextureView videoView = textureView();
        SharkLibrary.initForVideo(activity, PARAMS, videoView.getId(), true);
        frame(videoView.renderer);
        assertNotNull("the activity gets a Surface for its player", activity.surface);

        TestSurfaceView glView = new TestSurfaceView(activity);
        SharkLibrary yuv = SharkLibrary.initForVideoViaGLView(activity, PARAMS, glView, true);
        // A YUV 4:2:0 frame takes width x height x 3/2 bytes: 64 x 48 x 1.5 = 4608.
        byte[] frame = new byte[64 * 48 * 3 / 2];
        yuv.getScreenWrapper().onYUVFrame(frame, 64, 48);
        frame(glView.renderer);
    }

    @Test
    public void withoutGles2TheViewIsHidden() {
        ConfigurationInfo gles1 = new ConfigurationInfo();
        gles1.reqGlEsVersion = 0x10000;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles1);
        TestTextureView view = textureView();
        SharkLibrary library = SharkLibrary.initForImage(activity, PARAMS, view.getId(), true);
        assertEquals(View.GONE, view.getVisibility());
        assertNull(view.renderer);
        // Without a renderer, a later command must still not throw.
        library.dealCommand(StatusIInstallOnTop, activity);
    }

    @Test
    public void detectionsTurnOnlyTheTopInstall() throws Exception {
        // Built with false, unlike the command test, and here the cylinder command below is
        // accepted.
        SharkLibrary library = SharkLibrary.initForImage(activity, PARAMS, textureView().getId(), false);
        Eye eye = eyes(library).get(0);
        library.onDetection(0.75f, 0.5f);
        // Idling one second lets the turn to the detected point finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A point right of the centre (270 degrees) is reached the shorter way round.
        assertEquals(-90f, eye.getAngleX(), 1f);

        library.dealCommand(StatusModeCylinder, activity);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        library.onDetection(0.25f, 0.5f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // In cylinder mode a detection left of centre moves the angle to -CYLINDER_MOVE_ANGLE.
        assertEquals(-SharkHeader.CYLINDER_MOVE_ANGLE, eye.getAngle(), 0.01f);
    }

    @Test
    public void commandsSwitchModesAndReportThem() throws Exception {
        SharkLibrary library = SharkLibrary.initForImage(activity, PARAMS, textureView().getId(), true);
        Eye eye = eyes(library).get(0);
        activity.statuses.clear();

        library.dealCommand(StatusModeCylinder, activity);
        // Built with true, the wall install refuses the cylinder mode with an error status.
        assertEquals(Arrays.asList(StatusErrorOnWallNoFeature), activity.statuses);

        library.dealCommand(StatusIInstallOnTop, activity);
        // Switching install first reports the normal mode, then the new install.
        assertEquals(Arrays.asList(StatusErrorOnWallNoFeature, StatusModeNormal, StatusIInstallOnTop), activity.statuses);
        // From the wall overview (angle 0) the top install goes into the immersive view.
        assertEquals(90 - SharkHeader.VIEWPORT_ANGLE, eye.getAngle(), 0.01f);
        assertEquals(0f, eye.getEyeZ(), 0f);
        // Element 5 of the column-major 4 x 4 projection matrix is the y scale. It is kept so the
        // projection can be compared after the round of modes.
        float normalScaleY = eye.getProjectionMatrix()[5];

        activity.statuses.clear();
        library.dealCommand(StatusModeCylinder, activity);
        assertEquals(-SharkHeader.CYLINDER_MOVE_ANGLE, eye.getAngle(), 0.01f);
        assertEquals(SharkHeader.CYLINDER_EYE_Z, eye.getEyeZ(), 0.01f);

        library.dealCommand(StatusModeTetrad, activity);
        // The tetrad mode uses four screens and the flat mode one.
        assertEquals(4, library.getScreenSize());

        library.dealCommand(StatusModeFlat, activity);
        assertEquals(1, library.getScreenSize());
        assertEquals(0f, eye.getEyeZ(), 0f);

        library.dealCommand(StatusModeNormal, activity);
        // after the round the normal view projects as before, not through the cylinder's window
        assertEquals(normalScaleY, eye.getProjectionMatrix()[5], 0.01f);
        assertEquals(Arrays.asList(StatusModeCylinder, StatusModeTetrad, StatusModeFlat,
                StatusModeNormal, StatusIInstallOnTop, StatusModeNormal), activity.statuses);

        activity.statuses.clear();
        library.dealCommand(StatusInstallOnWall, activity);
        // Returning to the wall again reports the normal mode before the install.
        assertEquals(Arrays.asList(StatusModeNormal, StatusInstallOnWall), activity.statuses);
    }

    /**
     * Pointer ids equal their index in points. Pressure and size are 1, and every other field is
     * 0.
     */
    private static MotionEvent event(long down, long time, int action, float[]... points) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        return MotionEvent.obtain(down, time, action, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Moves are drawn one by one, as the GL thread would between touch events. */
    private static void drag(TestSurfaceView view, float fromY, float toY, long millis) {
        // Four moves are spaced evenly in time and distance. For 400 to 380 over 1000 ms, that is
        // 5 px every 250 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, new float[]{400, fromY}));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(event(t, t + millis * i / 4, MotionEvent.ACTION_MOVE,
                    new float[]{400, fromY + (toY - fromY) * i / 4}));
            view.renderer.onDrawFrame(null);
        }
        view.dispatchTouchEvent(event(t, t + millis, MotionEvent.ACTION_UP, new float[]{400, toY}));
    }

    @Test
    public void gesturesTurnAndZoomWithinLimits() throws Exception {
        TestSurfaceView view = new TestSurfaceView(activity);
        SharkLibrary library = SharkLibrary.initForVideoViaGLView(activity, PARAMS, view, true);
        library.dealCommand(StatusIInstallOnTop, activity);
        Eye eye = eyes(library).get(0);
        // The pitch the top install starts with.
        float maxPitch = 90 - SharkHeader.VIEWPORT_ANGLE;

        // A slow upward drag tilts the immersive view down, but not below the horizon.
        drag(view, 400, 380, 1000);
        frame(view.renderer);
        float pitch = eye.getAngle();
        assertTrue(pitch < maxPitch && pitch > 0);
        // A 500 px drag would tilt well past the horizon, but the angle stops at exactly 0.
        drag(view, 500, 0, 1000);
        frame(view.renderer);
        assertEquals(0f, eye.getAngle(), 0f);

        // A quick sideways drag turns the view, and the fling carries on after the finger is lifted.
        float roll = eye.getAngleX();
        // Moves at x 140, 180 and 220 at t + 14, 18 and 22 ms make a fast drag.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, new float[]{100, 300}));
        for (int x = 140; x <= 220; x += 40) {
            view.dispatchTouchEvent(event(t, t + x / 10, MotionEvent.ACTION_MOVE, new float[]{x, 300}));
            view.renderer.onDrawFrame(null);
        }
        float afterDrag = eye.getAngleX();
        assertNotEquals(roll, afterDrag, 0.01f);
        view.dispatchTouchEvent(event(t, t + 30, MotionEvent.ACTION_UP, new float[]{260, 300}));
        // The fling runs as main-looper tasks; each one is run and followed by a frame.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            view.renderer.onDrawFrame(null);
        }
        assertNotEquals(afterDrag, eye.getAngleX(), 0.01f);

        // Spreading two fingers zooms in up to the maximum.
        t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, new float[]{300, 300}));
        // A second finger goes down at pointer index 1, shifted into the action.
        view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[]{300, 300}, new float[]{400, 300}));
        // The fingers go from 100 px to 150 px apart, so zoom is 150/100 = 1.5.
        view.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_MOVE, new float[]{300, 300}, new float[]{450, 300}));
        frame(view.renderer);
        assertEquals(1.5f, eye.getZoom(), 0.01f);
        // 900 px apart would be 9x, but zoom is capped at 3.
        view.dispatchTouchEvent(event(t, t + 100, MotionEvent.ACTION_MOVE, new float[]{0, 300}, new float[]{900, 300}));
        frame(view.renderer);
        assertEquals(3f, eye.getZoom(), 0.01f);
        // Pinching below half the minimum goes back to the overview.
        view.dispatchTouchEvent(event(t, t + 150, MotionEvent.ACTION_MOVE, new float[]{300, 300}, new float[]{310, 300}));
        // 10 px apart is 0.1 of the start, below half the minimum. Idling 2 s lets the return
        // finish; no UP is needed.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(SharkHeader.INITIAL_EYE_Z, eye.getEyeZ(), 0.01f);
    }
}
