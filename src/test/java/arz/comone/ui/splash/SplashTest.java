/*
 * Tests the splash screen's start-up, which handles the permission step and then logs in with an
 * account derived from the phone. Each test starts a Backend, clears the cached token, and
 * computes phoneAccount as StrUtil.md5L32 of the UserManager id, the user name the splash is
 * expected to use. Tests either grant permissions through AppDriver and follow the flow, or deny
 * one by answering RxPermissions' request fragment by hand.
 */
package arz.comone.ui.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import arz.comone.AppDriver;
import arz.comone.app.MemoryCache;
import arz.comone.ui.MainContainerAty;
import arz.comone.utils.StrUtil;

import cn.weltavex.uush.R;

import android.support.v7.app.AlertDialog;

import com.tbruyelle.rxpermissions.RxPermissions;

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

import stub.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The start: permissions, then the phone's own account logs in. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private Backend backend;
    private String phoneAccount;

    @Before
    public void start() {
        backend = Backend.start();
        // Cleared so that no token from an earlier test is in memory when the splash starts.
        MemoryCache.setToken(null);
        phoneAccount = StrUtil.md5L32(UserManager.getUserID(RuntimeEnvironment.getApplication()));
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void knownPhoneLogsInWithoutRegistering() {
        // The test expects the splash to log in with this user name and its md5L32 as the
        // password.
        backend.store.addUser(phoneAccount, StrUtil.md5L32(phoneAccount), "vstp");
        AppDriver.grantPermissions();
        SplashAty splash = Robolectric.buildActivity(SplashAty.class).setup().get();
        AppDriver.follow(splash, MainContainerAty.class);
        // Still one user, so login succeeded without a registration adding another account.
        assertEquals(1, backend.store.users.size());
    }

    @Test
    public void serverErrorShowsItsMessage() {
        // The account exists with a different password, so login is refused: the toast must show
        // that error's message and no next activity may start.
        backend.store.addUser(phoneAccount, "another password", "vstp");
        AppDriver.grantPermissions();
        SplashAty splash = Robolectric.buildActivity(SplashAty.class).setup().get();
        String failed = splash.getString(R.string.error_code_msg_4);
        AppDriver.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void refusedPermissionShowsItsDialog() {
        SplashAty splash = Robolectric.buildActivity(SplashAty.class).setup().get();
        RxPermissions.RequestFragment asker = (RxPermissions.RequestFragment)
                splash.getFragmentManager().findFragmentByTag("RxPermissionsStandIn");
        String[] asked = {android.Manifest.permission.READ_PHONE_STATE};
        // REQUEST_CODE is read by reflection so the answer matches the library's request;
        // READ_PHONE_STATE is denied.
        asker.onRequestPermissionsResult(ReflectionHelpers.getStaticField(RxPermissions.class, "REQUEST_CODE"), asked, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The refusal dialog's positive button must lead to the app's details page in system
        // settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        do {  // past the system's permission requests, refused above
            next = shadowOf(splash).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", next.getAction());
        // No account is created while the permission is refused.
        assertEquals(0, backend.store.users.size());
    }
}
