/*
 * Finds a camera on the local network through a UDP handshake on port 9527 and then passes the
 * configuration message to TCPLinker. startSearchDevice runs one background thread that listens
 * for replies. After every receive or one-second timeout, that thread calls sendUDPCast, which
 * answers according to status. status moves from 0x11 to 0x12 on the first reply and to 0x13 on
 * the id reply, and remoteAddress is taken from the replying packet each time. Device id packets
 * are decoded and posted to refreshUIHandler whatever the state, and stopSearchDevice ends the
 * loop within about a second.
 */
package arz.comone.ui.config;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import arz.comone.app.AppCache;
import arz.comone.utils.CryptByBase64;
import arz.comone.utils.Llog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;

public class DeviceSearcher {

    private String tcpMessage;
    /**
     * Empty until the first handshake reply. While it is empty, sendUDPCast falls back to a
     * broadcast address; afterwards it sends only to this host.
     */
    private String remoteAddress;
    private Handler refreshUIHandler;

    /**
     * Written only by the listener thread. Each value decides which handshake reply is accepted
     * next and what sendUDPCast sends; at 0x11 it sends nothing.
     */
    private int status = 0x11;  // 0x11 -> 0x12 -> 0x13
    private static DatagramSocket sendSocket = null;   // 发送广播用的socket

    /**
     * Checked once per loop pass, so clearing it stops the listener after the current receive
     * returns or times out.
     */
    private boolean isSearchingDevice = true;


    public DeviceSearcher(boolean isBind, String timeZone, Handler refreshUIHandler) {
        // For isBind true, timeZone "GMT+8" and user id 42, this gives "GMT+8%&$^#!uui_42%&$^#!",
        // with every field followed by the same delimiter.
        this.tcpMessage = timeZone + "%&$^#!" + (isBind ? "uui_" + AppCache.getInstance().getUser().getUser_id() : "modify") + "%&$^#!";
        this.refreshUIHandler = refreshUIHandler;

        Llog.debug("待发送的TCP消息： " + tcpMessage);
    }


    /**
     * 通过 TCP 把待发送的消息发给设备
     */
    public void createTCPConnect() {
        // Uses the fixed port 9527. remoteAddress must already hold the device address; the
        // listener sets it just before calling this.
        TCPLinker.getInstance().createTCPConnect(remoteAddress, 9527
                , tcpMessage
                , refreshUIHandler);
    }


    /**
     * 停止查找新设备
     */
    public void stopSearchDevice() {
        isSearchingDevice = false;
    }


    /**
     * 监听 9527 端口的广播， 收到设备的信息
     */
    public void startSearchDevice() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket receiveSocket = null;
                byte[] data = new byte[1024];
                DatagramPacket dataRecvPacket = new DatagramPacket(data, data.length);
                try {

                    // Created unbound so that address reuse can be enabled before bind.
                    // sendUDPCast binds a second socket to the same port 9527 while this one is
                    // still open.
                    receiveSocket = new DatagramSocket(null);
                    receiveSocket.setReuseAddress(true);
                    // The one-second timeout makes receive throw regularly. The loop then
                    // re-checks the stop flag and keeps sending handshake messages even when
                    // nothing arrives.
                    receiveSocket.setSoTimeout(1000);
                    receiveSocket.bind(new InetSocketAddress(9527));

                    while (isSearchingDevice) {
                        try {
                            receiveSocket.receive(dataRecvPacket);// 阻塞性方法，超时后抛出异常
                            String receiveStr = new String(dataRecvPacket.getData(), 0, dataRecvPacket.getLength(), Charset.forName("UTF-8"));
                            // Matches the whole payload exactly. A reply is accepted only in the
                            // state that expects it, so a repeated first reply after moving to
                            // 0x12 is ignored.
                            if (status == 0x11 && receiveStr.equals("I AM KWIPC")) {// 设备返回：I AM KWIPC
                                status = 0x12;
                                remoteAddress = dataRecvPacket.getAddress().getHostAddress();
                                Llog.info("扫描设备 成功收到广播 I AM KWIPC. 收到结果 ： " + receiveStr);
                            } else if (status == 0x12 && receiveStr.startsWith("MY FINDID:")) {     //  设备返回：MY FINDID:
                                status = 0x13;
                                remoteAddress = dataRecvPacket.getAddress().getHostAddress();

                                Llog.info("扫描设备 收到广播 FIND ID :" + receiveStr);
                                // Runs on the listener thread, and only once, because status
                                // leaves 0x12 just before this call.
                                createTCPConnect();
                            } else if (receiveStr.startsWith("KWID")) {
                                // replace removes every occurrence of the tag, not only the
                                // leading one. The remainder is handed to CryptByBase64.decrypt.
                                String deviceID = receiveStr.replace("KWID", "");
                                Llog.info("扫描设备     收到的内容：" + receiveStr + "; 删除前缀后：" + deviceID);
                                deviceID = CryptByBase64.decrypt(deviceID);
                                Llog.info("扫描设备     收到广播 deviceID");

                                Message message = new Message();
                                message.what = 4662;
                                message.obj = deviceID;
                                // Posts the decoded id with what 4662 to the UI handler. This
                                // branch does not depend on status, so every such packet produces
                                // a message.
                                refreshUIHandler.sendMessage(message);
                            } else if (receiveStr.equals("ACCESS SERVER SUCCESSFUL")) {
                                Llog.info("扫描设备     设备访问服务器 失败");
                            } else if (receiveStr.equals("ACCESS SERVER FAIL")) {
                                Llog.info("扫描设备     设备访问服务器 失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Llog.info("扫描设备 异常: " + e.toString());
                        }

                        // 每轮循环后， 根据状态发送广播
                        sendUDPCast();
                    }

                    Llog.info("关闭广播监听");
                    receiveSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (receiveSocket != null) {
                        receiveSocket.close();
                    }
                }
            }
        }).start();
    }


    /**
     * UDP 广播，根据当前状态通知摄像头
     */
    private void sendUDPCast() {

        String address = remoteAddress;
        if (TextUtils.isEmpty(address)) {
            // Used only before the first reply. The system property can override the default
            // limited broadcast address.
            address = System.getProperty("uush.broadcast", "255.255.255.255");
        }

        String message = null;   // 根据不同状态广播不同內容
        switch (status) {
            case 0x12: // 广播 HELLO KWIPC
                message = "HELLO KWIPC";
                break;
            case 0x13:    // 广播 FINDOK
                message = "FINDOK";
                break;
            default:
                break;
        }

        // At 0x11 no message is chosen, so nothing goes out until the device has answered.
        if (TextUtils.isEmpty(message)) return;
        try {
            InetAddress inetAddress = InetAddress.getByName(address);

            // Creates a new socket on every call, bound to 9527 with reuse so it can share the
            // port with the listening socket. The source port of each packet is therefore also
            // 9527.
            sendSocket = new DatagramSocket(null);
            sendSocket.setReuseAddress(true);
            sendSocket.bind(new InetSocketAddress(9527));
            byte[] messageBytes = message.getBytes(Charset.forName("UTF-8"));
            int length = TextUtils.isEmpty(message) ? 0 : message.getBytes(Charset.forName("UTF-8")).length;
            DatagramPacket dPacket = new DatagramPacket(messageBytes, length, inetAddress, 9527);
            sendSocket.send(dPacket);

            sendSocket.close();
        } catch (Exception e) {
            if (sendSocket != null && !sendSocket.isClosed()) {
                sendSocket.close();
            }
        }
    }

}
