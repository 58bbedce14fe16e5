/*
 * Draws a circular progress display: a white ring, a progress arc starting at 12 o'clock, a ring
 * of radial ticks coloured up to the progress value, and a centred status text. The setters update
 * fields and call postInvalidate, which the timer thread also uses. Gaining window focus starts a
 * Timer that, while canRotate is true, steps the progress around the ticks as a spinner. Losing
 * focus or detaching stops it and restores the saved maximum.
 */
package arz.comone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;

import cn.weltavex.uush.R;

import java.util.Timer;
import java.util.TimerTask;

public class CircleMarkProgressView extends BaseCustomView {
    private Paint circlePaint, progressPaint, markLinePaint;
    private float circleWidth;

    private Paint textPaint;
    private float circleR;

    private int progress;
    private Timer timer;

    public CircleMarkProgressView(Context context) {
        super(context);
    }

    public CircleMarkProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleMarkProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initBaseSize() {
        setBaseSize(500, 500);
    }

    @Override
    protected void initAll() {

        markLinePaint = new Paint();
        markLinePaint.setStyle(Paint.Style.STROKE);
        markLinePaint.setColor(Color.WHITE);//刻度线的颜色
        markLinePaint.setAntiAlias(true);
        float markWidth = getSizeBaseOnWidth(1.5f);
        markLinePaint.setStrokeWidth(markWidth);

        circlePaint = new Paint();
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setAntiAlias(true);
        circleWidth = getSizeBaseOnWidth(4f);
        circlePaint.setStrokeWidth(circleWidth);

        circleR = getSizeBaseOnWidth(206);


        progressPaint = new Paint();
        progressPaint.setColor(Color.GREEN);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(circleWidth);

        textPaint = new TextPaint();
        float textSize = getSizeBaseOnWidth(60);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private int maxProgress = 100;

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    private boolean canRotate = false;

    /**
     * 180 ticks, one every 2 degrees.
     */
    private int markLineCount = 180;

    public int getMarkLineCount() {
        return markLineCount;
    }

    public void setCanRotate(boolean canRotate) {
        this.canRotate = canRotate;
    }

    public boolean isCanRotate() {
        return canRotate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the view centre, so the ticks, ring and arc are drawn around (0, 0).
        canvas.translate(viewWidth / 2.0f, viewHeight / 2.0f);


        canvas.save();
        //画 刻度线
        float step = 360.0f / markLineCount;
        // Tick index is compared with progress directly. During rotation the maximum equals
        // markLineCount, so exactly progress ticks are coloured. Each tick is rotated before
        // drawing, so the first sits at 2 degrees, and it runs from 1.5 ring widths outside the
        // ring to the view's edge; restore undoes the rotation.
        for (int i = 0; i < markLineCount; i++) {
            markLinePaint.setColor(i < progress ? progressPaint.getColor() : Color.WHITE);
            canvas.rotate(step);
            canvas.drawLine(0, -circleR - circleWidth * 1.5f, 0, -viewHeight / 2.0f, markLinePaint);
        }
        canvas.restore();

        //画最外层大圆环
        canvas.drawCircle(0, 0, circleR, circlePaint);

        //画圆弧 ，画进度
        RectF oval = new RectF(-circleR, -circleR, circleR, circleR);                            //确定外切矩形范围
        // The sweep uses integer arithmetic: progress 45 of 100 gives 16200 / 100 = 162 degrees.
        canvas.drawArc(oval, -90, progress * 360 / maxProgress, false, progressPaint);   //参数：矩形，起始角度（以3点钟方向为0度，顺时针增大），扫过角度（顺时针），
        //是否画出两端的半径（画出则是扇形），最后一个是画笔。

        //画文字
        canvas.drawText(statusStr, 0, getTextPaintOffset(textPaint), textPaint);
    }

    /**
     * Status text shown until setStatusStr or setProgressAndText replaces it.
     */
    private String statusStr = getResources().getString(R.string.network_test_result_state_testing);

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
        postInvalidate();
    }

    public void setMax(int max) {
        this.maxProgress = max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setProgressAndText(int progress, String statusStr) {
        this.progress = progress;
        this.statusStr = statusStr;
        postInvalidate();
    }

    /**
     * Saves the current maximum and switches it to markLineCount, so each step advances one tick.
     * The task runs every 10 ms and wraps at 180, so a full turn takes about 1.8 s. Its own
     * progress counter shadows the field, and on any tick where canRotate is false the task stops
     * the spinner itself.
     */
    private void rotationRing() {
        savedMaxProgress = maxProgress;
        setMaxProgress(markLineCount);
        timer = new Timer();
        TimerTask task = new TimerTask() {
            int progress = 0;//旋转的步数
            @Override
            public void run() {
                if (canRotate) {
                    setProgress(progress++);
                    progress = progress % getMaxProgress();

                } else {
                    stopRotateRing();
                }
            }
        };
        timer.schedule(task, 0, 10);
    }

    /**
     * Expects the timer created by rotationRing; cancels it, restores the maximum saved there and
     * clears the progress.
     */
    public void stopRotateRing() {
        timer.cancel();
        setMaxProgress(savedMaxProgress);
        setProgress(0);
    }

    private int savedMaxProgress = 100;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            stopRotateRing();
        }
    }

    /**
     * Each focus gain starts a new timer, and each loss stops the current one.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            rotationRing();
        } else {
            stopRotateRing();
        }
    }
}
