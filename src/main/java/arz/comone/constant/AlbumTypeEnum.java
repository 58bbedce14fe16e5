/*
 * Pairs each album display type with a string key and an integer code, and maps either key back to
 * its constant.
 */
package arz.comone.constant;

/**
 * 相册展示主界面的显示类型枚举类
 * 其中：
 * ALL：表示显示所有相册类型
 * PIC：表示显示所有图片类型的相册
 * VIDEO:表示显示所有视频类型的相册
 * ALARM_ALL_TYPE：表示显示所有警告类型的相册（包括警告图片和警告视频）
 */
@Deprecated
public enum AlbumTypeEnum {

    ALL("all", 0),
    ALARM_ALL_TYPE("alarm_all_type", 5),
    TYPE_UNKNOWN("type_unknown", 444),
    PIC("pic", 1),
    VIDEO("video", 2),
    BRINNO("brinno", 10),
    WATCH_LOG("watch_log", 13),
    VIDEO_MSG("video_msg", 14),
    CLOUD_VIDEO("cloud_video", 15),
    FAMILY_PIC("family_pic", 11),
    FACE_DETECT_PIC("face_detect_pic", 12),
    ALARM_PIC_TYPE("alarm_pic_type", 3),
    ALARM_VIDEO_TYPE("alarm_video_type", 4);

    private String strValue;

    private int intValue;

    AlbumTypeEnum(String strValue, int intValue) {
        this.strValue = strValue;
        this.intValue = intValue;
    }


    public String getStrValue() {
        return strValue;
    }

    public void setStrValue(String strValue) {
        this.strValue = strValue;
    }

    public int getIntValue() {
        return intValue;
    }

    /**
     * The setters change the single shared constant for the whole process, and this also changes
     * what the two lookups below match.
     */
    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }


    /**
     * 根据传进来的参数获得相册类型实体类
     */
    public static AlbumTypeEnum getEnumByInt(int intValue) {
        // Declaration order is not numeric order, but each code is unique, so at most one constant
        // matches; an unlisted code such as 6 returns null, not TYPE_UNKNOWN.
        for (AlbumTypeEnum ate : AlbumTypeEnum.values()) {
            if (intValue == ate.intValue) {
                return ate;
            }
        }
        return null;
    }

    /**
     * 根据传进来的参数获得相册类型实体类
     */
    public static AlbumTypeEnum getEnumByStr(String strValue) {
        // strValue must be non-null because equals is called on it, and the match is
        // case-sensitive, so "PIC" returns null.
        for (AlbumTypeEnum ate : AlbumTypeEnum.values()) {
            if (strValue.equals(ate.strValue)) {
                return ate;
            }
        }
        return null;
    }
}
