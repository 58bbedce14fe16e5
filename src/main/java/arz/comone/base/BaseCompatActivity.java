/*
 * Gives the ButterKnife screens locale wrapping, title bar helpers, one loading dialog at a time
 * and a shortcut for starting activities. BaseCompatActivity_ViewBinding fills the title fields
 * when setContentView runs, and it calls the title click methods here as hooks; subclasses
 * override the ones they need. Every title helper checks for null, so they do nothing on layouts
 * without a title bar.
 */
package arz.comone.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import arz.comone.ui.dialog.DialogUUProgress;
import arz.comone.utils.LanguageUtil;
import arz.comone.utils.LocaleUtil;

import butterknife.ButterKnife;

/**
 * Base of the ButterKnife screens: setContentView binds the subclass's views and the shared title
 * bar (comone_title_bar, optional) through the generated _ViewBinding classes.
 */
public class BaseCompatActivity extends AppCompatActivity {
    /**
     * Set by the binding; null when the layout lacks that view.
     */
    protected View titleView;
    protected TextView titleTV;
    protected TextView subTitleTV;
    protected View titleRightBtn;
    private Dialog busyDialog;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LanguageUtil.attachBaseContext(base, LocaleUtil.getUserSetLocale()));
    }

    @Override
    public void setContentView(int layoutResID) {
        // The bind must follow super.setContentView, because the views it looks up exist only
        // after inflation; only this int overload binds.
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    /**
     * By default the left button closes the screen; right and title taps do nothing unless
     * overridden.
     */
    protected void titleClickLeft(View v) {
        finish();
    }

    protected void titleClickRight(View v) {
    }

    protected void titleClickTitle(View v) {
    }

    public void setTitleName(String name) {
        if (titleTV != null) {
            titleTV.setText(name);
        }
    }

    public void setTitleNameRes(int strRes) {
        setTitleName(getString(strRes));
    }

    public void setSubTitleName(String name) {
        if (subTitleTV != null) {
            // Setting a subtitle also makes its view visible; nothing in this class hides it
            // again.
            subTitleTV.setVisibility(View.VISIBLE);
            subTitleTV.setText(name);
        }
    }

    public void setTitleBackgroundColorRes(int colorRes) {
        if (titleView != null) {
            titleView.setBackgroundColor(ContextCompat.getColor(this, colorRes));
        }
    }

    public void setTitleTextColorRes(int colorRes) {
        if (titleTV != null) {
            titleTV.setTextColor(ContextCompat.getColor(this, colorRes));
        }
    }

    public void setStatusBarColorRes(int colorRes) {
        setStatusBarColorInt(ContextCompat.getColor(this, colorRes));
    }

    /**
     * Below API 21 the call is skipped and the status bar keeps its color.
     */
    public void setStatusBarColorInt(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    public void busyingNoBack(int strRes) {
        busying(getString(strRes), false);
    }

    public void busyingNoBack(String msg) {
        busying(msg, false);
    }

    public void busyingCanBack(int strRes) {
        busying(getString(strRes), true);
    }

    /**
     * The old dialog is closed first, so only one is ever shown; busyingCanBack makes the new one
     * closable with the back key.
     */
    private void busying(String msg, boolean cancelable) {
        busyFinish();
        busyDialog = DialogUUProgress.createLoadingDialog(this, msg);
        busyDialog.setCancelable(cancelable);
        busyDialog.show();
    }

    public void busyFinish() {
        if (busyDialog != null && busyDialog.isShowing()) {
            busyDialog.dismiss();
        }
        busyDialog = null;
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    protected void onDestroy() {
        busyFinish();
        super.onDestroy();
    }
}
