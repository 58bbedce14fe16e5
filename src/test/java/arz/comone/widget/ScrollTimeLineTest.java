/*
 * Tests ScrollTimeLine, a horizontal time axis centred on one moment. setUp lays it out 1000 px
 * wide and records listener calls as strings, with times in seconds. The tests cover where
 * setDataSource places the centre for a given day, recordings and pick; how a drag shifts the
 * centre at 12 s per pixel and reports crossing into another day; and how drawing reports, through
 * the start and stop scroll callbacks, whether the centre lies inside a recording.
 */
package arz.comone.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import arz.comone.p2pcry.beans.VideoDataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScrollTimeLineTest {

    /** 2026-12-14 00:00:00 UTC, in seconds. */
    private static final long DAY = 1797206400L;

    private ScrollTimeLine timeLine;
    /**
     * One log per test instance. Tests clear it after setup calls so only the calls under test
     * remain; the scale callbacks are not logged.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        timeLine = new ScrollTimeLine(RuntimeEnvironment.getApplication());
        timeLine.setTimeSeekListener(new ScrollTimeLine.OnTimeScrollListener() {
            // Drawing reports through these two callbacks whether the centre falls inside a
            // recording, so they are logged as "data" and "nodata".
            @Override public void timeLineStartScroll(Date date) { calls.add("data"); }
            @Override public void timeLineStopScroll(Date date) { calls.add("nodata"); }
            @Override public void timeLineSeekTo(Date centerTime, boolean fromUserAct) { calls.add("seek " + centerTime.getTime() / 1000 + " " + fromUserAct); }
            @Override public void timeLineScaleOnMax(boolean atLimit) { }
            @Override public void timeLineScaleOnMin(boolean atLimit) { }
            @Override public void timeLineDateChange(long nextDate) { calls.add("day " + nextDate / 1000); }
        });
        // 1000 px wide; the default small-mark gap of 5 px at 60 s gives 12 s per pixel.
        timeLine.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // Layout fixes the width that the seconds-per-pixel scale is based on; without it, drags
        // would have no defined scale.
        timeLine.layout(0, 0, 1000, 100);
    }

    /** A recording as the camera's list reply gives it (the bean has no setters). */
    private static VideoDataModel segment(long start, long end) throws Exception {
        // Writes the private fields by reflection. Values are parsed as int, so second counts must
        // fit in an int; DAY + 5000 is about 1.797e9, below 2^31 - 1. A renamed field throws
        // NoSuchFieldException.
        VideoDataModel model = new VideoDataModel();
        for (String[] field : new String[][]{{"startTime", "" + start}, {"endTime", "" + end}}) {
            Field f = VideoDataModel.class.getDeclaredField(field[0]);
            f.setAccessible(true);
            f.setInt(model, Integer.parseInt(field[1]));
        }
        return model;
    }

    private void drag(float fromX, float toX) {
        timeLine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        timeLine.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 50, 0));
        timeLine.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    @Test
    public void setDataSourceCentresOnThePickOrOnTheLastFiveMinutesOfTheFirstRecording() throws Exception {
        // a zero-length segment is skipped; the next one is longer than 5 minutes
        timeLine.setDataSource(DAY * 1000, Arrays.asList(segment(DAY + 50, DAY + 50), segment(DAY + 100, DAY + 1100)), -1);
        // The second segment runs from DAY + 100 to DAY + 1100, 1000 s long. The centre is 300 s
        // before its end: DAY + 800. The seek is reported with fromUserAct false.
        assertEquals((DAY + 800) * 1000, timeLine.getCenterTimeMillsUTC());
        assertTrue(calls.contains("seek " + (DAY + 800) + " false"));

        // A 100 s recording is shorter than five minutes, so the centre goes to its start, DAY +
        // 100.
        timeLine.setDataSource(DAY * 1000, Collections.singletonList(segment(DAY + 100, DAY + 200)), -1);
        assertEquals((DAY + 100) * 1000, timeLine.getCenterTimeMillsUTC());

        // A pick of DAY + 5000 is in seconds, while the first argument is in milliseconds. The
        // pick wins even though it lies outside the only recording.
        timeLine.setDataSource(DAY * 1000, Collections.singletonList(segment(DAY + 100, DAY + 200)), DAY + 5000);
        assertEquals((DAY + 5000) * 1000, timeLine.getCenterTimeMillsUTC());

        // no recording at all: stays on the given time instead of going to 1969
        timeLine.setDataSource((DAY + 3600) * 1000, new ArrayList<VideoDataModel>(), -1);
        assertEquals((DAY + 3600) * 1000, timeLine.getCenterTimeMillsUTC());
    }

    @Test
    public void dragMovesTheCentreTwelveSecondsPerPixelAndReportsDayChanges() {
        // Starts centred on DAY + 600 with no recordings.
        timeLine.setDataSource(DAY * 1000, new ArrayList<VideoDataModel>(), DAY + 600);
        calls.clear();

        drag(500, 400); // left by 100 px: later by 1200 s
        // 600 + 100 px x 12 s = 1800.
        assertEquals((DAY + 1800) * 1000, timeLine.getCenterTimeMillsUTC());
        // A seek with true is reported during the move, then one with false on release.
        assertEquals(Arrays.asList("seek " + (DAY + 1800) + " true", "seek " + (DAY + 1800) + " false"), calls);

        calls.clear();
        drag(400, 600); // right by 200 px: back 2400 s, into the previous day
        // 1800 - 200 px x 12 s = -600, i.e. ten minutes before midnight.
        assertEquals((DAY - 600) * 1000, timeLine.getCenterTimeMillsUTC());
        // The day callback gives milliseconds; /1000 yields DAY - 600.
        assertTrue(calls.contains("day " + (DAY - 600)));
    }

    @Test
    public void drawingTellsWhetherTheCentreIsInsideARecording() throws Exception {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 100, Bitmap.Config.ARGB_8888));
        // Centre DAY + 150 lies inside the DAY + 100 to DAY + 200 recording.
        timeLine.setDataSource(DAY * 1000, Collections.singletonList(segment(DAY + 100, DAY + 200)), DAY + 150);
        calls.clear();
        timeLine.draw(canvas);
        assertEquals(Collections.singletonList("data"), calls);

        drag(500, 490); // 120 s later: past the recording's end
        calls.clear();
        timeLine.draw(canvas);
        assertEquals(Collections.singletonList("nodata"), calls);
    }
}
