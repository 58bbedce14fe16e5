/*
 * Fills a RecyclerView with the user's camera devices, one row per ViewDeviceJson, and turns taps
 * on a row into screen changes and device commands. updateDeviceList replaces the held list,
 * rereads the phone's network type and redraws every row. Each bind shows the device name, an
 * online icon, a connect/login status code and a cached preview image, and wires buttons for live
 * view, replay, sharing, settings and an optional bulb switch. For AP devices, the live, replay
 * and setting taps first send an identity check through CameraManager. The device and target
 * screen are kept in adapter fields until p2pHandler gets the reply.
 */
package arz.comone.ui.devices;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import arz.comone.app.AppCache;
import arz.comone.app.AppComOne;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.p2pcry.CameraManager;
import arz.comone.p2pcry.DeviceCmdConst;
import arz.comone.p2pcry.DeviceStatusEnum;
import arz.comone.p2pcry.P2PCryConst;
import arz.comone.p2pcry.beans.APCheckReq;
import arz.comone.p2pcry.beans.APCheckRsp;
import arz.comone.p2pcry.beans.DeviceRspModel;
import arz.comone.p2pcry.beans.DeviceStatusBean;
import arz.comone.ui.config.ConfigUtil;
import arz.comone.ui.dialog.CommonDialog;
import arz.comone.ui.play.LivePlay2Activity;
import arz.comone.ui.play.record.VideoRecordWithMp4;
import arz.comone.ui.rePlay.ReplaySDCardCryActivity;
import arz.comone.ui.share.ShareDeviceListActivity;
import arz.comone.utils.Llog;
import arz.comone.utils.PhoneUtil;
import arz.comone.utils.StrUtil;
import arz.comone.utils.TipToast;
import arz.comone.widget.CheckBoxPro;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.weltavex.uush.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.NormalDeviceVH> {

    /**
     * getItemViewType returns one of these values. Fish devices get their own layout but still use
     * NormalDeviceVH, so that layout must supply every required view id.
     */
    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_FISH = 1;

    private Activity activity = null;

    /**
     * The adapter owns this list; updateDeviceList clears and refills it, so structural changes to
     * the caller's list are not seen here. getDeviceList hands out this live list itself.
     */
    private List<ViewDeviceJson> deviceList = new ArrayList<>();

    private LayoutInflater mInflater;

    /**
     * Holds the network type read from PhoneUtil. A value of -1 makes every row draw offline
     * without asking CameraManager for a status.
     */
    private int phoneNetStatus;

    public DeviceListAdapter(Activity activity) {
        this.activity = activity;
        mInflater = LayoutInflater.from(this.activity);
    }

    /**
     * Null or empty input leaves the list empty. The network type is refreshed before
     * notifyDataSetChanged so that the rebinds see the current value.
     */
    public void updateDeviceList(List<ViewDeviceJson> deviceList) {
        this.deviceList.clear();
        if (deviceList != null && !deviceList.isEmpty()) {
            this.deviceList.addAll(deviceList);
        }
        updatePhoneNetStatus(0);
        notifyDataSetChanged();
    }

    public List<ViewDeviceJson> getDeviceList() {
        return deviceList;
    }

    public void updateDeviceUserCount(String deviceID, int curUserCount, int maxUserCount) {

    }

    /**
     * Both arguments are ignored and every row is rebound; each row reads its current status from
     * CameraManager during the bind.
     */
    public void updateDeviceConnectStatus(String deviceID, int connectStatus) {
        notifyDataSetChanged();
    }

    public void updateDeviceLoginStatus(String deviceID, int loginStatus) {
        notifyDataSetChanged();
    }

    /**
     * The argument is ignored; the value is read from PhoneUtil. This is the only place
     * phoneNetStatus is assigned; each list update calls it.
     */
    private void updatePhoneNetStatus(int netStatus) {
        phoneNetStatus = PhoneUtil.getNetType(activity);
    }

    @Override
    public int getItemViewType(int position) {
        ViewDeviceJson viewDeviceJson = deviceList.get(position);
        // This decides per position which layout onCreateViewHolder inflates.
        return viewDeviceJson.isFishDevice() ? VIEW_TYPE_FISH : VIEW_TYPE_NORMAL;
    }

    @Override
    public NormalDeviceVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any view type other than VIEW_TYPE_NORMAL gets the fish layout.
        if (viewType == VIEW_TYPE_NORMAL) {
            view = mInflater.inflate(R.layout.device_list_item_normal, parent, false);
        } else {
            view = mInflater.inflate(R.layout.device_list_item_fish, parent, false);
        }
        return new NormalDeviceVH(view);
    }

    /**
     * Target screen codes for checkAPDevice. type and apDevice hold only the latest request, so a
     * second AP tap before the reply replaces both, and the reply then opens the newer target.
     */
    private final static int TYPE_LIVE = 1;
    private final static int TYPE_SETTING = 2;
    private final static int TYPE_REPLAY = 3;
    private int type = 0;
    private ViewDeviceJson apDevice;

    /**
     * Listeners are set again on every bind and capture the device at this position, so a recycled
     * holder always acts for the row it last showed.
     */
    @Override
    public void onBindViewHolder(final NormalDeviceVH holder, int position) {
        ViewDeviceJson viewDeviceJson = deviceList.get(position);
        String cameraNam = StrUtil.noNullStr(viewDeviceJson.getDevice_name());
        // A shared device gets the shared label appended in parentheses after its name, for
        // example "Door" becomes "Door (label)".
        if (!viewDeviceJson.isMasterUser()) {
            cameraNam += " (" + activity.getString(R.string.device_list_type__from_share) + ")";
        }
        holder.deviceNameTV.setText(cameraNam);

        holder.p2PStatusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles the connect/login code text between visible and gone.
                holder.p2PStatusTV.setVisibility(holder.p2PStatusTV.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        DeviceStatusEnum statusEnum;
        if (-1 == phoneNetStatus) {
            // 手机无网络，则为离线
            holder.deviceOnlineStatusIV.setImageResource(R.drawable.device_list_item_icon_offline);
        } else {
            int status = CameraManager.getDeviceStatus(viewDeviceJson);
            statusEnum = DeviceStatusEnum.getEnumByType(status);

            int connectSta = CameraManager.getDeviceConnectStatus(viewDeviceJson);
            int logSta = CameraManager.getDeviceLoginStatus(viewDeviceJson);

            // The two numbers are joined with no separator: connect status 2 and login status 1
            // show as "21".
            holder.p2PStatusTV.setText(String.valueOf(connectSta) + String.valueOf(logSta));
            holder.deviceOnlineStatusIV.setImageResource(statusEnum.isOnline() ? R.drawable.device_list_item_icon_online : R.drawable.device_list_item_icon_offline);

            // 再次检查是否需要重新连接
            boolean isNeedForceTransmit = checkIsNeedForceTransmit(viewDeviceJson);
            // When the link is hole-punched but login failed, the check is repeated after 3000 ms.
            // A relay reconnect starts only if the condition still holds, so a login that succeeds
            // in the meantime avoids the reconnect.
            if (isNeedForceTransmit) {
                // new Handler() attaches to the calling thread's looper, which during a bind is
                // the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean isNeedForceTransmit = checkIsNeedForceTransmit(viewDeviceJson);
                        if (isNeedForceTransmit) {
                            // 使用 转发 重新连接
                            CameraManager.reconnectP2PDevice(viewDeviceJson, 0);
                        }
                    }
                }, 3000);
            }
        }

        String imagePath = VideoRecordWithMp4.getDevicePicPath(viewDeviceJson.getDevice_id());
        // The file's last-modified time is used as the Glide cache signature. A newly saved
        // snapshot therefore replaces the cached image, while an unchanged file reuses it. A
        // missing file gives 0.
        String lastModifiedTime = String.valueOf(new File(imagePath).lastModified());
        Glide.with(AppComOne.getInstance()).load(imagePath)
                .centerCrop()
                .dontAnimate()
                .signature(new StringSignature(lastModifiedTime))
                .into(holder.previewIV);

        holder.previewIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offline device only shows a toast. An online AP device goes through the
                // identity check first, and other devices open live view directly.
                if (!CameraManager.isOnLine(viewDeviceJson)) {
                    TipToast.show(activity, activity.getString(R.string.device_list_tip_status_offline));
                } else {
                    if (viewDeviceJson.isAPDevice()) {
                        checkAPDevice(viewDeviceJson, TYPE_LIVE);
                    } else {
                        LivePlay2Activity.jump(activity, viewDeviceJson);
                    }
                }
            }
        });

        // ap 设备无共享按钮
        holder.shareBtn.setVisibility(viewDeviceJson.isAPDevice() ? View.INVISIBLE : View.VISIBLE);
        // A non-master user sees the not-master dialog instead of the share screen.
        holder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只有主用户可以共享
                if (viewDeviceJson.isMasterUser()) {
                    ShareDeviceListActivity.jump(activity, viewDeviceJson);
                } else {
                    showTipNotMaster();
                }
            }
        });

        holder.replayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A shared user gets a no-permission dialog and nothing opens. A master user of an
                // AP device goes through the identity check.
                if (!viewDeviceJson.isMasterUser()) {
                    CommonDialog.createDialog(activity)
                            .setTitle(activity.getString(R.string.replay_sdcard_tip_no_permission_see_replay))
                            .setSureText(activity.getString(R.string.i_see_btn_text))
                            .showDialog();
                    return;
                } else {
                    if (viewDeviceJson.isAPDevice()) {
                        checkAPDevice(viewDeviceJson, TYPE_REPLAY);
                    } else {
                        ReplaySDCardCryActivity.jump(activity, viewDeviceJson);
                    }
                }
            }
        });

        holder.settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An AP device needs the identity check before settings open; any other device
                // opens settings at once.
                if (viewDeviceJson.isAPDevice()) {
                    checkAPDevice(viewDeviceJson, TYPE_SETTING);
                } else {
                    DeviceSettingActivity.jump(activity,viewDeviceJson);
                }
            }
        });
        // One handler per bind, so a status reply updates the bulb checkbox of the row that asked.
        final Handler bulbCBHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                DeviceRspModel p2pMsgRsp = (DeviceRspModel) msg.obj;
                if (p2pMsgRsp != null) {
                    int cmdCode = p2pMsgRsp.getCmdCode();
                    boolean isSuccess = p2pMsgRsp.isSuccess();
                    Llog.info("P2PCry透明通道返回信息, cmdCode: " + cmdCode + "; isSuccess:" + isSuccess);

                    // Only a successful reply with code 11 is handled; its object is a
                    // DeviceStatusBean. A bulb state of 1 checks the box, and any other value
                    // clears it.
                    if (cmdCode == 11 && isSuccess) {
                        DeviceStatusBean settingStatusModel = (DeviceStatusBean) p2pMsgRsp.getObj();
                        Llog.info("获取设备状态参数， 返回 settingStatusModel：" + settingStatusModel.toString());
                        int bulbState = settingStatusModel.getBulbState();
                        holder.bulbCB.setCheckNoEvent(bulbState == 1);
                    }
                }

            }
        };

        // When the layout has no bulb checkbox, the whole bulb block is skipped.
        if (holder.bulbCB != null) {
            holder.bulbCB.setVisibility(viewDeviceJson.isBulbDevice() ? View.VISIBLE : View.GONE);
            holder.bulbCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!CameraManager.isOnLine(viewDeviceJson)) {
                        // While the device is offline, the box is reset to unchecked.
                        holder.bulbCB.setCheckNoEvent(false);
                        TipToast.show(activity, activity.getString(R.string.device_list_tip_status_offline));
                    } else {
                        // Without bulb permission, the user's toggle is not sent. The box is
                        // instead resynced from the status the device reports, and a no-permission
                        // dialog is shown.
                        if (viewDeviceJson.isCanBulb()) {
                            CameraManager.setBulbStatus(viewDeviceJson, isChecked, null);
                        } else {
                            CameraManager.getIPCStatus(viewDeviceJson, bulbCBHandler);
                            CommonDialog.createDialog(activity)
                                    .setTitle(activity.getString(R.string.device_control_tip_no_permission))
                                    .setSureText(activity.getString(R.string.i_see_btn_text))
                                    .showDialog();
                        }
                    }
                }
            });

            // Every bind of an online row asks the device for its status, so the box ends up
            // matching the device's reported bulb state.
            if (CameraManager.isOnLine(viewDeviceJson)) {
                CameraManager.getIPCStatus(viewDeviceJson, bulbCBHandler);
            }
        }

    }

    /**
     * Gets the identity check replies for all rows. It is created together with the adapter, so it
     * runs on the looper of the thread that constructed it.
     */
    private Handler p2pHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dealP2PMsg(msg.obj);
        }
    };

    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    /**
     * Switches to the other route: hole-punch reconnects by relay with a 0 delay, relay
     * reconnects by hole-punch with 3000, and any other status uses relay.
     */
    private void reconnectP2PDevice(ViewDeviceJson viewDeviceJson) {
        int connectStatus = CameraManager.getDeviceConnectStatus(viewDeviceJson);

        if (connectStatus == P2PCryConst.CAMERA_STATUS_PUNCH_SUCCESS) {
            Llog.info("目前是 穿透；   使用 转发 重新连接");
            CameraManager.reconnectP2PDevice(viewDeviceJson, 0);
        } else if (connectStatus == P2PCryConst.CAMERA_STATUS_TRANSMIT_SUCCESS) {
            Llog.info("目前是 转发；   使用 穿透 重新连接");
            CameraManager.reconnectP2PDevice(viewDeviceJson, 3000);
        } else {
            Llog.info("目前是 未知；   默认进行转发");
            CameraManager.reconnectP2PDevice(viewDeviceJson, 0);
        }
    }

    /**
     * True only when the connection is hole-punched and the login failed.
     */
    private boolean checkIsNeedForceTransmit(ViewDeviceJson viewDeviceJson) {
        boolean isNeedForceTransmit = false;

        int connectStatus = CameraManager.getDeviceConnectStatus(viewDeviceJson);
        int loginStatus = CameraManager.getDeviceLoginStatus(viewDeviceJson);

        // 穿透连接且已登录时需要强制转发
        if (connectStatus == P2PCryConst.CAMERA_STATUS_PUNCH_SUCCESS
                && loginStatus == P2PCryConst.CAMERA_LOGIN_STATUS_FAILED) {
            isNeedForceTransmit = true;
        } else {
            isNeedForceTransmit = false;
        }

        return isNeedForceTransmit;
    }

    /**
     * Shown when a user who is not the master taps share.
     */
    private void showTipNotMaster() {
        CommonDialog.createDialog(activity)
                .setTitle(activity.getString(R.string.error_code_msg_20008))
                .setSureText(activity.getString(R.string.i_see_btn_text))
                .showDialog();
    }

    /**
     * AP 设备身份校验，校验返回后按 type 跳转到对应界面。
     */
    private void checkAPDevice(ViewDeviceJson viewDeviceJson, int type) {
        this.apDevice = viewDeviceJson;
        this.type = type;
        apDevice = viewDeviceJson;
        APCheckReq apCheckReq = new APCheckReq();
        // The request carries the app time zone, the current user's id and the UTC time in whole
        // seconds; for example, 1700000000123 ms becomes 1700000000.
        apCheckReq.setTimeZone(ConfigUtil.getComOneTimeZone());
        apCheckReq.setUserID(AppCache.getInstance().getUser().getUser_id());
        apCheckReq.setUtcTimestamp((int) (System.currentTimeMillis() / 1000L));
        Llog.info("AP设备校验req："+apCheckReq.toString());
        // dealP2PMsg matches the reply by the same code.
        CameraManager.sendCMD2DeviceVersion2Json(apDevice,DeviceCmdConst.AP_CHECK,apCheckReq.toJson(), p2pHandler);
    }

    /**
     * Replies with any other code and failed checks are ignored. On success, the sub-type from the
     * reply is copied into the remembered device before the screen chosen by type opens. A type
     * outside the three codes opens nothing.
     */
    private void dealP2PMsg(Object msg) {
        DeviceRspModel p2pMsgRsp = (DeviceRspModel) msg;
        if (p2pMsgRsp != null && p2pMsgRsp.getCmdCode() == DeviceCmdConst.AP_CHECK) {
            APCheckRsp apCheckRsp = (APCheckRsp)p2pMsgRsp.getObj();
            Llog.info("AP设备验证身份返回："+apCheckRsp.toString());
            if (apCheckRsp.isSuccess()) {
                apDevice.setSub_type(apCheckRsp.getSub_type());
                switch (type){
                    case TYPE_LIVE:
                        LivePlay2Activity.jump(activity, apDevice);
                        break;
                    case TYPE_SETTING:
                        DeviceSettingActivity.jump(activity,apDevice);
                        break;
                    case TYPE_REPLAY:
                        ReplaySDCardCryActivity.jump(activity, apDevice);
                        break;
                }
            }
        }
    }

    /**
     * Holds the views of either row layout. The constructor fills the fields from the item view,
     * and bulbCB stays null when the layout lacks that view.
     */
    static class NormalDeviceVH extends RecyclerView.ViewHolder {

        @BindView(R.id.device_item_p2p_status_btn)
        View p2PStatusBtn;
        @BindView(R.id.device_item_p2p_status_tv)
        TextView p2PStatusTV;
        @BindView(R.id.device_item_device_name_tv)
        TextView deviceNameTV;

        @BindView(R.id.device_item_online_status_iv)
        ImageView deviceOnlineStatusIV;

        @BindView(R.id.device_item_share_device_btn)
        View shareBtn;

        @BindView(R.id.device_item_preview_iv)
        ImageView previewIV;

        @BindView(R.id.device_item_replay_btn)
        View replayBtn;
        @BindView(R.id.device_item_setting_btn)
        View settingBtn;
        @Nullable
        @BindView(R.id.device_item_bulb_cb)
        CheckBoxPro bulbCB;

        public NormalDeviceVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
