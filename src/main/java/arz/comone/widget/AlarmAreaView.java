/*
 * Draws a red outlined rectangle over the view. On every draw it maps the four percentage corners
 * given through setArea onto the view's current width and height.
 */
package arz.comone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.weltavex.uush.R;

/**
 * The motion-detection area view of the smart-alarm screen: it draws the camera's alarm area as a
 * rectangle, its corners given in 0-100 % of the picture.
 */
public class AlarmAreaView extends View {

    private Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 防区左上角、右下角坐标 (0-100 %)
     */
    private int leftTopX, leftTopY, rightBottomX, rightBottomY;

    public AlarmAreaView(Context context) {
        super(context);
    }

    public AlarmAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlarmAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置防区: the corners as the camera reports them (DeviceStatusBean) and AtyPicAlarmArea sets them.
     */
    public void setArea(int leftTopX, int leftTopY, int rightBottomX, int rightBottomY) {
        this.leftTopX = leftTopX;
        this.leftTopY = leftTopY;
        this.rightBottomX = rightBottomX;
        this.rightBottomY = rightBottomY;
        // Requests a redraw so onDraw picks up the new corners.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        areaPaint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels, so the line keeps its physical thickness on every
        // screen.
        areaPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        areaPaint.setColor(getResources().getColor(R.color.red));
        // Percent to pixels: on a 400 px wide view, 25 % gives x = 100. Corners outside 0-100 land
        // outside the view.
        canvas.drawRect(leftTopX * getWidth() / 100f, leftTopY * getHeight() / 100f,
                rightBottomX * getWidth() / 100f, rightBottomY * getHeight() / 100f, areaPaint);
    }
}
