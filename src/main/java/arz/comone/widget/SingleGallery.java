/*
 * Lets a Gallery switch off free flinging. With the flag off, each fling becomes a single left or
 * right key step, which moves the selection by one item.
 */
package arz.comone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that, with setCanFlyable(false), moves at most one item per fling instead of letting
 * the fling's speed carry it over several pictures.
 */
public class SingleGallery extends Gallery {

    /**
     * True by default, so the widget behaves like a plain Gallery until setCanFlyable(false) is
     * called.
     */
    private boolean canFlyable = true;

    public SingleGallery(Context context) {
        super(context);
    }

    public SingleGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanFlyable(boolean canFlyable) {
        this.canFlyable = canFlyable;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (canFlyable) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
        // A leftward fling shows the next item, a rightward one the previous item.
        onKeyDown(velocityX < 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT, null);
        // A horizontal velocity of exactly 0 steps to the previous item. Returning true reports
        // the fling as handled.
        return true;
    }
}
