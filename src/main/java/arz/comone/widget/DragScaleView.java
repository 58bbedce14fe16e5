/*
 * Shows a movable, resizable frame: a red outline with thick corner brackets over a translucent
 * red fill, with two tip strings from resources centred inside when they fit. The view is its own
 * touch listener. On a press, onTouch records the raw touch point and the view's bounds, and
 * getDirection picks one of nine grab zones. On each move, delDrag either shifts the whole view
 * through center or changes edges through top, bottom, left and right, then applies them with
 * layout. On lift, and at each layout, the inset bounds are stored, and getX1 through getY2 scale
 * them to 0–ratio of the screen size.
 */
package arz.comone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import arz.comone.utils.Llog;

import cn.weltavex.uush.R;

/**
 *
 * 类描述：防区编辑自定义控件
 */
public class DragScaleView extends View implements View.OnTouchListener {
    /**
     * The frame's area, inset by 5 on each side; set from the view's bounds at every layout and
     * at each finger lift.
     */
    private int mTop = getTop() + 10;
    private int mBottom = getBottom() - 10;
    private int mLeft = getLeft() + 10;
    private int mRight = getRight() - 10;
    protected Paint paint = new Paint();
    /**
     * Output scale for getX1 through getY2: 100 turns pixel positions into percentages of the
     * screen width or height.
     */
    private int ratio = 100;//换算比例
    //屏幕的高和宽
    protected int screenWidth;
    protected int screenHeight;
    /**
     * The bracket stroke is 10 wide and 40 long; the outline and fill rectangles are inset by half
     * of 10 so their edges line up with the brackets.
     */
    private static final int CORNER_WIDTH = 10;//拐角线的宽度
    private static final int RECT_WIDTH = 4;//框线的宽度
    private static final int CORNER_LENGTH = 4 * CORNER_WIDTH;//拐角线的长度
    /**
     * Half of CORNER_WIDTH: bracket lines run 5 in from the edge, so their 10-wide stroke, centred
     * on the line, covers 0 to 10.
     */
    private static final int OFFSET = 5;
    /**
     * Upper limit on a grab zone's depth, so a large frame keeps a wide CENTER area for moving.
     */
    private static final int MAX_TOUCH_AREA = 80;
    /**
     * Grab-zone depths, recomputed in getDirection at each press; static, so every instance shares
     * them.
     */
    private static int Touch_AREA_X = CORNER_LENGTH;
    private static int Touch_AREA_Y = CORNER_LENGTH;
    /**
     * Grab-zone codes stored in dragDirection; the 0 set on lift matches none of them, so moves
     * that arrive without a fresh press do nothing.
     */
    private static final int LEFT_TOP = 17;
    private static final int RIGHT_TOP = 18;
    private static final int LEFT_BOTTOM = 19;
    private static final int RIGHT_BOTTOM = 20;
    private static final int TOP = 21;
    private static final int LEFT = 22;
    private static final int BOTTOM = 23;
    private static final int RIGHT = 24;
    private static final int CENTER = 25;
    private int dragDirection;
    /**
     * Raw screen coordinates of the last handled touch event; move deltas are taken against these.
     */
    protected int lastX;
    protected int lastY;
    /**
     * Working bounds for edge drags: copied from the view on press, changed by top, bottom, left
     * and right, then passed to layout on each move.
     */
    private int oriLeft;
    private int oriRight;
    private int oriTop;
    private int oriBottom;

    public DragScaleView(Context context) {
        super(context);
        this.setOnTouchListener(this);
        initScreenW_H();
    }

    public DragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);
        initScreenW_H();
    }

    public DragScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOnTouchListener(this);
        initScreenW_H();
    }

    /**
     * 左上角的坐标X值
     * @return
     */
    public int getX1() {
        // Multiplies before dividing so integer division keeps precision: mLeft 270 on a 1080-wide
        // screen gives 270 * 100 / 1080 = 25.
        return mLeft * this.ratio / screenWidth;
    }

    /**
     * 左上角的坐标Y值
     * @return
     */
    public int getY1() {
        // Same scaling against screen height, e.g. mTop 480 on a 1920-high screen gives 25.
        return mTop * this.ratio / screenHeight;
    }

    /**
     * 右下角的坐标X值
     * @return
     */
    public int getX2() {
        return mRight * this.ratio / screenWidth;
    }

    /**
     * 右下角的坐标Y值
     * @return
     */
    public int getY2() {
        return mBottom * this.ratio / screenHeight;
    }

    /**
     * 获取裁剪区的宽度
     * @return
     */
    public int getCutWidth() {
        // Width less 10 per side, e.g. 300 gives 280; getDirection uses the same figure for its
        // grab zones.
        return this.getWidth() - 20;
    }

    /**
     * 获取裁剪区的高度
     * @return
     */
    public int getCutHeight() {
        return this.getHeight() - 20;
    }

    //获取手机屏幕的大小
    protected void initScreenW_H(){
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Loaded once here because onDraw measures and draws these strings on every frame.
        tip1=getResources().getString(R.string.device_setting_alarm_area_tip_drag);
        tip2=getResources().getString(R.string.device_setting_alarm_area_tip_aim);
        Llog.waring("屏幕的高："+screenHeight+" ,宽："+screenWidth);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds here are relative to the parent; each side is pulled in by 5, e.g. top 100 and
        // bottom 400 give mTop 105 and mBottom 395.
        mTop = top + 5;
        mBottom = bottom - 5;
        mLeft = left + 5;
        mRight = right - 5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 边框
        paint.setColor(Color.parseColor("#FFD90000"));
        // Outline inset by 5, half the bracket stroke, on all sides, in the view's own
        // coordinates.
        Rect rec = new Rect(CORNER_WIDTH / 2, CORNER_WIDTH / 2, this.getWidth() - CORNER_WIDTH / 2, this.getHeight() - CORNER_WIDTH / 2);//矩形

        paint.setStrokeWidth(RECT_WIDTH);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(rec, paint);

        /*四个拐角*/
        paint.setStrokeWidth(CORNER_WIDTH);
        // Each corner is two 40-long, 10-thick lines, one horizontal and one vertical, each 5 in
        // from its edge, which together form an L.
        paint.setStyle(Paint.Style.STROKE);
        //左上
        canvas.drawLine(0, OFFSET, CORNER_LENGTH, OFFSET, paint);
        //左下
        canvas.drawLine(0, this.getHeight() - OFFSET, CORNER_LENGTH, this.getHeight() - OFFSET, paint);
        //右上
        canvas.drawLine(this.getWidth(), OFFSET, this.getWidth() - CORNER_LENGTH, OFFSET, paint);
        //右下
        canvas.drawLine(this.getWidth(), this.getHeight() - OFFSET, this.getWidth() - CORNER_LENGTH, this.getHeight() - OFFSET, paint);
        //左上
        canvas.drawLine(OFFSET, 0, OFFSET, CORNER_LENGTH, paint);
        //左下
        canvas.drawLine(OFFSET, this.getHeight(), OFFSET, this.getHeight() - CORNER_LENGTH, paint);
        //右上
        canvas.drawLine(this.getWidth() - OFFSET, 0, this.getWidth() - OFFSET, CORNER_LENGTH, paint);
        //右下
        canvas.drawLine(this.getWidth() - OFFSET, this.getHeight(), this.getWidth() - OFFSET, this.getHeight() - CORNER_LENGTH, paint);

        /*中间透明矩形*/
        paint.setStyle(Paint.Style.FILL);
        // Same rectangle as the outline, filled with a low-alpha red so what lies underneath shows
        // through.
        paint.setColor(Color.parseColor("#33FF0000"));
        Rect rec1 = new Rect(CORNER_WIDTH / 2, CORNER_WIDTH / 2, this.getWidth() - CORNER_WIDTH / 2, this.getHeight() - CORNER_WIDTH / 2);//矩形
        canvas.drawRect(rec1, paint);

        //text
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        paint.setStrokeWidth(1);
        paint.setTextSize(40);
        paint.setColor(Color.WHITE);

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();// 字体度量

        // The first baseline sits 5 above the rectangle's vertical middle, e.g. top 5 and bottom
        // 295 give (300 - 10) / 2 = 145.
        int baseLine1 = (rec1.bottom + rec1.top -10 ) / 2 ;// 基线中间点的y轴计算公式
        // FontMetricsInt top is negative and bottom positive, so with the usual negative sum this
        // moves the second line below the middle: top -42 and bottom 11 sum to -31, giving (300 +
        // 62 + 10) / 2 = 186.
        int baseLine2 = (rec1.bottom + rec1.top - (fontMetricsInt.bottom + fontMetricsInt.top) * 2 +10) / 2 ;// 基线中间点的y轴计算公式
        // CENTER alignment makes the x passed to drawText the middle of the text, so centerX
        // centres both lines.
        paint.setTextAlign(Paint.Align.CENTER);
        float textw=paint.measureText(tip1);
        int texth=fontMetricsInt.bottom - fontMetricsInt.top;

        // 区域足够大时才显示提示文字
        if(this.getWidth()>textw+28 & this.getHeight()>texth*2+10){
            // Reached only when the width exceeds the first tip's width plus 28 and the height
            // exceeds two line heights plus 10.
            canvas.drawText(tip1, rec1.centerX(), baseLine1, paint);
            canvas.drawText(tip2, rec1.centerX(), baseLine2, paint);
        }


    }
    /**
     * Tip texts loaded in initScreenW_H and drawn by onDraw.
     */
    private String tip1,tip2;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are kept because the view itself moves during a drag,
                // which would shift any view-local reference point.
                lastY = (int) event.getRawY();
                lastX = (int) event.getRawX();
                // Snapshot of the current bounds; the edge methods adjust these copies, and the
                // move step lays the view out with them.
                oriLeft = v.getLeft();
                oriRight = v.getRight();
                oriTop = v.getTop();
                oriBottom = v.getBottom();
                // The zone is chosen from view-local coordinates once per press and held for the
                // whole gesture.
                dragDirection = getDirection(v, (int) event.getX(), (int) event.getY());
                break;

        }
        delDrag(v, event, action);
        // Redraws after every event so the outline, brackets and text follow the new size.
        invalidate();
        // Returning false lets each event carry on to the view's own onTouchEvent.
        return false;
    }

    //根据触摸位置判断拖动方向，触控范围随防区大小变化
    protected int getDirection(View v, int x, int y) {
        int left = v.getLeft();
        int right = v.getRight();
        int bottom = v.getBottom();
        int top = v.getTop();
        Llog.waring("触摸的位置：x: " + x + " ,y: " + y);
        // Zone depth is a third of the inner size plus 10, capped at 80: width 150 gives 130 / 3 +
        // 10 = 53, and width 300 gives 93 + 10 = 103, which is capped to 80.
        int touch_width = this.getWidth() - 20;
        int touch_height = this.getHeight() - 20;
        Touch_AREA_X = (touch_width / 3) + 10;
        Touch_AREA_Y = (touch_height / 3) + 10;
        if (Touch_AREA_X > MAX_TOUCH_AREA) Touch_AREA_X = MAX_TOUCH_AREA;
        if (Touch_AREA_Y > MAX_TOUCH_AREA) Touch_AREA_Y = MAX_TOUCH_AREA;
        Llog.waring("触控范围：TOUCH_AREA_X: " + Touch_AREA_X + " ,TOUCH_AREA_Y: " + Touch_AREA_Y);

        // Corners are tested before edges, and edges in the order left, top, right, bottom, so a
        // press near both the left and top edges grabs LEFT_TOP. right - left is the view's width,
        // so right - left - x is the distance to the right edge. Anything outside all zones is
        // CENTER.
        return x < Touch_AREA_X && y < Touch_AREA_Y ? LEFT_TOP
                : y < Touch_AREA_Y && right - left - x < Touch_AREA_X ? RIGHT_TOP
                : x < Touch_AREA_X && bottom - top - y < Touch_AREA_Y ? LEFT_BOTTOM
                : right - left - x < Touch_AREA_X && bottom - top - y < Touch_AREA_Y ? RIGHT_BOTTOM
                : x < Touch_AREA_X ? LEFT : y < Touch_AREA_Y ? TOP : right - left - x < Touch_AREA_X ? RIGHT : bottom - top - y < Touch_AREA_Y ?
                BOTTOM : CENTER;
    }
    /**
     * 处理拖动事件
     *
     * @param v
     */
    protected void delDrag(View v, MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:
                // Delta since the previous event, not since the press, because lastX and lastY are
                // advanced at the end of every move.
                int ddx = (int) event.getRawX() - lastX;
                int ddy = (int) event.getRawY() - lastY;
                switch (dragDirection) {
                    case CENTER:
                        center(v, ddx, ddy);
                        break;
                    case LEFT:
                        left(v, ddx);
                        break;
                    case RIGHT:
                        right(v, ddx);
                        break;
                    case BOTTOM:
                        bottom(v, ddy);
                        break;
                    case TOP:
                        top(v, ddy);
                        break;
                    case LEFT_BOTTOM:
                        left(v, ddx);
                        bottom(v, ddy);
                        break;
                    case LEFT_TOP:
                        left(v, ddx);
                        top(v, ddy);
                        break;
                    case RIGHT_BOTTOM:
                        right(v, ddx);
                        bottom(v, ddy);
                        break;
                    case RIGHT_TOP:
                        right(v, ddx);
                        top(v, ddy);
                        break;
                }
                // Edge drags lay out from the accumulated ori bounds; CENTER has already called
                // layout inside center.
                if (dragDirection != CENTER) {
                    v.layout(oriLeft, oriTop, oriRight, oriBottom);
                }
                // Advancing the reference point means the next move yields only the new movement.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Clears the grab zone so stray moves before the next press change nothing.
                dragDirection = 0;
                // Stores the final bounds inset by 5, the same rule onLayout uses, for getX1
                // through getY2.
                mTop=this.getTop()+5;
                mBottom=this.getBottom()-5;
                mLeft=this.getLeft()+5;
                mRight=this.getRight()-5;
                Llog.waring("屏幕的高："+screenHeight+" ,宽："+screenWidth);
                Llog.waring("目前的位置："+this.toString());
                break;
        }
    }

    /**
     * Moves the view by dx, dy at its current size, letting it pass the screen edges by at most 5
     * on each side. On a 1080-wide screen with a 300-wide view, a right edge of 1100 becomes 1085
     * and the left edge 785. The far-side check runs second, so it decides the position when the
     * view is larger than the screen.
     */
    private void center(View v, int dx, int dy) {
        int left = v.getLeft() + dx;
        int top = v.getTop() + dy;
        int right = v.getRight() + dx;
        int bottom = v.getBottom() + dy;
        //被隐藏的偏移量
        int ABS=5;
        if (left < -ABS) {
            left = -ABS;
            right = left + v.getWidth();
        }
        if (right > screenWidth+ABS) {
            right = screenWidth+ABS;
            left = right - v.getWidth();
        }
        if (top < -ABS) {
            top = -ABS;
            bottom = top + v.getHeight();
        }
        if (bottom > screenHeight+ABS) {
            bottom = screenHeight+ABS;
            top = bottom - v.getHeight();
        }
        v.layout(left, top, right, bottom);
    }

    private void top(View v, int dy) {
        // Moves the top edge, keeps it no lower than -5, then enforces the minimum size; the size
        // rule runs last, so it wins. With oriBottom 400, a top of 350 gives 400 - 350 - 10 = 40 <
        // 100, so oriTop becomes 400 - 10 - 100 = 290.
        oriTop += dy;
        //被隐藏的偏移量
        int ABS=5;
        if (oriTop < -ABS) {
            oriTop = -ABS;
        }
        if (oriBottom - oriTop-2*ABS < MIN_H_W) {
            oriTop = oriBottom - 2*ABS - MIN_H_W;
        }
    }

    /**
     * Minimum inner size: the outer height or width minus 10 (5 hidden per side) must stay at
     * least 100, so the frame is at least 110 across.
     */
    private static final int MIN_H_W = 100;
    private void bottom(View v, int dy) {
        // The bottom edge may reach screenHeight + 5; if that leaves less than 110 of height, the
        // size rule runs second and sets the bottom to oriTop + 110.
        oriBottom += dy;
        //被隐藏的偏移量
        int ABS=5;
        if (oriBottom > screenHeight+ABS) {
            oriBottom = screenHeight+ABS;
        }
        if (oriBottom - oriTop-2*ABS < MIN_H_W) {
            oriBottom = oriTop + MIN_H_W + 2 * ABS;
        }
    }

    private void right(View v, int dx) {
        // Mirrors bottom horizontally: clamp to screenWidth + 5, then keep the width at least 110,
        // e.g. oriLeft 200 with the right edge moved to 250 gives 310.
        oriRight += dx;
        //被隐藏的偏移量
        int ABS=5;
        if (oriRight > screenWidth+ABS) {
            oriRight = screenWidth+ABS;
        }
        if (oriRight - oriLeft-2*ABS < MIN_H_W) {
            oriRight = oriLeft + ABS * 2 + MIN_H_W;
        }
    }

    private void left(View v, int dx) {
        // Mirrors top horizontally: the left edge is kept no lower than -5, then pulled back so
        // the width stays at least 110.
        oriLeft += dx;
        //被隐藏的偏移量
        int ABS=5;
        if (oriLeft < -ABS) {
            oriLeft = -ABS;
        }
        if (oriRight - oriLeft-2*ABS < MIN_H_W) {
            oriLeft = oriRight - 2*ABS - MIN_H_W;
        }
    }

    @Override
    public String toString() {
        // Logged on each finger lift in delDrag.
        return "DragScaleView{" +
                "mTop=" + mTop +
                ", mBottom=" + mBottom +
                ", mLeft=" + mLeft +
                ", mRight=" + mRight +
                '}';
    }
}
