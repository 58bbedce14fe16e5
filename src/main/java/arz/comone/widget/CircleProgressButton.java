/*
 * A button that draws a ring-shaped progress arc over its normal button look. updateProgress turns
 * a count into a sweep angle and requests a redraw. Every measure pass recomputes the stroke
 * width, the arc bounds and both paints from the measured size, and onDraw paints a transparent
 * full circle and then the arc.
 */
package arz.comone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

import cn.weltavex.uush.R;

/**
 * 环形进度条按钮
 */

public class CircleProgressButton extends Button {

    public CircleProgressButton(Context context) {
        super(context);
    }

    public CircleProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    int width, height;
    Paint paint2;
    private Paint paintArc;
    RectF rectF;
    private float borderWidth = 14;
    private float progressAngle = 0;

    /**
     * @param cur   当前进度
     * @param total 总进度
     */
    public void updateProgress(int cur, int total) {
        // Float division gives the fraction: 3 of 4 is 0.75, a 270-degree sweep. A total of 0
        // yields an infinite or NaN angle.
        float progress = cur * 1.0f / total;
        progressAngle = 360 * progress;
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
        // Stroke width scales with the width: 443 pixels gives 18.5. The arc bounds are inset by
        // half the stroke so the stroke stays inside the view.
        borderWidth = 37f * width / 443f / 2f;
        rectF = new RectF(borderWidth / 2f, borderWidth / 2f, width - borderWidth / 2f, height - borderWidth / 2f);

        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(borderWidth);
        paint2.setColor(0);

        paintArc = new Paint();
        paintArc.setAntiAlias(true);
        paintArc.setStyle(Paint.Style.STROKE);
        paintArc.setStrokeWidth(borderWidth);
        paintArc.setColor(getResources().getColor(R.color.config_light_blue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(width / 2, height / 2, (width - borderWidth) / 2f, paint2);//背景圆不包含父布局，默认全透明
        // The sweep starts at -90, the top of the circle, and runs clockwise.
        canvas.drawArc(rectF, -90, progressAngle, false,paintArc);
    }
}
