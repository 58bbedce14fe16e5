/*
 * Toggles FLAG_FULLSCREEN on the activity's window, which hides the status bar when set and shows
 * it when cleared.
 */
package arz.comone.utils;

import android.app.Activity;
import android.view.WindowManager;

/** Shows or hides the status bar. */
public class StationBarUtil {

    public static void showStationBar(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideStationBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
