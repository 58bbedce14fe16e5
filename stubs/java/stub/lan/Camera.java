/*
 * Stand-in of an IP camera that is being added (no device can be had), on loopback only. Each way it can get
 * the Wi-Fi settings ends with a report to the backend stand-in (ConfigEndpoints.report):
 * - sound wave, hear(pcm): the PCM the phone plays goes to libVoiceConfig's decoder (InputData/GetResult);
 *   the fields "ssid 7F pwd 7F char 7F zone 7F bind 7F crc" are checked against their CRC-8, and the md5 of
 *   ssid+pwd+char+zone+bind is reported;
 * - the LAN, startLan(): UDP 9527 "I AM KWIPC" (to the broadcast address, setting "uush.broadcast"); from the
 *   phone's first "HELLO KWIPC" on, "KWID<base64 id>" and "MY FINDID:<id>" as well, until the phone connects
 *   on TCP 9527 and writes "<zone>%&$^#!uui_<user id>%&$^#!" (or "...modify..."); the camera reports for that user
 *   and answers "bind device successful\0" when it is the user's, else "bind device failed\0";
 * - its hotspot, startHotspot(): TCP 8000, "start" -> "ok", the JSON settings -> report -> "end".
 * The phone's UDP socket is bound to *:9527 too, so the camera hears it through a socket bound to
 * 127.0.0.1:9527 and connected to the phone's 127.0.0.1:9527, and speaks from another port.
 */
package stub.lan;

import arz.comone.ui.config.ConfigUtil;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jnis.voiceConfig.VoiceConfigJni;
import stub.backend.Backend;
import stub.backend.ConfigEndpoints;

public final class Camera {
    private static final String SEP = "%&$^#!";
    private final Backend backend;
    public final String id;
    private final List<Closeable> open = new CopyOnWriteArrayList<>();
    private volatile boolean linked;

    public Camera(Backend backend, String id) {
        this.backend = backend;
        this.id = id;
    }

    /** The phone's sound reached the microphone. */
    public synchronized void hear(byte[] pcm) {
        VoiceConfigJni.InputData(pcm, pcm.length);
        byte[] out = new byte[1024];
        int n = VoiceConfigJni.GetResult(out, out.length);
        int[] sep = new int[5];
        int k = 0;
        for (int i = 0; i < n && k < 5; i++) {
            if (out[i] == 0x7F) {
                sep[k++] = i;
            }
        }
        if (k < 5 || sep[4] + 1 >= n) {
            return;
        }
        String ssid = text(out, 0, sep[0]), pwd = text(out, sep[0] + 1, sep[1]);
        String ch = text(out, sep[1] + 1, sep[2]), zone = text(out, sep[2] + 1, sep[3]);
        int bind = out[sep[3] + 1];
        if ((out[sep[4] + 1] & 0xFF) == ConfigUtil.makeCRC84Voice(ssid, pwd, ch, zone, bind)) {
            ConfigEndpoints.report(backend, id, md5(ssid + pwd + ch + zone + bind), null);
        }
    }

    public void startLan() throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        DatagramSocket mouth = new DatagramSocket(0, lo);
        DatagramSocket ear = new DatagramSocket(null);
        ear.setReuseAddress(true);
        ear.bind(new InetSocketAddress(lo, 9527));
        ear.connect(lo, 9527);
        ear.setSoTimeout(100);
        ServerSocket tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress(lo, 9527));
        open.add(mouth);
        open.add(ear);
        open.add(tcp);
        InetAddress all = InetAddress.getByName(System.getProperty("uush.broadcast", "255.255.255.255"));
        String kwid = "KWID" + Base64.getEncoder().encodeToString(id.getBytes(StandardCharsets.UTF_8));
        thread(() -> {
            boolean greeted = false;
            byte[] buf = new byte[256];
            while (!linked && !mouth.isClosed()) {
                for (String say : greeted ? new String[]{"I AM KWIPC", kwid, "MY FINDID:" + id} : new String[]{"I AM KWIPC"}) {
                    mouth.send(new DatagramPacket(say.getBytes(StandardCharsets.UTF_8), say.length(), all, 9527));
                }
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    ear.receive(p);
                    greeted |= "HELLO KWIPC".equals(new String(buf, 0, p.getLength(), StandardCharsets.UTF_8));
                } catch (SocketTimeoutException e) {
                    // say it again
                }
            }
        });
        thread(() -> {
            try (Socket s = tcp.accept()) {
                linked = true;
                String msg = readUntil(s.getInputStream(), m -> m.split(java.util.regex.Pattern.quote(SEP), -1).length > 2);
                String word = msg.split(java.util.regex.Pattern.quote(SEP))[1];
                String user = word.startsWith("uui_") ? word.substring(4) : null;
                boolean ok = ConfigEndpoints.report(backend, id, null, user) || user == null;
                s.getOutputStream().write(((ok ? "bind device successful" : "bind device failed") + "\0")
                        .getBytes(StandardCharsets.UTF_8));
                s.getOutputStream().flush();
                Thread.sleep(500);
            }
        });
    }

    public void startHotspot() throws Exception {
        ServerSocket tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8000));
        open.add(tcp);
        thread(() -> {
            try (Socket s = tcp.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                readUntil(in, "start"::equals);
                out.write("ok".getBytes(StandardCharsets.UTF_8));
                out.flush();
                JsonObject j = JsonParser.parseString(readUntil(in, Camera::isJson)).getAsJsonObject();
                String heard = j.get("SSID").getAsString() + j.get("passWord").getAsString()
                        + (char) j.get("randomChar").getAsInt() + j.get("zoneStr").getAsString() + j.get("bindType").getAsInt();
                ConfigEndpoints.report(backend, id, md5(heard), j.has("userId") ? j.get("userId").getAsString() : null);
                out.write("end".getBytes(StandardCharsets.UTF_8));
                out.flush();
                Thread.sleep(500);
            }
        });
    }

    public void stop() throws Exception {
        linked = true;
        for (Closeable c : open) {
            c.close();
        }
    }

    private interface Job {
        void run() throws Exception;
    }

    private interface Done {
        boolean test(String text);
    }

    private static void thread(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (Exception e) {
                // closed by stop()
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private static String readUntil(InputStream in, Done done) throws Exception {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!done.test(got.toString("UTF-8"))) {
            int n = in.read(buf);
            if (n < 0) {
                throw new java.io.EOFException();
            }
            got.write(buf, 0, n);
        }
        return got.toString("UTF-8");
    }

    private static boolean isJson(String text) {
        try {
            return text.startsWith("{") && JsonParser.parseString(text).isJsonObject();
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String text(byte[] b, int from, int to) {
        return new String(b, from, to - from, StandardCharsets.UTF_8);
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
