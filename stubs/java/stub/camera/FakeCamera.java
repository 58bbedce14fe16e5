/*
 * Stand-in (not the vendor's firmware): a camera reached through the stand-in P2P library
 * jnis.p2pCry.P2PCryJni. It lives in this process; nothing is sent over any network.
 *
 * Test-facing API:
 * <pre>
 *   FakeCamera cam = FakeCamera.add(dev.getDeviceP2PCryID(), dev.getDevice_id());  // id, password
 *   cam.online / punchable / apMode / subType / width, height / audioFirst     switches of the camera
 *   cam.sdCard, cam.sdTotalMB, cam.recordings (int[]{startSec, endSec, type})   its SD card
 *   cam.wifiSsid, wifiSignal, wifiNoise, networkType, lossRate, timeZone        its network
 *   cam.settings   DeviceStatusBean field names and JSON keys (led_status, smart_save, freq_level...) -> value
 *   cam.commands   every command received (code, int args, JSON body);  cam.ptz  {pan, tilt} moves
 *   cam.talkReceived()   the G.711A bytes received on talk sessions;  cam.dropConnection()  loses every login
 *   FakeCamera.get(id), FakeCamera.removeAll(), FakeCamera.natType (answer of NAT detection)
 * </pre>
 * A client that logs in with the device's password (the app uses device_id) is online; the camera
 * answers each command from its state (sub-command 8000 layouts that P2PMsgReturnCallBackImpl
 * reads), streams raw I420 video (15 fps, key frame every 15) and G.711A audio (400 Hz, 40 ms
 * blocks) on live sessions, and replays its recordings on replay sessions after sub-command 7.
 */
package stub.camera;

import arz.comone.p2pcry.BytesBuilder;
import arz.comone.p2pcry.P2PMsgParser;
import arz.comone.p2pcry.ReflectionUtil;
import arz.comone.p2pcry.beans.DeviceStatusBean;
import arz.comone.p2pcry.beans.DeviceWifiInfoBean;
import arz.comone.p2pcry.beans.SDCardInfoModel;
import arz.comone.p2pcry.beans.SetDeviceRspModel;
import arz.comone.p2pcry.beans.VideoDataModel;
import arz.comone.ui.play.AudioDecoderG711A;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FakeCamera {

    private static final Map<String, FakeCamera> cameras = new ConcurrentHashMap<>();
    public static volatile int natType = 5;

    public final String p2pId;
    public volatile String password;
    public volatile boolean online = true;
    public volatile boolean punchable = true;
    public volatile boolean apMode = false;
    public volatile boolean audioFirst = false;
    public volatile int subType = 0;
    public volatile int width = 320;
    public volatile int height = 240;

    public volatile boolean sdCard = true;
    public volatile int sdTotalMB = 30000;
    public final List<int[]> recordings = new CopyOnWriteArrayList<>();

    public volatile String wifiSsid = "uush-lan";
    public volatile String wifiPassword = "";
    public volatile int wifiSignal = 80;
    public volatile int wifiNoise = 10;
    public volatile int networkType = 0;
    public volatile int lossRate = 0;
    public volatile int timeZone = 0;
    public final Map<String, Integer> settings = new ConcurrentHashMap<>();

    public final List<Command> commands = new CopyOnWriteArrayList<>();
    public final List<int[]> ptz = new CopyOnWriteArrayList<>();
    private final ByteArrayOutputStream talk = new ByteArrayOutputStream();

    public final List<Object> clients = new CopyOnWriteArrayList<>();

    private long replayStartPosMs = -1;
    private long replayStartedAt;
    private long replayPausedPosMs = -1;
    private int replayGeneration;

    /** A command as received: its (sub-)command code, the ints after it, and the JSON body if any. */
    public static final class Command {
        public final int code;
        public final int[] args;
        public final String json;

        Command(int code, int[] args, String json) {
            this.code = code;
            this.args = args;
            this.json = json;
        }
    }

    private FakeCamera(String p2pId, String password) {
        this.p2pId = p2pId;
        this.password = password;
    }

    public static FakeCamera add(String p2pId, String password) {
        FakeCamera camera = new FakeCamera(p2pId, password);
        cameras.put(key(p2pId), camera);
        return camera;
    }

    public static FakeCamera get(String p2pId) {
        return p2pId == null ? null : cameras.get(key(p2pId));
    }

    public static void removeAll() {
        for (FakeCamera camera : cameras.values()) {
            camera.dropConnection();
        }
        cameras.clear();
    }

    public static Collection<FakeCamera> all() {
        return cameras.values();
    }

    private static String key(String p2pId) {
        return p2pId.toUpperCase(Locale.ROOT);
    }

    public byte[] talkReceived() {
        synchronized (talk) {
            return talk.toByteArray();
        }
    }

    public void onTalk(byte[] data, int len) {
        synchronized (talk) {
            talk.write(data, 0, len);
        }
    }

    /** Every client loses its connection and login; the app has to reconnect. */
    public void dropConnection() {
        for (Object client : clients) {
            ((jnis.p2pCry.P2PCryJni.Client) client).lose();
        }
    }

    // ------------------------------------------------------------------ commands

    /**
     * The reply to a command of native message 8000: [int code][body], or only [int code] for a
     * command the camera does not know.
     */
    public byte[] answer(byte[] data, int len) {
        ByteBuffer in = ByteBuffer.wrap(data, 0, len).order(ByteOrder.LITTLE_ENDIAN);
        int code = in.getInt();
        if (code / 10000 == 1) {
            String body = len > 8 ? new String(data, 8, len - 8, StandardCharsets.UTF_8) : "";
            commands.add(new Command(code, new int[0], body));
            JsonObject request = new JsonObject();
            try {
                if (!body.isEmpty()) {
                    request = JsonParser.parseString(body).getAsJsonObject();
                }
            } catch (RuntimeException e) {
                request = null;
            }
            JsonObject reply = request == null ? refused() : answerJson(code, request);
            byte[] json = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
            return BytesBuilder.join(BytesBuilder.intToBytes(code), BytesBuilder.intToBytes(json.length), json);
        }
        int[] args = new int[in.remaining() / 4];
        for (int i = 0; i < args.length; i++) {
            args[i] = in.getInt();
        }
        String text = code == 25 ? new String(data, 4, len - 4, java.nio.charset.Charset.forName("GBK")) : null;
        commands.add(new Command(code, code == 25 ? new int[0] : args, text));
        byte[] body = answerBinary(code, args, text);
        return body == null ? BytesBuilder.intToBytes(code) : BytesBuilder.add(BytesBuilder.intToBytes(code), body);
    }

    private static final Map<Integer, String[]> SET_FIELDS = new ConcurrentHashMap<>();

    static {
        String[][] table = {
                {"5", "recordStatus"}, {"9", "motionStartTimeMin", "motionStopTimeMin"},
                {"10", "leftTopX", "leftTopY", "rightBottomX", "rightBottomY"}, {"12", "deviceOrientation"},
                {"14", "micStatus"}, {"18", "volRecordStatus"}, {"19", "gifBrinnoStatus"},
                {"20", "brinnoStartTimeMin", "brinnoStopTimeMin", "gifBrinnoFlag"}, {"23", "cloudStatus"},
                {"24", "motionDetection", "faceDetect"}, {"26", "nightVisionMode"}, {"27", "bulbState"},
                {"28", "lightValue"}, {"29", "colorTempValue"}, {"30", "bulbOffDelay"},
                {"31", "nightAutoSensibility"}, {"32", "alarmSoundStatus"}, {"33", "alarmLightingStatus"},
                {"39", "timeZone"}, {"320", "vdaRecord"}, {"330", "picSnapshot"}};
        for (String[] row : table) {
            String[] fields = new String[row.length - 1];
            System.arraycopy(row, 1, fields, 0, fields.length);
            SET_FIELDS.put(Integer.parseInt(row[0]), fields);
        }
    }

    private byte[] answerBinary(int code, int[] args, String text) {
        String[] fields = SET_FIELDS.get(code);
        if (fields != null) {
            for (int i = 0; i < fields.length && args.length > 0; i++) {
                settings.put(fields[i], args[Math.min(i, args.length - 1)]);
            }
            if (code == 39 && args.length > 0) {
                timeZone = args[0];
            }
        }
        switch (code) {
            case 1: case 2: case 5: case 12: case 13: case 14: case 23:
                return bean(SetDeviceRspModel.class, "errorCode", 0);
            case 3:
                return sdCardInfo();
            case 6: {
                byte[] list = BytesBuilder.intToBytes(sdCard ? recordings.size() : 0);
                for (int[] r : sdCard ? recordings : new ArrayList<int[]>()) {
                    list = BytesBuilder.add(list, bean(VideoDataModel.class, "startTime", r[0], "endTime", r[1], "dataType", r[2]));
                }
                return list;
            }
            case 7:
                return bean(SetDeviceRspModel.class, "errorCode", args.length > 0 && replaySeek(args[0]) ? 0 : 1);
            case 15:
                return bean(SetDeviceRspModel.class, "errorCode", args.length > 0 && replayPause(args[0] == 0) ? 0 : 1);
            case 16:
                replayStop();
                return BytesBuilder.intToBytes(0);
            case 11:
                return deviceStatus();
            case 22:
                return BytesBuilder.intToBytes(setting("cloudStatus", 0));
            case 25: {
                String[] parts = text.split("%&\\$\\^#!", -1);
                if (parts.length < 4) {
                    return BytesBuilder.intToBytes(1);
                }
                wifiSsid = parts[0];
                wifiPassword = parts[1];
                return BytesBuilder.intToBytes(0);
            }
            case 36:
                return bean(DeviceWifiInfoBean.class, "isSuccess", 1, "wifiSignalValue", wifiSignal, "wifiNoiseValue", wifiNoise);
            default:
                return fields != null ? BytesBuilder.intToBytes(0) : null;
        }
    }

    private int setting(String name, int orElse) {
        Integer value = settings.get(name);
        return value == null ? orElse : value;
    }

    private int[] sdUsage() {
        int seconds = 0;
        int first = -1;
        int last = -1;
        for (int[] r : recordings) {
            seconds += r[1] - r[0];
            first = first < 0 ? r[0] : Math.min(first, r[0]);
            last = Math.max(last, r[1]);
        }
        int usedMB = seconds / 8;  // about 16 kB/s
        return new int[]{usedMB, first, last, seconds, (sdTotalMB - usedMB) * 8};
    }

    private byte[] sdCardInfo() {
        if (!sdCard) {
            return bean(SDCardInfoModel.class, "tatolSize", -1, "userdSize", -1, "leftSize", -1, "startTime", -1,
                    "endTime", -1, "existVideoTime", -1, "leftVideoTime", -1);
        }
        int[] u = sdUsage();
        return bean(SDCardInfoModel.class, "tatolSize", sdTotalMB, "userdSize", u[0], "leftSize", sdTotalMB - u[0],
                "startTime", u[1], "endTime", u[2], "existVideoTime", u[3], "leftVideoTime", u[4]);
    }

    private byte[] deviceStatus() {
        DeviceStatusBean status = new DeviceStatusBean();
        ReflectionUtil.setObjetField(status, "sdCardStatus", sdCard ? 1 : 0);
        ReflectionUtil.setObjetField(status, "motionAreaSupport", 1);
        for (Map.Entry<String, Integer> entry : settings.entrySet()) {
            ReflectionUtil.setObjetField(status, entry.getKey(), entry.getValue());
        }
        return P2PMsgParser.instance.buildObj(status);
    }

    /** The annotated bean with the given fields set, in its wire layout. */
    private static byte[] bean(Class<?> type, Object... nameValues) {
        try {
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            for (int i = 0; i < nameValues.length; i += 2) {
                ReflectionUtil.setObjetField(object, (String) nameValues[i], nameValues[i + 1]);
            }
            return P2PMsgParser.instance.buildObj(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject answerJson(int code, JsonObject request) {
        JsonObject reply = new JsonObject();
        reply.addProperty("version", "v2.0.0");
        int status = 0;
        switch (code) {
            case 10003: {
                int[] u = sdUsage();
                reply.addProperty("sd_status", sdCard ? 1 : 0);
                reply.addProperty("total_size", sdCard ? sdTotalMB : 0);
                reply.addProperty("size_used", sdCard ? u[0] : 0);
                reply.addProperty("size_left", sdCard ? sdTotalMB - u[0] : 0);
                reply.addProperty("video_start_time", sdCard ? u[1] : 0);
                reply.addProperty("video_end_time", sdCard ? u[2] : 0);
                reply.addProperty("duration_reco", sdCard ? u[3] : 0);
                reply.addProperty("duration_left", sdCard ? u[4] : 0);
                break;
            }
            case 10011:
                reply.addProperty("led_status", setting("led_status", 1));
                reply.addProperty("orien", setting("deviceOrientation", 0));
                reply.addProperty("smart_save", setting("smart_save", 0));
                reply.addProperty("sd_status", sdCard ? 1 : 0);
                reply.addProperty("network_type", networkType);
                reply.addProperty("wifi_ssid", wifiSsid);
                reply.addProperty("move_strace", setting("move_strace", 0));
                break;
            case 10038:
                if (sdCard) {
                    recordings.clear();
                    replayStop();
                } else {
                    status = 1;
                }
                break;
            case 10040:
            case 10043:
            case 10048:
                status = store(code == 10040 ? "smart_save" : code == 10043 ? "led_status" : "move_strace",
                        request, "is_enable", 0, 1);
                break;
            case 10045:
                status = store("freq_level", request, "freq_level", 0, 2);
                break;
            case 10046:
                status = store("sensitivity_level", request, "sensitivity_level", 0, 2);
                break;
            case 10041:
                reply.addProperty("wifi_ssid", wifiSsid);
                reply.addProperty("intensity", wifiSignal);
                reply.addProperty("ip_addr", "127.0.0.1");
                reply.addProperty("mac_addr", "02:00:00:" + p2pId.substring(Math.max(0, p2pId.length() - 6)).replaceAll("(..)(?!$)", "$1:"));
                break;
            case 10042: {
                com.google.gson.JsonArray results = new com.google.gson.JsonArray();
                String[] servers = {"relay", "nat"};
                int sent = 20;
                for (String server : servers) {
                    JsonObject result = new JsonObject();
                    result.addProperty("server", server);
                    result.addProperty("sent", sent);
                    result.addProperty("received", sent - sent * lossRate / 100);
                    results.add(result);
                }
                reply.addProperty("inner_loss_rate", lossRate);
                reply.addProperty("outer_loss_rate", lossRate);
                reply.add("results", results);
                break;
            }
            case 10047:
                reply.addProperty("freq_level", setting("freq_level", 1));
                reply.addProperty("sensitivity_level", setting("sensitivity_level", 1));
                break;
            case 10049:
                reply.addProperty("sub_type", subType);
                status = request.has("UserID") ? 0 : 1;
                break;
            default:
                status = 1;
                break;
        }
        reply.addProperty("status_code", status);
        return reply;
    }

    /** The reply to a body that is no JSON object. */
    private static JsonObject refused() {
        JsonObject reply = new JsonObject();
        reply.addProperty("version", "v2.0.0");
        reply.addProperty("status_code", 1);
        return reply;
    }

    /** Stores an int of the request if it lies in [min, max]: status 0, else 1. */
    private int store(String setting, JsonObject request, String key, int min, int max) {
        int value;
        try {
            value = request.get(key).getAsInt();
        } catch (RuntimeException e) {
            return 1;
        }
        if (value < min || value > max) {
            return 1;
        }
        settings.put(setting, value);
        return 0;
    }

    // ------------------------------------------------------------------ replay

    private int[] recordingAt(long sec) {
        for (int[] r : recordings) {
            if (sec >= r[0] && sec < r[1]) {
                return r;
            }
        }
        return null;
    }

    private synchronized boolean replaySeek(int sec) {
        if (!sdCard || recordingAt(sec) == null) {
            return false;
        }
        replayStartPosMs = sec * 1000L;
        replayStartedAt = System.currentTimeMillis();
        replayPausedPosMs = -1;
        replayGeneration++;
        return true;
    }

    private synchronized boolean replayPause(boolean pause) {
        if (replayStartPosMs < 0) {
            return false;
        }
        if (pause && replayPausedPosMs < 0) {
            replayPausedPosMs = replayStartPosMs + System.currentTimeMillis() - replayStartedAt;
        } else if (!pause && replayPausedPosMs >= 0) {
            replayStartPosMs = replayPausedPosMs;
            replayStartedAt = System.currentTimeMillis();
            replayPausedPosMs = -1;
        }
        return true;
    }

    private synchronized void replayStop() {
        replayStartPosMs = -1;
        replayPausedPosMs = -1;
    }

    /**
     * The replay position in ms, -1 when nothing plays (stopped or paused). Past the end of a
     * recording it goes on with the next one, or stops after the last.
     */
    public synchronized long replayTimeMs() {
        if (replayStartPosMs < 0 || replayPausedPosMs >= 0) {
            return -1;
        }
        long ms = replayStartPosMs + System.currentTimeMillis() - replayStartedAt;
        if (recordingAt(ms / 1000) == null) {
            int[] next = null;
            for (int[] r : recordings) {
                if (r[0] * 1000L > ms && (next == null || r[0] < next[0])) {
                    next = r;
                }
            }
            if (next == null) {
                replayStop();
                return -1;
            }
            replaySeek(next[0]);
            ms = next[0] * 1000L;
        }
        return ms;
    }

    public synchronized int replayGeneration() {
        return replayGeneration;
    }

    // ------------------------------------------------------------------ media

    /** The common media header: short vendor, short type (1 video, 2 audio), int tsHigh, int tsLow. */
    private static ByteBuffer mediaFrame(int type, long timeMs, int size) {
        ByteBuffer frame = ByteBuffer.allocate(12 + size).order(ByteOrder.LITTLE_ENDIAN);
        frame.putShort((short) 0).putShort((short) type).putInt((int) (timeMs >>> 32)).putInt((int) timeMs);
        return frame;
    }

    /** A raw I420 video frame: colour bars with a white block moving one step a frame. */
    public byte[] videoFrame(long timeMs, int frameNo, boolean key) {
        int w = width;
        int h = height;
        int ySize = w * h;
        byte[] i420 = new byte[ySize * 3 / 2];
        int block = Math.max(2, w / 8) & ~1;
        int blockX = (frameNo * 4) % Math.max(1, w - block) & ~1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int bar = x * 8 / w;
                boolean inBlock = x >= blockX && x < blockX + block && y >= h / 2 - block / 2 && y < h / 2 + block / 2;
                i420[y * w + x] = (byte) (inBlock ? 235 : 40 + bar * 25);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int c = (y / 2) * (w / 2) + x / 2;
                    i420[ySize + c] = (byte) (inBlock ? 128 : 64 + bar * 16);
                    i420[ySize + ySize / 4 + c] = (byte) (inBlock ? 128 : 192 - bar * 16);
                }
            }
        }
        ByteBuffer frame = mediaFrame(1, timeMs, 16 + i420.length);
        frame.putShort((short) (key ? 1 : 2)).putShort((short) frameNo).putInt(w).putInt(h).putInt(i420.length).put(i420);
        return frame.array();
    }

    /** 40 ms of a 400 Hz tone, G.711 A-law (encoded with the app's own codec). */
    public byte[] audioFrame(long timeMs, int blockNo) {
        byte[] pcm = new byte[640];
        for (int i = 0; i < 320; i++) {
            long n = blockNo * 320L + i;
            short s = (short) (8000 * Math.sin(2 * Math.PI * 400 * n / 8000.0));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        byte[] g711 = new byte[320];
        new AudioDecoderG711A().encode(pcm, 0, pcm.length, g711);
        ByteBuffer frame = mediaFrame(2, timeMs, 8 + g711.length);
        frame.putShort((short) 1).putShort((short) 1).putInt(g711.length).put(g711);
        return frame.array();
    }
}
