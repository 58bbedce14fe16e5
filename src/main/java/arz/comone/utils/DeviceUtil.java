/*
 * Gives a zone's offset at this moment, daylight saving included, truncated to whole hours, so
 * UTC+5:30 becomes 5.
 */
package arz.comone.utils;

import java.util.TimeZone;

public class DeviceUtil {

    /** The zone's current offset from GMT in whole hours, as the camera takes it. */
    public static int calculateDeviceTimeZone(TimeZone timeZone) {
        return timeZone.getOffset(System.currentTimeMillis()) / 3600000;
    }
}
