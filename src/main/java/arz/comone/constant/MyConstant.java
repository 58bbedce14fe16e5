/*
 * Holds app-wide string and integer constants for QR code types, broadcast actions, push message
 * keys, request and result codes, and per-camera calibration strings. The nested classes only
 * group constants, and callers reach them as MyConstant.ACTION.REFRESH_CAMERA_LIST, for example,
 * without creating an instance.
 */
package arz.comone.constant;

/**
 * 全局常量
 */
public class MyConstant {

    public static final String ALIAS_TYPE_UU_SMARTHOME = "UUSmartHome_Push";

    public static final String COMONE_PRIVACY_URL_CN = "http://www.vendor.example/compy/privacy_statement_zh.html";
    public static final String COMONE_PRIVACY_URL_EN = "http://www.vendor.example/compy/privacy_statement_en.html";
    /**
     * 分享二维码
     * 分隔符
     */
    public static final String SHARE_DEVICE_QR_CODE_SPLIT = "|";
    /**
     * String.split needs this regex-escaped form, because a bare "|" is regex alternation of two
     * empty patterns and would split between every character; "a|b".split("\\|") gives ["a", "b"].
     */
    public static final String SHARE_DEVICE_QR_CODE_SPLIT_STR = "\\|";
    /*
    一维码/二维码条码类型(标识作用):分享设备
     */
    public static final String QR_CODE_TYPE_SHARE_DEVICE = "uu.smart.home.QRcode";

    //待连接设备扫码配网列表界面
    public static final String CHANGE_WIFI_VIEW_DEVICE_JSON = "change_connect_to_other_wifi_view_device_json";


    /**
     * APP下载地址
     */
    public static final String APP_DOWNLOAD_URL = "http://www.vendor.example/app/version";


    /**
     * 一维码／二维码条码类型(标识作用)：登录TV端
     */
    public static final String QR_CODE_TYPE_TV_USER_LOGIN = "uu.smart.home.QRcode.tv.login";

    /**
     * 一维码／二维码条码类型(标识作用)：转移设备
     */
    public static final String QR_CODE_TYPE_TRANSFER_DEVICES = "uu.smart.home.QRcode.transfer";
    /**
     * 畸变矫正算法有关常量参数
     */
    public static final String DEFAULT_SHARK_DISTORTION = "1024.0f,1024.0f,1024.0f,512.0f,512.0f,-4.046936984616534f,0.000019850264933f,-0.000000051134350f,0.000000000095768f";
    /**
     * Holds the same text as DEFAULT_SHARK_DISTORTION.
     */
    public static final String JZ_YW_DEMO_1 = "1024.0f,1024.0f,1024.0f,512.0f,512.0f,-4.046936984616534f,0.000019850264933f,-0.000000051134350f,0.000000000095768f";
    /**
     * AP_DEVICE_ID_PREFIX begins with this prefix, so any startsWith test on "KWIPC" also matches
     * IDs that carry the longer prefix.
     */
    public static final String AP_NAME_PREFIX = "KWIPC";//相机ap模式名前缀
    public static final String AP_DEVICE_ID_PREFIX = "KWIPC-AP-ID-";
    /**
     * These calibration strings fall into two groups, each sharing its last four values and
     * differing only in the first five; CH_AK_130W_1 and its test variant share their last four
     * with DEFAULT_SHARK_DISTORTION.
     */
    public static final String KW_AK_130W_1 = "1280.0f,960.0f,904.0f,649.0f,473.0f,-4.034025762656905f,0.000018307262137f,-0.000000044587095f,0.000000000086990f";
    public static final String CH_AK_130W_1_new_test = "1280.0f,960.0f,778.0f,566.667f,482.333f,-4.046936984616534f,0.000019850264933f,-0.000000051134350f,0.000000000095768f";
    public static final String CH_AK_130W_1 = "1280.0f,960.0f,888.0f,645.0f,491.0f,-4.046936984616534f,0.000019850264933f,-0.000000051134350f,0.000000000095768f";
    public static final String KW_AK_130W_2_new_test = "1280.0f,960.0f,848.5f,680.333f,469.333f,-4.034025762656905f,0.000018307262137f,-0.000000044587095f,0.000000000086990f";
    public static final String KW_AK_130W_SAMPLE = "1280.0f,960.0f,916.0f,701.0,487.0,-4.034025762656905f,0.000018307262137f,-0.000000044587095f,0.000000000086990f";
    public static final String KW00AK010710a4be840641 = "1280.0f,960.0f,916.0f,681.0f,466.0f,-4.034025762656905f,0.000018307262137f,-0.000000044587095f,0.000000000086990f";
    /**
     * 智管家每次查询的条目数
     */
    public static final int STEWARD_ITEM_NUM_PER_SEARCH = 100;

    /**
     * These are inner classes, not static nested ones, but they declare only compile-time
     * constants, so no enclosing instance is ever needed.
     */
    public class URL {
        public static final String DOWNLOAD_APP = "http://download.vendor.example/app/";
    }

    public class REQUEST_CODE {
        /**
         * Must differ from RESULT_CODE_SET_CAMERA_NAME (1001) when both are handled in the same
         * onActivityResult.
         */
        public static final int SCAN_QR_CODE = 1002;//相机扫码


    }

    public class ACTIVITY {

        public static final int RESULT_CODE_SET_CAMERA_NAME = 1001;//修改相机名称
    }

    public class ACTION {
        /**
         * 友盟推送相关Action
         */

        public static final String UMENG_PUSH = "uu.smart.home.action.umeng.push";

        /**
         * Every action string here shares the same prefix and ends in a distinct suffix, so
         * receivers can tell them apart.
         */
        public static final String REFRESH_CAMERA_LIST = "uu.smart.home.action.refresh.camera.list";

        public static final String REFRESH_ALARM_ALBUM = "uu.smart.home.action.refresh.alarm.album";
    }

    public class MSG_KEY {

        public static final String U_MSG = "umeng.push.content.msg";

        public static final String U_NOTIFY = "umeng.push.content.notify";

        public static final String U_WHAT = "umeng.push.content.what";
        public static final String U_TYPE = "umeng.push.content.notify.type";
    }

    public class MSG_WHAT {
        /**
         * The five codes run from 0 to 4 with none repeated, so a switch on a message's what field
         * can tell each case apart.
         */
        public static final int ERROR_DATA = 0;
        public static final int MESSAGE_BIND = 1;
        public static final int UNKNOW = 2;
        public static final int NOTIFY_BIND = 3;
        public static final int NOTIFY_ALARM = 4;
    }

    public class MSG_TYPE {
        /**
         * NULL is the four-letter text "null", not a null reference, so it has to be compared with
         * equals.
         */
        public static final String NULL = "null";
        public static final String BIND = "bind";
        public static final String NO_CONNECT = "do_not_connect";
        public static final String ALARM = "alarm";
        public static final String CHECK_ALARM_ONCE = "check_alarm_once";
    }

    public class INTENT_KEY {
        public static final String ALBUM_ALARM_INFO = "uusmarthome.alarm.info";
    }

    public class INTENT_VALUE {
        /**
         * The three codes in decimal are 117, 118 and 119, which are consecutive.
         */
        public static final int TYPE_FEEDBACK = 0x75;
        public static final int TYPE_ADVICE = 0x76;
        public static final int TYPE_CONSULT = 0x77;
    }

    //登录类型
    public class LOGIN_TYPE {
        public static final String NORMAL_PLATFORM = "vsnm";
        public static final String THIRD_PLATFORM = "vstp";
    }

    public class SmartFaceConstant {
        //AlbumFaceImageDetailActivity
        public static final int SMART_FACE_IMAGE_DETAIL_ACTIVITY_REQUESTCODE = 9;
        public static final int SMART_FACE_IMAGE_DETAIL_ACTIVITY_DELETE_REPOSECODE = 10;
        public static final int SMART_FACE_IMAGE_DETAIL_ACTIVITY_EDIT_REPOSECODE = 11;
    }

    public class MediaFragmentConstant {
        /**
         * Request codes are 12 and 14 and the matching result codes are 13 and 15, so each request
         * code is paired with the value one above it.
         */
        public static final int MEDIAFRAGMENT_TO_MEDIAPHOTOSHOWACTIVITY_REQUESTCODE = 12;
        public static final int MEDIAPHOTOSHOWACTIVITY_TO_MEDIAFRAGMENT_REPOSECODE = 13;
        public static final int MEDIAFRAGMENT_TO_MEDIAVIDEOPLAYACTIVITY_REQUESTCODE = 14;//MediaVideoPlayActivity
        public static final int MEDIAVIDEOPLAYACTIVITY_TO_MEDIAFRAGMENT_REPOSECODE = 15;
    }
}
