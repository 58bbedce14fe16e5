/*
 * Extends CheckBox so the checked state can be set without firing the checked-change listener, by
 * keeping its own reference to that listener.
 */
package arz.comone.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

@SuppressLint("AppCompatCustomView")
public class CheckBoxPro extends CheckBox {

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public CheckBoxPro(Context context) {
        super(context);
    }

    public CheckBoxPro(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxPro(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
        // Keeps a copy so setCheckNoEvent can reattach it.
        onCheckedChangeListener = listener;
    }

    /**
     * 设置选中状态，但不触发选中状态变化的监听
     */
    public void setCheckNoEvent(boolean isChecked) {
        if(onCheckedChangeListener == null){
            setChecked(isChecked);
            return;
        }

        // Clears the listener through super so the stored copy survives; reattaching through the
        // override restores both.
        super.setOnCheckedChangeListener(null);
        setChecked(isChecked);
        setOnCheckedChangeListener(onCheckedChangeListener);
    }

}
