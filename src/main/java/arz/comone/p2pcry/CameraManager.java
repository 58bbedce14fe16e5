/*
 * A static facade that owns the native P2P stack and a registry of CameraItem objects, at most one
 * per device id, and turns app requests into byte commands for the matching item. Init must run
 * before the rest. It creates the native reader handle, starts the native libraries, the search
 * client and the NAT client, then starts the reader thread that posts replies to msgBaseHandler,
 * which passes every message on to NetworkMsg. DeInit undoes this. Each per-device call looks the
 * item up by device id. A call for an unregistered device is dropped, or it returns a default.
 * Most setters build an int command code followed by int parameters and route them through
 * sendCMD2DeviceUUProtocol.
 */
package arz.comone.p2pcry;

import android.os.Handler;
import android.os.Message;

import arz.comone.beans.ViewDeviceJson;
import arz.comone.p2pcry.beans.SwitchBean;
import arz.comone.p2pcry.meye.camerasdk.NetworkChecker;
import arz.comone.p2pcry.meye.camerasdk.StreamStatistics;
import arz.comone.p2pcry.meye.function.AudioCapture;
import arz.comone.p2pcry.msg.NetworkMsg;
import arz.comone.utils.DateUtil;
import arz.comone.utils.Llog;

import com.norretro.sharklibrary.entrance.SharkHeader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jnis.p2pCry.P2PCryJni;

/**
 * @apiNote 管理一个 OR 多个 CameraItem(底层：Camera).
 */
public class CameraManager {

    /**
     * Registry of live device items, searched by a linear scan of device ids.
     * addDeviceThenCreateCameraItem keeps at most one item per id, and deleteDeviceAndCameraItem
     * or clearDevicesAndCameraItems remove items after calling releaseDevice on them.
     */
    private static List<CameraItem> cameraItems = new ArrayList<>();

    /**
     * Ids are added and removed alongside cameraItems in the add, delete and clear methods, so the
     * two lists change together.
     */
    private static List<String> deviceIDs = new ArrayList<>();// 设备的ID列表

    /**
     * Native reader handle. It stays 0 until Init assigns it, it is handed to the reader thread,
     * and DeInit frees it with P2PDeleteObject.
     */
    private static int hReader = 0;// 底层库的读取

    /**
     * A single capture object shared by all devices. Init creates it, StartSpeak starts it for one
     * item's speakItem, and StopSpeak stops it without checking which device it was started for.
     */
    private static AudioCapture audioCapture = new AudioCapture();

    /**
     * Started in Init and ended in DeInit. It also supplies GetLocalIP.
     */
    private static NetworkChecker networkChecker = new NetworkChecker();

    /**
     * Read when StartSpeak or startLiveStream runs and handed to the item. It stays null until
     * setStreamObserver is called, so set it before starting streams.
     */
    private static StreamObserver streamObserver;
    /**
     * Assigned only in Init. DeInit, resetNATType and GetNATType dereference it, so calling them
     * before Init throws a NullPointerException.
     */
    private static CameraManagerReader cameraManagerReader;

    /**
     * The observer is read at call time, so replacing it affects only streams started afterwards.
     */
    public static void setStreamObserver(StreamObserver streamObserver) {
        CameraManager.streamObserver = streamObserver;
    }

    /**
     * 移动侦测时间段设置，单位为分钟
     *
     * @param viewDeviceJson
     * @param startTimeMin
     * @param endTimeMin
     * @param handler
     */
    public static void setDeviceMotionDetectTime(ViewDeviceJson viewDeviceJson, int startTimeMin, int endTimeMin, Handler handler) {
        // The payload is the command code, then the start minute, then the end minute. For
        // example, 08:00 to 18:00 is sent as 480 and 1080.
        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.SET_MOTION_DETECT_TIME);
        byte[] data2 = BytesBuilder.intToBytes(startTimeMin);
        byte[] data3 = BytesBuilder.intToBytes(endTimeMin);
        byte[] cmdData = BytesBuilder.add(cmd, data2);
        cmdData = BytesBuilder.add(cmdData, data3);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, handler);
    }

    public static void setDeviceMotionDetectArea(ViewDeviceJson viewDeviceJson, int xLeftTop, int yLeftTop, int xRightBottom, int yRightBottom, Handler handler) {
        Llog.debug("发送给设备移动侦测区域坐标， LeftTop[" + xLeftTop + "," + yLeftTop + "];" + "  RightBottom[" + xRightBottom + "," + yRightBottom + "].");
        // The four coordinates follow the command code in the order left-top x, left-top y,
        // right-bottom x, right-bottom y. No check is made that left-top is above and left of
        // right-bottom.
        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.SET_MOTION_DETECT_AREA);
        byte[] cdata1 = BytesBuilder.intToBytes(xLeftTop);
        byte[] cdata2 = BytesBuilder.intToBytes(yLeftTop);
        byte[] cdata3 = BytesBuilder.intToBytes(xRightBottom);
        byte[] cdata4 = BytesBuilder.intToBytes(yRightBottom);
        byte[] cmdData = BytesBuilder.add(cmd, cdata1);
        cmdData = BytesBuilder.add(cmdData, cdata2);
        cmdData = BytesBuilder.add(cmdData, cdata3);
        cmdData = BytesBuilder.add(cmdData, cdata4);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, handler);
    }

    @Deprecated
    public static void setDeviceBrinnoStatus(ViewDeviceJson viewDeviceJson, boolean isEnable, Handler handler) {
        // The boolean becomes an int parameter of 1 or 0, the same encoding the other on/off
        // setters use.
        int useByte = (isEnable ? 1 : 0);
        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.SET_GIF_BRINNO_STATUS);
        byte[] params = BytesBuilder.intToBytes(useByte);
        byte[] cmdData = BytesBuilder.add(cmd, params);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, handler);
    }

    @Deprecated
    public static void setDeviceBrinnoTimeZone(ViewDeviceJson viewDeviceJson, int startTimeMin, int endTimeMin, int loopFlag, Handler handler) {
        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.SET_GIF_BRINNO_TIME_ZONE);
        byte[] cdata1 = BytesBuilder.intToBytes(startTimeMin);
        byte[] cdata2 = BytesBuilder.intToBytes(endTimeMin);
        byte[] cdata3 = BytesBuilder.intToBytes(loopFlag);
        byte[] cmdData = BytesBuilder.add(cmd, cdata1);
        cmdData = BytesBuilder.add(cmdData, cdata2);
        cmdData = BytesBuilder.add(cmdData, cdata3);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, handler);
    }

    /**
     * 人脸检测状态设置
     *
     * @param viewDeviceJson
     * @param useFaceDetection
     */
    public static void setDeviceFaceDetectStatus(ViewDeviceJson viewDeviceJson, boolean useFaceDetection, Handler handler) {
        // true is sent as 1 and false as 0 after the command code. The device reply goes to the
        // given handler, not to msgBaseHandler.
        int useByte = (useFaceDetection ? 1 : 0);
        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.SET_FACE_DETECT_STATUS);
        byte[] params = BytesBuilder.intToBytes(useByte);
        byte[] cmdData = BytesBuilder.add(cmd, params);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, handler);
    }

    public static void setDeviceAlarmAudioStatus(ViewDeviceJson viewDeviceJson, boolean isEnable, Handler handler) {
        int useByte = (isEnable ? 1 : 0);
        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.ALARM_SOUND);
        byte[] params = BytesBuilder.intToBytes(useByte);
        byte[] cmdData = BytesBuilder.add(cmd, params);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, handler);
    }

    public static void setDeviceAlarmLightingStatus(ViewDeviceJson viewDeviceJson, boolean isEnable, Handler handler) {
        int useByte = (isEnable ? 1 : 0);
        byte[] cmd = BytesBuilder.intToBytes(33);// CMD_SET_LIGHT_STATUS = 33
        byte[] params = BytesBuilder.intToBytes(useByte);
        byte[] cmdData = BytesBuilder.add(cmd, params);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, handler);
    }

    public static void setDeviceOrientation(ViewDeviceJson viewDeviceJson, boolean isRotate, Handler handler) {
        int useByte = (isRotate ? 1 : 0);
        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.SET_IPC_ORIENTATION);
        byte[] params = BytesBuilder.intToBytes(useByte);
        byte[] cmdData = BytesBuilder.add(cmd, params);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, handler);
    }

    public static void setDeviceWifiInfo(ViewDeviceJson viewDeviceJson, String wifiInfo, Handler handler) {
        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.SET_DEVICE_WIFI_INFO);
        // The string bytes from strToBytes are appended directly after the command code with no
        // length field, unlike the layout sendCMD2DeviceVersion2Json builds.
        byte[] params = BytesBuilder.strToBytes(wifiInfo);
        byte[] cmdData = BytesBuilder.add(cmd, params);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, handler);
    }

    public static void getCloudStatus(ViewDeviceJson viewDeviceJson, Handler handler) {
        // Query commands send only the command code with no parameters. The answer comes back
        // through the supplied handler.
        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.GET_CLOUD_RECORD_STATUS);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmd, cmd.length, handler);
    }

    public static void setDeviceCloudStatus(ViewDeviceJson viewDeviceJson, boolean isOpenCloud, Handler handler) {
        int useByte = (isOpenCloud ? 1 : 0);
        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.SET_CLOUD_RECORD_STATUS);
        byte[] params = BytesBuilder.intToBytes(useByte);
        byte[] cmdData = BytesBuilder.add(cmd, params);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, handler);
    }

    public static void setNightVisionMode(ViewDeviceJson viewDeviceJson, int setMode, Handler handler) {
        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.SET_NIGHT_VISION_MODE);
        // The mode value is sent unchanged. No range check is done here.
        byte[] params = BytesBuilder.intToBytes(setMode);
        byte[] cmdData = BytesBuilder.add(cmd, params);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, handler);
    }

    public static void setNightVisionAutoSensibility(ViewDeviceJson viewDeviceJson, int setValue, Handler handler) {
        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.SET_NIGHT_VISION_AUTO_SENSIBILITY);
        // The sensitivity is forwarded as given, with no clamping.
        byte[] params = BytesBuilder.intToBytes(setValue);
        byte[] cmdData = BytesBuilder.add(cmd, params);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, handler);
    }

    public static void setBulbStatus(ViewDeviceJson viewDeviceJson, boolean isTurnOn, Handler handler) {
        int useByte = (isTurnOn ? 1 : 0);
        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.SET_BULB_STATE);
        byte[] params = BytesBuilder.intToBytes(useByte);
        byte[] cmdData = BytesBuilder.add(cmd, params);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, handler);
    }

    public static void setBulbLight(ViewDeviceJson viewDeviceJson, int setValue, Handler handler) {
        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.SET_BULB_LIGHT);
        // Brightness, colour temperature and off delay are each sent as one unchecked int after
        // their own command code.
        byte[] params = BytesBuilder.intToBytes(setValue);
        byte[] cmdData = BytesBuilder.add(cmd, params);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, handler);
    }

    public static void setBulbColorTemp(ViewDeviceJson viewDeviceJson, int setValue, Handler handler) {
        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.SET_BULB_COLOR_TEMP);
        byte[] params = BytesBuilder.intToBytes(setValue);
        byte[] cmdData = BytesBuilder.add(cmd, params);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, handler);
    }

    public static void setBulbOffDelaySecs(ViewDeviceJson viewDeviceJson, int setValue, Handler handler) {
        // The delay is in seconds, as the method name states, and is passed through unchanged.
        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.SET_BULB_OFF_DELAY);
        byte[] params = BytesBuilder.intToBytes(setValue);
        byte[] cmdData = BytesBuilder.add(cmd, params);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, handler);
    }

    public static void getWifiSignalInfo(ViewDeviceJson viewDeviceJson, Handler handler) {
        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.GET_WIFI_SIGNAL);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmd, cmd.length, handler);
    }

    public static void syncTimeZone(ViewDeviceJson viewDeviceJson, int setValue, Handler handler) {
        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.SYNC_TIME_ZONE);
        // The time zone value is sent exactly as the caller provides it.
        byte[] params = BytesBuilder.intToBytes(setValue);
        byte[] cmdData = BytesBuilder.add(cmd, params);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, handler);
    }

    @Deprecated
    public static void setVDARecord(ViewDeviceJson viewDeviceJson, boolean isEnableVDARecord, Handler handler) {
        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.SET_VDA_RECORD);
        byte[] param = BytesBuilder.intToBytes(isEnableVDARecord ? 1 : 0);
        byte[] cmdData = BytesBuilder.add(cmd, param);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, handler);
    }

    @Deprecated
    public static void setPicSnapshot(ViewDeviceJson viewDeviceJson, boolean isEnablePicSnapshot, Handler handler) {
        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.SET_PIC_SNAPSHOT);
        byte[] param = BytesBuilder.intToBytes(isEnablePicSnapshot ? 1 : 0);
        byte[] cmdData = BytesBuilder.add(cmd, param);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, handler);
    }

    /**
     * 底层库回复(透明通道)消息、各种广播消息的 总handler，
     */
    public static Handler msgBaseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Llog.waring("********** 2. 透明通道消息分发：" + msg.toString() + "************");
            // Every message, whatever its type, is forwarded to the NetworkMsg singleton, which
            // does the real dispatch.
            NetworkMsg.instance().distributeMsg(msg);
        }
    };

    public static void Init() {
        // The singleton is built before the reader thread starts, so messages posted from the
        // start already have a distributor.
        NetworkMsg.instance();// 消息类单例初始化

        // The handle has to exist before the search and NAT client calls below, because they take
        // it as an argument.
        hReader = P2PCryJni.P2PCreateReader();

        // The frame decoder and P2P libraries are initialized before any search or NAT service is
        // started on the reader.
        P2PCryJni.InitFrameDecoderLib();// 初始化 底层 Frame依赖组件。
        P2PCryJni.InitP2P("");// 初始化 P2P底层 组件。

        // The value 9000 is passed to the native search client exactly as given.
        P2PCryJni.P2PStartSearchClient(hReader, 9000);

        P2PCryJni.P2PNATClientStart(hReader);        //启动NAT客户端服务

        // 设置P2PNAT服务器地址
        P2PCryJni.P2PNATSetServerAddr("203.0.113.10", "203.0.113.11", 8600, 8601);

        // 创建reader 及 一些必要的初始化后，开启reader读取线程
        cameraManagerReader = new CameraManagerReader();
        // The reader thread starts only after all native setup is done, so its first read uses a
        // fully initialized reader.
        cameraManagerReader.startManagerReaderThread(hReader, msgBaseHandler);

        // 启动 网络检测， 录音器
        networkChecker.Start();
        // The capture is only created here. Audio is captured only after StartSpeak calls Start.
        audioCapture.Create();
    }

    public static void DeInit() {
        // The reader thread is stopped first, so it never reads from native services that are
        // being torn down or from a handle that has been deleted.
        cameraManagerReader.stopManagerReader();// 首先停止读取线程

        networkChecker.End();// 停止网络监听
        audioCapture.Delete();// 停止录音

        // 流程 1、 停止服务器、废弃库， 2、删除 Reader
        P2PCryJni.P2PNATClientEnd();
        P2PCryJni.P2PStopSearchClient();
        P2PCryJni.DeInitP2P();
        P2PCryJni.DeInitFrameDecoderLib();

        // The handle is deleted only after everything that uses it is shut down. hReader keeps its
        // old value afterwards.
        P2PCryJni.P2PDeleteObject(hReader);// 删除 reader

        // NetworkMsg is released last, after no more replies can be posted to it.
        NetworkMsg.instance().release();
    }

    /**
     * @return 底层库管理的 camera 摄像机设备
     */
    @Deprecated
    public static List<CameraItem> getCameraItems() {
        // Returns the live registry, not a copy. Adding to or removing from the returned list
        // changes the registry directly and bypasses deviceIDs.
        return cameraItems;
    }

    public static void updateP2PServerAddrIfNeed(List<ViewDeviceJson> deviceJsons) {
        for (ViewDeviceJson deviceJson : deviceJsons) {
            // AP devices are skipped. Devices with no registered item are ignored.
            if (!deviceJson.isAPDevice()) {// 非AP设备才作 p2p地址信息更新
                CameraItem cameraItem = getCameraItemViaDeviceID(deviceJson);
                if (cameraItem != null) {
                    cameraItem.updateP2PServerAddrIfNeed(deviceJson);
                }
            }
        }
    }

    public static void StartSpeak(ViewDeviceJson viewDeviceJson, int channel, int streamID, int userID) {
        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);
        if (cameraItem != null) {
            // The item starts its speak session first. The capture is then started with the item's
            // speakItem, read after StartSpeak has returned.
            cameraItem.StartSpeak(channel, streamID, userID, streamObserver);
            audioCapture.Start(cameraItem.speakItem);
        }
    }

    public static void StopSpeak(ViewDeviceJson viewDeviceJson, int channel, int streamID) {
        // The capture is stopped before the lookup, so it stops even when the device is not
        // registered.
        audioCapture.Stop();
        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);
        if (cameraItem != null) {
            cameraItem.StopSpeak(channel, streamID);
        }
    }

    /**
     * 流程源码：
     * CameraItem ->
     * P2PCryJni.P2POpenStreamService ->
     * P2PCryService.JJK_Report_Progress ->
     * NetReport.ActionProgress ->
     * [NetworkMsg.instance().PostMsg(msg);]
     */
    public static void startLiveStream(ViewDeviceJson viewDeviceJson, int channel, int sessionID, int userID, Handler handler, SharkHeader.SharkDetectionCallback callback) {
        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);
        if (cameraItem != null) {
            // The handler and the detection callback are passed straight through. The shared
            // streamObserver is added here.
            cameraItem.startLiveStream(channel, sessionID, userID, streamObserver, handler, callback);
        }
    }

    /**
     * 开启关闭相机人形检测
     */
    public static void setNeedDetection(ViewDeviceJson viewDeviceJson, boolean needDetection) {
        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);
        if (cameraItem != null) {
            // Only affects a registered item. For an unknown device this call does nothing.
            cameraItem.setNeedDetection(needDetection);
        }
    }

    public static void stopLiveStream(ViewDeviceJson viewDeviceJson, int channel, int streamID) {
        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);
        if (cameraItem != null) {
            cameraItem.stopLiveStream(channel, streamID);
        }
    }

    public static void startGetPicStream(ViewDeviceJson viewDeviceJson, int channel, int sessionID, int userID, GetPicObserver getPicObserver) {
        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);
        if (cameraItem != null) {
            // The picture observer is supplied by the caller rather than taken from the shared
            // streamObserver.
            cameraItem.startGetPicStream(channel, sessionID, userID, getPicObserver);
        }
    }

    public static void stopGetPicStream(ViewDeviceJson viewDeviceJson, int channel, int streamID) {
        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);
        if (cameraItem != null) {
            cameraItem.stopGetPicStream(channel, streamID);
        }
    }

    public static void startRecord(ViewDeviceJson viewDeviceJson) {
        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);
        if (cameraItem != null) {
            // Recording start and stop are forwarded with no arguments beyond the device lookup.
            cameraItem.startRecord();
        }
    }

    public static void stopRecord(ViewDeviceJson viewDeviceJson) {
        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);
        if (cameraItem != null) {
            cameraItem.stopRecord();
        }
    }

    public static void snapshot(ViewDeviceJson viewDeviceJson, Handler handler) {
        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);
        if (cameraItem != null) {
            // The snapshot result is delivered through the given handler by the item.
            cameraItem.snapshot(handler);
        }
    }

    public static void reconnectP2PDevice(ViewDeviceJson viewDeviceJson, int punchTimeOut) {
        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);
        if (cameraItem != null) {
            // Forces a reconnect of one device using the caller's punch timeout.
            cameraItem.reconnectDevice(punchTimeOut);
        }
    }

    public static void reconnectDevicesIfNeed(boolean isCanPunch) {
        for (CameraItem cameraItem : cameraItems) {
            // Every registered item is asked to reconnect with the same flag. Each item decides
            // for itself whether a reconnect is needed.
            cameraItem.reconnectDeviceIfNeed(isCanPunch);
        }
    }

    /**
     * 搜索局域网设备，跟 [getDeviceLoginStatus] 方法一起使用
     */
    public static void clientScan() {
        Llog.info("调用native方法，  P2PCryJni.P2PClientScan();");
        // Only starts a scan. Results are read later through getDeviceLoginStatus.
        P2PCryJni.P2PClientScan();
    }

    @Deprecated
    public static String getRelayNATAddr(ViewDeviceJson viewDeviceJson) {
        // An unknown device yields an empty string, not null.
        String strNATAddr = "";

        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);
        if (cameraItem != null) {
            strNATAddr = cameraItem.getRelayNATAddr();
        }

        return strNATAddr;
    }

    @Deprecated
    public static String getLocalNATAddr(ViewDeviceJson viewDeviceJson) {
        String strNATAddr = "";

        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);
        if (cameraItem != null) {
            strNATAddr = cameraItem.getLocalNATAddr();
        }

        return strNATAddr;
    }

    @Deprecated
    public static String getRemoteNATAddr(ViewDeviceJson viewDeviceJson) {
        String strNATAddr = "";

        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);
        if (cameraItem != null) {
            strNATAddr = cameraItem.getRemoteNATAddr();
        }

        return strNATAddr;
    }

    @Deprecated
    public static void setNATAddr(ViewDeviceJson viewDeviceJson, String strLocalNATAddr, String strRemoteNATAddr, String strRelayNATAddr) {
        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);
        if (cameraItem != null) {
            // All three addresses are forwarded unchanged to the item.
            cameraItem.setNATAddrInfo(strLocalNATAddr, strRemoteNATAddr, strRelayNATAddr);
        }
    }

    public static String GetLocalIP() {
        return networkChecker.GetLocalIP();
    }

    public static void resetNATType() {
        // Resets the NAT type held by the reader object.
        cameraManagerReader.resetNATType();
    }

    /**
     * @return NAT 类型名称，未知的类型返回空字符串
     */
    public static String GetNATType() {
        String strNATType = "";
        // Maps the reader's NAT type code to a label. NAT_TYPE_UN_KNOWN gives "Unknown", while a
        // code that matches no case falls through to default and returns the empty string.
        switch (cameraManagerReader.getNATType()) {
            case P2PCryConst.NAT_TYPE_UN_KNOWN:
                strNATType = "Unknown";
                break;
            case P2PCryConst.NAT_TYPE_BLOCK:
                strNATType = "Block";
                break;
            case P2PCryConst.NAT_TYPE_SYMMETRIC:
                strNATType = "Symmetric";
                break;
            case P2PCryConst.NAT_TYPE_PORT_RESTRICTED_CONE:
                strNATType = "Port Restricted cone";
                break;
            case P2PCryConst.NAT_TYPE_ADDRESS_RESTRICTED_CONE:
                strNATType = "Address Restricted cone";
                break;
            case P2PCryConst.NAT_TYPE_FULL_CONE:
                strNATType = "Full cone";
                break;
            default:
                break;
        }
        return strNATType;
    }

    public static boolean isOnLine(ViewDeviceJson viewDeviceJson) {
        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);

        // An unregistered device counts as offline.
        return cameraItem != null && cameraItem.isOnline();
    }

    /**
     * 获取视频流 当前用户数、总用户数
     */
    public static int getCurrentUserCount(ViewDeviceJson viewDeviceJson) {
        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);
        // Both user counts return 0 for an unregistered device.
        return cameraItem != null ? cameraItem.getCurrentUserCount() : 0;
    }

    public static int getMaxUserCount(ViewDeviceJson viewDeviceJson) {
        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);
        return cameraItem != null ? cameraItem.getMaxUserCount() : 0;
    }

    public static CameraItem getCameraItemViaDeviceID(ViewDeviceJson viewDeviceJson) {
        // The first item whose id equals the argument's device id wins. A null argument, or one
        // whose getDevice_id() is null, throws a NullPointerException here.
        for (CameraItem cameraItem : cameraItems) {
            if (viewDeviceJson.getDevice_id().equals(cameraItem.getDeviceID())) {
                return cameraItem;
            }
        }
        return null;
    }

    @Deprecated
    public static CameraItem getCameraItemViaP2PID(ViewDeviceJson viewDeviceJson) {
        // Same scan, but matched on the P2P id instead of the device id.
        for (CameraItem cameraItem : cameraItems) {
            if (viewDeviceJson.getDeviceP2PCryID().equals(cameraItem.getDeviceID4P2PCry())) {
                return cameraItem;
            }
        }
        return null;
    }

    /**
     * 设备添加方法，全部在CameraManager层中，不通过原来的DeviceManager操作设备了。
     */
    public static void addDeviceThenCreateCameraItem(ViewDeviceJson viewDeviceJson) {
        Llog.info("使用新的添加设备并  创建CameraItem(同原来的DeviceManager)");
        // A second add with the same device id is ignored, which keeps deviceIDs free of
        // duplicates.
        if (getCameraItemViaDeviceID(viewDeviceJson) == null) {
            // The item gets the shared msgBaseHandler, so its native replies reach NetworkMsg.
            CameraItem cameraItem = new CameraItem(viewDeviceJson, msgBaseHandler);
            cameraItems.add(cameraItem);
            deviceIDs.add(viewDeviceJson.getDevice_id());
        }
    }

    public static void addDeviceListThenCreateCameraItem(List<ViewDeviceJson> viewDeviceJsons) {
        Llog.info("使用新的添加设备列表的方法并  创建CameraItem(同原来的DeviceManager)");
        for (ViewDeviceJson viewDeviceJson : viewDeviceJsons) {
            // Each element goes through the single-device add, so duplicates within the list or
            // already registered are skipped.
            addDeviceThenCreateCameraItem(viewDeviceJson);
        }
    }

    public static void deleteDeviceAndCameraItem(ViewDeviceJson viewDeviceJson) {
        Llog.info("使用新的删除设备并  删除CameraItem(同原来的DeviceManager)");
        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);
        if (cameraItem != null) {
            // The device is released before it is removed, so native resources are freed while the
            // item can still reach them.
            cameraItem.releaseDevice();
            cameraItems.remove(cameraItem);
        }

        // The id is removed even when no item exists. List.remove removes the first equal entry
        // and does nothing if none is present.
        deviceIDs.remove(viewDeviceJson.getDevice_id());
    }

    public static void clearDevicesAndCameraItems() {
        Llog.info("使用新的 清除 设备CameraItem(同原来的DeviceManager)");
        for (CameraItem cameraItem : cameraItems) {
            // Every item is released before both lists are emptied.
            cameraItem.releaseDevice();
        }
        cameraItems.clear();
        deviceIDs.clear();
    }

    public static StreamStatistics getStreamStatistics(ViewDeviceJson viewDeviceJson) {
        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);

        // Returns null for an unregistered device, so callers must check before use.
        return cameraItem != null ? cameraItem.getStreamStatistics() : null;
    }

    public static void setAudioPlay(ViewDeviceJson viewDeviceJson, boolean isPlay) {
        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);
        if (cameraItem != null) {
            cameraItem.setAudioPlay(isPlay);
        }
    }

    public static int getDeviceStatus(ViewDeviceJson viewDeviceJson) {
        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);

        // An unregistered device reports the default offline status type.
        return cameraItem != null ? cameraItem.getDevice_status() : DeviceStatusEnum.DEFAULT_OFF_LINE.getStatusType();
    }

    /**
     * 需要同 clientScan(); 方法一起、才有得到数据
     *
     * @see CameraManager#clientScan()
     */
    public static int getDeviceLoginStatus(ViewDeviceJson viewDeviceJson) {
        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);

        return cameraItem != null ? cameraItem.getDeviceLoginStatus() : 1;// 默认为 1
    }

    public static int getDeviceConnectStatus(ViewDeviceJson viewDeviceJson) {
        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);

        return cameraItem != null ? cameraItem.getDeviceConnectStatus() : 1;// 默认为 1
    }

    /**
     * Every UU-protocol command goes out as message type MSG_CMD_COMONE with request id
     * MSG_REQ_ID_USER_EVENT. The reply goes to callBackHandler. If the device is not registered,
     * the command is dropped silently.
     */
    public static void sendCMD2DeviceUUProtocol(ViewDeviceJson viewDeviceJson, byte[] cmdData, int cmdDataSize, Handler callBackHandler) {
        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);
        if (cameraItem != null) {
            cameraItem.sendCMD2Device(P2PCryConst.MSG_CMD_COMONE, P2PCryConst.MSG_REQ_ID_USER_EVENT, cmdData, cmdDataSize, callBackHandler);
        }
    }

    public static void sendPTZ2DeviceUUProtocol(ViewDeviceJson viewDeviceJson, int panStep, int tiltStep) {
        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);
        if (cameraItem != null) {
            // The PTZ payload is the pan step followed by the tilt step, with no leading command
            // code. It is sent as P2PCMDREQ_PTZCONTROL with no reply handler.
            byte[] cmdData1 = BytesBuilder.intToBytes(panStep);
            byte[] cmdData2 = BytesBuilder.intToBytes(tiltStep);
            byte[] cmdData = BytesBuilder.add(cmdData1, cmdData2);
            cameraItem.sendCMD2Device(P2PCryConst.P2PCMDREQ_PTZCONTROL, P2PCryConst.MSG_REQ_ID_USER_EVENT, cmdData, cmdData.length, null);
        }
    }

    @Deprecated
    public static void SendCameraCMD(ViewDeviceJson viewDeviceJson, int cmd, int requestID, byte[] data, int dataLength) {
        Llog.debug("=== 发送P2PCry协议的 命令===      deviceID4P2PCry:" + viewDeviceJson.getDeviceP2PCryID() + ";   cmd:" + cmd + ";    requestID:" + requestID + ";    len:" + dataLength + ";   byte[]:" + Arrays.toString(data));
        CameraItem cameraItem = getCameraItemViaDeviceID(viewDeviceJson);
        if (cameraItem != null) {
            // Sends an arbitrary type, request id and payload with no reply handler.
            cameraItem.sendCMD2Device(cmd, requestID, data, dataLength, null);
        }
    }

    public static void setSwitch(ViewDeviceJson deviceJson, int cmdCode, boolean isOn, Handler callBack) {
        SwitchBean switchBean = new SwitchBean();
        // The switch is sent as a SwitchBean whose is_enable is 1 or 0, serialized to JSON and
        // sent under the given command code.
        switchBean.setIs_enable(isOn ? 1 : 0);
        String jsonReq = switchBean.toJson();
        Llog.info("存储设置， 智能侦测存储开关 json 消息测试: " + jsonReq);
        sendCMD2DeviceVersion2Json(deviceJson, cmdCode, jsonReq, callBack);
    }

    public static void sendCMD2DeviceVersion2Json(ViewDeviceJson deviceJson, int cmdCode, String jsonReqStr, Handler callBack) {
        byte[] cmd = BytesBuilder.intToBytes(cmdCode);
        // The length field holds the string's char count, while getBytes uses the platform default
        // charset. For example, a 15-character ASCII string gives a length field of 15 and 15 JSON
        // bytes.
        byte[] size = BytesBuilder.intToBytes(jsonReqStr.length());
        byte[] jsonBytes = jsonReqStr.getBytes();// 转化成bytes
        // The payload order is command code, then length, then the JSON bytes, combined by
        // BytesBuilder.join.
        byte[] cmdData = BytesBuilder.join(cmd, size, jsonBytes);
        sendCMD2DeviceUUProtocol(deviceJson, cmdData, cmdData.length, callBack);
    }

    public static void getIPCStatus(ViewDeviceJson viewDeviceJson, Handler callBackHandler) {
        // The status query sends only its command code. The status arrives through
        // callBackHandler.
        byte[] cmdData = BytesBuilder.intToBytes(DeviceCmdConst.GET_IPC_STATUS);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, callBackHandler);
    }

    @Deprecated
    public static void setDeviceMicStatus(ViewDeviceJson viewDeviceJson, boolean isUseMic, Handler callBackHandler) {
        int useByte = (isUseMic ? 1 : 0);

        // Uses the same 1 or 0 encoding as the other on/off setters.
        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.SET_MIC_STATUS);
        byte[] param = BytesBuilder.intToBytes(useByte);
        byte[] cmdData = BytesBuilder.add(cmd, param);

        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, callBackHandler);
    }

    @Deprecated
    public static void setDeviceVideoRecordStatus(ViewDeviceJson viewDeviceJson, boolean isRecordVideo, Handler callBackHandler) {
        int useByte = (isRecordVideo ? 1 : 0);
        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.SET_RECORD_VIDEO_STATUS);
        byte[] params = BytesBuilder.intToBytes(useByte);
        byte[] cmdData = BytesBuilder.add(cmd, params);

        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, callBackHandler);
    }

    @Deprecated
    public static void setDeviceAudioRecordStatus(ViewDeviceJson viewDeviceJson, boolean isRecordAudio, Handler callBackHandler) {
        int setByte = (isRecordAudio ? 1 : 0);
        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.SET_RECORD_AUDIO_STATUS);
        byte[] param = BytesBuilder.intToBytes(setByte);
        byte[] cmdData = BytesBuilder.add(cmd, param);

        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, callBackHandler);
    }

    public static void setDeviceMotionDetectStatus(ViewDeviceJson viewDeviceJson, boolean isEnableMotionDetect, Handler callBackHandler) {
        int useByte = (isEnableMotionDetect ? 1 : 0);

        byte[] cmd = BytesBuilder.intToBytes(24);// 与人脸检测状态设置使用同一命令码 24
        byte[] param = BytesBuilder.intToBytes(useByte);
        byte[] cmdData = BytesBuilder.add(cmd, param);

        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, callBackHandler);
    }

    public static void setDevicePlayOrPauseStatus(ViewDeviceJson viewDeviceJson, boolean isPause, Handler callBackHandler) {
        int setByte = (isPause ? 0 : 1);// 播放为 1，暂停为 0

        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.SET_REPLAY_STATUS);
        byte[] param = BytesBuilder.intToBytes(setByte);
        byte[] cmdData = BytesBuilder.add(cmd, param);

        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, callBackHandler);
    }

    public static void setDeviceDoUpgrade(ViewDeviceJson viewDeviceJson, Handler callBackHandler) {
        // An upgrade request carries no parameters beyond its command code.
        byte[] cmdData = BytesBuilder.intToBytes(DeviceCmdConst.UPGRADE_IPC);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, callBackHandler);
    }

    public static void getSDCardSize(ViewDeviceJson viewDeviceJson, Handler callBackHandler) {
        // The SD card size and video list queries each send only their code, and the result goes
        // to the handler.
        byte[] cmdData = BytesBuilder.intToBytes(DeviceCmdConst.GET_IPC_SD_CARD_SIZE);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, callBackHandler);
    }

    public static void getSDCardVideoList(ViewDeviceJson viewDeviceJson, Handler callBackHandler) {
        Llog.debug("获取设备SDCard视频列表");

        byte[] cmdData = BytesBuilder.intToBytes(DeviceCmdConst.GET_RECORD_VIDEO_LIST);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, callBackHandler);
    }

    /**
     * 发送回放时间戳秒数给设备, seconds: 统一 秒 作单位
     *
     * @param viewDeviceJson
     * @param seconds
     * @param callBackHandler
     */
    public static void setSDCardReplayVideoLocation(ViewDeviceJson viewDeviceJson, int seconds, Handler callBackHandler) {
        // seconds * 1000L is computed in long. For example, 1,700,000,000 s times 1000 would
        // overflow an int, whose maximum is 2,147,483,647.
        Llog.debug("setSDCardReplayVideoLocation 发送回放时间戳秒数给设备" + ", seconds: " + seconds + " ; 日期：" + DateUtil.DateToStringUTC(new Date(seconds * 1000L)));

        byte[] cmd = BytesBuilder.intToBytes(DeviceCmdConst.SET_REPLAY_VIDEO_POSITION);
        // The position travels as an int count of seconds.
        byte[] params = BytesBuilder.intToBytes(seconds);
        byte[] cmdData = BytesBuilder.add(cmd, params);

        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, callBackHandler);
    }

    public static void setSDCardReplayStop(ViewDeviceJson viewDeviceJson, Handler callBackHandler) {
        // Leaving replay is a bare command code with no parameters.
        byte[] cmdData = BytesBuilder.intToBytes(DeviceCmdConst.CLIENT_EXIT_REPLAY);
        sendCMD2DeviceUUProtocol(viewDeviceJson, cmdData, cmdData.length, callBackHandler);
    }

}
