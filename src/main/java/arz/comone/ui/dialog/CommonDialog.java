/*
 * Builds and shows a custom-themed message dialog through a fluent builder. createDialog wraps the
 * activity, and each setter stores a text and returns the same instance for chaining. showDialog
 * then inflates dialog_common and wires its buttons; the texts are read only at that point, so the
 * setters must run before it. Confirm dismisses the dialog and reports onSure. The cancel button
 * and the back key both go through Dialog.cancel, which fires the cancel listener and so reports
 * onCancel. A null listener makes both buttons only close the dialog.
 */
package arz.comone.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weltavex.uush.R;

/**
 * A message dialog built fluently: a text, a confirm button, and a cancel button only when its
 * text is given. Cancel and back go to onCancel.
 */
public class CommonDialog {
    private final Activity activity;
    private String title;
    private String sureText;
    private String cancelText;

    public interface DialogOnClickListener {
        void onSure();

        void onCancel();
    }

    private CommonDialog(Activity activity) {
        this.activity = activity;
    }

    public static CommonDialog createDialog(Activity activity) {
        return new CommonDialog(activity);
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setSureText(String sureText) {
        this.sureText = sureText;
        return this;
    }

    public CommonDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    /**
     * Shows the dialog without a listener, so the buttons only close it.
     */
    public void showDialog() {
        showDialog(null);
    }

    public void showDialog(final DialogOnClickListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_common);
        ((TextView) dialog.findViewById(R.id.dialog_common_msg_tv)).setText(title);

        Button sureBtn = (Button) dialog.findViewById(R.id.dialog_common_sure_btn);
        // With no sure text, the button keeps the label from the layout.
        if (sureText != null) {
            sureBtn.setText(sureText);
        }
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss, unlike cancel, does not fire the cancel listener, so a confirm tap
                // never also reports onCancel.
                dialog.dismiss();
                if (listener != null) {
                    listener.onSure();
                }
            }
        });

        Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_common_cancel_btn);
        // Without a cancel text the button is removed from the layout and only confirm remains,
        // though back still cancels the dialog.
        if (cancelText == null) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            cancelBtn.setText(cancelText);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }
        // Registered even when the cancel button is hidden, so back-key cancels still reach
        // onCancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        dialog.show();
    }
}
