/*
 * Draws a vertical three-stop selector with high at the top, normal in the middle and low at the
 * bottom. The user can tap a stop or drag an arrow-shaped knob along the track. The view measures
 * itself to the 116×228 base aspect ratio, and initSizes scales every length from the measured
 * width. statePercent runs from 0 at the top (high) to 1 at the bottom (low): dragging sets it
 * directly from the finger's y, and a release or cancel snaps it to the nearest stop through
 * mProcessAnimator. When the animation ends, callbackTristate turns the percent into a state code
 * and tells the listener once per change.
 */
package arz.comone.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import arz.comone.utils.Llog;

import cn.weltavex.uush.R;

/**
 * 灵敏度三挡调节控件(竖直): 
 *      高, 中, 低
 * 
 */
public class TristateLinear extends View implements View.OnTouchListener {
    private static final int TOUCH_TYPE_NONE      = 0;
    private static final int TOUCH_TYPE_DRAG      = 1;
    private static final int TOUCH_TYPE_CLICK     = 2;

    public static final int  STATE_CODE_LOW       = 0;
    public static final int STATE_CODE_NORMAL     = 1;
    public static final int   STATE_CODE_HIGH     = 2;
    /**
     * The stop percents run opposite to the horizontal control: 0 is the top (high) and 1 is the
     * bottom (low).
     */
    private static final float STATE_PERCENT_LOW    = 1.0f;
    private static final float STATE_PERCENT_NORMAL = 0.5f;
    private static final float STATE_PERCENT_HIGH   = 0.0f;

    /**
     * Cached from isEnabled() at the start of each onDraw and read by both draw helpers during
     * that frame.
     */
    boolean      isEnable;

    /**
     * The base layout size. Measurement keeps this 116:228 ratio, and initSizes divides by
     * baseWidth to scale each length.
     */
    private float   baseWidth       = 116;
    private float   baseHeight      = 228;

    private int     disableColor    = Color.parseColor("#cccccc");
    /**
     * Read only once, in initAll, when the animator is built.
     */
    private long    animDuration    = 100;
    private int     lineColor       = Color.parseColor("#AAAAAA");
    private int     knobEnableResID = R.drawable.device_bulb_tristate_knob_sens_enable;
    private int     knobDisableResID= R.drawable.device_bulb_tristate_knob_sens_disable;
    private int     textColorNormal = Color.parseColor("#666666");
    private int     textColorChecked= Color.parseColor("#17D5E5");
    /**
     * Set by initSizes from the measured width, so these stay zero until the first onMeasure.
     */
    private float   textSize;
    private float   lineWidth       ;
    private float   knobLen         ;
    private float   lineMargin      ;

    private float   touchDownX      ;
    private float   touchDownY      ;
    /**
     * The knob centre in untranslated view coordinates. It is refreshed on each draw and used by
     * checkTouchType.
     */
    private float   knobCX          ;
    private float   knobCY          ;
    private int     touchType       = TOUCH_TYPE_NONE;

    /**
     * The measured size, set in onMeasure before initSizes reads it.
     */
    private float  viewWidth        ; // 动态值
    private float  viewHeight       ; // 动态值
    private float  marginVertical   ;   // 上下边缘需要预留的空间
    private float  linkLineLen      ;  // 连线的长度

    private float statePercent = 0.5f; //0~1之间, 0为高挡, 0.5为中挡, 1为低挡

    // 绘图辅助
    private Paint    linePaint;
    private TextPaint   textPaint;

    private ObjectAnimator mProcessAnimator;

    private TristateChangeListener tristateChangeListener;

    public TristateLinear(Context context) {
        this(context, null);
    }

    public TristateLinear(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TristateLinear(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAll();
    }

    // 状态变更回调 ---------------------------------------------------------------------------
    private int lastCallbackState = -1; // 上一次回调的状态

    /**
     * 设置三挡模式改变的回调
     * @param tristateChangeListener 回调接口
     */
    public void setTristateChangeListener(TristateChangeListener tristateChangeListener) {
        this.tristateChangeListener = tristateChangeListener;
    }

    /**
     * 模式改变了, 需要回调
     * @param invokeFromUser : 此次回调的触发, 是否来自于用户主动(true:触控行为, false:代码设置)
     */
    private void callbackTristate(boolean invokeFromUser) {
        // Nothing is sent while no listener is set, while the knob is between stops (code -1), or
        // when the state equals the last one reported.
        if ( null != tristateChangeListener ) {
            int stateCode = getStateCode();
            if ( -1 != stateCode && stateCode != lastCallbackState ) {
                tristateChangeListener.onTristateChanged(stateCode, invokeFromUser);
                lastCallbackState = stateCode;
            }
        }
    }

    /**
     * 状态码转百分比
     *
     * @param stateCode 状态码
     * @return 百分比
     */
    private float getStatePercentViaCode(int stateCode) {
        float percent;
        switch (stateCode){
            case STATE_CODE_NORMAL:
                percent = STATE_PERCENT_NORMAL;
            break;
            case STATE_CODE_HIGH:
                percent = STATE_PERCENT_HIGH;
            break;
            case STATE_CODE_LOW:
            // Codes other than 1 and 2 become low, the bottom stop.
            default:
                percent = STATE_PERCENT_LOW;
            break;
        }
        return percent;
    }

    /**
     * 获取状态码
     *
     * @return state code
     */
    private int getStateCode() {
        int code;
        // Only the exact stop values match, so positions during a drag or animation give -1.
        if (statePercent == STATE_PERCENT_HIGH) {
            code = STATE_CODE_HIGH;
        } else if (statePercent == STATE_PERCENT_NORMAL) {
            code = STATE_CODE_NORMAL;
        } else if (statePercent == STATE_PERCENT_LOW) {
            code = STATE_CODE_LOW;
        } else {
            code = -1; // 上面三个执行不到就是-1
        }

        return code;
    }

    /**
     * 对外接口, 初始化指定的挡位
     *
     * @param stateCode 指定挡位 0代表低, 1代表中, 2代表高
     */
    public void initTristate(int stateCode) {
        statePercent = getStatePercentViaCode(stateCode);
        Llog.waring("设置初始状态enum");
        // Reported with invokeFromUser false, and statePercent jumps to the stop without
        // animation.
        callbackTristate(false);
        postInvalidate();
    }

    // ---------------------------------------------------------------------------------

    private void refreshUIAndProgress(float positionY) {
        // 映射到进度值0~1之间
        statePercent = (positionY - marginVertical) / (viewHeight - marginVertical * 2);
        postInvalidate();
    }

    // 初始化 -----------------------------------------------------------------------------

    private void initAll() {
        // 画笔
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Animating the statePercent property calls setStatePercent by reflection. The zero start
        // and end values are replaced in animateToStateAngle before each run.
        mProcessAnimator = ObjectAnimator.ofFloat(this, "statePercent",
                0.0f, 0.0f).setDuration( animDuration);
        mProcessAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mProcessAnimator.addListener( new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                callbackTristate(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        setOnTouchListener( this );
    }

    // 测量 ----------------------------------------------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 只要符合基础参数宽高比, 就认定尺寸正确, 如果尺寸不正确, 保证宽高比正确, 较大尺寸会被等倍缩小
        int comWidth = measureDimension( 600, widthMeasureSpec);
        int comHeight = measureDimension( 600, heightMeasureSpec);
        if ( comWidth > comHeight * baseWidth / baseHeight) {
            // width是长边, 校准width
            comWidth = (int) ((float) comHeight * baseWidth/ baseHeight);
        } else {
            // height是长边, 校准height
            comHeight = (int) ((float) comWidth * baseHeight / baseWidth);
        }
        viewWidth = comWidth;
        viewHeight = comHeight;
        setMeasuredDimension(comWidth, comHeight);

        // Every size depends on viewWidth, so the sizes are recomputed on each measure pass after
        // viewWidth is set.
        initSizes();
    }

    /**
     * EXACTLY takes the spec size, AT_MOST takes the smaller of the default and the spec size, and
     * UNSPECIFIED keeps the default.
     */
    public int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        return result;
    }

    /**
     *  根据view尺寸, 计算控件路径尺寸信息
     */
    private void initSizes() {
        // Every length scales with viewWidth / baseWidth. At a width of 232 that factor is 2,
        // giving marginVertical 44, knobLen 48, linkLineLen 24 and textSize 52.
        lineMargin = viewWidth * 10 / baseWidth;
        linkLineLen = viewWidth * 12 /baseWidth;

        lineWidth = viewWidth * 1 / baseWidth;
        knobLen = viewWidth * 24 / baseWidth;
        textSize = viewWidth * 26 / baseWidth;
        marginVertical = viewWidth * 22 / baseWidth;
    }


    // 绘图 ------------------------------------------------------------------------------

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves x = 0 to the horizontal centre. The vertical line then sits in the middle, ticks
        // and labels extend to the right, and the knob is drawn at negative x to the left.
        canvas.translate( viewWidth /2.0f, 0);
        isEnable = isEnabled();
        Llog.info("控件使能状态:" + isEnable);

        drawLineAndText(canvas);
        drawKnobAndCursor(canvas);
    }

    /**
     * 绘制右侧的分割线和文字
     */
    private void drawLineAndText(Canvas canvas) {
        linePaint.setColor( isEnable ? lineColor : disableColor);
        linePaint.setStrokeWidth(lineWidth);
        textPaint.setTextSize(textSize);
        // Overrides the CENTER alignment set in initAll, so each label starts at its x.
        textPaint.setTextAlign(Paint.Align.LEFT);

        // The vertical track runs between the high stop at marginVertical and the low stop at
        // viewHeight − marginVertical.
        canvas.drawLine( 0, marginVertical, 0, viewHeight - marginVertical, linePaint);
        String h = getResources().getString(R.string.bulb_night_sensitivity_high);
        String m = getResources().getString(R.string.bulb_night_sensitivity_middle);
        String l = getResources().getString(R.string.bulb_night_sensitivity_low);

        // 绘制第一行
        canvas.drawLine( 0, marginVertical, linkLineLen, marginVertical, linePaint); // high line
        // A label is highlighted only when statePercent is exactly its stop. All three labels use
        // disableColor while the view is disabled.
        textPaint.setColor(isEnable ? (statePercent == STATE_PERCENT_HIGH ? textColorChecked : textColorNormal) : disableColor);
        // The label x is the tick length plus lineMargin. getTextPaintOffset moves the baseline so
        // the text is vertically centred on the tick.
        canvas.drawText(h, linkLineLen + lineMargin, marginVertical + getTextPaintOffset(textPaint), textPaint);

        // 绘制第二行
        canvas.drawLine( 0, marginVertical + (viewHeight - marginVertical * 2) / 2.0f, linkLineLen, marginVertical +  (viewHeight - marginVertical * 2) / 2.0f, linePaint); // normal line
        textPaint.setColor(isEnable ? (statePercent == STATE_PERCENT_NORMAL ? textColorChecked : textColorNormal) : disableColor);
        canvas.drawText(m, linkLineLen + lineMargin, marginVertical + (viewHeight - marginVertical * 2) / 2.0f + getTextPaintOffset(textPaint), textPaint);

        // 绘制第三行
        canvas.drawLine( 0, viewHeight - marginVertical, linkLineLen, viewHeight - marginVertical, linePaint); // low line
        textPaint.setColor(isEnable ? (statePercent == STATE_PERCENT_LOW ? textColorChecked : textColorNormal) : disableColor);
        canvas.drawText(l, linkLineLen + lineMargin, viewHeight - marginVertical + getTextPaintOffset(textPaint), textPaint);
    }

    /**
     * 获取文字偏移值
     */
    public float getTextPaintOffset(Paint paint) {
        //drawText（text,0,距离baseline的高度，paint） offset高度为文字中心到baseline的高度
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt(); // 系统自动计算文字尺寸
        //(descent-ascent)为文字高度, 取一半的负值
        //再减去ascent(为负值), 最终可以得到baseline到中心位置的高度
        return -(fontMetricsInt.descent - fontMetricsInt.ascent) / 2 - fontMetricsInt.ascent;
    }

    /**
     * 获取文字半高与ascent之和
     */
    public float getTextPaintHeight(Paint paint) {
        // Returns the negative of getTextPaintOffset: with ascent −30 and descent 8 it gives 38 /
        // 2 − 30 = −11. The halving is integer division, so an odd text height is truncated.
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        return (fontMetricsInt.descent - fontMetricsInt.ascent) / 2 + fontMetricsInt.ascent;
    }

    /**
     * 绘制圆钮和箭头
     */
    private void drawKnobAndCursor(Canvas canvas) {
        // 圆心起点
        knobCX = -lineMargin- knobLen/2.0f + viewWidth /2.0f;
        // knobCX adds back viewWidth / 2 to undo the canvas translation, because touch x is not
        // translated. knobCY maps statePercent onto the track: 0.5 with margin 44 and height 456
        // gives 0.5 × 368 + 44 = 228.
        knobCY = statePercent * (viewHeight - marginVertical * 2) + marginVertical;

        // -------------------------- 绘制箭头 ----------------------------------

        Matrix matrix = new Matrix();
        // Chooses the enabled or disabled knob drawable and decodes it on each draw.
        Bitmap img = BitmapFactory.decodeResource(getResources(), isEnable ? knobEnableResID : knobDisableResID);
        int imgSize = Math.max( img.getWidth(), img.getHeight() );
        // Scales the bitmap so its longer side becomes knobLen. It is then placed with its right
        // edge lineMargin to the left of the track and centred vertically on knobCY.
        float scale = knobLen / imgSize;
        matrix.postScale( scale, scale);
        matrix.postTranslate( -knobLen - lineMargin, knobCY - knobLen/2.0f);

        Bitmap arrowBitmap = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight());
        canvas.drawBitmap(arrowBitmap, matrix, null);
    }

    // 手指拖动 -----------------------------------------------------------------------

    /**
     * 这里引入了齿轮挡效果!
     *
     */
    protected void animateToStateAngle(float endAnglePercent) {
        float targetPercent;
        // 动画刷新并执行
        if (endAnglePercent <= 0.25) {
            targetPercent = STATE_PERCENT_HIGH;
        } else if (endAnglePercent > 0.25 && endAnglePercent <= 0.75) {
            targetPercent = STATE_PERCENT_NORMAL;
        } else if (endAnglePercent > 0.75) {
            targetPercent = STATE_PERCENT_LOW;
        } else {
            return;
        }

        if (mProcessAnimator != null) {
            // Cancelling first lets the new run start from wherever statePercent is now.
            if (mProcessAnimator.isRunning()) {
                mProcessAnimator.cancel();
            }
            mProcessAnimator.setFloatValues(statePercent, targetPercent);
            mProcessAnimator.start();
        }
    }

    /**
     * The animator calls this setter through the property name statePercent.
     */
    public void setStatePercent(float progress) {
        this.statePercent = progress;
        postInvalidate();
    }

    /**
     * 检查触摸类型: 此时的按下判定基于按下的位置而判断, 而不是滑钮属性 
     */
    private int checkTouchType(MotionEvent motionEvent) {
        int touchType;

        touchDownX = motionEvent.getX();
        touchDownY = motionEvent.getY();

        float distance = (float) Math.sqrt(Math.pow(touchDownX - knobCX, 2) + Math.pow(touchDownY - knobCY, 2));
        // A touch within knobLen of the knob centre starts a drag, and any other touch is a click
        // on the track.
        if (distance < knobLen) {
            touchType = TOUCH_TYPE_DRAG;
            Llog.waring("可以拖拽, knobCX:" + knobCX + ", knobCY:" + knobCY);
        } else {
            touchType = TOUCH_TYPE_CLICK;
            Llog.waring("不 可以拖拽, knobCX:" + knobCX + ", knobCY:" + knobCY);
        }

        return touchType;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchType = checkTouchType(motionEvent);
            break;
            case MotionEvent.ACTION_MOVE:
                // 拖动时, 使用触摸点的Y轴坐标更新位置
                if ( touchType == TOUCH_TYPE_DRAG ) {
                    // Each move event places the knob directly under the finger's y, with no
                    // snapping until the release.
                    float newY = motionEvent.getY();
                    refreshUIAndProgress(newY);
                }
            break;
            case MotionEvent.ACTION_UP:
                // 释放手势, 根据y轴位置计算挡位, 播放一段齿轮停止动画
                // 1.只有点击, 才会计算位置,并执行动画 2.拖拽释放, 直接由拖拽位置归位到最近的挡上
                if ( touchType == TOUCH_TYPE_DRAG) {
                    animateToStateAngle(statePercent);
                } else if ( touchType == TOUCH_TYPE_CLICK) {
                    // Maps the release y onto the track the same way as refreshUIAndProgress, then
                    // snaps it.
                    float endPercent = (motionEvent.getY() - marginVertical) / (viewHeight - marginVertical*2);
                    animateToStateAngle(endPercent);
                }
            break;
            case MotionEvent.ACTION_CANCEL:
                Llog.error("触摸取消了");
                // A cancelled drag is snapped too, so the knob does not stay between stops. A
                // cancelled click leaves the state unchanged.
                if ( touchType == TOUCH_TYPE_DRAG) {
                    animateToStateAngle(statePercent);
                }
            break;
        }

        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
