/*
 * Holds the values one device setup collects across screens (ssid, password, bind flag, device
 * type, connection type) in a lazily created singleton. Static encoders turn these values into
 * bytes, hex text, CRC-8 checksums and broadcast packet lengths. The payload methods turn text
 * into unsigned UTF-8 byte values with toInts, join arrays with mergeIntArray and finish with
 * calcrcInts.
 */
package arz.comone.ui.config;

import java.nio.charset.Charset;
import java.util.Random;
import java.util.TimeZone;

/**
 * 配置流程的数据：一次配置中各个页面共用的 ssid、密码、绑定类型、设备类型、连接方式，
 * 以及声波 / smartconfig 数据的编码工具。
 */
public class ConfigUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Random RANDOM = new Random();
    private static ConfigUtil instance;

    private String ssid;
    private String pwd;
    private boolean isBindType;
    private int deviceType;
    private String connectType;

    public static synchronized ConfigUtil getInstance() {
        if (instance == null) {
            instance = new ConfigUtil();
        }
        return instance;
    }

    /**
     * 清除上一次配置留下的数据
     */
    public void resetConfigProperty() {
        ssid = null;
        pwd = null;
        // The bind flag resets to true, not false, so a new setup binds unless told otherwise.
        isBindType = true;
        deviceType = 0;
        connectType = null;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isBindType() {
        return isBindType;
    }

    public void setBindType(boolean bindType) {
        isBindType = bindType;
    }

    /**
     * 1 wifi设备, 2 有线设备
     */
    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * "VOICE" 或 "AP"
     */
    public String getConnectType() {
        return connectType;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    /**
     * A random printable character: kind 1 gives a lower-case letter, any other kind a digit.
     */
    public static char createRandomChar(int kind) {
        return kind == 1 ? (char) ('a' + RANDOM.nextInt(26)) : (char) ('0' + RANDOM.nextInt(10));
    }

    /**
     * The phone's time zone as the camera takes it: whole hours east of UTC, e.g. 8 for UTC+8.
     */
    public static int getComOneTimeZone() {
        // getOffset includes any daylight saving in force now. The integer division truncates
        // toward zero, so UTC+5:30 gives 5 and UTC-3:30 gives -3.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
    }

    /**
     * Two lower-case hex digits per UTF-8 byte, e.g. "ab" gives "6162".
     */
    public static String str2HexStr(String str) {
        StringBuilder sb = new StringBuilder();
        for (byte b : str.getBytes(UTF8)) {
            // Each byte is masked in int2HexStr, so bytes above 0x7F also give two digits; for
            // example "é" gives "c3a9".
            sb.append(int2HexStr(b));
        }
        return sb.toString();
    }

    /**
     * The low byte of value as two hex digits, e.g. 127 gives "7f".
     */
    public static String int2HexStr(int value) {
        // The mask keeps only the low byte, so -1 gives "ff" and 256 gives "00".
        return String.format("%02x", value & 0xFF);
    }

    /**
     * CRC-8 of the sound-wave fields: the bytes of ssid, password, start char and zone, then the bind flag.
     */
    public static int makeCRC84Voice(String ssid, String pwd, String startChar, String zone, int bindFlag) {
        // The bind flag enters the checksum as one more value after the text bytes.
        int[] data = mergeIntArray(toInts(ssid + pwd + startChar + zone), new int[]{bindFlag});
        return calcrcInts(data, data.length);
    }

    /**
     * The smart-config payload, one byte per int: ssid, password, random char, zone and bind flag, each
     * field ended by 127; the broadcast form adds its CRC-8 (the multicast form adds it itself).
     */
    public static int[] makeMooncake4Smartconfig(String ssid, String pwd, String random, String zone, int bindFlag,
                                                  boolean forMulticast) {
        int[] data = new int[0];
        for (String field : new String[]{ssid, pwd, random, zone}) {
            // Example: ssid "a", pwd "b", random "c" and zone "8" give
            // 97,127,98,127,99,127,56,127, followed by the bind flag.
            data = mergeIntArray(data, mergeIntArray(toInts(field), new int[]{127}));
        }
        data = mergeIntArray(data, new int[]{bindFlag});
        return forMulticast ? data : mergeIntArray(data, new int[]{calcrcInts(data, data.length)});
    }

    /**
     * Packet lengths for the length-coded broadcast: byte b at index i is sent as 256 + b, plus 256 on
     * odd indexes, so two equal bytes in a row stay apart (all lengths fit the 1024-byte packet).
     */
    public static int[] makeComOneData(int[] data) {
        int[] lengths = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            // Example: byte 0x41 gives 321 at index 0 and 577 at index 1; the largest possible
            // value is 256+255+256 = 767.
            lengths[i] = 256 + (data[i] & 0xFF) + ((i & 1) << 8);
        }
        return lengths;
    }

    public static int[] mergeIntArray(int[] head, int[] tail) {
        // head comes first, then tail; either may be empty, so {} and {7} give {7}.
        int[] merged = new int[head.length + tail.length];
        System.arraycopy(head, 0, merged, 0, head.length);
        System.arraycopy(tail, 0, merged, head.length, tail.length);
        return merged;
    }

    /**
     * CRC-8 (polynomial 0x07, initial 0) of data[0..len).
     */
    public static int calcrcInts(int[] data, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            // Each value is masked to a byte and folded in, then shifted out bit by bit, XORing
            // 0x07 whenever the top bit drops off. For example {1} gives 7, and len 0 gives 0.
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
            }
        }
        return crc;
    }

    private static int[] toInts(String str) {
        byte[] bytes = str.getBytes(UTF8);
        int[] ints = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Masked so bytes above 0x7F become 128-255 instead of negative.
            ints[i] = bytes[i] & 0xFF;
        }
        return ints;
    }
}
