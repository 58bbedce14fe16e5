/*
 * Handles picture and sound files on disk: saving bitmaps, deleting, telling the media scanner,
 * listing a folder's JPEGs and joining them into an animated GIF, and joining several files into
 * one. The GIF path reads each frame through decodeFileToBitmap, which shrinks large images by a
 * power of two before decoding. The static methods stand alone. mergeFiles1, mergeFiles3 and
 * getFile are instance methods that share the tempFiles list and write timestamped files under the
 * Recorder folder.
 */
package arz.comone.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import arz.comone.app.AppComOne;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileUtil {

    /** Writes the bitmap (PNG for a .png path, JPEG otherwise); null when it can't be written. */
    public static File savePicture(Bitmap bitmap, String fullPath) {
        File file = new File(fullPath);
        // Missing parent folders are created first; if that fails, opening the stream throws, and
        // the catch below returns null.
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        // The test ignores case, so ".PNG" also gives PNG, while any other extension or none gets
        // JPEG bytes. Quality 100 matters only for JPEG, as PNG is lossless.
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
        // A null or missing path is ignored, and the result of delete is not reported.
        if (path != null) new File(path).delete();
    }

    /** Tells the media scanner about the file, so galleries show it. */
    public static void refreshFileSystemViaFilePath(String path) {
        AppComOne.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    /**
     * tempFiles is never filled in this class, so mergeFiles1 deletes nothing and mergeFiles3 writes
     * an empty file unless it is filled elsewhere.
     */
    private List<File> tempFiles = new ArrayList<File>();

    /**
     * 当前目录下jpg文件列表
     *
     * @param path 指定路径
     */
    public static List<File> getFileListInPath(String path) {
        // Only direct children are looked at. The name test trims and ignores case, so "A.JPG"
        // counts but ".jpeg" does not.
        List<File> fileList = new ArrayList<>();
        File file = new File(path);
        // listFiles returns null when the path is missing or not a folder; an empty list is
        // returned then.
        File[] tempList = file.listFiles();
        if (tempList == null) {
            return fileList;
        }
        Llog.debug("扫描 得到文件数量:" + tempList.length);
        if (tempList.length > 0) {
            for (File f : tempList) {
                if (f.isDirectory()) {
                    continue;
                }
                if (f.getName().trim().toLowerCase().endsWith(".jpg")) {
                    fileList.add(f);
                    Llog.debug("文件名:" + f.getName() + "  ;文件路径:" + f.getAbsolutePath());
                }
            }
            // Files sort by their path text, so "img10.jpg" comes before "img2.jpg"; names need
            // zero-padded numbers to keep frame order.
            Collections.sort(fileList);
        }
        return fileList;
    }

    /**
     * 文件转gif
     *
     * @param files 文件列表
     * @param delay 帧延时
     * @param time  重复次数
     */
    public static boolean createGifByFiles(final List<File> files, String dstPath, int delay, int time) {
        // Frames go into the GIF in list order, each decoded smaller by decodeFileToBitmap.
        // Returns false on any IOException, including a missing frame file or an unwritable
        // dstPath, and true once the encoder has finished.
        Llog.debug("目标文件夹路径: " + dstPath);

        OutputStream out;
        AnimatedGifEncoder localAnimatedGifEncoder;
        try {
            out = new BufferedOutputStream(new FileOutputStream(dstPath));
            localAnimatedGifEncoder = new AnimatedGifEncoder();
            localAnimatedGifEncoder.start(out);
            //设置重复次数  0 重复
            localAnimatedGifEncoder.setRepeat(time);
            localAnimatedGifEncoder.setDelay(delay);
            Llog.debug("缩时拍 帧间间隔:" + delay);
            int j = 0;
            for (File f : files) {
                Bitmap bitmap = decodeFileToBitmap(f);
                localAnimatedGifEncoder.addFrame(bitmap);
                j++;
                Llog.debug("第 " + j + " 个");
            }
            localAnimatedGifEncoder.finish();
            // The stream is closed only on success; an IOException leaves it open and may leave a
            // partial GIF at dstPath.
            out.close();
            Llog.debug("顺利编码结束");
        } catch (IOException e) {
            e.printStackTrace();
            Llog.debug("编码异常:" + e);
            return false;
        }
        return true;
    }

    /**
     * Decode image from file, avoiding OutOfMemoryError as much as possibile.
     */
    private static Bitmap decodeFileToBitmap(File file) throws FileNotFoundException {
        int IMAGE_MAX_SIZE = 300; //图片宽，高设定
        BitmapFactory.Options bo = new BitmapFactory.Options();
        // First pass reads only the bounds, so no pixel memory is allocated.
        bo.inJustDecodeBounds = true;
        FileInputStream is = new FileInputStream(file);
        try {
            BitmapFactory.decodeStream(is, null, bo);
        } finally {
            closeStream(is);
        }
        // The image is halved while both halves stay at least 300. For 1920 by 1080 this gives
        // scale 2 and a 960 by 540 decode, because halving again would make the height 270. An
        // image under 600 on either side keeps scale 1, and so does one whose bounds could not be
        // read, as outWidth is then negative.
        int scale = 1;
        int widthTemp = bo.outWidth;
        int heightTemp = bo.outHeight;
        while (true) {
            if (widthTemp / 2 < IMAGE_MAX_SIZE || heightTemp / 2 < IMAGE_MAX_SIZE) {
                break;
            }
            widthTemp /= 2;
            heightTemp /= 2;
            scale *= 2;
        }


        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // inSampleSize is always a power of two here, the kind of value BitmapFactory applies
        // exactly.
        o2.inSampleSize = scale;
        // A fresh stream is needed because the first decode consumed the previous one.
        is = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(is, null, o2);
        } finally {
            closeStream(is);
        }
    }

    private static void closeStream(FileInputStream is) {
        // An error on close is only printed, so the decode result above is still returned.
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 合并文件
     * 一个文件读出转入另一个文件
     * 方案一
     */
    public void mergeFiles1(File[] fs) {
        if (null != fs && fs.length > 0) {
            OutputStream os;
            // The output is a new timestamped file from getFile(false).
            File realFile = getFile(false);

            try {
                os = new FileOutputStream(realFile);
                for (File f : fs) {
                    FileInputStream is = new FileInputStream(f);
                    // available() is taken as the whole file size; each loop write sends the full
                    // buffer length regardless of how many bytes read returned.
                    byte[] b = new byte[is.available()];//封装到字节数组，可以一次读出
                    int len = b.length;
                    while (len > 0 && (is.read(b)) != -1) {
                        os.write(b, 0, len);
                    }
                    os.flush();
                    is.close();
                }
                os.close();
                Llog.info("此次录音文件：" + realFile.getName() + "已保存到：" + realFile.getAbsolutePath() + "目录下");
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (File f : tempFiles) {
                if (f.exists()) {
                    f.delete();
                }
            }

        }
    }

    /**
     * 方案二
     * 通过FileChannel合并文件
     */
    public static File mergeFiles2(List<File> files, File keyFile) {
        // Copies the files one after another into keyFile, which is emptied first because the
        // stream does not append. Returns keyFile, or null after any exception; keyFile then keeps
        // whatever was copied before the failure.
        Llog.info("通过FileChannel方式  合并文件  start");
        FileChannel outChannel = null;
        try {
            FileOutputStream fos = new FileOutputStream(keyFile);
            outChannel = fos.getChannel();
            for (File f : files) {
                FileChannel fc = new FileInputStream(f).getChannel();
                // transferTo may move fewer bytes than asked; the result is not checked.
                fc.transferTo(0, fc.size(), outChannel);
                // Each source channel is closed as soon as its copy is done, before the next file
                // is opened.
                fc.close();
            }
            fos.close();
            outChannel.close();
            Llog.info("通过FileChannel方式  合并文件  success");
        } catch (Exception e) {
            e.printStackTrace();
            keyFile = null;
            Llog.info("通过FileChannel方式  合并文件  exception");
        }
        return keyFile;
    }

    /**
     * 方案三
     * 通过RandomAccessFile 类实现文件的合并
     * 通过seek()方法，找到合适的位置 进行合并
     */
    public void mergeFiles3() {
        try {
            // The parts are taken from tempFiles in list order.
            File realFile = getFile(false);
            FileOutputStream fos = new FileOutputStream(realFile);
            RandomAccessFile ra = null;
            for (int i = 0; i < tempFiles.size(); i++) {
                ra = new RandomAccessFile(tempFiles.get(i), "r");
                // Every part after the first is copied from byte 6 on and the first in full, so
                // parts of 100 and 50 bytes give 144 bytes.
                if (i != 0) {
                    ra.seek(6);
                    /**
                     *特别是字节流操作时一定要注意从源文件读取数据时一定要读取文件中的有效数据如果未读取文件中的
                     * 有效数据，则可能出现合并后音乐播放器不能播放或在音乐播放时出现噪声
                     * */
                    byte[] buffer = new byte[1024 * 8];
                    int len = -1;
                    while ((len = ra.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                } else {
                    byte[] buffer = new byte[1024 * 8];
                    int len = -1;
                    while ((len = ra.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                }
            }
            // Only the last RandomAccessFile is closed; it is also null, and throws, when
            // tempFiles is empty.
            ra.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取创建文件
     *
     * @param isTemp 用以创建临时文件
     * @return 返回生成文件
     */
    private File getFile(boolean isTemp) {

        File soundFile = null;

        // A missing SD card is only logged; the code carries on.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Llog.waring("检测到你的手机没有插入SD卡，请插入SD后再试！");
        }
        // Names follow yyyy-MM-dd-HH-mm-ss plus .amr, with a "temp" prefix for temporary files.
        // Two calls in the same second therefore give the same name, and the later file replaces
        // the earlier one.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        Date curDate = new Date();
        String str = formatter.format(curDate);
        String fileName = str + ".amr";
        if (isTemp == true) {
            fileName = "temp" + fileName;
        }
        try {
            // 创建文件夹，用以存储录制的文件
            // 创建文件目录 Recorder
            File dir = new File(Environment.getExternalStorageDirectory().getCanonicalFile() + "/Recorder");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // 创建文件
            soundFile = new File(dir, fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return soundFile;
    }
}
