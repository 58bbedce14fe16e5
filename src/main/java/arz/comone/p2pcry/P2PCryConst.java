/*
 * Holds the constants shared by the P2P layer: stream channel and session numbers, buffer sizes,
 * PTZ directions, request and response command codes, system message codes, default server
 * settings, NAT types, camera connection states, login timeouts and login result codes.
 * CameraManagerReader switches on MSG_CMD_SYS_SCAN and MSG_CMD_SYS_NAT_TYPE and starts from
 * NAT_TYPE_UN_KNOWN. Request and response codes come in pairs where the response is the request
 * plus one.
 */
package arz.comone.p2pcry;

public class P2PCryConst {
    /**
     * Stream channels run from 0 for SD to 3 for FHD.
     */
    public static final int CHANNEL_SD_STREAM = 0;
    public static final int CHANNEL_HD_STREAM = 1;
    public static final int CHANNEL_FD_STREAM = 2;
    public static final int CHANNEL_FHD_STREAM = 3;
    public static final int LIVE_BUFFER_SIZE = 400;
    public static final int BUFFER_SIZE_SPEAK_IN = 1;
    public static final int BUFFER_SIZE_SPEAK_OUT = 40;
    public static final int BUFFER_SIZE_STREAM_OUT = 1;
    /**
     * Session types are numbered 0 to 4, one for each kind of traffic named.
     */
    public static final int SESSION_CMD = 0;
    public static final int SESSION_LIVE = 1;
    public static final int SESSION_SPEAK = 2;
    public static final int SESSION_REPLAY = 3;
    public static final int SESSION_AUDIO_FIRST = 4;    //监听音
    /**
     * Frame types tell video (1) apart from audio (2).
     */
    public static final int FRAME_TYPE_VIDEO = 1;
    public static final int FRAME_TYPE_AUDIO = 2;


    public static final int CMD_BUFFER_SIZE_IN = 200;
    public static final int CMD_BUFFER_SIZE_OUT = 200;

    /**
     * PTZ direction codes run from 1 to 4 for left, right, up and down.
     */
    public static final int CMD_PTZ_LEFT = 0x01;
    public static final int CMD_PTZ_RIGHT = 0x02;
    public static final int CMD_PTZ_UP = 0x03;
    public static final int CMD_PTZ_DOWN = 0x04;

    /**
     * Each response code is its request plus one, for example 2000 and 2001 for device info. This
     * holds for every pair in this class, so keep it when adding a new pair.
     */
    public final static int P2PCMDREQ_DEVICEINFO = 2000;
    public final static int P2PCMDRSP_DEVICEINFO = 2001;

    public final static int P2PCMDREQ_DEVICERECORD = 2002;
    public final static int P2PCMDRSP_DEVICERECORD = 2003;

    public final static int P2PCMDREQ_SETWIFI = 2004;
    public final static int P2PCMDRSP_SETWIFI = 2005;

    public final static int P2PCMDREQ_GETENCODERPARAM = 2006;
    public final static int P2PCMDRSP_GETENCODERPARAM = 2007;

    public final static int P2PCMDREQ_SETENCODERPARAM = 2008;
    public final static int P2PCMDRSP_SETENCODERPARAM = 2009;

    public final static int P2PCMDREQ_GETCAMRRANAME = 2010;
    public final static int P2PCMDRSP_GETCAMRRANAME = 2011;

    public final static int P2PCMDREQ_SETCAMRRANAME = 2012;
    public final static int P2PCMDRSP_SETCAMRRANAME = 2013;

    public final static int P2PCMDREQ_SETPASSWORD = 2014;
    public final static int P2PCMDRSP_SETPASSWORD = 2015;

    public final static int P2PCMDREQ_GETTIMEZONE = 2016;
    public final static int P2PCMDRSP_GETTIMEZONE = 2017;

    public final static int P2PCMDREQ_SETTIMEZONE = 2018;
    public final static int P2PCMDRSP_SETTIMEZONE = 2019;

    public final static int P2PCMDREQ_SETTIME = 2020;
    public final static int P2PCMDRSP_SETTIME = 2021;

    public final static int P2PCMDREQ_FORMATSDCARD = 2022;
    public final static int P2PCMDRSP_FORMATSDCARD = 2023;

    public final static int P2PCMDREQ_GETRECORDMODE = 2024;
    public final static int P2PCMDRSP_GETRECORDMODE = 2025;

    public final static int P2PCMDREQ_SETRECORDMODE = 2026;
    public final static int P2PCMDRSP_SETRECORDMODE = 2027;

    public final static int P2PCMDREQ_GETMOTIONINFO = 2028;
    public final static int P2PCMDRSP_GETMOTIONINFO = 2029;

    public final static int P2PCMDREQ_SETMOTIONINFO = 2030;
    public final static int P2PCMDRSP_SETMOTIONINFO = 2031;

    // bigdata
    public final static int P2PCMDREQ_GETBDINFO = 2032;
    public final static int P2PCMDRSP_GETBDINFO = 2033;

    public final static int P2PCMDREQ_SETBDINFO = 2034;
    public final static int P2PCMDRSP_SETBDINFO = 2035;

    public final static int P2PCMDREQ_STARTPLAYBACK = 2036;
    public final static int P2PCMDRSP_STARTPLAYBACK = 2037;

    public final static int P2PCMDREQ_PAUSEPLAYBACK = 2038;
    public final static int P2PCMDRSP_PAUSEPLAYBACK = 2039;

    public final static int P2PCMDREQ_STOPPLAYBACK = 2040;
    public final static int P2PCMDRSP_STOPPLAYBACK = 2041;

    public final static int P2PCMDREQ_GETWIFI = 2042;
    public final static int P2PCMDRSP_GETWIFI = 2043;

    /**
     * The numbers 2044 to 2047, between the GETWIFI and PTZCONTROL pairs, are not used here.
     */
    public final static int P2PCMDREQ_PTZCONTROL = 2048;
    public final static int P2PCMDRSP_PTZCONTROL = 2049;

    // cameraProbe

    public final static int P2PCMDREQ_CAMERAPROBE = 10001;
    public final static int P2PCMDRSP_CAMERAPROBE = 10002;

    public final static int P2PCMDREQ_QUERYBIND = 10003;
    public final static int P2PCMDRSP_QUERYBIND = 10004;

    public final static int P2PCMDREQ_SETBIND = 10005;
    public final static int P2PCMDRSP_SETBIND = 10006;

    // 丢包率测试信息
    public final static int P2PCMDREQ_SETLOSTRATEINFO = 11001;
    public final static int P2PCMDRSP_SETLOSTRATEINFO = 11002;

    public final static int P2PCMDREQ_GETLOSTRATEINFO = 11003;
    public final static int P2PCMDRSP_GETLOSTRATEINFO = 11004;

    public final static int MSG_CMD_COMONE = 8000;
    /**
     * Codes 1 to 7 are system messages read from the native reader. MSG_CMD_SYS_SCAN and
     * MSG_CMD_SYS_NAT_TYPE are the two that CameraManagerReader decodes.
     */
    public final static int MSG_CMD_SYS_SEARCH_LAN = 1;//搜索局域网内远端
    public final static int MSG_CMD_SYS_SEARCHED = 2;
    public final static int MSG_CMD_SYS_SCAN = 3;
    public final static int MSG_CMD_SYS_CONNECT = 4;
    public final static int MSG_CMD_SYS_LOGIN = 5;
    public final static int MSG_CMD_SYS_USER_COUNT = 6;
    public final static int MSG_CMD_SYS_NAT_TYPE = 7;

    /**
     * System and user event request IDs are 0 and 100.
     */
    public final static int MSG_REQ_ID_SYS_EVENT = 0;
    public final static int MSG_REQ_ID_USER_EVENT = 100;

    public final static String DEFAULT_USER_NAME = "admin";

    public static final String DEFAULT_P2P_SERVER_IP_1 = "203.0.113.1";
    public static final String DEFAULT_P2P_SERVER_IP_2 = "203.0.113.2";
    public static final String DEFAULT_P2P_SERVER_PORT = "-6000";

    public static final String TEMP_IP_1 = "203.0.113.3";
    /**
     * The two temporary ports are consecutive, 8600 and 8601, one for each temporary address.
     */
    public static final int TEMP_PORT_1 = 8600;
    public static final String TEMP_IP_2 = "203.0.113.4";
    public static final int TEMP_PORT_2 = 8601;

    /**
     * NAT types run from 0 (unknown) to 5 (full cone). CameraManagerReader resets to 0 and stores
     * whatever integer the native frame carries.
     */
    public static final int NAT_TYPE_UN_KNOWN = 0;// 未知
    public static final int NAT_TYPE_BLOCK = 1;
    public static final int NAT_TYPE_SYMMETRIC = 2;// 对称型
    public static final int NAT_TYPE_PORT_RESTRICTED_CONE = 3;// 端口受限锥型
    public static final int NAT_TYPE_ADDRESS_RESTRICTED_CONE = 4;// IP与Port受限锥型
    public static final int NAT_TYPE_FULL_CONE = 5;// 全锥型

    /**
     * Camera connection states run 1 to 4, alternating attempt and success, first for punching and
     * then for relaying. These numbers differ from the DeviceStatusEnum types.
     */
    public static final int CAMERA_STATUS_PUNCHING = 1;// 正在打洞
    public static final int CAMERA_STATUS_PUNCH_SUCCESS = 2;// 打洞成功
    public static final int CAMERA_STATUS_TRANSMITTING = 3;// 等待转发
    public static final int CAMERA_STATUS_TRANSMIT_SUCCESS = 4;// 转发成功

    /**
     * 登录时打洞与转发的超时
     */
    public static final int TIME_OUT_PUNCH = 3000;
    /**
     * The relay timeout, 6000, is twice the punch timeout.
     */
    public static final int TIME_OUT_RELAY = 6000;

    /**
     * 指登录状态
     */
    public static final int CAMERA_LOGIN_STATUS_SUCCESS = 0;
    /**
     * Login results use 0 for success and 1 or 2 for failure and error, unlike the camera states
     * above, where success is 2 or 4.
     */
    public static final int CAMERA_LOGIN_STATUS_FAILED = 1;
    public static final int CAMERA_LOGIN_STATUS_ERROR = 2;
    public static final int STREAM_READY = 2846579;// 准备完成

}
