/*
 * Sends Wi-Fi credentials, a random value, a time zone string and a bind flag to a listening
 * device over two UDP channels that take turns. startSmartConfig starts two threads. The broadcast
 * thread encodes each value as the length of a packet sent to port 9000, and the multicast thread
 * encodes each value in the destination group address. A timer switches which thread sends every
 * period. stopSmartConfig sets isEnd and cancels the timer, and both threads close their sockets
 * after their current pass; a second start does nothing until stop has been called.
 */
package arz.comone.ui.config;

import arz.comone.utils.Llog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

@Deprecated
public class SmartConfiger {

    /**
     * Static, so it is shared by all instances. A thread clears it only if it still refers to that
     * thread's own socket.
     */
    private static DatagramSocket smartConfigSocket = null;
    private static DatagramPacket smartConfigPacket = null;
    private String SSID;
    private String passWord;
    private String random;
    private String zoneStr;
    private boolean isBind;

    private boolean isSendingBroadcast = false;
    /**
     * Starts as the opposite of the broadcast flag, so multicast sends first. The timer keeps the
     * two flags opposite on every toggle.
     */
    private boolean isSendingMulticast = !isSendingBroadcast;
    /**
     * True while idle. startSmartConfig acts only when it is true, which prevents the threads from
     * being started twice.
     */
    private boolean isEnd = true;

    /**
     * Milliseconds before the first toggle and between later toggles. With 2000, multicast runs
     * for the first two seconds, then broadcast for the next two, and so on.
     */
    private long period = 2000;
    private Timer timer;


    public SmartConfiger(String SSID, String passWord, String random, String zoneStr, boolean isBind) {
        this.SSID = SSID;
        this.passWord = passWord;
        this.random = random;
        this.zoneStr = zoneStr;
        this.isBind = isBind;
    }


    private void startTimer() {
        // Only one timer runs at a time. stopTimer sets this back to null, so a later start
        // creates a new timer.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isSendingBroadcast = !isSendingBroadcast;
                    isSendingMulticast = !isSendingBroadcast;
                }
            }, period, period);
        }
    }


    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    public void startSmartConfig() {
        if (isEnd) {
            isEnd = false;
            configViaBroadcast();
            configViaMulticast();
            startTimer();
        }
    }


    public void stopSmartConfig() {
        isEnd = true;
        stopTimer();
    }


    /**
     * 发送广播
     *
     * 开启新线程，广播发送数据
     */
    private void configViaBroadcast() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket socket = null;
                try {
                    /**
                     * 初始化发送的数据
                     */
                    socket = new DatagramSocket();
                    smartConfigSocket = socket;
                    socket.setBroadcast(true);
                    // The last argument selects the broadcast form of the data; the multicast
                    // thread passes true instead.
                    int[] dataBuf = ConfigUtil.makeMooncake4Smartconfig(SSID, passWord, random, zoneStr, isBind ? 1 : 0 , false);
                    Llog.error("1.  makeMooncake4Smartconfig 后："+ Arrays.toString(dataBuf));
                    int[] comoneData = ConfigUtil.makeComOneData(dataBuf);
                    Llog.error("2.  makeComOneData 后 ："+ Arrays.toString(comoneData));
                    // A fixed run of lengths is placed in front of the data and resent on every
                    // pass.
                    int[] allDatas = ConfigUtil.mergeIntArray(new int[]{1, 6, 11, 16, 1, 6, 11, 16, 1, 6, 11, 16, 1, 6, 11, 16, 1, 6, 11, 16}, comoneData);
                    // The bytes are all zero and are never read; only the packet length set below
                    // carries information. Every value must therefore be between 0 and 1024, or
                    // setLength throws.
                    byte[] dummyBuf = new byte[1024];// 发送空数据，通过改变 Length 表示数据

                    InetAddress inetAddress = InetAddress.getByName(System.getProperty("uush.broadcast", "255.255.255.255"));

                    Llog.info("smartconfig 的广播地址：" + inetAddress.toString() + " ; isMulticastAddress: " + inetAddress.isMulticastAddress());
                    DatagramPacket packet = new DatagramPacket(dummyBuf, dummyBuf.length, inetAddress, 9000);
                    smartConfigPacket = packet;

                    /**
                     * 循环发送广播
                     */
                    while (!isEnd) {
                        // While the timer gives the turn to multicast, this thread only sleeps and
                        // re-checks.
                        if (!isSendingBroadcast) {
                            // 防止阻塞
                            Thread.sleep(10L);
                            continue;
                        }
                        for (int data : allDatas) {
                            packet.setLength(data);
                            socket.send(packet);
                            // Waits 1 ms between packets and 10 ms after each full pass.
                            Thread.sleep(1L);
                        }
                        // 防止阻塞
                        Thread.sleep(10L);
                    }

                    Llog.info("结束 发送smartConfig");

                    socket.close();

                    if (smartConfigSocket == socket) {
                        smartConfigSocket = null;
                        smartConfigPacket = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (socket != null) {
                        socket.close();
                        if (smartConfigSocket == socket) {
                            smartConfigSocket = null;
                        }
                    }
                }
            }
        }).start();
    }

    private MulticastSocket multicastSocket = null;
    private DatagramPacket multicastPacket;

    /**
     * The multicast socket is opened on this port, and every data packet is sent to it.
     */
    private static int BROADCAST_PORT = 12345;
    private static String BROADCAST_IP = "239.0.0.1";
    private int MAGIC = 0x55;
    private int PREFIX = 0x1c0;

    /**
     * 组播
     * 开启线程
     */
    private void configViaMulticast() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {


                    Llog.waring("ip解析出int："+ string2int("239.0.0.33"));
                    Llog.waring("int解析出ip："+ int2string(string2int("239.0.0.33")));
                    int[] dataBuf = ConfigUtil.makeMooncake4Smartconfig(SSID, passWord, random, zoneStr, isBind ? 1 : 0, true);

                    // The checksum is appended as one extra value, so it is sent as the last
                    // address.
                    int crc = ConfigUtil.calcrcInts(dataBuf, dataBuf.length);

                    int[] crcDataBuf = new int[dataBuf.length + 1];

                    // 添加crc
                    for (int i = 0; i < crcDataBuf.length; i++) {
                        if (i >= dataBuf.length) {
                            crcDataBuf[i] = crc;
                        } else {
                            crcDataBuf[i] = dataBuf[i];
                        }
                    }

                    Llog.error("1.  configViaMulticast 后："+ Arrays.toString(crcDataBuf));

                    int[] multicastDataAddr = new int[crcDataBuf.length];

                    for (int i = 0; i < crcDataBuf.length; i++) {
                        // 组播地址 = 前缀 | 数据索引 | (数据|MAGIC) | 数据
                        int dataAddr = crcDataBuf[i] + ((crcDataBuf[i] | MAGIC) << 8) + (i << 16) + (PREFIX << 23);
                        multicastDataAddr[i] = dataAddr;
                    }
                    Llog.error("2.  configViaMulticast 后multicastDataAddr："+ Arrays.toString(multicastDataAddr));

                    for(int num:multicastDataAddr){
                        Llog.waring("数据组装地址："+int2string(num));
                    }

                    multicastSocket = new MulticastSocket(BROADCAST_PORT);

                    InetAddress group = InetAddress.getByName(BROADCAST_IP);

                    multicastSocket.joinGroup(group);

                    multicastSocket.setTimeToLive(4);
                    // The payload is fixed text; the data travel only in the destination
                    // addresses.
                    byte[] msgBuff = "Hello World".getBytes("utf-8");

                    while (!isEnd) {
                        if (!isSendingMulticast) {
                            // 防止阻塞
                            Thread.sleep(10L);
                            continue;
                        }
                        for (int addr : multicastDataAddr) {
                            // Each address is rebuilt from its int form on every send.
                            InetAddress inetAddress = InetAddress.getByName(int2string(addr));
                            multicastPacket = new DatagramPacket(msgBuff, msgBuff.length, inetAddress, BROADCAST_PORT);
                            multicastSocket.send(multicastPacket);
                            Thread.sleep(1L);
                        }
                        Thread.sleep(10L);// 防止阻塞
                    }

                    multicastSocket.close();
                    multicastSocket = null;
                    multicastPacket = null;

                } catch (Exception e) {
                    e.printStackTrace();
                    if (multicastSocket != null) {
                        multicastSocket.close();
                        multicastSocket = null;
                    }
                }
            }
        }).start();
    }


    /**
     * Splits the int into four octets, starting from the most significant byte. Masking each with
     * 0xFF makes negative ints print correctly.
     */
    private static String int2string(int i) {
        return ((i >> 24) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + (i & 0xFF);
    }

    /**
     * Expects four dotted decimal parts. The first part is shifted left by 24, the next by 16,
     * then 8, and the last by 0.
     */
    private static int string2int(String ipStr){
        int result = 0;
        String[] ips = ipStr.split("\\.");
        int index = 0;
        for(String ip:ips){
            int i = Integer.valueOf(ip);
            // 每段按所在字节位置左移后累加
            result += (i << (4-index-1)*8 );
            index++;
        }
        return result;
    }
}
