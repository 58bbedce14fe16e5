/*
 * Drives the camera-adding screens end to end under Robolectric, from the device-type picker to
 * the naming or main screen. Each test walks the flow by clicking a button, taking the intent the
 * screen started and opening that activity next. A Backend and a Camera run inside the test, and
 * the broadcast and hotspot addresses point at loopback. In the sound-wave tests a
 * ShadowAudioTrack listener forwards the PCM the app writes to the camera. Replies arrive on other
 * threads, so tests poll the main looper through await. Every opened controller is kept so
 * tearDown can destroy the screens before it stops the camera, the TCP linker and the backend.
 */
package arz.comone.ui.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import arz.comone.app.AppCache;
import arz.comone.app.MemoryCache;
import arz.comone.beans.BeanCustomer;
import arz.comone.beans.UserJson;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.ui.MainContainerAty;

import cn.weltavex.uush.R;

import com.donkingliang.labels.LabelsView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;
import stub.backend.ConfigEndpoints;
import stub.backend.Store;
import stub.lan.Camera;

/** Adding a camera, each job from the device-type screen on, against the camera and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ConfigFlowTest {
    private Backend backend;
    private Store.User bob;
    private Camera camera;
    /**
     * Every controller built by open, in order, so the last entry is the newest screen; tearDown
     * destroys each of them.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Set by microphone to the AudioTrack that last wrote data; it stays null unless a sound-wave
     * test plays the sound.
     */
    private AudioTrack soundTrack;
    /**
     * Registered only by the sound-wave tests; each PCM buffer the app writes is handed to
     * camera.hear, which is how the Wi-Fi details reach the camera.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener microphone = (track, pcm, format) -> {
        soundTrack = track;
        camera.hear(pcm);
    };

    @Before
    public void logIn() {
        // Set before the backend starts and before any screen opens, so broadcast and hotspot
        // traffic goes to the loopback address.
        System.setProperty("uush.broadcast", "127.0.0.1");
        System.setProperty("uush.hotspot", "127.0.0.1");
        backend = Backend.start();
        bob = backend.store.addUser("bob", "pw", "vsnm");
        String token = backend.store.login(bob);
        UserJson user = new UserJson();
        user.setUser_id(bob.user_id);
        user.setUser_name(bob.user_name);
        // Both AppCache and MemoryCache get bob's token, so the screens' bind requests run as bob.
        AppCache.getInstance().update(token, user, new BeanCustomer());
        MemoryCache.setToken(token);
        // The camera id is "KW" followed by the backend's new id, parsed as a long and printed as
        // 12 zero-padded hex digits; an id of "42" gives KW00000000002a.
        camera = new Camera(backend, String.format("KW%012x", Long.parseLong(backend.store.newId())));
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : screens) {
            try {
                // A controller whose activity the test already destroyed, or that otherwise cannot
                // go through pause, stop and destroy again, throws; that is ignored so the
                // remaining screens still get destroyed.
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        // The listener is registered on the shadow class, so it is removed here to keep one test's
        // audio from reaching another test's camera.
        ShadowAudioTrack.removeAudioDataListener(microphone);
        camera.stop();
        TCPLinker.getInstance().stop();
        backend.stop();
    }

    @Test
    public void addsWifiCameraBySoundWave() {
        // The listener has to be in place before the tip screen's button plays the sound, or the
        // camera hears nothing.
        ShadowAudioTrack.addAudioDataListener(microphone);
        // Passing the tip screen's next button chooses the sound-wave route rather than the wired
        // route (0).
        Activity bind = toBindScreen(R.id.config_tip_how_next_btn);
        Intent naming = await(bind, DeviceSetNameAty.class);
        assertEquals(camera.id, ((ViewDeviceJson) naming.getSerializableExtra("device")).getDevice_id());
        assertEquals(bob.user_id, backend.store.ownerOf(camera.id).user_id);
        // Destroys the bind screen, the last controller opened, so the assertion below can check
        // that its AudioTrack was released.
        screens.get(screens.size() - 1).pause().stop().destroy();
        assertEquals(AudioTrack.STATE_UNINITIALIZED, soundTrack.getState());   // the sound's player is released
    }

    @Test
    public void addsWiredCameraByLanSearch() throws Exception {
        Intent naming = addWired();
        assertEquals(camera.id, ((ViewDeviceJson) naming.getSerializableExtra("device")).getDevice_id());
        assertEquals(bob.user_id, backend.store.ownerOf(camera.id).user_id);
    }

    @Test
    public void namesNewCameraAndReturnsToList() throws Exception {
        // Opens the naming screen from the intent the bind screen started once the wired camera
        // was bound.
        Activity naming = open(addWired());
        ((LabelsView) naming.findViewById(R.id.config_rename_labels_view)).getChildAt(2).performClick();
        assertEquals(naming.getString(R.string.device_rename_tag_kitchen),
                ((EditText) naming.findViewById(R.id.device_rename_input_et)).getText().toString());
        // Confirming sends the name to the backend and leads on to the main container, where the
        // stored device_name is checked.
        click(naming, R.id.device_rename_confirm_btn);
        await(naming, MainContainerAty.class);
        assertEquals(naming.getString(R.string.device_rename_tag_kitchen),
                backend.store.devices.get(camera.id).json.get("device_name").getAsString());
    }

    @Test
    public void addsCameraThroughItsHotspot() throws Exception {
        // The hotspot has to be up before the flow reaches the AP screen.
        camera.startHotspot();
        Activity input = toWifiInput();
        ((EditText) input.findViewById(R.id.config_input_wifi_ssid_et)).setText("home");
        // The AP route is taken with only an SSID typed; no password is entered.
        click(input, R.id.config_input_wifi_use_ap_bind_btn);
        Activity ap = open(next(input));
        // The settings button opens the system Wi-Fi settings for a result, as the next line
        // checks.
        click(ap, R.id.config_connect_ap_setting_btn);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(ap).getNextStartedActivityForResult().intent.getAction());
        // Simulates joining the camera's hotspot: first a connectivity broadcast, then RESULT_OK
        // coming back from Wi-Fi settings, after which the AP screen starts the bind screen.
        ap.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        shadowOf(ap).receiveResult(new Intent(Settings.ACTION_WIFI_SETTINGS), Activity.RESULT_OK, null);
        Activity bind = open(next(ap));
        // The camera is already owned by bob when the dialog appears, and the dialog asks the user
        // to leave the hotspot.
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(bind.getString(R.string.config_bind_device_aty_ap_disconnect_tab), dialogText());
        assertEquals(bob.user_id, backend.store.ownerOf(camera.id).user_id);
        // The dialog's confirm button reopens Wi-Fi settings and finishes the bind screen.
        clickDialog(R.id.dialog_common_sure_btn);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(bind).getNextStartedActivity().getAction());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void cameraBoundToAnotherAccountSaysByWhom() throws Exception {
        // Alice owns the camera before bob tries to add it.
        ownedByAlice();
        camera.startLan();
        // 0 selects the wired route, so the camera is found by LAN search.
        Activity bind = toBindScreen(0);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(bind.getString(R.string.config_link_device_tip_result_already_bind_by, "alice"), dialogText());
        // A refused bind starts no naming screen.
        assertNull(shadowOf(bind).getNextStartedActivity());
    }

    @Test
    public void soundWaveToCameraOfAnotherAccountIsRefused() {
        ownedByAlice();
        ShadowAudioTrack.addAudioDataListener(microphone);
        Activity bind = toBindScreen(R.id.config_tip_how_next_btn);
        await(() -> ShadowDialog.getLatestDialog() != null);
        // The sound-wave route shows a different message that does not name the owner, and
        // ownership stays with alice.
        assertEquals(bind.getString(R.string.config_link_device_tip_result_already_binded), dialogText());
        assertEquals("alice", backend.store.users.get(backend.store.ownerOf(camera.id).user_id).user_name);
    }

    @Test
    public void timeoutOffersOneMoreTryAndAp() throws Exception {
        Activity bind = toBindScreen(0);
        // Writes 180000 into the bind screen's private elapsed-time field by reflection, so the
        // failure dialog shows up within await's polling window instead of after real waiting.
        Field spent = ConfigBindDeviceAty.class.getDeclaredField("timeSpendMills");
        spent.setAccessible(true);
        spent.setInt(bind, 180000);
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(bind.getString(R.string.config_link_device_tip_result_bind_failed), dialogText());
        // The dialog's cancel button offers the AP route, and its confirm button retries.
        assertEquals(bind.getString(R.string.config_dialog_use_ap),
                ((TextView) d.findViewById(R.id.dialog_common_cancel_btn)).getText().toString());
        ((TextView) d.findViewById(R.id.dialog_common_sure_btn)).performClick();
        Intent retry = shadowOf(bind).getNextStartedActivity();
        // A retry goes back to the prepare screen, with config_type set to 2.
        assertEquals(ConfigPrepareActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals(2, retry.getIntExtra("config_type", 0));
    }

    @Test
    public void refusesEmptySsid() {
        Activity input = toWifiInput();
        // With the SSID left empty, next only shows a toast and starts no screen.
        click(input, R.id.config_input_wifi_next_btn);
        assertEquals(input.getString(R.string.config_input_wifi_tip_no_ssid), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void quittingAsksFirst() throws Exception {
        Activity bind = toBindScreen(0);
        // The back key only opens the quit dialog; the confirm button keeps the user on the bind
        // screen.
        bind.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(bind.getString(R.string.config_link_device_tip_quit_config_msg), dialogText());
        clickDialog(R.id.dialog_common_sure_btn);
        assertFalse(bind.isFinishing());
        // The screen's own cancel button opens the same dialog, and that dialog's cancel button is
        // what finishes the screen.
        click(bind, R.id.config_bind_device_cancel_btn);
        clickDialog(R.id.dialog_common_cancel_btn);
        assertTrue(bind.isFinishing());
    }

    /**
     * Reports the camera with alice's id so the backend has it bound to her before bob's flow
     * begins.
     */
    private void ownedByAlice() {
        Store.User alice = backend.store.addUser("alice", "pw", "vsnm");
        ConfigEndpoints.report(backend, camera.id, null, alice.user_id);
    }

    /** Wired camera on the LAN; returns the naming screen's intent. */
    private Intent addWired() throws Exception {
        // The camera must be on the LAN before the flow starts searching.
        camera.startLan();
        return await(toBindScreen(0), DeviceSetNameAty.class);
    }

    /**
     * Device type screen to the bind screen: Wi-Fi camera with "home"/"12345678", then the button given on the
     * Wi-Fi screen's next screen; a wired camera when it is 0.
     */
    private Activity toBindScreen(int wifiNextButton) {
        // 0 is the wired case: picker, prepare screen, then straight to the bind screen.
        if (wifiNextButton == 0) {
            return open(next(prepare(R.id.config_pick_device_type_wired_btn)));
        }
        Activity input = toWifiInput();
        ((EditText) input.findViewById(R.id.config_input_wifi_ssid_et)).setText("home");
        ((EditText) input.findViewById(R.id.config_input_wifi_pwd_et)).setText("12345678");
        click(input, R.id.config_input_wifi_next_btn);
        Activity tip = open(next(input));
        click(tip, wifiNextButton);
        return open(next(tip));
    }

    private Activity toWifiInput() {
        return open(next(prepare(R.id.config_pick_device_type_wifi_btn)));
    }

    /**
     * Opens the picker by explicit class name with is_bind_type set, taps the type button, opens
     * the prepare screen and confirms the red light. The returned prepare screen has already
     * started the screen that comes after it.
     */
    private Activity prepare(int typeButton) {
        Intent start = new Intent().putExtra("is_bind_type", true);
        Activity pick = open(start.setClassName("cn.weltavex.uush", ConfigPickDeviceTypeAty.class.getName()));
        click(pick, typeButton);
        Activity prepare = open(next(pick));
        click(prepare, R.id.config_prepare_device_confirm_saw_red_light_btn);
        return prepare;
    }

    private Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
            screens.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            // A missing class fails the test instead of being reported as an error.
            throw new AssertionError(e);
        }
    }

    private static Intent next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a second call returns the next
        // started screen, or null.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started by " + from, i != null);
        return i;
    }

    private static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        // Lets the work the click posted to the main looper run before the test reads the result.
        idle();
    }

    private static void clickDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
    }

    private static String dialogText() {
        // Reads the common message view of the latest dialog; a dialog must already have been
        // shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_msg_tv)).getText().toString();
    }

    /**
     * Polls the intents started by from until one targets screen. The first match is kept, and
     * every non-matching intent is consumed and discarded.
     */
    private static Intent await(Activity from, Class<?> screen) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && found[0] == null && i.getComponent().getClassName().equals(screen.getName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void await(BooleanSupplier done) {
        // Runs at most 300 rounds; each one advances the main looper 100 ms of virtual time and
        // sleeps 30 ms so other threads can answer. That is about 30 s of looper time and up to 9
        // s of real sleeping.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails the test if the condition is still false after the last round.
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        // Runs only the tasks already due; the looper clock is not advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
