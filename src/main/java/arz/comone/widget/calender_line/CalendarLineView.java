/*
 * Shows one month as a horizontal strip of day cells, from the 1st of the picked month up to the
 * month's end or today, whichever comes first. init builds the list, onAttachedToWindow installs a
 * fresh adapter and scrolls to the newest day, and month navigation rebuilds the list through
 * generateDateList. Each rebuild clears the selection and reports the month to the listener. Days
 * listed in activeDates get a marker and become clickable; a click or the one-time auto-selection
 * stores mSelectedPos and reports that day. todayCalendar is captured once in init and caps
 * forward navigation.
 */
package arz.comone.widget.calender_line;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import arz.comone.app.AppComOne;
import arz.comone.utils.DateUtil;
import arz.comone.utils.Llog;
import arz.comone.utils.TipToast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.weltavex.uush.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarLineView extends RecyclerView {

	protected List<CalendarLineSimpleDate> mDateList;
	protected CalendarLineAdapter mAdapter;
	private CalendarStateListener calendarStateListener;

	/**
	 * Adapter position of the highlighted day; -1 means none, which no bound position matches.
	 */
	private int mSelectedPos = -1;
	private Calendar todayCalendar;
	private Calendar pickCalendar;
	private Calendar minCalendar;

	/**
	 * Day keys in yyyy-MM-dd form, matched by string against each bound day; element 0 drives
	 * auto-selection.
	 */
	private List<String> activeDates = new ArrayList<>();
	private boolean isNeedAutoSelect = true;

	/**
	 * With isNeedAutoSelect, the newest active day (element 0) is selected when it is bound.
	 */
	public void setActiveDates(List<String> dates, boolean isNeedAutoSelect) {
		this.isNeedAutoSelect = isNeedAutoSelect;
		activeDates.clear();
		activeDates.addAll(dates);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void gotoLastMonth() {
		// Resetting to the 1st keeps the rebuilt list starting at the month's first day.
		pickCalendar.set(Calendar.DAY_OF_MONTH, 1);
		pickCalendar.add(Calendar.MONTH, -1);
		generateDateList();
	}

	public void gotoNextMonth() {
		pickCalendar.set(Calendar.DAY_OF_MONTH, 1);
		pickCalendar.add(Calendar.MONTH, 1);

		// Stepping past today's month pins year and month back to today's and shows a toast. For
		// example, moving forward from the current month stays on it. The day is 1 here, so in
		// effect this compares months.
		if (CalendarLineSimpleDate.isDayLaterThan(pickCalendar, todayCalendar)) {
			pickCalendar.set(Calendar.YEAR, todayCalendar.get(Calendar.YEAR));
			pickCalendar.set(Calendar.MONTH, todayCalendar.get(Calendar.MONTH));
			TipToast.show(AppComOne.getInstance(), getContext().getString(R.string.calendar_lineview_next_mouth));
		}
		generateDateList();
	}

	public void clearSelection() {
		mSelectedPos = -1;
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void generateDateList() {
		// Works on a clone so pickCalendar keeps the month start that callbackMonthSelected
		// reports.
		Calendar tempCalendar = (Calendar) pickCalendar.clone();
		mDateList.clear();
		// The do-while adds at least one day. It stops at the first day later than today or in the
		// next month. For example, if today is the 10th of the current month, the list holds 10
		// days; a past 30-day month gives 30.
		do {
			mDateList.add(CalendarLineSimpleDate.dateFrom(tempCalendar, todayCalendar));
			tempCalendar.add(Calendar.DAY_OF_MONTH, 1);
		} while (!CalendarLineSimpleDate.isDayLaterThan(tempCalendar, todayCalendar) && tempCalendar.get(Calendar.MONTH) == pickCalendar.get(Calendar.MONTH));

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		callbackMonthSelected();
	}

	private void init(Context context) {
		// Not reversed, so index 0, the month's first day, sits at the left.
		setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		mDateList = new java.util.ArrayList<>();
		todayCalendar = Calendar.getInstance();
		pickCalendar = Calendar.getInstance();

		pickCalendar.set(Calendar.DAY_OF_MONTH, 1);

		// This runs from the constructor before any listener exists, so its month callback reaches
		// nobody; setOnDateClickListener repeats it.
		generateDateList();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Each attach creates a new adapter over the current mDateList.
		populateWithItems();
	}

	public void populateWithItems() {
		mAdapter = new CalendarLineAdapter();
		setAdapter(mAdapter);
		// Shows the newest day; generateDateList always leaves at least one entry, so the index is
		// not negative.
		scrollToPosition(mAdapter.getItemCount() - 1);
	}

	public void setOnDateClickListener(CalendarStateListener mDateSelectionListener) {
		this.calendarStateListener = mDateSelectionListener;
		// Reports the current month at once, which also clears any selection.
		callbackMonthSelected();
	}

	public CalendarLineView(@NonNull Context context) {
		super(context);
		init(context);
	}

	public CalendarLineView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CalendarLineView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	static class CalendarLineSimpleDate {
		static final int MONTH_TYPE = 1;
		static final int DATE_TYPE = 2;

		/**
		 * Formats year and month as yyyy/MM in the device locale, for MONTH_TYPE toString and the
		 * month getters.
		 */
		private static SimpleDateFormat sMonthFormat = new SimpleDateFormat("yyyy/MM", Locale.getDefault());
		private int mType;

		private int mYear;
		private int mMonth;
		private int mDay;
		private boolean mIsToday; //仅DATE_TYPE的Days有效
		private Date mDate;

		/**
		 * Copies values out of the calendar, so the caller can keep advancing it, as
		 * generateDateList does.
		 */
		static CalendarLineSimpleDate dateFrom(@NonNull Calendar dayToDisplay, Calendar today) {
			CalendarLineSimpleDate simpleDate = new CalendarLineSimpleDate();
			simpleDate.mDay = dayToDisplay.get(Calendar.DAY_OF_MONTH);
			simpleDate.mMonth = dayToDisplay.get(Calendar.MONTH);
			simpleDate.mYear = dayToDisplay.get(Calendar.YEAR);
			simpleDate.mType = DATE_TYPE;
			simpleDate.mDate = dayToDisplay.getTime();
			simpleDate.mIsToday = isSameDay(dayToDisplay, today);
			return simpleDate;
		}

		private static boolean isSameDay(@NonNull Calendar c1, @NonNull Calendar c2) {
			return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
		}

		/**
		 * Compares year, then month, then day of month, ignoring time of day; the same day returns
		 * false. For example, the 5th against the 4th of one month is later, while January of a
		 * later year against December is later by year alone.
		 */
		private static boolean isDayLaterThan(@NonNull Calendar c1, @NonNull Calendar c2) {
			boolean isLater = false;
			if (c1.get(Calendar.YEAR) >= c2.get(Calendar.YEAR)) {
				if (c1.get(Calendar.YEAR) > c2.get(Calendar.YEAR)) {
					isLater = true;
				} else if (c1.get(Calendar.MONTH) >= c2.get(Calendar.MONTH)) {
					if (c1.get(Calendar.MONTH) > c2.get(Calendar.MONTH)) {
						isLater = true;
					} else if (c1.get(Calendar.DAY_OF_MONTH) > c2.get(Calendar.DAY_OF_MONTH)) {
						isLater = true;
					}
				}
			}
			return isLater;
		}

		int getType() {
			return mType;
		}

		@Override
		public String toString() {
			if (mType == DATE_TYPE) {
				return String.valueOf(mDay);
			} else if (mType == MONTH_TYPE) {
				return sMonthFormat.format(mDate);
			}
			return super.toString();
		}

		CharSequence getDayNameFormatted(Context context) {
			// Today gets a fixed literal; other days get an abbreviated weekday name.
			return mIsToday ? "today" : DateUtils.formatDateTime(context, mDate.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
		}

		String getDayNumberFormatted() {
			return String.valueOf(mDay);
		}

		Date getDate() {
			return mDate;
		}

		int getDay() {
			return mDay;
		}

		int getMonth() {
			return mMonth;
		}

		int getYear() {
			return mYear;
		}

		String getCurMonthFormatted() {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(mDate);
			return sMonthFormat.format(calendar.getTime());
		}

		/**
		 * add(MONTH, -1) also rolls the year, so a January date gives the previous year's
		 * December.
		 */
		String getPreviousMonthFormatted() {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(mDate);
			calendar.add(Calendar.MONTH, -1);
			return sMonthFormat.format(calendar.getTime());
		}
	}

	public interface CalendarStateListener {
		void onDateSelected(@NonNull Date dayDate);

		void onMonthSelected(@NonNull Date monthDate);
	}

	class DayViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.item_day_number)
		TextView mDayNumberTextView;
		@BindView(R.id.item_day_active_view)
		View mDayActiveView;

		DayViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}

		/**
		 * Selection is shown only through the views' selected state.
		 */
		void setSelected(boolean selected) {
			mDayNumberTextView.setSelected(selected);
			mDayActiveView.setSelected(selected);
		}
	}

	public class CalendarLineAdapter extends RecyclerView.Adapter<DayViewHolder> {

		@Override
		public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_line_view_item_layout, parent, false);
			return new DayViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final DayViewHolder holder, final int position) {
			final CalendarLineSimpleDate simpleDate = mDateList.get(position);
			// Uses the same pattern as the activeDates entries, so equals and contains can match
			// plain strings.
			final String dateStr = DateUtil.DateToStringDefaultTimeZone(simpleDate.getDate(), "yyyy-MM-dd");
			// Auto-selection happens at most once per setActiveDates request, when the day
			// matching activeDates.get(0) is bound.
			if (isNeedAutoSelect && !activeDates.isEmpty()) {
				String lastActiveDate = activeDates.get(0);
				Llog.info("最后一个活动日期： %s", lastActiveDate);
				if (lastActiveDate.equals(dateStr)) {
					// The setSelected call later in this bind reads mSelectedPos, so this cell is
					// highlighted without a notify.
					mSelectedPos = holder.getAdapterPosition();
					callbackDateSelected(simpleDate.getDate());
					isNeedAutoSelect = false;
				}
			}

			// Every entry in activeDates gets the marker, not only the auto-selected first one.
			boolean isActiveDay = activeDates.contains(dateStr);


			holder.mDayActiveView.setVisibility(isActiveDay ? VISIBLE : INVISIBLE);
			holder.mDayNumberTextView.setText(simpleDate.getDayNumberFormatted());
			holder.setSelected(mSelectedPos == position);

			// A day is clickable only if it is active and a listener is already set.
			if (isActiveDay && calendarStateListener != null) {
				holder.mDayNumberTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Tapping the day that is already selected does nothing, so the callback
						// fires only on a change.
						if (!view.isSelected()) {
							mSelectedPos = holder.getAdapterPosition();
							// A full rebind removes the old highlight and draws the new one.
							mAdapter.notifyDataSetChanged();
							callbackDateSelected(simpleDate.getDate());
						}
					}
				});
			} else {
				// recycled holders must not keep the listener of a previously bound active day
				holder.mDayNumberTextView.setOnClickListener(null);
			}
		}

		@Override
		public int getItemCount() {
			return mDateList.size();
		}

		@Override
		public int getItemViewType(int position) {
			// dateFrom builds only DATE_TYPE entries, and onCreateViewHolder ignores viewType
			// anyway.
			return mDateList.get(position).getType();
		}

	}

	private void callbackMonthSelected() {
		// Clearing before the callback means a month change never leaves an old day highlighted.
		clearSelection();
		if (calendarStateListener != null) {
			calendarStateListener.onMonthSelected(pickCalendar.getTime());
		}
	}

	private void callbackDateSelected(@NonNull Date dayDate) {
		if (calendarStateListener != null) {
			calendarStateListener.onDateSelected(dayDate);
		}
	}


}
