/*
 * Exercises the device tab of the main screen as a logged-in account. It covers loading from the
 * cached list and the server, online state, refresh, session expiry, the hotspot case, the
 * tutorial video, the add menu, per-row actions and rights, fisheye parameters and the bulb
 * switch. Each test first seeds the Backend store and FakeCamera through AppDriver.addCamera, then
 * calls open, which shows MainContainerAty so its list lays out. Rows and app state are then
 * awaited with AppDriver.waitFor, and started screens are read with next. tearDown destroys the
 * activity and clears the cameras and the backend, so nothing leaks into the next test.
 */
package arz.comone.ui.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import arz.comone.AppDriver;
import arz.comone.app.AppCache;
import arz.comone.app.MemoryCache;
import arz.comone.beans.DistortionBean;
import arz.comone.beans.UserJson;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.dao.DDbUtils;
import arz.comone.dao.sp.SharedPrefUtil;
import arz.comone.p2pcry.CameraManager;
import arz.comone.ui.MainContainerAty;
import arz.comone.ui.config.ConfigPickDeviceTypeAty;
import arz.comone.ui.play.LivePlay2Activity;
import arz.comone.ui.rePlay.ReplaySDCardCryActivity;
import arz.comone.ui.share.ScanQRCodeActivity;
import arz.comone.ui.share.ShareDeviceListActivity;
import arz.comone.ui.splash.SplashAty;

import cn.weltavex.uush.R;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stub.backend.Backend;
import stub.backend.Store;
import stub.camera.FakeCamera;

/** The device tab of the main screen, as a logged-in user, against the backend and camera stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    private Backend backend;
    private Store.User user;
    /**
     * Null until open runs; tearDown destroys it only when it was set.
     */
    private ActivityController<MainContainerAty> controller;
    private MainContainerAty main;
    /**
     * The device list; row reads its children only after waiting for them to exist.
     */
    private RecyclerView list;

    @Before
    public void setUp() {
        backend = Backend.start();
        user = backend.store.addUser("dana", "pw", "vsnm");
        UserJson json = new UserJson();
        json.setUser_id(user.user_id);
        json.setUser_name(user.user_name);
        // Logs the account in and stores the token with a user carrying its id and name; no
        // customer object is given.
        AppCache.getInstance().update(backend.store.login(user), json, null);
    }

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();  // lets ButterKnife's debounced clicks enable again
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The camera registry is reached statically, so it is emptied after each test.
        FakeCamera.removeAll();
        backend.stop();
    }

    private void open() {
        // visible() attaches the activity to a window, so the RecyclerView lays out and creates
        // the child views that row reads.
        controller = Robolectric.buildActivity(MainContainerAty.class).setup().visible();
        main = controller.get();
        list = (RecyclerView) main.findViewById(R.id.device_list_recycler_view);
    }

    private ViewDeviceJson camera(String name, int subType, int relationType) {
        JsonObject d = AppDriver.addCamera(backend, user, name, subType);
        if (relationType != 0) {  // shared, watching only
            // The relation addCamera just created is the last in the store's list; its type is set
            // from relationType, and ruthority is set to 1.
            Store.Relation r = backend.store.relations.get(backend.store.relations.size() - 1);
            r.relation_type = relationType;
            r.ruthority = 1;
        }
        return new Gson().fromJson(d, ViewDeviceJson.class);
    }

    /**
     * Waits until at least i + 1 child views exist, then returns the i-th one. It waits for views
     * only, not for their contents.
     */
    private View row(int i) {
        AppDriver.waitFor(() -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.device_item_device_name_tv)).getText().toString();
    }

    /**
     * Resource id that the status image's drawable was created from, so it can be compared with
     * the online and offline drawables.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.device_item_online_status_iv)).getDrawable()).getCreatedFromResId();
    }

    private CheckBox bulbBox(int i) {
        return (CheckBox) row(i).findViewById(R.id.device_item_bulb_cb);
    }

    /**
     * Runs posted work first, then pops the next started intent. Returns the class name, or null
     * when nothing was started.
     */
    private String next() {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void cachedListThenServersWithOnlineState() {
        // The cache holds one camera named Porch. The server holds Garden and Cellar, and Cellar's
        // camera is set offline.
        SharedPrefUtil.saveCameraList(user.user_id,
                "{\"errorCode\":0,\"obj\":{\"rows\":[{\"device_id\":\"UUSH-OLD\",\"device_name\":\"Porch\"}],\"total\":1}}");
        camera("Garden", 0, 0);
        FakeCamera.get(camera("Cellar", 0, 0).getDeviceP2PCryID()).online = false;
        synchronized (backend.store) {  // holds the server's answer back
            open();
            // While the store is locked, the screen must already show the cached row, so the cache
            // is drawn before the server answers.
            assertEquals("Porch", name(row(0)));
        }
        // Once the lock is released, the server's two cameras replace the cached row, and each row
        // then gets its online or offline icon.
        AppDriver.waitFor(() -> list.getChildCount() == 2 && name(list.getChildAt(0)).equals("Garden"));
        AppDriver.waitFor(() -> icon(list.getChildAt(0)) == R.drawable.device_list_item_icon_online);
        assertEquals("Cellar", name(row(1)));
        assertEquals(R.drawable.device_list_item_icon_offline, icon(row(1)));
        // The server's answer is written back into the cache.
        assertTrue(SharedPrefUtil.getCameraList(user.user_id).contains("Cellar"));
    }

    @Test
    public void withoutNetworkEveryCameraShowsOffline() {
        ViewDeviceJson cam = camera("Garden", 0, 0);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        open();
        // With no active network, the row must show offline even once CameraManager counts the
        // camera online. The adapter is refreshed so the row redraws with the current state.
        AppDriver.waitFor(() -> list.getChildCount() == 1 && CameraManager.isOnLine(cam));
        list.getAdapter().notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.device_list_item_icon_offline, icon(row(0)));
    }

    @Test
    public void pullToRefreshLoadsNewCameras() {
        open();
        View tutorial = main.findViewById(R.id.camera_tutorial_layout);
        // The empty list shows the tutorial. A camera added afterwards appears only through a
        // refresh, triggered by calling the private mListener because no swipe gesture is made.
        AppDriver.waitFor(() -> tutorial.getVisibility() == View.VISIBLE);
        camera("Garden", 0, 0);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.camera_swipe_refresh);
        // Turned on first, so the test can wait for the screen to turn it off when loading ends.
        refresh.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        AppDriver.waitFor(() -> list.getChildCount() == 1 && !refresh.isRefreshing());
        assertEquals(View.GONE, tutorial.getVisibility());
    }

    @Test
    public void expiredSessionReturnsToTheStart() {
        open();
        AppDriver.waitFor(() -> main.findViewById(R.id.camera_tutorial_layout).getVisibility() == View.VISIBLE);
        // Clearing the store's tokens makes the session invalid. Pause and resume make the screen
        // load again, which must log out and start the splash screen.
        backend.store.tokens.clear();
        controller.pause().resume();
        AppDriver.waitFor(() -> !MemoryCache.isLogined());
        assertEquals(SplashAty.class.getName(), next());
    }

    @Test
    public void phoneOnACameraHotspotListsThatCamera() {
        // The phone's Wi-Fi SSID is KWIPC_ plus the camera's id, and the camera is in hotspot
        // mode. With no server cameras, the list shows one row named after the SSID, without a
        // visible share button, and the tutorial is hidden.
        FakeCamera cam = FakeCamera.add("5C00AB01", "pw");
        cam.apMode = true;
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("KWIPC_5C00AB01");
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setConnectionInfo(wifi);
        open();
        AppDriver.waitFor(() -> list.getChildCount() == 1);
        assertEquals("KWIPC_5C00AB01", name(row(0)));
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.device_item_share_device_btn).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.camera_tutorial_layout).getVisibility());
    }

    @Test
    public void tutorialVideoPlaysWhenThereIsNoCamera() {
        // Robolectric's media player only plays sources it knows. The transform names each raw
        // resource by its offset, and both language videos are registered as 3000 ms long, which
        // the screen shows as 00:03.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        for (int raw : new int[] {R.raw.bind_new_device_video_en, R.raw.bind_new_device_video_cn}) {
            AssetFileDescriptor video = RuntimeEnvironment.getApplication().getResources().openRawResourceFd(raw);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getFileDescriptor(), video.getStartOffset(), video.getLength()),
                    new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        open();
        View play = main.findViewById(R.id.camera_tutorial_play_btn);
        AppDriver.waitFor(() -> play.isShown());
        play.performClick();
        // Checked right after the click without idling, so the length label and the hidden play
        // button must be set during the click itself.
        assertEquals("00:03", ((TextView) main.findViewById(R.id.device_total_length_tv)).getText().toString());
        assertEquals(View.GONE, play.getVisibility());
        // When the 3000 ms run out, the play button returns and a toast is shown.
        AppDriver.waitFor(() -> play.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.device_fragment_tutorial_play), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plusOpensAddCameraAndShareScanner() {
        open();
        main.findViewById(R.id.comone_title_right_btn_id).performClick();
        ShadowLooper.idleMainLooper();
        // The popup is fetched again after reopening, so each click hits the popup that is
        // currently shown.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.bind_camera_normal_btn).performClick();
        assertEquals(ConfigPickDeviceTypeAty.class.getName(), next());
        main.findViewById(R.id.comone_title_right_btn_id).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.scan_qr_code_share_btn).performClick();
        assertEquals(ScanQRCodeActivity.class.getName(), next());
    }

    @Test
    public void rowOpensLiveReplaySettingsAndSharingOwnerOnly() {
        // The owner's row opens live view, SD replay, settings and sharing in turn. The shared
        // row, whose name starts with "Friend (", shows a dialog for replay and sharing instead of
        // starting a screen.
        ViewDeviceJson mine = camera("Garden", 0, 0);
        camera("Friend", 0, 1);
        open();
        AppDriver.waitFor(() -> list.getChildCount() == 2 && CameraManager.isOnLine(mine));
        View own = row(0);
        own.findViewById(R.id.device_item_preview_iv).performClick();
        assertEquals(LivePlay2Activity.class.getName(), next());
        own.findViewById(R.id.device_item_replay_btn).performClick();
        assertEquals(ReplaySDCardCryActivity.class.getName(), next());
        own.findViewById(R.id.device_item_setting_btn).performClick();
        assertEquals(DeviceSettingActivity.class.getName(), next());
        own.findViewById(R.id.device_item_share_device_btn).performClick();
        assertEquals(ShareDeviceListActivity.class.getName(), next());

        View shared = row(1);
        assertTrue(name(shared).startsWith("Friend ("));
        shared.findViewById(R.id.device_item_replay_btn).performClick();
        assertNull(next());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissed so that the isShowing check after the share click can only pass for a newly
        // shown dialog.
        ShadowDialog.getLatestDialog().dismiss();
        shared.findViewById(R.id.device_item_share_device_btn).performClick();
        assertNull(next());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fisheyeParametersAreFetchedAndKept() {
        // Sub-type 2 gives the fish view type, which has no bulb box. The param_content on the
        // server's device JSON must end up stored through DDbUtils.
        ViewDeviceJson fish = camera("Hall", 2, 0);
        backend.store.devices.get(fish.getDevice_id()).json.addProperty("param_content", "1,2,3");
        open();
        assertNull(row(0).findViewById(R.id.device_item_bulb_cb));
        assertEquals(DeviceListAdapter.VIEW_TYPE_FISH, list.getAdapter().getItemViewType(0));
        AppDriver.waitFor(() -> DDbUtils.findDistortion(fish) != null);
        assertEquals("1,2,3", DDbUtils.findDistortion(fish).getParam_content());
    }

    @Test
    public void fisheyeParametersReplaceAnEmptyStoredRow() {
        ViewDeviceJson fish = camera("Hall", 2, 0);
        backend.store.devices.get(fish.getDevice_id()).json.addProperty("param_content", "1,2,3");
        // A stored row with an empty parameter string must be replaced by the server's value, not
        // kept.
        DistortionBean stale = new DistortionBean();
        stale.setDevice_id(fish.getDevice_id());
        stale.setParam_content("");
        DDbUtils.saveObj(stale);
        open();
        AppDriver.waitFor(() -> DDbUtils.findDistortion(fish) != null);
        assertEquals("1,2,3", DDbUtils.findDistortion(fish).getParam_content());
    }

    @Test
    public void bulbLightTogglesAndTheStateReplyReachesItsOwnRow() {
        // Sub-type 4 rows carry the bulb box. The shared lamp is created first, yet the owner's
        // lamp is row 1, whose click must reach the owner's camera as a code 27 command with first
        // argument 1.
        ViewDeviceJson sharedBulb = camera("Shared lamp", 4, 1);
        ViewDeviceJson bulb = camera("Lamp", 4, 0);
        open();
        FakeCamera cam = FakeCamera.get(bulb.getDeviceP2PCryID());
        FakeCamera sharedCam = FakeCamera.get(sharedBulb.getDeviceP2PCryID());
        AppDriver.waitFor(() -> list.getChildCount() == 2 && CameraManager.isOnLine(bulb) && CameraManager.isOnLine(sharedBulb));
        assertEquals(View.VISIBLE, bulbBox(1).getVisibility());
        bulbBox(1).performClick();
        AppDriver.waitFor(() -> cam.commands.stream().anyMatch(c -> c.code == 27 && c.args[0] == 1));

        // a shared user without bulb rights: the camera's state (off) resets this row's box
        bulbBox(0).performClick();
        // The click on the shared row shows a dialog. Its box must go back to unchecked, and the
        // shared camera must never receive a code 27 command.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // (the owner's row is not checked again here: a state answer asked for before the toggle may
        // still land on it, as it can in the app)
        AppDriver.waitFor(() -> !bulbBox(0).isChecked());
        assertFalse(sharedCam.commands.stream().anyMatch(c -> c.code == 27));
    }
}
