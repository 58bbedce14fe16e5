/*
 * Connects the two buttons of ConfigPickDeviceTypeAty to its wifiDevice and wiredDevice methods
 * and undoes this on unbind. Each button must exist in the layout. Clicks go through a debouncing
 * listener, so a fast double tap does not open the next screen twice.
 */
package arz.comone.ui.config;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class ConfigPickDeviceTypeAty_ViewBinding implements Unbinder {
  private ConfigPickDeviceTypeAty target;

  /**
   * Kept only so that unbind can remove its listener.
   */
  private View view2131230939;

  private View view2131230940;

  @UiThread
  public ConfigPickDeviceTypeAty_ViewBinding(ConfigPickDeviceTypeAty target) {
    // Uses the window's decor view as the root, so both buttons are looked up anywhere in the
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfigPickDeviceTypeAty_ViewBinding(final ConfigPickDeviceTypeAty target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.config_pick_device_type_wifi_btn, "method 'wifiDevice'");
    view2131230939 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wifiDevice(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.config_pick_device_type_wired_btn, "method 'wiredDevice'");
    view2131230940 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wiredDevice(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws. The first one clears the listeners and the view and activity
    // references, so nothing here keeps the activity alive.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131230939.setOnClickListener(null);
    view2131230939 = null;
    view2131230940.setOnClickListener(null);
    view2131230940 = null;
  }
}
