/*
 * Shows and changes a camera's motion alarm settings over P2P; every reply reaches dealP2PMsg
 * through one main-thread handler. Each resume reads the status first and asks for the alarm state
 * only once the status arrives, so the two replies come in that order. The switches send a command
 * when the user flips them. A new time range is kept only after the camera confirms it. The area
 * and the levels are edited on the screens opened from here.
 */
package arz.comone.ui.devices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import arz.comone.base.BaseCompatActivity;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.p2pcry.CameraManager;
import arz.comone.p2pcry.DeviceCmdConst;
import arz.comone.p2pcry.beans.AlarmStateBean;
import arz.comone.p2pcry.beans.DeviceRspModel;
import arz.comone.p2pcry.beans.DeviceStatusBean;
import arz.comone.utils.Llog;
import arz.comone.widget.AlarmAreaView;
import arz.comone.widget.DoubleTimePicker;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.weltavex.uush.R;

import com.kyleduo.switchbutton.SwitchButton;

/**
 * 智能报警设置: motion detection, alarm area, alarm sound and alarm time range of a camera, read
 * from its status (bin 11) and alarm state (json 10047); frequency and sensitivity are set on
 * DeviceAlarmStrategyAty, the area on SettingAlarmAreaActivity.
 */
public class DeviceSmartAlarmAty extends BaseCompatActivity {
    @BindView(R.id.device_smart_alarm_motion_detect_sb)
    SwitchButton motionDetectSB;
    @BindView(R.id.device_smart_alarm_area_switch)
    SwitchButton alarmAreaSB;
    @BindView(R.id.device_smart_alarm_sound_sb)
    SwitchButton alarmSoundSB;
    @BindView(R.id.device_smart_alarm_area_switch_layout)
    View alarmAreaSBLayout;
    @BindView(R.id.device_smart_alarm_area_setting_btn)
    View setAlarmAreaBtn;
    @BindView(R.id.device_smart_alarm_freq_sens_tv)
    TextView freqSensTV;
    @BindView(R.id.device_smart_alarm_time_range_tv)
    TextView timeRangeTV;
    @BindView(R.id.device_smart_alarm_area_view)
    AlarmAreaView alarmAreaView;

    private ViewDeviceJson device;
    /**
     * The range in force, in minutes after midnight as read from the camera; 0 and 0 mean all day.
     */
    private int startTimeMin;
    private int stopTimeMin;
    /**
     * The range just picked, held until the camera confirms SET_MOTION_DETECT_TIME.
     */
    private int pickedStartMin;
    private int pickedStopMin;

    /**
     * Created on the main thread without a Looper, so replies are handled there and may update
     * views.
     */
    private Handler p2pMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dealP2PMsg((DeviceRspModel) msg.obj);
        }
    };

    public static void jump(Context context, ViewDeviceJson viewDeviceJson) {
        Intent intent = new Intent();
        intent.setClass(context, DeviceSmartAlarmAty.class);
        intent.putExtra("device", viewDeviceJson);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_smart_alarm_aty);
        setTitleNameRes(R.string.device_smart_alarm_aty_title);

        device = (ViewDeviceJson) getIntent().getSerializableExtra("device");
        // Both range fields are still 0 here, so the text reads all day and the area controls stay
        // hidden until the status arrives.
        showTimeRange();
        showAreaCtrl(false);
        // Only the owner may change the alarm settings.
        boolean enable = device.isMasterUser();
        motionDetectSB.setEnabled(enable);
        alarmAreaSB.setEnabled(enable);
        alarmSoundSB.setEnabled(enable);
        setAlarmAreaBtn.setEnabled(enable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so the area and the levels set on the next screens show.
        busyingCanBack(R.string.common_pop_please_wait);
        CameraManager.getIPCStatus(device, p2pMsgHandler);
    }

    /**
     * Fired only by the user. dealP2PMsg sets this switch and the other two with
     * setCheckedNoEvent, so filling them from the status sends no command back.
     */
    @OnCheckedChanged(R.id.device_smart_alarm_motion_detect_sb)
    void setDeviceMotionDetectionStatus(boolean on) {
        busyingCanBack(R.string.common_pop_please_wait);
        CameraManager.setDeviceMotionDetectStatus(device, on, p2pMsgHandler);
    }

    @OnCheckedChanged(R.id.device_smart_alarm_area_switch)
    void setAlarmAreaSwitch(boolean on) {
        // The area controls follow the switch at once, before the camera replies.
        showAreaCtrl(on);
        busyingCanBack(R.string.common_pop_please_wait);
        CameraManager.setSwitch(device, DeviceCmdConst.ALARM_AREA_SWITCH, on, p2pMsgHandler);
    }

    @OnCheckedChanged(R.id.device_smart_alarm_sound_sb)
    void setAlarmSound(boolean on) {
        busyingCanBack(R.string.common_pop_please_wait);
        CameraManager.setDeviceAlarmAudioStatus(device, on, p2pMsgHandler);
    }

    @OnClick(R.id.device_smart_alarm_area_setting_btn)
    void setAlarmArea(View v) {
        // Passes the range in force to the area screen along with the device.
        SettingAlarmAreaActivity.jump(this, device, startTimeMin, stopTimeMin);
    }

    @OnClick(R.id.device_smart_alarm_time_range_btn)
    void pickAlarmTimeRange(View v) {
        // The time range button is not disabled in onCreate, so non-owners are stopped here.
        if (!device.isMasterUser()) {
            return;
        }
        DoubleTimePicker picker = new DoubleTimePicker();
        picker.setPickTimeConfirmListener(new DoubleTimePicker.OnPickTimeListener() {
            @Override
            public void onPickConfirm(int hourStart, int minStart, int hourEnd, int minEnd) {
                // Converted to minutes after midnight: 8:30 to 18:00 gives 510 and 1080.
                pickedStartMin = hourStart * 60 + minStart;
                pickedStopMin = hourEnd * 60 + minEnd;
                busyingCanBack(R.string.common_pop_please_wait);
                CameraManager.setDeviceMotionDetectTime(device, pickedStartMin, pickedStopMin, p2pMsgHandler);
            }

            @Override
            public void onDismiss() {
            }
        });
        picker.show(this);
    }

    @OnClick(R.id.device_smart_alarm_sensitivity_btn)
    void freqSensSetting(View v) {
        // Opens without an owner check.
        DeviceAlarmStrategyAty.jump(this, device);
    }

    private void showAreaCtrl(boolean on) {
        setAlarmAreaBtn.setVisibility(on ? View.VISIBLE : View.GONE);
        alarmAreaView.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    private void showTimeRange() {
        // 0 to 0 shows as all day. Any other range fills the format string; for example 510 and
        // 1080 give 8, 30, 18 and 0.
        if (startTimeMin == 0 && stopTimeMin == 0) {
            timeRangeTV.setText(R.string.device_smart_alarm_time_range_all_day);
        } else {
            timeRangeTV.setText(getString(R.string.device_smart_alarm_time_range,
                    startTimeMin / 60, startTimeMin % 60, stopTimeMin / 60, stopTimeMin % 60));
        }
    }

    private String levelName(int level) {
        // Level 0 is low, 2 is high, and every other value, 1 included, is middle.
        switch (level) {
            case 0:
                return getString(R.string.bulb_night_sensitivity_low);
            case 2:
                return getString(R.string.bulb_night_sensitivity_high);
            default:
                return getString(R.string.bulb_night_sensitivity_middle);
        }
    }

    private void dealP2PMsg(DeviceRspModel p2pMsgRsp) {
        // Closed for every reply, including null ones and those ignored below.
        busyFinish();
        if (p2pMsgRsp == null) {
            Llog.waring("msg的obj为null，应该是失败了。");
            return;
        }
        int cmdCode = p2pMsgRsp.getCmdCode();
        Llog.info("P2PCry透明通道返回信息, cmdCode: " + cmdCode + "; isSuccess:" + p2pMsgRsp.isSuccess());
        switch (cmdCode) {
            case DeviceCmdConst.GET_IPC_STATUS: {
                DeviceStatusBean status = (DeviceStatusBean) p2pMsgRsp.getObj();
                if (status == null) {
                    return;
                }
                motionDetectSB.setCheckedNoEvent(status.getMotionDetection() == DeviceStatusBean.ENABLE);
                alarmSoundSB.setCheckedNoEvent(status.getAlarmSoundStatus() == DeviceStatusBean.ENABLE);
                // The area switch row shows only when the camera reports area support.
                alarmAreaSBLayout.setVisibility(status.getMotionAreaSupport() == DeviceStatusBean.MOTION_AREA_SUPPORT ? View.VISIBLE : View.GONE);
                // An area is set when its corners span a part of the picture (0-100 % coordinates).
                boolean hasArea = status.getRightBottomX() > status.getLeftTopX() && status.getRightBottomY() > status.getLeftTopY();
                alarmAreaSB.setCheckedNoEvent(hasArea);
                showAreaCtrl(hasArea);
                // The corners are passed to the view even with no area, though the view is then
                // hidden.
                alarmAreaView.setArea(status.getLeftTopX(), status.getLeftTopY(), status.getRightBottomX(), status.getRightBottomY());
                startTimeMin = status.getMotionStartTimeMin();
                stopTimeMin = status.getMotionStopTimeMin();
                showTimeRange();
                // The alarm state is requested only after the status is shown. This request runs
                // without a wait dialog, since busyFinish above has closed it.
                CameraManager.sendCMD2DeviceVersion2Json(device, DeviceCmdConst.GET_ALARM_STATUS, "", p2pMsgHandler);
                break;
            }
            case DeviceCmdConst.GET_ALARM_STATUS: {
                AlarmStateBean state = (AlarmStateBean) p2pMsgRsp.getObj();
                // A missing state leaves the previous levels text in place.
                if (state != null) {
                    freqSensTV.setText(getString(R.string.device_smart_alarm_freq_sens,
                            levelName(state.getFrequency()), levelName(state.getSensitivity())));
                }
                break;
            }
            case DeviceCmdConst.SET_MOTION_DETECT_TIME:
                // Only a confirmed change replaces the range in force; on failure the old range
                // stays shown.
                if (p2pMsgRsp.isSuccess()) {
                    startTimeMin = pickedStartMin;
                    stopTimeMin = pickedStopMin;
                    showTimeRange();
                }
                break;
            default:
                break;
        }
    }
}
