/*
 * Stand-in (plain Java, not the vendor's native P2P library): readers, clients, sessions, frame
 * decoders, MP4 writer and locks of the P2P stack, with the static methods the app calls. The
 * peers are the in-process cameras of stub.camera.FakeCamera (see there for the test API); no
 * socket is opened, and the NAT server addresses given to it are only stored.
 * Payloads are little-endian C structs, as CameraItem and the stream items read them.
 */
package jnis.p2pCry;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Semaphore;

import stub.camera.FakeCamera;
import stub.camera.Handles;
import stub.camera.Handles.Frame;
import stub.camera.Handles.Reader;

/**
 * Keeps every reader, client, session, decoder, MP4 file and lock in the Handles table under an
 * int handle, and each method looks its object up there, returning 0 or -1 when the handle is
 * unknown or of another type. A handle must come from one of the create or open methods before the
 * others are called. Scan, search, login and NAT detection post their answers straight into a
 * reader, from which P2PReaderGetFrame takes them as frame handles that P2PReaderFreeFrame
 * releases. Commands and media flow only after P2PClientLogin has succeeded; a receiving session's
 * daemon thread posts audio every 40 ms and video at 15 fps until it is stopped or its reader is
 * deleted. Each decoder keeps its last result until P2PReleaseResultData, and MP4Close writes the
 * mdat size only when the file is closed.
 */
public class P2PCryJni {

    private static volatile int searchReader;
    private static volatile int natReader;

    public static int InitFrameDecoderLib() {
        return 0;
    }

    public static int DeInitFrameDecoderLib() {
        return 0;
    }

    public static int InitP2P(String config) {
        return 0;
    }

    public static int DeInitP2P() {
        return 0;
    }

    // ------------------------------------------------------------------ readers and frames

    public static int P2PCreateReader() {
        return Handles.put(new Reader());
    }

    public static int P2PDeleteObject(int handle) {
        Object object = Handles.remove(handle);
        if (object instanceof Session) {
            ((Session) object).stop();
        } else if (object instanceof Client) {
            ((Client) object).logout();
        }
        return 0;
    }

    public static int P2PReaderGetFrame(int reader) {
        Reader r = Handles.get(reader, Reader.class);
        Frame frame = r == null ? null : r.poll();
        return frame == null ? 0 : Handles.put(frame);
    }

    public static int P2PReaderGetSize(int reader) {
        Reader r = Handles.get(reader, Reader.class);
        return r == null ? 0 : r.size();
    }

    public static int P2PReaderFreeFrame(int frame) {
        Handles.remove(frame);
        return 0;
    }

    public static int P2PFrameGetMsg(int frame) {
        Frame f = Handles.get(frame, Frame.class);
        return f == null ? 0 : f.msg;
    }

    public static int P2PFrameGetUserData(int frame) {
        Frame f = Handles.get(frame, Frame.class);
        return f == null ? 0 : f.userData;
    }

    public static int P2PFrameGetLength(int frame) {
        Frame f = Handles.get(frame, Frame.class);
        return f == null ? -1 : f.data.length;
    }

    public static int P2PFrameGetData(int frame, byte[] dst, int len) {
        Frame f = Handles.get(frame, Frame.class);
        if (f == null) {
            return -1;
        }
        int n = Math.min(Math.min(len, f.data.length), dst.length);
        System.arraycopy(f.data, 0, dst, 0, n);
        return n;
    }

    public static int P2PGetReceiveRate() {
        return 0;
    }

    private static void post(int reader, int msg, int userData, byte[] data) {
        Reader r = Handles.get(reader, Reader.class);
        if (r != null) {
            r.post(msg, userData, data);
        }
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] text(String s, int fieldLen) {
        byte[] field = new byte[fieldLen];
        byte[] bytes = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, fieldLen - 1));
        return field;
    }

    // ------------------------------------------------------------------ LAN search and NAT

    public static int P2PStartSearchClient(int reader, int port) {
        searchReader = reader;
        return 0;
    }

    public static int P2PStopSearchClient() {
        searchReader = 0;
        return 0;
    }

    /** Every camera in AP mode answers: msg 3 = char[64] id, char[32] ip. */
    public static int P2PClientScan() {
        for (FakeCamera camera : FakeCamera.all()) {
            if (camera.apMode && camera.online) {
                post(searchReader, 3, 0, le(96).put(text(camera.p2pId, 64)).put(text("127.0.0.1", 32)).array());
            }
        }
        return 0;
    }

    public static int P2PNATClientStart(int reader) {
        natReader = reader;
        return 0;
    }

    public static int P2PNATClientEnd() {
        natReader = 0;
        return 0;
    }

    public static int P2PNATSetServerAddr(String ip1, String ip2, int port1, int port2) {
        return 0;
    }

    public static int P2PNATSetLocalAddr(String ip) {
        return 0;
    }

    public static int P2PNATSetDetectParam(int tries, int timeoutMs) {
        return 0;
    }

    public static int P2PNATDetect() {
        post(natReader, 7, 0, le(4).putInt(FakeCamera.natType).array());
        return 0;
    }

    public static int P2PSetLocalAddr(String ip, int port) {
        return 0;
    }

    // ------------------------------------------------------------------ clients

    private static final class SearchSession {
        final int reader;
        final String p2pId;

        SearchSession(int reader, String p2pId) {
            this.reader = reader;
            this.p2pId = p2pId;
        }
    }

    public static int P2PCreateSearchSession(int reader, String p2pId) {
        return Handles.put(new SearchSession(reader, p2pId));
    }

    /** A camera on the LAN answers with its address (sys msg 2). */
    public static int P2PClientSearch(int searchSession) {
        SearchSession search = Handles.get(searchSession, SearchSession.class);
        FakeCamera camera = search == null ? null : FakeCamera.get(search.p2pId);
        if (camera != null && camera.online) {
            post(search.reader, 2, 0, text("127.0.0.1-6000", 64));
        }
        return 0;
    }

    /** A P2P client: its system events and command replies go to its reader. */
    public static final class Client {
        final int reader;
        volatile FakeCamera camera;
        volatile String p2pId;
        volatile String password;
        volatile boolean loggedIn;

        Client(int reader) {
            this.reader = reader;
        }

        /** Connect (punched or relayed) and log in: sys msgs 4, 5 and 6. */
        synchronized void login(boolean punch) {
            camera = FakeCamera.get(p2pId);
            if (camera == null || !camera.online) {
                loggedIn = false;
                post(reader, 4, 0, le(4).putInt(1).array());
                return;
            }
            int status = punch && camera.punchable ? 2 : 4;
            ByteBuffer connect = le(22).putInt(status);
            for (int i = 0; i < 3; i++) {
                connect.put(new byte[]{127, 0, 0, 1});
            }
            post(reader, 4, 0, connect.putShort((short) 6000).putShort((short) 6000).putShort((short) 6000).array());
            int result = camera.password != null && camera.password.equals(password) ? 0 : 2;
            post(reader, 5, 0, le(16).putInt(result).putShort((short) 0).putShort((short) 0)
                    .putShort((short) 400).putShort((short) 400).putInt(0).array());
            loggedIn = result == 0;
            if (loggedIn) {
                camera.clients.add(this);
                post(reader, 6, 0, le(4).putShort((short) camera.clients.size()).putShort((short) 4).array());
            }
        }

        synchronized void logout() {
            loggedIn = false;
            if (camera != null) {
                camera.clients.remove(this);
            }
        }

        /** The connection is lost: connect status 1 (punching again) and login 1. */
        public void lose() {
            logout();
            post(reader, 4, 0, le(4).putInt(1).array());
            post(reader, 5, 0, le(4).putInt(1).array());
        }
    }

    public static int P2PCreateClient(int reader, int inBuffers, int outBuffers, int punchTimeoutMs, int relayTimeoutMs) {
        return Handles.put(new Client(reader));
    }

    public static int P2PClientLogin(int client, String serverAddr, int flags, String p2pId, String user, String password) {
        Client c = Handles.get(client, Client.class);
        if (c == null) {
            return -1;
        }
        c.p2pId = p2pId;
        c.password = password;
        c.login(true);
        return 0;
    }

    public static int P2PClientLogout(int client) {
        Client c = Handles.get(client, Client.class);
        if (c != null) {
            c.logout();
        }
        return 0;
    }

    /** A punch timeout of 0 goes straight to the relay. */
    public static int P2PClientReconnect(int client, int punchTimeoutMs, int relayTimeoutMs) {
        Client c = Handles.get(client, Client.class);
        if (c != null && c.p2pId != null) {
            c.logout();
            c.login(punchTimeoutMs > 0);
        }
        return 0;
    }

    public static int P2PClientSetAddr(int client, String addr) {
        return 0;
    }

    /**
     * Message 8000 carries a command that the camera answers on the client's reader with the same
     * request id; message 2048 is a PTZ move [pan][tilt] with no answer.
     */
    public static int P2PClientSend(int client, int msg, int requestId, byte[] data, int len) {
        Client c = Handles.get(client, Client.class);
        if (c == null || !c.loggedIn) {
            return -1;
        }
        if (msg == 2048 && len >= 8) {
            ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            c.camera.ptz.add(new int[]{in.getInt(), in.getInt()});
        } else if (msg == 8000 && len >= 4) {
            post(c.reader, 8000, requestId, c.camera.answer(data, len));
        }
        return len;
    }

    // ------------------------------------------------------------------ media sessions

    /**
     * A media session. The low 16 bits of the channel-session word give its kind: 1 live, 2 talk,
     * 3 replay, 4 audio-first. The camera streams into the reader of a receive session.
     */
    static final class Session implements Runnable {
        final Client client;
        final int kind;
        final int reader;
        private volatile boolean ended;
        private Thread thread;

        Session(Client client, int channelSession, int reader) {
            this.client = client;
            this.kind = channelSession & 0xFFFF;
            this.reader = reader;
        }

        void start() {
            thread = new Thread(this, "FakeCamera-session-" + kind);
            thread.setDaemon(true);
            thread.start();
        }

        void stop() {
            ended = true;
            if (thread != null && thread != Thread.currentThread()) {
                try {
                    thread.join(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            int videoNo = 0;
            int audioNo = 0;
            int generation = -1;
            boolean key = true;
            while (!ended) {
                FakeCamera camera = client.camera;
                long now = System.currentTimeMillis();
                long elapsed = now - start;
                long timeMs = now;
                if (kind == 3 && camera != null) {
                    timeMs = camera.replayTimeMs();
                    if (camera.replayGeneration() != generation) {
                        generation = camera.replayGeneration();
                        key = true;
                    }
                }
                Reader r = Handles.get(reader, Reader.class);
                if (r == null) {
                    return;
                }
                if (camera != null && client.loggedIn && timeMs >= 0 && (kind == 1 || kind == 3 || kind == 4)) {
                    if (elapsed >= audioNo * 40L) {
                        if ((kind != 4 || camera.audioFirst) && r.size() < 60) {
                            r.post(0, 0, camera.audioFrame(timeMs, audioNo));
                        }
                        audioNo++;
                    }
                    if (kind != 4 && elapsed >= videoNo * 1000L / 15) {
                        // the camera's send buffer is full while the app holds 20 frames
                        if (r.size() < 20) {
                            key |= videoNo % 15 == 0;
                            r.post(0, 0, camera.videoFrame(timeMs, videoNo, key));
                            key = false;
                        }
                        videoNo++;
                    }
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public static int P2PCreateSession(int client, int channelSession, int reader, byte[] param, int paramLen,
                                       int outBuffers, int inBuffers) {
        Client c = Handles.get(client, Client.class);
        if (c == null) {
            return 0;
        }
        Session session = new Session(c, channelSession, reader);
        int handle = Handles.put(session);
        if (reader != 0) {
            session.start();
        }
        return handle;
    }

    /** Talk audio (G.711A) to the camera. */
    public static int P2PSessionSend(int session, byte[] data, int len) {
        Session s = Handles.get(session, Session.class);
        if (s == null || !s.client.loggedIn || s.kind != 2) {
            return -1;
        }
        s.client.camera.onTalk(data, len);
        return len;
    }

    // ------------------------------------------------------------------ frame decoders

    /** Type 10 and 20: G.711A audio to 16-bit PCM; type 1: video, passed through. */
    static final class Decoder {
        final int type;
        byte[] header = new byte[0];
        byte[] data = new byte[0];

        Decoder(int type) {
            this.type = type;
        }
    }

    public static int P2PCreateFrameDecoder(int type, int param, int bufferSize) {
        return Handles.put(new Decoder(type));
    }

    public static int P2PDeleteFrameDecoder(int decoder) {
        Handles.remove(decoder);
        return 0;
    }

    /**
     * @return 1 when a result is ready, 0 when the frame is not of the decoder's kind
     */
    public static int P2PFrameDecode(int decoder, int frame) {
        Decoder d = Handles.get(decoder, Decoder.class);
        Frame f = Handles.get(frame, Frame.class);
        if (d == null || f == null || f.data.length < 20) {
            return 0;
        }
        ByteBuffer in = ByteBuffer.wrap(f.data).order(ByteOrder.LITTLE_ENDIAN);
        in.getShort();
        int avType = in.getShort();
        int tsHigh = in.getInt();
        int tsLow = in.getInt();
        if (avType == 2 && d.type != 1) {
            in.getShort();
            in.getShort();
            int len = Math.min(in.getInt(), in.remaining());
            byte[] pcm = new byte[len * 2];
            for (int i = 0; i < len; i++) {
                short s = aLawToLinear(in.get());
                pcm[2 * i] = (byte) s;
                pcm[2 * i + 1] = (byte) (s >> 8);
            }
            d.data = pcm;
            d.header = le(20).putShort((short) 0).putShort((short) 2).putInt(tsHigh).putInt(tsLow)
                    .putShort((short) len).putShort((short) 0).putInt(pcm.length).array();
            return 1;
        }
        if (avType == 1 && d.type == 1 && f.data.length >= 28) {
            int frameType = in.getShort();
            in.getShort();
            int width = in.getInt();
            int height = in.getInt();
            int len = Math.min(in.getInt(), in.remaining());
            d.data = new byte[len];
            in.get(d.data);
            d.header = le(28).putShort((short) 0).putShort((short) 1).putInt(tsHigh).putInt(tsLow)
                    .putInt(width).putInt(height).putInt(frameType).putInt(len).array();
            return 1;
        }
        return 0;
    }

    /** G.711 A-law expansion (inverse of the even-bit inversion, segment and mantissa). */
    static short aLawToLinear(byte alaw) {
        int a = (alaw ^ 0x55) & 0xFF;
        int t = (a & 0x0F) << 4;
        int segment = (a & 0x70) >> 4;
        if (segment == 0) {
            t += 8;
        } else {
            t = (t + 0x108) << (segment - 1);
        }
        return (short) ((a & 0x80) != 0 ? t : -t);
    }

    public static int P2PGetResultHeaderLength(int decoder) {
        Decoder d = Handles.get(decoder, Decoder.class);
        return d == null ? -1 : d.header.length;
    }

    public static int P2PGetResultHeader(int decoder, byte[] dst, int len) {
        Decoder d = Handles.get(decoder, Decoder.class);
        return d == null ? -1 : copy(d.header, dst, len);
    }

    public static int P2PGetResultByteData(int decoder, byte[] dst, int len) {
        Decoder d = Handles.get(decoder, Decoder.class);
        return d == null ? -1 : copy(d.data, dst, len);
    }

    private static int copy(byte[] src, byte[] dst, int len) {
        int n = Math.min(Math.min(len, src.length), dst.length);
        System.arraycopy(src, 0, dst, 0, n);
        return n;
    }

    public static int P2PReleaseResultData(int decoder) {
        Decoder d = Handles.get(decoder, Decoder.class);
        if (d != null) {
            d.header = new byte[0];
            d.data = new byte[0];
        }
        return 0;
    }

    public static int P2PSetYOffset(int decoder, int yOffset) {
        return 0;
    }

    // ------------------------------------------------------------------ utilities

    /**
     * A frame time (ms since 1970, high and low word) as UTC year, month, day, hour, minute,
     * second, millisecond.
     */
    public static int HL2Time(int high, int low, int[] time) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(((long) high << 32) | (low & 0xFFFFFFFFL));
        time[0] = calendar.get(Calendar.YEAR);
        time[1] = calendar.get(Calendar.MONTH) + 1;
        time[2] = calendar.get(Calendar.DAY_OF_MONTH);
        time[3] = calendar.get(Calendar.HOUR_OF_DAY);
        time[4] = calendar.get(Calendar.MINUTE);
        time[5] = calendar.get(Calendar.SECOND);
        time[6] = calendar.get(Calendar.MILLISECOND);
        return 0;
    }

    /** I420 to ARGB, BT.601 limited range. */
    public static int P2PYUV2RGB(byte[] i420, int[] argb, int width, int height) {
        int ySize = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = (y / 2) * (width / 2) + x / 2;
                int yy = ((i420[y * width + x] & 0xFF) - 16) * 298;
                int u = (i420[ySize + c] & 0xFF) - 128;
                int v = (i420[ySize + ySize / 4 + c] & 0xFF) - 128;
                int r = clamp((yy + 409 * v + 128) >> 8);
                int g = clamp((yy - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((yy + 516 * u + 128) >> 8);
                argb[y * width + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return 0;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }

    // ------------------------------------------------------------------ MP4 writer

    /**
     * An ISO base media file: ftyp, then one mdat box holding each frame's payload; the box size
     * is set on close.
     */
    static final class Mp4File {
        final RandomAccessFile file;
        int frames;

        Mp4File(RandomAccessFile file) {
            this.file = file;
        }
    }

    public static int MP4Open(String path, int bufferSize, int flags) {
        try {
            RandomAccessFile file = new RandomAccessFile(path, "rw");
            file.setLength(0);
            ByteBuffer head = ByteBuffer.allocate(32);
            head.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
                    .put("isomiso2".getBytes(StandardCharsets.US_ASCII));
            head.putInt(8).put("mdat".getBytes(StandardCharsets.US_ASCII));
            file.write(head.array());
            return Handles.put(new Mp4File(file));
        } catch (IOException e) {
            return 0;
        }
    }

    public static int MP4SetFrameRate(int mp4, int fps) {
        return 0;
    }

    /** Adds the media payload of a P2P frame (after its 12 + 16 or 12 + 8 byte headers). */
    public static int MP4AddFrame(int mp4, int frame) {
        Mp4File m = Handles.get(mp4, Mp4File.class);
        Frame f = Handles.get(frame, Frame.class);
        if (m == null || f == null || f.data.length < 20) {
            return -1;
        }
        int headerLen = f.data[2] == 1 ? 28 : 20;
        try {
            synchronized (m) {
                m.file.write(f.data, headerLen, Math.max(0, f.data.length - headerLen));
                m.frames++;
            }
        } catch (IOException e) {
            return -1;
        }
        return 0;
    }

    public static int MP4Close(int mp4) {
        Object object = Handles.remove(mp4);
        if (!(object instanceof Mp4File)) {
            return -1;
        }
        Mp4File m = (Mp4File) object;
        try {
            synchronized (m) {
                long length = m.file.length();
                m.file.seek(24);
                m.file.writeInt((int) (length - 24));
                m.file.close();
            }
        } catch (IOException e) {
            return -1;
        }
        return m.frames;
    }

    // ------------------------------------------------------------------ locks

    public static int PLCreate() {
        return Handles.put(new Semaphore(1));
    }

    public static int PLDelete(int lock) {
        Handles.remove(lock);
        return 0;
    }

    public static int PLLock(int lock) {
        Semaphore s = Handles.get(lock, Semaphore.class);
        if (s != null) {
            s.acquireUninterruptibly();
        }
        return 0;
    }

    public static int PLUnLock(int lock) {
        Semaphore s = Handles.get(lock, Semaphore.class);
        if (s != null) {
            s.release();
        }
        return 0;
    }
}
