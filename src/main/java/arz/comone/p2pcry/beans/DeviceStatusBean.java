/*
 * Holds 28 device-status ints, each tagged with P2PMsgProtocolAnnotation carrying a seq number and
 * a length, plus named int constants with the values 0, 1 and 2. The getters and setters only
 * store and return fields; nothing here checks ranges or reads the constants. Marked @Deprecated,
 * so the compiler warns wherever it is used outside deprecated code.
 */
package arz.comone.p2pcry.beans;

import arz.comone.p2pcry.P2PMsgProtocolAnnotation;

/**
 * Unlike the message beans that extend P2PMsgReq or P2PMsgRsp, it has no superclass of that kind
 * and no version or status_code field.
 */
@Deprecated
public class DeviceStatusBean {

    /**
     * The seq values run from 1 to 28 in declaration order with no gaps or repeats, and every
     * field has length 4; a new annotated field keeps that pattern by taking seq 29.
     */
    @P2PMsgProtocolAnnotation(seq = 1, length = 4)
    private int recordStatus;

    @P2PMsgProtocolAnnotation(seq = 2, length = 4)
    private int deviceOrientation;

    @P2PMsgProtocolAnnotation(seq = 3, length = 4)
    private int speakerVol;

    @P2PMsgProtocolAnnotation(seq = 4, length = 4)
    private int volRecordStatus;

    @P2PMsgProtocolAnnotation(seq = 5, length = 4)
    private int motionDetection;

    @P2PMsgProtocolAnnotation(seq = 6, length = 4)
    private int micStatus;

    /**
     * leftTopX, leftTopY, rightBottomX and rightBottomY are independent ints; nothing here checks
     * that the left value is smaller than the right one or the top smaller than the bottom.
     */
    @P2PMsgProtocolAnnotation(seq = 7, length = 4)
    private int leftTopX;

    @P2PMsgProtocolAnnotation(seq = 8, length = 4)
    private int leftTopY;

    @P2PMsgProtocolAnnotation(seq = 9, length = 4)
    private int rightBottomX;

    @P2PMsgProtocolAnnotation(seq = 10, length = 4)
    private int rightBottomY;

    /**
     * motionStartTimeMin and motionStopTimeMin, like the brinno pair at seq 14 and 15, are plain
     * ints with no ordering check between start and stop.
     */
    @P2PMsgProtocolAnnotation(seq = 11, length = 4)
    private int motionStartTimeMin;

    @P2PMsgProtocolAnnotation(seq = 12, length = 4)
    private int motionStopTimeMin;

    @P2PMsgProtocolAnnotation(seq = 13, length = 4)
    private int gifBrinnoStatus;

    @P2PMsgProtocolAnnotation(seq = 14, length = 4)
    private int brinnoStartTimeMin;

    @P2PMsgProtocolAnnotation(seq = 15, length = 4)
    private int brinnoStopTimeMin;

    @P2PMsgProtocolAnnotation(seq = 16, length = 4)
    private int gifBrinnoFlag;

    @P2PMsgProtocolAnnotation(seq = 17, length = 4)
    private int sdCardStatus;

    /**
     * Fields at seq 1 to 19 have no initializer and start at 0, which equals DISABLE and every
     * *_CLOSE constant, while the fields from seq 20 onward start at -1, which matches none of the
     * constants.
     */
    @P2PMsgProtocolAnnotation(seq = 18, length = 4)
    private int cloudStatus;


    //是否有人脸识别的字段
    @P2PMsgProtocolAnnotation(seq = 19, length = 4)
    private int faceDetect;

    //是否支持画动检区域的字段
    @P2PMsgProtocolAnnotation(seq = 20, length = 4)
    private int motionAreaSupport = -1;

    //灯泡状态开关
    @P2PMsgProtocolAnnotation(seq = 21, length = 4)
    private int bulbState = -1;

    //灯光明暗程度
    @P2PMsgProtocolAnnotation(seq = 22, length = 4)
    private int lightValue = -1;

    //灯光色温值
    @P2PMsgProtocolAnnotation(seq = 23, length = 4)
    private int colorTempValue = -1;

    //延时关灯时间
    @P2PMsgProtocolAnnotation(seq = 24, length = 4)
    private int bulbOffDelay = -1;

    //夜视模式,0为关闭1为打开2为自动模式
    @P2PMsgProtocolAnnotation(seq = 25, length = 4)
    private int nightVisionMode = -1;

    //红外感应灵敏度
    @P2PMsgProtocolAnnotation(seq = 26, length = 4)
    private int nightAutoSensibility = -1;

    //警报声音是否打开
    @P2PMsgProtocolAnnotation(seq = 27, length = 4)
    private int alarmSoundStatus = -1;

    //灯光警报状态指示
    @P2PMsgProtocolAnnotation(seq = 28, length = 4)
    private int alarmLightingStatus = -1;


    /**
     * None of these constants is read inside this class, and they share values: DISABLE,
     * VIDEO_RECORD_CLOSE and MIC_CLOSE are all 0, so comparing a getter with the wrong constant
     * still compiles and matches.
     */
    public static final int DISABLE = 0;
    public static final int ENABLE = 1;
    public static final int VIDEO_RECORD_OPEN = 1;
    public static final int VIDEO_RECORD_CLOSE = 0;
    public static final int AUDIO_RECORD_OPEN = 1;
    public static final int AUDIO_RECORD_CLOSE = 0;
    public static final int MOTION_DETECTION_OPEN = 1;
    public static final int MOTION_DETECTION_CLOSE = 0;
    public static final int MIC_OPEN = 1;
    public static final int MIC_CLOSE = 0;
    public static final int VIDEO_REPLAY_PLAY = 1;
    public static final int VIDEO_REPLAY_PAUSE = 0;
    public static final int GIF_BRINNO_OPEN = 1;
    public static final int GIF_BRINNO_CLOSE = 0;
    public static final int CLOUD_RECORD_OPEN = 1;
    public static final int CLOUD_RECORD_CLOSE = 0;
    public static final int FACE_DETECT_OPEN = 1;
    public static final int FACE_DETECT_CLOSE = 0;
    /**
     * motionAreaSupport starts at -1, so it equals neither MOTION_AREA_UN_SUPPORT nor
     * MOTION_AREA_SUPPORT until its setter runs.
     */
    public static final int MOTION_AREA_UN_SUPPORT = 0;
    public static final int MOTION_AREA_SUPPORT = 1;
    public static final int BULB_LIGHT = 1;
    public static final int BULB_UNLIGHT = 0;
    /**
     * Night vision has three named values, 0, 1 and 2, so code that treats nightVisionMode as on
     * or off must handle 2 on its own; the sensibility constants reuse 0, 1 and 2 for low, normal
     * and high.
     */
    public static final int NIGHT_VISION_OPEN = 1;
    public static final int NIGHT_VISION_CLOSE = 0;
    public static final int NIGHT_VISION_AUTO = 2;
    public static final int NIGHT_VISION_SENSIBILITY_LOW = 0;
    public static final int NIGHT_VISION_SENSIBILITY_NORMAL = 1;
    public static final int NIGHT_VISION_SENSIBILITY_HIGH = 2;


    /**
     * Like every field from seq 1 to 19, this returns 0 before any setter runs, so an unset bean
     * cannot be told apart from one explicitly set to 0.
     */
    public int getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }

    public int getDeviceOrientation() {
        return deviceOrientation;
    }

    public void setDeviceOrientation(int deviceOrientation) {
        this.deviceOrientation = deviceOrientation;
    }

    public int getSpeakerVol() {
        return speakerVol;
    }

    public void setSpeakerVol(int speakerVol) {
        this.speakerVol = speakerVol;
    }

    public int getVolRecordStatus() {
        return volRecordStatus;
    }

    public void setVolRecordStatus(int volRecordStatus) {
        this.volRecordStatus = volRecordStatus;
    }

    public int getMotionDetection() {
        return motionDetection;
    }

    public void setMotionDetection(int motionDetection) {
        this.motionDetection = motionDetection;
    }


    public int getMicStatus() {
        return micStatus;
    }

    public void setMicStatus(int micStatus) {
        this.micStatus = micStatus;
    }

    public int getLeftTopX() {
        return leftTopX;
    }

    public void setLeftTopX(int leftTopX) {
        this.leftTopX = leftTopX;
    }

    public int getLeftTopY() {
        return leftTopY;
    }

    public void setLeftTopY(int leftTopY) {
        this.leftTopY = leftTopY;
    }

    public int getRightBottomX() {
        return rightBottomX;
    }

    public void setRightBottomX(int rightBottomX) {
        this.rightBottomX = rightBottomX;
    }

    public int getRightBottomY() {
        return rightBottomY;
    }

    public void setRightBottomY(int rightBottomY) {
        this.rightBottomY = rightBottomY;
    }


    public int getMotionStartTimeMin() {
        return motionStartTimeMin;
    }

    public void setMotionStartTimeMin(int motionStartTimeMin) {
        this.motionStartTimeMin = motionStartTimeMin;
    }

    public int getMotionStopTimeMin() {
        return motionStopTimeMin;
    }

    public void setMotionStopTimeMin(int motionStopTimeMin) {
        this.motionStopTimeMin = motionStopTimeMin;
    }


    public int getGifBrinnoStatus() {
        return gifBrinnoStatus;
    }

    public void setGifBrinnoStatus(int gifBrinnoStatus) {
        this.gifBrinnoStatus = gifBrinnoStatus;
    }

    public int getBrinnoStartTimeMin() {
        return brinnoStartTimeMin;
    }

    public void setBrinnoStartTimeMin(int brinnoStartTimeMin) {
        this.brinnoStartTimeMin = brinnoStartTimeMin;
    }

    public int getBrinnoStopTimeMin() {
        return brinnoStopTimeMin;
    }

    public void setBrinnoStopTimeMin(int brinnoStopTimeMin) {
        this.brinnoStopTimeMin = brinnoStopTimeMin;
    }

    public int getGifBrinnoFlag() {
        return gifBrinnoFlag;
    }

    public void setGifBrinnoFlag(int gifBrinnoFlag) {
        this.gifBrinnoFlag = gifBrinnoFlag;
    }

    public int getSdCardStatus() {
        return sdCardStatus;
    }

    public void setSdCardStatus(int sdCardStatus) {
        this.sdCardStatus = sdCardStatus;
    }

    public int getCloudStatus() {
        return cloudStatus;
    }

    public void setCloudStatus(int cloudStatus) {
        this.cloudStatus = cloudStatus;
    }

    /**
     * Starts at 0 unlike the fields after it, so an unset bean returns a value equal to
     * FACE_DETECT_CLOSE.
     */
    public int getFaceDetect() {
        return faceDetect;
    }

    public void setFaceDetect(int faceDetect) {
        this.faceDetect = faceDetect;
    }

    public int getMotionAreaSupport() {
        return motionAreaSupport;
    }

    /**
     * Stores any int unchanged; for example, 5 is kept even though only 0 and 1 have names.
     */
    public void setMotionAreaSupport(int motionAreaSupport) {
        this.motionAreaSupport = motionAreaSupport;
    }

    /**
     * Starts at -1, which equals neither BULB_LIGHT nor BULB_UNLIGHT.
     */
    public int getBulbState() {
        return bulbState;
    }

    public void setBulbState(int bulbState) {
        this.bulbState = bulbState;
    }

    public int getLightValue() {
        return lightValue;
    }

    public void setLightValue(int lightValue) {
        this.lightValue = lightValue;
    }

    public int getColorTempValue() {
        return colorTempValue;
    }

    public void setColorTempValue(int colorTempValue) {
        this.colorTempValue = colorTempValue;
    }

    public int getBulbOffDelay() {
        return bulbOffDelay;
    }

    public void setBulbOffDelay(int bulbOffDelay) {
        this.bulbOffDelay = bulbOffDelay;
    }

    /**
     * Returns -1 before any setter runs, a value outside the named range 0 to 2.
     */
    public int getNightVisionMode() {
        return nightVisionMode;
    }

    public void setNightVisionMode(int nightVisionMode) {
        this.nightVisionMode = nightVisionMode;
    }

    /**
     * Also -1 until set; the named levels are 0, 1 and 2.
     */
    public int getNightAutoSensibility() {
        return nightAutoSensibility;
    }

    public void setNightAutoSensibility(int nightAutoSensibility) {
        this.nightAutoSensibility = nightAutoSensibility;
    }

    public int getAlarmSoundStatus() {
        return alarmSoundStatus;
    }

    public void setAlarmSoundStatus(int alarmSoundStatus) {
        this.alarmSoundStatus = alarmSoundStatus;
    }

    public int getAlarmLightingStatus() {
        return alarmLightingStatus;
    }

    public void setAlarmLightingStatus(int alarmLightingStatus) {
        this.alarmLightingStatus = alarmLightingStatus;
    }

    /**
     * Lists all 28 fields in seq order; the static constants are left out.
     */
    @Override
    public String toString() {
        return "DeviceStatusBean{" +
                "recordStatus=" + recordStatus +
                ", deviceOrientation=" + deviceOrientation +
                ", speakerVol=" + speakerVol +
                ", volRecordStatus=" + volRecordStatus +
                ", motionDetection=" + motionDetection +
                ", micStatus=" + micStatus +
                ", leftTopX=" + leftTopX +
                ", leftTopY=" + leftTopY +
                ", rightBottomX=" + rightBottomX +
                ", rightBottomY=" + rightBottomY +
                ", motionStartTimeMin=" + motionStartTimeMin +
                ", motionStopTimeMin=" + motionStopTimeMin +
                ", gifBrinnoStatus=" + gifBrinnoStatus +
                ", brinnoStartTimeMin=" + brinnoStartTimeMin +
                ", brinnoStopTimeMin=" + brinnoStopTimeMin +
                ", gifBrinnoFlag=" + gifBrinnoFlag +
                ", sdCardStatus=" + sdCardStatus +
                ", cloudStatus=" + cloudStatus +
                ", faceDetect=" + faceDetect +
                ", motionAreaSupport=" + motionAreaSupport +
                ", bulbState=" + bulbState +
                ", lightValue=" + lightValue +
                ", colorTempValue=" + colorTempValue +
                ", bulbOffDelay=" + bulbOffDelay +
                ", nightVisionMode=" + nightVisionMode +
                ", nightAutoSensibility=" + nightAutoSensibility +
                ", alarmSoundStatus=" + alarmSoundStatus +
                ", alarmLightingStatus=" + alarmLightingStatus +
                '}';
    }
}
