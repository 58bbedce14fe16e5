/*
 * Writes live audio and video frames into an MP4 file through a native handle, and saves one
 * decoded YUV frame as a JPEG, either a snapshot or a per-device preview picture. Each saved
 * snapshot or recording is stored as a MediaData entry. Create must supply the ViewDeviceJson
 * before recording or saving a picture, since both read device fields from it. The frame callbacks
 * and stopRecord share hMP4File only through synchronized methods, and stopRecord clears it before
 * closing, so no frame is added to a closed file. isNeedShot starts true, so the first YUV frame
 * after construction or release refreshes the preview picture.
 */
package arz.comone.p2pcry.meye.camerasdk;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import arz.comone.app.AppCache;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.dao.MediaData;
import arz.comone.ui.media.MediaDataManager;
import arz.comone.utils.DateUtil;
import arz.comone.utils.FileUtil;
import arz.comone.utils.Llog;

import java.io.File;

import jnis.p2pCry.P2PCryJni;

// 用来(what) : 处理录像的数据流
public class RecordItem
{
    /**
     * Passed to MP4SetFrameRate for every recording.
     */
    public static final int DEVICE_FRAME_RATE = 15;

    // 当前的 mp4文件句柄(转换后)
    private int     hMP4File           = 0;

    private boolean isNeedShot         = true;  // 是否需要 抓图
    /**
     * The initial 2 equals SHOT_TYPE_PREVIEW.
     */
    private int     shotType           = 2;     // 抓图的 类型

    private static final int SHOT_TYPE_PIC     = 1;  // 实际 抓拍
    private static final int SHOT_TYPE_PREVIEW = 2;  // 预览页面的 预览生活照

    /**
     * Read and written only by startRecord and stopRecord, outside synchronization.
     */
    private boolean isRecording = false;        // 标记      是否正在录像

    private String           videoFullPath;
    private ViewDeviceJson   viewDeviceJson;    // 设备 数据的实体类
    private MediaData        mediaVideo;

    private Handler          handler;



    /**
     * Frames that arrive while no file is open (handle 0) are dropped.
     */
    synchronized void OnAudio(int frame) {        // 获取一个  音频数据帧  进行写操作
        if (hMP4File != 0) {
            P2PCryJni.MP4AddFrame(hMP4File, frame);
        }
    }

    synchronized  void OnVideo(int frame) {     // 获取一个  视频数据帧  进行写操作
        if (hMP4File != 0) {
            P2PCryJni.MP4AddFrame(hMP4File, frame);
        }
    }

    /**
     * The flag is cleared before saving, so each request saves exactly one frame; after a snapshot
     * the type stays SHOT_TYPE_PIC until release.
     */
    void onYUVFrame(byte[] yuv420sp, int videoWidth, int videoHeight)   // 获取到 一个yuv帧的yuv数据
    {
        // 数据, 视频帧 高和 宽
        if (isNeedShot) {
            isNeedShot = false;
            savePicture(yuv420sp, videoWidth, videoHeight);
        }
    }

    /**
     * The handler is kept so savePicture can send it the saved path.
     */
    void snapshot(Handler handler)          // 类型指定为 原图存储的 事件    上一级是 流媒体处理 流
    {
        this.handler = handler;
        shotType    = SHOT_TYPE_PIC;     // 抓图的类型是  原图
        isNeedShot  = true;
        Llog.waring("snapshot\u622a\u56fe");
    }

    // ---------------------------------------工作方法------------------------------------------------
    // yuv数据的图片  保存成  文件
    private void savePicture(byte[] yuv420sp, int videoWidth, int videoHeight) {

        Llog.dm("\u622a\u56fe\u65b9\u6cd5");
        // 将yuv数据  转换成未压缩的  RGB文件
        int[] iRGBBuffer = new int[videoWidth * videoHeight];
        // The RGB buffer holds one int per pixel; e.g. 640x360 gives 230400 ints.
        P2PCryJni.P2PYUV2RGB(yuv420sp, iRGBBuffer, videoWidth, videoHeight);
        // 转换成图像
        Bitmap bmpMapFace = Bitmap.createBitmap(iRGBBuffer, videoWidth, videoHeight, Bitmap.Config.RGB_565);

        // 接下来是 图片保存  更换方法体
        if (shotType == SHOT_TYPE_PIC)   // 图片抓拍时类型是 原图
        {
            // One timestamp feeds the file name and all date fields, so they match.
            long curTimeMills = DateUtil.getUTC0Mills();
            String timeDay = DateUtil.mills2StringUTC(curTimeMills, "yyyy-MM-dd");
            String fileName = "SHOT_PIC_" + timeDay + "_" + String.valueOf(curTimeMills) + ".jpg";
            String picFullPath = AppCache.getInstance().getScreenPath() + File.separator + fileName;
            File picFile = FileUtil.savePicture(bmpMapFace, picFullPath);

            Llog.info("the save path is " + picFullPath + "; file:" + picFile);

            String user_id = AppCache.getInstance().getUser().getUser_id();
            MediaData mediaPic = new MediaData();
            mediaPic.setDeviceID(viewDeviceJson.getDevice_id());                                    // 设备ID
            mediaPic.setUserID(user_id);                                                          // 登录用户ID
            mediaPic.setEventTimeStamp(curTimeMills);                                               // 事件时间戳
            mediaPic.setEventDate(DateUtil.mills2StringUTC(curTimeMills, "yyyy-MM-dd"));       // 事件日期
            mediaPic.setEventTime(DateUtil.mills2StringUTC(curTimeMills, "HH:mm:ss"));    // 事件时间
            mediaPic.setDataType(1);                                                                // 数据类型
            // 32 for a fish device, 31 otherwise; the same rule is used for recordings.
            mediaPic.setDeviceType(viewDeviceJson.isFishDevice() ? 32 : 31);      // 设备类型
            mediaPic.setPicPath(picFullPath);                                                       // 生活照、抓拍的图片访问路径
            mediaPic.setFishID(viewDeviceJson.getDevice_fish_id());

            MediaDataManager.saveMediaData(mediaPic);

            // Only snapshots notify; the message obj carries the JPEG path.
            if(handler != null)
            {
                Message msg = new Message();
                msg.obj = picFullPath;
                handler.sendMessage(msg);
            }
        } else if (shotType == SHOT_TYPE_PREVIEW) {
            // 预览的实时 截图
            String picFullPath = getDevicePicPath(viewDeviceJson); // 获取预览生活照的全路径

            // 删除保存文件
            FileUtil.deleteFile(picFullPath);  // 删除预览的 生活照
            // The preview is one fixed file per device, so the old file is deleted and replaced
            // each time.
            FileUtil.savePicture(bmpMapFace, picFullPath);   // 保存预览的生活照
        }
    }

    /**
     * Builds the screen directory plus Preview_PIC_, the device id and .jpg.
     */
    private String getDevicePicPath(ViewDeviceJson viewDeviceJson)
    {
        // 生活照的 文件名格式  Preview_PIC_deviceID
        String picFullPath = AppCache.getInstance().getScreenPath() + File.separator + "Preview_PIC_" + viewDeviceJson.getDevice_id()+ ".jpg";
        return picFullPath;
    }

    // 为当前录像文件   赋值
    // 视频停止   /   视频连接  的时候

    private synchronized void setFileHandle(int n) {
        // Synchronized with OnAudio and OnVideo, so a frame write in progress finishes before the
        // handle changes.
        hMP4File = n;
    }

    public void Create(ViewDeviceJson viewDeviceJson) {
        this.viewDeviceJson = viewDeviceJson;
    }


    public int Delete() {
        return 0;
    }

    // 开启和停止录相的功能

    public void startRecord()
    {
        // 1.确定 现在的时间戳
        //  2.文件路径
        //  3. p2p类库的  帧数据流出流入
        long curTimeUTC = DateUtil.getUTC0Mills();
        String timeDay = DateUtil.mills2StringUTC(curTimeUTC, "yyyy-MM-dd");
        String videoFileName = "RECORD_VID_" + timeDay + "_" + String.valueOf(curTimeUTC) + ".mp4";
        videoFullPath = AppCache.getInstance().getVideoPath() + File.separator + videoFileName;

        // The user, data type and paths are filled in only in stopRecord.
        mediaVideo = new MediaData();
        mediaVideo.setDeviceID(viewDeviceJson.getDevice_id());                                    // 设备ID
        mediaVideo.setEventTimeStamp(curTimeUTC);                                               // 事件时间戳
        mediaVideo.setEventDate(DateUtil.mills2StringUTC(curTimeUTC, "yyyy-MM-dd"));       // 事件日期
        mediaVideo.setEventTime(DateUtil.mills2StringUTC(curTimeUTC, "HH:mm:ss"));    // 事件时间
        mediaVideo.setDeviceType(viewDeviceJson.isFishDevice() ? 32 : 31);      // 设备类型
        mediaVideo.setFishID(viewDeviceJson.getDevice_fish_id());

        Llog.info("\u5f00\u59cb\u5f55\u50cf, \u89c6\u9891\u5b58\u50a8 path is " + videoFullPath);
        startRecord(videoFullPath,DEVICE_FRAME_RATE);
    }
    private void startRecord(String szFileName, int nFrameRate) {
        // A start while already recording does not open a second file.
        if (!isRecording)  // 录制功能 开启
        {
            isRecording = true;
            int hMP4File;
            // mp4录制的 帧数据
            hMP4File = P2PCryJni.MP4Open(szFileName, 512000, 3);
            P2PCryJni.MP4SetFrameRate(hMP4File, nFrameRate);
            setFileHandle(hMP4File);
        }
    }

    public void stopRecord() {
        Llog.info("\u7ed3\u675f\u5f55\u50cf");

        if (isRecording) // 录制功能  关闭
        {
            isRecording = false;
            // Takes a local copy, clears the shared field, then closes the copy.
            int hMp4File = hMP4File;
            setFileHandle(0);                                                       // 停止 MP4录像

            // The file is closed only if MP4Open returned a non-zero handle.
            if (hMp4File != 0)
                P2PCryJni.MP4Close(hMp4File);

            // 获取完整 的   录像信息
            String user_id = AppCache.getInstance().getUser().getUser_id();
            mediaVideo.setUserID(user_id);
            // 2 marks a video, where snapshots use 1.
            mediaVideo.setDataType(2);// 视频的  数据类型
            mediaVideo.setPicPath(videoFullPath);        // 视频文件的  视频地址
            // setVideoPath    同上
            mediaVideo.setVideoPath(videoFullPath);
            MediaDataManager.saveMediaData(mediaVideo);
        }
    }
    // ----------------------------------------------------------------------------------------------
    public void release()
    {
        // Ends any recording and restores the preview shot state.
        stopRecord();
        // 所有录像控制类的界面数据的 消除   置零
        isNeedShot  = true;
        shotType = 2;
    }
}
