/*
 * Exercises CameraManager's static API the way the screens call it, against FakeCamera instances
 * registered under each device's P2P id. setUp gives every test a logged-in user and one device.
 * tearDown stops the stream on, and deletes, every device in added, because both CameraManager and
 * the FakeCamera registry keep state across tests. Replies arrive either on a main-looper Handler
 * passed with the call or through NetworkMsg subscriptions, and waitFor idles the main looper
 * while it polls so that those posted messages get delivered.
 */
package arz.comone.p2pcry;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import arz.comone.app.AppCache;
import arz.comone.beans.UserJson;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.dao.MediaData;
import arz.comone.p2pcry.beans.AlarmFreqBean;
import arz.comone.p2pcry.beans.AlarmStateBean;
import arz.comone.p2pcry.beans.DeviceRspModel;
import arz.comone.p2pcry.beans.DeviceStateBean;
import arz.comone.p2pcry.beans.DeviceStatusBean;
import arz.comone.p2pcry.beans.NetTestResultBean;
import arz.comone.p2pcry.beans.SDCardInfoModel;
import arz.comone.p2pcry.meye.camerasdk.AVStreamItem;
import arz.comone.p2pcry.meye.camerasdk.AudioFirstStreamItem;
import arz.comone.p2pcry.meye.camerasdk.PlaybackItem;
import arz.comone.p2pcry.msg.INetworkMsgNotify;
import arz.comone.p2pcry.msg.NetworkMsg;
import arz.comone.p2pcry.msg.beans.MsgLoginResult;
import arz.comone.p2pcry.msg.beans.MsgScanResult;
import arz.comone.ui.media.MediaDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stub.camera.FakeCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera jobs through CameraManager, as the screens call it, against the stand-in camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraManagerTest {
    /**
     * Ids start at a fixed base plus a per-run offset, in steps of 16, taken from the low 16 bits
     * of the clock, and each added device takes the next one. For example, a low clock value of 3
     * starts at base + 48.
     */
    private static int nextP2PId = 0x5A000000 + (int) (System.nanoTime() & 0xFFFF) * 16;

    private ViewDeviceJson dev;
    private FakeCamera cam;
    /**
     * Holds every device registered with CameraManager, including those a test adds itself, so
     * tearDown can remove them all.
     */
    private final List<ViewDeviceJson> added = new ArrayList<>();

    private ViewDeviceJson addDevice(String devicePassword) {
        ViewDeviceJson device = new ViewDeviceJson();
        int p2pId = nextP2PId++;
        device.setDevice_id("UUSH-CAM-" + p2pId);
        device.setP2p_id(p2pId);
        // With a null argument, the camera's password is the device id, and the device logs in.
        // Any other string gives the password-error status checked in the first test.
        FakeCamera.add(device.getDeviceP2PCryID(), devicePassword == null ? device.getDevice_id() : devicePassword);
        // Registering starts the connection in the background, so callers must wait on isOnLine
        // before sending commands.
        CameraManager.addDeviceListThenCreateCameraItem(Collections.singletonList(device));
        added.add(device);
        return device;
    }

    @Before
    public void setUp() {
        UserJson user = new UserJson();
        user.setUser_id("user-1");
        // CameraManager reads the user from AppCache. For example, the recording test expects
        // "user-1" as the video's user id.
        AppCache.getInstance().update("token", user, null);
        dev = addDevice(null);
        cam = FakeCamera.get(dev.getDeviceP2PCryID());
    }

    @After
    public void tearDown() {
        for (ViewDeviceJson device : added) {
            // Uses the same channel arguments as startLive, so a stream a test started is stopped
            // before its device is deleted.
            CameraManager.stopLiveStream(device, 0, 1);
            CameraManager.deleteDeviceAndCameraItem(device);
        }
        FakeCamera.removeAll();
    }

    /**
     * Polls for up to 8 seconds. Each round first runs the main looper's pending tasks, where
     * handler replies and NetworkMsg notices are posted, then checks the condition, then sleeps 10
     * ms. A timeout or an interrupt fails the test with AssertionError.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Subscribes to one NetworkMsg id and returns a list that fills with each message's obj. It is
     * copy-on-write because it can be added to while the test thread reads it.
     */
    private static List<Object> collect(int what) {
        List<Object> got = new CopyOnWriteArrayList<>();
        NetworkMsg.instance().subscribeMsg(what, new INetworkMsgNotify() {
            @Override
            public void OnRecvMsg(Message msg) {
                got.add(msg.obj);
            }

            @Override
            public void OnSendMsg(int nMsgID, int nSendCount) {
            }
        });
        return got;
    }

    /** Sends one command as the screens do and returns the reply posted to their handler. */
    private static DeviceRspModel reply(Consumer<Handler> send) {
        // Only the first reply is returned, and any later ones are ignored.
        List<Object> got = new ArrayList<>();
        send.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.obj);
            }
        });
        waitFor(() -> !got.isEmpty());
        return (DeviceRspModel) got.get(0);
    }

    @Test
    public void deviceFromListConnectsLogsInAndReadsOnline() {
        List<Object> logins = collect(NetworkMsg.MSG_LOGIN);
        waitFor(() -> CameraManager.isOnLine(dev));
        assertEquals(DeviceStatusEnum.PUNCHED_LOGIN.getStatusType(), CameraManager.getDeviceStatus(dev));
        // The login notice can arrive after the status changes, so it gets its own wait, and the
        // latest notice is the one checked.
        waitFor(() -> !logins.isEmpty());
        MsgLoginResult login = (MsgLoginResult) logins.get(logins.size() - 1);
        assertEquals(dev.getDeviceP2PCryID(), login.strID);
        assertEquals(0, login.nStatus);

        ViewDeviceJson wrongPassword = addDevice("another password");
        // When the camera refuses the password, the login status reaches 2, and the device reads
        // offline with the password-error status.
        waitFor(() -> CameraManager.getDeviceLoginStatus(wrongPassword) == 2);
        assertFalse(CameraManager.isOnLine(wrongPassword));
        assertEquals(DeviceStatusEnum.PUNCHED_PSW_ERROR.getStatusType(), CameraManager.getDeviceStatus(wrongPassword));
    }

    @Test
    public void commandsRoundTripOnBinaryAndJsonBranches() {
        // Two recordings on the camera: the SD card reply below spans from the first one's start,
        // 1000, to the second one's end, 2300.
        cam.recordings.add(new int[]{1000, 1600, 0});
        cam.recordings.add(new int[]{2000, 2300, 1});
        // The camera's loss rate comes back as the inner loss rate of the network-test reply.
        cam.lossRate = 10;
        waitFor(() -> CameraManager.isOnLine(dev));

        SDCardInfoModel sd = (SDCardInfoModel) reply(h -> CameraManager.getSDCardSize(dev, h)).getObj();
        assertFalse(sd.isWithoutSDcard());
        assertEquals(1000, sd.getStartTime());
        assertEquals(2300, sd.getEndTime());

        // The bulb turned on here is read back through getIPCStatus as bulb state 1.
        assertTrue(reply(h -> CameraManager.setBulbStatus(dev, true, h)).isSuccess());
        DeviceRspModel status = reply(h -> CameraManager.getIPCStatus(dev, h));
        assertEquals(11, status.getCmdCode());
        assertEquals(1, ((DeviceStatusBean) status.getObj()).getBulbState());

        // JSON commands take a numeric code and a JSON body, which is empty for queries, and each
        // reply's obj arrives already parsed into the bean cast here.
        DeviceStateBean state = (DeviceStateBean) reply(h -> CameraManager.sendCMD2DeviceVersion2Json(dev, 10011, "", h)).getObj();
        assertEquals(cam.wifiSsid, state.getWifi_ssid());
        assertEquals(1, state.getSd_status());

        NetTestResultBean net = (NetTestResultBean) reply(h -> CameraManager.sendCMD2DeviceVersion2Json(dev, 10042, "", h)).getObj();
        assertEquals(10, net.getInner_loss_rate());
        assertEquals(18, net.getResults().get(0).getReceived());

        // Frequency 2 is set here, and the 10047 query below reads it back.
        assertTrue(reply(h -> CameraManager.sendCMD2DeviceVersion2Json(dev, 10045, new AlarmFreqBean(2).toJson(), h)).isSuccess());
        DeviceRspModel alarm = reply(h -> CameraManager.sendCMD2DeviceVersion2Json(dev, 10047, "", h));
        assertEquals(2, ((AlarmStateBean) alarm.getObj()).getFrequency());

        // error replies: a level the camera refuses (JSON status_code), a second with no recording (binary)
        assertFalse(reply(h -> CameraManager.sendCMD2DeviceVersion2Json(dev, 10045, new AlarmFreqBean(7).toJson(), h)).isSuccess());
        // 1700 falls in the gap between the first recording's end (1600) and the second one's
        // start (2000), so the reply has error 1, while 1100 lies inside the first recording and
        // gives 0.
        assertEquals(1, reply(h -> CameraManager.setSDCardReplayVideoLocation(dev, 1700, h)).getErrorCode());
        assertEquals(0, reply(h -> CameraManager.setSDCardReplayVideoLocation(dev, 1100, h)).getErrorCode());
        // A body without Wi-Fi fields is refused with error code 1.
        assertEquals(1, reply(h -> CameraManager.setDeviceWifiInfo(dev, "no fields", h)).getErrorCode());
    }

    /** Keeps what the stream items hand on. */
    private static class Observer implements StreamObserver {
        /**
         * Only the first w*h*3/2 bytes, one YUV 4:2:0 picture, are copied from each frame. For
         * example, a 640x360 frame keeps 345600 bytes.
         */
        final List<byte[]> frames = new CopyOnWriteArrayList<>();
        /**
         * Volatile because the stream thread writes these fields and the test thread reads them.
         */
        volatile int width;
        volatile int audioBytes;

        @Override
        public void OnYUVData(AVStreamItem item, byte[] data, int w, int h, int userID) {
            width = w;
            frames.add(java.util.Arrays.copyOf(data, w * h * 3 / 2));
        }

        @Override
        public void OnAudioData(AVStreamItem item, byte[] data, int length, int userID) {
            // Adds up the length of every live audio chunk, and the tests only need the total to
            // be above zero.
            audioBytes += length;
        }

        @Override
        public void OnAudioData(AudioFirstStreamItem item, byte[] data, int length, int userID) {
        }

        @Override
        public void OnYUVData(PlaybackItem item, byte[] data, int w, int h, int userID) {
        }

        @Override
        public void OnAudioData(PlaybackItem item, byte[] data, int length, int userID) {
        }
    }

    /**
     * The observer is set before the stream starts so that no early frame is missed, and every
     * message the stream posts to the handler has its what code kept in ready.
     */
    private Observer startLive(List<Integer> ready) {
        Observer observer = new Observer();
        CameraManager.setStreamObserver(observer);
        waitFor(() -> CameraManager.isOnLine(dev));
        CameraManager.startLiveStream(dev, 0, 1, 0, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ready.add(msg.what);
            }
        }, null);
        return observer;
    }

    @Test
    public void liveStreamDeliversFramesAndStreamReady() {
        List<Integer> ready = new ArrayList<>();
        Observer observer = startLive(ready);
        waitFor(() -> observer.frames.size() >= 3 && observer.audioBytes > 0 && !ready.isEmpty());
        // Exactly one handler message is expected, with that what code.
        assertEquals(Collections.singletonList(2846579), ready);
        assertEquals(cam.width, observer.width);
        // The assert that follows treats the camera's frame 0 as 28 bytes of header before the
        // picture, so picture byte 5 is compared with sent byte 33.
        byte[] sent = cam.videoFrame(0, 0, true);
        assertEquals(sent[28 + 5], observer.frames.get(0)[5]);
        // Starting live also saves a preview JPEG named after the device id in the screen path.
        assertTrue(new File(AppCache.getInstance().getScreenPath(), "Preview_PIC_" + dev.getDevice_id() + ".jpg").exists());
    }

    @Test
    public void snapshotAndRecordSaveFilesWithMediaData() throws Exception {
        // The video folder is created up front so the recording below has somewhere to be written.
        new File(AppCache.getInstance().getVideoPath()).mkdirs();
        Observer observer = startLive(new ArrayList<>());
        waitFor(() -> observer.frames.size() >= 2);  // the preview picture of frame 1 is written

        List<Object> shots = new ArrayList<>();
        CameraManager.snapshot(dev, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                shots.add(msg.obj);
            }
        });
        waitFor(() -> !shots.isEmpty());
        // snapshot posts the path of the saved file as msg.obj, and the file must not be empty.
        assertTrue(new File((String) shots.get(0)).length() > 0);

        CameraManager.startRecord(dev);
        int before = observer.frames.size();
        // Five more frames go by while recording, which is what the size check below relies on.
        waitFor(() -> observer.frames.size() >= before + 5);
        CameraManager.stopRecord(dev);

        // Characters 9 to 18 of the picture's file name hold the day, which is the key the media
        // records are filed under.
        String day = new File((String) shots.get(0)).getName().substring(9, 19);
        // Type 1 returns that day's picture records and type 2 its video records, and the entries
        // from this run are expected first.
        MediaData pic = MediaDataManager.queryMediaData(1, day).get(0);
        MediaData video = MediaDataManager.queryMediaData(2, day).get(0);
        assertEquals(dev.getDevice_id(), video.getDeviceID());
        assertEquals(shots.get(0), pic.getPicPath());
        assertEquals("user-1", video.getUserID());
        // An MP4 opens with an ftyp box whose type sits at bytes 4 to 7, and finding mdat's type
        // at byte 28 means a 24-byte ftyp box is followed directly by the media data.
        try (RandomAccessFile mp4 = new RandomAccessFile(video.getVideoPath(), "r")) {
            byte[] head = new byte[32];
            mp4.readFully(head);
            assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));
            assertEquals("mdat", new String(head, 28, 4, "US-ASCII"));
            // Five frames of width*height bytes each is a lower bound, since even the luma of five
            // recorded pictures is that large.
            assertTrue(mp4.length() > 5L * cam.width * cam.height);
        }
    }

    @Test
    public void talkSendsEncodedAudio() {
        // Fills the microphone buffer with 16-bit little-endian samples in a square wave. Because
        // i counts bytes and the sign flips every 32 bytes, there are 16 samples of +3000, then 16
        // of -3000. One G.711 byte per sample puts +3000 at encoded byte 0 and -3000 at byte 16.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2) {
                    short sample = (short) (i % 64 < 32 ? 3000 : -3000);
                    data[offset + i] = (byte) sample;
                    data[offset + i + 1] = (byte) (sample >> 8);
                }
                return size;
            }
        });
        waitFor(() -> CameraManager.isOnLine(dev));
        CameraManager.StartSpeak(dev, 0, 2, 0);
        // 640 encoded bytes means 640 talk samples have reached the camera.
        waitFor(() -> cam.talkReceived().length >= 640);
        CameraManager.StopSpeak(dev, 0, 2);
        ShadowAudioRecord.clearSource();

        byte[] g711 = cam.talkReceived();
        // A-law of +3000 and -3000: segment 4, mantissa 7, sign bit for the positive one, even bits inverted
        assertEquals((byte) 0x92, g711[0]);
        assertEquals((byte) 0x12, g711[16]);
    }

    @Test
    public void lanScanInApModeFindsTheCamera() {
        // The password matches the device id built below, so this AP device logs in the same way a
        // device added with a null password does.
        FakeCamera ap = FakeCamera.add("0A0B0C0D", "KWIPC-AP-ID-0A0B0C0D");
        ap.apMode = true;
        List<Object> scans = collect(NetworkMsg.MSG_SCAN);
        CameraManager.clientScan();
        waitFor(() -> !scans.isEmpty());
        MsgScanResult scan = (MsgScanResult) scans.get(0);
        assertEquals("0A0B0C0D", scan.strID);
        // The fake camera answers the scan from the loopback address.
        assertEquals("127.0.0.1", scan.strIP);

        // the AP device DevicesFragment builds from it logs in
        ViewDeviceJson apDevice = new ViewDeviceJson();
        // The scanned id is hexadecimal, so it is parsed in base 16 to give the P2P id.
        apDevice.setP2p_id(Integer.parseInt(scan.strID, 16));
        apDevice.setP2p_server_ip(scan.strIP + "-6000");
        apDevice.setDevice_id("KWIPC-AP-ID-" + scan.strID);
        CameraManager.addDeviceThenCreateCameraItem(apDevice);
        // Listed in added so that tearDown removes this device too.
        added.add(apDevice);
        waitFor(() -> CameraManager.isOnLine(apDevice));
    }

    @Test
    public void reconnectsAfterLostLogin() {
        waitFor(() -> CameraManager.isOnLine(dev));
        // After the drop the device reads offline, and after reconnectP2PDevice it comes back with
        // TRANSMITTED_LOGIN, not the PUNCHED_LOGIN seen on the first connect.
        cam.dropConnection();
        waitFor(() -> !CameraManager.isOnLine(dev));
        CameraManager.reconnectP2PDevice(dev, 0);
        waitFor(() -> CameraManager.isOnLine(dev));
        assertEquals(DeviceStatusEnum.TRANSMITTED_LOGIN.getStatusType(), CameraManager.getDeviceStatus(dev));
    }
}
