/*
 * Shows the dialog_common layout with a message and two caller-labelled buttons, and reports which
 * one was tapped by its index through an OnDialogStateListener. Each tap dismisses the dialog
 * before reporting its index. Because every close, by a tap or by the back key, goes through
 * dismissal, onDialogDismiss is reported for taps as well, not only for back.
 */
package arz.comone.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weltavex.uush.R;

/**
 * A message dialog whose two buttons report their index (0, 1) to an OnDialogStateListener.
 */
public class CommonDialogV2 {
    private final Context context;

    public CommonDialogV2(Context context) {
        this.context = context;
    }

    public void showWarning2Btn(String content, String btn0Text, String btn1Text, final OnDialogStateListener listener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_common);
        ((TextView) dialog.findViewById(R.id.dialog_common_msg_tv)).setText(content);
        Button btn0 = (Button) dialog.findViewById(R.id.dialog_common_sure_btn);
        Button btn1 = (Button) dialog.findViewById(R.id.dialog_common_cancel_btn);
        btn0.setText(btn0Text);
        btn1.setText(btn1Text);
        // The array position becomes the reported index: the sure button is 0 and the cancel
        // button is 1.
        final Button[] buttons = {btn0, btn1};
        for (int i = 0; i < buttons.length; i++) {
            // Copied into a final local so each listener keeps its own index rather than the loop
            // variable.
            final int position = i;
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onDialogClick(position);
                    }
                }
            });
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDialogDismiss();
                }
            }
        });
        dialog.show();
    }
}
