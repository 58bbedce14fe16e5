/*
 * Tests the album tab by adding MediaFragment to a bare FragmentActivity and filling it with
 * MediaData rows saved through MediaDataManager for a logged-in backend user. setUp works out
 * today and a day up to two days earlier, then clears stored items so each test starts empty.
 * showAlbum attaches the fragment and settles until the list has rows. Tests then use rows,
 * filters, the day strip, the edit bar or the opened preview screen, and check adapter counts,
 * files on disk and the screens started. Some tests also add server alarm pictures and a cloud
 * plan, a FakeCamera with card recordings, or a GL shadow for fisheye pictures.
 */
package arz.comone.ui.media;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import arz.comone.app.AppCache;
import arz.comone.app.MemoryCache;
import arz.comone.beans.BeanCustomer;
import arz.comone.beans.UserJson;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.dao.MediaData;
import arz.comone.dao.MediaDataFilter;
import arz.comone.dao.sp.SharedPrefUtil;
import arz.comone.p2pcry.CameraManager;
import arz.comone.ui.rePlay.ReplaySDCardCryActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import stub.backend.Backend;
import stub.backend.CloudEndpoints;
import stub.backend.MediaEndpoints;
import stub.backend.Store;
import stub.camera.FakeCamera;
import stub.oss.OssServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album tab (MediaFragment) hosted in a plain FragmentActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MediaAlbumTest {
    private Backend backend;
    private Store.User user;
    /**
     * Day strings in yyyy-MM-dd format in the default time zone; item() saves rows under them.
     */
    private String today;
    private String earlier;
    private MediaFragment fragment;
    /**
     * Started only by the server test, so tearDown stops it only when it was set.
     */
    private OssServer oss;

    @Before
    public void setUp() {
        backend = Backend.start();
        user = backend.store.addUser("amy", "pw", "vsnm");
        UserJson json = new UserJson();
        json.setUser_id(user.user_id);
        json.setUser_name(user.user_name);
        AppCache.getInstance().update(backend.store.login(user), json, new BeanCustomer());
        Calendar c = Calendar.getInstance();
        today = DateUtil.DateToStringDefaultTimeZone(c.getTime(), "yyyy-MM-dd");
        // Moves back two days but not below the 1st: the 5th gives the 3rd, and the 2nd gives the
        // 1st. On the 1st, earlier equals today, and the tests branch on that case.
        c.set(Calendar.DAY_OF_MONTH, Math.max(1, c.get(Calendar.DAY_OF_MONTH) - 2));
        earlier = DateUtil.DateToStringDefaultTimeZone(c.getTime(), "yyyy-MM-dd");
        // Removes the stored items of types 1 to 5 on every day queryDateInfo reports, so rows
        // left by earlier tests do not change the counts.
        for (String day : MediaDataManager.queryDateInfo("")) {
            for (int type = 1; type <= 5; type++) {
                MediaDataManager.remove(MediaDataManager.queryMediaData(type, day));
            }
        }
    }

    @After
    public void tearDown() {
        // Runs pending main-thread work before the backend goes away.
        shadowOf(Looper.getMainLooper()).idle();
        backend.stop();
        if (oss != null) oss.stop();
        // Clears the token so the login does not carry over into other tests.
        MemoryCache.setToken(null);
    }

    private MediaData item(String day, String time, int type) {
        return item(day, time, type, MediaData.DEVICE_TYPE_NORMAL);
    }

    /**
     * Saves the row right away. The timestamp is the time with its colons removed, so "11:00:00"
     * becomes 110000. The picture file is named after the day followed by 110000.jpg.
     */
    private MediaData item(String day, String time, int type, int deviceType) {
        MediaData m = new MediaData();
        m.setUserID(user.user_id);
        m.setDeviceID("dev1");
        m.setEventDate(day);
        m.setEventTime(time);
        m.setEventTimeStamp(Long.parseLong(time.replace(":", "")));
        m.setDataType(type);
        m.setDeviceType(deviceType);
        m.setPicPath(MediaPhotoEditTest.picture(day + time.replace(":", "") + ".jpg"));
        MediaDataManager.saveMediaData(m);
        return m;
    }

    /**
     * The album's host; open reads the screens it started for a result, and a test delivers
     * results back to it.
     */
    private FragmentActivity host;

    private void showAlbum() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new MediaFragment();
        // commitNow attaches the fragment synchronously, so getView is ready for the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle(new Condition() {
            public boolean met() {
                return rows().getAdapter().getItemCount() > 0;
            }
        });
    }

    /**
     * Callback polled by settle; the tests pass lambdas as well as anonymous classes.
     */
    interface Condition {
        boolean met();
    }

    /** Runs the main looper until the condition holds (the app's calls answer on other threads). */
    static void settle(Condition condition) {
        // Waits up to 5 s of wall time. Each round advances the looper 50 ms and sleeps 20 ms, and
        // at least one round always runs. It returns silently on timeout, so callers must assert
        // afterwards.
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.met()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView rows() {
        // Needs the fragment's view to exist, so it is only valid after showAlbum.
        return (RecyclerView) fragment.getView().findViewById(R.id.media_data_recycler_view);
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    /**
     * Counts the day cells whose active marker is visible; only cells the strip has created as
     * children are counted.
     */
    private int activeDays() {
        RecyclerView days = (RecyclerView) view(R.id.media_list_date_calendar_view);
        int n = 0;
        for (int i = 0; i < days.getChildCount(); i++) {
            if (days.getChildAt(i).findViewById(R.id.item_day_active_view).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    @Test
    public void showsActiveDaysAndTheNewestDaysItemsThenAnotherDay() {
        item(today, "10:00:00", MediaData.TYPE_PIC_SHOT);
        item(today, "11:00:00", MediaData.TYPE_PIC_ALARM);
        item(earlier, "09:00:00", MediaData.TYPE_PIC_SHOT);
        showAlbum();
        // When earlier equals today, all three items fall on one day, so the list shows three and
        // the day-switching part is skipped.
        if (today.equals(earlier)) {
            assertEquals(3, rows().getAdapter().getItemCount());
            return;
        }
        // Two days are marked active, but the list shows only the newest day's two items.
        assertEquals(2, activeDays());
        assertEquals(2, rows().getAdapter().getItemCount());
        // Measuring and laying out the list makes RecyclerView create row views; the first row is
        // 11:00:00, so the newest item comes first.
        rows().measure(0, 0);
        rows().layout(0, 0, 480, 800);
        assertEquals("11:00:00", ((TextView) rows().getChildAt(0).findViewById(R.id.media_list_item_time_tv)).getText().toString());

        RecyclerView days = (RecyclerView) view(R.id.media_list_date_calendar_view);
        // The day number without a leading zero, so "03" becomes "3". Cell texts have one leading
        // zero stripped before they are compared.
        String day = String.valueOf(Integer.parseInt(earlier.substring(8)));
        for (int i = 0; i < days.getChildCount(); i++) {
            TextView number = (TextView) days.getChildAt(i).findViewById(R.id.item_day_number);
            if (number.getText().toString().replaceFirst("^0", "").equals(day)) number.performClick();
        }
        idle();
        // After tapping the earlier day, the list shows that day's single item.
        assertEquals(1, rows().getAdapter().getItemCount());
    }

    @Test
    public void typeFilterNarrowsTheDay() {
        item(today, "10:00:00", MediaData.TYPE_PIC_SHOT);
        item(today, "11:00:00", MediaData.TYPE_PIC_ALARM);
        item(today, "12:00:00", MediaData.TYPE_VIDEO_SHOT);
        showAlbum();
        assertEquals(3, rows().getAdapter().getItemCount());

        // The filter checkbox opens the panel; with alarm pictures checked and confirmed, only the
        // alarm item of the three is left.
        view(R.id.media_list_title_filter_cb).performClick();
        idle();
        assertEquals(View.VISIBLE, view(R.id.media_list_filter_layout).getVisibility());
        view(R.id.media_list_filter_pic_alarm_cb).performClick();
        idle();
        view(R.id.media_list_filter_confirm_btn).performClick();
        idle();
        assertEquals(1, rows().getAdapter().getItemCount());

        view(R.id.media_list_title_filter_cb).performClick();
        idle();
        // Unchecks alarm pictures and checks cloud video; no cloud video exists for the day, so
        // the list is empty and the empty tip shows.
        view(R.id.media_list_filter_pic_alarm_cb).performClick();
        idle();
        view(R.id.media_list_filter_video_cloud_cb).performClick();
        idle();
        view(R.id.media_list_filter_confirm_btn).performClick();
        idle();
        assertEquals(0, rows().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(R.id.album__default_tip_layout).getVisibility());
    }

    @Test
    public void selectedItemsAreDeletedWithTheirFiles() {
        MediaData a = item(today, "10:00:00", MediaData.TYPE_PIC_SHOT);
        MediaData b = item(today, "11:00:00", MediaData.TYPE_PIC_SHOT);
        // The kept item goes on the earlier day, or on a fixed past date when earlier is today, so
        // it is never in today's list.
        MediaData keep = item(earlier.equals(today) ? "2001-01-01" : earlier, "09:00:00", MediaData.TYPE_PIC_SHOT);
        showAlbum();
        rows().measure(0, 0);
        rows().layout(0, 0, 480, 800);

        // A long click on a row starts edit mode and shows the edit bar.
        rows().getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, view(R.id.media_list_edit_layout).getVisibility());
        // Select all picks only the shown day's items, and the title reports the count, here 2.
        view(R.id.media_list_edit_select_all_btn).performClick();
        idle();
        assertEquals(fragment.getString(R.string.media_list_title_show_selected, "2"),
                ((TextView) view(R.id.comone_title_name_tv_id)).getText().toString());
        // Delete, then the dialog's confirm button, removes today's rows and their picture files;
        // the other day's file survives and edit mode closes.
        view(R.id.media_list_title_delete_btn).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_sure_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        MediaDataFilter filter = new MediaDataFilter();
        filter.setDateStr(today);
        assertTrue(MediaDataManager.queryMediaData(filter).isEmpty());
        assertFalse(new File(a.getPicPath()).exists() || new File(b.getPicPath()).exists());
        assertTrue(new File(keep.getPicPath()).exists());
        assertEquals(View.GONE, view(R.id.media_list_edit_layout).getVisibility());
    }

    @Test
    public void alarmPicturesAndCloudRecordingsFromTheServerAppearInTheAlbum() throws Exception {
        // Binds two cameras to the user on the backend and caches them as the camera list, in the
        // {"obj":{"rows":[...]}} shape, which is how the album knows the devices.
        com.google.gson.JsonArray cameras = new com.google.gson.JsonArray();
        for (String id : new String[]{"CAM00A1B2C3D4E5", "CAM00A1B2C3D4E6"}) {
            JsonObject device = new JsonObject();
            device.addProperty("device_id", id);
            backend.store.addDevice(device);
            cameras.add(backend.store.viewDevice(backend.store.bind(user.user_id, id, 0, 0)));
        }
        JsonObject rows = new JsonObject();
        rows.add("rows", cameras);
        JsonObject list = new JsonObject();
        list.add("obj", rows);
        SharedPrefUtil.saveCameraList(user.user_id, list.toString());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 32x32 JPEG is used for every stored picture and cover.
        Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        long sec = System.currentTimeMillis() / 1000;
        oss = OssServer.start();
        // For each camera, the picture is stored in the kw-picture bucket and a face alarm at
        // second sec points at its URL, so both alarms share one timestamp.
        for (String id : new String[]{"CAM00A1B2C3D4E5", "CAM00A1B2C3D4E6"}) {
            oss.put("kw-picture", id + "/" + sec + ".jpg", jpeg.toByteArray());
            MediaEndpoints.addFaceAlarm(backend, id, sec, "Bob", oss.endpoint() + "/kw-picture/" + id + "/" + sec + ".jpg");
        }
        // The UTC date of sec; the local shot, the cloud plan and the cover path all use this day.
        String day = DateUtil.mills2StringUTC(sec * 1000, "yyyy-MM-dd");
        item(day, "00:00:01", MediaData.TYPE_PIC_SHOT);
        CloudEndpoints.givePlan(backend, "CAM00A1B2C3D4E5", "7", 7, "a", oss.endpoint(), "kw-video");
        oss.put("kw-video", "CAM00A1B2C3D4E5/" + day + "/" + sec + "/kwcover.jpg", jpeg.toByteArray());

        Application app = RuntimeEnvironment.getApplication();  // the downloader's service, bound in-process
        // Creates the downloader's service and registers its binder, so the app's bindService call
        // gets this in-process instance.
        FileDownloadService service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class)));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());  // the service, in this process, took the app's flow
        showAlbum();
        // Waits for four rows, the count this test expects once the server data has been merged
        // in.
        settle(new Condition() {
            public boolean met() {
                return rows().getAdapter().getItemCount() == 4;
            }
        });

        MediaDataFilter filter = new MediaDataFilter();
        filter.setDateStr(day);
        filter.getDataTypes().add(MediaData.TYPE_PIC_ALARM);
        List<MediaData> alarms = MediaDataManager.queryMediaData(filter);
        // Both alarm pictures were downloaded, the first to a non-empty file, and the two cameras'
        // files got different paths even though they share a second.
        assertEquals(2, alarms.size());
        assertTrue(new File(alarms.get(0).getPicPath()).length() > 0);
        assertNotEquals(alarms.get(0).getPicPath(), alarms.get(1).getPicPath());
        assertEquals(4, rows().getAdapter().getItemCount());
    }

    /** Taps the album's row and starts the screen it asks for. */
    private <T extends Activity> T open(int row, Class<T> screen) {
        // Lays out the list, taps the row and keeps the for-result intent in opened, so a test can
        // hand a result back to host later.
        rows().measure(0, 0);
        rows().layout(0, 0, 480, 800);
        rows().getChildAt(row).performClick();
        opened = shadowOf(host).getNextStartedActivityForResult();
        // The screen is built from the intent the album started, with its extras.
        return Robolectric.buildActivity(screen, opened.intent).setup().get();
    }

    /**
     * The last intent open recorded, passed back with receiveResult.
     */
    private ShadowActivity.IntentForResult opened;

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.comone_title_name_tv_id)).getText().toString();
    }

    @Test
    public void pictureOpensPagesThroughTheDayAndADeletionComesBack() {
        // The list is newest first: video at 12:00, alarm at 11:00, shot at 10:00. Row 1 is
        // therefore the alarm picture.
        item(today, "12:00:00", MediaData.TYPE_VIDEO_SHOT);
        item(today, "11:00:00", MediaData.TYPE_PIC_ALARM);
        MediaData older = item(today, "10:00:00", MediaData.TYPE_PIC_SHOT);
        showAlbum();
        MediaPhotoShowActivity show = open(1, MediaPhotoShowActivity.class);
        Gallery gallery = (Gallery) show.findViewById(R.id.local_play_photo_gallery);
        // The gallery pages through the day's two pictures only; the video is left out.
        assertEquals(2, gallery.getCount());
        assertEquals(today + " 11:00:00", title(show));
        ImageView shown = (ImageView) gallery.getSelectedView();
        // The picture loads asynchronously, so the test settles until a drawable is set.
        settle(() -> shown.getDrawable() != null);
        assertTrue(shown.getDrawable() != null);

        // Page 1 is the older shot, as the title confirms.
        gallery.setSelection(1);
        idle();
        assertEquals(today + " 10:00:00", title(show));
        show.findViewById(R.id.media_preview_pic_delete_btn).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_sure_btn).performClick();
        // Confirming the delete sets result code 13; the test hands that result back to host,
        // which then reloads its list.
        assertEquals(13, shadowOf(show).getResultCode());
        shadowOf(host).receiveResult(opened.intent, 13, shadowOf(show).getResultIntent());
        idle();

        // Two rows are left, and the deleted shot's file is gone from disk.
        assertEquals(2, rows().getAdapter().getItemCount());
        assertFalse(new File(older.getPicPath()).exists());
    }

    @Test
    public void alarmPictureLinksToTheCardRecordingOfItsMoment() {
        ViewDeviceJson dev = new ViewDeviceJson();
        dev.setDevice_id("UUSH-ALBUM-4711");
        dev.setP2p_id(4711);
        // The fake camera gets one recording, {60, 200, 1}, and is registered by its P2P id.
        FakeCamera.add(dev.getDeviceP2PCryID(), dev.getDevice_id()).recordings.add(new int[]{60, 200, 1});
        CameraManager.addDeviceListThenCreateCameraItem(Collections.singletonList(dev));
        try {
            // The link is only checked once CameraManager reports the camera online.
            settle(() -> CameraManager.isOnLine(dev));
            SharedPrefUtil.saveCameraList(user.user_id, "{\"obj\":{\"rows\":[" + new Gson().toJson(dev) + "]}}");
            MediaData alarm = item(today, "11:00:00", MediaData.TYPE_PIC_ALARM);   // its moment: second 110
            // The alarm row is moved to this camera and saved again.
            alarm.setDeviceID(dev.getDevice_id());
            MediaDataManager.saveMediaData(alarm);
            showAlbum();
            MediaPhotoShowActivity show = open(0, MediaPhotoShowActivity.class);
            ComponentName replayScreen = new ComponentName(show, ReplaySDCardCryActivity.class);
            Intent[] started = new Intent[1];
            settle(() -> {                                                     // the title is the link
                show.findViewById(R.id.comone_title_name_tv_id).performClick();
                // Each round clicks the title again and drains every started intent, keeping the
                // one aimed at the card replay screen.
                for (Intent i; (i = shadowOf(show).getNextStartedActivity()) != null; ) {
                    started[0] = replayScreen.equals(i.getComponent()) ? i : started[0];
                }
                return started[0] != null;
            });
            Intent replay = started[0];
            assertEquals(View.VISIBLE, show.findViewById(R.id.comone_title_right_btn_id).getVisibility());
            assertEquals(60, replay.getIntExtra("eventTime", -1));              // from the start of that minute
            assertEquals(dev.getDevice_id(), ((ViewDeviceJson) replay.getSerializableExtra("device")).getDevice_id());
        } finally {
            // Removes the camera and the FakeCamera registration even if an assertion failed, so
            // later tests do not see them.
            CameraManager.deleteDeviceAndCameraItem(dev);
            FakeCamera.removeAll();
        }
    }

    @Test
    @Config(shadows = MediaPhotoEditTest.Gles2ActivityManager.class)
    public void fisheyePictureShowsThroughSharkLibraryAndCyclesDisplayModes() {
        item(today, "10:00:00", MediaData.TYPE_PIC_SHOT, MediaData.DEVICE_TYPE_FISH);
        showAlbum();
        MediaPhotoShowActivity show = open(0, MediaPhotoShowActivity.class);
        assertEquals(View.VISIBLE, show.findViewById(R.id.local_picture_play_gl_texture_view).getVisibility());
        Bitmap[] texture = new Bitmap[1];
        // The bitmap reaches the callback asynchronously, so the test settles until it arrives.
        show.onProvideBitmap(bitmap -> texture[0] = bitmap);
        settle(() -> texture[0] != null);
        assertEquals(64, texture[0].getWidth());
        View mode = show.findViewById(R.id.media_preview_pic_fish_mode);
        assertEquals(View.VISIBLE, mode.getVisibility());
        // Each click moves to the next mode in this order and ends back at normal. Backgrounds are
        // compared by color because both drawables are ColorDrawables here.
        int[] expected = {R.drawable.media_preview_pic_fish_mode_cylinder, R.drawable.media_preview_pic_fish_mode_tetrad,
                R.drawable.media_preview_pic_fish_mode_flat, R.drawable.media_preview_pic_fish_mode_normal};
        for (int drawable : expected) {
            mode.performClick();
            idle();
            assertEquals(((ColorDrawable) show.getDrawable(drawable)).getColor(), ((ColorDrawable) mode.getBackground()).getColor());
        }
    }
}
