/*
 * Checks that ImageDrawerManager builds a SharkGLSurfaceView when its flag is true and a
 * GLSurfaceDrawerCustom when it is false, and checks where YUV frames are routed. The first test
 * puts FrameLog in drawer slot 0 to see which frames reach the drawer and which reach the frame
 * listener. The second test takes the plain drawer's private GLRenderCustom and drives zoom and
 * pan on an 800x600 surface through touch events and direct renderer calls. A plain Application is
 * configured, so none of the app's own startup runs.
 */
package arz.comone.p2pcry.meye.function;

import android.app.Activity;
import android.app.Application;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import arz.comone.p2pcry.meye.camerasdk.AVStreamItem;
import arz.comone.p2pcry.meye.camerasdk.PlaybackItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageDrawerManagerTest {
    /**
     * Each test gets a new manager, and slot 0 of IImageDrawers holds the drawer in use.
     */
    private final ImageDrawerManager manager = new ImageDrawerManager();

    /** Records the frames a drawer is given. */
    static class FrameLog implements ImageDrawerManager.IImageDrawer {
        final List<String> frames = new ArrayList<>();

        public void DrawYUV(byte[] buffer, int width, int height) { frames.add("drawer " + width + "x" + height); }
        public void DrawRGB(int[] buffer, int width, int height) { }
        public int Start() { return 0; }
        public int Stop() { return 0; }
        public int Reset() { return 0; }
        public View GetView() { return null; }
        public int OnFunction(int id) { return 0; }
        public void setSingleTapListener(OnSingleTapListener listener) { }
        public void setDragEdgeListener(OnDragEdgeListener listener) { }
    }

    @After
    public void tearDown() {
        // Drawers are deleted only when slot 0 holds one.
        if (manager.IImageDrawers[0] != null) manager.deleteAllDrawer();
    }

    @Test
    public void createsThePlainOrTheFisheyeDrawerAndRoutesFrames() {
        manager.createDrawer(RuntimeEnvironment.getApplication(), true);
        assertTrue(manager.IImageDrawers[0] instanceof SharkGLSurfaceView);
        View fisheye = manager.IImageDrawers[0].GetView();
        // The fisheye drawer's view is the drawer object itself.
        assertSame(manager.IImageDrawers[0], fisheye);
        // The panorama library takes the view's touch listener; a single tap still reaches the app.
        final List<View> taps = new ArrayList<>();
        manager.IImageDrawers[0].setSingleTapListener(taps::add);
        fisheye.setOnTouchListener((v, e) -> true);
        long t = SystemClock.uptimeMillis();
        fisheye.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        fisheye.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Runs the main looper a second ahead so that delayed tap handling can fire before the tap
        // count is checked.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, taps.size());
        manager.deleteAllDrawer();
        manager.createDrawer(RuntimeEnvironment.getApplication(), false);
        assertTrue(manager.IImageDrawers[0] instanceof GLSurfaceDrawerCustom);

        FrameLog drawer = new FrameLog();
        // Writing FrameLog straight into the slot makes the frames below reach it in place of the
        // GL drawer.
        manager.IImageDrawers[0] = drawer;
        final List<String> listener = new ArrayList<>();
        // A 4x2 picture in YUV 4:2:0 takes 4*2*3/2 = 12 bytes.
        byte[] frame = new byte[4 * 2 * 3 / 2];
        // No listener is set yet, so this frame goes to the drawer and gives the first "drawer
        // 4x2".
        manager.OnYUVData((AVStreamItem) null, frame, 4, 2, 0);
        manager.setOnFrameListener((data, w, h) -> listener.add("listener " + w + "x" + h));
        manager.OnYUVData((AVStreamItem) null, frame, 4, 2, 0);
        manager.OnYUVData((PlaybackItem) null, frame, 4, 2, 0);
        // Live frames go to the listener once one is set; playback frames always to the drawer.
        assertEquals(java.util.Arrays.asList("drawer 4x2", "drawer 4x2"), drawer.frames);
        assertEquals(java.util.Arrays.asList("listener 4x2"), listener);
    }

    private static MotionEvent touch(long down, long time, int action, float x, float y) {
        return MotionEvent.obtain(down, time, action, x, y, 0);
    }

    @Test
    public void plainDrawerZoomsAndPansWithinItsLimits() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GLSurfaceDrawerCustom drawer = new GLSurfaceDrawerCustom(activity, null);
        activity.setContentView(drawer);
        // glRender is private, so reflection is the only way to reach the renderer and its scale
        // fields.
        Field field = GLSurfaceDrawerCustom.class.getDeclaredField("glRender");
        field.setAccessible(true);
        GLRenderCustom render = (GLRenderCustom) field.get(drawer);
        // Sizes the renderer as if its surface were 800x600, and 400,300 is the centre used by the
        // taps below.
        render.onSurfaceChanged(null, 800, 600);

        // Unzoomed, the picture cannot move: a drag does nothing and a fling reports the edge.
        render.dealDrag(100, 0);
        // isCanDrag returns null while movement is allowed and a non-null value when it reports an
        // edge.
        assertNotNull(render.isCanDrag(1000, 0));
        assertNotNull(render.isCanDrag(-1000, 0));

        // A double tap zooms to the middle step.
        long t = SystemClock.uptimeMillis();
        drawer.onTouch(drawer, touch(t, t, MotionEvent.ACTION_DOWN, 400, 300));
        drawer.onTouch(drawer, touch(t, t + 50, MotionEvent.ACTION_UP, 400, 300));
        drawer.onTouch(drawer, touch(t + 100, t + 100, MotionEvent.ACTION_DOWN, 400, 300));
        drawer.onTouch(drawer, touch(t + 100, t + 150, MotionEvent.ACTION_UP, 400, 300));
        // Idles for two seconds so that any delayed steps of the double-tap zoom finish before the
        // scale is read.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(render.midScale, render.getCurrentScale(), 0.001f);

        // Zoomed twice, the picture pans by up to half of the extra width, then reports the edge.
        render.dealDrag(1000, 0);
        assertNull(render.isCanDrag(-1000, 0));
        assertNotNull(render.isCanDrag(1000, 0));
        // A factor of 10 asks for more than the limit, so the scale stops at maxScale.
        render.dealScale(10, new PointF(400, 300));
        assertEquals(render.maxScale, render.getCurrentScale(), 0.001f);
        render.Reset();
        assertEquals(render.minScale, render.getCurrentScale(), 0.001f);
        drawer.Stop();
    }
}
