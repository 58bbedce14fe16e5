/*
 * Draws a three-position rotary switch and turns touches into one of three states, reporting each
 * settled state to a listener. Positions are angles in degrees clockwise from straight up: -90 is
 * ON on the left, 0 is AUTO at the top and 90 is OFF on the right. While the finger drags, touch
 * handling sets stateAngle directly. On release or a click it starts an ObjectAnimator toward the
 * nearest position, which writes through setStateAngle; when the animator ends, callbackTristate
 * maps the angle back to a state code. onMeasure must run before onDraw, and onDraw before
 * touches, because sizes and the knob centre are computed there.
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
import android.graphics.RectF;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import arz.comone.utils.Llog;

import cn.weltavex.uush.R;

/**
 * 自定义3态开关控件: ON (左) / AUTO (上) / OFF (右)
 * 支持拖动旋钮或点击圆环切换状态
 */

public class TristateSwitch extends View implements View.OnTouchListener {

    public static final int STATE_CODE_ON = 1;      // 最左边
    public static final int STATE_CODE_AUTO = 2;    // 最上边
    public static final int STATE_CODE_OFF = 0;     // 最右边

    private TristateChangeListener tristateChangeListener;

    public void setTristateChangeListener(TristateChangeListener tristateChangeListener) {
        this.tristateChangeListener = tristateChangeListener;
    }

    /**
     * Holds the last reported code so a settled state is reported once. initTristate does not
     * update it when no listener is set, so the first animation that ends afterwards reports even
     * if the state did not change.
     */
    private int lastCallbackState = -1; // 初始值肯定不是正常的状态码 可千万别给其中某个正常开关状态值初始化为-1
    // 回调
    private void callbackTristate(boolean fromUser) {
        // Reports only when the angle sits exactly on one of the three positions and differs from
        // the last report; during a drag or partway through an animation getStateCode gives -1 and
        // nothing is sent.
        if (tristateChangeListener != null) {
            int stateCode = getStateCode();
            if (stateCode != -1 && stateCode != lastCallbackState) {
                tristateChangeListener.onTristateChanged(stateCode, fromUser);
                lastCallbackState = stateCode;
            }
        }
    }

    /**
     * 可在setTristateChangeListener 之前调用此函数初始化起始状态而不触发回调
     * @param stateCode 初始状态枚举值 STATE_CODE_ON ...
     */
    public void initTristate(int stateCode) {
        // Sets the angle without animating; unknown codes fall back to the OFF angle, so after
        // this call the switch always rests on one of the three positions.
        stateAngle = getStateAngleViaCode(stateCode);
        Llog.waring("设置初始状态enum");
        callbackTristate(false);
        postInvalidate();
    }

    /**
     * 角度跟三个状态下的绘制角度对应
     * 未处理异常枚举,直接返回 "关" 状态的角度
     * @param enumState STATE_CODE_ON·...
     * @return 返回角度 float
     */
    private float getStateAngleViaCode(int enumState) {
        float result;
        switch (enumState) {
            case STATE_CODE_ON:
                result = STATE_ANGLE_LEFT;
                break;
            case STATE_CODE_AUTO:
                result = STATE_ANGLE_TOP;
                break;
            case STATE_CODE_OFF:
                result = STATE_ANGLE_RIGHT;
                break;
            default:
                result = STATE_ANGLE_RIGHT;
        }
        return result;
    }

    /**
     * 返回当前状态被标识的枚举:
     * @return 返回 STATE_CODE_ON,... 而不是 角度 值
     */
    private int getStateCode() {
        // Uses exact float equality, so any angle between positions, such as 30 while dragging,
        // maps to -1.
        int result = -1;
        if (stateAngle == STATE_ANGLE_LEFT) {
            result = STATE_CODE_ON;
        } else if (stateAngle == STATE_ANGLE_TOP) {
            result = STATE_CODE_AUTO;
        } else if (stateAngle == STATE_ANGLE_RIGHT) {
            result = STATE_CODE_OFF;
        }
        return result;
    }

    private float baseWidth = 360;    // 设计基准尺寸, 其它尺寸按此比例换算
    /**
     * Together with baseWidth this fixes the 360:260 aspect ratio enforced in onMeasure and the
     * vertical shift of viewHeight*15/baseHeight applied to the drawing centre.
     */
    private float baseHeight = 260;
    private static final float STATE_ANGLE_LEFT = -90.0f;    // 三种状态对应的绘制角度, 0度为正上方
    private static final float STATE_ANGLE_RIGHT = 90.0f;
    private static final float STATE_ANGLE_TOP = 0.0f;


    private float viewWidth;
    private float viewHeight;

    private float outsideCircleR;       // 外圆半径
    private float insideCircleR;        // 内圆半径
    private float lineMargin;           // 线与圆之间的间距
    private float linkLineLen;          // 状态连接线长度
    private float lineWidthBorder;      // 内外圆的线粗
    private float lineWidthLink;        // 连接线的线粗
    private float lineWidthCursor;
    private Paint linePaint;
    private int lineColorNormal = Color.parseColor("#AAAAAA");
    private int lineColorCursor = Color.parseColor("#17D5E5");   // 指针线的颜色
    private float cursorLen;        // 指针线的长度
    private float knobR;            // 旋钮的半径
    private Paint knobPaint;        // 旋钮的画笔
    private float knobX;            // 旋钮中心在视图中的X坐标
    private float knobY;            // 旋钮中心在视图中的Y坐标
    private int knobResID = R.drawable.device_bulb_tristate_knob_night_vision_enable;   // 旋钮图片资源
    private float touchOffsetAngle = 0.0f;  // 触摸旋钮的可偏差容忍度 单位是角度
    private float textSize;
    private TextPaint textPaint;
    private int textColorNormal = Color.parseColor("#666666");
    private int textColorChecked = Color.parseColor("#17D5E5");
    /**
     * Added to the atan2 result so a point straight above the centre gives 0 and one straight to
     * the right gives 90, matching the state angles.
     */
    private float angleOffset = 90.0f;      // AngleCalculator 需要向它提供开始的偏移值

    private float stateAngle = 90.0f;       // 我们默认将   90度   处作为关的位置

    /**
     * 三个状态的文字
     */
    private String stateTextLeft = "ON";
    private String stateTextTop = "AUTO";
    private String stateTextRight = "OFF";

    public TristateSwitch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAll();
    }

    public TristateSwitch(Context context) {
        this(context, null);
    }

    public TristateSwitch(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAll() {
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);

        knobPaint = new Paint();
        knobPaint.setColor(Color.GRAY);
        knobPaint.setStyle(Paint.Style.FILL);
        knobPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        angleCalculator = new AngleCalculator();

        // Animates the stateAngle property through setStateAngle, looked up by name; the start and
        // end values are replaced before each start in animateToStateAngle.
        mProcessAnimator = ObjectAnimator.ofFloat(this, "stateAngle", 0, 0).setDuration(200);
        mProcessAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mProcessAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Reports with fromUser true; if the animation ends away from a position,
                // getStateCode gives -1 and nothing is reported.
                callbackTristate(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // The view listens to its own touches, so onTouch receives every event.
        setOnTouchListener(this);
    }

    // 测量,计算
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int defaultDimension = 600; // 未指定尺寸时的默认像素值
        int customWidth = measureDimension(defaultDimension, widthMeasureSpec);
        int customHeight = measureDimension(defaultDimension, heightMeasureSpec);

        // With no size given both sides come out as 600, then the height is cut to 600*260/360 =
        // 433; an exact 1000 by 400 instead narrows the width to 400*360/260 = 553.
        if (customWidth > (customHeight * baseWidth / baseHeight)) {     // 宽度超出比例时按高度缩小宽度, 否则按宽度计算高度
            customWidth = (int) (customHeight * baseWidth / baseHeight);
        } else {
            customHeight = (int) (customWidth * baseHeight / baseWidth);
        }

        viewWidth = customWidth;
        viewHeight = customHeight;
        setMeasuredDimension(customWidth, customHeight);

        // Every drawing size derives from viewWidth, so they are refreshed on each measure.
        initSizes();
    }

    /**
     * Determines the size of this view
     *
     * @param defaultSize 默认尺寸(像素)
     * @param measureSpec 测量的尺寸
     * @return The size of the view, honoring constraints from measureSpec
     */
    public int measureDimension(int defaultSize, int measureSpec) {

        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY uses the given size, AT_MOST caps the default at it, and UNSPECIFIED falls back
        // to the default.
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

    private void initSizes() {
        // All sizes scale linearly from the 360 design width; at a width of 360 the outer and
        // inner radii are 100 and 85, the knob radius 30 and the text size 22.
        outsideCircleR = viewWidth * 200 / baseWidth / 2;
        insideCircleR = viewWidth * 170 / baseWidth / 2;
        lineMargin = viewWidth * 5 / baseWidth;
        linkLineLen = viewWidth * 15 / baseWidth;
        lineWidthBorder = viewWidth * 1 / baseWidth;
        lineWidthLink = lineWidthBorder * 2;
        lineWidthCursor = lineWidthBorder * 3;
        knobR = viewWidth * 60 / baseWidth / 2;
        cursorLen = viewWidth * 10 / baseWidth;
        textSize = viewWidth * 22 / baseWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The origin moves to the horizontal centre, lowered by viewHeight*15/baseHeight; the knob
        // coordinates and both touch angle calculations repeat this exact offset and must change
        // with it.
        super.onDraw(canvas);

        // 平移画布
        canvas.translate(viewWidth / 2.0f, (viewHeight / 2.0f + viewHeight * 15 / baseHeight));
        // 画边框线及文字
        drawBorderLineAndText(canvas);
        // 画手柄,旋转画布
        drawKnobAndCursor(canvas);
    }

    private void drawBorderLineAndText(Canvas canvas) {
        // Draws both circles as full arcs in the normal grey, then a short tick and a label at the
        // right, top and left.
        RectF oval = new RectF(-outsideCircleR, -outsideCircleR, outsideCircleR, outsideCircleR);
        linePaint.setColor(lineColorNormal);
        linePaint.setStrokeWidth(lineWidthBorder);
        canvas.drawArc(oval, 0, 360, false, linePaint);
        oval.set(-insideCircleR, -insideCircleR, insideCircleR, insideCircleR);
        canvas.drawArc(oval, 0, 360, false, linePaint);

        linePaint.setStrokeWidth(lineWidthLink);
        textPaint.setTextSize(textSize);

        canvas.drawLine(outsideCircleR + lineMargin, 0, outsideCircleR + lineMargin + linkLineLen, 0, linePaint);
        // A label is highlighted only when stateAngle equals its position exactly, so none is
        // highlighted during a drag or animation.
        textPaint.setColor(stateAngle == STATE_ANGLE_RIGHT ? textColorChecked : textColorNormal);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Left-aligned text starts just beyond the right tick, right-aligned text ends just beyond
        // the left one, and the y offset centres both on the horizontal axis.
        canvas.drawText(stateTextRight, outsideCircleR + lineMargin * 2 + linkLineLen,
                getTextPaintOffset(textPaint), textPaint);

        canvas.drawLine(0, -outsideCircleR - lineMargin, 0, -outsideCircleR - lineMargin - linkLineLen, linePaint);
        textPaint.setColor(stateAngle == STATE_ANGLE_TOP ? textColorChecked : textColorNormal);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(stateTextTop, 0, -outsideCircleR - lineMargin * 2 - linkLineLen, textPaint);

        canvas.drawLine(-outsideCircleR - lineMargin, 0, -outsideCircleR - lineMargin - linkLineLen, 0, linePaint);
        textPaint.setColor(stateAngle == STATE_ANGLE_LEFT ? textColorChecked : textColorNormal);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(stateTextLeft, -outsideCircleR - lineMargin * 2 - linkLineLen,
                getTextPaintOffset(textPaint), textPaint);
    }

    /**
     * TextPaint画字的偏移量Y, 使文字垂直居中
     *
     * @param paint 画笔
     * @return 偏移值
     */
    public float getTextPaintOffset(Paint paint) {
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Uses integer font metrics where ascent is negative; with ascent -20 and descent 6 the
        // offset is -26/2 + 20 = 7, putting the baseline 7 px below the axis.
        float offset = -(fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.ascent;
        return offset;
    }

    /**
     * 正常的Paint画字的偏移量Y
     *
     * @param paint 画笔
     * @return 字的高度
     */
    public float getTextPaintHeight(Paint paint) {
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Gives the negation of getTextPaintOffset; with ascent -20 and descent 6 it is 13 - 20 =
        // -7.
        float offset = ((fontMetrics.descent - fontMetrics.ascent) / 2 + fontMetrics.ascent);
        return offset;
    }

    private void drawKnobAndCursor(Canvas canvas) {
        // save and restore keep the rotation from affecting any later drawing.
        canvas.save();
        // Canvas rotation is clockwise, so the cursor drawn straight up ends at the left for -90
        // and at the right for 90.
        canvas.rotate(stateAngle);
        linePaint.setStrokeWidth(lineWidthCursor);
        linePaint.setColor(lineColorCursor);
        canvas.drawLine(0, -insideCircleR + lineMargin, 0, -insideCircleR + lineMargin + cursorLen, linePaint);

        // The knob centre is recomputed in view coordinates for the hit test in checkTouchType,
        // and subtracting 90 turns the clockwise-from-top angle into a screen angle. With a width
        // of 360 the distance is 85 - 10 - 10 - 30 = 35, so at angle 0 the knob sits 35 px above
        // the drawing centre.
        knobX = (float) ((insideCircleR - 2 * lineMargin - cursorLen - knobR) * Math.cos(Math.toRadians(stateAngle - angleOffset)));
        knobY = (float) ((insideCircleR - 2 * lineMargin - cursorLen - knobR) * Math.sin(Math.toRadians(stateAngle - angleOffset)));
        knobX = knobX + viewWidth / 2.0f;
        knobY = knobY + (viewHeight / 2.0f + viewHeight * 15 / baseHeight);

        Matrix matrix = new Matrix();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), knobResID);
        int biggest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Scales the bitmap so its longer side equals the knob diameter.
        float scale = 2 * knobR / biggest;
        matrix.postScale(scale, scale);

        int bmWidth = bitmap.getWidth();
        int bmHeight = bitmap.getHeight();
        bmWidth = (int) (bmWidth * scale);
        bmHeight = (int) (bmHeight * scale);
        // In the rotated frame, centres the scaled bitmap horizontally and puts its top edge just
        // inside the cursor line.
        matrix.postTranslate(-bmWidth / 2, -(insideCircleR - 2 * lineMargin - cursorLen));
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(resizedBitmap, matrix, null);
        canvas.restore();
    }

    public float getStateAngle() {
        return stateAngle;
    }

    @Keep   //这个动画方法不能删,虽然提示说没调用过 属于有用的
    public void setStateAngle(float angle) {
        stateAngle = angle;
        postInvalidate();
    }

    protected void animateToStateAngle(float touchAngle) {
        float targetStateAngle;
        // Maps an angle to a position: above 45 up to 90 is OFF, above -45 up to 45 is AUTO, and
        // -90 up to -45 is ON. touchOffsetAngle is 0, so anything outside -90..90, such as a click
        // at 135 below the right side, returns without changing the state.
        if (touchAngle > 0 + 45 && touchAngle <= STATE_ANGLE_RIGHT + touchOffsetAngle) {
            targetStateAngle = STATE_ANGLE_RIGHT;
        } else if (touchAngle > -STATE_ANGLE_RIGHT + 45 && touchAngle <= 0 + 45) {
            targetStateAngle = STATE_ANGLE_TOP;
        } else if (touchAngle >= -STATE_ANGLE_RIGHT - touchOffsetAngle && touchAngle <= -STATE_ANGLE_RIGHT + 45) {
            targetStateAngle = STATE_ANGLE_LEFT;
        } else {
            return;
        }
        if (mProcessAnimator != null) {
            // A running animation is cancelled so the new one starts from the current, possibly
            // in-between, angle.
            if (mProcessAnimator.isRunning()) {
                mProcessAnimator.cancel();
            }
            mProcessAnimator.setFloatValues(stateAngle, targetStateAngle);
            mProcessAnimator.start();
        }
    }

    private static final int TOUCH_TYPE_NONE = 0;
    private static final int TOUCH_TYPE_DRAG = 1;
    private static final int TOUCH_TYPE_CLICK = 2;
    private float touchDownX;           // 手指按下触摸点XY
    private float touchDownY;

    /**
     * Set on each ACTION_DOWN and kept until the next one.
     */
    private int touchType = TOUCH_TYPE_NONE;

    private ObjectAnimator mProcessAnimator;
    private AngleCalculator angleCalculator;

    /**
     * 检测触摸点类型   点击?   拖动?
     * @param event 按下事件
     * @return TOUCH_TYPE_DRAG/TOUCH_TYPE_CLICK
     */
    private int checkTouchType(MotionEvent event) {
        int touchType = TOUCH_TYPE_DRAG;
        touchDownX = event.getX();      // 不支持多点触摸 只获取第1个点的X Y坐标
        touchDownY = event.getY();
        // A touch within two knob radii of the knob centre from the last draw counts as a drag (60
        // px when knobR is 30); anything farther is a click on the ring.
        float dragDist = (float) Math.sqrt(Math.pow(touchDownX - knobX, 2) + Math.pow(touchDownY - knobY, 2)); // 手指按下位置到旋钮中心的距离
        if (dragDist < knobR * 2) {
            Llog.info("触摸类型  拖动,    knobR:%1$.2f,    dragDist: %2$.2f", knobR, dragDist);
            touchType = TOUCH_TYPE_DRAG;
        } else {
            Llog.info("触摸类型  点击,    knobR:%1$.2f,    dragDist: %2$.2f", knobR, dragDist);
            touchType = TOUCH_TYPE_CLICK;
        }
        return touchType;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true below consumes every event, so the view keeps receiving the gesture after
        // ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchType = checkTouchType(event);
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (touchType == TOUCH_TYPE_DRAG) {
                    // A released drag snaps from wherever the finger left the angle.
                    animateToStateAngle(getStateAngle());
                } else if (touchType == TOUCH_TYPE_CLICK) {
                    // A click is judged by where the finger went down, not where it came up.
                    float endTouchAngle = (float) angleCalculator.getAngle(
                            touchDownX - viewWidth / 2.0f,
                            touchDownY - viewHeight / 2.0f - viewHeight * 15 / baseHeight,
                            angleOffset);
                    Llog.info("endTouchAngle:" + endTouchAngle);
                    animateToStateAngle(endTouchAngle);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                Llog.error("触摸取消了");
                if (touchType == TOUCH_TYPE_DRAG) {
                    animateToStateAngle(getStateAngle());
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchType == TOUCH_TYPE_DRAG) {
                    float x = event.getX();
                    float y = event.getY();
                    float touchAngle = (float) angleCalculator.getAngle(
                            x - viewWidth / 2.0f,
                            y - viewHeight / 2.0f - viewHeight * 15 / baseHeight,
                            angleOffset);
                    // Clamps to -90..90 so dragging below the centre cannot leave the arc, and
                    // every released drag falls inside a range animateToStateAngle accepts.
                    touchAngle = touchAngle > STATE_ANGLE_RIGHT ? STATE_ANGLE_RIGHT : touchAngle < STATE_ANGLE_LEFT ? STATE_ANGLE_LEFT : touchAngle;
                    refreshUIAndProgress(touchAngle);
                }
                break;
            }
        }
        return true;
    }

    private void refreshUIAndProgress(float touchAngle) {
        // Moves the knob without the animator, so no state is reported until a later animation
        // ends.
        stateAngle = touchAngle;
        postInvalidate();
    }

    /**
     * Turns a point relative to the drawing centre into a clockwise angle from straight up and
     * keeps it continuous across the top; lastPositionAngle and roundCount persist between calls
     * and are shared by drags and clicks.
     */
    public class AngleCalculator {
        private int maxRounds = 0;
        private int roundCount = 0;
        private double lastPositionAngle = 0;

        public double getLastPositionAngle() {
            return lastPositionAngle;
        }

        public void setLastPositionAngle(double lastPositionAngle) {
            this.lastPositionAngle = lastPositionAngle;
        }

        /**
         * 今次触摸点角度
         * @param newX     x
         * @param newY     y
         * @param offset 角度偏移值
         * @return 计算所得的角度 (按跨越的圈数加减360度)
         */
        private double getAngle(float newX, float newY, float offset) {
            // atan2 with screen y pointing down plus the 90 offset gives up 0, right 90, down 180
            // and left 270, wrapped into 0..360.
            double newAngle = Math.atan2(newY, newX);
            newAngle = 180 * newAngle / Math.PI;
            newAngle += offset;
            if (newAngle < 0) {
                newAngle += 360;
            } else if (newAngle > 360) {
                newAngle -= 360;
            }

            // 相邻两次角度差超过此值视为跨越了0度
            int patchTime = 90;
            // roundCount stays at -1 or 0 because maxRounds is 0. Moving from 10 at the top to 350
            // on the left changes the angle by -340, so roundCount becomes -1 and 350 is returned
            // as -10; crossing back to 10 restores 0.
            if (lastPositionAngle - newAngle > patchTime) {
                roundCount++;
                if (roundCount > maxRounds) {
                    roundCount = maxRounds;
                }
            } else if (lastPositionAngle - newAngle < -patchTime) {
                roundCount--;
                if (roundCount < -1) {
                    roundCount = -1;
                }
            }
            lastPositionAngle = newAngle;

            return newAngle + roundCount * 360.0f;
        }
    }
}
