/*
 * Shows a device's current and newest firmware version and lets the user order an upgrade.
 * onCreate reads the device passed by jump, shows its version and asks the server for the latest
 * one. If the device's version number is lower, isLatestVersion becomes false and a Timer starts
 * polling the upgrade status. A confirmed click sends the upgrade command over the P2P channel;
 * its reply arrives in p2pMsgHandler, which on success restarts polling on a slower schedule. Each
 * Timer tick goes through checkUpgradeStatusHandler, which issues the status request. Polling ends
 * on a request error, a completed status, Cancel in the dialog, or onDestroy.
 */
package arz.comone.ui.devices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import arz.comone.base.BaseCompatActivity;
import arz.comone.beans.ClientVersionJson;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.p2pcry.CameraManager;
import arz.comone.p2pcry.DeviceCmdConst;
import arz.comone.p2pcry.beans.DeviceRspModel;
import arz.comone.restful.UUService;
import arz.comone.restful.v0.IDeviceRestful;
import arz.comone.restful.v0.UURequest;
import arz.comone.restful.v0.UUResponse;
import arz.comone.ui.dialog.CommonDialog;
import arz.comone.utils.Llog;
import arz.comone.utils.TipToast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weltavex.uush.R;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设备固件升级页面
 */
public class DeviceFirmwareAty extends BaseCompatActivity {

    @BindView(R.id.device_firmware_current_version_name_tv)
    TextView currentVersionTV;

    @BindView(R.id.device_firmware_latest_version_name_tv)
    TextView latestVersionTV;

    @BindView(R.id.device_firmware_update_log_tv)
    TextView updateLogTV;

    @BindView(R.id.device_firmware_update_btn)
    TextView updateBtn;

    /**
     * Starts true, so until the latest-version reply proves the device is outdated, a click only
     * shows the "already newest" toast.
     */
    private boolean isLatestVersion = true;

    private ViewDeviceJson device;

    /**
     * Entry point for this screen; the device must be Serializable, because onCreate reads it back
     * with getSerializableExtra under the same "device" key.
     */
    public static void jump(Context context, ViewDeviceJson device) {
        Intent intent = new Intent();
        intent.setClass(context, DeviceFirmwareAty.class);
        intent.putExtra("device", device);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_firmware_aty);
        setTitleNameRes(R.string.device_firmware_aty_title);
        setTitleBackgroundColorRes(R.color.white);
        setStatusBarColorRes(R.color.white);

        // Expects the extra set by jump; the later calls on device dereference it without a null
        // check.
        device = (ViewDeviceJson) this.getIntent().getSerializableExtra("device");

        currentVersionTV.setText(device.getDevice_version());

        getNewestDeviceVersion();
    }

    @OnClick(R.id.device_firmware_update_btn)
    void dealDeviceUpdate() {
        // Decided by getNewestDeviceVersion, and set back to true once polling reports a completed
        // upgrade.
        if (isLatestVersion) {
            TipToast.show(DeviceFirmwareAty.this, getString(R.string.device_setting_tip_already_newest_version));
        } else {
            String title = String.format(getString(R.string.device_setting_upgrade_tip_msg), device.getDevice_name());
            CommonDialog.createDialog(DeviceFirmwareAty.this).setTitle(title).setSureText(getString(R.string.device_setting_upgrade_tip_confirm_btn_txt)).setCancelText(getString(R.string.btn_cancel)).showDialog(new CommonDialog.DialogOnClickListener() {
                @Override
                public void onSure() {
                    // Disabled before the command is sent so it cannot be repeated; only a failed
                    // UPGRADE_IPC reply enables it again.
                    updateBtn.setEnabled(false);
                    Llog.info("通知设备进行升级操作");
                    // Asynchronous: the device's answer comes back as a DeviceRspModel in
                    // p2pMsgHandler's msg.obj.
                    CameraManager.setDeviceDoUpgrade(device, p2pMsgHandler);
                }

                @Override
                public void onCancel() {
                    // Also stops the polling that getNewestDeviceVersion started when it found a
                    // newer version, so declining the upgrade ends status checks.
                    stopCheckUpgradeTimer();
                    TipToast.show(DeviceFirmwareAty.this, getString(R.string.device_setting_upgrade_tip_cancel));
                }
            });
        }
    }

    /**
     * 发送透明通道指令后的消息处理
     */
    private Handler p2pMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            busyFinish();  //透传通道返回信息之后，退出等待框

            // A null obj means there is no usable reply and nothing else is done; other command
            // codes are logged and ignored.
            DeviceRspModel p2pMsgRsp = (DeviceRspModel) msg.obj;
            if (null == p2pMsgRsp) {
                Llog.waring("msg的obj为null，应该是失败了。");
                return;
            } else {
                int cmdCode = p2pMsgRsp.getCmdCode();
                boolean isSuccess = p2pMsgRsp.isSuccess();

                Llog.info("P2PCry透明通道返回信息, cmdCode: " + cmdCode + "; isSuccess:" + isSuccess);
                switch (cmdCode) {
                    case DeviceCmdConst.UPGRADE_IPC:
                    {
                        if (isSuccess) {
                            Llog.info("命令设备升级的操作成功");
                            TipToast.show(DeviceFirmwareAty.this, getString(R.string.device_setting_upgrade_tip_start));

                            // The first status check runs after 5 s, then every 3 s, replacing any
                            // faster polling already running.
                            startCheckUpgradeTimer(5 * 1000, 3 * 1000);
                        } else {
                            updateBtn.setEnabled(true);
                            TipToast.show(DeviceFirmwareAty.this, getString(R.string.device_setting_tip_send_upgrade_cmd_failed));
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    };

    private Timer checkUpgradeTimer;

    /**
     * 启动固件版本信息检查的定时器
     *
     * @param delayFirst //延迟发起获取指令
     * @param period     //周期发送
     */
    private void startCheckUpgradeTimer(long delayFirst, long period) {
        // Cancels any earlier timer first, so only one timer ever polls and the old one is not
        // left running without a reference.
        stopCheckUpgradeTimer();
        checkUpgradeTimer = new Timer();
        // Rebuilt on each start and shared by every tick, so all checks in one run send the same
        // device object.
        checkRequest = new UURequest();
        checkRequest.setObj(device);
        checkUpgradeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = WHAT_CHECK_UPGRADE_STATUS;
                // Only the what code is posted, moving the request off the Timer's background
                // thread onto the handler's thread.
                checkUpgradeStatusHandler.sendEmptyMessage(msg.what);
            }
        }, delayFirst, period);
    }

    /**
     * 停止固件版本信息检查的定时器
     */
    private void stopCheckUpgradeTimer() {
        if (null != checkUpgradeTimer) {
            checkUpgradeTimer.cancel();
            checkUpgradeTimer = null;
        }
    }

    /**
     * Tag for timer ticks; checkUpgradeStatusHandler acts on no other what value.
     */
    private static final int WHAT_CHECK_UPGRADE_STATUS = 1365;

    private UURequest checkRequest;

    private Handler checkUpgradeStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_CHECK_UPGRADE_STATUS: {
                    UUService.getInstance().createService(IDeviceRestful.class).checkDeviceUpgradeStatus(checkRequest)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<UUResponse<Integer>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(UUResponse<Integer> response) {
                                    Llog.debug("获取设备升级状态返回：" + response.toString());
                                    // Any non-zero error code ends polling for good. onError is
                                    // empty, so a failed call leaves the timer running and the
                                    // next tick retries.
                                    if (response.getErrorCode() != 0) {
                                        Llog.debug("网络请求失败, 没有升级状态信息");
                                        stopCheckUpgradeTimer();
                                    } else {
                                        int upgradeStatus = response.getObj();
                                        switch (upgradeStatus) {
                                            case DEVICE_UPGRADE_STATUS_COMPLETE: {
                                                Llog.debug("获取设备升级状态: 升级完成...");
                                                stopCheckUpgradeTimer();
                                                // With this flag set, the next click gets the toast
                                                // instead of the upgrade dialog.
                                                isLatestVersion = true;
                                                updateBtn.setText(R.string.device_setting_tip_already_latest_version);
                                            }
                                            break;
                                            // Both in-progress statuses only log and leave the
                                            // timer running; the next tick asks again.
                                            case DEVICE_UPGRADE_STATUS_FLASHING:
                                            case DEVICE_UPGRADE_STATUS_DOWN_LOADING_FIRE_WARE: {
                                                Llog.debug("升级中...");
                                            }
                                            break;
                                            // Status codes not listed here are ignored and polling
                                            // continues.
                                            default:
                                                break;
                                        }
                                    }
                                }
                            });
                }
                break;
            }
        }
    };

    private static final int DEVICE_UPGRADE_STATUS_COMPLETE = 10000;
    private static final int DEVICE_UPGRADE_STATUS_FLASHING = 10001;
    private static final int DEVICE_UPGRADE_STATUS_DOWN_LOADING_FIRE_WARE = 10002;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks once the activity is gone, so no status request is started for a
        // destroyed screen.
        stopCheckUpgradeTimer();
    }

    private void getNewestDeviceVersion() {
        // Copies fields into the names the latest-version request carries; device_produce_num must
        // be a decimal string, or Integer.valueOf throws NumberFormatException.
        device.setSub_device_type(device.getSub_type());
        device.setProduct_num(Integer.valueOf(device.getDevice_produce_num()));

        UURequest uuRequest = new UURequest();
        uuRequest.setObj(device);
        UUService.getInstance().createService(IDeviceRestful.class).checkDeviceLatestVersion(uuRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UUResponse<ClientVersionJson>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UUResponse<ClientVersionJson> clientVersionJsonUUResponse) {
                Llog.info("检查设备最新系统版本信息返回：" + clientVersionJsonUUResponse.toString());

                ClientVersionJson version = clientVersionJsonUUResponse.getObj();

                // A null payload is shown as "already latest", but isLatestVersion is not changed
                // here and keeps its initial true.
                if (version == null) {
                    Llog.info("没有固件信息");
                    latestVersionTV.setText(R.string.device_setting_tip_already_latest_version);
                    updateLogTV.setText("");
                } else {
                    latestVersionTV.setText(version.getVersion_name());
                    updateLogTV.setText(version.getVersion_status());
                    // Compares numeric codes, not version names. For example, device_version_num
                    // "105" against version_code 106 gives 105 < 106, so the device is treated as
                    // outdated and polling starts at once, every 2 s.
                    int currentVersionNum = Integer.valueOf(device.getDevice_version_num());
                    if (currentVersionNum < version.getVersion_code()) {
                        //当前的功能码要小于版本号，则视为非最新的固件版本
                        isLatestVersion = false;

                        startCheckUpgradeTimer(0, 2 * 1000);
                    } else {
                        //当前的功能码大于等于版本号，则视为最新的固件版本
                        isLatestVersion = true;
                    }
                }
            }
        });
    }
}
