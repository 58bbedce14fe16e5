/*
 * Maps one row of the AlbumJson table through xUtils database annotations. A row describes a
 * single recorded album entry: the device and user it belongs to, date and time strings, event and
 * save timestamps, local picture and video paths, a remote image URL, a detection text and cloud
 * and received flags. Each column name equals its field name. The class has only accessors and
 * toString, no logic, is marked deprecated so every use warns, and implements Serializable.
 */
package arz.comone.beans_local;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Deprecated
@Table(name = "AlbumJson")
public class AlbumJson implements Serializable {
    /**
     * A fixed serial version keeps previously serialized instances readable while the field layout
     * stays compatible; changing it makes old data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The only column with isId = true, so it is the table's primary key.
     */
    @Column(name = "album_id", isId = true)
    private int album_id;// 数据id
    @Column(name = "stream_type", isId = false)
    private int stream_type; //流录制类型
    /**
     * Only stored; nothing in this class recomputes it when rows with the same date are added or
     * removed, so callers keep it in step.
     */
    @Column(name = "sameDateCount", isId = false)
    private int sameDateCount;//相同Date的还有几个
    /**
     * Primitive boolean, so it reads false until set and can never be null.
     */
    @Column(name = "albumJsonIsReceived", isId = false)
    private boolean albumJsonIsReceived;// 视频是否接收过
    @Column(name = "type", isId = false)
    private int type;// 分类类型
    @Column(name = "device_name", isId = false)
    private String device_name;// 设备名
    @Column(name = "device_id", isId = false)
    private String device_id; //设备id
    @Column(name = "user_name", isId = false)
    private String user_name;// 分配用户名
    @Column(name = "album_date", isId = false)
    private String album_date;// 数据年-月-日
    @Column(name = "album_time", isId = false)
    private String album_time;// 录制时间
    /**
     * The field and column are named isCloudVideo, but the accessors are isCloudVideo() and
     * setCloudVideo, which bean tools read as a property called cloudVideo; a mapper working on
     * properties and one working on fields will use different keys.
     */
    @Column(name = "isCloudVideo", isId = false)
    private boolean isCloudVideo;
    /**
     * Both timestamps are longs that default to 0, so a zero value means the setter was never
     * called on that object.
     */
    @Column(name = "eventTimeMills", isId = false)
    private long eventTimeMills;//事件的时间戳
    @Column(name = "saveTimeMills", isId = false)
    private long saveTimeMills;//保存的时间戳
    /**
     * A remote image address kept apart from picPath, which is the local file path; either may be
     * set without the other.
     */
    @Column(name = "alarmImgUrl", isId = false)
    private String alarmImgUrl;
    @Column(name = "picPath", isId = false)
    private String picPath;// 本地存储的图片路径
    @Column(name = "videoPath", isId = false)
    private String videoPath;//本地保存的视频路径

    @Column(name = "deviceFishID", isId = false)
    private String deviceFishID;
    /**
     * An int that defaults to 0 when unset, so 0 cannot be told apart from an explicit zero.
     */
    @Column(name = "headerID", isId = false)
    private int headerID;

    /**
     * Kept as one opaque string; this class neither parses nor checks its content.
     */
    @Column(name = "detect_info", isId = false)
    private String detect_info;


    public int getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    public int getStream_type() {
        return stream_type;
    }

    public void setStream_type(int stream_type) {
        this.stream_type = stream_type;
    }

    public int getSameDateCount() {
        return sameDateCount;
    }

    public void setSameDateCount(int sameDateCount) {
        this.sameDateCount = sameDateCount;
    }

    public boolean isAlbumJsonIsReceived() {
        return albumJsonIsReceived;
    }

    public void setAlbumJsonIsReceived(boolean albumJsonIsReceived) {
        this.albumJsonIsReceived = albumJsonIsReceived;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAlbum_date() {
        return album_date;
    }

    public void setAlbum_date(String album_date) {
        this.album_date = album_date;
    }

    public String getAlbum_time() {
        return album_time;
    }

    public void setAlbum_time(String album_time) {
        this.album_time = album_time;
    }

    public long getEventTimeMills() {
        return eventTimeMills;
    }

    public void setEventTimeMills(long eventTimeMills) {
        this.eventTimeMills = eventTimeMills;
    }

    public long getSaveTimeMills() {
        return saveTimeMills;
    }

    public void setSaveTimeMills(long saveTimeMills) {
        this.saveTimeMills = saveTimeMills;
    }

    public String getAlarmImgUrl() {
        return alarmImgUrl;
    }

    public void setAlarmImgUrl(String alarmImgUrl) {
        this.alarmImgUrl = alarmImgUrl;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }


    public String getDeviceFishID() {
        return deviceFishID;
    }

    public void setDeviceFishID(String deviceFishID) {
        this.deviceFishID = deviceFishID;
    }

    public boolean isCloudVideo() {
        return isCloudVideo;
    }

    public void setCloudVideo(boolean cloudVideo) {
        isCloudVideo = cloudVideo;
    }

    public int getHeaderID() {
        return headerID;
    }

    public void setHeaderID(int headerID) {
        this.headerID = headerID;
    }

    public String getDetect_info() {
        return detect_info;
    }

    public void setDetect_info(String detect_info) {
        this.detect_info = detect_info;
    }

    /**
     * Prints every column in declaration order; string fields are quoted and show null when unset.
     */
    @Override
    public String toString() {
        return "AlbumJson{" +
                "album_id=" + album_id +
                ", stream_type=" + stream_type +
                ", sameDateCount=" + sameDateCount +
                ", albumJsonIsReceived=" + albumJsonIsReceived +
                ", type=" + type +
                ", device_name='" + device_name + '\'' +
                ", device_id='" + device_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", album_date='" + album_date + '\'' +
                ", album_time='" + album_time + '\'' +
                ", isCloudVideo=" + isCloudVideo +
                ", eventTimeMills=" + eventTimeMills +
                ", saveTimeMills=" + saveTimeMills +
                ", alarmImgUrl='" + alarmImgUrl + '\'' +
                ", picPath='" + picPath + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", deviceFishID='" + deviceFishID + '\'' +
                ", headerID=" + headerID +
                ", detect_info='" + detect_info + '\'' +
                '}';
    }
}
