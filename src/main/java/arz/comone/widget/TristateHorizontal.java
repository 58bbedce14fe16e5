/*
 * Draws a horizontal three-stop selector (low, normal, high) and lets the user move a round knob
 * to a stop by touching the track or the knob. The position is kept in statePercent: 0 is low, 0.5
 * is normal and 1 is high. Every drawing coordinate is a value on the 1080×163 base layout that is
 * passed through getSizeBaseOnWidth. When a touch is released, animateToStateAngle snaps a target
 * percent to the nearest stop and runs mProcessAnimator, which writes statePercent through
 * setStatePercent. When the animation ends, callbackTristate turns the percent back into a state
 * code and tells the listener once per change.
 */
package arz.comone.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import arz.comone.utils.Llog;

import cn.weltavex.uush.R;

/**
 * 灵敏度三挡调节控件(水平): 
 *      低, 中, 高
 *
 */
public class TristateHorizontal extends BaseCustomView implements View.OnTouchListener {
    /**
     * The touch type is chosen on ACTION_DOWN and stays in touchType until the next down event.
     */
    private static final int TOUCH_TYPE_NONE      = 0;
    private static final int TOUCH_TYPE_DRAG      = 1;
    private static final int TOUCH_TYPE_CLICK     = 2;

    public static final int  STATE_CODE_LOW       = 0;
    public static final int STATE_CODE_NORMAL     = 1;
    public static final int   STATE_CODE_HIGH     = 2;
    /**
     * These are the percents for each stop. getStateCode compares statePercent to them with exact
     * equality, so only these three values map to a code.
     */
    private static final float STATE_PERCENT_LOW    = 0.0f;
    private static final float STATE_PERCENT_NORMAL = 0.5f;
    private static final float STATE_PERCENT_HIGH   = 1.0f;


    private int   disableColor = 0xFFCCCCCC;
    private int       lineColor = 0xFFDDDDDD;
    private int       textColor = 0xFF000000;
    private int       knobColor = 0xFF19B2BF;

    private float     touchDownX;
    private float     touchDownY;
    /**
     * The knob centre is in view pixels. It is refreshed by every drawKnob call and read by
     * checkTouchType, so hit testing uses the position from the last drawn frame.
     */
    private float     knobCX;
    private float     knobCY;
    private float     knobR;

    private int     touchType = TOUCH_TYPE_NONE;
    private float statePercent = 0.5f; //0~1之间, 0为低挡, 0.5为中挡, 1为高挡

    // 绘图辅助
    private Paint    linePaint;
    private TextPaint   textPaint;
    private Paint    knobPaint;

    /**
     * Animates statePercent between stops. Its start and end values are replaced on each run in
     * animateToStateAngle.
     */
    private ObjectAnimator mProcessAnimator;

    private TristateChangeListener tristateChangeListener;

    public TristateHorizontal(Context context) {
        super(context);
    }

    public TristateHorizontal(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TristateHorizontal(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initBaseSize() {
        setBaseSize(1080, 163);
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
        // Nothing is reported, and lastCallbackState is left as it is, while no listener is set or
        // the knob sits between stops (code -1). A repeat of the last reported state is also
        // dropped.
        if ( null != tristateChangeListener ) {
            int stateCode = getStateCode();
            if ( -1 != stateCode && stateCode != lastCallbackState ) {
                tristateChangeListener.onTristateChanged(stateCode, invokeFromUser);
                lastCallbackState = stateCode;
            }
        }
    }

    // 初始化 -----------------------------------------------------------------------------

    @Override
    protected void initAll() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth( getSizeBaseOnWidth( 1 ) );

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER); // 中点对齐!
        textPaint.setTextSize( getSizeBaseOnWidth(35) );

        knobPaint = new Paint();
        knobPaint.setAntiAlias(true);
        knobPaint.setStyle(Paint.Style.FILL);
        knobR = getSizeBaseOnWidth(16.5f );

        // The property name makes the animator call setStatePercent by reflection. The two low
        // values are placeholders that animateToStateAngle replaces with setFloatValues before
        // each start.
        mProcessAnimator = ObjectAnimator.ofFloat(this, "statePercent",
                STATE_PERCENT_LOW, STATE_PERCENT_LOW).setDuration(200);
        mProcessAnimator.setInterpolator(new AccelerateInterpolator());
        // Android also calls onAnimationEnd after cancel(), so a run cut short reports through
        // here too. When statePercent is between stops, getStateCode returns -1 and nothing is
        // sent.
        mProcessAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callbackTristate(true);
            }
        });

        // onTouch returns true for each event, which keeps the later events of a gesture coming to
        // this view.
        setOnTouchListener( this);
    }

    // 绘图 ------------------------------------------------------------------------------

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLineAndText(canvas);
        drawKnob(canvas);
    }

    /**
     * 绘制分割线和文字
     */
    private void drawLineAndText(Canvas canvas) {
        linePaint.setColor( isEnabled() ? lineColor : disableColor);
        // The track runs from base x 90 to 990 at base y 113, and its ends match the knob's travel
        // in drawKnob.
        canvas.drawLine( getSizeBaseOnWidth(90), getSizeBaseOnWidth(113), getSizeBaseOnWidth(990), getSizeBaseOnWidth(113), linePaint);

        String lStr = getResources().getString(R.string.bulb_night_sensitivity_low);
        String mStr = getResources().getString(R.string.bulb_night_sensitivity_middle);
        String hStr = getResources().getString(R.string.bulb_night_sensitivity_high);

        textPaint.setColor( isEnabled() ? textColor : disableColor);
        // low
        canvas.drawLine( getSizeBaseOnWidth(90), getSizeBaseOnWidth(82), getSizeBaseOnWidth(90), getSizeBaseOnWidth(126), linePaint);
        canvas.drawText(lStr, getSizeBaseOnWidth(90), getSizeBaseOnWidth(67), textPaint);

        // normal
        canvas.drawLine(viewWidth /2.0f,  getSizeBaseOnWidth(82), viewWidth /2.0f, getSizeBaseOnWidth(126), linePaint);
        canvas.drawText(mStr, viewWidth /2.0f, getSizeBaseOnWidth(67), textPaint);

        // high
        canvas.drawLine( getSizeBaseOnWidth(990), getSizeBaseOnWidth(82), getSizeBaseOnWidth(990), getSizeBaseOnWidth(126), linePaint);
        canvas.drawText(hStr, getSizeBaseOnWidth(990), getSizeBaseOnWidth(67), textPaint);
    }

    /**
     * 绘制圆钮
     */
    private void drawKnob(Canvas canvas) {
        // x{90.0, 990.0}
        knobCX = statePercent * getSizeBaseOnWidth(900) + getSizeBaseOnWidth(90);
        knobCY = getSizeBaseOnWidth(113);

        knobPaint.setColor( isEnabled() ? knobColor : disableColor);
        canvas.drawCircle(knobCX, knobCY, knobR, knobPaint);
    }

    @Keep
    public void setStatePercent(float progress) {
        this.statePercent = progress;
        postInvalidate();
    }

    // 手指拖动 -----------------------------------------------------------------------
    /**
     * 这里引入了齿轮挡效果!
     *
     */
    private void animateToStateAngle(float endAnglePercent) {
        float targetPercent;
        // 动画刷新并执行
        if (endAnglePercent <= 0.25) {
            targetPercent = 0.0f;
        } else if (endAnglePercent > 0.25 && endAnglePercent <= 0.75) {
            targetPercent = 0.5f;
        } else if (endAnglePercent > 0.75) {
            targetPercent = 1.0f;
        } else {
            return;
        }

        if (mProcessAnimator != null) {
            // A running animation is cancelled first, so the new run starts from the current
            // statePercent, which may lie between stops.
            if (mProcessAnimator.isRunning()) {
                mProcessAnimator.cancel();
            }
            mProcessAnimator.setFloatValues(statePercent, targetPercent);
            mProcessAnimator.start();
        }
    }

    /**
     * 检查触摸类型: 此时的按下判定基于按下的位置而判断, 而不是滑钮属性 
     */
    private int checkTouchType(MotionEvent motionEvent) {
        int touchType;

        touchDownX = motionEvent.getX();
        touchDownY = motionEvent.getY();

        float distance = (float) Math.sqrt(Math.pow(touchDownX - knobCX, 2) + Math.pow(touchDownY - knobCY, 2));
        // A touch within four knob radii of the centre (66 base units, since knobR is 16.5) counts
        // as a drag. Any touch farther away is a click on the track.
        if (distance < knobR * 4) {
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
                if ( touchType == TOUCH_TYPE_DRAG ) {
                }
            break;
            case MotionEvent.ACTION_UP:
                // 释放手势, 根据x轴位置计算挡位, 播放一段齿轮停止动画
                if ( touchType == TOUCH_TYPE_CLICK) {
                    // Maps the release x back onto the track. Base x 765 gives (765 − 90) / 900 =
                    // 0.75, which snaps to normal, and 800 gives about 0.79, which snaps to high.
                    // Positions off the track give values below 0 or above 1, which still snap to
                    // low or high.
                    float endAnglePercent = (motionEvent.getX()  - getSizeBaseOnWidth(90)) / getSizeBaseOnWidth(900);
                    animateToStateAngle(endAnglePercent);
                } else if ( touchType == TOUCH_TYPE_DRAG) {
                    // A drag release snaps the current statePercent to its nearest stop.
                    animateToStateAngle(statePercent);
                }

            break;
            case MotionEvent.ACTION_CANCEL:
                Llog.error("触摸取消了");
            break;
        }

        return true;
    }

    // 公用方法 ---------------------------------------------------------------------------------

    /**
     * 对外接口, 初始化指定的挡位
     *
     * @param stateCode 指定挡位 0代表低, 1代表中, 2代表高
     */
    public void initTristate(int stateCode) {
        // Unknown codes become low through the default branch of getPercentViaCode. The callback
        // runs with invokeFromUser false before the redraw is posted, and the knob jumps without
        // animation.
        statePercent = getPercentViaCode(stateCode);
        callbackTristate(false);
        postInvalidate();
    }

    /**
     * 状态码转百分比
     *
     * @param stateCode 状态码
     * @return 百分比
     */
    private float getPercentViaCode(int stateCode) {
        float percent;
        switch (stateCode){
            case STATE_CODE_NORMAL:
                percent = STATE_PERCENT_NORMAL;
            break;
            case STATE_CODE_HIGH:
                percent = STATE_PERCENT_HIGH;
            break;
            case STATE_CODE_LOW:
            // Any code other than 1 or 2, negatives included, becomes low.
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
        // The comparison is exact, so any value between stops, such as one met during an
        // animation, yields -1.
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

}
