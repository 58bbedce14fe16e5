/*
 * Wires ConfigApConnectAty's settings button into its goToSetting field and sends its clicks to
 * onViewClicked; unbind undoes both and may run only once.
 */
package arz.comone.ui.config;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class ConfigApConnectAty_ViewBinding implements Unbinder {
  private ConfigApConnectAty target;

  private View view2131230928;

  @UiThread
  public ConfigApConnectAty_ViewBinding(ConfigApConnectAty target) {
    // With no explicit root, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfigApConnectAty_ViewBinding(final ConfigApConnectAty target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at once if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.config_connect_ap_setting_btn, "field 'goToSetting' and method 'onViewClicked'");
    target.goToSetting = Utils.castView(view, R.id.config_connect_ap_setting_btn, "field 'goToSetting'", Button.class);
    view2131230928 = view;
    // The debouncing listener ignores clicks that follow the first too quickly, so a double tap
    // does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    ConfigApConnectAty target = this.target;
    // A null target means unbind has already run, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goToSetting = null;

    view2131230928.setOnClickListener(null);
    view2131230928 = null;
  }
}
