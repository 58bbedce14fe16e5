/*
 * Robolectric helpers that walk through the app as a user would: granting permissions, idling the
 * main looper until a condition holds, opening the drawer, following started activities and
 * reading the visible screen. addCamera adds a device to the backend store, binds it to a user and
 * registers it with FakeCamera under the same p2p id, so a single call makes the camera known on
 * both sides. follow relies on waitFor.
 */
package arz.comone;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import arz.comone.ui.MainContainerAty;

import cn.weltavex.uush.R;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.backend.Backend;
import stub.backend.Store;
import stub.camera.FakeCamera;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: drives the app as a user opens it, against the stand-ins. */
public final class AppDriver {
    /**
     * Incremented by every addCamera call; the low 16 bits of nanoTime, multiplied by 16, vary the
     * starting id between runs.
     */
    private static int nextP2PId = 0x5C000000 + (int) (System.nanoTime() & 0xFFFF) * 16;

    private AppDriver() {
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Idles the main looper (moving its clock on) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // The ten-second limit is wall-clock time, while each pass moves the looper's own clock
        // forward by 100 ms; for example, a task posted 2 s ahead runs after about 20 passes.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // The short real sleep gives work on other threads a chance to run before the
            // condition is tested again.
            SystemClock.sleep(10);
        }
    }

    /** Opens the main screen's drawer as showSidePage does, without the slide (Robolectric draws no animation frames). */
    public static void openDrawer(MainContainerAty main) {
        ((DrawerLayout) main.findViewById(R.id.app_side_page_drawer_layout)).openDrawer(GravityCompat.START, false);
        // Runs whatever opening the drawer posted to the main looper before the test reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity that {@code from} starts and opens it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent[] next = new Intent[1];
        // The intent is kept in a one-element array because the lambda can capture only
        // effectively final locals.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!expected.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("opened " + next[0].getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, next[0]).setup().visible().get();
    }

    /** A camera the server knows, bound to the user, answered by the camera stand-in. */
    public static JsonObject addCamera(Backend backend, Store.User owner, String name, int subType) {
        int p2pId = nextP2PId++;
        JsonObject device = new JsonObject();
        device.addProperty("device_id", "UUSH-" + p2pId);
        device.addProperty("device_name", name);
        device.addProperty("p2p_id", p2pId);
        device.addProperty("sub_type", subType);
        backend.store.addDevice(device);
        backend.store.bind(owner.user_id, "UUSH-" + p2pId, 0, 2);
        // FakeCamera receives the id as eight uppercase hex digits; for example, 0x12AB becomes
        // "000012AB".
        FakeCamera.add(String.format("%08X", p2pId), "UUSH-" + p2pId);
        return device;
    }

    /** The screen as a person reads it: the activity and its visible texts. */
    public static String describe(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return activity.getClass().getSimpleName() + ": " + String.join(" | ", texts);
    }

    private static void collect(View v, List<String> texts) {
        // An invisible view hides its whole subtree, so its children are not visited.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts are collected depth first in child order, so the description follows the view
        // tree, and empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
