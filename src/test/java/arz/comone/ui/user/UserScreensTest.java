/*
 * Drives the feedback screen and the about screen under Robolectric, against an in-process stub
 * backend and a stub image server. Each test starts a fresh backend and logs a new user in before
 * any screen is built. The image server is started once and kept for the whole run. The feedback
 * tests fill the form, press commit and read what reached the backend store, the image server and
 * the toast queue. The about test checks the version label and follows the privacy link into a
 * bundled asset page.
 */
package arz.comone.ui.user;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import arz.comone.app.MemoryCache;
import arz.comone.ui.ContactUsActivity;
import arz.comone.ui.WebViewActivity;
import arz.comone.beans_local.ImageDisplayInfo;

import cn.weltavex.uush.R;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import stub.backend.Backend;
import stub.imgserver.ImageServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
    /**
     * Created again for every test and stopped in stop(), so feedback stored by one test never
     * shows in another.
     */
    private Backend backend;
    /** One image server for the JVM: ContactUsActivity reads its address once, when the class loads. */
    private static ImageServer images;

    @Before
    public void start() {
        backend = Backend.start();
        // Started only by the first test and never stopped; every later test reuses the same
        // instance and its stored images.
        if (images == null) {
            images = ImageServer.start();
        }
        // Adds a user, logs it in on this test's backend and puts the returned token in
        // MemoryCache, where the screens read it.
        MemoryCache.setToken(backend.store.login(backend.store.addUser("u", "p", "vsnm")));
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist when the
     * test looks them up; the type value is passed through as given.
     */
    private static ContactUsActivity contactUs(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactUsActivity.class)
                .putExtra(ContactUsActivity.TYPE_KEY, type);
        return Robolectric.buildActivity(ContactUsActivity.class, intent).setup().get();
    }

    /**
     * Throws ClassCastException if the id does not name an EditText.
     */
    private static void fill(ContactUsActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void feedbackSendsTextContactAndPicturesToTheServers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri picture = Uri.parse("content://pictures/1");
        // Writes a real 8 x 8 PNG into memory, so the upload code receives decodable image bytes.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] bytes = png.toByteArray();
        // The supplier builds a new stream on each call, so the picture can be opened more than
        // once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(bytes));

        ContactUsActivity a = contactUs(117);
        fill(a, R.id.user_contact_info_edit_text, "me@home");
        fill(a, R.id.problem_type_select_edit_text, "Other");
        fill(a, R.id.problem_content_edit_text, "The picture is dark");
        // Hands the URI over the way a picker result would, in the intent's data.
        a.getPicInfo(new Intent().setData(picture));
        a.findViewById(R.id.feedback_commit_btn).performClick();

        // The upload runs off the main thread. This polls up to 100 times, 50 ms apart (about 5
        // s), idling the main looper each round so posted callbacks run.
        for (int i = 0; i < 100 && backend.store.feedback.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, backend.store.feedback.size());
        JsonObject sent = backend.store.feedback.get(0);
        assertEquals("The picture is dark", sent.get("fbContent").getAsString());
        assertEquals("me@home", sent.get("contactInfo").getAsString());
        // Only the first key is read, so exactly one stored image is expected; the key is matched
        // against the tail of the sent URL.
        String md5 = images.images.keySet().iterator().next();
        assertTrue(sent.get("imgUrls").getAsString().endsWith("/" + md5));
        String success = app.getString(R.string.user_about_contact_us_tip_msg_upload_success,
                app.getString(R.string.user_setting_feedback));
        // The success toast can appear after the backend has stored the feedback, so it is polled
        // for in the same way.
        for (int i = 0; i < 100 && !success.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(success, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackWithoutContactOrTextIsRefused() {
        // Validation runs in a fixed order: contact info is checked first, then the question text,
        // and each failure shows its toast and sends nothing.
        ContactUsActivity a = contactUs(118);
        a.findViewById(R.id.feedback_commit_btn).performClick();
        assertEquals(a.getString(R.string.user_about_contact_us_tip_input_contact_info), ShadowToast.getTextOfLatestToast());
        fill(a, R.id.user_contact_info_edit_text, "me@home");
        a.findViewById(R.id.feedback_commit_btn).performClick();
        assertEquals(a.getString(R.string.user_about_contact_us_tip_input_question_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.store.feedback.isEmpty());
    }

    @Test
    public void aboutShowsVersionAndOpensDocuments() throws Exception {
        AboutActivity a = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("Version 4.0.1", ((TextView) a.findViewById(R.id.user_update_version)).getText().toString());
        a.findViewById(R.id.user_update_privacy_txt).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        ImageDisplayInfo info = (ImageDisplayInfo) next.getSerializableExtra("display_info");
        String asset = info.getUrl().substring("file:///android_asset/".length());
        assertNotNull(a.getAssets().open(asset));
    }
}
