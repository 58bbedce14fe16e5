/*
 * Reports the kind of the active connected network and the phone's time zone.
 */
package arz.comone.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.TimeZone;

public class PhoneUtil {

    /** ConnectivityManager's type of the connected network (TYPE_WIFI, TYPE_MOBILE...), or -1 with none. */
    public static int getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // -1 covers a missing service, no active network, and a network that is not yet connected.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static boolean isUsingPhoneNet(Context context) {
        // False on Wi-Fi and with no connection, since both give a type other than TYPE_MOBILE.
        return getNetType(context) == ConnectivityManager.TYPE_MOBILE;
    }

    public static TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }
}
