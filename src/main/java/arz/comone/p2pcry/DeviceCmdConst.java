/*
 * Integer codes for commands sent to a camera device, plus value constants for some of their
 * fields such as SD card state, network type, on/off switches and levels. The codes come from
 * several ranges: small numbers (some written in hex) and numbers from 10000 upward. Constants
 * marked @Deprecated still hold their numbers in the list. Values repeat across groups: 1 is
 * UPGRADE_IPC, SD_GOOD, SWITCH_TRUE and NETWORK_TYPE_LAN. A number therefore only has meaning
 * together with the field or message it is used in.
 */
package arz.comone.p2pcry;

public class DeviceCmdConst {

    /**
     * 声音报警
     */
    public static final int ALARM_SOUND = 32;
    /**
     * IR LED工作模式
     */
    public static final int ALARM_IRMODE_SWITCH = 0x21;
    public static final int FORMATE_SDCARD = 10038;
    public static final int GET_SD_INFO = 10003;
    /**
     * The hex codes here are 9, 8, 7, 6 and 10, and 0x19 below is 25. None of them collides with
     * the decimal command codes in this class, so check both forms before adding a new one.
     */
    public static final int SET_MOTION_DETECT_TIME = 0x09;
    public static final int SET_MOTION_DETECTION = 0x08;
    public static final int SET_REPLAY_VIDEO_POSITION = 0x07;
    public static final int GET_RECORD_VIDEO_LIST = 0x06;
    public static final int SET_MOTION_DETECT_AREA = 0x0a;
    public static final int SET_DEVICE_WIFI_INFO = 0x19;
    public static final int GET_DEVICE_STATUS = 10011;


    public static final int LEVEL_LOW = 0X01;// 低
    public static final int LEVEL_MID = 0X01;// 中
    public static final int LEVEL_HIGH = 0X02;// 高
    /**
     * SD card states form the range 0 to 3, with 0 meaning no card was detected.
     */
    public static final int SD_WITHOUT = 0;// 未检测到SD卡
    public static final int SD_GOOD = 1;// SD卡正常
    public static final int SD_FORMATTING = 2;// 正在格式化
    public static final int SD_EXCEPTION = 3;// SD卡异常
    public static final int NETWORK_TYPE_WIFI = 0;
    public static final int NETWORK_TYPE_LAN = 1;
    /**
     * Generic switch values: 0 is off and 1 is on.
     */
    public static final int SWITCH_FALSE = 0;
    public static final int SWITCH_TRUE = 1;
    public static final int ALARM_AREA_SWITCH = 10044;
    public static final int AP_CHECK = 10049;
    /**
     * These command codes start at 1 and share the small-number range with the hex codes above, so
     * they must stay distinct from them.
     */
    public static final int UPGRADE_IPC = 1;
    public static final int CHANGE_IPC_TIME = 2;// 修改设备时间
    public static final int GET_IPC_SD_CARD_SIZE = 3;// 获取SD卡大小
    public static final int CHECK_IPC_SD_CARD = 4;// 检查sd卡状态
    @Deprecated
    public static final int SET_RECORD_VIDEO_STATUS = 5;// 是否录像
    @Deprecated
    public static final int GET_IPC_STATUS = 11;
    public static final int CLIENT_EXIT_REPLAY = 16;// 退出回放
    @Deprecated
    public static final int SET_SPEAKER_VOL = 13;// 扬声器音量调节
    @Deprecated
    public static final int SET_MIC_STATUS = 14;// 开启/关闭MIC
    public static final int SET_REPLAY_STATUS = 15;// 设置回放状态
    public static final int SET_GIF_BRINNO_STATUS = 19;
    public static final int SET_GIF_BRINNO_TIME_ZONE = 20;
    public static final int SET_IPC_ORIENTATION = 12;// 设置设备方向
    public static final int SET_BULB_STATE = 27;// 设置智能灯泡开关机
    public static final int SET_BULB_LIGHT = 28;// 设置智能灯泡亮灯
    public static final int SET_BULB_COLOR_TEMP = 29;// 设置智能灯泡色温
    public static final int SYNC_TIME_ZONE = 39;// 时区同步

    public static final int SET_SMART_RECORD = 10040;// 设置智能录像

    public static final int SET_NIGHT_VISION_MODE = 26;// 设置夜视模式
    @Deprecated
    public static final int SET_VDA_RECORD = 320;// 设置运动检测录像时长

    /**
     * Codes 10040 to 10049 are consecutive. 10044 is ALARM_AREA_SWITCH and 10049 is AP_CHECK, both
     * declared earlier in the class.
     */
    public static final int GET_NETWORK_INFO = 10041;// 获取网络信息
    public static final int GET_NET_TEST_RLT = 10042;// 获取网络测试结果
    public static final int SET_LED_STATUS = 10043;// 设置LED状态
    public static final int SET_ALARM_FREQ = 10045;// 设置报警频率
    public static final int SET_ALARM_SENS = 10046;// 设置报警灵敏度
    public static final int GET_ALARM_STATUS = 10047; //获取报警状态
    public static final int SET_MOTION_TRACK = 10048;
    @Deprecated
    public static final int CHECK_SDCARD_IS_RECORDING = 17;//检测sd卡是否在录像中
    public static final int GET_CLOUD_RECORD_STATUS = 22;//获取云存储录像状态
    public static final int SET_CLOUD_RECORD_STATUS = 23;//设置云存储录像状态
    public static final int SET_FACE_DETECT_STATUS = 24;//设置人脸检测状态
    public static final int GET_DEVICEID = 34;//获取设备ID
    public static final int GET_NETLINK_STATE = 35;//连接无线网络状态
    public static final int SET_NIGHT_VISION_AUTO_SENSIBILITY = 31;//夜视自动灵敏度
    public static final int SET_BULB_OFF_DELAY = 30;//智能灯泡关灯延时
    @Deprecated
    public static final int GET_WIFI_SIGNAL = 36;// 获取wifi信号强度

    /**
     * CMD_TYPE_JSON, 10000, is the lowest value in the 10000 range of this class.
     */
    public static final int CMD_TYPE_JSON = 10000;
    @Deprecated
    public static final int SET_PIC_SNAPSHOT = 330;//截图
    @Deprecated
    public static final int SET_RECORD_AUDIO_STATUS = 18;//设置录音状态

}
