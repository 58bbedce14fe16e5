/*
 * Queues image and video downloads through the FileDownloader library and attaches a record
 * describing each file to its task. Alarm pictures and cloud video covers share one flow: read the
 * signed-in user, parse that user's cached camera list from shared preferences, skip files already
 * on disk, build a MediaData for each remaining item, enqueue it with the caller's listener, then
 * start that listener's queue. TS segment downloads instead attach an AlbumJson and name each
 * segment file by its position in the m3u8. The listener reads the attached record back through
 * the task's tag once a file completes.
 */
package arz.comone.utils;

import android.text.TextUtils;

import arz.comone.app.AppCache;
import arz.comone.beans.AlarmInfoRest;
import arz.comone.beans.UserJson;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.beans_local.AlbumJson;
import arz.comone.constant.AlbumTypeEnum;
import arz.comone.dao.MediaData;
import arz.comone.dao.sp.SharedPrefUtil;
import arz.comone.restful.v0.RowsObjBean;
import arz.comone.restful.v0.UUResponse;
import arz.comone.ui.cloud.aliyun.AliyunM3u8Obj;
import arz.comone.ui.cloud.aliyun.AliyunTsObj;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FileDownloadManager {

    /**
     * Created on the first call to getInstance and kept for the life of the process.
     */
    private static FileDownloadManager instance = null;


    /**
     * The first null check avoids locking once the instance exists, and the second one inside the
     * lock stops two threads from each building an instance.
     */
    public static FileDownloadManager getInstance() {
        if (instance == null) {
            synchronized (FileDownloadManager.class) {
                if (instance == null) {
                    instance = new FileDownloadManager();
                }
            }
        }
        return instance;
    }

    private FileDownloadManager() {

    }


    /**
     * 单个文件下载
     *
     * @param dstFilePath      目标文件的完整路径
     * @param downloadListener 监听
     */
    public void downloadSingleFile(String url, String dstFilePath, MyFileDownloadListener downloadListener) {
        // Starts at once as a single task, outside the queues used below, so it does not wait for
        // queued alarm or cover downloads.
        FileDownloader.getImpl().create(url)
                .setPath(dstFilePath)
                .setListener(downloadListener)
                .start();
    }

    /**
     * 多个报警文件队列下载
     *
     * @param downloadListener 监听
     */
    public void downloadFiles(List<AlarmInfoRest> alarmInfos, FileDownloadListener downloadListener) {
        // With no signed-in user, or no cached camera list for that user, nothing is queued and
        // the listener gets no callbacks.
        UserJson userJson = AppCache.getInstance().getUser();
        if (userJson == null)
            return;
        String gsonStr = SharedPrefUtil.getCameraList(userJson.getUser_id());
        if (TextUtils.isEmpty(gsonStr))
            return;
        Type type = new TypeToken<UUResponse<RowsObjBean<ViewDeviceJson>>>() {
        }.getType();
        UUResponse<RowsObjBean<ViewDeviceJson>> devicesObjs = new Gson().fromJson(gsonStr, type);
        // If the parsed response has no obj, deviceJsons stays empty, so every alarm keeps an
        // empty fish id and the non-fish device type.
        RowsObjBean<ViewDeviceJson> localDeviceList = devicesObjs.getObj();
        List<ViewDeviceJson> deviceJsons = new ArrayList<>();
        if (localDeviceList != null) {
            deviceJsons = localDeviceList.getRows();
        }
        for (AlarmInfoRest alarmInfo : alarmInfos) {
            // The file name holds the alarm date and the camera, so alarms of two cameras in the
            // same second keep a file each.
            String picPath = AppCache.getInstance().getAlarmPath() + File.separator + "Alarm_PIC_" + alarmInfo.getAlarmDate() + "_" + alarmInfo.getDevice_id() + ".jpg";
            // Alarms whose picture is already saved are skipped, so calling this again for the
            // same list queues only the files still missing.
            if (new File(picPath).exists()) {
                Llog.im("文件已存在:" + picPath);
                continue;
            }
            Llog.info("******* 文件不存在，开始组装信息，并加入下载队列: " + picPath + "; alarmDate:" + alarmInfo.getAlarmDate());
            String user_id = alarmInfo.getUser_id();
            String device_id = alarmInfo.getDevice_id();
            // The alarm date is parsed as seconds and turned into milliseconds, so "5" gives 5000;
            // a non-numeric date throws NumberFormatException and stops the loop.
            long alarmMills = Long.valueOf(alarmInfo.getAlarmDate()) * 1000;
            String device_fish_id = "";
            boolean isFish = false;
            // Linear search of the cached cameras by device id; the first match supplies the fish
            // id and the fish flag.
            for (ViewDeviceJson viewDeviceJson : deviceJsons) {
                if (viewDeviceJson.getDevice_id().equals(device_id)) {
                    device_fish_id = viewDeviceJson.getDevice_fish_id();
                    isFish = viewDeviceJson.isFishDevice();
                    break;
                }
            }
            //封装到实体对象，
            MediaData mediaData = new MediaData();
            mediaData.setUserID(user_id);
            mediaData.setDeviceID(device_id);
            mediaData.setFishID(device_fish_id);
            mediaData.setEventTimeStamp(alarmMills);
            // Date and time are both formatted from the same millisecond value in UTC, so they do
            // not follow the phone's time zone.
            mediaData.setEventDate(DateUtil.mills2StringUTC(alarmMills, "yyyy-MM-dd"));
            mediaData.setEventTime(DateUtil.mills2StringUTC(alarmMills, "HH:mm:ss"));
            mediaData.setPicPath(picPath);
            mediaData.setDataType(alarmInfo.getDataType());
            mediaData.setFaceName(alarmInfo.getDetect_info());
            mediaData.setDeviceType(isFish ? 32 : 31);
            Llog.info("组装好的报警信息：" + mediaData.toString());
            // The MediaData goes in as the tag so the listener can read it back from the finished
            // task. A callback count of 0 turns off progress callbacks, and enqueue only adds the
            // task to the listener's queue without starting it.
            FileDownloader.getImpl().create(alarmInfo.getImgUrl())
                    .setPath(picPath)
                    .setTag(mediaData)
                    .setCallbackProgressTimes(0)
                    .setListener(downloadListener)
                    .asInQueueTask()
                    .enqueue();
        }
        // Starts every task queued under this listener; true runs them one after another instead
        // of in parallel.
        FileDownloader.getImpl().start(downloadListener, true);
    }

    /**
     * 云空间首页 M3U8 格式封面队列下载
     */
    public void downloadTSCorverFiles(List<AliyunTsObj> aliyunTsObjs, FileDownloadListener downloadListener) {
        UserJson userJson = AppCache.getInstance().getUser();
        if (userJson == null)
            return;
        // Same early returns and camera lookup as the alarm path, with a cover file path taken
        // from AppCache for each TS object.
        String gsonStr = SharedPrefUtil.getCameraList(userJson.getUser_id());
        if (TextUtils.isEmpty(gsonStr))
            return;
        Type type = new TypeToken<UUResponse<RowsObjBean<ViewDeviceJson>>>() {
        }.getType();
        UUResponse<RowsObjBean<ViewDeviceJson>> devicesObjs = new Gson().fromJson(gsonStr, type);
        RowsObjBean<ViewDeviceJson> localDeviceList = devicesObjs.getObj();
        List<ViewDeviceJson> deviceJsons = new ArrayList<>();
        if (localDeviceList != null) {
            deviceJsons = localDeviceList.getRows();
        }
        for (AliyunTsObj aliyunTsObj : aliyunTsObjs) {
            String picPath = AppCache.getInstance().getCloudVideoCorverPath(aliyunTsObj);
            if (new File(picPath).exists()) {
                Llog.im("文件已存在:" + picPath);
                continue;
            }

            String user_id = aliyunTsObj.getViewDeviceJson().getUser_id();
            String device_id = aliyunTsObj.getViewDeviceJson().getDevice_id();
            // The timestamp is read as a string of seconds and multiplied by 1000 to give
            // milliseconds.
            long alarmMills = Long.valueOf(aliyunTsObj.getTimestamp()) * 1000;
            String device_fish_id = "";
            boolean isFish = false;
            for (ViewDeviceJson viewDeviceJson : deviceJsons) {
                if (viewDeviceJson.getDevice_id().equals(device_id)) {
                    device_fish_id = viewDeviceJson.getDevice_fish_id();
                    isFish = viewDeviceJson.isFishDevice();
                    break;
                }
            }
            //封装到实体对象，
            MediaData mediaData = new MediaData();
            mediaData.setUserID(user_id);
            mediaData.setDeviceID(device_id);
            mediaData.setFishID(device_fish_id);
            mediaData.setEventTimeStamp(alarmMills);
            mediaData.setEventDate(DateUtil.mills2StringUTC(alarmMills, "yyyy-MM-dd"));
            mediaData.setEventTime(DateUtil.mills2StringUTC(alarmMills, "HH:mm:ss"));
            mediaData.setPicPath(picPath);
            // The video path is the bucket name and the object key joined by the file separator,
            // so another screen can locate the cloud clip from the record.
            mediaData.setVideoPath(aliyunTsObj.getBucketName() + File.separator + aliyunTsObj.getTsObjKey());
            // Covers are always stored with data type 4 and no face name, unlike alarms, which
            // copy both from the alarm.
            mediaData.setDataType(4);
            mediaData.setFaceName(null);
            mediaData.setDeviceType(isFish ? 32 : 31);
            Llog.im("组装好的报警信息：" + mediaData.toString());
            FileDownloader.getImpl().create(aliyunTsObj.getCoverUrl())
                    .setPath(picPath)
                    .setTag(mediaData)
                    .setCallbackProgressTimes(0)
                    .setListener(downloadListener)
                    .asInQueueTask()
                    .enqueue();
        }
        // Runs the queued covers serially on the listener's queue, as the alarm path does.
        FileDownloader.getImpl().start(downloadListener, true);
    }

    /**
     * Downloads all TS segments of one m3u8 into its own cache folder. The download is skipped
     * only when the folder exists and every segment file in it is present.
     */
    public void downloadTsVideos(AliyunM3u8Obj aliyunM3u8Obj, FileDownloadListener downloadListener) {
        UserJson userJson = AppCache.getInstance().getUser();
        if (userJson == null)
            return;

        String folderPath = AppCache.getInstance().getCloudTsCacheFolderPath(aliyunM3u8Obj);

        File folderFile = new File(folderPath);
        // A folder left by an interrupted download fails the file check, so all segments are
        // queued again.
        if (folderFile.exists() && allTsFilesExist(aliyunM3u8Obj)) { //当前文件夹已经存在
            Llog.info("视频已经下载过，文件夹已存在");
            return;
        }

        // The folder must exist before the segment files are written into it.
        folderFile.mkdirs();

        // The index numbers both the segment file path and the album id, so segment n is saved
        // under the path for index n and tagged with id n.
        int index = 0;
        for (String tsUrl : aliyunM3u8Obj.getTsUrls()) {
            String tsFilePath = AppCache.getInstance().getCloudTsCacheFilePath(aliyunM3u8Obj, index);
            String user_name = userJson.getUser_name();
            String device_id = aliyunM3u8Obj.getViewDeviceJson().getDevice_id();
            // Multiplying by 1000L keeps the product in long arithmetic.
            long alarmMills = aliyunM3u8Obj.getTimestamp() * 1000L;
            String devicename = aliyunM3u8Obj.getViewDeviceJson().getDevice_name();
            String devicceFishID = aliyunM3u8Obj.getViewDeviceJson().getDevice_fish_id();
            int albumType = AlbumTypeEnum.VIDEO.getIntValue();
            AlbumJson albumJson = new AlbumJson();
            albumJson.setAlbum_id(index);
            albumJson.setUser_name(user_name);
            albumJson.setDevice_id(device_id);
            albumJson.setCloudVideo(true);
            albumJson.setDeviceFishID(devicceFishID);
            albumJson.setEventTimeMills(alarmMills);
            albumJson.setAlbum_date(DateUtil.mills2StringUTC(alarmMills, "yyyy-MM-dd"));
            albumJson.setAlbum_time(DateUtil.mills2StringUTC(alarmMills, "HH:mm:ss"));
            albumJson.setDevice_name(devicename);
            albumJson.setPicPath(tsFilePath);
            albumJson.setType(albumType);
            FileDownloader.getImpl().create(tsUrl)
                    .setPath(tsFilePath)
                    .setTag(albumJson)
                    .setCallbackProgressTimes(0)
                    .setListener(downloadListener)
                    .asInQueueTask()
                    .enqueue();
            index++;
        }
        // Segments start in serial order, in the same order as the urls in the m3u8.
        FileDownloader.getImpl().start(downloadListener, true);
    }

    /**
     * Checks the same index-based paths that downloadTsVideos writes, and returns true when the
     * m3u8 has no segments.
     */
    private boolean allTsFilesExist(AliyunM3u8Obj aliyunM3u8Obj) {
        int index = 0;
        for (String tsUrl : aliyunM3u8Obj.getTsUrls()) {
            if (!new File(AppCache.getInstance().getCloudTsCacheFilePath(aliyunM3u8Obj, index)).exists()) {
                return false;
            }
            index++;
        }
        return true;
    }

    /**
     * Every callback is empty, so a caller subclasses it and overrides only the events it needs.
     */
    public static class MyFileDownloadListener extends FileDownloadListener {

        public MyFileDownloadListener() {
            super();
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void completed(BaseDownloadTask task) {
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    }
}
