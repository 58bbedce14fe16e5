/*
 * Holds the fixed, ordered list of main-screen tab fragments and maps a class to its tab index,
 * with the devices tab as the default.
 */
package arz.comone.ui;

import arz.comone.ui.devices.DevicesFragment;
import arz.comone.ui.media.MediaFragment;
import arz.comone.ui.smart.SmartFragment;

public class MainContainerInfo {
    /**
     * The order here is the tab order: DevicesFragment at 0, SmartFragment at 1, MediaFragment at
     * 2.
     */
    private static Class[] fragments = {DevicesFragment.class, SmartFragment.class, MediaFragment.class};

    public static int getDefaultPageIndex() {
        return getIndexByClass(DevicesFragment.class);
    }

    public static int getIndexByClass(Class clazz) {
        for (int i = 0; i < fragments.length; i++) {
            if (clazz == fragments[i]) {
                return i;
            }
        }
        // Unlisted or null classes fall back to index 0.
        return 0;
    }

    public static Class[] getFragments() {
        return fragments;
    }
}
