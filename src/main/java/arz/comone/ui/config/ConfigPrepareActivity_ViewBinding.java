/*
 * Wires the confirm button and the red-light help text of ConfigPrepareActivity to sawRedLight and
 * unsawRedLight, neither of which takes the view. Each target view must be in the layout. Clicks
 * pass through a debouncing listener, so a quick second tap is dropped, and unbind clears both
 * listeners.
 */
package arz.comone.ui.config;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class ConfigPrepareActivity_ViewBinding implements Unbinder {
  private ConfigPrepareActivity target;

  private View view2131230941;

  private View view2131230942;

  @UiThread
  public ConfigPrepareActivity_ViewBinding(ConfigPrepareActivity target) {
    // The root is the decor view, so both views are searched for across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfigPrepareActivity_ViewBinding(final ConfigPrepareActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.config_prepare_device_confirm_saw_red_light_btn, "method 'sawRedLight'");
    view2131230941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sawRedLight();
      }
    });
    view = Utils.findRequiredView(source, R.id.config_prepare_device_tip_un_saw_red_light_tv, "method 'unsawRedLight'");
    view2131230942 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unsawRedLight();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding twice throws. Clearing the target, listeners and views releases the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131230941.setOnClickListener(null);
    view2131230941 = null;
    view2131230942.setOnClickListener(null);
    view2131230942 = null;
  }
}
