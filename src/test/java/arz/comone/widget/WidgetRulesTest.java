/*
 * Robolectric tests that drive five custom views through layout calls, draws and synthetic touch
 * events, then check only what can be seen from outside: listener callbacks, edge and percent
 * coordinates, the transform matrix, measured size and attachment. Each test builds its own view,
 * so no state passes between tests. Touch coordinates and expected numbers are raw pixels.
 */
package arz.comone.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The mdpi qualifier sets density 1, so dp equal px, and the 800 x 480 screen is the size the drag
 * test's percentages are taken against.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w800dp-h480dp-mdpi")
public class WidgetRulesTest {

    /**
     * Single-pointer event with down time, event time and meta state all 0; each call obtains a
     * new event.
     */
    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void tristateSnapsATapToTheNearestStepAndReportsEachNewStateOnce() {
        TristateHorizontal view = new TristateHorizontal(RuntimeEnvironment.getApplication());
        final List<String> states = new ArrayList<>();
        view.setTristateChangeListener(new TristateChangeListener() {
            @Override
            public void onTristateChanged(int state, boolean fromUser) {
                states.add(state + " " + fromUser);
            }
        });
        // design size 1080 x 163, laid out at that size: the line runs from x 90 (low) to 990 (high)
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(163, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 163);
        view.initTristate(TristateHorizontal.STATE_CODE_HIGH);
        // Same state a second time: the expected list holds one "2 false", so a repeat of the
        // unchanged state must not notify again.
        view.initTristate(TristateHorizontal.STATE_CODE_HIGH);
        view.draw(new Canvas(Bitmap.createBitmap(1080, 163, Bitmap.Config.ARGB_8888)));

        // a tap at 40 % of the line, away from the knob, goes to the middle step
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 450, 113));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 450, 113));
        // Advances the main looper's clock so delayed or animated work posted by the tap runs
        // before the next touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // a tap near the start goes to the low step
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 120, 20));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 120, 20));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Order matters: the init reports with fromUser false, each tap with true, and none twice.
        assertEquals(Arrays.asList("2 false", "1 true", "0 true"), states);
    }

    @Test
    public void dragScaleAreaIsInPercentOfTheScreenAndKeepsItsMinimumSize() {
        DragScaleView area = new DragScaleView(RuntimeEnvironment.getApplication());
        // Laid out without measure, at the full screen size.
        area.layout(0, 0, 800, 480);
        // the whole screen before any drag (5 px inset)
        assertEquals(Arrays.asList(0, 1, 99, 98), Arrays.asList(area.getX1(), area.getY1(), area.getX2(), area.getY2()));

        // drag the right edge far to the left: the frame keeps 100 px inside its two 5 px insets
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 790, 240));
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -500, 240));
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, -500, 240));
        assertEquals(110, area.getWidth());
        assertEquals(105 * 100 / 800, area.getX2());

        // drag the middle beyond the bottom right: it stops 5 px past the screen's edge
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 55, 240));
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2000, 2000));
        area.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 2000, 2000));
        assertEquals(Arrays.asList(695, 5, 805, 485), Arrays.asList(area.getLeft(), area.getTop(), area.getRight(), area.getBottom()));
        assertEquals(Arrays.asList(87, 2, 100, 100), Arrays.asList(area.getX1(), area.getY1(), area.getX2(), area.getY2()));
    }

    @Test
    public void zoomTextureViewLetterboxesTheVideoAndZoomsOnlyWithinLimits() {
        ZoomTextureView view = new ZoomTextureView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 800, 400);
        // Square video in an 800 x 400 view: x scale 400 / 800 = 0.5 and offset (800 - 400) / 2 =
        // 200.
        view.adjustAspectRatio(400, 400);
        float[] m = new float[9];
        view.getTransform(new Matrix()).getValues(m);
        // a square video in an 800 x 400 view: 400 x 400, centred
        assertEquals(Arrays.asList(0.5f, 1f, 200f, 0f), Arrays.asList(m[Matrix.MSCALE_X], m[Matrix.MSCALE_Y], m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y]));

        // dragging at 1x does not move the picture
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 400, 200));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 600, 300));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 600, 300));
        view.getTransform(new Matrix()).getValues(m);
        // A 200 px drag leaves the offset at 200, within 0.01.
        assertEquals(200f, m[Matrix.MTRANS_X], 0.01f);
    }

    @Test
    public void borderLinesTakeTheirGridSizeWhenWrappedInALargerParent() {
        BorderLinesView view = new BorderLinesView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.AT_MOST));
        // Both AT_MOST limits exceed 600, and the view takes 600 x 600 instead of the limits.
        assertEquals(Arrays.asList(600, 600), Arrays.asList(view.getMeasuredWidth(), view.getMeasuredHeight()));
    }

    @Test
    public void cycleProgressDrawsAgainAfterBeingDetachedAndAttached() {
        // Created, started and resumed, so views added to it are attached to a window.
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        CycleProgressView ring = new CycleProgressView(activity, null);
        parent.addView(ring, 200, 200);
        // Removing and re-adding runs the detach and then the attach path.
        parent.removeView(ring);
        parent.addView(ring, 200, 200);
        ring.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        ring.layout(0, 0, 200, 200);
        // The draw after reattach must finish without throwing.
        ring.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        assertTrue(ring.isAttachedToWindow());
    }
}
