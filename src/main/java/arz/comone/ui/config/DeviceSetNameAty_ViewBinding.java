/*
 * Connects the annotated fields of DeviceSetNameAty to views in its layout, and routes
 * confirm-button clicks to setDeviceName through a debouncing listener. The one-argument
 * constructor uses the activity's decor view as the search root. unbind clears every reference and
 * may be called only once.
 */
package arz.comone.ui.config;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

import com.donkingliang.labels.LabelsView;

public class DeviceSetNameAty_ViewBinding implements Unbinder {
  private DeviceSetNameAty target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View view2131230994;

  @UiThread
  public DeviceSetNameAty_ViewBinding(DeviceSetNameAty target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceSetNameAty_ViewBinding(final DeviceSetNameAty target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception if the id is missing or the view has a different type.
    target.subtitleTV = Utils.findRequiredViewAsType(source, R.id.rename_device_subtitle, "field 'subtitleTV'", TextView.class);
    target.labelsView = Utils.findRequiredViewAsType(source, R.id.config_rename_labels_view, "field 'labelsView'", LabelsView.class);
    target.deviceNameET = Utils.findRequiredViewAsType(source, R.id.device_rename_input_et, "field 'deviceNameET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.device_rename_confirm_btn, "method 'setDeviceName'");
    view2131230994 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDeviceName(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    DeviceSetNameAty target = this.target;
    // A second unbind throws instead of clearing the references again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subtitleTV = null;
    target.labelsView = null;
    target.deviceNameET = null;

    view2131230994.setOnClickListener(null);
    view2131230994 = null;
  }
}
