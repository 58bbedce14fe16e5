/*
 * Runs the live view against a FakeCamera reached through CameraManager, with a Backend whose
 * store holds the viewer, the device and their binding. Each test gets a fresh token, a new P2P id
 * and a device that is already online before the activity is built from a "device" extra. waitFor
 * is how tests meet the camera's own threads: it idles the main looper so that posted UI work
 * runs, and it sleeps in real time so that connection and media threads move on. tearDown undoes
 * setUp in reverse, so no camera item or FakeCamera outlives a test.
 */
package arz.comone.ui.play;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import arz.comone.app.AppCache;
import arz.comone.app.MemoryCache;
import arz.comone.beans.UserJson;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.p2pcry.CameraManager;
import arz.comone.ui.media.MediaDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stub.backend.Backend;
import stub.backend.Store;
import stub.camera.FakeCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live view's jobs against the camera stand-in, opened as DeviceListAdapter opens it. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayTest {
    /**
     * The field is static, so ids keep rising across the tests of one run. The low nanoTime bits
     * times 16 move the starting value between runs, so each setUp registers an id that no earlier
     * test in the run used.
     */
    private static int nextP2PId = 0x5B000000 + (int) (System.nanoTime() & 0xFFFF) * 16;

    private Backend backend;
    private Store.Relation relation;
    private ViewDeviceJson dev;
    private FakeCamera cam;
    private ActivityController<LivePlay2Activity> controller;

    @Before
    public void setUp() {
        backend = Backend.start();
        Store.User user = backend.store.addUser("viewer", "p", "vsnm");
        // The token from login goes into both MemoryCache and AppCache, so the app's backend calls
        // run as this user.
        MemoryCache.setToken(backend.store.login(user));
        UserJson userJson = new UserJson();
        userJson.setUser_id(user.user_id);
        AppCache.getInstance().update(MemoryCache.getToken(), userJson, null);

        int p2pId = nextP2PId++;
        dev = new ViewDeviceJson();
        dev.setDevice_id("UUSH-LIVE-" + p2pId);
        dev.setP2p_id(p2pId);
        dev.setDevice_name("Hall");
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        json.addProperty("device_id", dev.getDevice_id());
        backend.store.addDevice(json);
        // This binding's view_count is what firstFrameHidesLoadingAndTheViewIsCounted waits on.
        relation = backend.store.bind(user.user_id, dev.getDevice_id(), 1, 1);
        cam = FakeCamera.add(dev.getDeviceP2PCryID(), dev.getDevice_id());
        CameraManager.addDeviceListThenCreateCameraItem(Collections.singletonList(dev));
        // The camera item connects on its own thread, so no activity opens until CameraManager
        // reports the device online.
        waitFor(() -> CameraManager.isOnLine(dev));
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();  // lets ButterKnife's debounced clicks enable again
        // controller stays null when a test fails before open(), and then there is no activity to
        // close.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CameraManager.deleteDeviceAndCameraItem(dev);
        FakeCamera.removeAll();
        backend.stop();
    }

    /**
     * Polls every 10 ms for up to 8 s of wall time. idle() runs only what is already due on the
     * paused looper clock, so delayed callbacks still need the clock advanced, as the retry test
     * does.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
    }

    private LivePlay2Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlay2Activity.class).putExtra("device", dev);
        controller = Robolectric.buildActivity(LivePlay2Activity.class, intent).setup().visible();
        return controller.get();
    }

    private static void press(View v, int action) {
        // A touch at (1,1) with zero down and event times and no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void firstFrameHidesLoadingAndTheViewIsCounted() {
        LivePlay2Activity a = open();
        // The loading preview disappears once the first frame arrives, and the flow label then
        // ends in "Kbps".
        waitFor(() -> a.loadingPreviewIV.getVisibility() == View.GONE);
        assertEquals(View.GONE, a.loadFailedRetryBtn.getVisibility());
        waitFor(() -> a.flowTV.getText().toString().endsWith("Kbps"));
        waitFor(() -> relation.view_count == 1);
    }

    @Test
    public void silentCameraShowsRetryAndRetryStartsAgain() {
        // Taking the camera offline and dropping its link makes the activity open with no stream
        // at all.
        cam.online = false;
        cam.dropConnection();
        waitFor(() -> !CameraManager.isOnLine(dev));
        LivePlay2Activity a = open();
        assertEquals(View.VISIBLE, a.loadingPreviewIV.getVisibility());
        // Advances the looper clock by the load timeout instead of waiting it out, so the timeout
        // callback runs and the retry button shows.
        ShadowLooper.idleMainLooper(LivePlay2Activity.LOAD_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, a.loadFailedRetryBtn.getVisibility());
        cam.online = true;
        // The camera is brought back and reconnected before the retry, so the restarted stream can
        // deliver a frame.
        CameraManager.reconnectP2PDevice(dev, 0);
        waitFor(() -> CameraManager.isOnLine(dev));
        a.loadFailedRetryBtn.performClick();
        assertEquals(View.VISIBLE, a.loadingProgress.getVisibility());
        waitFor(() -> a.loadingPreviewIV.getVisibility() == View.GONE);
    }

    @Test
    public void controlsReachTheCamera() throws Exception {
        LivePlay2Activity a = open();
        waitFor(() -> a.loadingPreviewIV.getVisibility() == View.GONE);

        // definition: the HD row restarts the stream on channel 1
        a.definitionTV.performClick();
        // The definition list is given a 400×400 size and laid out by hand so that its rows exist
        // as children. Child 1 is the second row, and the label must then show that row's name.
        a.definitionView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        a.definitionView.layout(0, 0, 400, 400);
        a.definitionView.getChildAt(1).performClick();
        assertEquals(dev.getDefinitions().get(1).getName(), a.definitionTV.getText().toString());
        // Changing the definition restarts the stream, so the progress indicator shows again until
        // a new first frame hides the preview.
        assertEquals(View.VISIBLE, a.loadingProgress.getVisibility());
        waitFor(() -> a.loadingPreviewIV.getVisibility() == View.GONE);

        // listen on and off
        a.voiceFullCB.setChecked(true);
        assertTrue(CameraManager.getCameraItemViaDeviceID(dev) != null && a.voiceFullCB.isChecked());
        a.voiceFullCB.setChecked(false);

        // talk while held
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // Fills the microphone buffer with a square wave of 16 bytes at 40 then 16
                    // bytes at -40, so the talk path has audio that is not silent to send.
                    data[offset + i] = (byte) (i % 32 < 16 ? 40 : -40);
                }
                return size;
            }
        });
        press(a.talkFullBtn, MotionEvent.ACTION_DOWN);
        waitFor(() -> cam.talkReceived().length > 0);
        press(a.talkFullBtn, MotionEvent.ACTION_UP);
        // The source is static in ShadowAudioRecord, so it is cleared before any other test
        // records.
        ShadowAudioRecord.clearSource();

        // record to a file in the album
        File videos = new File(AppCache.getInstance().getVideoPath());
        videos.mkdirs();
        a.recordFullCB.setChecked(true);
        // Half a second of real time lets the recording write data before it stops. The 10
        // characters after "RECORD_VID_" in the file name are the day key that queryMediaData is
        // asked with.
        SystemClock.sleep(500);
        a.recordFullCB.setChecked(false);
        File[] files = videos.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        String day = files[0].getName().substring("RECORD_VID_".length(), "RECORD_VID_".length() + 10);
        assertEquals(files[0].getPath(), MediaDataManager.queryMediaData(2, day).get(0).getVideoPath());

        // snapshot with its pop-up
        a.screenShotFullBtn.performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);

        // the rocker sends PTZ
        press(a.fsrrockerView, MotionEvent.ACTION_DOWN);
        press(a.fsrrockerView, MotionEvent.ACTION_UP);
        waitFor(() -> !cam.ptz.isEmpty());
        // a drag taken over by a parent (cancel) stops the camera as lifting the finger does
        cam.ptz.clear();
        press(a.fsrrockerView, MotionEvent.ACTION_DOWN);
        press(a.fsrrockerView, MotionEvent.ACTION_CANCEL);
        waitFor(() -> !cam.ptz.isEmpty());
        assertEquals(0, cam.ptz.get(0)[0]);
        assertEquals(0, cam.ptz.get(0)[1]);

        // full screen and back; the mobile-data banner closes
        RuntimeEnvironment.setQualifiers("+land");
        // Robolectric does not rotate by itself, so the qualifier is set and the configuration
        // change is pushed by hand. This happens once into landscape, and again back to portrait
        // after the quit button asks for portrait.
        controller.configurationChange();
        assertEquals(View.VISIBLE, a.fullScreenBorder.getVisibility());
        a.quitFullScreenBtn.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(View.GONE, a.fullScreenBorder.getVisibility());
        // The banner is forced visible first, so the close tap has something to hide.
        a.include_network_3G4G.setVisibility(View.VISIBLE);
        a.findViewById(cn.weltavex.uush.R.id.iv_liveplay_lose_symbol).performClick();
        assertEquals(View.GONE, a.include_network_3G4G.getVisibility());
    }

    @Test
    public void soundOffSilencesAnAudioFirstCamera() throws Exception {
        cam.audioFirst = true;
        LivePlay2Activity a = open();
        waitFor(() -> a.loadingPreviewIV.getVisibility() == View.GONE);
        AtomicInteger heard = new AtomicInteger();
        // Counts the bytes written to any AudioTrack while the listener is registered. Removing it
        // in finally keeps this static listener from reaching other tests.
        ShadowAudioTrack.OnAudioDataWrittenListener ear = (track, data, format) -> heard.addAndGet(data.length);
        ShadowAudioTrack.addAudioDataListener(ear);
        try {
            a.voiceFullCB.setChecked(true);
            waitFor(() -> heard.get() > 0);
            a.voiceFullCB.setChecked(false);
            // The first 300 ms lets buffers already queued play out; only the following 500 ms
            // must be silent.
            Thread.sleep(300);
            heard.set(0);
            Thread.sleep(500);
            assertEquals(0, heard.get());
        } finally {
            ShadowAudioTrack.removeAudioDataListener(ear);
        }
    }
}
