/*
 * Draws a seven-by-seven month grid: the top row holds weekday labels and the rows below hold the
 * selected month's days, laid out Monday first, with a filled circle behind the selected day and
 * text colours that set apart the selected day, today, earlier days and later days. Taps, month
 * navigation and reset all go through setSelectDate, which stores the selection and reports it to
 * the listener; invalidate then makes onDraw repaint from those fields. onDraw also records each
 * drawn cell's day in daysString, and dealClickAction reads that table to turn a tap into a day.
 */
package arz.comone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import arz.comone.utils.Llog;
import arz.comone.utils.TipToast;

import cn.weltavex.uush.R;

import java.util.Calendar;
import java.util.List;

public class CalendarPickView extends View {//日历选择控件

    /**
     * The grid is always 7 columns, Monday to Sunday, by 7 rows: one header row plus six week
     * rows, enough for a 31-day month that starts on a Sunday.
     */
    private static final int NUM_COLUMNS = 7;
    private static final int NUM_ROWS = 7;
    /**
     * The selected date; selectMonth is 0-based like Calendar.MONTH, while the listener receives
     * it plus one.
     */
    private int selectYear, selectMonth, selectDay;
    /**
     * Today's date, read once in the constructor and not refreshed afterwards; it decides today's
     * colour and which days count as future.
     */
    private int currentYear ;
    private int currentMonth ;
    private int currentDay;
    //选择器的数据
    private Calendar calendar;
    private int columnWidth; //单元格的宽度
    private int rowHeight;
    /**
     * Day number per [row][column] cell, rebuilt on every draw; cells without a day stay 0, which
     * dealClickAction treats as empty.
     */
    private int[][] daysString;//存储日历列表中的天数, 行 列
    private String[] weekString = new String[NUM_COLUMNS];

    private Context context;
    private DisplayMetrics mDisplayMetrics;

    /**
     * Touch-down position, kept until ACTION_UP to decide whether the gesture was a tap.
     */
    private int downX = 0;
    private int downY = 0;
    private CalendarClickListener calendarClickListener;

    private Paint paint;
    private int selectMarkBgColor,//选中的标记背景颜色
            dividerColor,//分隔线的颜色
            dayBeforeTextColor,//选中时间前时间的颜色
            todayTextColor,//今天的文字颜色
            laterTextColor,//选中时间后时间的颜色
            workDayColor, weekendColor, selectDayTextColor;
    private int textSize,//日期文字大小
            dividerStrokeWidth;
    /**
     * Row of the selected day in the last drawn grid, 1 for the first week row; it is passed to
     * the listener.
     */
    private int weekNum;//根据点击选择的位置，计算选择出来是第几行（几个星期）

    public CalendarPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.mDisplayMetrics = getResources().getDisplayMetrics();
        paint = new Paint();
        paint.setAntiAlias(true);
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // No listener can be set yet, so selecting today here reports nothing; initAttrs runs
        // afterwards and only sets colours and sizes.
        setSelectDate(currentYear, currentMonth, currentDay, false);

        initAttrs(context, attrs);
    }

    private int tipCircleColor, tipCircleRadius;//近期有日程安排的表示圆圈,禁用

    /**
     * todayTextColor falls back to the already resolved selectMarkBgColor, and both header colours
     * fall back to laterTextColor, so these reads must stay in this order. rowHeight defaults to
     * 2.7 times the text size, e.g. 30 px text gives 81 px rows.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CalendarPickView);
        selectMarkBgColor = typedArray.getColor(R.styleable.CalendarPickView_selectMarkBgColor, 0xff5b77aa);
        dividerColor = typedArray.getColor(R.styleable.CalendarPickView_calendarBgColor, 0xffcccccc);
        dayBeforeTextColor = typedArray.getColor(R.styleable.CalendarPickView_weekdayColor, 0xff333333);
        todayTextColor = typedArray.getColor(R.styleable.CalendarPickView_monthTextColor, selectMarkBgColor);
        laterTextColor = typedArray.getColor(R.styleable.CalendarPickView_endMoreThanStartColor, 0xff888888);
        workDayColor = typedArray.getColor(R.styleable.CalendarPickView_workDayColor, laterTextColor);
        weekendColor = typedArray.getColor(R.styleable.CalendarPickView_weekendColor, laterTextColor);
        selectDayTextColor = 0xffffffff;
        tipCircleColor = 0xffff0000;
        textSize = typedArray.getDimensionPixelSize(R.styleable.CalendarPickView_dayTextSize,30);
        dividerStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.CalendarPickView_dividerStrokeWidth, 1);
        tipCircleRadius = typedArray.getDimensionPixelSize(R.styleable.CalendarPickView_tipCircleRadius, 6);
        rowHeight = typedArray.getDimensionPixelSize(R.styleable.CalendarPickView_rowHeight, (int) (textSize * 2.7f));
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        // Under an AT_MOST constraint the width becomes 300 dp, e.g. 900 px at density 3, and the
        // height becomes seven rows, e.g. 7 × 81 = 567 px; EXACTLY and UNSPECIFIED keep the spec
        // size.
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            widthSpecSize = (int) (mDisplayMetrics.density * 300);
        }

        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightSpecMode == MeasureSpec.AT_MOST) {
            heightSpecSize = rowHeight * NUM_ROWS;
        }
        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cell size is recomputed from the laid-out size on every draw, replacing the attribute
        // rowHeight; taps are later divided by these values.
        columnWidth = this.getWidth() / NUM_COLUMNS;
        rowHeight = this.getHeight() / NUM_ROWS;
        daysString = new int[columnWidth][rowHeight];

        paint.setStrokeWidth(dividerStrokeWidth);//浅色分隔线的宽度
        paint.setStyle(Paint.Style.STROKE);

        //分隔线的颜色
        paint.setColor(dividerColor);
        //画分隔线
        for (int i = 0; i < NUM_ROWS; i++) {//共7条线
            canvas.drawLine(0, i * (dividerStrokeWidth + rowHeight) + dividerStrokeWidth / 2, 16843096, i * (dividerStrokeWidth + rowHeight) + dividerStrokeWidth / 2, paint);
        }
        //把文字写到矩形的中间
        paint.setStyle(Paint.Style.FILL);
        //绘制周几,第一行
        paint.setTextSize(textSize);

        weekString[0] = context.getString(R.string.dialog_calendar_weekday_mon);
        weekString[1] = context.getString(R.string.dialog_calendar_weekday_tues);
        weekString[2] = context.getString(R.string.dialog_calendar_weekday_wed);
        weekString[3] = context.getString(R.string.dialog_calendar_weekday_thur);
        weekString[4] = context.getString(R.string.dialog_calendar_weekday_fri);
        weekString[5] = context.getString(R.string.dialog_calendar_weekday_sat);
        weekString[6] = context.getString(R.string.dialog_calendar_weekday_sun);
        for (int i = 0; i < weekString.length; i++) {
            String weekText = weekString[i];
            int textWidth = (int) paint.measureText(weekText);
            int startX = i * columnWidth + (columnWidth - textWidth) / 2;
            // Centres the label in row 0: half the row height minus the midpoint of ascent and
            // descent puts the text's visual centre on the row's midline.
            int startY = (int) (rowHeight / 2 - (paint.ascent() + paint.descent()) / 2 + dividerStrokeWidth / 2);
            // A label gets weekendColor when it contains the Saturday or Sunday label, which is
            // true for indexes 5 and 6.
            if (weekText.contains(weekString[5]) || weekText.contains(weekString[6])) {
                //周六周日
                paint.setColor(weekendColor);
            } else {
                paint.setColor(workDayColor);
            }
            canvas.drawText(weekText, startX, startY, paint);
        }

        ///绘制日期列表
        int mMonthDays = getDayCountThisMonth(selectYear, selectMonth);//月份中天数
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting one and turning Sunday's 0
        // into 7 gives Monday 1 through Sunday 7, matching the Monday-first header.
        int weekday = getFirstDayWeek(selectYear, selectMonth) - 1;//从周日为开始日
        if(weekday == 0){
            weekday = NUM_COLUMNS;
        }
        Llog.debug(selectYear + "年"+(selectMonth+1)+"月1号 是周"+weekday);

        for (int i = 0; i < mMonthDays; i++) {//从1号开始绘制到月末
            String day = String.valueOf(i + 1);//字符串的天数
            // Example: a month starting on Wednesday has weekday 3, so day 1 (i 0) lands in column
            // 2 of row 1, and day 6 (i 5) gives 7, which wraps to column 0 of row 2, the next
            // Monday.
            int column = (i + weekday - 1) % NUM_COLUMNS;//表示在第几列
            int row = (i + weekday - 1) / NUM_COLUMNS + 1;//表示在第几行
            daysString[row][column] = i + 1;//天数

            int startX = (int) (column * columnWidth + (columnWidth - paint.measureText(day)) / 2);
            // Centres the number in its cell; each row pitch includes the divider width, and row 0
            // is left to the header.
            int startY = (int) ((rowHeight + dividerStrokeWidth) * row + (rowHeight + dividerStrokeWidth) / 2 - (paint.ascent() + paint.descent()) / 2);

            //画选中的标志++++
            if (day.equals("" + selectDay)) {
                int startRecX = column * columnWidth + columnWidth / 2;
                int startRecY = (rowHeight + dividerStrokeWidth) * row + dividerStrokeWidth + rowHeight / 2;
                paint.setColor(selectMarkBgColor);

                // The circle's diameter is three quarters of the cell's shorter side, e.g. 100 by
                // 80 cells give a 60 px circle of radius 30.
                float mSquareLen = columnWidth > rowHeight ? rowHeight : columnWidth;
                float len = 3 * mSquareLen / 4;
                canvas.drawCircle(startRecX, startRecY, len / 2, paint);

                // Stored for the next listener callback, so setSelectDate reports whatever week
                // row the latest draw recorded.
                weekNum = row;
            }
            //画选中的标志 ----

            //根据状态绘制选中的颜色和矩形
            if (day.equals(String.valueOf(selectDay))) {
                paint.setColor(selectDayTextColor);
            } else if (day.equals(String.valueOf(currentDay)) && currentDay != selectDay && currentMonth == selectMonth && currentYear == selectYear) {
                paint.setColor(todayTextColor);
            } else if (selectYear > currentYear || (selectYear == currentYear && ((selectMonth > currentMonth) || (selectMonth == currentMonth && Integer.valueOf(day) > currentDay)))) {
                paint.setColor(laterTextColor);
            } else {
                paint.setColor(dayBeforeTextColor);
            }
            canvas.drawText(day, startX, startY, paint);
        }
    }

    /**
     * isUserClick is true only for taps and false for navigation, reset and construction.
     */
    private void setSelectDate(int selectYear, int selectMonth, int selectDay, boolean isUserClick) {
        this.selectYear = selectYear;
        this.selectMonth = selectMonth;
        this.selectDay = selectDay;
        if (calendarClickListener != null) {
            calendarClickListener.onCalendarPick(this.selectYear, this.selectMonth + 1, this.selectDay, weekNum, isUserClick);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Always returns true so the view keeps receiving the gesture through ACTION_UP; a down-up
     * pair counts as a tap only when each axis moved less than 10 px.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;

            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                int upY = (int) event.getY();
                // 判断是否是“点击”
                if (Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10) {
                    // performClick notifies click listeners and accessibility services; the day
                    // lookup then uses the midpoint of the down and up positions.
                    performClick();
                    // 如果是“点击”，执行点击处理操作
                    dealClickAction((downX + upX) / 2, (downY + upY) / 2);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Maps the tap to a cell by integer division, e.g. y 170 with 81 px rows is row 2. Taps on the
     * header row or on blank cells find 0 and are ignored, and a day after today in the current
     * month shows a toast instead. Only the day changes; the shown year and month stay.
     */
    private void dealClickAction(int upX, int upY) {
        int clickRow = upY / rowHeight;
        int clickColumn = upX / columnWidth;
        Llog.debug("点击的区域，" + " 行 = " + clickRow + " ; 列 = " + clickColumn);
        int day = daysString[clickRow][clickColumn];
        if (day <= 0) {
            Llog.waring("点击的位置不存在日期，不响应点击事件");
            return;
        }

        if (selectYear == currentYear && selectMonth == currentMonth && day > currentDay) {
            Llog.debug("选择的日期已经大于当前日期");
            TipToast.show(context, context.getString(R.string.dialog_calendar_pick_view_tip_un_future_time));
        } else {
            setSelectDate(selectYear, selectMonth, day, true);
            invalidate();
        }
    }

    /**
     * January wraps to December of the year before. If the selected day is the last of its month,
     * the selection moves to the last day of the previous month, e.g. 31 March to 28 or 29
     * February; otherwise the day is kept and clamped, e.g. 30 March becomes 28 February in a
     * common year.
     */
    public void toLastMonth() {
        int lastYear = selectYear;
        int lastMonth = selectMonth;
        int lastDay = selectDay;
        if (lastMonth == 0) {//跨年,从1月到12月
            lastYear = selectYear - 1;
            lastMonth = 11;
        } else if (getDayCountThisMonth(lastYear, lastMonth) == lastDay) {
            lastMonth = lastMonth - 1;
            lastDay = getDayCountThisMonth(lastYear, lastMonth);
        } else {//常规月份中的向上滑动
            lastMonth = lastMonth - 1;
        }
        lastDay = Math.min(lastDay, getDayCountThisMonth(lastYear, lastMonth));
        setSelectDate(lastYear, lastMonth, lastDay, false);
        invalidate();
    }

    /**
     * Refuses with a toast while today's month is shown, so navigation stops at today's month.
     * December wraps to January of the next year; a last-day selection stays on the last day, e.g.
     * 30 April to 31 May, and any other day is clamped as in toLastMonth.
     */
    public void toNextMonth() {
        int nextYear = selectYear;
        int nextMonth = selectMonth;
        int nextDay = selectDay;
        if (nextYear == currentYear && nextMonth == currentMonth) {
            TipToast.show(context, getResources().getString(R.string.dialog_calendar_tip_can_not_use_future_date));
            return;
        }
        if (nextMonth == 11) {//跨年的处理
            nextYear = selectYear + 1;
            nextMonth = 0;
        } else if (nextDay == getDayCountThisMonth(nextYear, nextMonth)) {
            nextMonth = nextMonth + 1;
            nextDay = getDayCountThisMonth(nextYear, nextMonth);
        } else {//常规月份中的向下滑动
            nextMonth = nextMonth + 1;
        }
        nextDay = Math.min(nextDay, getDayCountThisMonth(nextYear, nextMonth));
        setSelectDate(nextYear, nextMonth, nextDay, false);
        invalidate();
    }

    /**
     * Goes back to the date captured at construction and reports it as not user-initiated.
     */
    public void resetToToday(){
        setSelectDate(currentYear, currentMonth, currentDay, false);
        invalidate();
    }
    /**
     * Only forwards the cancel to the listener; the selection stays as it is.
     */
    public void cancelPick(){
        if(calendarClickListener != null){
            calendarClickListener.onCancel();
        }
    }

    /**
     * onCalendarPick receives a 1-based month, unlike getSelectMonth.
     */
    public interface CalendarClickListener {
        void onCalendarPick(int selectYear, int selectMonth, int day, int weekNum, boolean isUserClick);

        void onCancel();
    }

    /**
     * Registering triggers resetToToday, so the new listener at once receives today's date with
     * isUserClick false.
     */
    public void setCalendarClickListener(CalendarClickListener calendarClickListener) {
        this.calendarClickListener = calendarClickListener;
        resetToToday();
    }

    /**
     * 判断某年某月有多少天
     */
    public static int getDayCountThisMonth(int year, int month) {
        // month is 0-based, hence the switch on month + 1; a value outside 0 to 11 matches no case
        // and returns -1.
        int day = -1;

        switch (month + 1) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                day = 30;
                break;
            // Gregorian leap rule: 2024 and 2000 give 29 days, 1900 gives 28.
            case 2:
                // 判断闰年
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                    day = 29;
                } else {
                    day = 28;
                }
                break;
        }
        return day;
    }

    /**
     * Returns the day-of-week constant of the first day of a 0-based month, 1 for Sunday to 7 for
     * Saturday; the time fields keep the current time, which does not move the date.
     */
    public static int getFirstDayWeek(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, 1);

        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 绘制表示
     */
    private void drawTipCircle(int clickRow, int clickColumn, int day, Canvas canvas) {
        // Draws only when the list contains this day; the dot sits 80% across and 20% down the
        // given cell.
        if (daysHasThingList == null || daysHasThingList.size() <= 0 || !daysHasThingList.contains(day)) {
            return;
        }

        paint.setColor(tipCircleColor);
        float cx = (float) (columnWidth * clickColumn + columnWidth * 0.8);
        float cy = (float) (rowHeight * clickRow + rowHeight * 0.2);
        canvas.drawCircle(cx, cy, tipCircleRadius, paint);
    }

    /**
     * Day numbers that should carry a tip dot.
     */
    private List<Integer> daysHasThingList;

    public int getSelectYear() {
        return selectYear;
    }

    /**
     * Returns the 0-based month as stored.
     */
    public int getSelectMonth() {
        return selectMonth;
    }

    public int getSelectDay() {
        return selectDay;
    }

    /**
     * These setters do not invalidate, so new colours and sizes appear on the next redraw.
     */
    public void setDayBeforeTextColor(int dayBeforeTextColor) {
        this.dayBeforeTextColor = dayBeforeTextColor;
    }

    public void setSelectDayTextColor(int selectDayTextColor) {
        this.selectDayTextColor = selectDayTextColor;
    }

    public void setSelectMarkBgColor(int selectMarkBgColor) {
        this.selectMarkBgColor = selectMarkBgColor;
    }

    public void setTodayTextColor(int todayTextColor) {
        this.todayTextColor = todayTextColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setDaysHasThingList(List<Integer> daysHasThingList) {
        this.daysHasThingList = daysHasThingList;
    }

    public void setTipCircleRadius(int tipCircleRadius) {
        this.tipCircleRadius = tipCircleRadius;
    }

    public void setTipCircleColor(int tipCircleColor) {
        this.tipCircleColor = tipCircleColor;
    }
}
