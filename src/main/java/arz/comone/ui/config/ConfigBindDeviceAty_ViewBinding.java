/*
 * Wires ConfigBindDeviceAty's cancel button to tipBreakConfig. By default it searches the window's
 * decor view. unbind removes the click listener and drops both references, and a second unbind
 * throws.
 */
package arz.comone.ui.config;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class ConfigBindDeviceAty_ViewBinding implements Unbinder {
    private ConfigBindDeviceAty target;

    private View cancelBtnView;

    @UiThread
    public ConfigBindDeviceAty_ViewBinding(ConfigBindDeviceAty target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConfigBindDeviceAty_ViewBinding(final ConfigBindDeviceAty target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks this ID; the error message names the method that needed it.
        view = Utils.findRequiredView(source, R.id.config_bind_device_cancel_btn, "method 'tipBreakConfig'");
        cancelBtnView = view;
        // The debouncing listener drops a second click that arrives before the first one has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0) {
                target.tipBreakConfig();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        cancelBtnView.setOnClickListener(null);
        cancelBtnView = null;
    }
}
