/*
 * A circular countdown dial: the user drags a knob around a ring to pick a duration of up to
 * maxRounds hours, and the view then counts it down. Touch input goes through onTouch and getAngle
 * into progressMills, which a Timer thread lowers every period milliseconds. Each change is
 * redrawn via postInvalidate, and onDraw renders the ring, the knob, the tick marks, the
 * millisecond hand and the texts from progressMills alone. roundTime and lastPositionAngle carry
 * the winding state between drag events. setInitValue seeds that state from a stored value, and
 * the listener hears of each drag release or click reset.
 */
package arz.comone.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import arz.comone.utils.DateUtil;
import arz.comone.utils.Llog;

import cn.weltavex.uush.R;

import java.util.Timer;
import java.util.TimerTask;

public class BulbTimerView extends View implements View.OnTouchListener {
    /**
     * Remaining time in milliseconds and the one value every draw method reads; the countdown task
     * writes it from the Timer thread, and touch handling writes it from the UI thread.
     */
    private long progressMills;

    private static final int TOUCH_TYPE_NONE = 0;
    private static final int TOUCH_TYPE_DRAG = 1;
    private static final int TOUCH_TYPE_CLICK = 2;
    private TimerSelectedListener timerSelectedListener;
    private Paint borderPaint, markLinePaint, millClockPaint;
    private Paint textPaint;
    private Timer timer;
    /**
     * Tick interval of the countdown, in ms; each tick subtracts exactly this amount, so the
     * display advances 20 ms per tick.
     */
    private long period = 20;
    private float viewLen;//view的边长
    /************ UI 更新的标志位 ***************/
    private boolean isWorking;
    /************ UI 的基本参数 ***************/
    private int markLineCount = 180;//刻度线的数量
    private int borderColorNormal = Color.WHITE;//普通状态的边框颜色
    private int borderColorWorking = Color.RED;//倒计时模式时候的边框颜色
    private int markLineColorNormal = Color.WHITE;//普通状态的标记线的颜色
    private int markLineColorWorking = Color.parseColor("#17D5E5");
    private int millClockColorNormal = Color.WHITE;//普通状态下的毫秒描线
    private int millClockColorWorking = Color.parseColor("#17D5E5");
    private long millClockMillsPerRound = 1000;
    private int timeColorNormal = Color.WHITE;//普通状态的时间倒计时部分
    private int timeColorWorking = Color.parseColor("#17D5E5");
    private int tipColorNormal = Color.parseColor("#17D5E5");//普通状态的提示部分
    private int tipColorWorking = Color.WHITE;
    private String tipStrNormal = "Seek to set";
    private String tipStrWorking = "Click to cancel";
    /**************** 屏幕触摸事件参数 *******************/
    private int touchType = TOUCH_TYPE_NONE;//拖动事件或点击事件
    /**
     * Last unwound dial angle in degrees, from 0 to under 360 with 0 at the top; getAngle compares
     * each new angle with it to detect wrapping past zero.
     */
    private double lastPositionAngle;
    /************** 构成控件的部件有： 边框的弧线 1 条 拖动按钮 1 个 刻度线 若干条 内容区域 1 个 拖动按钮的触摸区域 1 个 区域总的触摸区域
     *************** 1 个（区域总的触摸区域优先级最低）
     *************** ***************/
    //以下所有的长度单位均为像素
    private float borderLineWidth;//边框线条的宽度
    private float borderCircleR;//边框中心线的半径
    private float borderOpenAngle;//边框缺口处的角度范围
    private float knobR;//拖动按钮的半径
    private float touchInR;//拖动按钮的触摸半径
    private float clickInR;//点击的内部触摸半径
    private float knobX, knobY;//拖动按钮的圆心的X,Y 坐标，用于拖动按钮和手指触摸点的校验
    private float markCircleMargin;//刻度圆环距离拖动按钮的间距margin
    private float markLineLen;//刻度线的长短
    private float markLineWidth;//刻度线的宽度粗细
    private float markOutCircleR;//刻度线外环的半径
    private float millClockBorderR;//毫秒时钟里面的提示部分的圆环的半径
    private float millClockBorderWidth;//毫秒时钟里面的提示部分的圆环的粗细
    private float millClockCenterR;//毫秒时钟中心部分的半径
    private float millClockCenterWidth;//毫秒时钟中心部分的线宽
    private float millClockPointLen;//毫秒刻度指针的长度
    private float millClockPointWidth;//毫秒刻度指针的宽度
    private float timeTxtSize;//时间文字大小
    private float tipTxtSize;//提示文本的大小
    private float tipTxtY;//提示文字项目的高度
    /**
     * One full turn of the dial stands for one hour, so 90 degrees is 900000 ms.
     */
    private long millsPerRound = 3600000L;
    private int maxRounds = 6;
    /**
     * Derived from maxRounds; setMaxRounds keeps it in step, but the field initializer only covers
     * the default of 6 rounds, i.e. 21600000 ms.
     */
    private long maxMills = maxRounds * millsPerRound;
    private int circleAngle = 360;//圆的整体角度
    private int angleOffset = 90;//因为手机的角度默认为正上方，所以在画圆弧的时候，需要校正90度
    private int roundTime = 0;//当前处于圆的第几圈  为负的时候，属于第一圈的前面

    public void setTimerSelectedListener(TimerSelectedListener timerSelectedListener) {
        this.timerSelectedListener = timerSelectedListener;
    }

    /**
     * Clamps the value to 0..maxRounds hours and rebuilds the winding state, so a later drag
     * continues from the right turn. For example, 5400000 ms gives roundTime 1 and
     * lastPositionAngle 180.
     */
    public void setInitValue(long mills) {
        progressMills = mills;
        if (progressMills < 0) {
            progressMills = 0;
        } else if (progressMills > maxRounds * millsPerRound) {
            progressMills = maxRounds * millsPerRound;
        }

        roundTime = (int) (progressMills / millsPerRound);
        lastPositionAngle = (progressMills % millsPerRound) * 1f / millsPerRound * circleAngle;

        // A zero value leaves the view idle, showing the normal tip text.
        if (progressMills > 0) {
            startCountdown();
        }
    }

    /**
     * Clicking the inner area cancels the timer and clears the winding state; the listener is then
     * told the value 0, which refreshUIAndProgress has just stored.
     */
    private void onClickReset() {
        Llog.waring("点击事件   重置view");
        stopCountdown();
        roundTime = 0;
        lastPositionAngle = 0;
        refreshUIAndProgress(0);
        if (timerSelectedListener != null) {
            timerSelectedListener.onTimeMillsSelected(progressMills);
        }
    }

    /**
     * Runs on finger release after a drag: any positive pick restarts the countdown from the
     * chosen value before the listener is told.
     */
    private void onPickViaDrag() {
        Llog.waring("拖动选中时间： %1$s", DateUtil.mills2StringUTC(progressMills, "HH:mm:ss"));
        if (progressMills > 0) {
            startCountdown();
        }
        if (timerSelectedListener != null) {
            timerSelectedListener.onTimeMillsSelected(progressMills);
        }
    }

    /**
     * postInvalidate is used because this is also called from the Timer thread, where invalidate
     * may not be used.
     */
    private void refreshUIAndProgress(long pm) {
        this.progressMills = pm;
        postInvalidate();
    }

    public BulbTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The tip strings from resources replace the English field defaults.
        tipStrNormal = context.getString(R.string.device_bulb_off_delay_timer_tip_normal);
        tipStrWorking = context.getString(R.string.device_bulb_off_delay_timer_tip_working);
        initAll();
    }

    /**
     * Any running Timer is cancelled first, so only one task ever lowers progressMills; the task
     * starts at once and repeats every period ms.
     */
    private void startCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                progressMills -= period;
                // On reaching zero the task cancels its own Timer and pins the value at 0, so a
                // final tick cannot leave a negative time on screen.
                if (progressMills <= 0) {
                    stopCountdown();
                    Llog.info("倒计时结束");
                    progressMills = 0;
                }
                refreshUIAndProgress(progressMills);
            }
        }, 0, period);
    }

    private void stopCountdown() {
        if (timer != null) {
            Llog.info("停止倒计时");
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes a countdown that was stopped by detaching, but only if time remains.
        if (timer == null && progressMills > 0) {
            startCountdown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the Timer thread from ticking and posting redraws while the view
        // is off screen.
        stopCountdown();
        super.onDetachedFromWindow();
    }

    /**
     * Only the drag limits read maxMills, so a value set with setInitValue is still clamped by the
     * maxRounds field directly.
     */
    public void setMaxRounds(int maxRounds) {
        this.maxRounds = maxRounds;
        maxMills = maxRounds * millsPerRound;
    }

    public BulbTimerView(Context context) {
        this(context, null);
    }

    public BulbTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs in the constructor, before any measurement; the size fields are still zero here because
     * initSizes only runs from onMeasure.
     */
    private void initAll() {
        //边框线条画笔的初始化
        borderPaint = new Paint();
        borderPaint.setColor(borderColorNormal);
        borderPaint.setStrokeWidth(borderLineWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setAlpha((int) (255f * 0.5f));

        //刻度画笔的初始化
        markLinePaint = new Paint();
        markLinePaint.setStrokeWidth(markLineWidth);
        markLinePaint.setStyle(Paint.Style.STROKE);
        markLinePaint.setAntiAlias(true);
        markLinePaint.setAlpha((int) (255f * 0.5f));


        //毫秒画布的描线画笔的初始化
        millClockPaint = new Paint();
        millClockPaint.setStyle(Paint.Style.STROKE);
        millClockPaint.setAntiAlias(true);


        //字体画笔的初始化
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        //触摸事件的监听器
        setOnTouchListener(this);

        refreshUIAndProgress(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call's result is overridden below by setMeasuredDimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //未指定确切尺寸时使用的默认边长（像素）
        int wrap_Len = 600;
        int width = measureDimension(wrap_Len, widthMeasureSpec);
        int height = measureDimension(wrap_Len, heightMeasureSpec);
        //实际的宽度，必须维持正方形
        int len = Math.min(width, height);
        viewLen = len;
        Llog.waring("测量view的尺寸, viewLen: " + viewLen);
        setMeasuredDimension(len, len);
        initSizes();
    }

    /**
     * @param defaultSize 默认尺寸
     */
    private int measureDimension(int defaultSize, int measureSpec) {
        // EXACTLY takes the parent size; AT_MOST caps the 600 px default at the parent limit;
        // UNSPECIFIED keeps 600.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = defaultSize;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Every length scales with viewLen. Traced for 600 px: knobR 30, borderCircleR 270,
     * markCircleMargin 12, markLineLen 36, and markOutCircleR 228.
     */
    private void initSizes() {
        knobR = viewLen / 20;//拖动按钮的半径
        borderCircleR = viewLen / 2 - knobR;//边框的中心线距离图形中心点的距离
        //边框缺口部分的弧度
        //弧长公式L = Rt 半径和角度成正比 L是圆周的长度和整体半径成正比 ，和弧度大小也成正比 L是扇形弧的周长 R半径
        //其中要特别注意的是：t的单位是弧度，而不是角度。我们一般把角度分成360份，而弧度分成2π份

        //三角函数  sin = 对边 / 斜边
        // 本身就是一个等腰三角形，我们求一条斜边的弧度，弧度为2*arcsin(R/L)。换算成度数 2*arcsin(R/L) *180 / PI()
        borderOpenAngle = (float) (2 * Math.toDegrees(Math.asin(knobR / borderCircleR)));
        markCircleMargin = viewLen / 50;//刻度圆环距离拖动按钮的间距
        markLineLen = viewLen * 60f / 1000;//刻度线的长度
        //刻度圆环线的半径
        markOutCircleR = borderCircleR - knobR - markCircleMargin;

        //毫秒时钟的半径
        millClockBorderR = viewLen/10;//毫秒时钟边框的半径
        millClockCenterR = viewLen /100;//毫秒时钟中心部分的半径
        millClockCenterWidth = millClockCenterR;//毫秒时钟中心部分的宽度

        //毫秒指针的长度
        millClockPointLen = viewLen * 75f / 1000;

        //文字大小
        timeTxtSize = viewLen * 90f / 770;
        tipTxtSize = timeTxtSize / 3f;


        //所有线条的宽度
        float baseLineWidth = viewLen / 770f;
        borderLineWidth = 3f * baseLineWidth;
        markLineWidth = 2f * baseLineWidth;
        millClockBorderWidth = 3f * baseLineWidth;
        millClockPointWidth = 6f * baseLineWidth;
        // For 600 px this is 42, which the floor below lifts to 90 px so the knob stays easy to
        // grab on small views.
        touchInR = knobR + markCircleMargin;
        //最小的触摸半径
        if (touchInR < 90) {
            touchInR = 90;
        }
        // Inner click radius is what remains inside the drag zone and tick marks: 270 - 90 - 36 =
        // 144 px for 600 px, also floored at 90.
        clickInR = borderCircleR - touchInR - markLineLen;
        if (clickInR < 90) {
            clickInR = 90;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All drawing below uses coordinates relative to the dial centre; knobX and knobY are
        // moved back to view coordinates for hit testing.
        canvas.translate(viewLen / 2, viewLen / 2);//移动画布的原点到正中心
        // isWorking is recomputed every frame, so colours and tip text switch as soon as
        // progressMills reaches or leaves zero.
        isWorking = progressMills > 0;
        drawBorderAndKnob(canvas);
        drawMillClock(canvas);
        drawMarkLine(canvas);
        drawTexts(canvas);
    }

    private void drawMillClock(Canvas canvas) {
        canvas.save();
        // The small clock sits below the centre, 96 px down for a 600 px view.
        canvas.translate(0, viewLen * 160f / 1000);//移动画布的原点到毫秒clock 的中心点
        //毫秒clock的背景圆环
        millClockPaint.setColor(millClockColorNormal);
        millClockPaint.setStrokeWidth(millClockBorderWidth);
        millClockPaint.setAlpha((int) (255f * 0.5f));
        canvas.drawCircle(0, 0, millClockBorderR, millClockPaint);
        //毫秒clock的正中心
        millClockPaint.setColor(isWorking ? millClockColorWorking : millClockColorNormal);
        millClockPaint.setStrokeWidth(millClockCenterWidth);
        millClockPaint.setAlpha(255);
        canvas.drawCircle(0, 0, millClockCenterR, millClockPaint);

        //时钟指针的逼进效果
        long millClockProgress = progressMills % 1000;//逼进时钟的进度
        float millClockAngle = ((float) millClockProgress / millClockMillsPerRound) * 360;//逼进时钟的角度
        // The -90 degree offset makes 0 ms point straight up: e.g. 250 ms rotates by 0 degrees, so
        // the hand points right.
        canvas.rotate(millClockAngle - angleOffset);
        //毫秒指针的样子
        millClockPaint.setStrokeWidth(millClockPointWidth);

        canvas.drawLine(millClockCenterR, 0, millClockCenterR + millClockPointLen, 0, millClockPaint);//指针
        canvas.restore();
    }

    private void drawBorderAndKnob(Canvas canvas) {
        // Only the position within the current hour sets the knob angle; 5400000 ms and 1800000 ms
        // both put the knob at 180 degrees.
        double positionAngle = (progressMills % millsPerRound) * 1f / millsPerRound * circleAngle;//将毫秒转换为1小时的角度位置
        //软件绘制的角度方向和手机坐标系的角度同一方向
        canvas.save();
        // Rotating the canvas puts the knob direction on the positive x axis, so the arc can
        // always use the same start and sweep.
        canvas.rotate((float) (positionAngle - angleOffset));
        RectF mRect = new RectF(-borderCircleR, -borderCircleR, borderCircleR, borderCircleR);
        //画弧线边框
        canvas.drawArc(mRect, borderOpenAngle / 2, 360 - borderOpenAngle, false, borderPaint);

        // The same angle as the canvas rotation, worked out by hand because hit testing in
        // checkTouchType needs unrotated view coordinates.
        knobX = (float) (borderCircleR * Math.cos(Math.toRadians(positionAngle - angleOffset)));
        knobY = (float) (borderCircleR * Math.sin(Math.toRadians(positionAngle - angleOffset)));
        knobX += viewLen / 2;
        knobY += viewLen / 2;

        //画拖动按钮
        Matrix matrix = new Matrix();

        Bitmap bitmapRes = BitmapFactory.decodeResource(getResources(), isWorking ? R.drawable.device_bulb_timer_arrow_working : R.drawable.device_bulb_timer_arrow_normal);
        //缩放矩阵
        int bitmapSize = Math.max(bitmapRes.getWidth(), bitmapRes.getHeight());
        // Scales the larger bitmap side to the knob diameter.
        float scale = knobR * 2 / bitmapSize;

        matrix.postScale(scale, scale);
        //平移矩阵
        int w = bitmapRes.getWidth();
        int h = bitmapRes.getHeight();
        w *= scale;
        h *= scale;
        // Centres the scaled bitmap at the top of the border circle; the 90 degree rotation that
        // follows moves (0, -r) to (r, 0), into the arc gap.
        matrix.postTranslate(-w / 2, -(borderCircleR + h / 2)); //调整画图初始坐标
        matrix.postRotate(90);

        Bitmap bitmapArrow = Bitmap.createBitmap(bitmapRes, 0, 0, bitmapRes.getWidth(), bitmapRes.getHeight());

        canvas.drawBitmap(bitmapArrow, matrix, null);
        canvas.restore();
    }

    private void drawMarkLine(Canvas canvas) {
        //刻度线
        canvas.save();
        // Counts the ticks reached by the total time, not the time within the hour; e.g. 1800000
        // ms gives 90 of 180 lit, and anything at or over one hour lights all of them.
        int progressIndex = (int) (progressMills * markLineCount / millsPerRound);//进度到达到刻度的第几根线上面
        float angleStep = (float) 1 * circleAngle / markLineCount;

        for (int i = 1; i <= markLineCount; i++) {
            if (i <= progressIndex) {
                //小于当前进度的刻度
                markLinePaint.setColor(markLineColorWorking);
            } else {
                markLinePaint.setColor(markLineColorNormal);
            }

            // The rotation comes before each draw, so tick i sits at i times 2 degrees and tick
            // 180 falls back at the top.
            canvas.rotate(angleStep);
            canvas.drawLine(0, -markOutCircleR, 0, -markOutCircleR + markLineLen, markLinePaint);
        }
        canvas.restore();
    }

    private void drawTexts(Canvas canvas) {

        //提示文本
        textPaint.setTextSize(tipTxtSize);
        textPaint.setColor(isWorking ? tipColorWorking : tipColorNormal);//设置字体颜色
        String tipStr = isWorking ? tipStrWorking : tipStrNormal;
        // The tip is drawn with its baseline on the centre line, and the time text sits 1.2 line
        // heights above it.
        tipTxtY = getTextPaintHeight(textPaint);
        canvas.drawText(tipStr, 0, 0, textPaint);
        //时间文字
        textPaint.setTextSize(timeTxtSize);
        textPaint.setColor(isWorking ? timeColorWorking : timeColorNormal);//设置字体颜色
        //true 表示带毫秒选项

        String s = DateUtil.mills2StringCountdown(progressMills, true);
        canvas.drawText(s, 0, 0 - tipTxtY * 1.2f, textPaint);
    }



    /**
     * 测量TextPaint的高度
     */
    public float getTextPaintHeight(Paint textPaint) {
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        return fm.bottom - fm.top;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true for every action keeps this view receiving the MOVE and UP events of a
        // gesture that began here.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //手指点击了
                touchType = checkTouchType(motionEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a gesture that began on the knob changes the time; moves after an inner
                // click or a touch elsewhere are ignored.
                if (touchType != TOUCH_TYPE_DRAG) {
                    break;
                }
                // The countdown is paused while dragging so the timer does not fight the finger
                // for progressMills.
                stopCountdown();
                float newX = motionEvent.getX();
                float newY = motionEvent.getY();
                double totalAngle = getAngle(newX - viewLen / 2, newY - viewLen / 2, angleOffset);
                Llog.waring("总角度：%1$.2f", totalAngle);
                // Angle to time: 540 degrees (1.5 turns) becomes 5400000 ms, then is clamped to
                // 0..maxMills.
                long totalMills = (long) (totalAngle / circleAngle * millsPerRound);
                if (totalMills < 0) {
                    totalMills = 0;
                } else if (totalMills > maxMills) {
                    totalMills = maxMills;
                }
                refreshUIAndProgress(totalMills);
                break;
            case MotionEvent.ACTION_UP:
                //触摸点拿起了
                switch (touchType) {
                    case TOUCH_TYPE_DRAG:
                        Llog.error("手指抬起了");
                        if (progressMills <= 0) {
                            progressMills = 0;
                        } else {
                            if (progressMills >= maxMills) {
                                progressMills = maxMills;
                            }
                        }

                        refreshUIAndProgress(progressMills);
                        //相当于最后一次的 move
                        onPickViaDrag();
                        break;
                    case TOUCH_TYPE_CLICK:
                        onClickReset();
                        break;
                }
                // Resetting here means the next gesture must be classified again on ACTION_DOWN.
                touchType = TOUCH_TYPE_NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                //这个有可能是滑动父容器的时候，父容器的 onInterceptTouchEvent 拦截了
                Llog.error("触摸取消了");
                break;
        }
        return true;
    }

    private float touchDownX;//触摸的时候的x坐标
    private float touchDownY;//本次触摸的Y坐标

    /**
     * The knob zone is tested first, so where it overlaps the inner click disc, the touch counts
     * as a drag.
     */
    private int checkTouchType(MotionEvent motionEvent) {
        touchDownX = motionEvent.getX();
        touchDownY = motionEvent.getY();
        //刻度盘的拖动部分的触摸范围
        float dragDist = (float) Math.sqrt(Math.pow(touchDownX - knobX, 2) + Math.pow(touchDownY - knobY, 2));
        if (dragDist < touchInR) {
            return TOUCH_TYPE_DRAG;
        } else {
            //是否在刻度内部的点击区域
            float clickDist = (float) Math.sqrt(Math.pow(touchDownX - viewLen / 2, 2) + Math.pow(touchDownY - viewLen / 2, 2));
            if (clickDist < clickInR) {
                return TOUCH_TYPE_CLICK;
            }
        }
        return TOUCH_TYPE_NONE;
    }

    /**
     * @param x           触摸点的坐标
     * @param y           触摸点的坐标
     * @param originAngle 原始的坐标轴相对于正东坐标轴的角度(这里的坐标轴是向下为y轴的正方向)
     * @return 返回触摸点对于原始坐标轴的角度（包含已转过的圈数）
     */
    private double getAngle(float x, float y, float originAngle) {
        //弧度
        double tan = Math.atan2(y, x);
        //转化为角度
        double angle = 180 * tan / Math.PI;
        angle += originAngle;//加上角度偏移量




        // atan2 lies between -180 and 180, so after the offset the angle is between -90 and 270,
        // and negatives are wrapped into 0..360.
        if (angle < 0) {
            angle = 360 + angle;
        } else if (angle > 360) {
            angle -= 360;
        }
        Llog.error("计算的当前角度：%1$.2f", angle);

        //这里有可能是逆时针滚动，可能是顺时针滚动，角度的范围是0~360°
        int flyAngle = 90;//飞越零刻度的角度超过多大才算
        // A jump of more than 90 degrees between events is taken as wrapping past the top: from
        // 350 to 5 gives a difference of 345, so another turn is added.
        if (lastPositionAngle - angle > flyAngle) {//往右边滑，
            //处在刻线的最后一格段 ，也就是 第一圈的后面，第二圈的开始位置，表示已经超过了一圈 +1
            Llog.error("++++++ 跨越零度   加一圈 ++++++");
            roundTime++;

            if (roundTime > maxRounds) {
                roundTime = maxRounds;
            }
        } else if (lastPositionAngle - angle < -flyAngle) {//往左边滑动
            //处在 (第一圈里面的尾部一格 或者  第一圈的前面) ,表示没到第一圈  -1
            Llog.error("------ 跨越零度   减一圈 ------");
            roundTime--;
            //最小值只能拖到     -1,也就是最后一段的区域  圈数，
            if (roundTime < -1) {
                roundTime = -1;
            }
        }

        lastPositionAngle = angle;
        // Adds the completed turns to the angle: 5 degrees in round 1 gives 365. In round -1 the
        // sum is negative and is clamped to 0 below.
        double cj = angle + roundTime * circleAngle;
        Llog.error("计算最终进度角度：" + cj + ";  第 " + roundTime + " 圈。");

        //对最后的进度角度进度 最小值的限制
        if (cj < 0) {
            cj = 0;
        } else if (cj > maxRounds * circleAngle) {//对最后的角度 最大值 的限制
            cj = maxRounds * circleAngle;
        }

        return cj;
    }

    public interface TimerSelectedListener {
        /**
         * Receives the chosen time in ms after each drag release, and 0 after a click reset.
         */
        void onTimeMillsSelected(long mills);
    }
}
