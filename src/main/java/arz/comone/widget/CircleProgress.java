/*
 * Draws up to four stacked images across the whole view and, while animated, spins them: a
 * background that stays still, an outer ring turned counterclockwise, an inner ring turned
 * clockwise five times as fast, and a shield flipped around the vertical axis through the center
 * six times as fast. initView reads the images once from the CircleProgress styled attributes, and
 * onMeasure stores the size and center. startAnimate runs a looping animator that updates the
 * three shared angle fields and requests a redraw, and draw applies those angles on every frame.
 * Any image left unset is skipped.
 */
package arz.comone.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import arz.comone.utils.Llog;

import cn.weltavex.uush.R;

public class CircleProgress extends View {

    /**
     * view的渲染画布构造
     */
    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mAttrs = attrs;
        initView();
    }

    /**
     * 自定义控件中的变量构造
     */

    private Bitmap mBackgroundBitmap, mOutsideBitmap, mInsideBitmap, mShieldBitmap;

    private Paint mPaint;

    private Context mContext;

    private int mWidth, mHeight;

    private int mCenterX, mCenterY;

    private AttributeSet mAttrs;

    private Rect srcRectBg, srcRectOut, srcRectIn, srcRectShield,dstRect;

    private float outsideAngle, insideAngle, shieldAngle;

    private Camera mCamera;

    private Matrix mMatrix;

    /**
     * view的测量方法等view绘制
     */

    private void initView() {
        Llog.debug("圆形自定义view initView 方法");
        // Attribute indexes follow the styleable order: 0 background, 2 outer ring, 1 inner ring,
        // 3 shield. Each value must be a bitmap drawable or the cast throws ClassCastException; an
        // unset value gives null and that layer is skipped in draw.
        TypedArray typedArray = mContext.obtainStyledAttributes(mAttrs, R.styleable.CircleProgress);
        BitmapDrawable mBackgroundDrawable = (BitmapDrawable) typedArray.getDrawable(0);
        if (mBackgroundDrawable != null)
            mBackgroundBitmap = mBackgroundDrawable.getBitmap();
        // Each source rectangle covers the full bitmap, so draw scales the whole image into the
        // view bounds.
        if (mBackgroundBitmap != null)
            srcRectBg = new Rect(0, 0, mBackgroundBitmap.getWidth(), mBackgroundBitmap.getHeight());
        BitmapDrawable mOutsideCircleDrawable = (BitmapDrawable) typedArray.getDrawable(2);
        if (mOutsideCircleDrawable != null)
            mOutsideBitmap = mOutsideCircleDrawable.getBitmap();
        if (mOutsideBitmap != null)
            srcRectOut = new Rect(0, 0, mOutsideBitmap.getWidth(), mOutsideBitmap.getHeight());
        BitmapDrawable mInsideCircleDrawable = (BitmapDrawable) typedArray.getDrawable(1);
        if (mInsideCircleDrawable != null)
            mInsideBitmap = mInsideCircleDrawable.getBitmap();
        if (mInsideBitmap != null)
            srcRectIn = new Rect(0, 0, mInsideBitmap.getWidth(), mInsideBitmap.getHeight());
        BitmapDrawable mShieldDrawable = (BitmapDrawable) typedArray.getDrawable(3);
        if (mShieldDrawable != null)
            mShieldBitmap = mShieldDrawable.getBitmap();
        if (mShieldBitmap != null)
            srcRectShield = new Rect(0, 0, mShieldBitmap.getWidth(), mShieldBitmap.getHeight());
        // The typed array is released only after all four drawables have been read and their
        // bitmaps kept in fields.
        typedArray.recycle();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Camera and Matrix are kept for reuse by the shield flip in draw instead of being
        // allocated per frame.
        mCamera = new Camera();
        mMatrix = new Matrix();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!isInEditMode()) {

        }
        // The center uses integer division, e.g. a 301-pixel width gives mCenterX 150; these
        // values are the pivots for every rotation in draw.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        mCenterX = mWidth / 2;
        mCenterY = mHeight / 2;
    }

    /**
     * Holds the running animator; null means no animation, which lets startAnimate ignore repeated
     * calls.
     */
    ValueAnimator out;

    /**
     * 动画
     */
    public void startAnimate(){
        // Only one animator is created; calling again while it runs does nothing.
        if(out==null) {
            out = ValueAnimator.ofFloat(0, 360);
            out.setDuration(10000);
            out.setRepeatMode(ValueAnimator.RESTART);
            out.setRepeatCount(ValueAnimator.INFINITE);
            out.setInterpolator(new LinearInterpolator());
            out.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // One value from 0 to 360 drives all three layers every 10 seconds: at 90 the
                    // outer ring is at 90, the inner at 450 and the shield at 540, so per cycle
                    // the inner ring makes five turns and the shield six.
                    outsideAngle = (float) animation.getAnimatedValue();
                    insideAngle = outsideAngle * 5;
                    shieldAngle = outsideAngle * 6;
                    CircleProgress.this.postInvalidate();
                }
            });
            out.start();
        }
    }

    public void stopAnimate(){
        if(out!=null){
            // After cancel and end the field is cleared so the next startAnimate builds a fresh
            // animator; the angles keep their last values, so the view stays at that pose.
            out.cancel();
            out.end();
            out = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The destination is the whole measured view, so a non-square view stretches each image.
        dstRect = new Rect(0, 0, mWidth, mHeight);
        if (mBackgroundBitmap != null) {
            canvas.drawBitmap(mBackgroundBitmap, srcRectBg, dstRect, mPaint);
        }
        if (mOutsideBitmap != null) {
            canvas.save();
            // Each rotate is wrapped in save and restore so it affects only its own layer; the
            // minus sign turns the outer ring the opposite way to the inner one.
            canvas.rotate(-outsideAngle, mCenterX, mCenterY);
            canvas.drawBitmap(mOutsideBitmap, srcRectOut, dstRect, mPaint);
            canvas.restore();
        }
        if (mInsideBitmap != null) {
            canvas.save();
            canvas.rotate(insideAngle, mCenterX, mCenterY);
            canvas.drawBitmap(mInsideBitmap, srcRectIn, dstRect, mPaint);
            canvas.restore();
        }
        if (mShieldBitmap != null) {
            canvas.save();
            mCamera.save();
            // Camera rotation yields a 3D flip about the origin; preTranslate moves the view
            // center to the origin first and postTranslate moves it back, so the shield turns
            // about its own vertical center line. Camera save and restore keep the rotation from
            // piling up between frames.
            mCamera.rotateY(shieldAngle);
            mCamera.getMatrix(mMatrix);
            mCamera.restore();
            mMatrix.preTranslate(-mCenterX, -mCenterY);
            mMatrix.postTranslate(mCenterX, mCenterY);
            canvas.concat(mMatrix);
            canvas.drawBitmap(mShieldBitmap, srcRectShield, dstRect, mPaint);
            canvas.restore();
        }
    }
}
