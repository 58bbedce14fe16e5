/*
 * ObjectBox entity for one locally stored media record: a captured picture or video tied to a
 * device and a user. It holds the event date, time and timestamp, file paths, fish ID, face name,
 * a data-type code and a device-type code. Each field maps to the column named in its NameInDb
 * annotation, so renaming a Java field keeps the stored column. The public int constants are the
 * codes for dataType and deviceType, and getDesc turns the data-type code into a localized label
 * for display.
 */
package arz.comone.dao;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.weltavex.uush.R;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.NameInDb;

import java.io.Serializable;

@Entity
public class MediaData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * ObjectBox assigns this key when the object is put; it has no setter, and a value of 0 marks
     * an object not yet stored.
     */
    @Id
    long id;

    @NameInDb("device_id")
    private String deviceID;
    @NameInDb("user_id")
    private String userID;
    @NameInDb("event_date")
    private String eventDate;
    @NameInDb("event_time")
    private String eventTime;
    /**
     * This is the numeric counterpart to the eventDate and eventTime strings; nothing in this
     * class keeps the three in agreement.
     */
    @NameInDb("event_time_stamp")
    private long eventTimeStamp;
    @NameInDb("pic_path")
    private String picPath;

    /**
     * Defaults to 0, which matches none of the TYPE_ constants, so a record whose type was never
     * set gets an empty label from getDesc.
     */
    @NameInDb("data_type")
    private int dataType = 0;

    /**
     * Meant for DEVICE_TYPE_NORMAL (31) or DEVICE_TYPE_FISH (32); the default 0 is neither, and no
     * setter checks the value.
     */
    @NameInDb("device_type")
    private int deviceType = 0;

    @NameInDb("fish_id")
    private String fishID;
    @NameInDb("video_path")
    private String videoPath;

    @NameInDb("face_name")
    private String faceName;

    /**
     * 设备类型为常规摄像头
     */
    public static final int DEVICE_TYPE_NORMAL = 31;

    /**
     * 设备类型为鱼眼
     */
    public static final int DEVICE_TYPE_FISH = 32;


    /**
     * 截图数据
     */
    public static final int TYPE_PIC_SHOT = 1;

    /**
     * 视频截图
     */
    public static final int TYPE_VIDEO_SHOT = 2;

    /**
     * 报警截图
     */
    public static final int TYPE_PIC_ALARM = 3;


    /**
     * 云视频
     */
    public static final int TYPE_VIDEO_CLOUD = 4;


    /**
     * 人脸抓拍
     */
    public static final int TYPE_PIC_FACE = 5;

    /**
     * 人脸抓拍，未知名称
     */
    public static final String FACE_NAME_NULL = "some person";


    /**
     * Returns a label from the app's string resources for the current dataType, and an empty
     * string for any code outside 1 to 5. For example, dataType 5 gives media_data_type_pic_face,
     * and dataType 0 gives "".
     */
    @NonNull
    public String getDesc(Context context) {
        // Starting with an empty string is what keeps the NonNull promise when the default branch
        // runs.
        String s = "";
        switch (dataType) {
            case TYPE_PIC_SHOT:
                s = context.getString(R.string.media_data_type_pic_shot);
                break;
            case TYPE_PIC_FACE:
                s = context.getString(R.string.media_data_type_pic_face);
                break;
            case TYPE_VIDEO_SHOT:
                s = context.getString(R.string.media_data_type_video_shot);
                break;
            case TYPE_PIC_ALARM:
                s = context.getString(R.string.media_data_type_pic_alarm);
                break;
            case TYPE_VIDEO_CLOUD:
                s = context.getString(R.string.media_data_type_video_cloud);
                break;
            default:
                break;
        }
        return s;
    }

    public long getId() {
        return this.id;
    }

    public String getDeviceID() {
        return this.deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getUserID() {
        return this.userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getEventDate() {
        return this.eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEventTime() {
        return this.eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public long getEventTimeStamp() {
        return this.eventTimeStamp;
    }

    public void setEventTimeStamp(long eventTimeStamp) {
        this.eventTimeStamp = eventTimeStamp;
    }

    public String getPicPath() {
        return this.picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public int getDataType() {
        return this.dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getFishID() {
        return this.fishID;
    }

    public void setFishID(String fishID) {
        this.fishID = fishID;
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    /**
     * Lists every field, including user ID and file paths, so logging this object prints them all
     * in full.
     */
    @Override
    public String toString() {
        return "MediaData{" +
                "id=" + id +
                ", deviceID='" + deviceID + '\'' +
                ", userID='" + userID + '\'' +
                ", eventDate='" + eventDate + '\'' +
                ", eventTime='" + eventTime + '\'' +
                ", eventTimeStamp=" + eventTimeStamp +
                ", picPath='" + picPath + '\'' +
                ", dataType=" + dataType +
                ", deviceType=" + deviceType +
                ", fishID='" + fishID + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", faceName='" + faceName + '\'' +
                '}';
    }
}
