/*
 * Each method inflates a layout and passes it to show, which wraps it in a PopupWindow centred
 * over the anchor's window. Tapping the note always closes it.
 */
package arz.comone.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import arz.comone.p2pcry.beans.SDCardInfoModel;

import cn.weltavex.uush.R;

/** Small pop-up notes over the replay screen. */
public class PopwinUtils {

    /** Says that the camera has no SD card; with outsideDismiss a touch outside closes it. */
    public static void showTipNoSDCardPopwin(Activity activity, View anchor, boolean outsideDismiss) {
        View view = activity.getLayoutInflater().inflate(R.layout.popwin_tip_no_sdcard, null);
        show(view, anchor, outsideDismiss);
    }

    /** The SD card's total, used and free size. */
    public static void showSDCardInfoPopwin(Activity activity, View anchor, SDCardInfoModel info) {
        View view = activity.getLayoutInflater().inflate(R.layout.popwin_sdcard_info, null);
        ((TextView) view.findViewById(R.id.popwin_sdcard_info_tv)).setText(activity.getString(R.string.popwin_sdcard_info,
                info.getTatolSize(), info.getUserdSize(), info.getLeftSize()));
        show(view, anchor, true);
    }

    private static void show(final View content, View anchor, boolean outsideDismiss) {
        // The last argument makes the window focusable only when a touch outside may dismiss it.
        final PopupWindow pop = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, outsideDismiss);
        // A background drawable is set because on older Android versions PopupWindow reacts to
        // outside touches only when it has one.
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(outsideDismiss);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // The anchor supplies only the window token; Gravity.CENTER with zero offsets centres the
        // note in that window.
        pop.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
