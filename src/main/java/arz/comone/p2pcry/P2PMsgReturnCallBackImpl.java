/*
 * Turns raw replies from the P2P transparent channel into DeviceRspModel objects and posts them to
 * an Android Handler. CallBack screens out null or too-short buffers, then dealP2PMessage reads a
 * 4-byte command code and picks one of two formats. Codes 10000–19999 carry a JSON body after an
 * 8-byte header; all others carry a binary payload after a 4-byte header, which P2PMsgParser maps
 * to beans. Each reply is tagged with the device and command code and sent as message what=0.
 * setHandler has to be called first, or replies are dropped.
 */
package arz.comone.p2pcry;

import android.os.Handler;
import android.os.Message;

import arz.comone.beans.ViewDeviceJson;
import arz.comone.p2pcry.beans.APCheckRsp;
import arz.comone.p2pcry.beans.AlarmStateBean;
import arz.comone.p2pcry.beans.DeviceRspModel;
import arz.comone.p2pcry.beans.DeviceStateBean;
import arz.comone.p2pcry.beans.DeviceStatusBean;
import arz.comone.p2pcry.beans.DeviceWifiInfoBean;
import arz.comone.p2pcry.beans.NetTestResultBean;
import arz.comone.p2pcry.beans.NetworkInfoBean;
import arz.comone.p2pcry.beans.P2PMsgRsp;
import arz.comone.p2pcry.beans.SDCardInfoBean;
import arz.comone.p2pcry.beans.SDCardInfoModel;
import arz.comone.p2pcry.beans.SetDeviceRspModel;
import arz.comone.p2pcry.beans.VideoDataModel;
import arz.comone.p2pcry.beans.VideoListModel;
import arz.comone.utils.Llog;
import arz.comone.utils.TypeConversion;

import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

/**
 * One instance serves one device: every reply built from a parsed command carries the deviceJson
 * given at construction.
 */
public class P2PMsgReturnCallBackImpl implements P2PMsgReturnCallBack {
    /**
     * Target for every reply. It stays null until setHandler is called, and while it is null,
     * sendMessage, sendError and the older parser post nothing.
     */
    private Handler handler;
    private ViewDeviceJson deviceJson;

    public P2PMsgReturnCallBackImpl(ViewDeviceJson deviceJson) {
        this.deviceJson = deviceJson;
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void CallBack(int handle, byte[] pMsg, int nLen) {
        // A buffer of 4 bytes or fewer holds at most the command code with no payload, so it is
        // reported as a failure (error code 1) instead of being parsed. The checks use
        // pMsg.length; nLen is only logged.
        if (pMsg == null || pMsg.length <= 4) {
            Llog.info("CallBack 透明通道返回  数据为null 或 长度过小。");
            sendError();
            return;
        }
        Llog.info("CallBack 透明通道返回 原始信息，byte[]:" + Arrays.toString(pMsg)
                + " ;长度：" + nLen);
        dealP2PMessage(pMsg);
    }

    /**
     * 新版处理方法，处理v2.0.0 返回的json协议命令等
     */
    private void dealP2PMessage(byte[] p2pMessage) {
        int cmdCode = BytesBuilder.getIntValue(p2pMessage, 0, 3);
        // Bytes 0 to 3 hold the command code, and integer division routes it: 10003 gives 1 and
        // takes the JSON path, while 3 gives 0 and takes the binary path.
        if (cmdCode / 10000 == 1) {
            //新版的json协议回复数据
            Llog.waring("json协议的消息， cmdCode=" + cmdCode);
            //获取json内容
            byte[] stringBytes = new byte[p2pMessage.length - 8];
            // The JSON text starts after an 8-byte header: 4 bytes of command code, then 4 bytes
            // of declared length.
            System.arraycopy(p2pMessage, 8, stringBytes, 0, p2pMessage.length - 8);

            String decodedString = new String(stringBytes, 0, stringBytes.length, Charset.forName("UTF-8"));
            // The declared length from bytes 4 to 7 is only logged next to the decoded length; it
            // is not used to trim the text.
            int jsonLen = BytesBuilder.getIntValue(p2pMessage, 4, 7);
            Llog.waring("V2.0.0 解析出来的json文本(" + decodedString.length() + "/" + jsonLen + ")：" + decodedString);
            Llog.json(decodedString);

            // The whole text is parsed once into the common reply to read status_code, and again
            // below into the command-specific bean.
            P2PMsgRsp baseRsp = new Gson().fromJson(decodedString, P2PMsgRsp.class);
            Llog.error("V2  解析BaseRsp：" + baseRsp.toString());

            //判断cmdCode的值，并解析
            DeviceRspModel rsp = new DeviceRspModel();
            rsp.setDeviceJson(deviceJson);
            rsp.setCmdCode(cmdCode);

            //返回结果错误码，与通用cmdCode不同，类型为int
            rsp.setErrorCode(baseRsp.getStatus_code());
            // An unrecognised JSON command still sends a reply, with the status code set but no
            // object.
            switch (cmdCode) {
                case DeviceCmdConst.GET_SD_INFO:
                    //SD 卡信息
                    SDCardInfoBean sdCardInfoBean = new Gson().fromJson(decodedString, SDCardInfoBean.class);
                    rsp.setObj(sdCardInfoBean);
                    break;
                case DeviceCmdConst.GET_DEVICE_STATUS://获取设备状态信息
                    DeviceStateBean deviceStateBean = new Gson().fromJson(decodedString, DeviceStateBean.class);
                    rsp.setObj(deviceStateBean);
                    break;
                case DeviceCmdConst.GET_NETWORK_INFO:
                    NetworkInfoBean networkInfoBean = new Gson().fromJson(decodedString, NetworkInfoBean.class);
                    rsp.setObj(networkInfoBean);
                    break;
                case DeviceCmdConst.GET_NET_TEST_RLT:
                    NetTestResultBean resultBean = new Gson().fromJson(decodedString, NetTestResultBean.class);
                    rsp.setObj(resultBean);
                    break;
                case DeviceCmdConst.GET_ALARM_STATUS:
                    //报警状态信息
                    AlarmStateBean alarmStateBean = new Gson().fromJson(decodedString, AlarmStateBean.class);
                    rsp.setObj(alarmStateBean);
                    break;
                case DeviceCmdConst.AP_CHECK:
                    //检测是否含有指定AP 的 cmdCode
                    APCheckRsp apCheckRsp = new Gson().fromJson(decodedString, APCheckRsp.class);
                    rsp.setObj(apCheckRsp);
                    break;
                default:
                    Llog.error("未知命令");
                    break;
            }

            sendMessage(rsp);
        } else {
            // Binary replies have a 4-byte header holding only the command code; the payload runs
            // from index 4 through the last byte.
            byte[] data = BytesBuilder.getDataBytes(p2pMessage, 4, p2pMessage.length - 1);
            Llog.info("开始解析返回的信息byte[]，cmdCode = " + cmdCode + " ,内容(" + data.length + "):"
                    + TypeConversion.bytes2HexString(data));
            //判断cmdCode的值，并解析
            DeviceRspModel rsp = new DeviceRspModel();
            rsp.setDeviceJson(deviceJson);
            rsp.setCmdCode(cmdCode);
            // Codes not listed still reach the handler, with the command code set but no object or
            // explicit error code.
            switch (cmdCode) {

                case 3:
                    SDCardInfoModel dataObj = P2PMsgParser.instance.parseToObj(data, SDCardInfoModel.class);
                    rsp.setObj(dataObj);
                    break;

                // These commands all answer with the generic set-result structure, which
                // parseSetRspData reduces to success or failure.
                case 1:
                case 2:
                case 5:
                case 7:
                case 9:
                case 10:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 39:
                    parseSetRspData(data, rsp);
                    break;
                case 6:
                    VideoListModel videoList = new VideoListModel();
                    // A payload of 4 bytes or fewer yields an empty VideoListModel rather than an
                    // error.
                    if (data.length > 4) {
                        //取出前4个长度放进size，后面放入解析视频列表的方法
                        int size = BytesBuilder.getIntValue(data, 0, 3);
                        byte[] video = BytesBuilder.getDataBytes(data, 4, data.length - 1);
                        Llog.info("视频数据byte[] : " + Arrays.toString(video));
                        List<VideoDataModel> objList = P2PMsgParser.instance.parseToObjList(video, VideoDataModel.class);
                        Llog.info("视频列表解析后1: " + objList.toString());
                        videoList.setSize(size);
                        videoList.setVideoList(objList);
                        Llog.info("视频列表解析后2: " + videoList.toString());
                    }

                    rsp.setObj(videoList);
                    break;
                case 11:
                    DeviceStatusBean dataObj2 = P2PMsgParser.instance.parseToObj(data, DeviceStatusBean.class);
                    rsp.setObj(dataObj2);
                    break;
                case 36:
                    DeviceWifiInfoBean wifiInfoBean = P2PMsgParser.instance.parseToObj(data, DeviceWifiInfoBean.class);
                    rsp.setObj(wifiInfoBean);
                    break;
                // Command 22 reads a single on/off value instead of a set result.
                case 22:
                    parseSingleStatus(data, rsp);
                    break;
                default:
                    break;
            }

            sendMessage(rsp);
        }
    }

    /**
     * Collapses the device's result to 0 (success) or 1. A failed parse and any nonzero device
     * code both become 1, so device code 5 is reported as 1. The parsed object, possibly null, is
     * still attached.
     */
    private void parseSetRspData(byte[] data, DeviceRspModel rsp) {
        SetDeviceRspModel dataObj = P2PMsgParser.instance.parseToObj(data, SetDeviceRspModel.class);
        if (dataObj == null) {
            //解析失败
            rsp.setErrorCode(1);
        } else {
            if (dataObj.getErrorCode() == 0) {
                rsp.setErrorCode(dataObj.getErrorCode());
            } else {
                rsp.setErrorCode(1);
            }
        }
        rsp.setObj(dataObj);
    }

    /**
     * Reads a switch state from the set-result structure: device code 0 means off (false) and any
     * other code means on (true). The reply's error code is 0 because the parse worked. A failed
     * parse gives error code 1 and false.
     */
    private void parseSingleStatus(byte[] data, DeviceRspModel rsp) {
        SetDeviceRspModel dataObj = P2PMsgParser.instance.parseToObj(data, SetDeviceRspModel.class);
        if (dataObj != null) {
            Llog.info("解析开关量,成功");
            rsp.setErrorCode(0);
            if (dataObj.getErrorCode() == 0) {
                rsp.setObj(false);
            } else {
                rsp.setObj(true);
            }

        } else {
            Llog.info("解析开关量,失败");
            rsp.setErrorCode(1);
            rsp.setObj(false);
        }
    }

    /**
     * Every reply uses what=0, so the receiver tells replies apart by the DeviceRspModel's command
     * code.
     */
    private void sendMessage(Object rsp) {
        if (handler != null) {
            Llog.info("发送接收的消息");
            Message msg = new Message();
            msg.obj = rsp;
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    private void sendError() {
        // The error reply carries only error code 1, with no device or command code, because it is
        // raised before the command code is read.
        DeviceRspModel rsp = new DeviceRspModel();
        rsp.setErrorCode(1);
        if (handler != null) {
            Message msg = new Message();
            msg.obj = rsp;
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    /**
     * 版本1
     * 解析P2P透明通道返回的信息
     */
    @Deprecated
    private void dealP2PMessage(int cmdCode, byte[] data) {
        // An older entry point that takes an already-split command code and payload and posts
        // straight to the handler. Its case 22 goes through parseSetRspData, so it yields the
        // collapsed error code, not the on/off value the newer path produces.
        DeviceRspModel rsp = new DeviceRspModel();
        rsp.setDeviceJson(deviceJson);
        rsp.setCmdCode(cmdCode);

        Llog.info("开始解析返回的信息，cmdCode = " + cmdCode + " ," + Arrays.toString(data));

        switch (cmdCode) {
            case 3://SD卡数据包
                SDCardInfoModel dataObj = P2PMsgParser.instance.parseToObj(data, SDCardInfoModel.class);
                rsp.setObj(dataObj);
                break;
            case 6://请求录像列表
                VideoListModel videoList = new VideoListModel();
                if (data.length > 4) {
                    //取出前4个长度放进size，后面放入解析视频列表的方法
                    int size = BytesBuilder.getIntValue(data, 0, 3);
                    byte[] video = BytesBuilder.getDataBytes(data, 4, data.length);
                    List<VideoDataModel> objList = P2PMsgParser.instance.parseToObjList(video, VideoDataModel.class);
                    videoList.setSize(size);
                    videoList.setVideoList(objList);
                }

                rsp.setObj(videoList);
                break;
            case 11://返回设备状态数据包
                DeviceStatusBean dataObj2 = P2PMsgParser.instance.parseToObj(data, DeviceStatusBean.class);
                rsp.setObj(dataObj2);
                break;
            case 1:
            case 2:
            case 5:
            case 7:
            case 12:
            case 13:
            case 14:
            case 15:
                parseSetRspData(data, rsp);
                break;
            case 22:
                parseSetRspData(data, rsp);
                break;
            default:
                break;
        }

        if (handler != null) {
            Message msg = new Message();
            msg.obj = rsp;
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }


}
