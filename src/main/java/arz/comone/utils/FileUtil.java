package arz.comone.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import arz.comone.app.AppComOne;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /** Writes the bitmap (PNG for a .png path, JPEG otherwise); null when it can't be written. */
    public static File savePicture(Bitmap bitmap, String fullPath) {
        File file = new File(fullPath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        Bitmap.CompressFormat format = fullPath.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
            return file;
        } catch (IOException e) {
            Llog.error("savePicture failed: " + e.getMessage());
            return null;
        }
    }

    public static void deleteFile(String path) {
        if (path != null) new File(path).delete();
    }

    /** Tells the media scanner about the file, so galleries show it. */
    public static void refreshFileSystemViaFilePath(String path) {
        AppComOne.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
