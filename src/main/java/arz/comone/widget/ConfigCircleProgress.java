/*
 * Draws a 250-degree arc gauge with a gap at the bottom: a dark track for the full span and a
 * light arc for the current share of it. updateProgress sets the share and requests a redraw. Each
 * measure pass rebuilds the bounds and both paints from the measured size, with a fixed 14-pixel
 * stroke.
 */
package arz.comone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.weltavex.uush.R;

public class ConfigCircleProgress extends View {

    public ConfigCircleProgress(Context context) {
        super(context);
    }

    public ConfigCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    int width, height;
    //画圆弧的画笔
    Paint paintBg;
    private Paint paintProgress;
    RectF rectF;
    /**
     * startAngle uses totalAngle, declared just before it: -180 - 35 is -215, the same as 145, so
     * the arc runs clockwise to 35 and the 110-degree gap is centered on 90, the bottom of the
     * view.
     */
    private float borderWidth = 14, progressAngle = 0, totalAngle = 250, startAngle = -180 - ((totalAngle - 180) / 2);

    /**
     * @param cur   当前进度
     * @param total 总进度
     */
    public void updateProgress(int cur, int total) {
        // 1 of 2 gives a 125-degree sweep; the sweep has no upper bound, so cur above total draws
        // past the track end, and a total of 0 gives an infinite or NaN angle.
        float progress = cur * 1.0f / total;
        progressAngle = totalAngle * progress;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        init();
    }

    private void init() {
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // Bounds are inset by half the stroke so the round-capped stroke stays inside the view.
        rectF = new RectF(borderWidth / 2f, borderWidth / 2f, width - borderWidth / 2f, height - borderWidth / 2f);
        paintBg = new Paint();
        paintBg.setAntiAlias(true);
        paintBg.setStyle(Paint.Style.STROKE);
        paintBg.setStrokeCap(Paint.Cap.ROUND);
        paintBg.setStrokeWidth(borderWidth);
        paintBg.setColor(getResources().getColor(R.color.config_dark_blue));
        paintProgress = new Paint();
        paintProgress.setAntiAlias(true);
        paintProgress.setStyle(Paint.Style.STROKE);
        paintProgress.setStrokeCap(Paint.Cap.ROUND);
        paintProgress.setStrokeWidth(borderWidth);
        paintProgress.setColor(getResources().getColor(R.color.config_light_blue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(rectF, startAngle, totalAngle, false, paintBg);
        // The progress arc is drawn after the track and from the same start, so it covers the
        // track up to its sweep.
        canvas.drawArc(rectF, startAngle, progressAngle, false, paintProgress);
    }
}
