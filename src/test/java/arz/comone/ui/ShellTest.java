/*
 * Drives the main screen's shell against a Backend started for each test. logIn adds a user, puts
 * the backend's token in AppCache and resets the saved language, so every test starts with the
 * default texts. Screens are built by Robolectric, and each click is followed through the next
 * started activity or AppDriver.follow. The language test relies on the restart intent that
 * LanguageAty starts and on AppCache.load reading the choice back. The logout test ends the
 * session, then logs in through LoginAty with a wrong password and then the right one.
 */
package arz.comone.ui;

import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import arz.comone.AppDriver;
import arz.comone.app.AppCache;
import arz.comone.app.MemoryCache;
import arz.comone.beans.BeanCustomer;
import arz.comone.beans.UserJson;
import arz.comone.dao.sp.SharedPrefUtil;
import arz.comone.ui.devices.TransferDevicesAty;
import arz.comone.ui.login.LoginAty;
import arz.comone.ui.user.AboutActivity;
import arz.comone.ui.user.LanguageAty;
import arz.comone.ui.user.contact.OpinionMainActivity;
import arz.comone.ui.user.setting.SettingActivity;
import arz.comone.utils.StrUtil;

import cn.weltavex.uush.R;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;
import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's drawer, the language choice, log-out and log-in by name and password. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private Backend backend;
    private Store.User user;

    @Before
    public void logIn() {
        backend = Backend.start();
        // The stored password is md5L32 of "secret", so typing "secret" on the login screen later
        // matches it.
        user = backend.store.addUser("13812345678", StrUtil.md5L32("secret"), "vsnm");
        UserJson userJson = new UserJson();
        userJson.setUser_id(user.user_id);
        userJson.setUser_name(user.user_name);
        BeanCustomer customer = new Gson().fromJson("{\"user_name\":\"" + user.user_name + "\"}", BeanCustomer.class);
        AppCache.getInstance().update(backend.store.login(user), userJson, customer);
        // Resetting the saved language here keeps a choice left by an earlier test from changing
        // the texts checked below.
        SharedPrefUtil.getInstance().put("user_app_local", null);
    }

    @After
    public void stop() {
        shadowOf(Looper.getMainLooper()).idle();  // lets ButterKnife's debounced clicks enable again
        SharedPrefUtil.getInstance().put("user_app_local", null);  // the settings store outlives this test
        backend.stop();
    }

    private static MainContainerAty openMain() {
        return Robolectric.buildActivity(MainContainerAty.class).setup().visible().get();
    }

    @Test
    public void drawerShowsAccountAndOpensItsScreens() {
        // Three devices bound to the user, so the drawer's total should read 3.
        for (int i = 0; i < 3; i++) {
            JsonObject device = new JsonObject();
            device.addProperty("device_id", "UUSH-SHELL-" + i);
            backend.store.addDevice(device);
            backend.store.bind(user.user_id, "UUSH-SHELL-" + i, 0, 2);
        }
        MainContainerAty main = openMain();
        AppDriver.waitFor(() -> SharedPrefUtil.getCameraList(user.user_id) != null);  // the device tab has the list
        AppDriver.openDrawer(main);
        // The drawer shows the account name masked down to its last four digits.
        assertEquals("********5678", text(main, R.id.app_side_page_nick_name_tv));
        assertEquals(main.getString(R.string.app_side_page_total_device_count, 3), text(main, R.id.app_side_page_total_count_tv));
        // With no saved choice, the language row shows the default button name.
        assertEquals(main.getString(R.string.app_side_page_btn_name_language), text(main, R.id.app_side_page_language_name_tv));

        int[] buttons = {R.id.app_side_page_transfer_btn, R.id.app_side_page_setting_btn, R.id.app_side_page_faq_btn,
                R.id.app_side_page_language_btn, R.id.app_side_page_about_btn};
        Class<?>[] screens = {TransferDevicesAty.class, SettingActivity.class, OpinionMainActivity.class,
                LanguageAty.class, AboutActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each click is posted, so idle runs it, and getNextStartedActivity removes the intent
            // it returns, so each round checks only the screen its own button started.
            main.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void chosenLanguageChangesTextsAndSurvivesARestart() {
        MainContainerAty main = chooseLanguage(1);  // 简体中文
        assertEquals("我的摄像机", text(main, R.id.comone_title_name_tv_id));
        AppDriver.openDrawer(main);
        assertEquals("简体中文", text(main, R.id.app_side_page_language_name_tv));

        // load reads the saved language again, so a fresh main screen comes up in the chosen
        // language.
        AppCache.getInstance().load();  // as after a restart: the choice comes back from the settings store
        assertEquals("我的摄像机", text(openMain(), R.id.comone_title_name_tv_id));

        main = chooseLanguage(2);  // 繁體中文, from its own folder
        assertEquals("播放教學", text(main, R.id.camera_tutorial_play_btn));
    }

    private static MainContainerAty chooseLanguage(int row) {
        LanguageAty language = Robolectric.buildActivity(LanguageAty.class).setup().visible().get();
        ListView list = (ListView) language.findViewById(R.id.language_pick_list_view);
        // populateItems lays out the list's rows so getChildAt can reach them.
        shadowOf(list).populateItems();
        list.getChildAt(row).findViewById(R.id.language_item_root).performClick();
        // Saving starts MainContainerAty, and building the screen from that same intent is what
        // applies the new language.
        language.getSaveButton().performClick();
        Intent restart = shadowOf(language).getNextStartedActivity();
        assertEquals(MainContainerAty.class.getName(), restart.getComponent().getClassName());
        return Robolectric.buildActivity(MainContainerAty.class, restart).setup().visible().get();
    }

    @Test
    public void logoutEndsTheSessionThenLogInByNameAndPassword() {
        MainContainerAty main = openMain();
        main.findViewById(R.id.app_side_page_logout_btn).performClick();
        // Logging out asks for confirmation in a dialog, and the session ends only once its sure
        // button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_sure_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppCache.getInstance().getUser());
        assertEquals(false, MemoryCache.isLogined());
        LoginAty login = AppDriver.follow(main, LoginAty.class);
        // the password opens masked
        assertTrue(((EditText) login.findViewById(R.id.login_pwd_et)).getTransformationMethod() instanceof PasswordTransformationMethod);

        ((EditText) login.findViewById(R.id.login_input_username_et)).setText(user.user_name);
        ((EditText) login.findViewById(R.id.login_pwd_et)).setText("wrong");
        login.findViewById(R.id.login_confirm_btn).performClick();
        // A wrong password shows the error_code_msg_4 toast, and the login screen stays open.
        String failed = login.getString(R.string.error_code_msg_4);
        AppDriver.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) login.findViewById(R.id.login_pwd_et)).setText("secret");
        login.findViewById(R.id.login_confirm_btn).performClick();
        // The right password leads back to main, and AppCache holds the user again.
        AppDriver.follow(login, MainContainerAty.class);
        assertEquals(user.user_id, AppCache.getInstance().getUser().getUser_id());
    }

    /**
     * Casts the view to TextView, so an id that does not belong to a text view fails with
     * ClassCastException.
     */
    private static String text(android.app.Activity a, int id) {
        View v = a.findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
