/*
 * Holds the shared behaviour of the ActivityResInfo screens: locale wrapping, title bar wiring,
 * click routing and one loading dialog at a time. onCreate calls the subclass's initRes() first,
 * then applies the layout and wires the title bar and the listed buttons from activityRes. The
 * busy methods all go through busying(), which closes any current dialog before showing a new one.
 * onDestroy closes the dialog so none outlives the screen.
 */
package arz.comone.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import arz.comone.ui.dialog.DialogUUProgress;
import arz.comone.utils.LanguageUtil;
import arz.comone.utils.LocaleUtil;
import arz.comone.utils.TipToast;

import cn.weltavex.uush.R;

/**
 * Base of the screens described by an ActivityResInfo: initRes() names the layout, the title and
 * the clickable views, and onCreate sets them up with the shared title bar (comone_title_bar).
 * Subclasses bind their own ButterKnife views.
 */
public abstract class BaseActivtiy extends AppCompatActivity implements View.OnClickListener {
    /**
     * Must be filled by initRes() before onCreate reads it.
     */
    protected ActivityResInfo activityRes = new ActivityResInfo();
    private View titleView;
    private View saveButton;
    private Dialog busyDialog;

    public abstract void initRes();

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the user's chosen locale before anything else runs, so every
        // resource this screen loads uses that language.
        super.attachBaseContext(LanguageUtil.attachBaseContext(base, LocaleUtil.getUserSetLocale()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because the layout id comes from what initRes() puts
        // into activityRes.
        initRes();
        if (activityRes.getAvtivityView() != 0) {
            setContentView(activityRes.getAvtivityView());
        }

        // Looked up after the layout is set; a layout without the title bar leaves these null, and
        // the steps below then skip them.
        titleView = findViewById(R.id.comone_title_view_id);
        TextView titleTV = (TextView) findViewById(R.id.comone_title_name_tv_id);
        if (titleTV != null && activityRes.getName() != null) {
            titleTV.setText(activityRes.getName());
        }
        View leftBtn = findViewById(R.id.comone_title_left_btn_id);
        if (leftBtn != null) {
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        saveButton = findViewById(R.id.comone_title_right_btn_id);
        if (saveButton != null) {
            // The right title button is always made visible when the layout has one; its taps go
            // to topRightTitleClick, which does nothing unless overridden.
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    topRightTitleClick(v);
                }
            });
        }
        // Every listed view sends its taps to onClick, so a subclass tells them apart by view id.
        for (Integer id : activityRes.getButtonIDList()) {
            View button = findViewById(id);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void topRightTitleClick(View v) {
    }

    public View getSaveButton() {
        return saveButton;
    }

    public View getTitleView() {
        return titleView;
    }

    public void showMessage(String msg) {
        TipToast.show(this, msg);
    }

    public void showMessage(int errorCode) {
        TipToast.showErrorMsg(this, errorCode);
    }

    public void setStatusBarColorRes(int colorRes) {
        // The status bar color can only be set from API 21 on; on older versions this does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
    }

    public void busyingNoBack(int strRes) {
        busying(getString(strRes), false);
    }

    public void busyingNoBack(String msg) {
        busying(msg, false);
    }

    public void busyingCanBackWithNoEvent(int strRes) {
        busying(getString(strRes), true);
    }

    /**
     * busyFinish() runs first, so at most one dialog exists. With cancelable false the back key
     * can't close it; the CanBackWithNoEvent variant lets back close it, and no cancel listener is
     * set.
     */
    private void busying(String msg, boolean cancelable) {
        busyFinish();
        busyDialog = DialogUUProgress.createLoadingDialog(this, msg);
        busyDialog.setCancelable(cancelable);
        busyDialog.show();
    }

    public void busyFinish() {
        // The isShowing check lets this run any number of times, including when no dialog was ever
        // shown.
        if (busyDialog != null && busyDialog.isShowing()) {
            busyDialog.dismiss();
        }
        busyDialog = null;
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog before the window goes away keeps Android from reporting a leaked
        // window.
        busyFinish();
        super.onDestroy();
    }
}
