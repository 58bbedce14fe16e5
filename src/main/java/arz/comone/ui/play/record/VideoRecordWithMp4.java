/*
 * Builds a device's preview picture path in the AppCache screen directory; for example, serial ABC
 * gives that directory plus /Preview_PIC_ABC.jpg.
 */
package arz.comone.ui.play.record;

import arz.comone.app.AppCache;

import java.io.File;

public class VideoRecordWithMp4 {

    public static VideoRecordWithMp4 instance = new VideoRecordWithMp4();

    private VideoRecordWithMp4() {

    }

    public static String getDevicePicPath(String serial) {
        return AppCache.getInstance().getScreenPath() + File.separator + "Preview_PIC_" + serial + ".jpg";
    }
}
