/*
 * Shows the camera's network details. onCreate first shows the MAC from the device record. It then
 * asks the camera over P2P for GET_NETWORK_INFO with an empty payload. The reply arrives as a
 * Message on p2pMsgHandler, and dealP2PMsg fills the fields.
 */
package arz.comone.ui.devices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import arz.comone.base.BaseCompatActivity;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.p2pcry.CameraManager;
import arz.comone.p2pcry.DeviceCmdConst;
import arz.comone.p2pcry.beans.DeviceRspModel;
import arz.comone.p2pcry.beans.NetworkInfoBean;
import arz.comone.utils.Llog;
import arz.comone.utils.StrUtil;

import butterknife.BindView;

import cn.weltavex.uush.R;

/**
 * 设备网络信息: the camera's Wi-Fi name, signal, IP and MAC, read over P2P (json 10041).
 */
public class DeviceNetworkInfoAty extends BaseCompatActivity {
    @BindView(R.id.device_network_info_ssid_tv)
    TextView wifiSsidTV;
    @BindView(R.id.device_network_info_intensity_tv)
    TextView intensityTV;
    @BindView(R.id.device_network_info_ip_addr_tv)
    TextView ipAddrTV;
    @BindView(R.id.device_network_info_mac_addr_tv)
    TextView macAddrTV;

    private ViewDeviceJson device;

    /**
     * Created without a Looper while the activity is built on the main thread, so handleMessage
     * runs there and may touch the views.
     */
    private Handler p2pMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dealP2PMsg((DeviceRspModel) msg.obj);
        }
    };

    public static void jump(Context context, ViewDeviceJson viewDeviceJson) {
        Intent intent = new Intent();
        intent.setClass(context, DeviceNetworkInfoAty.class);
        intent.putExtra("device", viewDeviceJson);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_network_info_aty);
        setTitleNameRes(R.string.device_network_info_aty_title);

        device = (ViewDeviceJson) getIntent().getSerializableExtra("device");
        // device must be non-null; its MAC stays shown if the camera's reply lacks one.
        macAddrTV.setText(device.getDeviceMacAddress());

        busyingCanBack(R.string.common_pop_please_wait);
        CameraManager.sendCMD2DeviceVersion2Json(device, DeviceCmdConst.GET_NETWORK_INFO, "", p2pMsgHandler);
    }

    private void dealP2PMsg(DeviceRspModel p2pMsgRsp) {
        // Closed first, so the wait ends on every reply, including the ones ignored below.
        busyFinish();
        // Replies to another command, or replies with no obj, are dropped after logging.
        if (p2pMsgRsp == null || p2pMsgRsp.getCmdCode() != DeviceCmdConst.GET_NETWORK_INFO || p2pMsgRsp.getObj() == null) {
            Llog.waring("没有网络信息返回");
            return;
        }
        NetworkInfoBean info = (NetworkInfoBean) p2pMsgRsp.getObj();
        Llog.info("V2   获取设备网络信息， 返回：" + info);
        wifiSsidTV.setText(StrUtil.noNullStr(info.getWifi_ssid()));
        // The signal value is placed into a formatted string resource rather than shown raw.
        intensityTV.setText(getString(R.string.device_network_info_intensity, info.getIntensity()));
        ipAddrTV.setText(StrUtil.noNullStr(info.getIp_addr()));
        if (!StrUtil.isEmpty(info.getMac_addr())) {
            macAddrTV.setText(info.getMac_addr());
        }
    }
}
