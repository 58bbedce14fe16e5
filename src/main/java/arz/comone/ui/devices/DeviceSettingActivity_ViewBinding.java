/*
 * Binds the device settings screen's views to fields of DeviceSettingActivity and routes its
 * switch toggles and button clicks to the activity's handler methods. The one-argument constructor
 * passes the activity's decor view to the two-argument one. That constructor runs the base binding
 * first, then looks up each required view, stores it in the target and keeps a private reference
 * to every view that gets a listener. unbind reverses this by clearing the target's fields,
 * detaching every listener from the kept views and then letting the base class unbind.
 */
package arz.comone.ui.devices;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import arz.comone.base.BaseCompatActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

import com.kyleduo.switchbutton.SwitchButton;

public class DeviceSettingActivity_ViewBinding extends BaseCompatActivity_ViewBinding {
  /**
   * Activity that receives the bound fields and callbacks; unbind sets it to null, which is how a
   * second unbind call is detected.
   */
  private DeviceSettingActivity target;

  /**
   * These views are kept only so unbind can remove the listeners attached here; the button views
   * are never stored in the target, so these fields are the only handle on them.
   */
  private View ledSwitchView;
  private View orientationSwitchView;
  private View smartRecordSwitchView;
  private View renameButtonView;
  private View firmwareInfoButtonView;
  private View smartAlarmButtonView;
  private View sdcardStatusButtonView;
  private View networkTestButtonView;
  private View networkInfoButtonView;
  private View deleteButtonView;

  @UiThread
  public DeviceSettingActivity_ViewBinding(DeviceSettingActivity target) {
    // Searches the whole window's decor view, so every id below must exist somewhere in the
    // activity's content, and that content must already be set because lookup happens immediately.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceSettingActivity_ViewBinding(final DeviceSettingActivity target, View source) {
    // The base class binds its own fields first, and this class then adds the device-setting ones
    // on the same source.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming this description if the id is
    // absent, so a layout without any of these views fails at bind time instead of leaving a null
    // field.
    view = Utils.findRequiredView(source, R.id.device_setting_status_light_switch, "field 'ledSB' and method 'statusLightControl'");
    // castView checks that the found view is a SwitchButton, so the field and the listener below
    // share one instance.
    target.ledSB = Utils.castView(view, R.id.device_setting_status_light_switch, "field 'ledSB'", SwitchButton.class);
    ledSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.statusLightControl(p1);
      }
    });
    // This container is bound as a plain View with no listener, so unbind only has to clear the
    // field.
    target.orientationRLayout = Utils.findRequiredView(source, R.id.device_setting_orientation_r_layout, "field 'orientationRLayout'");
    view = Utils.findRequiredView(source, R.id.device_setting_orientation_switch, "field 'orientationSB' and method 'changeOrientation'");
    target.orientationSB = Utils.castView(view, R.id.device_setting_orientation_switch, "field 'orientationSB'", SwitchButton.class);
    orientationSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.changeOrientation(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_setting_smart_record_switch, "field 'smartRecordSB' and method 'smartRecordSwitch'");
    target.smartRecordSB = Utils.castView(view, R.id.device_setting_smart_record_switch, "field 'smartRecordSB'", SwitchButton.class);
    smartRecordSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.smartRecordSwitch(p1);
      }
    });
    target.sdcardStatusTV = Utils.findRequiredViewAsType(source, R.id.device_setting_sd_card_status_tv, "field 'sdcardStatusTV'", TextView.class);
    target.ssidTV = Utils.findRequiredViewAsType(source, R.id.device_setting_ssid_tv, "field 'ssidTV'", TextView.class);
    target.setCamNewVersionStatusTV = Utils.findRequiredViewAsType(source, R.id.device_setting_latest_version_tv, "field 'setCamNewVersionStatusTV'", TextView.class);
    target.currentVersionNameTV = Utils.findRequiredViewAsType(source, R.id.device_setting_current_version_name_tv, "field 'currentVersionNameTV'", TextView.class);
    // These buttons are bound only for their click handlers: no target field is set, so the kept
    // reference is the only link unbind can use.
    view = Utils.findRequiredView(source, R.id.device_setting_rename_btn, "method 'renameDevice'");
    renameButtonView = view;
    // DebouncingOnClickListener lets the first of several rapid taps through and ignores the rest
    // briefly, so a double tap reaches renameDevice once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.renameDevice(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_setting_firmware_info_btn, "method 'firmwareInfo'");
    firmwareInfoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.firmwareInfo(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_setting_smart_alarm_btn, "method 'smartAlarmSetting'");
    smartAlarmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.smartAlarmSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_setting_sd_card_status_btn, "method 'sdcardStatus'");
    sdcardStatusButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sdcardStatus(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_setting_network_test_btn, "method 'networkTest'");
    networkTestButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.networkTest(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_setting_network_info_btn, "method 'networkInfo'");
    networkInfoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.networkInfo(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_setting_delete_btn, "method 'deleteDevice'");
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteDevice(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceSettingActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing everything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before anything else, so the guard still trips on a repeat call even if a
    // later step throws.
    this.target = null;

    target.ledSB = null;
    target.orientationRLayout = null;
    target.orientationSB = null;
    target.smartRecordSB = null;
    target.sdcardStatusTV = null;
    target.ssidTV = null;
    target.setCamNewVersionStatusTV = null;
    target.currentVersionNameTV = null;

    ((CompoundButton) ledSwitchView).setOnCheckedChangeListener(null);
    ledSwitchView = null;
    ((CompoundButton) orientationSwitchView).setOnCheckedChangeListener(null);
    orientationSwitchView = null;
    ((CompoundButton) smartRecordSwitchView).setOnCheckedChangeListener(null);
    smartRecordSwitchView = null;
    renameButtonView.setOnClickListener(null);
    renameButtonView = null;
    firmwareInfoButtonView.setOnClickListener(null);
    firmwareInfoButtonView = null;
    smartAlarmButtonView.setOnClickListener(null);
    smartAlarmButtonView = null;
    sdcardStatusButtonView.setOnClickListener(null);
    sdcardStatusButtonView = null;
    networkTestButtonView.setOnClickListener(null);
    networkTestButtonView = null;
    networkInfoButtonView.setOnClickListener(null);
    networkInfoButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;

    // The base unbind runs last, the reverse of the constructor's order.
    super.unbind();
  }
}
