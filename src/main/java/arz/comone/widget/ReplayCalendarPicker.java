/*
 * Wraps a CalendarPickView in a full-width focusable pop-up. The arrow buttons page through
 * months, and every month shown updates the label. A user's click on a day becomes a UTC
 * millisecond value sent to the listener, and then the pop-up closes; cancelling sends 0 instead.
 */
package arz.comone.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.weltavex.uush.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Pop-up month calendar shown under an anchor view. Picking a past or present day reports that
 * day's UTC midnight in milliseconds and closes the pop-up.
 */
public class ReplayCalendarPicker implements CalendarPickView.CalendarClickListener, View.OnClickListener {

    private final View anchor;
    private final DatePickerListener listener;
    private final PopupWindow popupWindow;
    private final CalendarPickView calendarPickView;
    private final TextView monthTV;

    public interface DatePickerListener {
        /**
         * @param pickTimeMills UTC midnight of the picked day, or 0 when none was picked
         */
        void onPick(long pickTimeMills);
    }

    public ReplayCalendarPicker(Context context, View anchor, DatePickerListener listener) {
        this.anchor = anchor;
        this.listener = listener;
        View content = LayoutInflater.from(context).inflate(R.layout.replay_calendar_picker_pop_layout, null);
        monthTV = (TextView) content.findViewById(R.id.replay_calendar_picker_month_tv);
        content.findViewById(R.id.replay_calendar_picker_last_btn).setOnClickListener(this);
        content.findViewById(R.id.replay_calendar_picker_next_btn).setOnClickListener(this);
        calendarPickView = (CalendarPickView) content.findViewById(R.id.replay_calendar_picker_view);
        calendarPickView.setCalendarClickListener(this);

        // The last argument makes the pop-up focusable. Together with the background and allowed
        // outside touches, tapping outside it closes it.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popupWindow.setOutsideTouchable(true);
    }

    public void showAsDropDown() {
        popupWindow.showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        // Only the two arrow buttons use this listener, so anything that is not the previous-month
        // button pages forward.
        if (v.getId() == R.id.replay_calendar_picker_last_btn) {
            calendarPickView.toLastMonth();
        } else {
            calendarPickView.toNextMonth();
        }
    }

    @Override
    public void onCalendarPick(int selectYear, int selectMonth, int day, int weekNum, boolean isUserClick) {
        // Runs on every change, not just on clicks, so the label follows paging too; Locale.US
        // keeps the digits ASCII.
        monthTV.setText(String.format(Locale.US, "%04d-%02d", selectYear, selectMonth));
        if (isUserClick) {
            // selectMonth is 1-based here.
            Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // clear() zeroes the hours, minutes, seconds and milliseconds, so the result is
            // exactly midnight UTC of that day.
            utc.clear();
            // Calendar months start at 0, so a selectMonth of 1 becomes January.
            utc.set(selectYear, selectMonth - 1, day);
            listener.onPick(utc.getTimeInMillis());
            popupWindow.dismiss();
        }
    }

    @Override
    public void onCancel() {
        // Reports 0, the no-pick value, before closing.
        listener.onPick(0);
        popupWindow.dismiss();
    }
}
