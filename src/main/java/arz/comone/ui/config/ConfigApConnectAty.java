/*
 * Asks the user to join the device's hotspot through the system WiFi settings, then decides
 * whether to continue to device binding. onCreate records the current SSID and registers a
 * receiver whose connectivity callback sets isConnectedInWifiSetting. The button clears that flag
 * and opens settings for a result. onActivityResult then acts on the SSID and the flag. The
 * receiver is unregistered in onDestroy.
 */
package arz.comone.ui.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;

import arz.comone.base.BaseActivtiy;
import arz.comone.common.broadcastreceive.WifiStateChangedReceiver;
import arz.comone.ui.dialog.CommonDialog;
import arz.comone.utils.Llog;
import arz.comone.utils.WifiDataUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weltavex.uush.R;

public class ConfigApConnectAty extends BaseActivtiy {
    private WifiStateChangedReceiver receiver;
    private boolean isConnectedInWifiSetting = false;
    private String preSsid;
    /**
     * Matched in onActivityResult to recognise the return from the settings screen.
     */
    private int mRequestCode = 110;

    @BindView(R.id.config_connect_ap_setting_btn)
    Button goToSetting;

    public static void jump(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ConfigApConnectAty.class);
        activity.startActivity(intent);
    }

    @OnClick(R.id.config_connect_ap_setting_btn)
    public void onViewClicked() {
        // Clearing the flag here means only connectivity changes made after opening settings
        // count.
        isConnectedInWifiSetting = false;
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivityForResult(intent, mRequestCode);
    }

    @Override
    public void initRes() {
        activityRes.setAvtivityView(R.layout.config_connect_ap_aty);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColorRes(R.color.config_bg_dark);
        receiver = new WifiStateChangedReceiver(this, new WifiStateChangedReceiver.networkBroadcastListener() {
            @Override
            public void wifiSwitchChanged(Intent intent) {
                Llog.info("收到wifi连接状态广播这个监听wifi的打开与关闭，与wifi是否连接无关");
            }

            @Override
            public void wifiConnected(Intent intent) {
                Llog.info("收到wifi连接状态广播这个监听wifi的连接状态即是否连上了一个有效无线路由");
            }

            @Override
            public void networkChanged(Intent intent) {
                Llog.info("收到wifi连接状态广播 这个监听网络连接的设置，包括wifi打开，关闭，移动数据的打开和关闭,以及连接上可用的连接都会接到监听。");
                // Any connectivity broadcast sets this, including mobile data being switched on or
                // off, not only a change of hotspot.
                isConnectedInWifiSetting = true;
                Llog.debug("apdebug CONNECTIVITY_ACTION");
            }
        });
        receiver.registerWifiChangeReceiver();

        // Captured once, so a later return is compared against the network in use when the screen
        // opened.
        preSsid = WifiDataUtils.getInstant(this).getSSID();

        ButterKnife.bind(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        receiver.unregisterWifiReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WifiDataUtils reports "NULL" when there is no SSID. Calling equals on the constant keeps
        // a null toSsid from throwing.
        String toSsid = WifiDataUtils.getInstant(this).getSSID();
        if (requestCode == mRequestCode) {
            if ("NULL".equals(toSsid)) {
                showMessage(getString(R.string.config_ap_connect_aty_go_to_setting_tab));
            } else if (isConnectedInWifiSetting) {
                // The connect type is set before the jump so the binding screen runs in AP mode.
                ConfigUtil.getInstance().setConnectType("AP");
                ConfigBindDeviceAty.jump(this);
                finish();
                return;
            } else if (preSsid.equals(toSsid)) {
                CommonDialog.createDialog(this).setTitle(getString(R.string.config_ap_connect_aty_no_change_ap))
                        .setSureText(getString(R.string.config_link_device_tip_quit_config_confirm))
                        .setCancelText(getString(R.string.btn_cancel))
                        .showDialog(new CommonDialog.DialogOnClickListener() {
                            @Override
                            public void onSure() {
                                // Confirming continues in AP mode anyway; cancelling only closes
                                // this screen.
                                ConfigUtil.getInstance().setConnectType("AP");
                                ConfigBindDeviceAty.jump(ConfigApConnectAty.this);
                                finish();
                            }

                            @Override
                            public void onCancel() {
                                finish();
                            }
                        });
                return;
            }
        }
    }
}
