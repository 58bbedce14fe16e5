/*
 * Drives the app end to end under Robolectric, starting from the splash screen with no session and
 * checking each screen it reaches. AppDriver moves from one started activity to the next and polls
 * on conditions. The Backend field and the static FakeCamera registry are shared by every step,
 * and both are torn down in stop so the next test finds neither. The steps must run in the order
 * written, because later screens depend on the login and the camera set up earlier, and each
 * screen's description is written to the text file in the order the screens are visited.
 */
package arz.comone;

import android.view.View;

import arz.comone.app.AppCache;
import arz.comone.app.MemoryCache;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.p2pcry.CameraManager;
import arz.comone.ui.MainContainerAty;
import arz.comone.ui.play.LivePlay2Activity;
import arz.comone.ui.splash.SplashAty;
import arz.comone.ui.user.AboutActivity;
import arz.comone.utils.StrUtil;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import cn.weltavex.uush.R;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import stub.backend.Backend;
import stub.backend.Store;
import stub.camera.FakeCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The app's start as a user opens it, with the stand-ins: a new phone registers, logs in and lands
 * on the device list; a camera added to the account shows online and opens live; the drawer and
 * About open. Each screen reached and what it shows goes to target/app-tour.txt (the README's
 * start command prints it).
 */
@RunWith(RobolectricTestRunner.class)
public class AppTour {
    /**
     * JUnit makes a new instance for every test method, so each test gets its own backend, and
     * stop shuts it down.
     */
    private final Backend backend = Backend.start();

    @After
    public void stop() {
        // The camera registry is static, so clearing it here keeps this test's cameras out of
        // later tests.
        FakeCamera.removeAll();
        backend.stop();
    }

    @Test
    public void newPhoneRegistersLogsInAndUsesItsCamera() throws IOException {
        // FileWriter truncates any earlier tour file, and try-with-resources closes it even when
        // an assertion fails, so the lines written so far are kept.
        try (PrintWriter out = new PrintWriter(new FileWriter("target/app-tour.txt"))) {
            MemoryCache.setToken(null);  // a new phone: no session left by an earlier test
            AppDriver.grantPermissions();
            // setup() runs create, start and resume, and visible() attaches the window, so the
            // splash screen begins its own flow as it would on a device.
            SplashAty splash = Robolectric.buildActivity(SplashAty.class).setup().visible().get();
            out.println(AppDriver.describe(splash));

            // With no token, the splash screen registers and logs in by itself, and follow picks
            // up the activity it finally starts.
            MainContainerAty main = AppDriver.follow(splash, MainContainerAty.class);
            // The first user in the store is taken to be the one the splash screen just
            // registered, and it must match the user AppCache now holds.
            Store.User user = backend.store.users.values().iterator().next();
            assertEquals(user.user_id, AppCache.getInstance().getUser().getUser_id());
            // The registered account's stored password equals StrUtil.md5L32 of its user name.
            assertEquals(StrUtil.md5L32(user.user_name), user.password);
            // The tutorial layout shows while the account has no devices, so waiting until it is
            // visible means the empty list has loaded.
            View tutorial = main.findViewById(R.id.camera_tutorial_layout);
            AppDriver.waitFor(() -> tutorial.getVisibility() == View.VISIBLE);
            out.println(AppDriver.describe(main));

            // addCamera returns the device as JSON, and parsing it gives the ViewDeviceJson that
            // CameraManager's status checks take.
            ViewDeviceJson camera = new Gson().fromJson(AppDriver.addCamera(backend, user, "Garden", 0), ViewDeviceJson.class);
            RecyclerView list = (RecyclerView) main.findViewById(R.id.device_list_recycler_view);
            pullToRefresh(main);
            // One row with the tutorial gone means the refreshed list now holds the camera just
            // bound.
            AppDriver.waitFor(() -> list.getChildCount() == 1 && tutorial.getVisibility() == View.GONE);
            // Being online depends on the camera's P2P login, which is separate from the list
            // refresh, so it is waited for on its own.
            AppDriver.waitFor(() -> CameraManager.isOnLine(camera));
            out.println(AppDriver.describe(main));

            list.getChildAt(0).findViewById(R.id.device_item_preview_iv).performClick();
            LivePlay2Activity live = AppDriver.follow(main, LivePlay2Activity.class);
            AppDriver.waitFor(() -> live.findViewById(R.id.live_play_loading_preview_iv).getVisibility() == View.GONE);
            out.println(AppDriver.describe(live));
            // Finishing the live screen leaves main as the screen for the drawer steps.
            live.finish();

            AppDriver.openDrawer(main);
            out.println(AppDriver.describe(main));
            main.findViewById(R.id.app_side_page_about_btn).performClick();
            AboutActivity about = AppDriver.follow(main, AboutActivity.class);
            assertNotNull(about.findViewById(R.id.user_update_version));
            out.println(AppDriver.describe(about));
        }
    }

    /**
     * Calling setRefreshing(true) only shows the spinner and does not notify the listener, so the
     * private mListener is read by reflection and called, as a pull gesture would.
     */
    private static void pullToRefresh(MainContainerAty main) {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.camera_swipe_refresh);
        refresh.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
    }
}
