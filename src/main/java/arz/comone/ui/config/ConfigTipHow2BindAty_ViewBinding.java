/*
 * Attaches a debounced click listener to the Next button of ConfigTipHow2BindAty that calls onNext
 * with the tapped view; unbind removes it. The button must exist in the layout.
 */
package arz.comone.ui.config;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class ConfigTipHow2BindAty_ViewBinding implements Unbinder {
  private ConfigTipHow2BindAty target;

  private View view2131230947;

  @UiThread
  public ConfigTipHow2BindAty_ViewBinding(ConfigTipHow2BindAty target) {
    // Looks the button up from the decor view of the activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfigTipHow2BindAty_ViewBinding(final ConfigTipHow2BindAty target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.config_tip_how_next_btn, "method 'onNext'");
    view2131230947 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws. The first one drops the listener and the references to the activity
    // and the button.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131230947.setOnClickListener(null);
    view2131230947 = null;
  }
}
