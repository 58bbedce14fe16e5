/*
 * Binds the smart-alarm screen's switches, text views, alarm area view and buttons to
 * DeviceSmartAlarmAty, forwarding switch state changes and debounced clicks to its handlers.
 * Construction runs the base binding and then binds each view by id. unbind clears those fields,
 * detaches listeners from the kept views and calls the base unbind last.
 */
package arz.comone.ui.devices;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import arz.comone.base.BaseCompatActivity_ViewBinding;
import arz.comone.widget.AlarmAreaView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weltavex.uush.R;

import com.kyleduo.switchbutton.SwitchButton;

public class DeviceSmartAlarmAty_ViewBinding extends BaseCompatActivity_ViewBinding {
  /**
   * This is null after unbind, and a second unbind throws when it sees that.
   */
  private DeviceSmartAlarmAty target;

  /**
   * These views are kept only so unbind can detach the listeners set in the constructor.
   */
  private View motionDetectSwitchView;
  private View alarmAreaSwitchView;
  private View setAlarmAreaButtonView;
  private View alarmSoundSwitchView;
  private View timeRangeButtonView;
  private View sensitivityButtonView;

  @UiThread
  public DeviceSmartAlarmAty_ViewBinding(DeviceSmartAlarmAty target) {
    // Uses the activity's decor view as the search root, so the content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceSmartAlarmAty_ViewBinding(final DeviceSmartAlarmAty target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A missing id or a view of the wrong type throws an IllegalStateException carrying this
    // description, at bind time.
    view = Utils.findRequiredView(source, R.id.device_smart_alarm_motion_detect_sb, "field 'motionDetectSB' and method 'setDeviceMotionDetectionStatus'");
    target.motionDetectSB = Utils.castView(view, R.id.device_smart_alarm_motion_detect_sb, "field 'motionDetectSB'", SwitchButton.class);
    motionDetectSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.setDeviceMotionDetectionStatus(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_smart_alarm_area_switch, "field 'alarmAreaSB' and method 'setAlarmAreaSwitch'");
    target.alarmAreaSB = Utils.castView(view, R.id.device_smart_alarm_area_switch, "field 'alarmAreaSB'", SwitchButton.class);
    alarmAreaSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.setAlarmAreaSwitch(p1);
      }
    });
    // The layout container is bound without a listener, so nothing is kept for it.
    target.alarmAreaSBLayout = Utils.findRequiredView(source, R.id.device_smart_alarm_area_switch_layout, "field 'alarmAreaSBLayout'");
    // Unlike the other buttons, this one is both a target field and a click source, so it is
    // stored twice: in setAlarmAreaBtn for the activity and in setAlarmAreaButtonView for unbind.
    view = Utils.findRequiredView(source, R.id.device_smart_alarm_area_setting_btn, "field 'setAlarmAreaBtn' and method 'setAlarmArea'");
    target.setAlarmAreaBtn = view;
    setAlarmAreaButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setAlarmArea(p0);
      }
    });
    target.freqSensTV = Utils.findRequiredViewAsType(source, R.id.device_smart_alarm_freq_sens_tv, "field 'freqSensTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.device_smart_alarm_sound_sb, "field 'alarmSoundSB' and method 'setAlarmSound'");
    target.alarmSoundSB = Utils.castView(view, R.id.device_smart_alarm_sound_sb, "field 'alarmSoundSB'", SwitchButton.class);
    alarmSoundSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.setAlarmSound(p1);
      }
    });
    target.timeRangeTV = Utils.findRequiredViewAsType(source, R.id.device_smart_alarm_time_range_tv, "field 'timeRangeTV'", TextView.class);
    // castView fails unless the layout's view is an AlarmAreaView or a subclass of it.
    target.alarmAreaView = Utils.findRequiredViewAsType(source, R.id.device_smart_alarm_area_view, "field 'alarmAreaView'", AlarmAreaView.class);
    // The time range and sensitivity buttons are bound only for clicks, with no target field.
    view = Utils.findRequiredView(source, R.id.device_smart_alarm_time_range_btn, "method 'pickAlarmTimeRange'");
    timeRangeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickAlarmTimeRange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_smart_alarm_sensitivity_btn, "method 'freqSensSetting'");
    sensitivityButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.freqSensSetting(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceSmartAlarmAty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.motionDetectSB = null;
    target.alarmAreaSB = null;
    target.alarmAreaSBLayout = null;
    // Nulling the target field does not remove the listener; that happens below through the kept
    // reference to the same view.
    target.setAlarmAreaBtn = null;
    target.freqSensTV = null;
    target.alarmSoundSB = null;
    target.timeRangeTV = null;
    target.alarmAreaView = null;

    ((CompoundButton) motionDetectSwitchView).setOnCheckedChangeListener(null);
    motionDetectSwitchView = null;
    ((CompoundButton) alarmAreaSwitchView).setOnCheckedChangeListener(null);
    alarmAreaSwitchView = null;
    setAlarmAreaButtonView.setOnClickListener(null);
    setAlarmAreaButtonView = null;
    ((CompoundButton) alarmSoundSwitchView).setOnCheckedChangeListener(null);
    alarmSoundSwitchView = null;
    timeRangeButtonView.setOnClickListener(null);
    timeRangeButtonView = null;
    sensitivityButtonView.setOnClickListener(null);
    sensitivityButtonView = null;

    // The base unbind runs last, after this class has released its own views.
    super.unbind();
  }
}
