/*
 * A round bulb switch: a tap toggles it on or off, and while it is on, a drag changes color
 * temperature (horizontal) or brightness (vertical). The first drag past 50 px locks the axis in
 * isAlongXColorTemp until the finger lifts. Brightness sets the alpha of four stacked concentric
 * circles. Color temperature blends hotColor toward white in the shared paint, and an off switch
 * uses uncheckColor. A switch icon is scaled to the innermost circle. Changes go to
 * OnBulbChangeListener, and lifting the finger sends the final value with a true flag.
 */
package arz.comone.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import arz.comone.utils.Llog;

import cn.weltavex.uush.R;

public class BulbLightCtrlView extends View implements View.OnTouchListener {

    private Boolean isAlongXColorTemp = null; //null 表示尚未确定拖动方向；true 为x方向，表示色温， false 为 y方向，表示亮度
    private int center;

    /**
     * One circle per ratio, with radius center*(1 - 0.19*i): for center 300 the radii are 300,
     * 243, 186 and 129. Because they overlap, the middle builds up the most opacity.
     */
    private Float[] alphaRatios = new Float[]{0.1f, 0.15f, 0.2f, 0.3f};

    private float lightPercent = 100;
    private float alpha = 255;
    /**
     * Lowest brightness alpha, 51, so a 0 percent light stays visible.
     */
    private float minAlpha = 255 * .2f;

    /**
     * 100 keeps pure hotColor and 0 gives white.
     */
    private float colorTempPercent = 100;
    private int hotColor = Color.parseColor("#FDCA31");
    private int uncheckColor = Color.parseColor("#111111");

    /**
     * Set only in setInitValue, where a negative initial percent marks the feature unsupported and
     * its callbacks never fire.
     */
    private boolean isSupportLight = false;
    private boolean isSupportColorTemp = false;

    private boolean isChecked = false;
    private Paint paint = new Paint();
    private float oldX;
    private float oldY;
    private int iconLen;

    private void callbackLight(boolean isPick) {
        if (onBulbChangeListener != null && isSupportLight) {
            onBulbChangeListener.onLightChanged(getLightPercent(), isPick);
        }
    }

    private void callbackColorTemp(boolean isPick) {
        if (onBulbChangeListener != null && isSupportColorTemp) {
            onBulbChangeListener.onColorTempChanged(getColorTempPercent(), isPick);
        }
    }

    private void callbackState(boolean isFromUser) {
        if (onBulbChangeListener != null) {
            onBulbChangeListener.onStateChanged(isChecked, isFromUser);
        }
    }

    public BulbLightCtrlView(Context context) {
        this(context, null);
    }

    public BulbLightCtrlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BulbLightCtrlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setAntiAlias(true);

        // Both support flags are still false here, so these calls only set alpha 255 and a white
        // paint.
        refreshColorProgress(colorTempPercent);
        refreshLightProgress(lightPercent);

        setOnTouchListener(this);
    }

    /**
     * 设置亮度
     */
    private void refreshLightProgress(float lightMove) {
        if (!isSupportLight) {
            alpha = 255;
        } else {
            lightPercent += lightMove;
            if (lightPercent > 100) {
                lightPercent = 100;
            } else if (lightPercent < 0) {
                lightPercent = 0;
            }

            // Maps 0..100 onto 51..255: 50 percent gives 204*0.5+51 = 153.
            alpha = (int) ((255 - minAlpha) * lightPercent / 100 + minAlpha);
            postInvalidate();
        }
    }

    private void refreshColorProgress(float colorMove) {
        if (!isSupportColorTemp) {
            paint.setColor(Color.WHITE);
        } else {
            colorTempPercent += colorMove;
            if (colorTempPercent > 100) {
                colorTempPercent = 100;
            } else if (colorTempPercent < 0) {
                colorTempPercent = 0;
            }

            // Linear blend toward white: at 50 percent each channel ends halfway between
            // hotColor's value and 255.
            float colorRatio = 1 - colorTempPercent / 100f;

            int r = Color.red(hotColor);
            int g = Color.green(hotColor);
            int b = Color.blue(hotColor);

            r = (int) ((255 - r) * colorRatio + r);
            g = (int) ((255 - g) * colorRatio + g);
            b = (int) ((255 - b) * colorRatio + b);

            int bgColor = Color.rgb(r, g, b);

            paint.setColor(bgColor);
            postInvalidate();
        }
    }

    private void refreshState(boolean isOpen, boolean isFromUser) {
        isChecked = isOpen;

        // The listener hears the new state before the paint color is updated.
        callbackState(isFromUser);

        if (!isChecked) {
            paint.setColor(uncheckColor);
        } else {
            // A zero move re-applies the current temperature color, or white when unsupported.
            refreshColorProgress(0);
        }

        postInvalidate();
    }

    public void setInitValue(float lightPercent, float colorTempPercent, boolean isChecked) {
        this.lightPercent = lightPercent;
        // An unsupported value stays negative in lightPercent; refreshLightProgress(0) then only
        // sets alpha to 255.
        isSupportLight = this.lightPercent >= 0;
        refreshLightProgress(0);

        this.colorTempPercent = colorTempPercent;
        isSupportColorTemp = this.colorTempPercent >= 0;
        refreshColorProgress(0);

        // Each callback fires only when its feature is supported and a listener is set.
        callbackLight(false);
        callbackColorTemp(false);

        refreshState(isChecked, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();

        center = Math.min(childWidthSize, childHeightSize) / 2;

        // Forces a square of the smaller side, and center is half that side.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(childWidthSize, childHeightSize), MeasureSpec.EXACTLY);
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < alphaRatios.length; i++) {
            float floatValue = alphaRatios[i];
            // When off, the fixed ratios are applied to 255, so brightness has no effect.
            int alpha = (int) ((isChecked ? this.alpha : 255) * floatValue);
            paint.setAlpha(alpha);
            canvas.drawCircle(center, center, center - center * i * 0.19f, paint);
            // After the loop this holds the innermost circle's diameter: center 300 gives 2*129 =
            // 258, the icon size below.
            iconLen = (int) (2 * (center - center * i * 0.19f));
        }

        canvas.save();
        canvas.translate(center, center);
        Matrix matrix = new Matrix();
        Bitmap bitmapRes;
        if (isChecked) {
            bitmapRes = BitmapFactory.decodeResource(getResources(), R.drawable.device_bulb_light_switch_checked);
        } else {
            bitmapRes = BitmapFactory.decodeResource(getResources(), R.drawable.device_bulb_light_switch_uncheck);
        }

        int bitmapSize = Math.max(bitmapRes.getWidth(), bitmapRes.getHeight());
        float scale = (iconLen * 1.f / bitmapSize);
        matrix.postScale(scale, scale);
        int w = bitmapRes.getWidth();
        int h = bitmapRes.getHeight();
        w *= scale;
        h *= scale;
        // The canvas is already translated to the centre, so shifting by half the scaled size
        // centres the icon.
        matrix.postTranslate(-w / 2, -h / 2);
        Bitmap bitmapArrow = Bitmap.createBitmap(bitmapRes, 0, 0,
                bitmapRes.getWidth(), bitmapRes.getHeight());
        canvas.drawBitmap(bitmapArrow, matrix, null);
        canvas.restore();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                oldX = event.getX();
                oldY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float nowX = event.getX();
                float nowY = event.getY();
                float distX = nowX - oldX;
                float distY = nowY - oldY;
                Llog.info("拖动距离， distX:%1$.2f,  distY:%2$.2f", distX, distY);

                // The old point is not updated while this returns false, so small moves add up
                // from the touch-down point until 50 px is crossed.
                if (!checkIfNeedDeal(distX, distY)) {
                    Llog.info("不进行触控处理");
                    return false;
                }

                if (isAlongXColorTemp) {
                    // touchScale turns pixels into percent: a 100 px drag at 0.2 changes the value
                    // by 20.
                    refreshColorProgress(distX * touchScale);
                    callbackColorTemp(false);
                } else {
                    // Screen y grows downward, so the sign is flipped to make an upward drag
                    // brighter.
                    refreshLightProgress(-distY * touchScale);
                    callbackLight(false);
                }

                oldX = nowX;
                oldY = nowY;
                break;
            case MotionEvent.ACTION_UP:
                // A locked drag ends with a true flag and frees the axis, and does not toggle the
                // switch.
                if (isAlongXColorTemp != null) {
                    if (isAlongXColorTemp) {
                        callbackColorTemp(true);
                    } else {
                        callbackLight(true);
                    }
                    isAlongXColorTemp = null;
                    break;
                }

                nowX = event.getX();
                nowY = event.getY();

                // Since unhandled moves leave the old point at touch-down, this is the total
                // travel: a 30,30 move (about 42 px) still counts as a tap.
                double moveLen = Math.sqrt(Math.pow(nowX - oldX, 2) + Math.pow(nowY - oldY, 2));
                if (moveLen > 50) {
                    break;
                }

                refreshState(!isChecked, true);
                break;
        }
        return true;
    }

    /**
     * 检测处理拖动控制
     */
    private boolean checkIfNeedDeal(float distX, float distY) {
        boolean isNeeded = false;

        // While the switch is off, no drag is handled and no axis is locked.
        if (isChecked == false) {
            return isNeeded;
        }

        if (isAlongXColorTemp != null) {
            isNeeded = true;
        } else {
            if (Math.abs(distX) < 50 && Math.abs(distY) < 50) {
                return isNeeded;
            }

            // When both deltas are equal the drag counts as vertical brightness.
            isAlongXColorTemp = Math.abs(distX) > Math.abs(distY);
            isNeeded = true;
        }

        return isNeeded;
    }

    public float getLightPercent() {
        return lightPercent;
    }

    public float getColorTempPercent() {
        return colorTempPercent;
    }

    public float getTouchScale() {
        return touchScale;
    }

    /**
     * 触摸响应系数, 默认0.2f
     */
    public void setTouchScale(float touchScale) {
        this.touchScale = touchScale;
    }

    /**
     * Percent change per pixel of drag.
     */
    private float touchScale = 0.2f;

    private OnBulbChangeListener onBulbChangeListener;

    public void setOnBulbChangeListener(OnBulbChangeListener onBulbChangeListener) {
        this.onBulbChangeListener = onBulbChangeListener;

        // Pushes the current values and state to the new listener at once, with onStateChanged
        // flagged as not from the user.
        callbackLight(false);
        callbackColorTemp(false);

        refreshState(isChecked, false);
    }

    public interface OnBulbChangeListener {
        void onStateChanged(boolean isChecked, boolean isFromUser);

        /**
         * isUserStopped is true only for the value sent when the finger lifts after a drag.
         */
        void onLightChanged(float percent, boolean isUserStopped);

        void onColorTempChanged(float percent, boolean isUserStopped);
    }
}
