/*
 * Butter Knife view binding for DeviceFirmwareAty. The constructor finds the four TextViews in the
 * source view, assigns them to the activity's fields, and routes update button clicks to
 * dealDeviceUpdate through a debouncing listener. unbind clears those fields and the listener,
 * then lets the base binding clean up its own views.
 */
package arz.comone.ui.devices;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import arz.comone.base.BaseCompatActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class DeviceFirmwareAty_ViewBinding extends BaseCompatActivity_ViewBinding {
  private DeviceFirmwareAty target;

  private View updateBtnView;

  @UiThread
  public DeviceFirmwareAty_ViewBinding(DeviceFirmwareAty target) {
    // Uses the window's decor view as the source, so the activity's content must already be set
    // when binding runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceFirmwareAty_ViewBinding(DeviceFirmwareAty target, View source) {
    super(target, source);

    this.target = target;

    target.currentVersionTV = Utils.findRequiredViewAsType(source, R.id.device_firmware_current_version_name_tv, "field 'currentVersionTV'", TextView.class);
    target.latestVersionTV = Utils.findRequiredViewAsType(source, R.id.device_firmware_latest_version_name_tv, "field 'latestVersionTV'", TextView.class);
    target.updateLogTV = Utils.findRequiredViewAsType(source, R.id.device_firmware_update_log_tv, "field 'updateLogTV'", TextView.class);
    // Kept as a plain View first, because the same view supplies both the updateBtn field and the
    // click handler.
    View view = Utils.findRequiredView(source, R.id.device_firmware_update_btn, "field 'updateBtn' and method 'dealDeviceUpdate'");
    target.updateBtn = Utils.castView(view, R.id.device_firmware_update_btn, "field 'updateBtn'", TextView.class);
    updateBtnView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap calls
    // dealDeviceUpdate only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dealDeviceUpdate();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceFirmwareAty target = this.target;
    // A second unbind throws, because target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentVersionTV = null;
    target.latestVersionTV = null;
    target.updateLogTV = null;
    target.updateBtn = null;

    // Removes the listener so the view no longer calls back into the activity once the binding is
    // cleared.
    updateBtnView.setOnClickListener(null);
    updateBtnView = null;

    super.unbind();
  }
}
