/*
 * Draws a ring progress indicator with an outer and an inner ring, a filled disc inside the inner
 * ring, an arc with a thumb at its tip sweeping round the outer ring, and the stored progress as
 * centred percentage text. Attributes are read once in the constructor. Each onDraw lays out the
 * ring bounds, then paints background, arc and text in that order with one shared Paint, and then
 * asks for the next frame, so the view redraws continuously. The arc follows an internal counter
 * that advances every frame, while the text shows the value given to setProgress.
 */
package arz.comone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import arz.comone.utils.Llog;

import cn.weltavex.uush.R;

/**
 * 自定义 圆环进度条
 */
public class CycleProgressView extends View {

    private float borderWidth; //圆环的宽度
    private int borderColor; //圆环的颜色
    private int progressColor;  //当前进度的颜色
    private int progressTextColor; //进度文案的颜色
    private float progressTextSize; //百分数字的大小
    private int radiusInside; //内圆半径
    private int progressTextBackground;
    private int startDegree = -90;
    private int maxProgress;
    private int progress;
    private int thumbColor;
    private int thumbSize;
    /**
     * Horizontal centre, refreshed by InitOval on every draw and also used as the vertical centre,
     * so the drawing assumes a square view.
     */
    int center;
    private Drawable thumbDrawable;
    RectF ovalOutside;
    RectF ovalInside;
    Paint mPaint;

    public CycleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CycleProgressView);
        // The first argument of each get call is a raw index into the CycleProgressView styleable
        // array, so these numbers must follow the attribute order of that declaration.
        borderWidth = a.getDimension(1, 2);
        borderColor = a.getColor(0, 0x99FFFFFF);
        // 0xFFFFFF has alpha 0: a layout sets progressColor for the moving arc to show.
        progressColor = a.getColor(4, 0xFFFFFF);
        progressTextColor = a.getColor(6, Color.WHITE);
        progressTextSize = a.getDimension(7, 45);
        radiusInside = (int) a.getDimension(8, 50);
        progressTextBackground = a.getColor(5, 0x7F333333);
        maxProgress = a.getInt(3, 100);
        progress = a.getInt(2, 0);
        thumbDrawable = a.getDrawable(10);
        thumbSize = a.getInt(11, 30);
        thumbColor = a.getColor(9, Color.WHITE);
        a.recycle();

        if (thumbDrawable == null) {
            // Without a supplied drawable, a filled circle is painted into a thumbSize square
            // bitmap; for the default 30 the centre is 15 and the radius 11, leaving a 4 pixel
            // margin.
            Bitmap bitmap = Bitmap.createBitmap(thumbSize, thumbSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(thumbColor);
            int center = thumbSize / 2;
            int radius = center - 4;
            canvas.drawCircle(center, center, radius, paint);
            thumbDrawable = new BitmapDrawable(getResources(), bitmap);
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        InitOval();
        drawBackground(canvas);
        drawProgress(canvas);
        drawProgressText(canvas);
    }

    private void InitOval() {
        center = getWidth() / 2; //获取圆心的x坐标
        // Pulling the ring in by half the thumb keeps the thumb inside the view; for width 300 and
        // thumb 30, centre 150 and radius 135 give bounds from 15 to 285.
        int outRadius = center - thumbSize / 2;
        int leftBorder = center - outRadius;
        int rightBorder = center + outRadius;

        int leftTopInside = center - radiusInside;
        int rightBottomInside = center + radiusInside;

        // Both rectangles are built on the first draw from the width at that moment and are reused
        // afterwards.
        if (null == ovalOutside) {
            ovalOutside = new RectF(leftBorder, leftBorder, rightBorder, rightBorder); //用于定义的圆弧的形状和大小的界限
        }
        if (null == ovalInside) {
            ovalInside = new RectF(leftTopInside, leftTopInside, rightBottomInside, rightBottomInside); //用于定义的圆弧的形状和大小的界限
        }
    }

    /**
     * 画背景
     *
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        mPaint.setStrokeWidth(borderWidth); // 设置圆环的宽度
        mPaint.setStyle(Paint.Style.STROKE); // 设置空心
        mPaint.setAntiAlias(true);
        mPaint.setColor(borderColor); // 设置圆环的颜色
        canvas.drawArc(ovalOutside, startDegree, 360, false, mPaint); // 画整圆，false没有圆心
        canvas.drawArc(ovalInside, startDegree, 360, false, mPaint); // 画整圆，false没有圆心

        // 画内侧填充的背景圆
        mPaint.setColor(progressTextBackground);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(center, center, radiusInside - borderWidth, mPaint);
    }

    /**
     * Animation counter that drives the arc, independent of progress; it runs from 0 up to below
     * 100.
     */
    private float runProgress = 0;

    /**
     * 画进度条
     *
     * @param canvas
     */
    private void drawProgress(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(progressColor); // 设置进度的颜色
        mPaint.setStrokeWidth(borderWidth);
        float sweepAngle = 0;
        if (maxProgress > 0) {
            // With the default maxProgress of 100, a counter of 25 gives a 90 degree sweep;
            // because the counter wraps at 100, a larger maxProgress makes the arc restart before
            // it closes the circle.
            sweepAngle = runProgress / (float) maxProgress * 360;
        }
        canvas.drawArc(ovalOutside, startDegree, sweepAngle, false, mPaint); // 根据进度画圆弧

        canvas.save();

        int center = getWidth() / 2;
        int radius = center - thumbSize / 2;
        // Canvas angles run clockwise from three o'clock, so -90 is the top. The arc's end angle
        // is turned into radians to put the thumb centre on the ring, and half the thumb is
        // subtracted to get its top-left corner; a 90 degree sweep gives angle 0 and puts the
        // thumb on the right edge.
        double degree = Math.PI * (startDegree + sweepAngle) / 180;
        float left = (float) (center + radius * Math.cos(degree) - thumbSize / 2);
        float top = (float) (center + radius * Math.sin(degree) - thumbSize / 2);
        thumbDrawable.setBounds(0, 0, thumbSize, thumbSize);
        canvas.translate(left, top);
        thumbDrawable.draw(canvas);

        canvas.restore();

        // Advancing 1.5 per frame, the counter reaches 100 on the 67th frame and starts over.
        runProgress = runProgress + 1.5f;
        if (runProgress >= 100) {
            runProgress = 0f;
        }

        // Requesting another draw from inside onDraw keeps the animation running for as long as
        // the view is drawn.
        postInvalidate();
    }

    /**
     * 绘制 进度文字
     * @param canvas
     */
    private void drawProgressText(Canvas canvas) {
        mPaint.setTextSize(progressTextSize);
        mPaint.setColor(progressTextColor);
        mPaint.setStrokeWidth(2);
        mPaint.setStyle(Paint.Style.FILL);
        String text = progress + "%";
        float textWidth = mPaint.measureText(text); // 测量字体宽度
        float textX = (getWidth() - textWidth) / 2;
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Adding a quarter of the font's full height to the vertical centre roughly centres the
        // digits; a height of 60 puts the baseline 15 pixels below centre.
        float textY = getHeight() / 2 + (fontMetrics.bottom - fontMetrics.top) / 4;
        canvas.drawText(text, textX, textY, mPaint);
    }

    public synchronized void setProgress(int progress) {
        // Values above maxProgress are stored as maxProgress, and smaller ones, negatives
        // included, are kept as given; postInvalidate lets this be called off the UI thread.
        this.progress = progress > maxProgress ? maxProgress : progress;
        postInvalidate();
    }

    public int getProgress() {
        return this.progress;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the callback lets the drawable drop its reference to this view; the thumb itself
        // is kept, so the view draws again when it is attached anew.
        if (thumbDrawable != null) {
            thumbDrawable.setCallback(null);
        }
        Llog.info("圆环进度条已经 脱离window");
    }
}
