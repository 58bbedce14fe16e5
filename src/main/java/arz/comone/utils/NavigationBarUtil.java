/*
 * Hides, shows and measures the navigation bar through the decor view's system UI flags and the
 * display's sizes.
 */
package arz.comone.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.View;

public class NavigationBarUtil {
    private static final int HIDE_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static void showNavigationBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Only the two hide bits are cleared here or set below, so the decor view's other flags
        // are kept. With IMMERSIVE_STICKY a swipe shows the bar briefly without clearing the
        // flags.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~HIDE_FLAGS);
    }

    public static void hideNavigationBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | HIDE_FLAGS);
    }

    /** True when the bar is there and not hidden: the real screen is larger than the app's area. */
    public static boolean isNavigationBarShow(Activity activity) {
        if ((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
            return false;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point(), real = new Point();
        display.getSize(size);
        display.getRealSize(real);
        // getSize leaves out system bars and getRealSize does not, so 1080 by 2340 real against
        // 1080 by 2214 means a bar. A bar at the side in landscape shows up in x.
        return real.y != size.y || real.x != size.x;
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // This reads the framework's size for the bar, not whether the bar is shown; the result is
        // 0 when the resource is missing.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
