/*
 * Holds one alarm record as plain mutable fields, each with a getter and setter, and a toString
 * that prints them all. No validation or conversion happens here. Dates, paths and image data stay
 * as the strings they were set with, and object fields stay null until set. dataType is the only
 * field given an explicit starting value.
 */
package arz.comone.beans;

public class AlarmInfoRest {

    /**
     * 区分数据类型
     */
    private int dataType = 0;

    /**
     * picContent  : Base64图片
     * device_name:设备名字
     */

    private String id;
    /**
     * isPaused is an int, not a boolean, so any integer set here is kept. This class attaches no
     * meaning to particular values.
     */
    private int isPaused;
    private String user_id;
    private String device_id;
    /**
     * alarmDate is stored as text with no parsing or format check, so sorting or comparing alarms
     * by time needs its own conversion.
     */
    private String alarmDate;
    private String savePath;
    /**
     * picContent and imgUrl are independent. Nothing here keeps them consistent or requires either
     * one to be set.
     */
    private String picContent;
    private String imgUrl;
    private String device_name;
    private String detect_info;
    /**
     * device_type is an object, not a string. toString prints it through its own toString, or as
     * null when unset.
     */
    private ViewDeviceJson device_type;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsPaused() {
        return isPaused;
    }

    public void setIsPaused(int isPaused) {
        this.isPaused = isPaused;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getAlarmDate() {
        return alarmDate;
    }

    public void setAlarmDate(String alarmDate) {
        this.alarmDate = alarmDate;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getPicContent() {
        return picContent;
    }

    public void setPicContent(String picContent) {
        this.picContent = picContent;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDetect_info() {
        return detect_info;
    }

    public void setDetect_info(String detect_info) {
        this.detect_info = detect_info;
    }

    public ViewDeviceJson getDevice_type() {
        return device_type;
    }

    public void setDevice_type(ViewDeviceJson device_type) {
        this.device_type = device_type;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    @Override
    public String toString() {
        // Null fields print as the word null. picContent is included in full, so the text grows
        // with the embedded image. dataType appears near the end although it is declared first.
        return "AlarmInfoRest{" +
                "id='" + id + '\'' +
                ", isPaused=" + isPaused +
                ", user_id='" + user_id + '\'' +
                ", device_id='" + device_id + '\'' +
                ", alarmDate='" + alarmDate + '\'' +
                ", savePath='" + savePath + '\'' +
                ", picContent='" + picContent + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", device_name='" + device_name + '\'' +
                ", detect_info='" + detect_info + '\'' +
                ", dataType=" + dataType +
                ", device_type=" + device_type +
                '}';
    }
}
