/*
 * Wraps Android's WifiManager and ConnectivityManager to control and query Wi-Fi, the hotspot and
 * mobile data. Static helpers take a Context or WifiManager on each call. Instance methods read
 * from the Context stored at construction, usually obtained through getInstant, which keeps
 * whichever Context it saw first. Hotspot and mobile-data switches call hidden framework methods
 * by reflection and turn any failure into a false result (true for getWifiApState) rather than an
 * exception. IP integers become dotted text low byte first, and MAC lookups fall back to scanning
 * network interfaces.
 */
package arz.comone.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class WifiDataUtils {

    /**
     * Lazily created by getInstant and never replaced, so its Context stays the first one passed
     * in.
     */
    private static WifiDataUtils wifiDataProvideUtils;
    /**
     * Context that every instance method uses to reach the Wi-Fi service.
     */
    private Context activity;

    public static boolean isWiFiActive(Context inContext) {
        Context context = inContext.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                // True on the first entry whose type name is exactly WIFI and that is connected; a
                // missing service or info list means false.
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getTypeName().equals("WIFI")
                            && info[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public WifiDataUtils(Context context) {
        activity = context;
    }

    /**
     * 打开Wifi
     */
    public static boolean openWifi(WifiManager wm) {
        // Turns any hotspot off first and ignores whether that worked; if Wi-Fi is already on, the
        // result is true without calling setWifiEnabled, otherwise it is setWifiEnabled's result.
        closeWifiAP(wm);
        return !wm.isWifiEnabled() ? wm.setWifiEnabled(true) : true;
    }

    /**
     * 关闭Wifi
     */
    public static void closeWifi(WifiManager wm) {
        if (wm.isWifiEnabled()) {
            wm.setWifiEnabled(false);
        }
    }

    /**
     * 检查Wifi当前的状态
     */
    public static int checkState(WifiManager wm) {
        return wm.getWifiState();
    }

    public static boolean openWifiAP(Context pContext, WifiConfiguration config) {
        WifiManager wm = (WifiManager) pContext
                .getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched off before the hotspot is started, and the result of this call is not
        // checked.
        wm.setWifiEnabled(false);
        boolean isSuccess = false;
        // Any reflection failure, such as the method not existing or the call being refused, is
        // swallowed and leaves isSuccess false.
        try {
            Method method = wm.getClass().getMethod("setWifiApEnabled",
                    WifiConfiguration.class, boolean.class);
            isSuccess = (Boolean) method.invoke(wm, config, true);
        } catch (Exception e) {

        }
        return isSuccess;
    }

    public static boolean closeWifiAP(WifiManager wm) {
        boolean isSuccess = false;
        try {
            // A new empty configuration fills the first parameter; the boolean argument requests
            // the hotspot off.
            WifiConfiguration config = new WifiConfiguration();
            Method method = wm.getClass().getMethod("setWifiApEnabled",
                    WifiConfiguration.class, boolean.class);
            isSuccess = (Boolean) method.invoke(wm, config, false);
        } catch (Exception e) {

        }
        return isSuccess;
    }

    public static boolean getWifiApState(Context context) {
        // Starts as true, so a reflection failure reports the hotspot as open; every state value
        // other than 11 also counts as open.
        boolean isOpen = true;
        try {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            Method method = wifiManager.getClass().getMethod("getWifiApState");
            // 11 表示热点已关闭
            isOpen = ((Integer) method.invoke(wifiManager)) == 11 ? false : true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpen;
    }

    public static String getApAddress(Context pContext){
        WifiManager wifiManager = (WifiManager) pContext
                        .getSystemService(Context.WIFI_SERVICE);
        // Side effect: turns Wi-Fi on if it is off, before reading any addresses.
        if(!wifiManager.isWifiEnabled()){
            wifiManager.setWifiEnabled(true);
        }
        String IPAddressStr = "";
        WifiInfo info = wifiManager.getConnectionInfo();
        int IPAddress = info.getIpAddress();
        IPAddressStr = intToIp(IPAddress);
        Llog.debug("devtag IPAddress-->>" + IPAddressStr);
        DhcpInfo mDhcpInfo = wifiManager.getDhcpInfo();
        String serverAddressStr = intToIp(mDhcpInfo.serverAddress);
        Llog.debug("devtag serverAddress-->>" + serverAddressStr);

        return serverAddressStr;
    }

    public static void disConnectWifi(WifiManager wifiManager) {
        // Disabling the current network id before disconnecting keeps the device from simply
        // re-associating with that network.
        wifiManager.disableNetwork(wifiManager.getConnectionInfo().getNetworkId());
        wifiManager.disconnect();
    }

    public static String getLocalIpAddress(Context context) {
        // A null context gives null; otherwise the address is unpacked low byte first, so
        // 0x0A00A8C0 gives 192.168.0.10.
        if(context == null){
            return null;
        }
        WifiManager wifiManager =
                (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int i = wifiInfo.getIpAddress();
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    public static boolean setMobileDataState(Context context, boolean enabled) {
        boolean isSucess = true;
        ConnectivityManager mConnectivityManager = null;
        try {
            mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                // isSucess stays true only when this hidden call succeeds; getDeclaredMethod
                // searches only the methods declared on the manager's own runtime class, not
                // inherited ones.
                Method setMobileDataEnabl = mConnectivityManager.getClass()
                        .getDeclaredMethod("setMobileDataEnabled",
                                Boolean.TYPE);
                setMobileDataEnabl.invoke(mConnectivityManager, enabled);
            } catch (Exception e) {
                isSucess = false;
                e.printStackTrace();
            }
        } catch (Exception ex) {
            // Reached only if obtaining the service itself throws; failures of the reflective call
            // are handled by the inner catch.
            isSucess = false;
            ex.printStackTrace();
            System.out.println("移动数据设置错误: " + ex.toString());
        }

        return isSucess;
    }

    public static boolean getMobileDataState(Context pContext, Object[] arg) {
        boolean isEnabled = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) pContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            Class[] argsClass = null;
            // With a null arg, the no-argument getMobileDataEnabled is looked up and invoked with
            // no arguments; a non-null arg looks up an overload taking arg's array class, while
            // invoke passes arg's elements as separate arguments.
            if (arg != null) {
                argsClass = new Class[]{arg.getClass()};
            }
            Method method = cm.getClass().getMethod("getMobileDataEnabled",
                    argsClass);
            Boolean isOpen = (Boolean) method.invoke(cm, arg);
            isEnabled = isOpen;

        } catch (Exception e) {
            // Any failure, including unboxing a null result, leaves the result false.
            System.out.println("得到移动数据状态出错");

        }
        return isEnabled;
    }

    private String getConnectInfo() {
        StringBuilder sb = new StringBuilder();
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        //取得MAC位址
        String strMac = wifiInfo.getMacAddress();
        sb.append("mac：" + strMac + "\n\r");
        //取得IP位址
        int intMyIP = wifiInfo.getIpAddress();
        String strMyIP = intToIp(intMyIP);
        sb.append("ip：" + strMyIP + "\n\r");

        //判断wifi是否已开启
        String strWifiStatus = "";
        int wifiState = wifiManager.getWifiState();
        if (wifiState == WifiManager.WIFI_STATE_ENABLED)
            strWifiStatus = "WIFI_STATE_ENABLED";
        sb.append("wifi status :" + strWifiStatus + "\n\r");
        // SSID 可以讓 Client 藉以分辨要連接的 AP
        String strSSID = wifiInfo.getSSID();
        sb.append("ssid :" + strSSID + "\n\r");
        //取得網路代號
        int intNetworkId = wifiInfo.getNetworkId();
        sb.append("net work id :" + intNetworkId + "\n\r");
        //取得連結速度
        int intLinkSpeed = wifiInfo.getLinkSpeed();
        sb.append("connection speed:" + intLinkSpeed + "\n\r");
        //取得基地台位址
        String strBSSID = wifiInfo.getBSSID();
        sb.append("BSSID:" + strBSSID + "\n\r");

        return sb.toString();
    }

    public static WifiDataUtils getInstant(Context context) {
        // Only the first call creates the instance; later calls ignore their context argument.
        if (wifiDataProvideUtils == null) {
            wifiDataProvideUtils = new WifiDataUtils(context);
        }
        return wifiDataProvideUtils;
    }

    /*************
     * Wifi状态信息查询
     ************/
    /*
     * 注意 wifi信息的打印 wifimager 与 WifiInfo的使用
	 */

    public String getWifiMac() {
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String wifiMac = wifiInfo.getMacAddress();
        // When the connection info yields the fixed 02:00:00:00:00:00 value, the MAC from the
        // wlan0 interface replaces it; an empty lookup keeps that value, and a null MAC becomes
        // the text NULL.
        if (TextUtils.equals(wifiMac, "02:00:00:00:00:00")) {
            String ethMac = getMacAddress();
            if (!TextUtils.isEmpty(ethMac)) {
                wifiMac = ethMac;
            }
        }
        if (wifiMac == null) {
            wifiMac = "NULL";
        }
        return wifiMac;
    }


    public String getRssi() {
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // A null connection info gives the literal text NUll, spelled as written, while the other
        // getters use NULL.
        if (wifiInfo != null) {
            return String.valueOf(wifiInfo.getRssi());
        }
        return "NUll";
    }


    public String getSSID() {
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // A null SSID becomes NULL; otherwise the framework's value is returned unchanged, which
        // may include surrounding quotes.
        String ssid = wifiInfo.getSSID();
        if (ssid == null) {
            ssid = "NULL";
        }
        return ssid;
    }


    public String getWifiFreq() {
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // getFrequency exists only from Lollipop on, so older devices always get NULL, as do a
        // missing info and a frequency of -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (wifiInfo != null && wifiInfo.getFrequency() != -1) {
                return String.valueOf(wifiInfo.getFrequency());
            }
        }
        return "NULL";
    }


    public String getscanInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        StringBuilder sb = new StringBuilder();
        // 判断wifi模块是否开启
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            // Runs only when Wi-Fi is enabled, otherwise the result is empty; getScanResults
            // returns the latest cached results and does not start a new scan.
            List<ScanResult> scanResults = wifiManager.getScanResults();
            Llog.debug("devtag scanResults:" + scanResults.toString());
            for (ScanResult scanResult : scanResults) {
                Llog.debug("devtag frequency:" + scanResult.frequency);
                sb.append("\n设备名：" + scanResult.SSID + "\n信号强度：" + scanResult.frequency);
            }
        }
        return sb.toString();
    }


    public boolean isWifiOpened() {
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * Unpacks the int low byte first: bits 0-7 become the first octet and bits 24-31 the last, so
     * 0x6401A8C0 gives 192.168.1.100.
     */
    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + ((i >> 24) & 0xFF);
    }

    /**
     * Scans every interface and skips those without a hardware address; each remaining one is
     * formatted and logged, and the last one named wlan0 supplies the result, which stays empty if
     * there is none or if the interface list cannot be read.
     */
    private static String getMacAddress() {
        String macAddress = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface netInterface = interfaces.nextElement();
                byte[] hardwareAddress = netInterface.getHardwareAddress();
                if (hardwareAddress == null || hardwareAddress.length == 0) {
                    continue;
                }
                StringBuilder buffer = new StringBuilder();
                for (byte aHardwareAddress : hardwareAddress) {
                    // %02X prints each byte as two uppercase hex digits and treats negative bytes
                    // as unsigned, so bytes 0x0A and 0xFF give 0A:FF:, which becomes 0A:FF once
                    // the trailing colon is removed.
                    buffer.append(String.format("%02X:", aHardwareAddress));
                }
                if (buffer.length() > 0) {
                    buffer.deleteCharAt(buffer.length() - 1);
                }
                String mac = buffer.toString();
                Log.d("mac", "interfaceName=" + netInterface.getName() + ", mac=" + mac);
                if (TextUtils.equals(netInterface.getName(), "wlan0")) {
                    macAddress = mac;
                }

            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return macAddress;
    }
}
