/*
 * Settings screen for one camera, which receives its device object through the launching intent.
 * Commands go to the camera over the P2P channel through CameraManager, and each one first shows a
 * progress indicator. Every reply comes back through one Handler to dealP2PMsg, which closes the
 * indicator; a status reply also fills in the switches and the text rows. REST calls fetch the
 * newest firmware version for comparison and unbind the device. Controls are enabled only when the
 * camera is online and the user is its master, and the other rows open sub-screens with the same
 * device object.
 */
package arz.comone.ui.devices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import arz.comone.base.BaseCompatActivity;
import arz.comone.beans.ClientVersionJson;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.constant.MyConstant;
import arz.comone.p2pcry.CameraManager;
import arz.comone.p2pcry.DeviceCmdConst;
import arz.comone.p2pcry.beans.DeviceRspModel;
import arz.comone.p2pcry.beans.DeviceStateBean;
import arz.comone.p2pcry.msg.INetworkMsgNotify;
import arz.comone.p2pcry.msg.NetworkMsg;
import arz.comone.restful.UUService;
import arz.comone.restful.v0.IDeviceRestful;
import arz.comone.restful.v0.UURequest;
import arz.comone.restful.v0.UUResponse;
import arz.comone.ui.config.DeviceSetNameAty;
import arz.comone.ui.dialog.CommonDialog;
import arz.comone.utils.Llog;
import arz.comone.utils.StrUtil;
import arz.comone.utils.TipToast;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.weltavex.uush.R;

import com.kyleduo.switchbutton.SwitchButton;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the listener for the three switches wired by hand in onCreate and for resend notices
 * from NetworkMsg.
 */
public class DeviceSettingActivity extends BaseCompatActivity implements CompoundButton.OnCheckedChangeListener, INetworkMsgNotify {
    private SwitchButton alarmLightingSB;
    private SwitchButton cloudRecordSB;
    @BindView(R.id.device_setting_current_version_name_tv)
    TextView currentVersionNameTV;
    /**
     * Holds the latest status reply. It stays null until the first GET_DEVICE_STATUS reply
     * arrives, and sdcardStatus checks for that.
     */
    private DeviceStateBean deviceStateBean;
    private SwitchButton faceDetectSB;
    private boolean isFishDevice;
    private boolean isMaster;
    private boolean isOnline;
    @BindView(R.id.device_setting_status_light_switch)
    SwitchButton ledSB;
    @BindView(R.id.device_setting_orientation_r_layout)
    View orientationRLayout;
    @BindView(R.id.device_setting_orientation_switch)
    SwitchButton orientationSB;
    @BindView(R.id.device_setting_sd_card_status_tv)
    TextView sdcardStatusTV;
    private TextView setCamNameTV;
    @BindView(R.id.device_setting_latest_version_tv)
    TextView setCamNewVersionStatusTV;
    @BindView(R.id.device_setting_smart_record_switch)
    SwitchButton smartRecordSB;
    @BindView(R.id.device_setting_ssid_tv)
    TextView ssidTV;
    private ViewDeviceJson viewDeviceJson;
    /**
     * Makes the first-focus setup in onWindowFocusChanged run only once for each instance of the
     * activity.
     */
    private Boolean inited = false;
    // Delivers P2P command responses to dealP2PMsg on the UI thread.
    private Handler p2pMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DeviceSettingActivity.this.dealP2PMsg(msg.obj);
        }
    };

    public DeviceSettingActivity() {
        this.isOnline = false;
        this.isMaster = false;
        this.isFishDevice = false;
    }

    /**
     * Starts the screen for a result with request code 100. The context must be an Activity, or
     * the cast throws ClassCastException. On a successful unbind this screen returns result code
     * 101 to the caller.
     */
    public static void jump(Context context, ViewDeviceJson camItem) {
        Intent it = new Intent();
        it.setClass(context, DeviceSettingActivity.class);
        it.putExtra("SELECT_ITEM", camItem);
        ((Activity) context).startActivityForResult(it, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_setting_aty);
        setTitleNameRes(R.string.device_setting_aty_title);
        setTitleBackgroundColorRes(R.color.white);
        setStatusBarColorRes(R.color.white);
        // The extra must be present, because the lines below dereference it without a null check.
        this.viewDeviceJson = (ViewDeviceJson) getIntent().getSerializableExtra("SELECT_ITEM");
        Llog.info("设置界面接收， device:" + this.viewDeviceJson);
        // The online, master and fish flags are read once here, and later status replies do not
        // change them.
        this.isOnline = CameraManager.isOnLine(this.viewDeviceJson);
        this.isMaster = this.viewDeviceJson.isMasterUser();
        this.isFishDevice = this.viewDeviceJson.isFishDevice();
        this.setCamNameTV = (TextView) findViewById(R.id.device_setting_name_tv);
        this.alarmLightingSB = (SwitchButton) findViewById(R.id.device_setting_alarm_lighting_switch);
        this.faceDetectSB = (SwitchButton) findViewById(R.id.setting_aty_face_detect_switch);
        // These three switches are found by id rather than bound. They report through
        // onCheckedChanged below, while the other switches use annotated handlers.
        this.cloudRecordSB = (SwitchButton) findViewById(R.id.camera_setting_cloud_status_switch);
        // The row is hidden for fish devices until a status reply says otherwise.
        this.orientationRLayout.setVisibility(this.isFishDevice ? View.GONE : View.VISIBLE);
        this.currentVersionNameTV.setText(getString(R.string.device_setting_version_current_txt) + StrUtil.noNullStr(this.viewDeviceJson.getDevice_version()));
        this.alarmLightingSB.setOnCheckedChangeListener(this);
        this.faceDetectSB.setOnCheckedChangeListener(this);
        this.cloudRecordSB.setOnCheckedChangeListener(this);
        this.setCamNameTV.setText(this.viewDeviceJson.getDevice_name());
        // The firmware check runs once per creation, whether or not the camera is online.
        getNewestDeviceVersion();
    }

    /**
     * Registers for resend notices of message 11. OnSendMsg answers each notice with a new status
     * request.
     */
    public void subscribeNetworkMsg() {
        NetworkMsg.instance().subscribeMsg(11, this);
        NetworkMsg.instance().setSendMsg(11, 6);
    }

    public void unSubscribeNetworkMsg() {
        NetworkMsg.instance().unSubscribeMsg(11, this);
    }

    /**
     * Only message 11 triggers a new status request; any other message number is just logged.
     */
    @Override
    public void OnSendMsg(final int msg, final int nSendCount) {
        Llog.info("消息重发, OnSendMsg,    msg:" + msg + ", nSendCount:" + nSendCount);
        if (msg == 11) {
            getDeviceAllStatus();
        }
    }

    @Override
    public void OnRecvMsg(Message msg) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Llog.debug("onWindowFocusChanged");
        // On first focus, an offline camera gets its controls disabled and a one-time tip dialog,
        // and an online camera enables them only for its master.
        if (hasFocus && !this.inited.booleanValue()) {
            this.inited = true;
            if (this.isOnline) {
                if (this.isMaster) {
                    enableCtrl(true);
                } else {
                    enableCtrl(false);
                }
            } else {
                enableCtrl(false);
                showTipDialog(getString(R.string.device_list_tip_status_offline));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Llog.debug("onResume");
        // Each resume of an online camera requests status again, so the switches are refreshed
        // whenever the screen returns to the foreground. An offline camera keeps the state set on
        // first focus.
        if (this.isOnline) {
            getDeviceAllStatus();
            if (this.isMaster) {
                enableCtrl(true);
            } else {
                enableCtrl(false);
            }
        }
    }

    private void showTipDialog(String msg) {
        CommonDialog.createDialog(this).setTitle(msg).setSureText(getString(R.string.i_see_btn_text)).showDialog();
    }

    /**
     * Only the name text and the six switches change; the rows that open sub-screens stay
     * clickable either way.
     */
    private void enableCtrl(boolean enable) {
        this.setCamNameTV.setEnabled(enable);
        this.ledSB.setEnabled(enable);
        this.smartRecordSB.setEnabled(enable);
        this.orientationSB.setEnabled(enable);
        this.alarmLightingSB.setEnabled(enable);
        this.faceDetectSB.setEnabled(enable);
        this.cloudRecordSB.setEnabled(enable);
    }

    /**
     * The progress shown here is closed by dealP2PMsg when any reply arrives, including a null
     * one.
     */
    private void getDeviceAllStatus() {
        Llog.waring("******* 测试获取设备信息 **********");
        showSingleProgress();
        // The reply arrives with this command code, which is the only case dealP2PMsg acts on.
        CameraManager.sendCMD2DeviceVersion2Json(this.viewDeviceJson, DeviceCmdConst.GET_DEVICE_STATUS, "", this.p2pMsgHandler);
    }

    /**
     * dealP2PMsg only closes the progress for this command's reply, so the switch stays where the
     * user put it whatever the camera answers. The face-detect, cloud, LED, orientation and
     * smart-record commands behave the same way.
     */
    private void setDeviceAlarmLightingStatus(boolean enableLighting) {
        showSingleProgress();
        CameraManager.setDeviceAlarmLightingStatus(this.viewDeviceJson, enableLighting, this.p2pMsgHandler);
    }

    private void setDeviceFaceDetectStatus(boolean enableFaceDetect) {
        showSingleProgress();
        Llog.debug("人脸检测开关：" + enableFaceDetect);
        CameraManager.setDeviceFaceDetectStatus(this.viewDeviceJson, enableFaceDetect, this.p2pMsgHandler);
    }

    private void setDeviceCloudRecordStatus(boolean enableCloudRecord) {
        showSingleProgress();
        Llog.debug("云存储开关：" + enableCloudRecord);
        CameraManager.setDeviceCloudStatus(this.viewDeviceJson, enableCloudRecord, this.p2pMsgHandler);
    }

    @OnClick({R.id.device_setting_rename_r_layout})
    void renameDevice(View v) {
        DeviceRenameAty.jump(this, this.viewDeviceJson);
    }

    /**
     * Butterknife calls this on every change of the LED switch. Status replies use
     * setCheckedNoEvent, so refreshing the switch does not send this command again.
     */
    @OnCheckedChanged({R.id.device_setting_status_light_switch})
    void statusLightControl(boolean on) {
        showSingleProgress();
        CameraManager.setSwitch(this.viewDeviceJson, DeviceCmdConst.SET_LED_STATUS, on, this.p2pMsgHandler);
    }

    @OnCheckedChanged({R.id.device_setting_orientation_switch})
    void changeOrientation(boolean isOrientation) {
        showSingleProgress();
        CameraManager.setDeviceOrientation(this.viewDeviceJson, isOrientation, this.p2pMsgHandler);
    }

    @OnClick({R.id.device_setting_firmware_r_layout})
    void firmwareInfo(View v) {
        DeviceFirmwareAty.jump(this, this.viewDeviceJson);
    }

    @OnClick({R.id.device_setting_smart_alarm_r_layout})
    void smartAlarmSetting(View v) {
        DeviceSmartAlarmAty.jump(this, this.viewDeviceJson);
    }

    @OnCheckedChanged({R.id.device_setting_smart_record_switch})
    void smartRecordSwitch(boolean enableSmartRecord) {
        showSingleProgress();
        CameraManager.setSwitch(this.viewDeviceJson, DeviceCmdConst.SET_SMART_RECORD, enableSmartRecord, this.p2pMsgHandler);
    }

    /**
     * The SD-card screen opens only once a status reply has arrived and reports a card state other
     * than SD_WITHOUT. Before any reply, the no-card tip is shown.
     */
    @OnClick({R.id.device_setting_sd_card_info_r_layout})
    void sdcardStatus(View v) {
        if (this.deviceStateBean != null && this.deviceStateBean.getSd_status() != DeviceCmdConst.SD_WITHOUT) {
            DeviceSDCardInfoAty.jump(this, this.viewDeviceJson);
        } else {
            TipToast.show(this, getString(R.string.device_setting_sdcard_status_have_no));
        }
    }

    @OnClick({R.id.device_setting_net_test_r_layout})
    void networkTest(View v) {
        DeviceNetworkTestingAty.jump(this, this.viewDeviceJson);
    }

    @OnClick({R.id.device_setting_network_info_r_layout})
    void networkInfo(View v) {
        // A camera in AP mode has no network of its own yet: its row hands it the home Wi-Fi.
        if (this.viewDeviceJson.isAPDevice()) {
            APSetWifiAty.jump(this, this.viewDeviceJson);
            return;
        }
        DeviceNetworkInfoAty.jump(this, this.viewDeviceJson);
    }

    @OnClick({R.id.other_setting_delete_tv})
    void deleteDevice(View v) {
        showDeleteDialog();
    }

    /**
     * Copies sub_type and the product number into the fields set on the request object, then asks
     * the server for the newest firmware. Errors are ignored, which leaves the latest-version text
     * unchanged.
     */
    private void getNewestDeviceVersion() {
        this.viewDeviceJson.setSub_device_type(this.viewDeviceJson.getSub_type());
        this.viewDeviceJson.setProduct_num(Integer.valueOf(this.viewDeviceJson.getDevice_produce_num()));
        UURequest request = new UURequest();
        request.setObj(this.viewDeviceJson);
        Llog.info("检查设备最新系统版本信息， device: " + this.viewDeviceJson.toString());
        UUService.getInstance().createService(IDeviceRestful.class).checkDeviceLatestVersion(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UUResponse<ClientVersionJson>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(UUResponse<ClientVersionJson> clientVersionJsonUUResponse) {
                Llog.info("检查设备最新系统版本信息返回：" + clientVersionJsonUUResponse.toString());
                ClientVersionJson cVersion = clientVersionJsonUUResponse.getObj();
                // A response without an object leaves the version text as it was.
                if (cVersion == null) {
                    Llog.info("没有固件信息");
                    return;
                }
                // For example, device version 105 against remote version_code 110 shows the new
                // version name. 110 against 110, or a higher local number, shows the
                // already-latest text.
                int curVersionCode = Integer.valueOf(DeviceSettingActivity.this.viewDeviceJson.getDevice_version_num()).intValue();
                Llog.info("当前固件版本号：" + curVersionCode + " ;   最新的固件信息 version ： " + cVersion.toString());
                if (curVersionCode < cVersion.getVersion_code()) {
                    String newVersionName = StrUtil.noNullStr(cVersion.getVersion_name());
                    DeviceSettingActivity.this.setCamNewVersionStatusTV.setText(DeviceSettingActivity.this.getString(R.string.device_setting_version_new_version_remote) + newVersionName);
                    return;
                }
                DeviceSettingActivity.this.setCamNewVersionStatusTV.setText(DeviceSettingActivity.this.getString(R.string.device_setting_tip_already_latest_version));
            }
        });
    }

    /**
     * Runs on the UI thread through p2pMsgHandler. The progress is closed before anything else, so
     * failed, null or unhandled replies also clear it.
     */
    private void dealP2PMsg(Object obj) {
        dismissSingleProgress();
        DeviceRspModel msgRsp = (DeviceRspModel) obj;
        if (msgRsp == null) {
            Llog.waring("msg的obj为null，应该是失败了。");
            return;
        }
        int cmdCode = msgRsp.getCmdCode();
        boolean isSuccess = msgRsp.isSuccess();
        Llog.info("P2PCry透明通道返回信息, cmdCode: " + cmdCode + "; isSuccess:" + isSuccess);
        // Only the status reply updates views; replies to the set commands end at the default
        // case.
        switch (cmdCode) {
            case DeviceCmdConst.GET_DEVICE_STATUS:
                this.deviceStateBean = (DeviceStateBean) msgRsp.getObj();
                Llog.waring("V2   获取设备状态参数， 返回 deviceStateBean：" + this.deviceStateBean.toString());
                // A negative orientation value hides the row. Otherwise 1 checks the switch and
                // any other value leaves it unchecked: for example, -1 hides the row and 0 shows
                // it unchecked.
                if (this.deviceStateBean.getOrien() < 0) {
                    this.orientationRLayout.setVisibility(View.GONE);
                } else {
                    this.orientationRLayout.setVisibility(View.VISIBLE);
                    this.orientationSB.setCheckedNoEvent(this.deviceStateBean.getOrien() == 1);
                }
                // setCheckedNoEvent changes the switches without firing their listeners, so
                // filling them from a reply sends no commands back to the camera.
                this.ledSB.setCheckedNoEvent(this.deviceStateBean.getLed_status() == 1);
                this.smartRecordSB.setCheckedNoEvent(this.deviceStateBean.getSmart_save() == 1);
                this.sdcardStatusTV.setText(this.deviceStateBean.getSDCardStatusString(this));
                // Network type 0 shows the Wi-Fi SSID; any other type shows the LAN label.
                this.ssidTV.setText(this.deviceStateBean.getNetwork_type() == 0 ? this.deviceStateBean.getWifi_ssid() : getString(R.string.device_setting_network_type_is_lan));
                return;
            default:
                return;
        }
    }

    private void showDeleteDialog() {
        // Unbinding starts only from the confirm button; cancel does nothing.
        CommonDialog.createDialog(this).setTitle(getString(R.string.string_device_setting_delete_camara_make_sure)).setSureText(getString(R.string.confirm_sure_2_char)).setCancelText(getString(R.string.btn_cancel)).showDialog(new CommonDialog.DialogOnClickListener() {
            @Override
            public void onSure() {
                Llog.info("确定删除摄像机");
                DeviceSettingActivity.this.deleteDeviceUse();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Removes the device relation on the server, identified by relation id. The busy state set
     * here is cleared by onCompleted or onError.
     */
    private void deleteDeviceUse() {
        busyingNoBack(null);
        UURequest request = new UURequest();
        request.setObj(this.viewDeviceJson.getRelation_id());
        UUService.getInstance().createService(IDeviceRestful.class).deviceRelationDelete(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UUResponse>() {
            @Override
            public void onCompleted() {
                DeviceSettingActivity.this.busyFinish();
            }

            @Override
            public void onError(Throwable throwable) {
                DeviceSettingActivity.this.busyFinish();
            }

            @Override
            public void onNext(UUResponse uuResponse) {
                Llog.info("解除绑定设备返回：" + uuResponse.toString());
                // An invalid login is only logged here, and this method does no navigation.
                if (!uuResponse.isLoginValid()) {
                    Llog.debug("用户登录状态无效， 跳转回登录界面");
                } else if (uuResponse.getErrorCode() == 0) {
                    Llog.info("解除绑定成功");
                    // On success the caller gets result code 101, the local device and camera
                    // entries are removed, and the screen closes.
                    DeviceSettingActivity.this.setResult(101);
                    CameraManager.deleteDeviceAndCameraItem(DeviceSettingActivity.this.viewDeviceJson);
                    DeviceSettingActivity.this.finish();
                } else {
                    Llog.info("解除绑定失败");
                }
                // The error-code toast runs for every response, including success and invalid
                // login.
                TipToast.showErrorMsg(DeviceSettingActivity.this, uuResponse.getErrorCode());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The name from the rename screen is stored on the local device object and shown without
        // a new fetch.
        if (resultCode == MyConstant.ACTIVITY.RESULT_CODE_SET_CAMERA_NAME && data != null) {
            String newName = data.getStringExtra(DeviceSetNameAty.CAMERA_NAME);
            this.viewDeviceJson.setDevice_name(newName);
            this.setCamNameTV.setText(this.viewDeviceJson.getDevice_name());
        }
    }

    /**
     * Dispatches only the three switches given this listener in onCreate; any other id is ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.camera_setting_cloud_status_switch:
                setDeviceCloudRecordStatus(isChecked);
                return;
            case R.id.device_setting_alarm_lighting_switch:
                setDeviceAlarmLightingStatus(isChecked);
                return;
            case R.id.setting_aty_face_detect_switch:
                setDeviceFaceDetectStatus(isChecked);
                return;
            default:
                return;
        }
    }

    /**
     * The single progress helper used by every P2P command, closed again by dismissSingleProgress
     * when a reply reaches dealP2PMsg.
     */
    private void showSingleProgress() {
        busyingCanBack(R.string.common_pop_please_wait);
    }

    private void dismissSingleProgress() {
        busyFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
