/*
 * Wraps one camera's P2P link: the constructor creates native reader, search-session and client
 * handles, logs the client in, and starts a background thread. That thread repeatedly pulls frames
 * from the reader in handleDeviceMsg and decodes them. System events update the connect status,
 * login status, NAT addresses, negotiated buffer sizes and user counts, and are posted to the
 * Handler passed to the constructor. Command replies are parsed into message beans, or handed raw
 * to the callback. Public methods forward stream, speak, record and snapshot requests to helper
 * items using the same client handle. releaseDevice stops the thread and must run before the
 * handles are deleted.
 */
package arz.comone.p2pcry;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import arz.comone.beans.ViewDeviceJson;
import arz.comone.p2pcry.meye.camerasdk.BufferIn;
import arz.comone.p2pcry.meye.camerasdk.FileList;
import arz.comone.p2pcry.meye.camerasdk.PlaybackItem;
import arz.comone.p2pcry.meye.camerasdk.SpeakItem;
import arz.comone.p2pcry.meye.camerasdk.StreamItem;
import arz.comone.p2pcry.meye.camerasdk.StreamStatistics;
import arz.comone.p2pcry.msg.beans.MsgBDInfo;
import arz.comone.p2pcry.msg.beans.MsgConnectResult;
import arz.comone.p2pcry.msg.beans.MsgDeviceInfo;
import arz.comone.p2pcry.msg.beans.MsgEncoderParam;
import arz.comone.p2pcry.msg.beans.MsgLoginResult;
import arz.comone.p2pcry.msg.beans.MsgLostRate;
import arz.comone.p2pcry.msg.beans.MsgMotionInfo;
import arz.comone.p2pcry.msg.beans.MsgPlayback;
import arz.comone.p2pcry.msg.beans.MsgPunchResult;
import arz.comone.p2pcry.msg.beans.MsgQueryBind;
import arz.comone.p2pcry.msg.beans.MsgRecordMode;
import arz.comone.p2pcry.msg.beans.MsgTimeZoneInfo;
import arz.comone.p2pcry.msg.beans.MsgUserCountResult;
import arz.comone.p2pcry.msg.beans.MsgWIFIInfo;
import arz.comone.utils.Llog;

import com.norretro.sharklibrary.entrance.SharkHeader;

import java.util.Arrays;

import jnis.p2pCry.P2PCryJni;

/**
 * Runnable whose run loop is the only caller of handleDeviceMsg, so all frame decoding and status
 * writes happen on the thread started by the constructor.
 */
public class CameraItem implements Runnable {

    /**
     * Identifier used for the native search and login, and stamped as strID on every message
     * posted to msgHandler.
     */
    private String deviceP2PCryID;
    private String deviceID;
    private String deviceName;

    private int currentUserCount;
    private int maxUserCount;

    private Thread thread;
    private StreamItem streamItem;
    private PlaybackItem playbackItem;
    private P2PGetPicItem getPicItem;

    public SpeakItem speakItem;
    private BufferIn bufferIn;

    /**
     * True from just before the thread starts until run returns; releaseDevice polls it to know
     * the loop has exited.
     */
    private volatile boolean isRunning;
    /**
     * Stop flag for run: starts true, is cleared just before the thread starts, and is set by
     * releaseDevice to end the loop.
     */
    private volatile boolean isEnded;

    /**
     * Native object handles returned by the JNI layer; the search session and client are both
     * created from p2pReader, and releaseDevice deletes the reader last.
     */
    private int p2pSearchSession;
    private int p2pReader;
    private int p2pClient;
    private String p2pServerAddr;

    /**
     * Written only by the reader thread from login and connect events, or reset by the reconnect
     * methods; isOnline and getDevice_status derive their answers from both values together.
     */
    private int loginStatus;
    private int connectStatus;

    private Handler msgHandler;

    /**
     * Receives raw MSG_CMD_COMONE payloads; its handler is replaced on every sendCMD2Device call,
     * so replies go to the handler set most recently.
     */
    private P2PMsgReturnCallBack p2PMsgReturnCallBack;

    private String localNATAddr;
    private String remoteNATAddr;
    private String relayNATAddr;

    /**
     * Frame buffer sizes passed to the live-stream and speak helpers; they start at 400 and a
     * login event may replace each with a value from 1 to 1000.
     */
    private short m_nLiveBufferSize;
    private short m_nSpeakBufferSize;

    /**
     * The order of steps matters: the reader must exist before the search session and client that
     * are created from it, the client must exist before login, and the helper items and callback
     * must exist before the thread starts polling.
     */
    public CameraItem(ViewDeviceJson device, Handler msgHandler) {
        // Initial status value; the reconnect methods reset loginStatus to this same value before
        // a new login.
        loginStatus = 1;
        connectStatus = 1;

        isEnded = true;
        isRunning = false;

        streamItem = new StreamItem();
        playbackItem = new PlaybackItem();
        getPicItem = new P2PGetPicItem();
        speakItem = new SpeakItem();
        // Scratch buffer reused for every system event; event payloads longer than its 100000
        // bytes are truncated to fit.
        bufferIn = new BufferIn(100000);

        m_nLiveBufferSize = 400;
        m_nSpeakBufferSize = 400;

        Llog.info("构造方法直接创建CameraItem,  device:" + device);
        this.msgHandler = msgHandler;
        deviceP2PCryID = device.getDeviceP2PCryID();
        deviceID = device.getDevice_id();
        deviceName = device.getDevice_name();
        // A handle of 0 is treated as "no client" by releaseDevice, which then skips all cleanup.
        p2pReader = P2PCryJni.P2PCreateReader();
        Llog.info("创建完   reader:" + p2pReader);
        p2pSearchSession = P2PCryJni.P2PCreateSearchSession(p2pReader, deviceP2PCryID);
        Llog.info("创建完   searchSession:" + p2pSearchSession);
        p2pClient = P2PCryJni.P2PCreateClient(p2pReader, 200, 200, 3000, 6000);
        Llog.info("创建完   client:" + p2pClient);

        String p2p_ip = device.getP2p_server_ip();
        if (!TextUtils.isEmpty(p2p_ip)) {
            if (p2p_ip.contains("-")) {
                Llog.error("ip中 **包含 端口信息");
            } else {
                Llog.error("ip中 不包含 端口信息");
                device.setP2p_server_ip(p2p_ip + "-6000");
            }
        } else {
            Llog.error("没有p2p_server_ip信息，使用与设备对应的默认ip");
            device.setP2p_server_ip("203.0.113.5-6000");
        }
        // Stored so that updateP2PServerAddrIfNeed can later detect a change by comparing strings.
        p2pServerAddr = device.getP2p_server_ip();
        // The device id is passed as both of the last two login arguments.
        P2PCryJni.P2PClientLogin(p2pClient, p2pServerAddr, 0, deviceP2PCryID, device.getDevice_id(), device.getDevice_id());
        Llog.info("准备调用 P2PClientLogin 方法， p2pClient：" + p2pClient + ";  p2pServerAddr:" + device.getP2p_server_ip() +
                ";  deviceP2PCryID:" + deviceP2PCryID);

        p2PMsgReturnCallBack = new P2PMsgReturnCallBackImpl(device);

        speakItem.Create();
        streamItem.Create(device);
        playbackItem.Create();
        getPicItem.Create();
        // Both flags are set before start so that run enters its loop and releaseDevice finds
        // isRunning true until the loop actually exits.
        isRunning = true;
        isEnded = false;
        thread = new Thread(this);
        thread.start();
    }


    /**
     * Online means the link is up by either route (punch or transmit success) and the login has
     * succeeded; either condition alone returns false.
     */
    public boolean isOnline() {
        return (connectStatus == P2PCryConst.CAMERA_STATUS_PUNCH_SUCCESS || connectStatus == P2PCryConst.CAMERA_STATUS_TRANSMIT_SUCCESS) && loginStatus == P2PCryConst.CAMERA_LOGIN_STATUS_SUCCESS;
    }

    /**
     * Maps the pair of connect and login status to one DeviceStatusEnum value. An in-progress
     * connect ignores the login state, and any unknown connect status reports offline.
     */
    public int getDevice_status() {
        switch (connectStatus) {
            case P2PCryConst.CAMERA_STATUS_PUNCHING:
                return DeviceStatusEnum.PUNCHING.getStatusType();
            case P2PCryConst.CAMERA_STATUS_PUNCH_SUCCESS:
                // Any login status that is neither success nor failed, including the reset value
                // set on reconnect, is reported as a password error.
                if (loginStatus == P2PCryConst.CAMERA_LOGIN_STATUS_SUCCESS) {
                    return DeviceStatusEnum.PUNCHED_LOGIN.getStatusType();
                } else if (loginStatus == P2PCryConst.CAMERA_LOGIN_STATUS_FAILED) {
                    return DeviceStatusEnum.PUNCHED_UN_LOGIN.getStatusType();
                } else {
                    return DeviceStatusEnum.PUNCHED_PSW_ERROR.getStatusType();
                }
            case P2PCryConst.CAMERA_STATUS_TRANSMITTING:
                return DeviceStatusEnum.TRANSMITTING.getStatusType();
            case P2PCryConst.CAMERA_STATUS_TRANSMIT_SUCCESS:
                if (loginStatus == P2PCryConst.CAMERA_LOGIN_STATUS_SUCCESS) {
                    return DeviceStatusEnum.TRANSMITTED_LOGIN.getStatusType();
                } else if (loginStatus == P2PCryConst.CAMERA_LOGIN_STATUS_FAILED) {
                    return DeviceStatusEnum.TRANSMITTED_UN_LOGIN.getStatusType();
                } else {
                    return DeviceStatusEnum.TRANSMITTED_PSW_ERROR.getStatusType();
                }
            default:
                return DeviceStatusEnum.DEFAULT_OFF_LINE.getStatusType();
        }
    }

    public void updateP2PServerAddrIfNeed(ViewDeviceJson device) {
        String p2p_ip = device.getP2p_server_ip();
        if (TextUtils.isEmpty(p2p_ip)) {
            device.setP2p_server_ip("203.0.113.5-6000");
        } else if (!p2p_ip.contains("-")) {
            device.setP2p_server_ip(p2p_ip + "-6000");
        }
        if (!device.getP2p_server_ip().equals(p2pServerAddr)) {
            Llog.error("P2P服务器地址改变了，需要及时更新,deviceName:" + device.getDevice_name() +
                    ", new addr:" + device.getP2p_server_ip() + "; old addr:" + p2pServerAddr);
            p2pServerAddr = device.getP2p_server_ip();
            P2PCryJni.P2PClientLogout(p2pClient);
            P2PCryJni.P2PClientLogin(p2pClient, p2pServerAddr, 0, deviceP2PCryID, device.getDevice_id(), device.getDevice_id());
        }
    }

    /**
     * Blocking shutdown that must not be called from the reader thread itself, since it joins that
     * thread. The helper items are deleted and the client is logged out before the native handles
     * are freed, and the reader goes last because the other two handles were created from it.
     */
    public void releaseDevice() {
        if (p2pClient != 0) {
            // Setting this makes run leave its loop after the current iteration, which takes at
            // most one frame plus a 10 ms sleep.
            isEnded = true;
            try {
                // If the join is interrupted, the exception is only printed and cleanup continues
                // while the thread may still be running.
                thread.join();
                while (isRunning) {
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            assert p2pClient != 0;
            playbackItem.Delete();
            getPicItem.Delete();
            streamItem.Delete();
            speakItem.Delete();
            P2PCryJni.P2PClientLogout(p2pClient);
            P2PCryJni.P2PDeleteObject(p2pSearchSession);
            P2PCryJni.P2PDeleteObject(p2pClient);
            P2PCryJni.P2PDeleteObject(p2pReader);
        }
    }

    @Override
    public void run() {
        // Polls continuously; a sleep of 10 ms happens only when no frame was available, so a
        // burst of frames is drained without pausing.
        while (!isEnded) {
            try {
                boolean isHandledMsg = handleDeviceMsg();
                if (!isHandledMsg) {
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Cleared after the loop so releaseDevice's wait loop can finish.
        isRunning = false;
    }

    /**
     * Starts a reconnect with the caller's first timeout and a fixed second timeout, then resets
     * loginStatus and posts that value, so listeners see the device as not logged in until a new
     * login event arrives.
     */
    public void reconnectDevice(int timeOut1) {
        int timeOut2 = 6000;
        P2PCryJni.P2PClientReconnect(p2pClient, timeOut1, timeOut2);
        loginStatus = 1;
        sendLoginStatus(deviceP2PCryID, loginStatus);
        Llog.info("重新连接，timeout1：" + timeOut1 + "; timeOut2:" + timeOut2);
    }

    /**
     * Does nothing when the requested route is already up: punch success for isPunch, transmit
     * success otherwise. A success on the other route still triggers a reconnect.
     */
    public void reconnectDeviceIfNeed(boolean isPunch) {
        if ((isPunch && connectStatus == P2PCryConst.CAMERA_STATUS_PUNCH_SUCCESS) || (!isPunch && connectStatus == P2PCryConst.CAMERA_STATUS_TRANSMIT_SUCCESS)) {
            return;
        }
        int timeOut1 = 0;
        // A punch reconnect gets a first timeout of 3000, while a relay reconnect passes 0.
        if (isPunch) {
            timeOut1 = 3000;
        }
        int timeOut2 = 6000;
        P2PCryJni.P2PClientReconnect(p2pClient, timeOut1, timeOut2);
        loginStatus = 1;
        sendLoginStatus(deviceP2PCryID, loginStatus);
        Llog.info("重新连接，timeout1：" + timeOut1 + "; timeOut2:" + timeOut2);
    }

    public void setAudioPlay(boolean isPlay) {
        streamItem.setAudioPlay(isPlay);
    }

    public StreamStatistics getStreamStatistics() {
        return streamItem.getStreamStatistics();
    }

    /**
     * Uses the live buffer size as it is at call time, so a stream started before the login event
     * carries the initial 400.
     */
    public void startLiveStream(int channel, int streamID, int viewID, StreamObserver observer, Handler handler, SharkHeader.SharkDetectionCallback detectionCallback) {
        streamItem.startDealStream(p2pClient, channel, streamID, viewID, m_nLiveBufferSize, observer, handler, detectionCallback);
    }

    public void setNeedDetection(boolean need) {
        streamItem.setNeedDetection(need);
    }

    public void stopLiveStream(int channel, int streamID) {
        streamItem.release();
    }

    /**
     * Shares the live buffer size with the live stream.
     */
    public void startGetPicStream(int channel, int streamID, int viewID, GetPicObserver observer) {
        getPicItem.startDealStream(p2pClient, channel, streamID, viewID, m_nLiveBufferSize, observer);
    }

    public void stopGetPicStream(int channel, int viewID) {
        getPicItem.release();
    }

    /**
     * Only the client handle, channel, view id and the negotiated speak buffer size reach the
     * speak item.
     */
    public void StartSpeak(int nChannel, int nStreamID, int nViewID, StreamObserver obverser) {
        speakItem.Start(p2pClient, nChannel, nViewID, m_nSpeakBufferSize);
    }

    public void StopSpeak(int nChannel, int nViewID) {
        speakItem.Stop();
    }

    public void startRecord() {
        streamItem.enableRecord(true);
    }

    public void stopRecord() {
        streamItem.enableRecord(false);
    }

    public void snapshot(Handler handler) {
        streamItem.snapshot(handler);
    }

    /**
     * Replies to this command come back asynchronously on the reader thread as MSG_CMD_COMONE
     * frames and are delivered through p2PMsgReturnCallBack.
     */
    public void sendCMD2Device(int cmd, int nRequestID, byte[] data, int nLen, Handler handler) {
        // Must precede the send so that a reply arriving immediately is already routed to this
        // handler.
        p2PMsgReturnCallBack.setHandler(handler);
        Llog.info("最终调用P2PClientSend方法，client:" + p2pClient + "; cmd:" + cmd + "; reqID:" + nRequestID + "; data(" + nLen + "):" + Arrays.toString(data));
        Llog.error("********* 0. 透明通道消息发送，client:" + p2pClient + "; cmd:" + cmd + "; reqID:" + nRequestID + "; data(" + nLen + "):" + Arrays.toString(data) + "*********");

        P2PCryJni.P2PClientSend(p2pClient, cmd, nRequestID, data, nLen);
    }

    /**
     * The callback receives the whole payload, with its length equal to the array length.
     */
    private void receiveUUProtocolMsg(byte[] cmdData) {
        Llog.info("分发透明通道消息   ********* cmdData(" + cmdData.length + "):" + Arrays.toString(cmdData));
        if (p2PMsgReturnCallBack != null) {
            p2PMsgReturnCallBack.CallBack(0, cmdData, cmdData.length);
        }
    }

    /**
     * Posts a message with what = 3 carrying the current and maximum user counts.
     */
    private void sendUserCount(String strID, int nUserCount, int nMaxUserCount) {
        MsgUserCountResult result = new MsgUserCountResult();
        result.strID = strID;
        result.nUserCount = nUserCount;
        result.nMaxUserCount = nMaxUserCount;

        Message msg = new Message();
        msg.what = 3;
        msg.obj = result;
        msgHandler.sendMessage(msg);
    }


    /**
     * Posts a message with what = 1 carrying the new connect status.
     */
    private void sendConnectStatus(String strID, int nStatus) {
        MsgConnectResult result = new MsgConnectResult();
        result.strID = strID;
        result.nStatus = nStatus;
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        msgHandler.sendMessage(msg);
    }

    /**
     * Posts a message with what = 2; it is used both for real login results and for the reset
     * value posted on reconnect.
     */
    private void sendLoginStatus(String strID, int nStatus) {
        MsgLoginResult result = new MsgLoginResult();
        result.strID = strID;
        result.nStatus = nStatus;
        Message msg = new Message();
        msg.what = 2;
        msg.obj = result;
        msgHandler.sendMessage(msg);
    }

    /**
     * Generic poster used for command replies; the what codes 10 to 22 tell listeners which bean
     * type obj holds.
     */
    private void sendMsg(int msgType, Object result) {
        Message msg = new Message();
        msg.what = msgType;
        msg.obj = result;
        msgHandler.sendMessage(msg);
    }

    @Deprecated
    public void sendResult(int cmd, Object result) {

    }

    /**
     * Unlike the other senders, the status itself becomes the message's what code.
     */
    public void sendPunchResult(int status, String strID, String localNATAddr, String remoteNATAddr) {
        MsgPunchResult result = new MsgPunchResult();
        result.strID = strID;
        result.strLocalNATAddr = localNATAddr;
        result.strRemoteNATAddr = remoteNATAddr;
        Message msg = new Message();
        msg.what = status;
        msg.obj = result;
        msgHandler.sendMessage(msg);
    }

    public int getCurrentUserCount() {
        return currentUserCount;
    }

    public int getMaxUserCount() {
        return maxUserCount;
    }

    public int getDeviceLoginStatus() {
        return loginStatus;
    }

    public int getDeviceConnectStatus() {
        return connectStatus;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceID4P2PCry() {
        return deviceP2PCryID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Called from the reader thread on a successful connect; all three values are read later by
     * the getters without synchronisation.
     */
    public void setNATAddrInfo(String localNATAddr, String remoteNATAddr, String relayNATAddr) {
        this.localNATAddr = localNATAddr;
        this.remoteNATAddr = remoteNATAddr;
        this.relayNATAddr = relayNATAddr;
    }

    public String getLocalNATAddr() {
        return localNATAddr;
    }

    public String getRemoteNATAddr() {
        return remoteNATAddr;
    }

    public String getRelayNATAddr() {
        return relayNATAddr;
    }

    /**
     * Returns true when a frame was taken, whether or not it was understood, so run skips its
     * sleep. Every path that takes a frame frees it exactly once: early on a negative length,
     * otherwise after its switch.
     */
    private boolean handleDeviceMsg() {
        int nRequestID;
        int cmd;
        int nResult;
        int nLen;
        boolean bProcessed = false;

        // A return of 0 means the reader had no frame queued.
        int frame = P2PCryJni.P2PReaderGetFrame(p2pReader);

        if (frame != 0) {
            bProcessed = true;

            nRequestID = P2PCryJni.P2PFrameGetUserData(frame);
            cmd = P2PCryJni.P2PFrameGetMsg(frame);
            nLen = P2PCryJni.P2PFrameGetLength(frame);
            // A negative length is discarded without reading any data.
            if (nLen < 0) {
                P2PCryJni.P2PReaderFreeFrame(frame);
                return bProcessed;
            }

            Llog.verbose("消息返回  最外层:     reqID:" + nRequestID + ";    cmd:" + cmd);

            // System events are parsed into the shared bufferIn, while command replies each get a
            // fresh buffer sized to the frame length.
            if (nRequestID == P2PCryConst.MSG_REQ_ID_SYS_EVENT) {
                // Clamps the copy length so a long event cannot overrun the 100000-byte scratch
                // buffer.
                if (nLen > bufferIn.m_pBuffer.length) {
                    nLen = bufferIn.m_pBuffer.length;
                }
                sysMsg:
                switch (cmd) {
                    case P2PCryConst.MSG_CMD_SYS_CONNECT: { // CLIENT_SYS_CONNECT
                        // Reset rewinds the read position after the copy, so parsing starts at
                        // offset 0 of the new payload.
                        P2PCryJni.P2PFrameGetData(frame, bufferIn.m_pBuffer, nLen);
                        bufferIn.Reset();
                        // The first int is the new connect status. In-progress values fall through
                        // to the status update, success values parse addresses first, and anything
                        // else leaves the status unchanged.
                        nResult = bufferIn.GetIntFromByteBuffer();
                        switch (nResult) {
                            case P2PCryConst.CAMERA_STATUS_PUNCHING:
                            case P2PCryConst.CAMERA_STATUS_TRANSMITTING:
                                break;
                            case P2PCryConst.CAMERA_STATUS_PUNCH_SUCCESS:
                            case P2PCryConst.CAMERA_STATUS_TRANSMIT_SUCCESS: {
                                // local, remote and relay IPv4 addresses, followed by their ports
                                int nRemoteNATPort;
                                String strRemoteNATAddr;

                                // Payload after the status: three 4-byte IPv4 addresses (local,
                                // remote, relay), then three 16-bit ports in the same order.
                                // Masking with 0xFF turns Java's signed bytes into 0..255, so a
                                // byte read as -64 prints as 192.
                                int b1 = (bufferIn.GetbyteFromByteBuffer() & 0xFF);
                                int b2 = (bufferIn.GetbyteFromByteBuffer() & 0xFF);
                                int b3 = (bufferIn.GetbyteFromByteBuffer() & 0xFF);
                                int b4 = (bufferIn.GetbyteFromByteBuffer() & 0xFF);
                                String localNATAddr = "" + b1 + "." + b2 + "." + b3 + "." + b4;
                                b1 = (bufferIn.GetbyteFromByteBuffer() & 0xFF);
                                b2 = (bufferIn.GetbyteFromByteBuffer() & 0xFF);
                                b3 = (bufferIn.GetbyteFromByteBuffer() & 0xFF);
                                b4 = (bufferIn.GetbyteFromByteBuffer() & 0xFF);
                                String remoteNATAddr = "" + b1 + "." + b2 + "." + b3 + "." + b4;
                                b1 = (bufferIn.GetbyteFromByteBuffer() & 0xFF);
                                b2 = (bufferIn.GetbyteFromByteBuffer() & 0xFF);
                                b3 = (bufferIn.GetbyteFromByteBuffer() & 0xFF);
                                b4 = (bufferIn.GetbyteFromByteBuffer() & 0xFF);
                                String relayNATAddr = "" + b1 + "." + b2 + "." + b3 + "." + b4;

                                // Masking with 0xFFFF gives an unsigned port: a short read as
                                // -15536 becomes 50000.
                                int localpport1 = bufferIn.GetShortFromByteBuffer() & 0xFFFF;
                                nRemoteNATPort = bufferIn.GetShortFromByteBuffer() & 0xFFFF;
                                int remotepport1 = nRemoteNATPort;
                                int npt = bufferIn.GetShortFromByteBuffer() & 0xFFFF;

                                String nLocalNATPort = localNATAddr + "-" + localpport1;
                                strRemoteNATAddr = remoteNATAddr + "-" + remotepport1;
                                relayNATAddr += "-" + npt;
                                setNATAddrInfo(nLocalNATPort, strRemoteNATAddr, relayNATAddr);
                            }
                            break;
                            // Leaving the labelled switch skips the status assignment and
                            // notification, so an unknown status value is ignored.
                            default:
                                // unknown status: keep the current connect status
                                break sysMsg;
                        }
                        // Reached for both in-progress and success values, so every known status
                        // change is posted.
                        connectStatus = nResult;
                        sendConnectStatus(deviceP2PCryID, connectStatus);
                        Llog.verbose("收到系统消息    更新连接状态      CLIENT_SYS_CONNECT,     connectStatus: " + connectStatus);
                    }
                    break;
                    case P2PCryConst.MSG_CMD_SYS_SEARCHED: { // CLIENT_SYS_SEARCH_RESULT
                        P2PCryJni.P2PFrameGetData(frame, bufferIn.m_pBuffer, nLen);
                        bufferIn.Reset();
                        // The search result is a 64-byte string address, given to the client so it
                        // can connect directly.
                        String str = bufferIn.GetStringFromByteBuffer(64);
                        P2PCryJni.P2PClientSetAddr(p2pClient, str);
                        Llog.verbose("收到系统消息   搜索到指定设备   CLIENT_SYS_SEARCH_RESULT    addr: " + str);
                    }
                    break;
                    case P2PCryConst.MSG_CMD_SYS_SEARCH_LAN: // CLIENT_SYS_SEARCH_LAN
                        // Handling this event starts a search on the search session created in the
                        // constructor.
                        P2PCryJni.P2PClientSearch(p2pSearchSession);
                        Llog.verbose("收到系统消息   开始搜索   CLIENT_SYS_SEARCH_LAN");
                        break;
                    case P2PCryConst.MSG_CMD_SYS_LOGIN: {
                        P2PCryJni.P2PFrameGetData(frame, bufferIn.m_pBuffer, nLen);
                        bufferIn.Reset();
                        nResult = bufferIn.GetIntFromByteBuffer();
                        // Buffer sizes are parsed only when the payload has more than 12 bytes;
                        // shorter login events update just the status. After the 4-byte result,
                        // four shorts follow: capability, capability length, live size and speak
                        // size.
                        if (nLen > 12) {
                            short stbCapability = bufferIn.GetShortFromByteBuffer();
                            short stbCapabilityLen = bufferIn.GetShortFromByteBuffer();
                            short nLiveBuffSize = bufferIn.GetShortFromByteBuffer();
                            short nSpeakBuffSize = bufferIn.GetShortFromByteBuffer();
                            // Sizes are accepted only in the range 1 to 1000. For example, 800
                            // replaces the stored value, while 0 or 1200 keeps the previous one,
                            // initially 400.
                            if (nLiveBuffSize > 0 && nLiveBuffSize <= 1000) {
                                m_nLiveBufferSize = nLiveBuffSize;
                                Llog.error("0 < nLiveBufferSize <= 1000");
                            }
                            if (nSpeakBuffSize > 0 && nSpeakBuffSize <= 1000) {
                                m_nSpeakBufferSize = nSpeakBuffSize;
                            }
                            Llog.error("CameraItem     登录事件，  Capability:" + stbCapability + ",    nCapabilityLength:" + stbCapabilityLen + ",   nLiveBufferSize:" + nLiveBuffSize
                                    + ",    nSpeakBufferSize:" + nSpeakBuffSize + ",   m_nLiveBufferSize:" + m_nLiveBufferSize);
                        } else {
                            Llog.error(" length <= 12    没有收到具体的匹配ｓｉｚｅ");
                        }


                        // Stored and posted regardless of whether buffer sizes were present.
                        loginStatus = nResult;
                        sendLoginStatus(deviceP2PCryID, nResult);
                    }
                    break;
                    case P2PCryConst.MSG_CMD_SYS_USER_COUNT: {
                        P2PCryJni.P2PFrameGetData(frame, bufferIn.m_pBuffer, nLen);
                        bufferIn.Reset();
                        // Both counts are signed shorts widened to int, so values above 32767
                        // would read as negative.
                        int nUserCount = bufferIn.GetShortFromByteBuffer();
                        int nMaxUserCount = bufferIn.GetShortFromByteBuffer();
                        currentUserCount = nUserCount;
                        maxUserCount = nMaxUserCount;

                        sendUserCount(deviceP2PCryID, nUserCount, nMaxUserCount);
                    }
                    break;
                    default:
                        break;
                }
                // Freed after the switch so that every system-event branch, including the early
                // labelled break, releases the frame.
                P2PCryJni.P2PReaderFreeFrame(frame);

            } else {
                Llog.info("消息返回   reqID != 0;" + "      cmd:" + cmd);

                switch (cmd) {
                    case P2PCryConst.P2PCMDRSP_DEVICEINFO: {
                        // Each reply buffer is sized to exactly nLen, so the fixed-width fields
                        // read below assume the device sends at least that many bytes.
                        BufferIn bufIn = new BufferIn(nLen);
                        P2PCryJni.P2PFrameGetData(frame, bufIn.m_pBuffer, nLen);
                        MsgDeviceInfo info = new MsgDeviceInfo();
                        info.strModel = bufIn.GetStringFromByteBuffer(64);
                        info.strFirmware = bufIn.GetStringFromByteBuffer(64);
                        info.strVendor = bufIn.GetStringFromByteBuffer(64);
                        info.nTotalSpace = bufIn.GetIntFromByteBuffer();
                        info.nFreeSpace = bufIn.GetIntFromByteBuffer();
                        info.strID = deviceP2PCryID;
                        sendMsg(10, info);
                    }
                    break;
                    case P2PCryConst.P2PCMDRSP_GETENCODERPARAM: {
                        Llog.info("获取分辨率信息");
                        BufferIn bufIn = new BufferIn(nLen);
                        P2PCryJni.P2PFrameGetData(frame, bufIn.m_pBuffer, nLen);
                        MsgEncoderParam encParam = new MsgEncoderParam();
                        // Reply layout: a leading short that is read and discarded, resolution,
                        // frame rate, then a trailing short that is also discarded.
                        bufIn.GetShortFromByteBuffer();
                        encParam.nResolution = bufIn.GetShortFromByteBuffer();
                        encParam.nFrameRate = bufIn.GetShortFromByteBuffer();
                        bufIn.GetShortFromByteBuffer();
                        encParam.strID = deviceP2PCryID;

                        sendMsg(11, encParam);
                    }
                    break;
                    case P2PCryConst.P2PCMDRSP_SETENCODERPARAM: {
                        BufferIn bufIn = new BufferIn(nLen);
                        P2PCryJni.P2PFrameGetData(frame, bufIn.m_pBuffer, nLen);
                        int iResult = bufIn.GetShortFromByteBuffer();
                        sendResult(cmd, iResult);
                    }
                    break;
                    case P2PCryConst.P2PCMDRSP_GETRECORDMODE: {
                        BufferIn bufIn = new BufferIn(nLen);
                        P2PCryJni.P2PFrameGetData(frame, bufIn.m_pBuffer, nLen);
                        MsgRecordMode recordMode = new MsgRecordMode();
                        // A leading short is skipped, the record mode is one byte, and the
                        // following byte is read and dropped. The motion, BD and lost-rate replies
                        // use the same short-byte-byte layout.
                        bufIn.GetShortFromByteBuffer();

                        recordMode.nRecordMode = bufIn.GetbyteFromByteBuffer();
                        bufIn.GetbyteFromByteBuffer();

                        recordMode.strID = deviceP2PCryID;
                        sendMsg(12, recordMode);
                    }
                    break;
                    case P2PCryConst.P2PCMDRSP_FORMATSDCARD: {
                        BufferIn bufIn = new BufferIn(nLen);
                        P2PCryJni.P2PFrameGetData(frame, bufIn.m_pBuffer, nLen);
                        int iResult = bufIn.GetShortFromByteBuffer();
                        sendResult(cmd, iResult);
                    }
                    break;
                    case P2PCryConst.P2PCMDRSP_GETMOTIONINFO: {
                        BufferIn bufIn = new BufferIn(nLen);
                        P2PCryJni.P2PFrameGetData(frame, bufIn.m_pBuffer, nLen);

                        MsgMotionInfo motionInfo = new MsgMotionInfo();

                        bufIn.GetShortFromByteBuffer();
                        motionInfo.nSensivity = bufIn.GetbyteFromByteBuffer();
                        bufIn.GetbyteFromByteBuffer();
                        motionInfo.strID = deviceP2PCryID;
                        sendMsg(13, motionInfo);
                    }
                    break;
                    case P2PCryConst.P2PCMDRSP_GETBDINFO: {
                        BufferIn bufIn = new BufferIn(nLen);
                        P2PCryJni.P2PFrameGetData(frame, bufIn.m_pBuffer, nLen);
                        MsgBDInfo bdInfo = new MsgBDInfo();
                        bufIn.GetShortFromByteBuffer();
                        bdInfo.nSensivity = bufIn.GetbyteFromByteBuffer();
                        bufIn.GetbyteFromByteBuffer();
                        bdInfo.strID = deviceP2PCryID;
                        sendMsg(14, bdInfo);
                    }
                    break;
                    case P2PCryConst.P2PCMDRSP_DEVICERECORD: {
                        BufferIn bufIn = new BufferIn(nLen);
                        P2PCryJni.P2PFrameGetData(frame, bufIn.m_pBuffer, nLen);
                        // Reply layout: begin index and file count as shorts, a 24-byte device id,
                        // then 36 bytes per file (four handle ints, begin time high and low, end
                        // time high and low, size). Two files therefore occupy 4 + 24 + 72 = 100
                        // bytes.
                        short nFileBeginIndex = bufIn.GetShortFromByteBuffer();
                        short nFileCount = bufIn.GetShortFromByteBuffer();

                        // A negative count or one above 1000 drops the reply: this break leaves
                        // the switch, no result is stored or posted, and the frame is still freed
                        // below.
                        if (nFileCount < 0 || nFileCount > 1000) {
                            break;
                        }
                        String strDevID = bufIn.GetStringFromByteBuffer(24);
                        FileList.FileItem[] fileArray = new FileList.FileItem[nFileCount];
                        // Each file gets its own new handle array; the begin and end times arrive
                        // as high and low int pairs that HL2Time expands into a 7-element array.
                        for (int i = 0; i < nFileCount; i++) {
                            int[] handle = new int[4];
                            handle[0] = bufIn.GetIntFromByteBuffer();
                            handle[1] = bufIn.GetIntFromByteBuffer();
                            handle[2] = bufIn.GetIntFromByteBuffer();
                            handle[3] = bufIn.GetIntFromByteBuffer();

                            int nHighBeginTime = bufIn.GetIntFromByteBuffer();
                            int nLowBeginTime = bufIn.GetIntFromByteBuffer();
                            int nHighEndTime = bufIn.GetIntFromByteBuffer();
                            int nLowEndTime = bufIn.GetIntFromByteBuffer();
                            int nFileSizetmp = bufIn.GetIntFromByteBuffer();
                            int[] Time = new int[7];
                            P2PCryJni.HL2Time(nHighBeginTime, nLowBeginTime, Time);
                            fileArray[i] = new FileList.FileItem();
                            fileArray[i].fileBeginTime = new FileList.FileTime(Time);
                            P2PCryJni.HL2Time(nHighEndTime, nLowEndTime, Time);
                            fileArray[i].fileEndTime = new FileList.FileTime(Time);
                            fileArray[i].nFileSize = nFileSizetmp;
                            fileArray[i].handle = handle;

                        }
                        // The list is stored in the FileList singleton and the what = 15 message
                        // carries no object, so listeners must read the result from FileList.
                        FileList.Instant().SetSearchResult(strDevID, nFileBeginIndex, nFileCount, fileArray);
                        sendMsg(15, null);
                    }
                    break;
                    case P2PCryConst.P2PCMDRSP_STARTPLAYBACK: {
                        BufferIn bufIn = new BufferIn(nLen);
                        P2PCryJni.P2PFrameGetData(frame, bufIn.m_pBuffer, nLen);
                        MsgPlayback result = new MsgPlayback();
                        result.result = bufIn.GetIntFromByteBuffer();
                        result.strID = deviceP2PCryID;
                        // Start playback posts what = 16, while stop uses 17 and pause uses 18.
                        sendMsg(16, result);
                    }
                    break;
                    case P2PCryConst.P2PCMDRSP_PAUSEPLAYBACK: {
                        BufferIn bufIn = new BufferIn(nLen);
                        P2PCryJni.P2PFrameGetData(frame, bufIn.m_pBuffer, nLen);
                        MsgPlayback result = new MsgPlayback();
                        result.result = bufIn.GetIntFromByteBuffer();
                        result.strID = deviceP2PCryID;
                        sendMsg(18, result);
                    }
                    break;
                    case P2PCryConst.P2PCMDRSP_STOPPLAYBACK: {
                        BufferIn bufIn = new BufferIn(nLen);
                        P2PCryJni.P2PFrameGetData(frame, bufIn.m_pBuffer, nLen);
                        MsgPlayback result = new MsgPlayback();
                        result.result = bufIn.GetIntFromByteBuffer();
                        result.strID = deviceP2PCryID;
                        sendMsg(17, result);
                    }
                    break;
                    case P2PCryConst.P2PCMDRSP_GETWIFI: {
                        BufferIn mBufferIn = new BufferIn(nLen);
                        P2PCryJni.P2PFrameGetData(frame, mBufferIn.m_pBuffer, nLen);
                        // The SSID is read as a fixed 32-byte string field.
                        String sSSID = mBufferIn.GetStringFromByteBuffer(32);
                        MsgWIFIInfo mMsgWIFIInfo = new MsgWIFIInfo();
                        mMsgWIFIInfo.sSID = sSSID;
                        mMsgWIFIInfo.strID = deviceP2PCryID;
                        sendMsg(19, mMsgWIFIInfo);
                    }
                    break;
                    case P2PCryConst.P2PCMDRSP_GETTIMEZONE: {

                        BufferIn mBufferIn = new BufferIn(nLen);
                        P2PCryJni.P2PFrameGetData(frame, mBufferIn.m_pBuffer, nLen);
                        MsgTimeZoneInfo result = new MsgTimeZoneInfo();
                        // An int offset followed by a 256-byte display name.
                        result.nGMTDiff = mBufferIn.GetIntFromByteBuffer();
                        result.szDisplayname = mBufferIn.GetStringFromByteBuffer(256);
                        result.strID = deviceP2PCryID;
                        sendMsg(20, result);
                    }
                    break;
                    case P2PCryConst.P2PCMDRSP_GETLOSTRATEINFO: {
                        BufferIn mBufferIn = new BufferIn(nLen);
                        P2PCryJni.P2PFrameGetData(frame, mBufferIn.m_pBuffer, nLen);

                        MsgLostRate lostRate = new MsgLostRate();

                        mBufferIn.GetShortFromByteBuffer();
                        lostRate.nLostRate = mBufferIn.GetbyteFromByteBuffer();
                        mBufferIn.GetbyteFromByteBuffer();
                        lostRate.strID = deviceP2PCryID;
                        sendMsg(21, lostRate);
                    }
                    break;
                    case P2PCryConst.P2PCMDRSP_QUERYBIND: {
                        BufferIn mBufferIn = new BufferIn(nLen);
                        P2PCryJni.P2PFrameGetData(frame, mBufferIn.m_pBuffer, nLen);


                        // Reply layout in order: channel and type ints, a 32-byte ip string, two
                        // port ints, then 32-byte user name and password strings.
                        int chl = mBufferIn.GetIntFromByteBuffer();
                        int type = mBufferIn.GetIntFromByteBuffer();
                        String ip = mBufferIn.GetStringFromByteBuffer(32);
                        int port1 = mBufferIn.GetIntFromByteBuffer();
                        int port2 = mBufferIn.GetIntFromByteBuffer();
                        String nm = mBufferIn.GetStringFromByteBuffer(32);
                        String pw = mBufferIn.GetStringFromByteBuffer(32);
                        MsgQueryBind msg = new MsgQueryBind();
                        msg.channel = chl;
                        msg.type = type;
                        msg.strIP = ip;
                        msg.port1 = port1;
                        msg.port2 = port2;
                        msg.strUserName = nm;
                        msg.strPassword = pw;
                        sendMsg(22, msg);
                    }
                    break;
                    case P2PCryConst.MSG_CMD_COMONE:

                        // Copied into an array of exactly nLen bytes, so the callback receives
                        // exactly the payload with no trailing space.
                        byte[] cmdData = new byte[nLen];
                        P2PCryJni.P2PFrameGetData(frame, cmdData, nLen);
                        Llog.error("************ 1. 透明通道消息读取: ********* msg data length = " + nLen + ", 内容:" + Arrays.toString(cmdData) + "***********)");


                        receiveUUProtocolMsg(cmdData);

                        break;

                    default:
                        break;
                }

                // Frees the frame for every reply branch, including the file-list break and
                // unknown commands.
                P2PCryJni.P2PReaderFreeFrame(frame);
            }

        }
        // Stays false only when the reader returned no frame.
        return bProcessed;
    }

    @Override
    public String toString() {
        return "CameraItem{" +
                "deviceP2PCryID='" + deviceP2PCryID + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", currentUserCount=" + currentUserCount +
                ", maxUserCount=" + maxUserCount +
                ", isRunning=" + isRunning +
                ", isEnded=" + isEnded +
                ", streamItem=" + streamItem +
                ", playbackItem=" + playbackItem +
                ", speakItem=" + speakItem +
                ", p2pSearchSession=" + p2pSearchSession +
                ", p2pReader=" + p2pReader +
                ", p2pClient=" + p2pClient +
                ", loginStatus=" + loginStatus +
                ", connectStatus=" + connectStatus +
                ", localNATAddr='" + localNATAddr + '\'' +
                ", remoteNATAddr='" + remoteNATAddr + '\'' +
                ", relayNATAddr='" + relayNATAddr + '\'' +
                '}';
    }
}
