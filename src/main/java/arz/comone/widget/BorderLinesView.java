/*
 * Draws a grid of horizontalCount columns by verticalCount rows and outlines one picked cell.
 * Cells are numbered row by row from the bottom-left, so index = row * horizontalCount + column. A
 * touch down maps its position to a cell and picks it through setPickIndex. Callers can pick a
 * cell with setPickIndex as well. Cell sizes come from the measured size divided by the counts, so
 * both setCount and onMeasure recompute them. One Paint serves the optional grid lines and the
 * selection frame. When grid lines are drawn, the paint is switched back to the frame style
 * afterwards.
 */
package arz.comone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import arz.comone.utils.Llog;

import cn.weltavex.uush.R;

/**
 * 显示边框线的View
 */
public class BorderLinesView extends View {

    private Paint linePaint;

    /**
     * 宫格划分数
     */
    private int horizontalCount = 0;
    /**
     * Both counts stay 0 until setCount; with 0 the total cell count is 0, so onDraw draws no
     * frame.
     */
    private int verticalCount = 0;

    /**
     * 当前选中Item的索引
     */
    private int pickedIndex = -1;

    /**
     * Cell size in pixels; it is derived, never set directly.
     */
    private float itemW, itemH;

    /**
     * view 宽高
     */
    private int viewWidth, viewHeight;

    //线条样式
    private int lineColorNormal = Color.parseColor("#11000000");
    /**
     * Field initializers run after the View constructor has run, so getResources is usable here.
     */
    private int lineColorChecked = getResources().getColor(R.color.cloud_border_red);

    /**
     * While false only the selection frame is drawn.
     */
    private boolean isDrawNormalLines = false; //是否绘制普通线

    private float lineWidthNormal = 1;
    private float lineWidthChecked = 3;

    public BorderLinesView(Context context) {
        super(context);
        initAll();
    }

    public BorderLinesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAll();
    }

    public BorderLinesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAll();
    }

    public void setCount(int horizontalCount, int verticalCount) {
        this.horizontalCount = horizontalCount;
        this.verticalCount = verticalCount;

        // Before the first measure viewWidth is 0, so these stay 0 until onMeasure recomputes
        // them.
        itemW = viewWidth * 1.0f / horizontalCount;
        itemH = viewHeight * 1.0f / verticalCount;

        //刷新样式
        postInvalidate();
    }

    public boolean setPickIndex(int newIndex) {
        // Only the upper bound is checked: a negative index is stored and leaves no frame drawn,
        // which clears the selection.
        if (newIndex >= horizontalCount * verticalCount) {
            Llog.error("索引超出屏幕数量");
            return false;
        }
        // Redraws only on a change, but returns true for an unchanged index too.
        if (pickedIndex != newIndex) {
            pickedIndex = newIndex;

            //刷新样式
            postInvalidate();
        }
        return true;
    }

    /**
     * 刷新触摸选中的索引
     */
    private void refreshTouchIndex(int newIndex) {
        setPickIndex(newIndex);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int wrap_Len = 600;

        // Each axis is sized on its own with a 600 px default and no aspect ratio.
        int width = measureDimension(wrap_Len, widthMeasureSpec);
        int height = measureDimension(wrap_Len, heightMeasureSpec);

        viewWidth = width;
        viewHeight = height;

        itemW = viewWidth * 1.0f / horizontalCount;
        itemH = viewHeight * 1.0f / verticalCount;

        setMeasuredDimension(width, height);
    }

    /**
     * 测量尺寸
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

    private void initAll() {
        linePaint = new Paint();
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColorChecked);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidthChecked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画线
        if (isDrawNormalLines) {
            // The shared paint is switched to the thin grid style here and restored below for the
            // frame.
            linePaint.setColor(lineColorNormal);
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setStrokeWidth(lineWidthNormal);

            if (horizontalCount > 0) {
                for (int i = 0; i <= horizontalCount; i++) {
                    if (i == 0) {
                        // The outer lines are inset by half the stroke width so the whole stroke
                        // stays inside the view.
                        canvas.drawLine(lineWidthNormal / 2f, 0, lineWidthNormal / 2f, viewHeight, linePaint);
                    } else if (i == horizontalCount) {
                        canvas.drawLine(viewWidth - lineWidthNormal / 2f, 0, viewWidth - lineWidthNormal / 2f, viewHeight, linePaint);
                    } else {
                        canvas.drawLine(viewWidth * i / horizontalCount, 0, viewWidth * i / horizontalCount, viewHeight, linePaint);
                    }
                }
            }
            if (verticalCount > 0) {
                for (int i = 0; i <= verticalCount; i++) {
                    if (i == 0) {
                        canvas.drawLine(0, lineWidthNormal / 2f, viewWidth, lineWidthNormal / 2f, linePaint);
                    } else if (i == verticalCount) {
                        canvas.drawLine(0, viewHeight - lineWidthNormal / 2f, viewWidth, viewHeight - lineWidthNormal / 2f, linePaint);
                    } else {
                        canvas.drawLine(0, viewHeight * i / verticalCount, viewWidth, viewHeight * i / verticalCount, linePaint);
                    }
                }
            }

            linePaint.setColor(lineColorChecked);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(lineWidthChecked);
        }

        //绘制选中框
        if (pickedIndex < 0 || pickedIndex >= horizontalCount * verticalCount) {
            return;
        }

        // Column is index % horizontalCount and row is index / horizontalCount from the bottom: in
        // a 2x2 grid of 300 px cells, index 3 spans x 300 to 600 and y 0 to 300, the top-right
        // cell.
        float left = itemW * (pickedIndex % horizontalCount);
        float right = left + itemW;
        float bottom = viewHeight - itemH * (pickedIndex / horizontalCount);
        float top = bottom - itemH;
        RectF pickedRect = new RectF(left, top, right, bottom);

        Llog.error("屏幕宽高， w = " + viewWidth + "; h = " + viewHeight + "; itemW=" + itemW + "; itemH=" + itemH);
        Llog.error("绘制矩形选择框(" + pickedIndex + ")：" + pickedRect.toString());
        canvas.drawRect(pickedRect, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int touchIndex = getIndexViaPosition(event);

                refreshTouchIndex(touchIndex);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // Returning false on ACTION_DOWN means Android sends no later events of that gesture here,
        // so only the first touch picks.
        return false;
    }

    private int getIndexViaPosition(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        //列
        int horizontalIndex = (int) (x / itemW);
        //行（自底向上）
        int verticalIndex = (int) ((viewHeight - y) / itemH);

        // Touch (450, 100) with 300 px cells and height 600 gives column 1 and row (600-100)/300 =
        // 1, so index 1*2+1 = 3; points past the grid give indexes that setPickIndex rejects.
        int index = (verticalIndex + 1 - 1) * horizontalCount + horizontalIndex + 1 - 1;

        return index;
    }
}
