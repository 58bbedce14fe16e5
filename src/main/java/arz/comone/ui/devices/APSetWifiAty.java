/*
 * Lets the user pick a Wi-Fi network and password on the phone and send them to a device over the
 * CameraManager P2P channel, together with the user name and a time zone; the screen also hosts
 * test controls for single device commands. onCreate wires the views, fills the SSID field from
 * the current connection and loads the cached scan results. Editing the SSID field looks up a
 * saved password for that SSID. Tapping the list button checks the fine-location permission,
 * asking for it through a dialog and RxPermissions if needed, and then shows a popup of scan
 * results. Sending the Wi-Fi info shows a busy dialog, and p2pMsgHandler clears it on any reply
 * before handing the DeviceRspModel to dealP2PMsg.
 */
package arz.comone.ui.devices;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import arz.comone.app.AppCache;
import arz.comone.base.BaseActivtiy;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.dao.sp.SharedPrefUtil;
import arz.comone.p2pcry.CameraManager;
import arz.comone.p2pcry.DeviceCmdConst;
import arz.comone.p2pcry.beans.DeviceRspModel;
import arz.comone.p2pcry.beans.DeviceWifiInfoBean;
import arz.comone.ui.config.ConfigSSIDListAdapter;
import arz.comone.ui.config.ConfigUtil;
import arz.comone.utils.DeviceUtil;
import arz.comone.utils.Llog;
import arz.comone.utils.PhoneUtil;
import arz.comone.utils.TipToast;

import cn.weltavex.uush.R;

import com.kyleduo.switchbutton.SwitchButton;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.List;

import rx.functions.Action1;

public class APSetWifiAty extends BaseActivtiy implements CompoundButton.OnCheckedChangeListener {

    /**
     * Security type codes returned by getWifiSecurityType; only that method reads them.
     */
    private static final int SECURITY_NONE = 0;
    private static final int SECURITY_WEP = 1;
    private static final int SECURITY_PSK = 2;
    private static final int SECURITY_EAP = 3;

    /**
     * True while the password is masked, up to the next toggle. It starts true, so the toggle call
     * in onCreate leaves the password shown and sets this flag to false.
     */
    private boolean isHidePwd = true;

    private EditText wifiPwdET, ssidET;
    private ImageButton pwdStateBtn;
    private WifiManager wifiManager;
    /**
     * Latest scan results. The popup adapter gets this same list, so a clicked row position
     * indexes straight into it.
     */
    private List<ScanResult> wifiList;
    private ConfigSSIDListAdapter ssidListAdapter;
    private PopupWindow ssidListPopwin;
    private ViewDeviceJson viewDeviceJson;
    private TextView resultTV;

    /**
     * Starts this screen for one device. The device travels as a serializable extra under the key
     * "device", which initRes reads back.
     */
    public static void jump(Context context, ViewDeviceJson viewDeviceJson) {
        Intent intent = new Intent();
        intent.setClass(context, APSetWifiAty.class);
        intent.putExtra("device", viewDeviceJson);
        context.startActivity(intent);
    }

    @Override
    public void initRes() {
        // The device is read before anything else. The button ids registered below are the ones
        // the base activity routes to onClick, and they include three test buttons.
        viewDeviceJson = (ViewDeviceJson) getIntent().getSerializableExtra("device");
        activityRes.setAvtivityView(R.layout.ap_set_wifi_aty);
        activityRes.setName(getString(R.string.ap_set_wifi_aty_title));
        activityRes.getButtonIDList().add(R.id.ap_set_wifi_show_list_btn);
        activityRes.getButtonIDList().add(R.id.ap_set_wifi_pwd_show_btn);
        activityRes.getButtonIDList().add(R.id.ap_set_wifi_send_btn);

        activityRes.getButtonIDList().add(R.id.test_sync_time_zone);
        activityRes.getButtonIDList().add(R.id.test_get_wifi_signal_info);
        activityRes.getButtonIDList().add(R.id.test_get_server_delay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultTV = (TextView)findViewById(R.id.test_result_tv);

        SwitchButton vda = (SwitchButton) findViewById(R.id.test_set_vda_record_btn);
        vda.setOnCheckedChangeListener(this);
        SwitchButton shot = (SwitchButton) findViewById(R.id.test_set_pic_snapshot_btn);
        shot.setOnCheckedChangeListener(this);


        wifiPwdET = (EditText) findViewById(R.id.ap_set_wifi_pwd_et);
        // Combining the password variation with the text class masks the input. Resetting the
        // typeface afterwards undoes the monospace font that a password input type switches the
        // field to.
        wifiPwdET.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        wifiPwdET.setTypeface(Typeface.DEFAULT);

        pwdStateBtn = (ImageButton) findViewById(R.id.ap_set_wifi_pwd_show_btn);
        // Runs the toggle once at start; see isHidePwd for the resulting state.
        passwordShownStateChang();

        ssidET = (EditText) findViewById(R.id.ap_set_wifi_ssid_et);
        ssidET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 文字改变时刷新
                Llog.debug("ssidET文字改变了，当前连接的wifi名称：" + s);
                // Every change reloads the saved password for the whole new SSID, including
                // setText from the current connection or from the popup list. When nothing is
                // saved the password field is cleared, so typing an SSID by hand wipes any
                // password typed before it.
                String wifiPSW = SharedPrefUtil.getWifiPSW(s.toString());
                Llog.debug("获取本地保存的wifi密码：" + s);
                if (!TextUtils.isEmpty(wifiPSW)) {
                    Llog.debug("找到了对应的本地保存的密码了");
                    wifiPwdET.setText(wifiPSW);
                }else {
                    Llog.debug("本地没有找到对应的密码");
                    wifiPwdET.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ssidListAdapter = new ConfigSSIDListAdapter(this);

        // The Wi-Fi service is obtained from the application context. If Wi-Fi is off, the user
        // only gets a toast, and the scan and connection lookups below still run.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            TipToast.show(this, getString(R.string.config_input_wifi_tip_enable_wifi));
        }
        initWifiLists();
        initCurWifiInfo();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ap_set_wifi_pwd_show_btn:
                passwordShownStateChang();
                break;
            case R.id.ap_set_wifi_send_btn:
                // Both fields are trimmed, so leading or trailing spaces in an SSID or password
                // are never sent.
                String ssid = ssidET.getText().toString().trim();
                String pwd = wifiPwdET.getText().toString().trim();
                String userName = AppCache.getInstance().getUser().getUser_name();
                String timeZone = String.valueOf(ConfigUtil.getComOneTimeZone());

                setDeviceWifiInfo(ssid, pwd, userName, timeZone);
                Llog.info("开始设置wifi信息, ssid: " + ssid);
                break;
            case R.id.ap_set_wifi_show_list_btn:
                Llog.info("查看所有wifi的列表");
                checkGPSPermissionThenInit();
                break;
            case R.id.test_get_wifi_signal_info:
                // The replies to these test commands come back through p2pMsgHandler, but no busy
                // dialog is shown for them.
                CameraManager.getWifiSignalInfo(viewDeviceJson, p2pMsgHandler);
                break;
            case R.id.test_sync_time_zone:
                // DeviceUtil converts the phone's time zone into the integer form that is sent to
                // the device.
                int syncTimeZone = DeviceUtil.calculateDeviceTimeZone(PhoneUtil.getTimeZone());
                CameraManager.syncTimeZone(viewDeviceJson, syncTimeZone, p2pMsgHandler);
                break;
        }
    }

    /**
     * Runs after the busy dialog has been cleared. A null reply is only logged, and command codes
     * not listed in the switch are ignored.
     */
    private void dealP2PMsg(DeviceRspModel p2pMsgRsp) {
        if (p2pMsgRsp == null) {
            Llog.waring("msg的obj为null，应该是失败了。");
        } else {
            int cmdCode = p2pMsgRsp.getCmdCode();
            boolean isSuccess = p2pMsgRsp.isSuccess();
            switch (cmdCode) {
                // Command codes come from the device protocol; this one only gets a debug toast for
                // success or failure.
                case DeviceCmdConst.SET_DEVICE_WIFI_INFO:
                    TipToast.showDebug(this, isSuccess ? "操作成功" : "操作失败");
                    break;
                // A failed response is ignored silently; only success updates the result text.
                case DeviceCmdConst.GET_WIFI_SIGNAL:
                    if (isSuccess) {
                        DeviceWifiInfoBean wifiInfoBean = (DeviceWifiInfoBean) p2pMsgRsp.getObj();
                        Llog.waring("获取wifi信号和噪声信号：" + wifiInfoBean.toString());

                        resultTV.setText(wifiInfoBean.toString());
                    }
                    break;
            }
        }


    }

    private void setDeviceWifiInfo(String ssid, String psw, String userID, String zone) {
        // This busy dialog stays up until p2pMsgHandler receives a reply.
        busyingCanBackWithNoEvent(R.string.common_pop_please_wait);
        final String sep = "%&$^#!";
        // The separator follows every field, the last one included. For ssid Home, password abc,
        // user u1 and zone 8, the message is Home%&$^#!abc%&$^#!u1%&$^#!8%&$^#!.
        String msg = ssid + sep + psw + sep + userID + sep + zone + sep;
        Llog.info("设置mini设备的wifi信息：" + ssid);
        CameraManager.setDeviceWifiInfo(viewDeviceJson, msg, p2pMsgHandler);
    }

    /**
     * The handler is created with the activity on the main thread, so it is bound to that thread's
     * looper. Every reply, even a null one, clears the busy dialog before it is dealt with.
     */
    private Handler p2pMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DeviceRspModel p2pMsgRsp = (DeviceRspModel) msg.obj;
            busyFinish();
            dealP2PMsg(p2pMsgRsp);
        }
    };

    /**
     * 密码显示与隐藏的状态转换
     */
    public void passwordShownStateChang() {
        // Each call swaps between plain and masked text, then keeps the cursor at the end of the
        // text after the swap.
        if (isHidePwd) {
            Llog.info("显示密码");
            pwdStateBtn.setImageDrawable(getResources().getDrawable(R.drawable.config_input_wifi_psw_btn_show));
            wifiPwdET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            wifiPwdET.setSelection(wifiPwdET.getText().length());
        } else {
            Llog.info("不显示密码");
            pwdStateBtn.setImageDrawable(getResources().getDrawable(R.drawable.config_input_wifi_psw_btn_hide));
            wifiPwdET.setTransformationMethod(PasswordTransformationMethod.getInstance());
            wifiPwdET.setSelection(wifiPwdET.getText().length());
        }
        isHidePwd = !isHidePwd;
        wifiPwdET.postInvalidate();
    }

    /**
     * 初始化查询所有wifi的列表
     */
    private void initWifiLists() {
        // startScan only asks for a new scan, and its results arrive later. getScanResults returns
        // whatever results are held at this moment, so the list can come from an earlier scan.
        wifiManager.startScan();
        wifiList = wifiManager.getScanResults();

        ssidListAdapter.setDataSource(wifiList);
        Llog.info("搜索全部wifi列表：" + wifiList);
    }

    /**
     * 初始化获取当前的wifi
     */
    private void initCurWifiInfo() {
        WifiInfo curWifiInfo = wifiManager.getConnectionInfo();
        if (curWifiInfo != null) {
            String ssid = curWifiInfo.getSSID();
            Llog.info("curWifiInfo.getSSID()：" + ssid);
            // The SSID is reported wrapped in double quotes when it is valid UTF-8. The quotes are
            // stripped before the SSID goes into the field.
            ssid = ssid.replace("\"", "");
            if (!TextUtils.isEmpty(ssid)) {
                Llog.info("当前连接的wifi ssid：" + ssid);
                ssidET.setText(ssid);
            }

            // Configured networks are matched to the current SSID with quotes removed on both
            // sides. getConfiguredNetworks can return null, and in that case the matching step is
            // skipped.
            List<WifiConfiguration> wifiConfigList = wifiManager.getConfiguredNetworks();
            if (wifiConfigList != null) {
                for (WifiConfiguration wifiConfiguration : wifiConfigList) {
                    String configSSid = wifiConfiguration.SSID.replace("\"", "");
                    if (ssid.replace("\"", "").equals(configSSid)) {
                        getWifiSecurityType(wifiConfiguration);
                    }
                }
            }
        }
    }

    /**
     * 判断当前连接的Wifi的安全类型
     */
    private int getWifiSecurityType(WifiConfiguration config) {
        // Key management is checked in order: WPA-PSK wins over EAP or 802.1X, and WEP is chosen
        // only when neither is set and the first WEP key is present. For example, a config with
        // WPA_PSK set and a WEP key at index 0 still yields SECURITY_PSK.
        int securityType = SECURITY_NONE;

        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            securityType = SECURITY_PSK;
        } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            securityType = SECURITY_EAP;
        } else {
            securityType = (config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
        }
        return securityType;
    }

    /**
     * 弹出附近wifi列表的选择窗口
     */
    private void showWifiListPopwin() {
        // The scan list is refreshed before each popup, and a new PopupWindow is built every time,
        // as wide as the SSID field.
        initWifiLists();
        int listWidth = ssidET.getWidth();
        View contentView = LayoutInflater.from(this).inflate(R.layout.config_input_wifi_ssid_pop_layout, null);
        ListView listView = (ListView) contentView.findViewById(R.id.config_input_wifi_ssid_pop_list_view);
        ssidListPopwin = new PopupWindow(contentView, listWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        listView.setAdapter(ssidListAdapter);
        ssidListPopwin.setTouchable(true);
        ssidListPopwin.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the window dismiss it on older
        // Android versions.
        ssidListPopwin.setBackgroundDrawable(new BitmapDrawable());
        ssidListPopwin.update();
        ssidListPopwin.showAsDropDown(ssidET, 0, 0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the SSID triggers the text watcher, which fills in any saved password
                // for that network.
                ssidET.setText(wifiList.get(position).SSID);
                ssidListPopwin.dismiss();
            }
        });
    }


    /**
     * 检查权限，扫描周边wifi列表需要GPS权限
     */
    private void checkGPSPermissionThenInit() {
        Llog.debug("检查权限");
        // Fine location is checked because Android returns Wi-Fi scan results only to apps with
        // location access.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        Llog.info("检查是否获得了定位权限结果：" + permissionCheck);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            Llog.info("已经获得定位权限了");
            showWifiListPopwin();
        } else { // 无权访问GPS
            Llog.info("没有获得定位权限， 无法获取附近wifi列表");

            // The dialog cannot be cancelled, so the user has to choose. Refusing only logs the
            // choice and leaves the list closed.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.ap_set_wifi_need_permission_gps_title)
                    .setMessage(R.string.ap_set_wifi_need_permission_gps_msg)
                    .setPositiveButton(R.string.ap_set_wifi_need_permission_gps_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Llog.info("点击确认按钮，请求权限");
                            requestPermission();
                        }
                    })
                    .setNegativeButton(R.string.ap_set_wifi_need_permission_gps_refuse, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Llog.info("拒绝修改权限");
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * 请求权限
     */
    private void requestPermission() {
        // RxPermissions emits true only when the permission is granted, and only then is the list
        // shown.
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            Llog.debug("全部都同意了");
                            showWifiListPopwin();
                        } else {
                            Llog.debug("至少有一个没同意");
                        }
                    }
                });
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // These test switches send their commands with no handler, so their replies are not
        // handled and no busy dialog is shown.
        switch (compoundButton.getId()) {
            case R.id.test_set_vda_record_btn:
                CameraManager.setVDARecord(viewDeviceJson, isChecked, null);
                break;
            case R.id.test_set_pic_snapshot_btn:
                CameraManager.setPicSnapshot(viewDeviceJson, isChecked, null);
                break;
        }
    }
}
