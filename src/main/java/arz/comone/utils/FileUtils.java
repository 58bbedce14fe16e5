/*
 * Deprecated helpers that create files and folders and copy an InputStream into a new file. Paths
 * are joined with the platform file separator.
 */
package arz.comone.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>
 * 文件工具类
 *
 */
@Deprecated
public class FileUtils {
    /**
     * External storage root with a trailing separator, which createDirInSDCard prepends to the
     * folder name.
     */
    public String SDCardRoot;

    public FileUtils() {
        // 得到当前外部存储设备的目录
        SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * 在SD卡上创建文件
     */
    public static File createFileInSDCard(String path, String fileName) throws IOException {
        File file = new File(path + File.separator + fileName);
        // The return value is ignored, so an existing file is returned as it is; the
        // FileOutputStream in writeInputStreamToSDCard then overwrites it.
        file.createNewFile();
        return file;
    }

    /***
     * 判断文件是否存在
     */
    public static boolean isFileExists(String path, String fileName) {
        File file = new File(path + File.separator, fileName);
        return file.exists();
    }

    /***
     * 在SD卡上创建目录
     */
    public File createDirInSDCard(String dirName) {
        File dirFile = new File(SDCardRoot + dirName + File.separator);
        dirFile.mkdirs();
        return dirFile;
    }

    /**
     * 将一个InoutStream里面的数据写入到SD卡中
     */
    public File writeInputStreamToSDCard(String path, String fileName, InputStream input) {
        // Returns null if the file cannot be created; a copy that fails midway returns the partly
        // written file, and the input stream is left open for the caller to close.
        File file = null;
        OutputStream output = null;
        try {
            file = createFileInSDCard(path, fileName);
            output = new FileOutputStream(file);
            byte buffer[] = new byte[4 * 1024];
            int temp;
            while ((temp = input.read(buffer)) != -1) {
                output.write(buffer, 0, temp);
            }
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
}
