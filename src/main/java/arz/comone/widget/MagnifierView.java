/*
 * Draws a magnifier icon: a thick ring, a round-capped handle toward the lower-right corner, and a
 * quarter arc inside the ring that spins once per second. Sizes are given in the 225 by 225 base
 * units passed to setBaseSize and converted with getSizeBaseOnWidth in initAll. The first onDraw
 * starts the animator, each animation tick stores the angle and requests a redraw, and detaching
 * from the window stops it.
 */
package arz.comone.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class MagnifierView extends BaseCustomView {

    private Paint paint;

    private float arcLineWidth;
    private float arcRadius;
    private RectF arcRect;
    private float circleLineWidth;
    private float circleRadius;
    private float handleLineWidth;
    private float cX,cY,handleStartX,handleStartY,handleEndX,handleEndY;

    private float arcAngle = 0;

    public MagnifierView(Context context) {
        super(context);
    }

    public MagnifierView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MagnifierView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initBaseSize() {
        setBaseSize(225, 225);
    }

    @Override
    protected void initAll() {
        paint = new Paint();
        paint.setColor(0xff17d5e5);
        paint.setAntiAlias(true);

        circleLineWidth = getSizeBaseOnWidth(28);
        arcLineWidth = getSizeBaseOnWidth(14);
        handleLineWidth = getSizeBaseOnWidth(42);

        cX = getSizeBaseOnWidth(91);
        cY = getSizeBaseOnWidth(91);

        // The stroke is centred on the radius, so subtracting half its width puts the ring's outer
        // edge at the view edge: 91 - 14 = 77 base units.
        circleRadius = cX - circleLineWidth/2;

        // The square root of a square is the absolute value, here 77 - 14 = 63 base units, so the
        // handle starts 63 right of and 63 below the centre, on the diagonal toward the corner.
        float temp  = (float) Math.sqrt(Math.pow(circleRadius-circleLineWidth/2, 2));
        handleStartX = cX + temp;
        handleStartY = cY + temp;
        // Ends half the handle width from the corner so the round cap stays inside the view.
        handleEndX = viewWidth - handleLineWidth/2;
        handleEndY = viewHeight - handleLineWidth/2;

        // Leaves a gap inside the ring: 91 - 28 - 21 = 42 base units.
        arcRadius = cX - circleLineWidth - arcLineWidth*1.5f;
        // Centred on the origin because drawARC translates the canvas to the ring centre first.
        arcRect = new RectF(-arcRadius, -arcRadius, arcRadius, arcRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // One paint serves all three parts; only drawCircle sets STROKE, and the handle and arc
        // rely on it, so this order matters.
        drawCircle(canvas);
        drawHandle(canvas);
        drawARC(canvas);

        // Builds the animator only on the first draw; later calls return at once.
        startAnimate();
    }

    private void drawCircle(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeWidth(circleLineWidth);
        canvas.drawCircle(cX, cY, circleRadius, paint);
    }

    private void drawHandle(Canvas canvas) {
        paint.setStrokeWidth(handleLineWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(handleStartX, handleStartY, handleEndX, handleEndY, paint);
    }

    private void drawARC(Canvas canvas) {
        // save and restore keep the translation from affecting later drawing.
        canvas.save();
        canvas.translate(cX, cY);
        paint.setStrokeWidth(arcLineWidth);
        paint.setStrokeCap(Paint.Cap.BUTT);
        // A start angle of 180 points left; adding arcAngle turns the 90-degree sweep clockwise
        // over each second.
        canvas.drawArc(arcRect, 180+arcAngle , 90, false, paint);
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stopAnimate();
    }

    private ValueAnimator out;

    public void startAnimate(){
        if (out == null){
            // One full turn per second, repeating forever at constant speed.
            out = ValueAnimator.ofFloat(0, 360f);
            out.setDuration(1000);
            out.setRepeatMode(ValueAnimator.RESTART);
            out.setRepeatCount(ValueAnimator.INFINITE);
            out.setInterpolator(new LinearInterpolator());
            out.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    arcAngle = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            out.start();
        }
    }

    public void stopAnimate(){
        if (out != null){
            out.cancel();
            // Cleared so a later onDraw can build a new animator.
            out.end();
            out = null;
        }
    }

}
