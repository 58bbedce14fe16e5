/*
 * Draws a horizontal time ruler for video playback that can be dragged and pinch-zoomed. It shows
 * translucent bars for recorded segments, tick labels every 10 minutes, date lines at each UTC
 * midnight and a fixed center cursor marking the selected time. The center time is startTimeMills
 * plus deltaTimeMills, and centerOffset is the x pixel where startTimeMills falls. Drag, zoom,
 * auto-scroll and reset code therefore keep all three consistent through getSecsPerPixel. Data
 * enters through setDataSource into the static videoList and is then centered by reset2Time; touch
 * events move or rescale the ruler, and onDraw repaints segments, marks and cursor. Positions and
 * day changes go to the single OnTimeScrollListener, which also gets a start or stop callback on
 * every draw while data exists.
 */
package arz.comone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import arz.comone.p2pcry.beans.VideoDataModel;
import arz.comone.utils.DateUtil;
import arz.comone.utils.Llog;
import arz.comone.utils.ValidatorUtil;

import cn.weltavex.uush.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * 视频的水平时间定位工具
 */
public class ScrollTimeLine extends View {

    /**
     * 表明拖拽还是放大
     */
    public static enum MODE {
        /**
         * DRAG starts on the first finger down and ZOOM when exactly two fingers are down. NONE
         * follows any finger lift, so a finger left down after a pinch does not drag until a new
         * gesture starts.
         */
        NONE, DRAG, ZOOM
    }

    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * These patterns are passed to DateUtil.DateToStringUTC for the date above each UTC midnight
     * line and for the time label under each long mark.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private static final String TIME_FORMAT = "HH:mm";

    /**
     * Segment fill colors, picked per segment in drawDataArea by its data type and then drawn at
     * about half opacity.
     */
    int alarmColor = getResources().getColor(R.color.replay_time_bar_data_type_alarm);
    int normalColor = getResources().getColor(R.color.replay_time_bar_data_type_normal);

    /**
     * 数据段，每个模型代表一个视频
     */
    public static List<VideoDataModel> videoList = new ArrayList<>();
    /**
     * Both collections are static, so every ScrollTimeLine instance shares them. This set collects
     * each segment that has overlapped the visible range since the last setDataSource, and
     * hasDataJuggle tests the center time against it.
     */
    public static Set<VideoDataModel> videoListMedile = new HashSet<>();



    /**
     * 隶属于 scroll_timeLine 的 视频源数据是否为空
     */
    public static boolean hasData = true;


    /**
     * 游标宽度
     */
    private int cursorWidth = 2;
    /**
     * 刻度线宽度
     */
    private int markLineWidth = 2;
    /**
     * 刻度线长度
     */
    private int markLineLen = 20;

    /**
     * 游标的 画笔
     */
    private Paint cursorPaint;

    /**
     * 刻度线的 画笔
     */
    private Paint markLinePaint;

    /**
     * 刻度文本的 画笔
     */
    private Paint textPaint;

    /**
     * Fill for segment bars; its color and alpha are set again for every segment drawn.
     */
    private Paint dataPaint;

    /**
     * Paint for the full-height day line drawn at each UTC midnight mark.
     */
    private Paint dayPaint;

    /**
     * 时间刻度文本离刻度线的距离
     */
    private float timeTextOffset = 33;

    /**
     * Baseline y of the date text; the constructor replaces this 30 with the styled attribute or
     * 35.
     */
    private int dateOffsetY = 30;

    /**
     * 默认无动作
     */
    private MODE touchMode = MODE.NONE;

    /**
     * 上一次触摸事件的 x 坐标
     */
    private float lastX;

    /**
     * Finger distance and scale captured when the second finger lands; dealZoom scales relative to
     * these, not to the previous move.
     */
    private float lastDistance;
    private float lastScale;

    /**
     * 缩放系数的上下限
     */
    private static final float SCALE_MAX = 4f;
    private static final float SCALE_MID = 1f;
    private static final float SCALE_MIN = 0.5f;


    /**
     * 当前的缩放因子
     */
    private float mScale = 1.0f;

    /**
     * 缩放因子为1时的像素间隔
     */
    private int gapLen = 5;

    /**
     * 刻度精度，每个小刻度代表的秒数
     */
    private int mPrecision = 60;

    /**
     * 每个长刻度线包含10个小刻度
     */
    private static final int GAP_PER_LONG_MARK = 10;

    /**
     * 中心点 的 偏移
     */
    private float centerOffset = 0;

    /**
     * 控件的像素宽，高
     */
    private int mViewWidth;
    private int mViewHeight;


    /**
     * 刻度起始时间的毫秒数
     */
    private long startTimeMills = formatStartTime(System.currentTimeMillis());

    /**
     * 中心时间相对起始时间的偏移值
     */
    private long deltaTimeMills;

    /**
     * Single listener set through setTimeSeekListener. drawDataArea, dealZoom, reset2Time and
     * reset2NoonUTCByDate call it without a null check, so it must be set before data, pinches or
     * resets arrive; touch-up and drag do check for null.
     */
    private OnTimeScrollListener timeSeekListener;

    /**
     * 所有的回调 接口 在这里
     */
    public interface OnTimeScrollListener {

        /**
         * 中心时间有视频数据时回调
         *
         * @param date 日期
         */
        void timeLineStartScroll(Date date);

        /**
         * 中心时间没有视频数据时回调
         *
         * @param date 日期
         */
        void timeLineStopScroll(Date date);

        /**
         * 将要定位到特定的 时间点
         *
         * @param centerTime  中心时间
         * @param fromUserAct 是否是用户直接操作的，
         *                    <code>true if from user action, otherwise false</code>
         */
        void timeLineSeekTo(Date centerTime, boolean fromUserAct);

        /**
         * 当时间线 最大值  或者 最小值 时，回调
         *
         * @param atLimit <code>true or false</code>
         */
        void timeLineScaleOnMax(boolean atLimit);

        /**
         * Called with true when a pinch first clamps the scale at its lower limit of 0.5.
         */
        void timeLineScaleOnMin(boolean atLimit);

        /**
         * Receives UTC milliseconds: the new center when a drag crosses a UTC midnight, the exact
         * time from reset2Time, or the midnight from reset2NoonUTCByDate.
         */
        void timeLineDateChange(long nextDate);
    }

    /**
     * Text size in pixels for both tick labels and dates; it also shortens the midnight day line
     * so that line clears the labels.
     */
    private int dateTextSize;

    public ScrollTimeLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Llog.info("时间线的构造方法");
        // Attributes are read by index into the ScrollTimeLine styleable, and the second argument
        // of each call is the pixel default used when the attribute is absent.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ScrollTimeLine);
        dateTextSize = attributes.getDimensionPixelSize(3, 20);
        markLineWidth = attributes.getDimensionPixelSize(2, 2);
        gapLen = attributes.getDimensionPixelSize(1, 5);
        dateOffsetY = attributes.getDimensionPixelSize(0, 35);

        Llog.info("刻度线宽：" + markLineWidth + " , 间隔宽度：" + gapLen);

        attributes.recycle();

        // initPaint runs last because it reads markLineWidth and dateTextSize set above.
        initPaint();
    }

    public ScrollTimeLine(Context context) {
        this(context, null);
    }

    public ScrollTimeLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * markLinePaint gets its color on every pass in drawLeftOrRight and drawLines, so only its
     * width is fixed here.
     */
    private void initPaint() {
        markLinePaint = new Paint();
        markLinePaint.setStrokeWidth(markLineWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setTextSize(dateTextSize);

        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setColor(getResources().getColor(R.color.white));
        cursorPaint.setStrokeWidth(cursorWidth);

        dataPaint = new Paint();

        dayPaint = new Paint();
        dayPaint.setColor(getResources().getColor(R.color.replay_time_bar_mark_line));
        dayPaint.setStrokeWidth(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Drawing uses the spec sizes whatever the measure mode, so the ruler spans the full size
        // the parent offers.
        int wSpec = MeasureSpec.getSize(widthMeasureSpec);
        int hSpec = MeasureSpec.getSize(heightMeasureSpec);

        String widthMeasureSpecStr = MeasureSpec.toString(widthMeasureSpec);
        String heightMeasureSpecStr = MeasureSpec.toString(heightMeasureSpec);

        Llog.waring("wSpec=" + wSpec + ", hSpec="
  		      + hSpec + ";   widthMeasureSpecStr:"+widthMeasureSpecStr+",  heightMeasureSpecStr:"+heightMeasureSpecStr);

        mViewWidth = wSpec;
        mViewHeight = hSpec;

        // The mark origin (startTimeMills) sits left of the center by the offset of the center time.
        centerOffset = mViewWidth / 2 - getPixelsBySecs(deltaTimeMills / 1000);

        Llog.waring("时间线的 onMeasure 方法,    mViewWidth = " + mViewWidth + " viewHeight = " + mViewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Segments are drawn first so that marks and the cursor paint over the translucent bars.
        drawDataArea(canvas);

        // 中心线的 左侧 的 刻度线 和 文字
        drawLeftOrRight(canvas, true);

        // 中心线的 右侧 的 刻度线 和 文字
        drawLeftOrRight(canvas, false);

        // 其他两条横竖线
        drawLines(canvas);
    }

    //视图数据区绘制的内容 ///////////////////////////////////////////////////////////data////////////
    /**
     * 判断是否有数据 ，并绘制数据区域
     *
     * @param canvas
     */
    private void drawDataArea(Canvas canvas) {
        // While videoList is empty nothing is drawn here and neither start nor stop is reported.
        if (!ValidatorUtil.isEmpty(videoList)) {
            // Visible range in seconds is the center seconds ± half the width times seconds per
            // pixel; at 12 s/px and width 1080 that is ±6480 s.
            long screenLeftTimeSec = (long) ((getCenterTimeMillsUTC() / 1000) - (mViewWidth / 2) * getSecsPerPixel());
            long screenRightTimeSec = (long) ((getCenterTimeMillsUTC() / 1000) + (mViewWidth / 2) * getSecsPerPixel());

            for (VideoDataModel sdcardVideo : videoList) {
                // Segment times are in seconds, and a segment is drawn when it overlaps the
                // visible range at all, ends included.
                if (sdcardVideo.getStartTime() <= screenRightTimeSec &&
                        sdcardVideo.getEndTime() >= screenLeftTimeSec) {

                    // The set keeps growing across draws until setDataSource clears it, so
                    // segments scrolled off screen still count for the center test.
                    videoListMedile.add(sdcardVideo);
                    // 数据类型 1 为报警视频
                    dataPaint.setColor(
                            sdcardVideo.getDataType() == 1 ?
                                    alarmColor : normalColor);
                    dataPaint.setAlpha(0x7f);


                    // The bar starts at x = (segment seconds − center seconds) / seconds per pixel
                    // + half width, so a start 120 s before center at 12 s/px sits at 540 − 10 =
                    // 530. Parts beyond the edges are clipped by the canvas.
                    float startX = ((sdcardVideo.getStartTime() - getCenterTimeMillsUTC() / 1000) /
                            getSecsPerPixel()) +
                            mViewWidth / 2;
                    float endX = ((sdcardVideo.getEndTime() - getCenterTimeMillsUTC() / 1000) /
                            getSecsPerPixel()) +
                            mViewWidth / 2;

                    canvas.drawRect(startX, 0, endX, mViewHeight, dataPaint);
                }
            }

            // This runs on every draw with data, so the listener hears start or stop on each frame
            // and not only when the state changes.
            boolean haseDataTem = hasDataJuggle(videoListMedile, getCenterTimeMillsUTC());
            Llog.info("videoListMedile:lenth" + videoListMedile.size() + "    videoListMedile->" + videoListMedile.toString() + " hasDataJuggle->" + haseDataTem);

            if (!haseDataTem) {
                timeSeekListener.timeLineStopScroll(new Date(getCenterTimeMillsUTC()));
            } else {
                timeSeekListener.timeLineStartScroll(new Date(getCenterTimeMillsUTC()));
            }

        }

    }

    /**
     * 集合中的 数据 是否 包含centerTimeMills 的
     *
     * @param videoListMedile
     * @param centerTimeMills
     * @return true 包含
     */
    private boolean hasDataJuggle(Set<VideoDataModel> videoListMedile, long centerTimeMills) {
        boolean result;
        for (VideoDataModel videoDataModel : videoListMedile) {
            System.out.println(videoDataModel.toString() + "/n");
            // Bounds are inclusive and compared in milliseconds; the first matching segment ends
            // the search.
            if (videoDataModel.getStartTime() * 1000L <= centerTimeMills && videoDataModel
                    .getEndTime() * 1000L >= centerTimeMills) {
                result = true;
                return result;
            }

        }
        result = false;
        return result;

    }
    //视图数据区绘制的内容 ///////////////////////////////////////////////////////////data //////////////

    /**
     * 获取单个刻度长度 乘上 当前的缩放因子
     *
     * @return
     */
    public float getScaledGapLen() {
        return mScale * gapLen;
    }

    /**
     * 画布上每个像素代表的秒数
     *
     * @return
     */
    public float getSecsPerPixel() {
        // At scale 1 with gapLen 5 and 60 s per small mark this is 12 s per pixel; scale 4 gives 3
        // and scale 0.5 gives 24.
        return mPrecision / getScaledGapLen();
    }

    /**
     * 通过当前停留的时间 和 显示的像素高度比例 获得需要偏移的像素值
     *
     * @param timeSecs
     * @return
     */
    private float getPixelsBySecs(long timeSecs) {
        return timeSecs / getSecsPerPixel();
    }

    /**
     * 绘制中心线 左侧 或者 右侧的 刻度线和 文字
     *
     * @param canvas
     * @param isLeft 为true 左侧，否则右侧
     */
    private void drawLeftOrRight(Canvas canvas, boolean isLeft) {

        markLinePaint.setColor(getResources().getColor(R.color.replay_time_bar_mark_line));

        // Space between the origin mark and this side's edge. When the origin is off screen on the
        // other side this is negative and the side is skipped, while the opposite side covers the
        // whole width.
        float drawWidth = isLeft ? centerOffset : mViewWidth - centerOffset;
        if (drawWidth >= 0) {
            // The loop runs i up to this count inclusive, adding one long mark beyond the edge so
            // the partial interval there gets its small marks. For example, 502.5 px at 50 px per
            // long mark gives ceil 11, so marks 0 to 11 are drawn.
            int longMarkLineNum = (int) Math.ceil(drawWidth / (getScaledGapLen() * GAP_PER_LONG_MARK));

            for (int i = 0; i <= longMarkLineNum; i++) {
                // 长刻度线 的 x 坐标值
                float longMarkLineX = isLeft ? centerOffset - i * GAP_PER_LONG_MARK * getScaledGapLen() : centerOffset + i * GAP_PER_LONG_MARK * getScaledGapLen();
                // Long marks are twice markLineLen tall and small marks once, both rising from the
                // bottom edge; mark 0 is drawn by both sides.
                canvas.drawLine(longMarkLineX, mViewHeight - markLineLen * 2,
                        longMarkLineX, mViewHeight, markLinePaint);
                for (int j = 1; j < GAP_PER_LONG_MARK; j++) {
                    float markX = isLeft ? longMarkLineX - j * getScaledGapLen() : longMarkLineX + j * getScaledGapLen();
                    canvas.drawLine(markX, mViewHeight - markLineLen,
                            markX, mViewHeight, markLinePaint);
                }

                // 刻度线 下面要绘制 刻度时间文字，每10分钟一个刻度时间文字
                long markTimeMills = isLeft ? startTimeMills - mPrecision * i * GAP_PER_LONG_MARK * 1000L : startTimeMills + mPrecision * i * GAP_PER_LONG_MARK * 1000L;

                // Long marks sit GAP_PER_LONG_MARK × mPrecision = 600 s apart. When startTimeMills
                // lies on a 10-minute boundary, as reset2Time, zooming and reset2NoonUTCByDate
                // make it, every long mark passes the test below; with an origin off that boundary
                // no mark does.
                int showTimeMinsInterval = 10;

                // Labels are drawn only where the mark time is a whole multiple of 10 minutes
                // since the epoch.
                if ((markTimeMills / 1000 / 60) % showTimeMinsInterval == 0) {
                    String timeStr = DateUtil.DateToStringUTC(new Date(markTimeMills), TIME_FORMAT);
                    // The label baseline sits just above the long marks, shifted left by
                    // timeTextOffset.
                    canvas.drawText(timeStr, longMarkLineX - timeTextOffset, mViewHeight - markLineLen * 2.1f, textPaint);
                }


                // 如果是0点，那么就要绘制日期 刻度线
                if (isMidnightZero(markTimeMills)) {
                    // 日期
                    canvas.drawText(DateUtil.DateToStringUTC(new Date(markTimeMills), DATE_FORMAT), +10 + longMarkLineX, dateOffsetY, textPaint);

                    // 对应的日期刻度线
                    canvas.drawLine(longMarkLineX,
                            0 + mViewHeight * 0.07f, longMarkLineX,
                            mViewHeight - mViewHeight * 0.07f - dateTextSize, dayPaint);
                }


            }

        } else {
            Llog.info("无需绘制 " + (isLeft ? "左侧" : "右侧"));
        }

    }


    /**
     * 绘制 3条 线，2条横的边线，1条当前时间的 指示游标线
     * 游标上下有2个三角形来辅助指示
     *
     * @param canvas
     */
    private void drawLines(Canvas canvas) {
        // Border color is set here because markLinePaint is shared with the tick marks.
        markLinePaint.setColor(getResources().getColor(R.color.replay_time_bar_border_line));
        canvas.drawLine(0, 0, mViewWidth, 0, markLinePaint);

        canvas.drawLine(0, mViewHeight, mViewWidth, mViewHeight, markLinePaint);

        //  绘制指示游标线
        int centerX = mViewWidth / 2;
        // Cursor triangles are cursorWidth × 10 = 20 px wide and 10 px deep, pointing inward from
        // the top and bottom edges.
        int length = cursorWidth * GAP_PER_LONG_MARK;

        Path pathTop = new Path();
        pathTop.moveTo(centerX - length / 2, 0);
        pathTop.lineTo(length / 2 + centerX, 0);
        pathTop.lineTo(centerX, length / 2);

        pathTop.close();
        canvas.drawPath(pathTop, cursorPaint);


        canvas.drawLine(centerX, 0, centerX, mViewHeight, cursorPaint);

        Path pathBottom = new Path();
        pathBottom.moveTo(centerX - length / 2, mViewHeight);
        pathBottom.lineTo(centerX, mViewHeight - length / 2);
        pathBottom.lineTo(length / 2 + centerX, mViewHeight);

        pathBottom.close();
        canvas.drawPath(pathBottom, cursorPaint);
    }


    /**
     * 获取给定时间当日 UTC 零点的毫秒值
     *
     * @return 格式化时间的毫秒值
     */
    private long formatStartTime(long timeMills) {
        // Midnight UTC of the given instant, used for the initial origin and in setDataSource.
        Date zeroDate = getZeroTime(new Date(timeMills), 0);
        Llog.error("初始零点时间按戳：" + zeroDate.getTime());

        return zeroDate.getTime();
    }

    /**
     * 是否是 UTC 零点，如果是就需要绘制日期刻度线和数字
     *
     * @param currentTimeMills
     * @return
     */
    private boolean isMidnightZero(long currentTimeMills) {
        // True only when the instant equals a UTC midnight to the millisecond; long marks on
        // 10-minute multiples hit it exactly.
        Date current = getZeroTime(new Date(currentTimeMills), 0);
        if (current.getTime() == currentTimeMills) {
            return true;
        }
        return false;

    }

    /**
     * 获取当日的 零点UTC 的 时间
     *
     * @param date
     * @param flag 0 0点的时间，1 23:59:59.999 的时间
     * @return
     */
    private Date getZeroTime(Date date, int flag) {

        // A GMT calendar makes days break at UTC midnight whatever the device zone is.
        final TimeZone timeZoneUTC = TimeZone.getTimeZone("GMT");

        Calendar cal = Calendar.getInstance(timeZoneUTC);
        cal.setTime(date);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        int mills = cal.get(Calendar.MILLISECOND);

        //	当前的小时分秒的毫秒数
        long millisecond = hour * 60 * 60 * 1000 + minute * 60 * 1000 + second * 1000 + mills;
//	当前的年月日 时分秒的 毫秒数 减去  小时 分 秒 的毫秒数 就是 当前日期0点0分0秒的 毫秒数
        cal.setTimeInMillis(cal.getTimeInMillis() - millisecond);

        Date date1;

        // Flag 0, or any value other than 1, returns midnight; flag 1 returns the last millisecond
        // of that UTC day.
        if (flag == 0) {
            date1 = cal.getTime();
        } else {
            if (flag == 1) {
                cal.setTimeInMillis(cal.getTimeInMillis() + 23 * 60 * 60 * 1000 + 59 * 60 * 1000 + 59 * 1000 + 999);
            }
            date1 = cal.getTime();
        }

        return date1;
    }

    /**
     * Noon UTC of the instant's day, found by removing the time of day and adding 12 h;
     * getDateList uses it to give each visible day one representative Date.
     */
    private Date getNoonUTCDate(Date date) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        long currentSrdTimeMillis = cal.getTimeInMillis();
        cal.setTime(date);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        int mills = cal.get(Calendar.MILLISECOND);

        long millisecond = hour * 60 * 60 * 1000 + minute * 60 * 1000 + second * 1000 + mills;
        cal.setTimeInMillis(cal.getTimeInMillis() - millisecond + 12 * 60 * 60 * 1000);
        Date date1 = cal.getTime();
        return date1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking the action strips the pointer index, so ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP match the cases below.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                touchMode = MODE.DRAG;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                touchMode = MODE.NONE;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the step to exactly two fingers starts a pinch; a third finger changes
                // nothing.
                if (event.getPointerCount() == 2) {
                    touchMode = MODE.ZOOM;
                    lastDistance = distanceOf2PointsInEvent(event);
                    lastScale = mScale;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == MODE.DRAG) {
                    dealDrag(event);
                    invalidate();
                } else if (touchMode == MODE.ZOOM) {
                    dealZoom(event);
                    invalidate();
                }

                break;

            case MotionEvent.ACTION_UP:
                // Lifting the last finger reports the final center with fromUserAct false, after
                // drag moves already reported it with true.
                touchMode = MODE.NONE;
                if (timeSeekListener != null) {
                    timeSeekListener.timeLineSeekTo(new Date(getCenterTimeMillsUTC()), false);
                }
                break;
            default:
                break;
        }
        // Always consuming the event keeps the later MOVE and UP events of the gesture coming to
        // this view.
        return true;
    }

    /**
     * 获取触摸事件中两个触摸点的距离
     *
     * @param event
     * @return
     */
    private float distanceOf2PointsInEvent(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void dealZoom(MotionEvent event) {
        float newDistance = distanceOf2PointsInEvent(event);

        // Dead zone: nothing changes until the finger distance differs from the starting distance
        // by 100 px. For example, 200 → 250 is ignored, while 200 → 400 gives twice the starting
        // scale.
        if (Math.abs(newDistance - lastDistance) < 100) {
            return;
        }
        float realScaleRatio = newDistance / lastDistance;
        float newScale = lastScale * realScaleRatio;

        // The scale is clamped to [0.5, 4], and a limit callback fires only on the move that first
        // reaches that limit.
        if (newScale < SCALE_MIN) {
            newScale = SCALE_MIN;
            if (mScale != SCALE_MIN) {
                timeSeekListener.timeLineScaleOnMin(true);
            }

        } else if (newScale > SCALE_MAX) {
            newScale = SCALE_MAX;
            if (mScale != SCALE_MAX) {
                timeSeekListener.timeLineScaleOnMax(true);
            }
        }

        mScale = newScale;

        // Re-anchoring keeps the center time fixed while the mark spacing changes around it.
        scaleResetStartX();

        postInvalidate();
    }


    /**
     * 缩放过后，将精度和 各线 恢复到 中心线 为  中心 的坐标系
     */
    private void scaleResetStartX() {
        long realCenterMills = getCenterTimeMillsUTC();
        // The center is floored to a 10-minute boundary, so 09:07:30 gives origin 09:00:00 and
        // delta 450 s. This matches the long-mark spacing only while mPrecision is 60.
        long mins = realCenterMills / (1000 * 60);

        startTimeMills = mins - mins % GAP_PER_LONG_MARK;
        startTimeMills *= 1000 * 60;

        deltaTimeMills = realCenterMills - startTimeMills;

        // centerOffset is recomputed at the new scale, so the origin mark sits delta seconds'
        // worth of pixels left of the center.
        centerOffset = mViewWidth / 2 - getPixelsBySecs(deltaTimeMills / 1000);
    }

    private void dealDrag(MotionEvent event) {
        // The center's day before this move is kept to detect crossing a UTC midnight.
        Date lastDay = new Date(getCenterTimeMillsUTC());
        // A finger moving right moves the center back in time. For example, 10 px right at 12 s/px
        // takes 120 s off deltaTimeMills and shifts the marks 10 px right; both updates use the
        // same scale.
        float newX = event.getX();

        // 拖拽事件，时间线要后退多少时间
        deltaTimeMills += (lastX - newX) * getSecsPerPixel() * 1000;

        // 直接计算3点线的偏移位置
        centerOffset = centerOffset + newX - lastX;

        if (timeSeekListener != null) {
            Date nowDay = new Date(getCenterTimeMillsUTC());
            timeSeekListener.timeLineSeekTo(nowDay, true);
            // Crossing a UTC midnight in either direction also reports the new center milliseconds
            // through timeLineDateChange.
            if (getZeroTime(nowDay, 0).getTime() != getZeroTime(lastDay, 0).getTime()) {
                Llog.error(
                        "New =============== 两天的零点日期不一样了" +
                                "   时间线  timeLineSeekTo" +
                                "\nnowDay.getTime = " + nowDay.getTime() + " 毫秒数 " + "," +
                                "日期时间： " +
                                DateUtil.DateToStringUTC(new Date(nowDay.getTime())) + " ," +
                                "今天零点时间：" + getZeroTime(nowDay, 0).getTime() +
                                " ; lastDay.geTime = " + lastDay.getTime() + " 毫秒数 ， 日期时间： " +
                                DateUtil.DateToStringUTC(new Date(lastDay.getTime())) + " ," +
                                "今天零点时间：" + getZeroTime(lastDay, 0).getTime()
                );

                timeSeekListener.timeLineDateChange(getCenterTimeMillsUTC());
            }
        }

        // Each move is measured from the previous event, not from the touch-down point.
        lastX = newX;
    }

    /**
     * 获取中心点刻度线 所代表的时间的毫秒值
     *
     * @return centerTimeMills
     */
    public long getCenterTimeMillsUTC() {
        return startTimeMills + deltaTimeMills;
    }

    /**
     * 重设为中心点为 给定的中心时间
     *
     * @param timeSec 中心时间的秒值，
     */
    public void reset2Time(long timeSec) {

        // The center becomes the given time itself; the marks are re-anchored on a 10-minute
        // boundary so that their labels are drawn.
        long timeMills = startTimeMills = timeSec * 1000;

        // A zero delta makes the exact time the center. scaleResetStartX then moves the origin
        // down to the 10-minute boundary and puts the remainder into deltaTimeMills.
        deltaTimeMills = 0;

        scaleResetStartX();

        // Both callbacks receive the same instant. No redraw is requested here, so setDataSource
        // invalidates afterwards.
        timeSeekListener.timeLineDateChange(timeMills);
        timeSeekListener.timeLineSeekTo(new Date(getCenterTimeMillsUTC()), false);

    }

    /**
     * 重设时间线，以给定日期的 UTC 零点为中心
     *
     * @param nextDate
     */
    public void reset2NoonUTCByDate(Date nextDate) {

        // Midnight is already a 10-minute boundary, so the origin itself is the center and
        // centerOffset is half the width.
        startTimeMills = getZeroTime(nextDate, 0).getTime();
        deltaTimeMills = 0;
        centerOffset = mViewWidth / 2;
        timeSeekListener.timeLineDateChange(new Date(startTimeMills).getTime());
        invalidate();
    }

    /**
     * 传入一个滚动秒数 ，和当前时间 时间线自己滚动
     *
     * @param second
     * @param currentDateTime
     */
    public void updateScroll(int second, Date currentDateTime) {
        // The marks move left as the center advances, so 1 s at 12 s/px shifts them by 1/12 px; a
        // negative value scrolls back.
        centerOffset -= getPixelsBySecs(second);
        deltaTimeMills += second * 1000L;

        invalidate();
    }

    /**
     * 获取时间线的 起始时间和  结束时间 内所有的 天的中午12点（UTC格式）时间的Date
     *
     * @return a Date set
     */
    public Set<Date> getDateList() {

        // These are the visible edges in milliseconds; the right edge uses width − width/2 so that
        // an odd width keeps its extra pixel.
        long screen_start_time = (long) ((0 - mViewWidth / 2) * getSecsPerPixel() * 1000) + getCenterTimeMillsUTC();
        long screen_end_time = (long) ((mViewWidth - mViewWidth / 2) * getSecsPerPixel() * 1000) + getCenterTimeMillsUTC();

        Date start_date = getNoonUTCDate(new Date(screen_start_time));
        Date end_date = getNoonUTCDate(new Date(screen_end_time));

        Set<Date> result = new HashSet<>();

        result.add(start_date);

        Date temp = start_date;
        // The do-while body runs at least once, so dayCalculate(start_date, 1) is always added;
        // the set drops repeated Dates such as end_date.
        do {
            temp = DateUtil.dayCalculate(temp, 1);
            result.add(temp);

        } while (DateUtil.countDayNum(end_date, temp) > 0);

        result.add(end_date);

        return result;
    }

    /**
     * 视频列表获取成功，传入时间线控件
     *
     * @param currentDateTime 当前时间的年月日时分毫秒值，省去了秒
     * @param videoDatas      videoDatas
     */
    @Deprecated
    public void setDataSource(long currentDateTime, List<VideoDataModel> videoDatas) {
        // -1 selects automatic picking in the overload below.
        setDataSource(currentDateTime, videoDatas, -1);
    }


    /**
     * 视频列表获取成功，传入时间线控件
     *
     * @param currentDateTime 当前时间的年月日时分毫秒值，省去了秒
     * @param videoDatas      videoDatas
     * @param pickTimeSec     选择的时间点秒数，若<=0 则默认为有数据的第一个视频时间
     */
    public void setDataSource(long currentDateTime, List<VideoDataModel> videoDatas,
                              long pickTimeSec) {

        // This value is replaced by reset2Time at the end of this method.
        startTimeMills = formatStartTime(currentDateTime);
        // videoList is static, so new data replaces the segments for every instance, and
        // videoDatas must be non-null for addAll.
        if (!ValidatorUtil.isEmpty(videoList)) {
            videoList.clear();
        }
        videoList.addAll(videoDatas);

        // Clearing the on-screen set removes the previous source's segments from the center test.
        if (!ValidatorUtil.isEmpty(videoListMedile)) {
            videoListMedile.clear();
        }


        // Auto-pick uses the first segment with nonzero length. One spanning 1000–2000 s picks
        // 1700, five minutes before its end, while a 200 s segment picks its start.
        if (pickTimeSec <= 0) {
            for (VideoDataModel videoDataModel : videoList) {

                long start = videoDataModel.getStartTime();
                long end = videoDataModel.getEndTime();

                if (end != start) {
                    // 时间段超过5分钟，则默认定位到结束前5分钟
                    if (end - start > 300) {
                        pickTimeSec = end - 300;
                    } else {
                        pickTimeSec = start;
                    }

                    Llog.debug("=== 开始：" + start + ", 结束：" + end);
                    break;
                }
            }
        }

        // With no pick and no usable segment, the center stays on the given current time.
        if (pickTimeSec <= 0) {
            pickTimeSec = currentDateTime / 1000;
        }
        Llog.info("选择的时间点：" + pickTimeSec);
        reset2Time(pickTimeSec);

        invalidate();
    }


    /**
     * 设置时间线的回调接口
     *
     * @param timeSeekListener
     */
    public void setTimeSeekListener(OnTimeScrollListener timeSeekListener) {
        this.timeSeekListener = timeSeekListener;
    }
}
