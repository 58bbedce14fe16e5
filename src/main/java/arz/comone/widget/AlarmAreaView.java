package arz.comone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The motion-detection area view of the smart-alarm screen. Its only caller binds it as a plain
 * View, so it holds no behaviour of its own yet.
 */
public class AlarmAreaView extends View {

    public AlarmAreaView(Context context) {
        super(context);
    }

    public AlarmAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlarmAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
