/*
 * Draws a joystick knob and turns touches on it into direction callbacks. onMeasure derives a
 * square layout from the smaller side, and onTouch stores the finger position, schedules a redraw
 * and classifies the raw point into one of four directions split by the two diagonals.
 * drawJoystick then places the knob at that point, pulled back to the travel limit if it goes too
 * far. A DirectionCallback receives each change of direction and a STOP with zero speeds on
 * release.
 */
package arz.comone.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import arz.comone.utils.Llog;

import cn.weltavex.uush.R;

/**
 * 摇杆类
 */
@SuppressLint({"ClickableViewAccessibility", "RtlHardcoded"})
public class CircleSteeringView extends View implements View.OnTouchListener {

    //方向枚举
    @Deprecated
    public enum DirectionEnum {
        RIGHT("右", 1),
        LEFT("左", 2),
        DOWN("下", 3),
        UP("上", 4),
        RIGHT_UP("右上", 5),
        LEFT_UP("左上", 6),
        RIGHT_DOWN("右下", 7),
        LEFT_DOWN("左下", 8),
        STOP("停止", 9),
        MOVE("移动", 10),
        UNDEFINE("未定义", -1),
        CENTER("中心", -2);

        /**
         * Each constant pairs a Chinese label with a numeric code; getEnumByStr matches on the
         * label.
         */
        private String strValue;
        private int intValue;

        DirectionEnum(String strValue, int intValue) {
            this.strValue = strValue;
            this.intValue = intValue;
        }

        public String getStrValue() {
            return strValue;
        }

        public int getIntValue() {
            return intValue;
        }

        public static DirectionEnum getEnumByStr(String strValue) {
            // Linear search over all constants by label; returns null when nothing matches, and a
            // null argument throws NullPointerException since equals is called on it.
            for (DirectionEnum de : DirectionEnum.values()) {
                if (strValue.equals(de.strValue)) {
                    return de;
                }
            }
            return null;
        }
    }

    //控制当前的方向
    private DirectionEnum directionEnum = DirectionEnum.UNDEFINE;

    //圆心
    private int center;

    //内部小圆半径
    private int insideRadius;
    //外部大圆半径
    private int outsideRadius;
    //手指当前移动的位置
    private float nowX;
    private float nowY;

    //内部圆圈与外部圆圈的间隔
    private int insideOutInterval;

    //是否按下
    private boolean isActionDown = false;

    //强制刷新
    private void refreshView() {
        // invalidate only schedules a redraw on the UI thread; onDraw later reads whatever nowX
        // and nowY hold by then.
        this.invalidate();
    }

    //定义个画笔
    private Paint paint;
    //定义上下文对象
    private Context context;

    /**
     * 摇杆参数定义
     */

    //摇杆内圆颜色
    private int innerCircleColor = 0xffdddddd;

    //摇杆底座颜色
    private int backgroundColor = Integer.MIN_VALUE;
    //底座渐变颜色
    private int color_1 = Color.argb(200, 145, 200, 228);
    private int color_2 = Color.argb(200, 96, 153, 182);
    private int switchColor_3 = 0xffff1111;

    // The array takes the two color values when the field is initialized, so later changes to
    // backgroundColor or switchColor_3 do not reach the gradient.
    private int[] shaderColors = {backgroundColor, switchColor_3};

    //定义构造方法
    public CircleSteeringView(Context context) {
        this(context, null);
    }

    public CircleSteeringView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleSteeringView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        // The view listens to its own touches, so onTouch receives every event without an outside
        // listener.
        CircleSteeringView.this.setOnTouchListener(this);
        refreshView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        //取宽高中较小者作为尺寸
        int width = widthSize > heightSize ? heightSize : widthSize;
        // Sizes come from the measure specs rather than the final measured size; a 300 by 400 spec
        // gives side 300, center 150, outer radius 150, inner radius 45 and a knob travel limit of
        // 105. The same center serves for x and y, so the square sits at the top left of a
        // non-square view.
        center = width / 2;
        outsideRadius = center;
        insideRadius = outsideRadius * 3 / 10;
        insideOutInterval = outsideRadius - insideRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**
         * 绘制摇杆内圈
         */
        drawJoystick(canvas);
    }

    /**
     * 绘制摇杆内圈
     *
     * @param canvas 画布
     */
    private void drawJoystick(Canvas canvas) {
        // The shader is cleared first because drawBackground may have left a gradient on the
        // shared paint.
        paint.setShader(null);
        paint.setColor(innerCircleColor);
        paint.setStyle(Paint.Style.FILL);
        //初始化摇杆位置
        if (nowX == 0 || nowY == 0) {
            // A coordinate of exactly 0, as before the first touch, puts the knob at the center; a
            // touch whose x or y is exactly 0 is treated the same way.
            nowX = nowY = center;
        }
        double d = Math.sqrt((nowX - center) * (nowX - center) + (nowY - center) * (nowY - center));
        // When the knob lies beyond the travel limit, its offset is scaled by limit over distance
        // so it sits on the limit circle: with center 150 and limit 105, a finger at (450, 150) is
        // 300 away, the factor is 0.35 and the knob goes to (255, 150). The clamped point is
        // written back into nowX and nowY.
        if (d > (insideOutInterval)) {
            double angle = (insideOutInterval) / d;
            double cos = (nowX - center) * angle;
            double sin = (nowY - center) * angle;
            nowX = (float) (center + cos);
            nowY = (float) (center + sin);
        }
        canvas.drawCircle(nowX, nowY, insideRadius, paint);
    }

    /**
     * 摇杆显示的方向
     */
    private int nowAngle;

    //转向速度比例(x)
    private int xSpeed;

    //转向速度比例(y)
    private int ySpeed;

    /**
     * 屏幕触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            //手指抬起时候
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel recenters the knob, clears the direction so the next press
                // reports again, and sends STOP with angle -1 and zero speeds.
                directionEnum = DirectionEnum.UNDEFINE;
                refreshView();
                isActionDown = false;
                nowX = nowY = center;
                //回到原点,停止运动
                nowAngle = -1;
                xSpeed = ySpeed = 0;
                if (directionCallback != null) {
                    directionCallback.onDirectionChanged(DirectionEnum.STOP, nowAngle, xSpeed, ySpeed);
                }
                break;
            //第一次触摸屏幕
            case MotionEvent.ACTION_DOWN:
                // The raw press point is stored and classified; drawJoystick clamps it only later,
                // when drawing.
                nowX = event.getX();
                nowY = event.getY();
                refreshView();
                dealDirection4(nowX, nowY);
                isActionDown = true;
                break;
            //该手指在屏幕上移动
            case MotionEvent.ACTION_MOVE:
                //摇杆移动有回调
                if (isActionDown) {
                    // Moves are handled only after a press; the redraw is requested before the
                    // position is updated, which works because invalidate only schedules the
                    // drawing.
                    refreshView();
                    nowX = event.getX();
                    nowY = event.getY();
                    //摇杆移动
                    dealDirection4(nowX, nowY);
                }
                break;
            default:
                break;
        }
        // Every event is consumed, which keeps MOVE and UP events coming for the same gesture.
        return true;
    }

    /**
     * 判断按下点是否落在内圈中
     */
    private DirectionEnum checkDownPoint(float x, float y) {
        // Returns CENTER when the point lies strictly inside the inner radius, UNDEFINE otherwise.
        DirectionEnum directionEnumTemp = DirectionEnum.UNDEFINE;
        if (Math.sqrt(Math.pow(x - center, 2) + Math.pow(y - center, 2)) < insideRadius) {
            directionEnumTemp = DirectionEnum.CENTER;
        }
        return directionEnumTemp;
    }

    /**
     * 获取当前移动方向的角度值，按interval取整
     */
    private int getAngle(float dx, float dy, int interval) {
        double angleTemp;
        // atan2 gives degrees in (-180, 180], shifted to [0, 360) and then floored to a multiple
        // of interval: dx 1, dy 1 with interval 45 gives 45; dx -1, dy -0.1 is about 185.7 and
        // with interval 10 gives 180. Since screen y grows downward, angles increase clockwise on
        // screen.
        angleTemp=180.0*Math.atan2(dy,dx)/Math.PI;
        if(angleTemp<0)
            angleTemp+=360.0;
        return (int) ((angleTemp / interval)) * interval;
    }

    private void dealDirection() {
        // nowAngle in degrees becomes radians; the speeds are cos and sin scaled to 100 and
        // truncated, so 45 degrees gives 70 and 70, and 90 degrees gives 0 and 100.
        double angle = nowAngle * Math.PI / 180;
        xSpeed = (int) (Math.cos(angle) * 100);
        ySpeed = (int) (Math.sin(angle) * 100);
        Llog.debug("速度分量, 角度(弧度)= " + angle + " x= " + xSpeed + " ; y= " + ySpeed);
        directionEnum = DirectionEnum.MOVE;
        if (directionCallback != null) {
            directionCallback.onDirectionChanged(directionEnum, nowAngle, xSpeed, ySpeed);
        }
    }

    private void dealDirection8() {
        double angle = nowAngle * Math.PI / 180;
        DirectionEnum directionEnumTemp = DirectionEnum.UNDEFINE;
        //右
        if (337.5 < angle || angle < 22.5) {
            directionEnumTemp = DirectionEnum.RIGHT;
            //右上
        } else if (22.5 <= angle && angle <= 67.5) {
            directionEnumTemp = DirectionEnum.RIGHT_UP;
            //上
        } else if (67.5 < angle && angle < 112.5) {
            directionEnumTemp = DirectionEnum.UP;
            //左上
        } else if (112.5 <= angle && angle <= 157.5) {
            directionEnumTemp = DirectionEnum.LEFT_UP;
            //左
        } else if (157.5 < angle && angle < 202.5) {
            directionEnumTemp = DirectionEnum.LEFT;
            //左下
        } else if (202.5 <= angle && angle <= 247.5) {
            directionEnumTemp = DirectionEnum.LEFT_DOWN;
            //下
        } else if (247.5 < angle && angle < 292.5) {
            directionEnumTemp = DirectionEnum.DOWN;
            //右下
        } else if (292.5 <= angle && angle <= 337.5) {
            directionEnumTemp = DirectionEnum.RIGHT_DOWN;
        }
        // A matched sector replaces directionEnum and is reported with zero speeds; if no sector
        // matches, nothing changes.
        if (directionEnumTemp != DirectionEnum.UNDEFINE) {
            directionEnum = directionEnumTemp;
            directionCallback.onDirectionChanged(directionEnumTemp, nowAngle, 0, 0);
        }
    }

    private void dealDirection4(float nowX, float nowY) {
        DirectionEnum directionEnumTemp = DirectionEnum.UNDEFINE;
        // These locals shadow the xSpeed and ySpeed fields, so the fields keep their last values.
        int xSpeed = 0;
        int ySpeed = 0;
        // Inside the inner circle the direction is CENTER and no callback follows. Elsewhere, with
        // y growing downward, the two diagonals through the center split the square into four
        // triangles: with center 150, a touch at (150, 20) gives 20 < 150 and 170 < 300, so UP
        // with ySpeed 100, while DOWN reports -100. A point exactly on a diagonal matches no
        // branch and stays UNDEFINE.
        if (Math.sqrt(Math.pow(nowX - center, 2) + Math.pow(nowY - center, 2)) < insideRadius) {
            directionEnumTemp = DirectionEnum.CENTER;
        } else if (nowY < nowX && nowY + nowX < center * 2) {//上
            directionEnumTemp = DirectionEnum.UP;
            ySpeed = 100;
        } else if (nowY < nowX && nowY + nowX > center * 2) {//右
            directionEnumTemp = DirectionEnum.RIGHT;
            xSpeed = 100;
        } else if (nowY > nowX && nowY + nowX < center * 2) {//左
            directionEnumTemp = DirectionEnum.LEFT;
            xSpeed = -100;
        } else if (nowY > nowX && nowY + nowX > center * 2) {//下
            directionEnumTemp = DirectionEnum.DOWN;
            ySpeed = -100;
        }
        // Reports only real changes of quadrant. Touches in the dead zone, or repeats of the same
        // direction, send no callback. directionEnum is only reset to UNDEFINE on ACTION_UP or
        // ACTION_CANCEL.
        if (directionEnumTemp != DirectionEnum.UNDEFINE && directionEnumTemp != DirectionEnum.CENTER && directionEnumTemp != directionEnum) {
            directionEnum = directionEnumTemp;
            if (directionCallback != null) {
                // nowAngle is assigned only on release, so this angle is 0 until the first release
                // and -1 after it.
                directionCallback.onDirectionChanged(directionEnum, nowAngle, xSpeed, ySpeed);
            }
        }
    }

    // Optional listener; the release and four-direction paths check it for null before calling.
    private DirectionCallback directionCallback;

    public void setDirectionCallback(DirectionCallback directionCallback) {
        this.directionCallback = directionCallback;
    }

    //方向回调
    public interface DirectionCallback {
        /**
         * angle carries nowAngle; on the four-direction path x and y are 0 or plus or minus 100,
         * with positive y meaning up.
         */
        void onDirectionChanged(DirectionEnum direction, double angle, int x, int y);
    }

    /**
     * 绘制背景底座(弃用)
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        Shader shader = null;
        if (directionEnum != DirectionEnum.UNDEFINE && directionEnum != DirectionEnum.CENTER) {
            // While a direction is active the base gets a linear gradient from the finger's mirror
            // point across the center to the finger, so the second color lies on the finger side;
            // otherwise the base is a solid color.
            shader = new LinearGradient(2 * center - nowX, 2 * center - nowY, nowX, nowY, shaderColors, null, Shader.TileMode.CLAMP);
        } else {
            paint.setColor(backgroundColor);
        }
        // The shader is set after the color, so a null shader leaves the solid color in effect.
        paint.setShader(shader);
        canvas.drawCircle(center, center, outsideRadius, paint);
    }

    /**
     * 绘制箭头移动方向
     * @param canvas
     */
    private void drawArrow(Canvas canvas) {
        Matrix matrix = new Matrix();
        matrix.postScale(1, 1);
        // The arrow image is decoded again on every call; its larger side serves as a square box
        // so each rotated copy is placed the same way.
        Bitmap bitmapRes = BitmapFactory.decodeResource(context.getResources(), R.drawable.view_steer_icon_arrow_down);
        int arrowWidth = bitmapRes.getWidth() > bitmapRes.getHeight() ? bitmapRes.getWidth() : bitmapRes.getHeight();

        //下
        float leftDown = center - arrowWidth / 2;
        // Arrows sit in the middle of the ring, at (outer + inner) / 2 from the center with
        // integer division: radii 150 and 45 give 97.
        float topDown = center + (outsideRadius + insideRadius) / 2 - arrowWidth / 2;
        matrix.postRotate(0);
        Bitmap bitmapArrowDown = Bitmap.createBitmap(bitmapRes, 0, 0, bitmapRes.getWidth(), bitmapRes.getHeight(), matrix, true);
        canvas.drawBitmap(bitmapArrowDown, leftDown, topDown, null);
        //右
        float leftRight = center + (outsideRadius + insideRadius) / 2 - arrowWidth / 2;
        float topRight = center - arrowWidth / 2;
        // postRotate adds to the same matrix, so the arrows are turned 0, -90, -180 and -270
        // degrees in turn, each a further quarter turn counterclockwise from the down-pointing
        // source.
        matrix.postRotate(-90);
        Bitmap bitmapArrowRight = Bitmap.createBitmap(bitmapRes, 0, 0, bitmapRes.getWidth(), bitmapRes.getHeight(), matrix, true);
        canvas.drawBitmap(bitmapArrowRight, leftRight, topRight, null);
        //上
        float leftUp = center - arrowWidth / 2;
        float topUp = center - (outsideRadius + insideRadius) / 2 - arrowWidth / 2;
        matrix.postRotate(-90);
        Bitmap bitmapArrowUp = Bitmap.createBitmap(bitmapRes, 0, 0, bitmapRes.getWidth(), bitmapRes.getHeight(), matrix, true);
        canvas.drawBitmap(bitmapArrowUp, leftUp, topUp, null);
        //左
        float leftLeft = center - (outsideRadius + insideRadius) / 2 - arrowWidth / 2;
        float topLeft = center - arrowWidth / 2;
        matrix.postRotate(-90);
        Bitmap bitmapArrowLeft = Bitmap.createBitmap(bitmapRes, 0, 0, bitmapRes.getWidth(), bitmapRes.getHeight(), matrix, true);
        canvas.drawBitmap(bitmapArrowLeft, leftLeft, topLeft, null);
    }
}
