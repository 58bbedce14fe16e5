/*
 * Exercises two calendar widgets on a wide mdpi screen. The first test attaches a CalendarLineView
 * and records its day and month callbacks as strings. It then sets active dates with and without
 * the auto-select flag, and again after stepping back a month. The second test opens the replay
 * picker popup and moves it to the previous month. It computes where day 15 sits in the month
 * grid, touches it, and checks that the picked value is that date's UTC midnight and that the
 * popup has closed.
 */
package arz.comone.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import arz.comone.widget.calender_line.CalendarLineView;

import cn.weltavex.uush.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w2000dp-h600dp-mdpi")
public class CalendarTest {

    /**
     * Formats in the default time zone, the same form as the date strings handed to
     * setActiveDates.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The views post some of their work to the main looper; this runs whatever is pending.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void calendarLineAutoSelectsTheNewestActiveDayOnlyWhenAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarLineView line = new CalendarLineView(activity);
        activity.setContentView(line);
        final List<String> events = new ArrayList<>();
        line.setOnDateClickListener(new CalendarLineView.CalendarStateListener() {
            @Override public void onDateSelected(@NonNull Date dayDate) { events.add("day " + dayFormat.format(dayDate)); }
            @Override public void onMonthSelected(@NonNull Date monthDate) { events.add("month"); }
        });
        idle();
        String today = dayFormat.format(new Date());

        // With false, today being active selects nothing. With true, today is reported as the
        // selected day. After gotoLastMonth, day 15 of that month is selected the same way. The
        // expected list holds one month event before each day event.
        line.setActiveDates(Collections.singletonList(today), false);
        idle();
        line.setActiveDates(Collections.singletonList(today), true);
        idle();
        line.gotoLastMonth();
        // Local date of day 15 in the previous month.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        lastMonth.add(Calendar.MONTH, -1);
        lastMonth.set(Calendar.DAY_OF_MONTH, 15);
        String day15 = dayFormat.format(lastMonth.getTime());
        line.setActiveDates(Collections.singletonList(day15), true);
        idle();

        assertEquals(Arrays.asList("month", "day " + today, "month", "day " + day15), events);
    }

    @Test
    public void replayPickerReportsThePickedDayAsUtcMidnight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        final List<Long> picks = new ArrayList<>();
        new ReplayCalendarPicker(activity, anchor, new ReplayCalendarPicker.DatePickerListener() {
            @Override
            public void onPick(long pickTimeMills) {
                picks.add(pickTimeMills);
            }
        }).showAsDropDown();
        idle();
        // The picker shows itself in a PopupWindow, which is fetched from the application shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.replay_calendar_picker_last_btn).performClick();
        CalendarPickView month = (CalendarPickView) popup.getContentView().findViewById(R.id.replay_calendar_picker_view);
        // Draws once into a bitmap of the view's own size, as the screen would, before any touch
        // is sent.
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)));

        // day 15 of last month: Monday-first columns, weekday row first
        Calendar local = Calendar.getInstance();
        local.set(Calendar.DAY_OF_MONTH, 1);
        local.add(Calendar.MONTH, -1);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Subtracting 1 and mapping Sunday's 0
        // to 7 gives Monday = 1 to Sunday = 7 for the first of the month.
        int weekday = local.get(Calendar.DAY_OF_WEEK) - 1;
        weekday = weekday == 0 ? 7 : weekday;
        // The grid is taken as 7 columns by 7 rows: the weekday-name row plus six weeks.
        int cellW = month.getWidth() / 7;
        int cellH = month.getHeight() / 7;
        // Day 15 is 14 + weekday - 1 cells from the first grid cell. The column is that index mod
        // 7, and the row is index / 7 plus one for the header. For example, a month starting on
        // Wednesday (weekday 3) gives index 16, so column 2 and row 3. The touch lands in the
        // cell's centre.
        float x = (14 + weekday - 1) % 7 * cellW + cellW / 2f;
        float y = ((14 + weekday - 1) / 7 + 1) * cellH + cellH / 2f;
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));

        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // clear() zeroes every field, so only the year, month and day set next remain, giving
        // midnight GMT.
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), 15);
        assertEquals(Collections.singletonList(utc.getTimeInMillis()), picks);
        assertEquals(false, popup.isShowing());
    }
}
