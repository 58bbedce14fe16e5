/*
 * Listens for Wi-Fi on/off, Wi-Fi network-state and general connectivity broadcasts and passes
 * each to one of three callbacks on the listener given at construction. registerWifiChangeReceiver
 * must be called before any event arrives, and unregisterWifiReceiver afterwards on the same
 * stored context. The receiver registers itself, so its life is tied to that context.
 */
package arz.comone.common.broadcastreceive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import arz.comone.utils.Llog;

public class WifiStateChangedReceiver extends BroadcastReceiver {
    private Context mContext;
    private networkBroadcastListener mListener;

    /**
     * The listener must be non-null, because onReceive calls it without a check.
     */
    public WifiStateChangedReceiver(Context context, networkBroadcastListener listener) {
        //把接收到的context，listener   赋值给这里的变量
        mContext = context;
        mListener = listener;
    }


    /**
     * 开启广播
     */
    public void registerWifiChangeReceiver() {
        Llog.info("注册 wifi连接状态广播");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registration goes through the stored context, so unregistering has to use that same
        // context.
        mContext.registerReceiver(this, intentFilter);
    }

    /**
     * 关闭 wifi连接状态广播
     */
    public void unregisterWifiReceiver() {
        Llog.info("取消注册 wifi连接状态广播");
        // Android throws IllegalArgumentException if this runs without a matching registration,
        // for example on a second call.
        mContext.unregisterReceiver(this);
    }



    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts without an action are dropped, which also keeps the switch below from
        // throwing on a null string.
        if (null == action) {
            return;
        }
        switch (action) {
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                Llog.info("收到wifi连接状态广播 WIFI_STATE_CHANGED_ACTION");
                mListener.wifiSwitchChanged(intent);
                break;
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                Llog.info("收到wifi连接状态广播 NETWORK_STATE_CHANGED_ACTION");
                mListener.wifiConnected(intent);
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                Llog.info("收到wifi连接状态广播 CONNECTIVITY_ACTION");
                mListener.networkChanged(intent);
                break;
            // Any other action is ignored, since the filter only asks for the three above.
            default:
                break;

        }
    }

    /**
     * Each callback gets the raw Intent and must read the state extras itself. For a
     * context-registered receiver the callbacks run on the main thread by default.
     */
    public interface networkBroadcastListener {
        void wifiSwitchChanged(Intent intent);

        void wifiConnected(Intent intent);

        void networkChanged(Intent intent);
    }
}
