/*
 * Runs the SD-card replay screen against a FakeCamera that holds two recordings, with the user set
 * straight into AppCache and no backend. The screen is reached through jump from a bare activity,
 * and open() returns only once the loading spinner is gone. Tests read what reached the camera
 * from its commands list, using seeked and last, and from its reported replay time. waitFor idles
 * the main looper while polling, so UI callbacks posted from camera threads run.
 */
package arz.comone.ui.rePlay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import arz.comone.app.AppCache;
import arz.comone.beans.UserJson;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.p2pcry.CameraManager;
import arz.comone.ui.cloud.CloudDeviceDetailAty;
import arz.comone.ui.media.MediaDataManager;
import arz.comone.widget.ScrollTimeLine;

import cn.weltavex.uush.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowCanvas;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stub.camera.FakeCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SD-card replay screen's jobs against the camera stand-in, opened as DeviceListAdapter opens it. */
@RunWith(RobolectricTestRunner.class)
public class ReplaySDCardTest {
    /**
     * Uses the same id scheme as the live test with a different base. The field is static, so ids
     * rise within a run, and the nanoTime bits spread the starting values between runs.
     */
    private static int nextP2PId = 0x5C000000 + (int) (System.nanoTime() & 0xFFFF) * 16;

    /**
     * A minute before now, in seconds, fixed per test instance; both recordings are placed
     * relative to it.
     */
    private final int end = (int) (System.currentTimeMillis() / 1000) - 60;
    private ViewDeviceJson dev;
    private FakeCamera cam;
    private ActivityController<ReplaySDCardCryActivity> controller;

    @Before
    public void setUp() {
        UserJson user = new UserJson();
        user.setUser_id("replayer");
        AppCache.getInstance().update("token", user, null);
        int p2pId = nextP2PId++;
        dev = new ViewDeviceJson();
        dev.setDevice_id("UUSH-REPLAY-" + p2pId);
        dev.setP2p_id(p2pId);
        dev.setDevice_name("Yard");
        cam = FakeCamera.add(dev.getDeviceP2PCryID(), dev.getDevice_id());
        // The first recording runs from end-7200 to end-3000 and the second from end-2000 to end,
        // which leaves a 1000 s gap between them.
        cam.recordings.add(new int[]{end - 7200, end - 3000, 0});
        cam.recordings.add(new int[]{end - 2000, end, 1});
        CameraManager.addDeviceListThenCreateCameraItem(Collections.singletonList(dev));
        waitFor(() -> CameraManager.isOnLine(dev));
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();  // lets ButterKnife's debounced clicks enable again
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CameraManager.deleteDeviceAndCameraItem(dev);
        FakeCamera.removeAll();
    }

    private static void waitFor(BooleanSupplier condition) {
        long stop = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > stop) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
    }

    /**
     * jump's intent is read back from the launcher's shadow, so the screen receives exactly the
     * extras that jump puts in.
     */
    private ReplaySDCardCryActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ReplaySDCardCryActivity.jump(from, dev);
        controller = Robolectric.buildActivity(ReplaySDCardCryActivity.class, shadowOf(from).getNextStartedActivity()).setup().visible();
        ReplaySDCardCryActivity a = controller.get();
        waitFor(() -> a.loadingProgress.getVisibility() == View.GONE);
        return a;
    }

    /**
     * True when any recorded command has code 7 with sec as its first argument.
     */
    private boolean seeked(int sec) {
        for (FakeCamera.Command c : cam.commands) {
            if (c.code == 7 && c.args[0] == sec) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first argument of the latest command with this code, or Integer.MIN_VALUE when
     * no such command was sent. The ternary keeps the earlier value when a command has another
     * code.
     */
    private int last(int code) {
        int arg = Integer.MIN_VALUE;
        for (FakeCamera.Command c : cam.commands) {
            arg = c.code == code ? c.args[0] : arg;
        }
        return arg;
    }

    private static void touch(View v, int action, float x) {
        // y is fixed at 10, so only x changes between events.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    @Test
    public void recordingsFillTheTimeLineAndADragSeeks() {
        ReplaySDCardCryActivity a = open();
        // videoList is static on ScrollTimeLine and must hold one entry per recording.
        assertEquals(2, ScrollTimeLine.videoList.size());
        // no pick: 5 minutes before the end of the first recording
        assertTrue(seeked(end - 3300));
        // The seek goes to end-3000 minus 300, that is end-3300. Playback may have moved the
        // centre on since, so anything up to 50 s later passes.
        long centre = a.timeLine.getCenterTimeMillsUTC() / 1000;
        assertTrue(centre >= end - 3300 && centre < end - 3250);
        // The long literal keeps the multiplication out of int range, because a Unix time in
        // seconds times 1000 does not fit in an int.
        assertTrue(cam.replayTimeMs() >= (end - 3300) * 1000L);

        // drag the marks 100 px to the right: an earlier time, sent on release
        touch(a.timeLine, MotionEvent.ACTION_DOWN, 100);
        touch(a.timeLine, MotionEvent.ACTION_MOVE, 200);
        touch(a.timeLine, MotionEvent.ACTION_UP, 200);
        int sec = (int) (a.timeLine.getCenterTimeMillsUTC() / 1000);
        // The 100 px drag must span more than a minute at the starting scale. The seek sent on
        // release must carry exactly the new centre second.
        assertTrue(sec < centre - 60);
        assertEquals(sec, last(7));
        // The camera's replay time must then land within the 30 s after that second.
        waitFor(() -> cam.replayTimeMs() / 1000 >= sec && cam.replayTimeMs() / 1000 < sec + 30);

        // readable: light labels on a dark area, each "HH:mm" (about 2.5 text sizes) clear of the next
        Canvas canvas = new Canvas(Bitmap.createBitmap(a.timeLine.getWidth(), a.timeLine.getHeight(), Bitmap.Config.ARGB_8888));
        a.timeLine.draw(canvas);
        List<ShadowCanvas.TextHistoryEvent> labels = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            // Strings of five characters are taken as the "HH:mm" labels, and at least two must be
            // drawn for the spacing check.
            if (shadowOf(canvas).getDrawnTextEvent(i).text.length() == 5) {
                labels.add(shadowOf(canvas).getDrawnTextEvent(i));
            }
        }
        Paint label = labels.get(0).paint;
        ColorDrawable area = (ColorDrawable) a.findViewById(R.id.replay_sdcard_time_line_ll).getBackground();
        assertTrue(Color.luminance(label.getColor()) - Color.luminance(area.getColor()) > 0.5f);
        assertTrue(Math.abs(labels.get(1).x - labels.get(0).x) > 3 * label.getTextSize());
    }

    @Test
    public void pauseListenRecordAndSnapshot() throws Exception {
        ReplaySDCardCryActivity a = open();

        // pause holds the time line; resume moves it again
        a.pauseBoxPro.performClick();
        // After pausing, the latest code-15 command must carry 0 and the camera must report a
        // negative replay time. Resuming expects 1 and a positive time.
        waitFor(() -> last(15) == 0 && cam.replayTimeMs() < 0);
        long paused = a.timeLine.getCenterTimeMillsUTC() / 1000;
        // 2.5 s of real time then an idle: a time line that kept running would have passed
        // paused+1, so staying within it shows that the pause held.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.timeLine.getCenterTimeMillsUTC() / 1000 <= paused + 1);
        a.pauseBoxPro.performClick();
        waitFor(() -> last(15) == 1 && cam.replayTimeMs() > 0);
        waitFor(() -> a.timeLine.getCenterTimeMillsUTC() / 1000 > paused + 1);

        // listen: sound reaches the speaker only when switched on
        AtomicInteger heard = new AtomicInteger();
        ShadowAudioTrack.OnAudioDataWrittenListener ear = (track, data, format) -> heard.addAndGet(data.length);
        ShadowAudioTrack.addAudioDataListener(ear);
        try {
            // With the voice off, 300 ms must write nothing, so sound starts only with the switch.
            Thread.sleep(300);
            assertEquals(0, heard.get());
            a.voiceControl.performClick();
            // The portrait and full-screen voice controls are kept in step, so clicking one checks
            // the other.
            assertTrue(a.voiceControlFullScreen.isChecked());
            waitFor(() -> heard.get() > 0);
        } finally {
            ShadowAudioTrack.removeAudioDataListener(ear);
        }

        // record: a file and its album entry
        File videos = new File(AppCache.getInstance().getVideoPath());
        videos.mkdirs();
        // The video folder is emptied so that the single file found after stopping is this
        // recording.
        for (File f : videos.listFiles()) {
            f.delete();
        }
        a.recordChk.setChecked(true);
        SystemClock.sleep(500);
        a.recordChk.setChecked(false);
        File[] files = videos.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        String day = files[0].getName().substring("RECORD_VID_".length(), "RECORD_VID_".length() + 10);
        // anyMatch is used rather than the first entry, so entries already stored for that day do
        // not matter.
        assertTrue(MediaDataManager.queryMediaData(2, day).stream().anyMatch(m -> files[0].getPath().equals(m.getVideoPath())));

        // snapshot with its pop-up
        a.shotPicBtn.performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The close button on the snapshot pop-up must dismiss it.
        pop.getContentView().findViewById(R.id.shot_pic_pop_win_close_btn_iv).performClick();
        assertFalse(pop.isShowing());
    }

    @Test
    public void recordingStartedInPortraitIsStoppedFromFullScreen() {
        ReplaySDCardCryActivity a = open();
        File videos = new File(AppCache.getInstance().getVideoPath());
        videos.mkdirs();
        for (File f : videos.listFiles()) {
            f.delete();
        }
        a.recordChk.performClick();
        // The portrait and full-screen record boxes mirror each other, so stopping from the
        // full-screen box also unchecks the portrait one and leaves exactly one file.
        assertTrue(a.recordChkFullScreen.isChecked());
        SystemClock.sleep(500);
        a.recordChkFullScreen.performClick();
        assertFalse(a.recordChk.isChecked());
        File[] files = videos.listFiles();
        assertEquals(1, files.length);
        String day = files[0].getName().substring("RECORD_VID_".length(), "RECORD_VID_".length() + 10);
        assertTrue(MediaDataManager.queryMediaData(2, day).stream().anyMatch(m -> files[0].getPath().equals(m.getVideoPath())));
    }

    @Test
    public void noSDCardShowsItsTipAndTheOwnerGoesToTheCloud() {
        // With no SD card, the screen shows a tip pop-up and offers cloud replay. Clicking it
        // opens CloudDeviceDetailAty and finishes the replay screen.
        cam.sdCard = false;
        ReplaySDCardCryActivity a = open();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals(View.VISIBLE, a.gotoCloudReplayBtn.getVisibility());
        a.gotoCloudReplayBtn.performClick();
        assertEquals(CloudDeviceDetailAty.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
