/*
 * Sets the underline flag on the text paint once, in the constructor that all the others chain to.
 */
package arz.comone.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text is always drawn underlined, for link-like buttons.
 */
public class UnderLineTextView extends TextView {

    public UnderLineTextView(Context context) {
        this(context, null);
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        // The default text-view style keeps it looking like a plain TextView apart from the
        // underline.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public UnderLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // OR-ing keeps flags already set, such as anti-aliasing.
        getPaint().setFlags(getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
