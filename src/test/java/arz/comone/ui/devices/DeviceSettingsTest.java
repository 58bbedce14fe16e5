/*
 * Exercises the device settings screen and the screens it opens: renaming, firmware, SD card,
 * network test and info, smart alarm, alarm area and the Wi-Fi setup for an AP camera. Each test
 * starts a local Backend, logs a user into AppCache, registers a FakeCamera and waits until
 * CameraManager reports it online. Each then drives the real activities through Robolectric.
 * Results are checked both on screen and on the server store or on the values the FakeCamera
 * recorded. Replies arrive on other threads, so every check goes through await or awaitLong, which
 * keep draining the main looper until the condition holds or time runs out.
 */
package arz.comone.ui.devices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.TimePicker;

import arz.comone.app.AppCache;
import arz.comone.beans.UserJson;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.p2pcry.BytesBuilder;
import arz.comone.p2pcry.CameraManager;
import arz.comone.p2pcry.P2PMsgReturnCallBackImpl;
import arz.comone.ui.AtyPicAlarmArea;

import cn.weltavex.uush.R;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import stub.backend.Backend;
import stub.backend.Store;
import stub.camera.FakeCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    /**
     * The order matters: the first test pairs each switch by index with the camera setting key it
     * should change, so the two arrays must stay aligned.
     */
    private static final int[] SWITCHES = {R.id.device_setting_status_light_switch, R.id.device_setting_smart_record_switch,
            R.id.device_setting_orientation_switch, R.id.device_setting_alarm_lighting_switch,
            R.id.setting_aty_face_detect_switch, R.id.camera_setting_cloud_status_switch};
    private Backend backend;
    private Store.User me;
    /**
     * Set by camera() and replaced on each call; the tests read its settings map and command list
     * to see what the app sent.
     */
    private FakeCamera cam;

    @Before
    public void setUp() {
        // A fresh backend per test keeps users, devices and relations from leaking between tests.
        backend = Backend.start();
        me = backend.store.addUser("ann", "pw", "vsnm");
        UserJson user = new UserJson();
        user.setUser_id(me.user_id);
        user.setUser_name("ann");
        // Stores the login token and user in AppCache before any screen starts, because the
        // activities read the current user from there.
        AppCache.getInstance().update(backend.store.login(me), user, null);
    }

    @After
    public void tearDown() {
        // Pending main-thread work runs first so that nothing queued by the test touches the
        // camera lists or the backend after they are cleared and stopped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // CameraManager and FakeCamera hold static registries; clearing both keeps a camera of one
        // test from answering in the next.
        CameraManager.clearDevicesAndCameraItems();
        FakeCamera.removeAll();
        backend.stop();
    }

    /** A camera of product 7 with firmware 10 on the server and online; relation 0 = mine, 1 = shared with me. */
    private ViewDeviceJson camera(String id, int relationType) throws Exception {
        // Every camera gets the same product and firmware 10, which is what the "Current: 1.0.10"
        // check and the firmware upgrade test rely on.
        backend.store.addDevice(record(id, 10));
        Store.Relation r;
        // For a shared camera another user is bound first and this user only afterwards with
        // relation 1, so the viewed device shows this user as a sharer.
        if (relationType == 0) {
            r = backend.store.bind(me.user_id, id, 0, 2);
        } else {
            backend.store.bind(backend.store.addUser("bob", "pw", "vsnm").user_id, id, 0, 2);
            r = backend.store.bind(me.user_id, id, 1, 1);
        }
        // The server's view of the relation is parsed into the same bean the app would receive.
        final ViewDeviceJson dev = new Gson().fromJson(backend.store.viewDevice(r), ViewDeviceJson.class);
        // The fake camera is registered under both the P2P id and the device id taken from that
        // bean, so connections made by the app find it.
        cam = FakeCamera.add(dev.getDeviceP2PCryID(), dev.getDevice_id());
        CameraManager.addDeviceThenCreateCameraItem(dev);
        // Returning before the camera is online would let the settings screen start against a
        // camera that cannot answer.
        await(() -> CameraManager.isOnLine(dev));
        return dev;
    }

    /**
     * Builds the server record of a device with the product and a firmware number; the readable
     * version is "1.0." plus that number, e.g. 12 gives "1.0.12".
     */
    private static JsonObject record(String id, int version) {
        JsonObject j = new JsonObject();
        j.addProperty("device_id", id);
        j.addProperty("device_name", "Hall");
        j.addProperty("device_produce_num", "7");
        j.addProperty("device_version_num", String.valueOf(version));
        j.addProperty("device_version", "1.0." + version);
        return j;
    }

    /** Another camera of product 7 that runs firmware 12. */
    private void newerFirmwareOnServer() {
        // A second device of the same product with a higher version number is what the app finds
        // as the latest firmware; its version_status text is shown later as the update log.
        backend.store.addDevice(record("UUSH-OTHER-0000000000012", 12)).json.addProperty("version_status", "Faster start");
    }

    private static DeviceSettingActivity settings(ViewDeviceJson dev) throws Exception {
        // The activity takes the device bean as the SELECT_ITEM extra.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class).putExtra("SELECT_ITEM", dev);
        final DeviceSettingActivity a = Robolectric.buildActivity(DeviceSettingActivity.class, it).setup().get();
        // Window focus is given by hand before the wait.
        a.onWindowFocusChanged(true);
        // The SSID text stays empty until the camera's answer has been shown, so this wait marks
        // the screen as filled.
        await(() -> !text(a, R.id.device_setting_ssid_tv).isEmpty());
        return a;
    }

    /** Clicks a view and opens the screen that the click started. */
    private static <T extends Activity> T open(Activity from, int viewId, Class<T> c) {
        click(from.findViewById(viewId));
        // The click only records the intent; the assertion fails at once if a different screen was
        // asked for, and the target is then built from that same intent.
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(c, it).setup().get();
    }

    /** Clicks, then lets the main thread run: the bindings' clicks are debounced until it does. */
    private static void click(View v) {
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static SwitchButton sb(Activity a, int id) {
        return (SwitchButton) a.findViewById(id);
    }

    /**
     * Null when the app never sent that key to the camera.
     */
    private Integer setting(String name) {
        return cam.settings.get(name);
    }

    @Test
    public void settingsShowCameraStateAndSwitchesReachTheCamera() throws Exception {
        newerFirmwareOnServer();
        ViewDeviceJson dev = camera("UUSH-0000111122223333", 0);
        DeviceSettingActivity a = settings(dev);
        // The SSID, the status light on and smart record off come from the fake camera's own
        // state.
        assertEquals("uush-lan", text(a, R.id.device_setting_ssid_tv));
        assertTrue(sb(a, R.id.device_setting_status_light_switch).isChecked());
        assertFalse(sb(a, R.id.device_setting_smart_record_switch).isChecked());
        assertEquals(a.getString(R.string.device_setting_sdcard_status_good), text(a, R.id.device_setting_sd_card_status_tv));
        assertEquals("Current: 1.0.10", text(a, R.id.device_setting_current_version_name_tv));
        // The latest version comes from a separate server query, so it is awaited rather than
        // asserted directly.
        await(() -> text(a, R.id.device_setting_latest_version_tv).equals("New version: 1.0.12"));

        String[] keys = {"led_status", "smart_save", "deviceOrientation", "alarmLightingStatus", "faceDetect", "cloudStatus"};
        for (int i = 0; i < SWITCHES.length; i++) {
            SwitchButton s = sb(a, SWITCHES[i]);
            // Toggle flips the switch whatever its start state; the expected value is read after
            // the flip, so the check holds for either starting position.
            s.toggle();
            int want = s.isChecked() ? 1 : 0;
            String key = keys[i];
            // want and key are copied into locals so the lambda captures fixed values for this
            // pass of the loop.
            await(() -> Integer.valueOf(want).equals(setting(key)));
        }
    }

    @Test
    public void sharedUserCannotChangeTheSwitches() throws Exception {
        DeviceSettingActivity a = settings(camera("UUSH-0000111122224444", 1));
        for (int id : SWITCHES) {
            // A shared camera leaves all six switches disabled.
            assertFalse(sb(a, id).isEnabled());
        }
    }

    @Test
    public void renameSavesLabelOnServerAndRefusesEmptyName() throws Exception {
        ViewDeviceJson dev = camera("UUSH-0000111122225555", 0);
        DeviceSettingActivity a = settings(dev);
        DeviceRenameAty r = open(a, R.id.device_setting_rename_btn, DeviceRenameAty.class);
        // Clearing the name and confirming must show the input tip and keep the screen open.
        click(r.findViewById(R.id.device_setting_rename_clear_btn));
        click(r.findViewById(R.id.device_setting_rename_confirm_btn));
        assertEquals(r.getString(R.string.device_setting_rename_tip_input_info), ShadowToast.getTextOfLatestToast());
        assertFalse(r.isFinishing());

        ViewGroup labels = (ViewGroup) r.findViewById(R.id.device_setting_rename_labels_view);
        // The second label fills the name field with the bedroom tag, which is the name then saved
        // on the server.
        labels.getChildAt(1).performClick();
        assertEquals(r.getString(R.string.device_rename_tag_bedroom), text(r, R.id.device_setting_rename_et));
        click(r.findViewById(R.id.device_setting_rename_confirm_btn));
        await(r::isFinishing);
        assertEquals("Bedroom", backend.store.devices.get(dev.getDevice_id()).json.get("device_name").getAsString());
        // The two screens are built separately, so the rename result is passed to the settings
        // screen by hand with request code 1000.
        a.onActivityResult(1000, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        assertEquals("Bedroom", text(a, R.id.device_setting_name_tv));
    }

    @Test
    public void firmwareShowsLatestAndFollowsTheUpgradeToDone() throws Exception {
        newerFirmwareOnServer();
        ViewDeviceJson dev = camera("UUSH-0000111122226666", 0);
        DeviceFirmwareAty f = open(settings(dev), R.id.device_setting_firmware_info_btn, DeviceFirmwareAty.class);
        await(() -> text(f, R.id.device_firmware_latest_version_name_tv).equals("1.0.12"));
        assertEquals("Faster start", text(f, R.id.device_firmware_update_log_tv));
        click(f.findViewById(R.id.device_firmware_update_btn));
        // The upgrade asks for confirmation in a dialog before any command is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_sure_btn).performClick();
        // Command code 1 from the app is what the fake camera receives here after the
        // confirmation.
        await(() -> cam.commands.stream().anyMatch(c -> c.code == 1));
        // The upgrade runs through several steps on the camera and server, so the longer wait is
        // used.
        awaitLong(() -> text(f, R.id.device_firmware_update_btn).equals(f.getString(R.string.device_setting_tip_already_latest_version)));
        // After the upgrade the server record carries the newer firmware number.
        assertEquals("12", backend.store.devices.get(dev.getDevice_id()).json.get("device_version_num").getAsString());
        click(f.findViewById(R.id.device_firmware_update_btn));
        // A second click on an up-to-date camera only shows a toast.
        assertEquals(f.getString(R.string.device_setting_tip_already_newest_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sdCardShowsSizeFormatsAndNoCardGivesItsMessage() throws Exception {
        ViewDeviceJson dev = camera("UUSH-0000111122227777", 0);
        // The card size and one recording are set before the screen opens so the first reading
        // already includes them.
        cam.sdTotalMB = 2048;
        cam.recordings.add(new int[]{0, 8192, 0});
        DeviceSDCardInfoAty sd = open(settings(dev), R.id.device_setting_sd_card_status_btn, DeviceSDCardInfoAty.class);
        // The size string is filled with 1.0 and 2.0 before formatting; after the format the first
        // value becomes 2.0 too while the second stays 2.0.
        await(() -> text(sd, R.id.device_sdcard_info_storage_tv).equals(sd.getString(R.string.device_sdcard_size_info, 1.0, 2.0)));
        assertEquals("状态良好", text(sd, R.id.device_sdcard_info_status_tv));
        click(sd.findViewById(R.id.device_sdcard_info_format_btn));
        await(() -> text(sd, R.id.device_sdcard_info_storage_tv).equals(sd.getString(R.string.device_sdcard_size_info, 2.0, 2.0)));
        // Formatting clears the fake camera's recordings.
        assertTrue(cam.recordings.isEmpty());

        // Without a card the button shows a toast and starts no screen.
        cam.sdCard = false;
        DeviceSettingActivity a = settings(dev);
        click(a.findViewById(R.id.device_setting_sd_card_status_btn));
        assertEquals(a.getString(R.string.device_setting_sdcard_status_have_no), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void networkTestAndNetworkInfoShowWhatTheCameraReports() throws Exception {
        ViewDeviceJson dev = camera("UUSH-0000111122228888", 0);
        // The loss rate set on the camera is shown with a percent sign, 25 giving "25%".
        cam.lossRate = 25;
        DeviceSettingActivity a = settings(dev);
        DeviceNetworkTestingAty t = open(a, R.id.device_setting_network_test_btn, DeviceNetworkTestingAty.class);
        await(() -> text(t, R.id.device_network_inner_loss_rate_tv).equals("25%"));
        RecyclerView list = (RecyclerView) t.findViewById(R.id.device_network_testing_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // The list has no child views until it is measured and laid out, and the row text checked
        // next is looked up among those children.
        list.measure(0, 0);
        list.layout(0, 0, 500, 500);
        assertEquals("Received:15", text(t, R.id.network_testing_received_count_tv));

        // The network info screen is opened from the same settings screen after the test screen.
        DeviceNetworkInfoAty n = open(a, R.id.device_setting_network_info_btn, DeviceNetworkInfoAty.class);
        await(() -> text(n, R.id.device_network_info_ssid_tv).equals("uush-lan"));
        assertEquals("80%", text(n, R.id.device_network_info_intensity_tv));
        assertEquals("127.0.0.1", text(n, R.id.device_network_info_ip_addr_tv));
        assertEquals("02:00:00:22:88:88", text(n, R.id.device_network_info_mac_addr_tv));
    }

    @Test
    public void networkTestScreenSurvivesAFailedReply() throws Exception {
        ViewDeviceJson dev = camera("UUSH-000011112222CCCC", 0);
        cam.lossRate = 25;
        DeviceNetworkTestingAty t = open(settings(dev), R.id.device_setting_network_test_btn, DeviceNetworkTestingAty.class);
        await(() -> text(t, R.id.device_network_inner_loss_rate_tv).equals("25%"));
        // the camera refuses a second test: a 10042 reply with status 1 and no results
        P2PMsgReturnCallBackImpl back = new P2PMsgReturnCallBackImpl(dev);
        // The reply is sent to the screen's own handler, read from its private p2pMsgHandler
        // field, just as a real reply would reach it.
        back.setHandler(ReflectionHelpers.<Handler>getField(t, "p2pMsgHandler"));
        byte[] json = "{\"version\":\"v2.0.0\",\"status_code\":1}".getBytes(StandardCharsets.UTF_8);
        // The reply is laid out as the message code, the JSON length and then the JSON bytes.
        byte[] reply = BytesBuilder.join(BytesBuilder.intToBytes(10042), BytesBuilder.intToBytes(json.length), json);
        // The reply is passed through the app's callback with its full length.
        back.CallBack(0, reply, reply.length);
        // The handler message is delivered only when the main looper runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The failed reply must leave the earlier result on screen.
        assertEquals("25%", text(t, R.id.device_network_inner_loss_rate_tv));
    }

    @Test
    public void deleteConfirmedRemovesRelationAndDropsTheCamera() throws Exception {
        ViewDeviceJson dev = camera("UUSH-0000111122229999", 0);
        DeviceSettingActivity a = settings(dev);
        click(a.findViewById(R.id.device_setting_delete_btn));
        // Deleting also asks for confirmation in a dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_sure_btn).performClick();
        await(a::isFinishing);
        assertTrue(backend.store.relations.isEmpty());
        // The screen finishes with result 101, and the camera item is dropped from CameraManager.
        assertEquals(101, shadowOf(a).getResultCode());
        assertEquals(null, CameraManager.getCameraItemViaDeviceID(dev));
    }

    @Test
    public void apCameraReceivesTheHomeWifi() throws Exception {
        ViewDeviceJson dev = camera("KWIPC-AP-ID-0000AAAA", 0);
        // With this device id the network info button leads to APSetWifiAty, not to
        // DeviceNetworkInfoAty as for the other cameras.
        APSetWifiAty w = open(settings(dev), R.id.device_setting_network_info_btn, APSetWifiAty.class);
        ((EditText) w.findViewById(R.id.ap_set_wifi_ssid_et)).setText("home");
        ((EditText) w.findViewById(R.id.ap_set_wifi_pwd_et)).setText("secret");
        click(w.findViewById(R.id.ap_set_wifi_send_btn));
        // The SSID and password typed on screen must reach the fake camera.
        await(() -> "home".equals(cam.wifiSsid));
        assertEquals("secret", cam.wifiPassword);
    }

    private boolean received(int code, String jsonPart) {
        // A null jsonPart matches any command with the code; otherwise the command's JSON must
        // contain the text.
        return cam.commands.stream().anyMatch(c -> c.code == code && (jsonPart == null || c.json.contains(jsonPart)));
    }

    @Test
    public void smartAlarmSetsDetectionSoundAreaTimeAndLevelsOnTheCamera() throws Exception {
        DeviceSmartAlarmAty s = open(settings(camera("UUSH-000011112222AAAA", 0)), R.id.device_setting_smart_alarm_btn, DeviceSmartAlarmAty.class);
        // The frequency and sensitivity line and the all-day range are the defaults read from the
        // camera when the screen opens.
        await(() -> text(s, R.id.device_smart_alarm_freq_sens_tv).equals("Frequency Middle, sensitivity Middle"));
        assertEquals(s.getString(R.string.device_smart_alarm_time_range_all_day), text(s, R.id.device_smart_alarm_time_range_tv));
        sb(s, R.id.device_smart_alarm_motion_detect_sb).toggle();
        await(() -> Integer.valueOf(1).equals(setting("motionDetection")));
        sb(s, R.id.device_smart_alarm_sound_sb).toggle();
        await(() -> Integer.valueOf(1).equals(setting("alarmSoundStatus")));
        sb(s, R.id.device_smart_alarm_area_switch).toggle();
        // The area switch is checked through the command sent, code 10044 with is_enable set to 1,
        // rather than through a stored setting.
        await(() -> received(10044, "\"is_enable\":1"));

        click(s.findViewById(R.id.device_smart_alarm_time_range_btn));
        Dialog d = ShadowDialog.getLatestDialog();
        TimePicker start = (TimePicker) d.findViewById(R.id.time_picker_start);
        TimePicker end = (TimePicker) d.findViewById(R.id.time_picker_end);
        // The picker times are stored as minutes from midnight: 8:00 gives 8*60 = 480 and 20:30
        // gives 20*60+30 = 1230.
        start.setHour(8);
        start.setMinute(0);
        end.setHour(20);
        end.setMinute(30);
        click(d.findViewById(R.id.pick_time_confirm_btn));
        await(() -> text(s, R.id.device_smart_alarm_time_range_tv).equals("08:00 - 20:30"));
        assertEquals(Integer.valueOf(480), setting("motionStartTimeMin"));
        assertEquals(Integer.valueOf(1230), setting("motionStopTimeMin"));

        DeviceAlarmStrategyAty st = open(s, R.id.device_smart_alarm_sensitivity_btn, DeviceAlarmStrategyAty.class);
        View freq = st.findViewById(R.id.device_alarm_strategy_frequency_view);
        // The strategy view has no width until it is laid out, and a touch before that would land
        // nowhere.
        await(() -> !st.isFinishing() && freq.getWidth() > 0);
        // Touching two pixels from the right edge, halfway down, with a down and an up at the same
        // point, ends with freq_level 2 on the camera.
        float x = freq.getWidth() - 2;
        freq.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, freq.getHeight() / 2f, 0));
        freq.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, freq.getHeight() / 2f, 0));
        // The clock is moved on by 500 ms so that delayed work posted by the touch can run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await(() -> Integer.valueOf(2).equals(setting("freq_level")));
    }

    @Test
    public void alarmAreaPickedOnASnapshotIsSent() throws Exception {
        DeviceSmartAlarmAty s = open(settings(camera("UUSH-000011112222BBBB", 0)), R.id.device_setting_smart_alarm_btn, DeviceSmartAlarmAty.class);
        await(() -> !text(s, R.id.device_smart_alarm_freq_sens_tv).isEmpty());
        // The area switch is turned on before the area screen opens.
        sb(s, R.id.device_smart_alarm_area_switch).toggle();
        SettingAlarmAreaActivity live = open(s, R.id.device_smart_alarm_area_setting_btn, SettingAlarmAreaActivity.class);
        // Next step takes a snapshot, finishes the live screen and starts the picture screen with
        // the snapshot's path.
        click(live.findViewById(R.id.pic_alarm_area_next_step_btn));
        await(live::isFinishing);
        Intent it = shadowOf(live).getNextStartedActivity();
        // The snapshot file must exist and hold data.
        assertTrue(new File(it.getStringExtra("pic_path")).length() > 0);
        AtyPicAlarmArea pic = Robolectric.buildActivity(AtyPicAlarmArea.class, it).setup().get();
        click(pic.findViewById(R.id.pic_alarm_area_confirm_btn));
        awaitLong(() -> pic.findViewById(R.id.set_alarm_area_success_l_layout).getVisibility() == View.VISIBLE);
        // Confirming the area sends command code 10 to the camera, and the wait runs until the
        // success layout shows.
        assertTrue(received(10, null));

        // A new smart alarm screen is built from the old intent so the area is read again from the
        // camera.
        DeviceSmartAlarmAty back = Robolectric.buildActivity(DeviceSmartAlarmAty.class, s.getIntent()).setup().get();
        View area = back.findViewById(R.id.device_smart_alarm_area_view);
        await(() -> area.getVisibility() == View.VISIBLE);
        area.layout(0, 0, 100, 100);  // a pixel a per cent
        // Drawing into a bare Canvas lets Robolectric record the rectangle, which must equal the
        // camera's stored corners; a setting the app never sent would fail here on unboxing.
        Canvas canvas = new Canvas();
        area.draw(canvas);
        assertEquals(new RectF(setting("leftTopX"), setting("leftTopY"), setting("rightBottomX"), setting("rightBottomY")),
                shadowOf(canvas).getLastDrawnRect().rect);
    }

    /**
     * Checks first and drains the looper after each 50 ms sleep, for up to 30 seconds; the test
     * fails with "timed out" once the deadline passes and the condition is still false.
     */
    static void awaitLong(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!cond.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /**
     * Drains the main looper before each check, so work already queued is seen at once, and
     * retries every 20 ms for up to 15 seconds before failing with "timed out".
     */
    static void await(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (cond.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
