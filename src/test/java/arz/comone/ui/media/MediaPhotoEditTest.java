/*
 * Runs the picture editor end to end under Robolectric. A 64×48 picture is written to the screen
 * folder, and the editor is built from the intent that its jump method fires. The caption screen
 * is then built from the request the editor makes for a result, and its result is handed back to
 * the editor. The share button must then save one edited copy in the cache folder and wrap an
 * ACTION_SEND in a chooser. The shadow below reports GLES 2 so that the editor can start at all.
 */
package arz.comone.ui.media;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.TextView;

import arz.comone.app.AppCache;
import arz.comone.utils.FileUtil;

import cn.weltavex.uush.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing a picture (MediaPhotoPSActivity with CaptionActivity), as the photo view and the live screenshot start it. */
@RunWith(RobolectricTestRunner.class)
public class MediaPhotoEditTest {

    /** A device with OpenGL ES 2, which GPUImage and SharkLibrary ask for. */
    @Implements(ActivityManager.class)
    public static class Gles2ActivityManager extends ShadowActivityManager {
        @Implementation
        protected ConfigurationInfo getDeviceConfigurationInfo() {
            ConfigurationInfo info = new ConfigurationInfo();
            // reqGlEsVersion keeps the major version in its upper 16 bits and the minor version in
            // its lower 16 bits, so 0x20000 reads as 2.0.
            info.reqGlEsVersion = 0x20000;
            return info;
        }
    }

    /**
     * Saves a solid, opaque 64×48 bitmap under the screen folder and returns its path; the width
     * of 64 is what the last assertion uses to tie the shared file to this picture.
     */
    static String picture(String name) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        return FileUtil.savePicture(bitmap, AppCache.getInstance().getScreenPath() + File.separator + name).getPath();
    }

    @Test
    @Config(shadows = Gles2ActivityManager.class)
    public void pictureIsEditedWithACaptionThenSavedAndShared() throws Exception {
        // A bare activity acts as the launcher, so the intent that jump fires can be read back
        // from its shadow and used to build the real editor.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MediaPhotoPSActivity.jump(from, picture("shot.jpg"), MediaPhotoPSActivity.PIC_TYPE_NORMAL);
        MediaPhotoPSActivity ps = Robolectric.buildActivity(MediaPhotoPSActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ps.findViewById(R.id.media_ps_add_text_news_layout_btn).performClick();
        ShadowActivity.IntentForResult captionRequest = shadowOf(ps).getNextStartedActivityForResult();
        CaptionActivity caption = Robolectric.buildActivity(CaptionActivity.class, captionRequest.intent).setup().get();
        ((EditText) caption.findViewById(R.id.media_caption_input_et)).setText("Twenty characters!!!");
        // Twenty characters are typed, but the counter must read 17/17, so the field keeps no more
        // than 17.
        assertEquals("17/17", ((TextView) caption.findViewById(R.id.media_caption_input_count_tv)).getText().toString());
        caption.getSaveButton().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(caption).getResultCode());
        // Robolectric does not route results between activities by itself, so the caption's result
        // intent is passed to the editor by hand.
        shadowOf(ps).receiveResult(captionRequest.intent, Activity.RESULT_OK, shadowOf(caption).getResultIntent());

        Field roots = FileProvider.class.getDeclaredField("sCache");  // roots kept from an earlier test's folders
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ps.findViewById(R.id.media_ps_share_btn).performClick();
        Intent chooser = shadowOf(ps).getNextStartedActivity();
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File[] saved = new File(AppCache.getInstance().getCachePath()).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("Shared_PIC_"));
        // A width of 64 matches picture(), so the saved copy is the edited picture at its original
        // width.
        assertEquals(64, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
    }
}
