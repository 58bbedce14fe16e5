/*
 * A base for views that keep a fixed aspect ratio and scale their drawing from a design size.
 * Subclasses declare that size in initBaseSize, which the constructor calls, usually through
 * setBaseSize. Each measure pass fits the view to that ratio and stores the result in viewWidth
 * and viewHeight. It then calls initAll and sets isInited, and onDraw draws nothing before that.
 * The getSizeBaseOn helpers map design pixels to view pixels from these two sizes.
 */
package arz.comone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseCustomView extends View {
    /**
     * Design-space size: it sets the aspect ratio in onMeasure and is the reference for the
     * getSizeBaseOn helpers.
     */
    protected float baseWidth;
    protected float baseHeight;
    protected float viewWidth;
    protected float viewHeight;

    /**
     * Stays false until the first onMeasure finishes, so onDraw skips drawing before sizes and
     * initAll are ready.
     */
    protected boolean isInited = false;

    protected abstract void initBaseSize();

    protected abstract void initAll();

    public BaseCustomView(Context context) {
        this(context, null);
    }

    public BaseCustomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCustomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs from inside the constructor chain, before a subclass's own field initializers and
        // constructor body have run.
        initBaseSize();
    }

    /**
     * 测量尺寸
     */
    public int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY takes the spec size, AT_MOST caps the default (AT_MOST 400 gives 400, AT_MOST
        // 800 gives 600), and UNSPECIFIED keeps the default.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int wrap_Len = 600;

        int width = measureDimension(wrap_Len, widthMeasureSpec);
        int height = measureDimension(wrap_Len, heightMeasureSpec);

        // Shrinks whichever side is too long for the base ratio: base 16x9 in 600x600 keeps width
        // 600 and sets height to 600*9/16, which is 337.
        if (width > height * baseWidth / baseHeight) {
            width = (int) (height * baseWidth / baseHeight);
        } else {
            height = (int) (width * baseHeight / baseWidth);
        }

        viewWidth = width;
        viewHeight = height;

        // 设置当前视图的宽度和高度
        setMeasuredDimension(width, height);

        // Called after viewWidth and viewHeight are stored so scaled sizes are correct, and again
        // on every measure pass.
        initAll();

        isInited = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInited) {
            return;
        }
        super.onDraw(canvas);
    }

    // ====================== base size ===============================

    protected void setBaseSize(float baseWidth, float baseHeight) {
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
    }

    protected float getSizeBaseOnWidth(float pixelSize) {
        if (baseWidth <= 0) {
            return 0;
        }
        // With baseWidth 360 and viewWidth 720, a design size of 10 becomes 20.
        return viewWidth * pixelSize / baseWidth;
    }

    protected float getSizeBaseOnHeight(float pixelSize) {
        if (baseHeight <= 0) {
            return 0;
        }

        return viewHeight * pixelSize / baseHeight;
    }

    protected float getTextPaintOffset(Paint paint) {
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Integer math; ascent is negative, so ascent -30 and descent 10 give -20+30 = 10, a
        // baseline shift that centres text on a y coordinate.
        int offset = -(fontMetricsInt.descent - fontMetricsInt.ascent) / 2 - fontMetricsInt.ascent;
        return offset;
    }

    protected float getTextPaintHeight(Paint paint) {
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Gives the negated offset: ascent -30 and descent 10 give 20-30 = -10.
        int height = (fontMetricsInt.descent - fontMetricsInt.ascent) / 2 + fontMetricsInt.ascent;
        return height;
    }
}
