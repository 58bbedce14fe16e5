package arz.comone.widget.calender_line;

import android.support.annotation.NonNull;

import java.util.Date;

/**
 * No-op listener, so callers can override only the callback they need.
 */
public class SimpleCalendarStateListener implements CalendarLineView.CalendarStateListener {
    /**
     * Called to avoid null checking multiple time. Has to do nothing
     *
     * @param monthDate {@link Date} object of the month
     */
    @Override
    public void onMonthSelected(@NonNull Date monthDate) {

    }

    /**
     * Called to avoid null checking multiple time. Has to do nothing
     *
     * @param dayDate {@link Date} object of the day
     */
    @Override
    public void onDateSelected(@NonNull Date dayDate) {

    }
}
