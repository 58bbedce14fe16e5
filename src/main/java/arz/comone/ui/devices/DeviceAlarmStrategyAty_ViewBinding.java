/*
 * Binds the two TristateHorizontal fields of DeviceAlarmStrategyAty to views found by id in a
 * source view, after the base binding has run. unbind clears both fields and the stored target,
 * and a second unbind throws IllegalStateException.
 */
package arz.comone.ui.devices;

import android.support.annotation.UiThread;
import android.view.View;

import arz.comone.base.BaseCompatActivity_ViewBinding;
import arz.comone.widget.TristateHorizontal;

import butterknife.internal.Utils;

import cn.weltavex.uush.R;

public class DeviceAlarmStrategyAty_ViewBinding extends BaseCompatActivity_ViewBinding {
  private DeviceAlarmStrategyAty target;

  @UiThread
  public DeviceAlarmStrategyAty_ViewBinding(DeviceAlarmStrategyAty target) {
    // Uses the activity window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceAlarmStrategyAty_ViewBinding(DeviceAlarmStrategyAty target, View source) {
    super(target, source);

    this.target = target;

    // A missing view, or a view of another type, makes the lookup throw, and the error message
    // names the field.
    target.frequencyView = Utils.findRequiredViewAsType(source, R.id.device_alarm_strategy_frequency_view, "field 'frequencyView'", TristateHorizontal.class);
    target.sensitivityView = Utils.findRequiredViewAsType(source, R.id.device_alarm_strategy_sensitivity_view, "field 'sensitivityView'", TristateHorizontal.class);
  }

  @Override
  public void unbind() {
    DeviceAlarmStrategyAty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frequencyView = null;
    target.sensitivityView = null;

    super.unbind();
  }
}
