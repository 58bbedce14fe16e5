/*
 * Robolectric tests of the cloud screens, run against a stub backend and OSS server that are
 * started fresh for each test. They cover device detail with and without a plan, the purchase
 * screen, replay listing, playback, merged downloads, deletion and the replay adapter's load-more
 * row. Setup creates a user, binds camera CAM1, caches the login token, points the cache and video
 * paths at a temp folder and binds FileDownloader's service in-process. Tests poll with await,
 * which advances the main looper's clock, and read dialogs through ShadowDialog.
 */
package arz.comone.ui.cloud;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import arz.comone.app.AppCache;
import arz.comone.app.MemoryCache;
import arz.comone.beans.UserJson;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.ui.cloud.aliyun.AliyunM3u8Obj;
import arz.comone.ui.cloud.aliyun.ReplayCloudActivity;
import arz.comone.ui.cloud.aliyun.ReplayCloudAdapter;
import arz.comone.utils.DateUtil;

import cn.weltavex.uush.R;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import stub.backend.Backend;
import stub.backend.CloudEndpoints;
import stub.backend.Store;
import stub.oss.OssServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    private Backend backend;
    private OssServer oss;
    /**
     * The bound camera, passed under the "device" extra to the detail screen.
     */
    private ViewDeviceJson device;
    /**
     * Temp folder used as both cache and video path, so merged downloads appear directly in it.
     */
    private File dir;

    @Before
    public void start() throws Exception {
        backend = Backend.start();
        oss = OssServer.start();
        Store s = backend.store;
        Store.User u = s.addUser("ann", "pw", "vsnm");
        JsonObject camera = new JsonObject();
        camera.addProperty("device_id", "CAM1");
        camera.addProperty("device_name", "Porch");
        s.addDevice(camera);
        // The view-device JSON from the stub store is parsed into the same bean type the detail
        // screen receives.
        device = new Gson().fromJson(s.viewDevice(s.bind(u.user_id, "CAM1", 0, 1)), ViewDeviceJson.class);
        String token = s.login(u);
        // The token goes to both MemoryCache and AppCache, and the user is named ann as in the
        // store.
        MemoryCache.setToken(token);
        UserJson user = new UserJson();
        user.setUser_name("ann");
        AppCache.getInstance().update(token, user, null);
        dir = Files.createTempDirectory("cloud").toFile();
        AppCache.getInstance().setCachePath(dir.getPath());
        AppCache.getInstance().setVideoPath(dir.getPath());
        // what Android does for FileDownloader: its download service, bound in-process
        Application app = RuntimeEnvironment.getApplication();
        // Creates the download service in this process and takes the binder it returns from
        // onBind.
        IBinder service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get()
                .onBind(new Intent());
        // Any bindService call for this component then receives that binder, so no separate
        // process is needed.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service);
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());  // the service, in this process, took the app's flow
    }

    @After
    public void stop() {
        oss.stop();
        backend.stop();
    }

    /**
     * Polls every 20 ms for up to 30000 ms. Once the deadline passes with the condition still
     * false, the test fails with "timed out".
     */
    private static void await(Callable<Boolean> done) throws Exception {
        // The condition is checked before each pause, so a condition that already holds returns at
        // once without idling the looper.
        for (long end = System.currentTimeMillis() + 30000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // the clock moves, so FileDownloader's batched callbacks (posted 10 ms ahead) arrive
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Gives null when no dialog has been shown or it has no message view; await then simply keeps
     * polling.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView msg = d == null ? null : (TextView) d.findViewById(R.id.dialog_common_msg_tv);
        return msg == null ? null : msg.getText().toString();
    }

    private static void awaitDialog(int text) throws Exception {
        final String want = RuntimeEnvironment.getApplication().getString(text);
        await(() -> want.equals(dialogText()));
    }

    /**
     * Needs a dialog to have been shown already; it clicks that dialog's confirm button.
     */
    private static void sure() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_sure_btn).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setup() runs the activity through create, start and resume, which starts the detail screen's
     * plan lookup.
     */
    private Activity detail() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CloudDeviceDetailAty.class).putExtra("device", device);
        return Robolectric.buildActivity(CloudDeviceDetailAty.class, i).setup().get();
    }

    @Test
    public void withoutPlanOffersPurchaseThatStaysUnpaid() throws Exception {
        Activity a = detail();
        View noPlan = a.findViewById(R.id.cloud_device_detail_tip_no_cloud_info_tv);
        await(() -> noPlan.getVisibility() == View.VISIBLE);
        // The combo layout is checked only after the no-plan tip is visible, so the lookup has
        // finished.
        assertEquals(View.GONE, a.findViewById(R.id.cloud_device_detail_combo_type_l_layout).getVisibility());

        a.findViewById(R.id.cloud_device_detail_go_to_cloud_replay_btn_tv).performClick();
        awaitDialog(R.string.replay_sdcard_pop_no_cloud_server);
        sure();
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals(CloudUseCloudCardActivity.class.getName(), buy.getComponent().getClassName());

        Activity b = Robolectric.buildActivity(CloudUseCloudCardActivity.class, buy).setup().get();
        b.findViewById(R.id.cloud_buy_pay_btn).performClick();
        awaitDialog(R.string.cloud_buy_tip_unpaid);
        ((EditText) b.findViewById(R.id.cloud_use_card_number_et)).setText("8888-0000-1234");
        b.findViewById(R.id.cloud_use_card_btn).performClick();
        awaitDialog(R.string.error_code_msg_59);
        // The purchase screen stays open after the card error.
        assertFalse(b.isFinishing());
    }

    @Test
    public void planShowsWithDaysLeft() throws Exception {
        // A 30-day plan with access "a" stored in bucket kw-video on the stub OSS endpoint.
        CloudEndpoints.givePlan(backend, "CAM1", "30", 30, "a", oss.endpoint(), "kw-video");
        Activity a = detail();
        await(() -> a.findViewById(R.id.cloud_device_detail_combo_type_l_layout).getVisibility() == View.VISIBLE);
        assertEquals("30-day cloud plan", text(a, R.id.cloud_device_detail_combo_title_tv));
        assertEquals("30 days left", text(a, R.id.cloud_device_detail_left_days_tv));
        assertEquals(View.GONE, a.findViewById(R.id.cloud_device_detail_tip_no_cloud_info_tv).getVisibility());
    }

    /**
     * Stores one recording folder under the layout "CAM1/day/sec/". Its playlist lists two
     * path-style segment URLs of 2.0 s and 1.5 s, totalling 3.5 s, which the screen shows as
     * 00:03. Without segments only the playlist and the cover exist.
     */
    private void record(String day, long sec, boolean withSegments) {
        String folder = "CAM1/" + day + "/" + sec + "/";
        String m3u8 = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n"
                + "#EXTINF:2.0,\n" + oss.endpoint() + "/kw-video/" + folder + "0.ts\n"
                + "#EXTINF:1.5,\n" + oss.endpoint() + "/kw-video/" + folder + "1.ts\n#EXT-X-ENDLIST\n";
        oss.put("kw-video", folder + "kwlive.m3u8", m3u8.getBytes(StandardCharsets.UTF_8));
        oss.put("kw-video", folder + "kwcover.jpg", new byte[]{1});
        if (!withSegments) {
            return;
        }
        // Each segment's body names its index and folder, so a merged file shows both which
        // segments it holds and their order.
        oss.put("kw-video", folder + "0.ts", ("seg0-" + sec).getBytes(StandardCharsets.UTF_8));
        oss.put("kw-video", folder + "1.ts", ("seg1-" + sec).getBytes(StandardCharsets.UTF_8));
    }

    /** Opens replay the way the detail screen does, once the plan has loaded. */
    private Activity replay(String access) throws Exception {
        CloudEndpoints.givePlan(backend, "CAM1", "7", 7, access, oss.endpoint(), "kw-video");
        Activity a = detail();
        await(() -> a.findViewById(R.id.cloud_device_detail_combo_type_l_layout).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.cloud_device_detail_go_to_cloud_replay_btn_tv).performClick();
        // Robolectric records the started intent but launches nothing, so the replay activity is
        // built from that intent here.
        Intent i = shadowOf(a).getNextStartedActivity();
        return Robolectric.buildActivity(ReplayCloudActivity.class, i).setup().get();
    }

    @Test
    public void dayWithoutRecordingsSaysSo() throws Exception {
        Activity r = replay("a");
        awaitDialog(R.string.replay_cloud_no_event);
        assertEquals(r.getString(R.string.replay_cloud_no_event), text(r, R.id.replay_cloud_event_count_per_day_tv));
    }

    @Test
    public void listsPlaysDownloadsAndDeletesRecordings() throws Exception {
        long now = System.currentTimeMillis();
        String today = DateUtil.mills2StringUTC(now, "yyyy-MM-dd");
        // t1 is 60 s after today's UTC midnight and t2 is 600 s later; with midnight at M ms, t1 =
        // M/1000 + 60 and t2 = M/1000 + 660, both in today's folder.
        long t1 = DateUtil.getZeroTimeUTC(now) / 1000 + 60, t2 = t1 + 600;
        record(today, t1, true);
        record(today, t2, true);
        Activity r = replay("a");
        RecyclerView list = r.findViewById(R.id.replay_cloud_recycler_view);
        await(() -> "2 recordings".equals(text(r, R.id.replay_cloud_event_count_per_day_tv)));
        // The replay screen shows the plan's 7 days.
        assertTrue(text(r, R.id.replay_cloud_left_days_tv).contains("7"));

        // play the newest: its playlist and both segments are fetched, the player reports the length
        tapFirst(list);
        await(() -> "00:03".equals(text(r, R.id.replay_cloud_total_length_tv)));
        String folder = "/kw-video/CAM1/" + today + "/" + t2 + "/";
        // A GET for the second segment of t2's folder shows that the first row tapped is the newer
        // recording.
        assertTrue(oss.log.contains("GET " + folder + "1.ts"));
        assertEquals(View.GONE, r.findViewById(R.id.replay_loading_l_layout).getVisibility());

        // download: segments merged into one file in the album's video folder
        r.findViewById(R.id.replay_cloud_definition_switch_btn_test).performClick();
        // Merged name: CLOUD_VID_, the start time in UTC as yyyy-MM-dd_HH-mm-ss_, then the device
        // id and .ts, placed in dir.
        File merged = new File(dir, "CLOUD_VID_" + DateUtil.mills2StringUTC(t2 * 1000, "yyyy-MM-dd_HH-mm-ss_") + "CAM1.ts");
        await(merged::exists);
        awaitDialog(R.string.replay_cloud_tip_download_success);
        // Waits until the content is complete, since the file can exist before both segments are
        // written.
        await(() -> ("seg0-" + t2 + "seg1-" + t2).equals(new String(Files.readAllBytes(merged.toPath()), StandardCharsets.UTF_8)));

        // delete: the folder is gone from OSS and from the list
        r.findViewById(R.id.replay_cloud_delete_video_btn).performClick();
        awaitDialog(R.string.replay_cloud_tip_delete_video_msg);
        sure();
        await(() -> list.getAdapter().getItemCount() == 1);
        // Only t1's four objects remain (playlist, cover and two segments), so every object of t2
        // was deleted.
        assertEquals(4, oss.keys("kw-video").size());
        assertFalse(oss.keys("kw-video").contains("CAM1/" + today + "/" + t2 + "/kwlive.m3u8"));
    }

    /**
     * Measuring and laying out at 1000 by 200 px makes the list create its row views; until then
     * getChildAt(0) has nothing to return.
     */
    private static void tapFirst(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 200);
        list.getChildAt(0).findViewById(R.id.replay_item_cloud_video_preview_iv).performClick();
    }

    /**
     * Stores one recording 60 s after today's UTC midnight, waits until the list reports it and
     * taps it. withSegments chooses whether its segments exist.
     */
    private Activity replayOneRecording(String access, boolean withSegments) throws Exception {
        long now = System.currentTimeMillis();
        record(DateUtil.mills2StringUTC(now, "yyyy-MM-dd"), DateUtil.getZeroTimeUTC(now) / 1000 + 60, withSegments);
        Activity r = replay(access);
        await(() -> "1 recordings".equals(text(r, R.id.replay_cloud_event_count_per_day_tv)));
        tapFirst(r.findViewById(R.id.replay_cloud_recycler_view));
        return r;
    }

    @Test
    public void writeOnlyPlanRefusesPlaybackAndOffersPurchase() throws Exception {
        Activity r = replayOneRecording("w", true);
        awaitDialog(R.string.replay_cloud_tip_gift_combo_permission);
        sure();
        assertEquals(CloudUseCloudCardActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        // Every logged OSS request is checked, so the playlist was never fetched.
        for (String request : oss.log) {
            assertFalse(request, request.endsWith("kwlive.m3u8"));
        }
    }

    @Test
    public void missingSegmentEndsLoadingWithError() throws Exception {
        // Without segments on the server, playback fails with the error toast, and the loading
        // layout must be hidden afterwards.
        Activity r = replayOneRecording("a", false);
        String error = r.getString(R.string.replay_cloud_tip_play_error);
        await(() -> ShadowToast.showedToast(error));
        assertEquals(View.GONE, r.findViewById(R.id.replay_loading_l_layout).getVisibility());
    }

    @Test
    public void playsAfterTheVideoSurfaceCameBack() throws Exception {
        long now = System.currentTimeMillis();
        record(DateUtil.mills2StringUTC(now, "yyyy-MM-dd"), DateUtil.getZeroTimeUTC(now) / 1000 + 60, true);
        Activity r = replay("a");
        await(() -> "1 recordings".equals(text(r, R.id.replay_cloud_event_count_per_day_tv)));
        TextureView.SurfaceTextureListener view =
                ((TextureView) r.findViewById(R.id.replay_cloud_texture_view)).getSurfaceTextureListener();
        // The first texture is made available, destroyed and replaced before anything plays; the
        // second surface must still carry playback to 00:03.
        SurfaceTexture first = new SurfaceTexture(0);
        view.onSurfaceTextureAvailable(first, 100, 100);
        view.onSurfaceTextureDestroyed(first);            // as when the app goes to the background
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        tapFirst(r.findViewById(R.id.replay_cloud_recycler_view));
        await(() -> "00:03".equals(text(r, R.id.replay_cloud_total_length_tv)));
    }

    @Test
    @Config(qualifiers = "w2000dp-h600dp-mdpi")
    public void pickingADayAfterTheServerLookupFailedKeepsTheScreen() throws Exception {
        CloudEndpoints.givePlan(backend, "CAM1", "7", 7, "a", oss.endpoint(), "kw-video");
        Activity a = detail();
        await(() -> a.findViewById(R.id.cloud_device_detail_combo_type_l_layout).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.cloud_device_detail_go_to_cloud_replay_btn_tv).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        backend.stop();                                      // the address lookup fails
        Activity r = Robolectric.buildActivity(ReplayCloudActivity.class, i).setup().get();
        String today = text(r, R.id.replay_cloud_calendar_pick_btn_tv);
        r.findViewById(R.id.replay_cloud_calendar_pick_btn_tv).performClick();
        // Runs the posted work so the calendar popup exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.replay_calendar_picker_last_btn).performClick();
        View month = popup.getContentView().findViewById(R.id.replay_calendar_picker_view);
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)));
        // Integer division picks the cell just inside the fourth column and fourth row; for a 700
        // px width, x = 700 / 7 * 3 + 1 = 301.
        float x = month.getWidth() / 7 * 3 + 1, y = month.getHeight() / 7 * 3 + 1;   // a day of last month's 3rd week
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertNotEquals(today, text(r, R.id.replay_cloud_calendar_pick_btn_tv));   // the pick reached the screen
        assertFalse(r.isFinishing());
    }

    @Test
    public void downloadAfterAFailedOneFetchesTheMissingSegments() throws Exception {
        long now = System.currentTimeMillis();
        String today = DateUtil.mills2StringUTC(now, "yyyy-MM-dd");
        long t = DateUtil.getZeroTimeUTC(now) / 1000 + 60;
        Activity r = replayOneRecording("a", false);          // segments not on the server yet
        await(() -> ShadowToast.showedToast(r.getString(R.string.replay_cloud_tip_play_error)));  // segment URLs parsed
        r.findViewById(R.id.replay_cloud_definition_switch_btn_test).performClick();
        awaitDialog(R.string.replay_cloud_tip_download_failed);
        record(today, t, true);                               // now they are
        r.findViewById(R.id.replay_cloud_definition_switch_btn_test).performClick();
        File merged = new File(dir, "CLOUD_VID_" + DateUtil.mills2StringUTC(t * 1000, "yyyy-MM-dd_HH-mm-ss_") + "CAM1.ts");
        await(merged::exists);
        await(() -> ("seg0-" + t + "seg1-" + t).equals(new String(Files.readAllBytes(merged.toPath()), StandardCharsets.UTF_8)));
    }

    @Test
    public void segmentsAreMergedInPlaylistOrderWhateverOrderTheyArrivedIn() throws Exception {
        long now = System.currentTimeMillis();
        String today = DateUtil.mills2StringUTC(now, "yyyy-MM-dd");
        long t = DateUtil.getZeroTimeUTC(now) / 1000 + 60;
        Activity r = replayOneRecording("a", false);
        await(() -> ShadowToast.showedToast(r.getString(R.string.replay_cloud_tip_play_error)));  // segment URLs parsed
        // Stored before the first download, so this segment is fetched while 0.ts is still
        // missing.
        oss.put("kw-video", "CAM1/" + today + "/" + t + "/1.ts", ("seg1-" + t).getBytes(StandardCharsets.UTF_8));
        r.findViewById(R.id.replay_cloud_definition_switch_btn_test).performClick();   // only the second one comes
        awaitDialog(R.string.replay_cloud_tip_download_failed);
        Thread.sleep(50);
        record(today, t, true);
        r.findViewById(R.id.replay_cloud_definition_switch_btn_test).performClick();   // now the first one too
        File merged = new File(dir, "CLOUD_VID_" + DateUtil.mills2StringUTC(t * 1000, "yyyy-MM-dd_HH-mm-ss_") + "CAM1.ts");
        await(merged::exists);
        // Both bodies have the same length, so twice one body's length means both segments are in
        // the file; the order is checked next.
        await(() -> new String(Files.readAllBytes(merged.toPath()), StandardCharsets.UTF_8).length() == 2 * ("seg0-" + t).length());
        assertEquals("seg0-" + t + "seg1-" + t, new String(Files.readAllBytes(merged.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void removingTheLastRecordingAlsoRemovesTheLoadMoreRow() {
        // A bare activity hosts a single-row horizontal list, so the adapter is tested without the
        // replay screen.
        Activity a = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        ReplayCloudAdapter adapter = new ReplayCloudAdapter(a);
        list.setAdapter(adapter);
        a.setContentView(list);
        AliyunM3u8Obj recording = new AliyunM3u8Obj();
        adapter.appendCloudVideos(Collections.singletonList(recording));   // a full page: more may follow
        list.measure(0, 0);
        list.layout(0, 0, 1000, 200);
        // Two children: the recording row and the load-more row that follows a full page.
        assertEquals(2, list.getChildCount());
        adapter.remove(recording);                                         // deleted on the server
        list.measure(0, 0);
        list.layout(0, 0, 1000, 200);
        // Running the looper's pending work lets the removal finish before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
    }
}
