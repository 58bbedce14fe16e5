/*
 * Creates a themed loading dialog but does not show it; the caller must call show and dismiss. An
 * empty or null message hides the text view, so only the spinner appears.
 */
package arz.comone.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.weltavex.uush.R;

/**
 * A small busy dialog: a spinner with an optional message.
 */
public class DialogUUProgress {

    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_uu_progress);
        TextView msgTV = (TextView) dialog.findViewById(R.id.dialog_uu_progress_msg_tv);
        if (TextUtils.isEmpty(msg)) {
            msgTV.setVisibility(View.GONE);
        } else {
            msgTV.setText(msg);
        }
        return dialog;
    }
}
