/*
 * Shows a centred popup where the user types a face name, and passes the trimmed text to one
 * registered listener when the complete or close button is tapped. Both the single instance and
 * the popup window sit in static fields, so disMissPop can close the popup without the instance.
 * Callers get the instance, set a listener and then call showPop with any view of the current
 * window; each show inflates a fresh layout, so typed text is not kept from one show to the next.
 */
package arz.comone.common.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.weltavex.uush.R;

/**
 * 描述 ： 输入人脸名字pop
 */

public class SmartFaceInputNamePopupwindow implements View.OnClickListener {

    /**
     * Holds the application context that getInstance stores, so this static field does not keep
     * the caller's activity.
     */
    private static Context mContext;
    private static PopupWindow mPopupWindow;
    private static SmartFaceInputNamePopupwindow faceInputNamePopupwindow;
    private OnPopupwindowClick onPopupwindowClick;
    private EditText faceNameET;

    private SmartFaceInputNamePopupwindow(Context context) {
        mContext = context;
    }

    /**
     * Replaces the stored context on every call but creates the instance only once, so all callers
     * share one listener slot and a later setOnPopupwindowClick replaces an earlier one.
     */
    public static SmartFaceInputNamePopupwindow getInstance(Context context) {
        mContext = context.getApplicationContext();
        if (faceInputNamePopupwindow == null) {
            faceInputNamePopupwindow = new SmartFaceInputNamePopupwindow(mContext);
        }
        return faceInputNamePopupwindow;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every button does nothing, clear included; complete and close
        // never dismiss the popup, so the listener has to call disMissPop or showPop to close it.
        if (onPopupwindowClick != null) {
            switch (v.getId()) {
                case R.id.smart_face_input_name_clear:
                    if (faceNameET != null) {
                        faceNameET.getText().clear();
                    }
                    break;
                case R.id.btn_face_dialog_complete:
                    // The text is trimmed, so "  Ann " arrives as "Ann" and input made only of
                    // spaces arrives as an empty string.
                    onPopupwindowClick.onSureClick(faceNameET.getText().toString().trim());
                    break;
                case R.id.btn_face_dialog_close:
                    onPopupwindowClick.onCancelClick(faceNameET.getText().toString().trim());
                    break;
            }
        }
    }

    public interface OnPopupwindowClick {
        void onSureClick(String faceName);

        void onCancelClick(String faceName);
    }

    public void setOnPopupwindowClick(OnPopupwindowClick onPopupwindowClick) {
        this.onPopupwindowClick = onPopupwindowClick;
    }

    private void initView(View rootView) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.smart_face_edit_member_name_pop_window, null);
        ((TextView) v.findViewById(R.id.tv_title_smart_face_dialog_input_name)).setText(R.string.smart_face_dialog_input_name_title);
        faceNameET = (EditText) v.findViewById(R.id.et_face_input_name);
        v.findViewById(R.id.smart_face_input_name_clear).setOnClickListener(this);
        v.findViewById(R.id.btn_face_dialog_complete).setOnClickListener(this);
        v.findViewById(R.id.btn_face_dialog_close).setOnClickListener(this);
        // The popup takes 95% of the screen width; a 1080 px wide display gives 1026 px.
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.95f);
        // Passing true makes the popup focusable, so the name field can receive keyboard input.
        mPopupWindow = new PopupWindow(v, width,
                FrameLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.showAtLocation(rootView.getRootView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Works as a toggle: when a popup is showing it is dismissed and none is shown on this call.
     * One that was closed by an outside touch or Back no longer counts.
     */
    public SmartFaceInputNamePopupwindow showPop(View rootView) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        } else {
            initView(rootView);
        }
        return this;
    }

    public static void disMissPop() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }
}
