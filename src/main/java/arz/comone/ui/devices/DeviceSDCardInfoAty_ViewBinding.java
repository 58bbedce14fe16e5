/*
 * Binds the SD-card screen's views into fields of the activity and sends taps on its format button
 * to the activity's formatSDCard method. The two-argument constructor does every lookup against a
 * root view. unbind undoes that work and can run only once, after which the superclass bindings
 * are released as well.
 */
package arz.comone.ui.devices;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import arz.comone.base.BaseCompatActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class DeviceSDCardInfoAty_ViewBinding extends BaseCompatActivity_ViewBinding {
    private DeviceSDCardInfoAty target;
    private View formatBtnView;

    @UiThread
    public DeviceSDCardInfoAty_ViewBinding(DeviceSDCardInfoAty target) {
        // With no root given, lookups search the window's decor view, so the activity's content
        // view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DeviceSDCardInfoAty_ViewBinding(final DeviceSDCardInfoAty target, View source) {
        super(target, source);
        this.target = target;
        // A required lookup throws if the id is missing or the view has a different type, so a
        // layout change fails here at once.
        target.storageTV = Utils.findRequiredViewAsType(source, R.id.device_sdcard_info_storage_tv, "field 'storageTV'", TextView.class);
        target.storageProgress = Utils.findRequiredViewAsType(source, R.id.device_sdcard_info_storage_progress, "field 'storageProgress'", ProgressBar.class);
        target.sdcardStatusTV = Utils.findRequiredViewAsType(source, R.id.device_sdcard_info_status_tv, "field 'sdcardStatusTV'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.device_sdcard_info_format_btn, "method 'formatSDCard'");
        this.formatBtnView = view;
        // The debouncing listener ignores rapid repeat taps, so a quick double tap calls
        // formatSDCard once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.formatSDCard(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DeviceSDCardInfoAty target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind throw instead of clearing the fields twice.
        this.target = null;
        target.storageTV = null;
        target.storageProgress = null;
        target.sdcardStatusTV = null;
        // The anonymous listener holds the activity, so it is detached before the view reference
        // is dropped.
        this.formatBtnView.setOnClickListener(null);
        this.formatBtnView = null;
        super.unbind();
    }
}
