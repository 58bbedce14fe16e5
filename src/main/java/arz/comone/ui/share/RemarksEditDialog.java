/*
 * Shows one modal dialog for editing a share remark and passes the trimmed text to the caller's
 * listener on confirm. A single static Dialog is shared across calls: createDialog dismisses any
 * showing dialog before building a new one, and dismiss clears the field. The soft keyboard is
 * shown when the dialog appears and hidden when it closes, using the activity passed to
 * showRemarksEdit.
 */
package arz.comone.ui.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import arz.comone.utils.SoftInputUtil;

import cn.weltavex.uush.R;

/**
 * 分享权限 修改分享备注
 */

public class RemarksEditDialog {

    /**
     * Holds at most one dialog at a time; it is null before the first show and after a dismiss
     * while showing.
     */
    private static Dialog dialog;

    public static boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismiss(){
        // The field is cleared only when the dialog is showing; a dialog that was built but not
        // shown stays referenced.
        if (isDialogShowing()){
            dialog.dismiss();
            dialog = null;
        }
    }

    private static void createDialog(Context context){
        dismiss();
        dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.share_permission_edit_remark);
        dialog.setCanceledOnTouchOutside(false);
        // Width is 95% of the screen: on a 1080-pixel-wide display, (int)(1080 * 0.95) = 1026
        // pixels. Height wraps the content.
        final float WIDTH_PERCENT = 0.95f;
        int width_ = (int) (context.getResources().getDisplayMetrics().widthPixels * WIDTH_PERCENT);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The window's current attributes are copied first, so only the width and height change.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = width_;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    public static void showRemarksEdit(Activity activity, DialogOnClickListener dialogOnClickListener){
        createDialog(activity);

        EditText remarksET = (EditText) dialog.findViewById(R.id.share_permission_remarks_et);
        View clearBtn = dialog.findViewById(R.id.share_permission_clear_btn);
        View cancelBtn = dialog.findViewById(R.id.share_permission_cancel_btn);
        View confirmBtn = dialog.findViewById(R.id.share_permission_confirm_btn);

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarksET.setText("");
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a remark of only spaces arrives as an empty string. The listener
                // runs before the dialog closes.
                String remarksStr = remarksET.getText().toString().trim();
                dialogOnClickListener.onConfirm(remarksStr);
                dismiss();
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                SoftInputUtil.showSoftInput(activity);
            }
        });
        // Runs on every dismissal, whether it comes from cancel, confirm or dismiss(), so the
        // keyboard always hides with the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SoftInputUtil.hideSoftInput(activity);
            }
        });

        dialog.show();

    }

    public interface DialogOnClickListener{
        void onConfirm(String remarks);
    }
}
