/*
 * Shows and changes a device's alarm frequency and sensitivity through two three-state controls.
 * On each onResume the screen asks the device for its alarm status with GET_ALARM_STATUS, and the
 * reply initializes both controls. A change made by the user sends a SET_ALARM_FREQ or
 * SET_ALARM_SENS command carrying the state code as JSON. Every request shows a busy dialog, and
 * any reply handled on p2pMsgHandler clears it.
 */
package arz.comone.ui.devices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import arz.comone.base.BaseCompatActivity;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.p2pcry.CameraManager;
import arz.comone.p2pcry.DeviceCmdConst;
import arz.comone.p2pcry.beans.AlarmFreqBean;
import arz.comone.p2pcry.beans.AlarmSensBean;
import arz.comone.p2pcry.beans.AlarmStateBean;
import arz.comone.p2pcry.beans.DeviceRspModel;
import arz.comone.utils.Llog;
import arz.comone.widget.TristateChangeListener;
import arz.comone.widget.TristateHorizontal;

import butterknife.BindView;

import cn.weltavex.uush.R;

public class DeviceAlarmStrategyAty extends BaseCompatActivity {
    /**
     * Read from the "device" extra in onCreate; every command on this screen goes to this device.
     */
    private ViewDeviceJson device;

    @BindView(R.id.device_alarm_strategy_frequency_view)
    TristateHorizontal frequencyView;

    @BindView(R.id.device_alarm_strategy_sensitivity_view)
    TristateHorizontal sensitivityView;

    public static void jump(Context context, ViewDeviceJson device) {
        Intent intent = new Intent();
        intent.setClass(context, DeviceAlarmStrategyAty.class);
        intent.putExtra("device", device);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_alarm_setting_aty);

        setTitleNameRes(R.string.device_alarm_strategy_aty_title);
        setTitleBackgroundColorRes(R.color.white);
        setStatusBarColorRes(R.color.white);

        device = (ViewDeviceJson) getIntent().getSerializableExtra("device");

        frequencyView.setTristateChangeListener(new TristateChangeListener() {
            @Override
            public void onTristateChanged(int stateCode, boolean isFromUser) {
                // A change that is not flagged as coming from the user sends nothing to the
                // device.
                if (isFromUser) {
                    busyingCanBack(R.string.common_pop_please_wait);
                    // One command sets frequency, another sensitivity, and GET_ALARM_STATUS reads
                    // both; the codes come from the device protocol.
                    CameraManager.sendCMD2DeviceVersion2Json(device,
                            DeviceCmdConst.SET_ALARM_FREQ,
                            new AlarmFreqBean(stateCode).toJson(), p2pMsgHandler);
                }
            }
        });

        sensitivityView.setTristateChangeListener(new TristateChangeListener() {
            @Override
            public void onTristateChanged(int stateCode, boolean isFromUser) {
                if (isFromUser) {
                    busyingCanBack(R.string.common_pop_please_wait);
                    CameraManager.sendCMD2DeviceVersion2Json(device,
                            DeviceCmdConst.SET_ALARM_SENS,
                            new AlarmSensBean(stateCode).toJson(), p2pMsgHandler);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status is fetched on every resume, so coming back to this screen reloads the device's
        // current settings. The empty string is the command body.
        busyingCanBack(R.string.common_pop_please_wait);
        CameraManager.sendCMD2DeviceVersion2Json(device,
                DeviceCmdConst.GET_ALARM_STATUS,
                "", p2pMsgHandler);
    }

    private void dealP2PMsg(Object msg) {
        // The busy dialog is cleared for every reply, including replies to the set commands, which
        // the switch below does not otherwise handle.
        busyFinish();

        DeviceRspModel p2pMsgRsp = (DeviceRspModel) msg;
        if (p2pMsgRsp == null) {
            Llog.waring("msg的obj为null，应该是失败了。");
        } else {
            int cmdCode = p2pMsgRsp.getCmdCode();
            boolean isSuccess = p2pMsgRsp.isSuccess();

            Llog.info("P2PCry透明通道返回信息, cmdCode: " + cmdCode + "; isSuccess:" + isSuccess);
            switch (cmdCode) {
                case DeviceCmdConst.GET_ALARM_STATUS:
                    // The object is not checked for success or null; a failed reply would
                    // fail on the toString call.
                    AlarmStateBean alarmStateBean = (AlarmStateBean) p2pMsgRsp.getObj();
                    Llog.waring("V2   获取设备报警相关信息， 返回 alarmStateBean：" + alarmStateBean.toString());
                    frequencyView.initTristate(alarmStateBean.getFrequency());
                    sensitivityView.initTristate(alarmStateBean.getSensitivity());
                    break;
            }
        }
    }

    /**
     * The handler is created with the activity on the main thread, so the view updates in
     * dealP2PMsg run on the UI thread.
     */
    private Handler p2pMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dealP2PMsg(msg.obj);
        }
    };
}
