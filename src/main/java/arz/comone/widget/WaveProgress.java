/*
 * Draws ripples that grow out of one centre and fade as they widen. Each onDraw paints every
 * ripple, then advances its radius and alpha. It also adds a new ripple once the newest is wide
 * enough and drops the oldest past the maximum, so ripple speed follows the redraw rate.
 * startAnimate only keeps the view redrawing, through an endless ValueAnimator that invalidates on
 * each frame, until stopAnimate.
 */
package arz.comone.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class WaveProgress extends View {
    // true 时圆心在底部, false 时圆心在中心位置
    private static final boolean IS_CIRCLE_CENTER_AT_BOTTOM = true;

    // 圆心y坐标 = 高度 / 此系数
    private int circleCenterY = IS_CIRCLE_CENTER_AT_BOTTOM ? 1 : 2;

    // 初始透明度
    private int startAlpha = 0xff;
    // 波纹颜色
    private int startColor = 0x5b77a9;
    // 初始半径
    private int startRadius = 80;
    // 波纹最大半径    0表示自动设置
    private int maxRadius = 0;

    // 画笔
    private Paint mPaint;
    /**
     * Ripples ordered oldest first. The list is never empty, because one is added in init and a
     * new one is added whenever the removal would leave it empty.
     */
    private List<WaveCircle> waveCircles = new ArrayList<>();

    // 圆心x坐标
    int centerX = 0;
    // 圆心y坐标
    int centerY = 0;
    private ValueAnimator valueAnimator;

    public WaveProgress(Context context) {
        super(context);
        init();
    }

    public WaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(startColor);
        waveCircles.add(new WaveCircle(startAlpha, startRadius));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (maxRadius == 0) {
            // With the centre at the bottom, ripples fade out on reaching the full measured
            // height; a maxRadius that is already nonzero is kept.
            maxRadius = getMeasuredHeight() / circleCenterY;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The centre is taken once from the first drawn size and is not recomputed if the view is
        // resized.
        if (centerX == 0) {
            centerX = getWidth() / 2;
            centerY = getHeight() / circleCenterY;
        }

        // 绘制所有当屏显示的圆
        for (WaveCircle waveCircle : waveCircles) {
            int alpha = waveCircle.getAlpha();
            int radius = waveCircle.getRadius();

            // 绘制波纹
            mPaint.setAlpha(alpha);
            canvas.drawCircle(centerX, centerY, radius, mPaint);

            // 设置下一个透明度和半径
            int step = (radius / 70);
            if (step <= 10) {
                step = 10;
            }

            radius += step;
            waveCircle.setRadius(radius);
            // Alpha falls linearly from 255 toward 0 as the radius nears maxRadius; with maxRadius
            // 400, radius 200 gives 255 - 127 = 128.
            alpha = startAlpha - (startAlpha * radius / maxRadius);
            waveCircle.setAlpha(alpha);
        }

        // 最新的圆扩散到一定半径后添加新圆
        if (waveCircles.get(waveCircles.size() - 1).getRadius() >= (startRadius * 3)) {
            Log.d("WaveProgress","list添加新元素");
            waveCircles.add(new WaveCircle(startAlpha, startRadius));
        }

        // At most one ripple, the oldest, is removed per frame once it passes maxRadius.
        if (waveCircles.get(0).getRadius() > maxRadius) {
            waveCircles.remove(0);
            if (waveCircles.isEmpty()) {
                waveCircles.add(new WaveCircle(startAlpha, startRadius));
            }
        }

    }

    /**
     * 开始动画
     */
    public void startAnimate() {
        if (valueAnimator == null) {
            // The animated values are not read; the animator only triggers a redraw on each frame,
            // and a second call does nothing while it exists.
            valueAnimator = ValueAnimator.ofInt(0, 200);
            valueAnimator.setDuration(10000);
            valueAnimator.setRepeatMode(ValueAnimator.RESTART);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    WaveProgress.this.postInvalidate();
                }
            });
            valueAnimator.start();
        }

    }

    /**
     * 停止动画
     */
    public void stopAnimate() {
        if (valueAnimator != null) {
            // Clearing the field lets a later startAnimate create a new animator.
            valueAnimator.cancel();
            valueAnimator.end();
            valueAnimator = null;
        }
    }

    class WaveCircle {
        private int alpha;
        private int radius;

        WaveCircle(int alpha, int radius) {
            this.alpha = alpha;
            this.radius = radius;
        }

        int getAlpha() {
            return alpha;
        }

        void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        int getRadius() {
            return radius;
        }

        void setRadius(int radius) {
            this.radius = radius;
        }
    }


}
