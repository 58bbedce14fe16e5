/*
 * Drives the camera-sharing screens under Robolectric against a Backend started fresh for each
 * test, then checks the Store behind it directly. Each test logs an account in through AppCache,
 * builds each activity from the intent the previous screen started, and clicks its views. QR codes
 * shown on screen are saved to the cache directory at half size and fed back through the scanner's
 * picker result, and FilePicture turns that file into a real bitmap. Background work is awaited by
 * polling a condition while idling the main looper, so assertions run only once the UI has caught
 * up.
 */
package arz.comone.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import arz.comone.app.AppCache;
import arz.comone.beans.UserJson;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.ui.devices.TransferDevicesAty;

import cn.weltavex.uush.R;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;
import stub.backend.Store;

/** Sharing and transferring cameras, through the screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareTest.FilePicture.class)
public class ShareTest {

    /** Robolectric's MediaStore answers a blank picture; this one reads the picked file. */
    @Implements(MediaStore.Images.Media.class)
    public static class FilePicture {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
            try (InputStream in = cr.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Fresh per test: setUp starts a new Backend and tearDown stops it, so users and relations
     * never carry over between tests.
     */
    private Backend backend;
    private Store store;
    /**
     * The owner holds the cameras, while bob and carl receive shares or transfers; login decides
     * which one the app acts as.
     */
    private Store.User owner, bob, carl;

    @Before
    public void setUp() {
        backend = Backend.start();
        store = backend.store;
        owner = store.addUser("owner", "pw", "vsnm");
        bob = store.addUser("bob", "pw", "vsnm");
        carl = store.addUser("carl", "pw", "vsnm");
        // Every test begins on the owner's screens, so the owner is logged in first; tests call
        // login again before acting as another account.
        login(owner);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void ownerSeesWhoSharesOrTheNotSharedTip() {
        // No other account is bound to this camera, so the shared list is empty and the not-shared
        // tip must become visible.
        ShareDeviceListActivity lonely = list(camera("UUCAM0000a1b2c3d4e5f1", owner));
        await(() -> lonely.tipNoSharedTV.getVisibility() == View.VISIBLE);

        Store.Relation cam = camera("UUCAM0000a1b2c3d4e5f2", owner);
        // Bob's row gets a memo name and a view count, so the assertions can check that the memo
        // replaces the account and that the count is formatted into the statistics text.
        Store.Relation toBob = store.bind(bob.user_id, "UUCAM0000a1b2c3d4e5f2", 1, 2);
        toBob.memo_name = "Bob";
        toBob.view_count = 3;
        store.bind(carl.user_id, "UUCAM0000a1b2c3d4e5f2", 1, 1);
        ShareDeviceListActivity a = list(cam);
        // The indexed rows below expect bob first and carl second.
        await(() -> a.listView.getAdapter().getCount() == 2);
        assertEquals(View.GONE, a.tipNoSharedTV.getVisibility());
        View bobRow = a.listView.getAdapter().getView(0, null, a.listView);
        assertEquals("Bob", text(bobRow, R.id.share_device_list_item_user_id_tv));
        assertEquals("Watched 3 times", text(bobRow, R.id.share_device_list_item_view_statistics_tv));
        // Bob's bind differs from carl's only in its last argument, and only bob's row shows the
        // v2 icon.
        assertEquals(View.VISIBLE, bobRow.findViewById(R.id.share_device_list_item_v2_icon_iv).getVisibility());
        View carlRow = a.listView.getAdapter().getView(1, null, a.listView);
        // Carl has no memo name, so his row shows a masked identifier that starts with four
        // asterisks.
        assertTrue(text(carlRow, R.id.share_device_list_item_user_id_tv).startsWith("****"));
        assertEquals(View.GONE, carlRow.findViewById(R.id.share_device_list_item_v2_icon_iv).getVisibility());
    }

    @Test
    public void shareByQrThenAnotherAccountReadsItFromAPicture() {
        ShareViaQRCodeAty qr = shareByQr();
        qr.findViewById(R.id.share_device_send_qrcode_btn_tv).performClick();
        // Send must start a chooser whose wrapped EXTRA_INTENT is an ACTION_SEND of the code.
        Intent sent = shadowOf(qr).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // Saved while the owner's screen still shows the code; the same file is then picked by bob
        // and again by carl.
        File picture = picture(qr.qrcodeIV);

        login(bob);
        ScanQRCodeActivity scan = pick(picture);
        await(() -> scan.findViewById(R.id.share_get_device_tip_success_layout).getVisibility() == View.VISIBLE);
        assertEquals(1, store.relationsOf(bob.user_id, 1).size());
        assertEquals("UUCAM0000a1b2c3d4e5f1", store.relationsOf(bob.user_id, 1).get(0).device_id);

        login(carl); // the code was used up by bob
        pick(picture);
        // pick resets ShadowDialog first, so getLatestDialog is null until this scan shows a
        // dialog, and the wait cannot match a stale dialog from bob's scan.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_msg_tv) != null);
        assertEquals(string(R.string.error_code_msg_58), text(ShadowDialog.getLatestDialog(), R.id.dialog_common_msg_tv));
        // Carl must end with no relation at all.
        assertTrue(store.relationsOf(carl.user_id, null).isEmpty());
    }

    @Test
    public void aNetworkFailureIsShownAndTheNextCodeIsRead() {
        ShareViaQRCodeAty qr = shareByQr();
        File picture = picture(qr.qrcodeIV);

        login(bob);
        // Counted before the failure, so the wait below matches only a toast shown after this
        // point.
        int toasts = ShadowToast.shownToastCount();
        // Loopback port 1 refuses the connection, so the scan's request fails and a toast reports
        // it. The test expects the restored address below to take effect on the next request
        // without restarting the activity.
        System.setProperty("uush.backend", "http://127.0.0.1:1/"); // nothing listens there
        ScanQRCodeActivity scan = pick(picture);
        await(() -> ShadowToast.shownToastCount() > toasts);
        System.setProperty("uush.backend", backend.url());
        // Same scan screen, second pick: after a failed request the screen must still accept a
        // picture and succeed.
        pick(scan, picture);
        await(() -> scan.findViewById(R.id.share_get_device_tip_success_layout).getVisibility() == View.VISIBLE);
        assertEquals(1, store.relationsOf(bob.user_id, 1).size());
    }

    @Test
    public void unknownOrUnreadableQrGivesItsMessage() throws Exception {
        // An all-white picture has no QR code at all, so the scanner must toast the no-QR message.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFFFFFFFF);
        // No await: the toast is expected as soon as the picker result is delivered.
        pick(save(blank));
        assertEquals(string(R.string.share_get_device_tip_no_qr_in_pic), ShadowToast.getTextOfLatestToast());

        // A readable QR whose text is not in the app's format, halved like the on-screen codes;
        // the scanner must toast the unknown-code message and close itself.
        ScanQRCodeActivity scan = pick(save(half(arz.comone.utils.BitmapUtil.createQRCode("some.other.app|x"))));
        assertEquals(string(R.string.share_about_scan_qr_tip_unknown_qr), ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void ownerChangesPermissionMemoNameAndStopsSharing() {
        Store.Relation cam = camera("UUCAM0000a1b2c3d4e5f1", owner);
        Store.Relation share = store.bind(bob.user_id, "UUCAM0000a1b2c3d4e5f1", 1, 1);
        ShareDeviceListActivity a = list(cam);
        await(() -> a.listView.getAdapter().getCount() == 1);
        a.listView.getAdapter().getView(0, null, a.listView).performClick();
        // The row click started SharedPermissionAty, and building it from that intent gives it the
        // same extras.
        SharedPermissionAty p = Robolectric.buildActivity(SharedPermissionAty.class,
                shadowOf(a).getNextStartedActivity()).setup().get();

        p.permissionSB.setChecked(true);
        // The test polls the same Relation object that bind returned, so it expects the server to
        // update that object in place when the switch turns on.
        await(() -> share.ruthority == 2);

        p.findViewById(R.id.share_permission_edit_btn).performClick();
        Dialog remarks = ShadowDialog.getLatestDialog();
        ((EditText) remarks.findViewById(R.id.share_permission_remarks_et)).setText(" Bob ");
        // The name was typed with spaces around it, so the confirm must store and show it trimmed.
        remarks.findViewById(R.id.share_permission_confirm_btn).performClick();
        await(() -> "Bob".equals(p.userNameTV.getText().toString()));
        assertEquals("Bob", share.memo_name);

        p.findViewById(R.id.shared_permission_no_longer_share_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The stop-sharing confirmation must already use the memo name just set.
        assertTrue(text(confirm, R.id.dialog_common_msg_tv).contains("Bob"));
        confirm.findViewById(R.id.dialog_common_sure_btn).performClick();
        // The screen closes itself once the share is removed.
        await(p::isFinishing);
        assertTrue(store.relationsOf(bob.user_id, null).isEmpty());
    }

    @Test
    public void transferHandsAllOwnCamerasToTheAccountThatReadsTheQr() {
        // Two cameras belong to the owner and one to carl, and only the owner's may move.
        camera("UUCAM0000a1b2c3d4e5f1", owner);
        camera("UUCAM0000a1b2c3d4e5f2", owner);
        camera("UUCAM0000a1b2c3d4e5f3", carl);
        TransferDevicesAty t = Robolectric.buildActivity(TransferDevicesAty.class).setup().get();
        ImageView qr = t.findViewById(R.id.transfer_device_qrcode_iv);
        // The transfer code appears only after background work, so the test waits for it before
        // saving the picture.
        await(() -> qr.getDrawable() != null);
        File picture = picture(qr);

        login(bob);
        ScanQRCodeActivity scan = pick(picture);
        // A transfer scan closes the scan screen instead of showing the share success layout.
        await(scan::isFinishing);
        assertEquals(bob.user_id, store.ownerOf("UUCAM0000a1b2c3d4e5f1").user_id);
        assertEquals(bob.user_id, store.ownerOf("UUCAM0000a1b2c3d4e5f2").user_id);
        assertEquals(carl.user_id, store.ownerOf("UUCAM0000a1b2c3d4e5f3").user_id);
        // Once both cameras pass to bob, the owner keeps no relation.
        assertTrue(store.relationsOf(owner.user_id, null).isEmpty());
    }

    /**
     * Gets a token from Store.login, then caches it in AppCache with a minimal UserJson, so the
     * screens opened afterwards act as that account.
     */
    private void login(Store.User u) {
        UserJson user = new UserJson();
        user.setUser_id(u.user_id);
        user.setUser_name(u.user_name);
        AppCache.getInstance().update(store.login(u), user, null);
    }

    /**
     * Registers the device in Store and binds it to u, and list() turns the returned Relation into
     * the screen's device extra.
     */
    private Store.Relation camera(String id, Store.User u) {
        JsonObject json = new JsonObject();
        json.addProperty("device_id", id);
        json.addProperty("device_name", "Camera " + id);
        store.addDevice(json);
        return store.bind(u.user_id, id, 0, 1);
    }

    private ShareDeviceListActivity list(Store.Relation r) {
        // Store's view of the relation is parsed into the ViewDeviceJson that the screen reads
        // from its device extra.
        ViewDeviceJson device = new Gson().fromJson(store.viewDevice(r), ViewDeviceJson.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareDeviceListActivity.class).putExtra("device", device);
        return Robolectric.buildActivity(ShareDeviceListActivity.class, intent).setup().get();
    }

    /** The scanner, with the picture picked through the system's picker. */
    /** The owner's camera shared by QR code, once its code shows. */
    private ShareViaQRCodeAty shareByQr() {
        ShareDeviceListActivity a = list(camera("UUCAM0000a1b2c3d4e5f1", owner));
        // This layout's click starts ShareViaQRCodeAty, which the test then builds from that
        // intent.
        a.findViewById(R.id.share_camera_by_qr_code_l_layout).performClick();
        ShareViaQRCodeAty qr = Robolectric.buildActivity(ShareViaQRCodeAty.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        await(() -> qr.qrcodeIV.getDrawable() != null);
        return qr;
    }

    private ScanQRCodeActivity pick(File picture) {
        // Each new scan starts with no recorded dialog, so waits on getLatestDialog see only the
        // dialogs of this scan.
        ShadowDialog.reset();
        ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();
        pick(scan, picture);
        return scan;
    }

    /** The picture picked on an open scan screen. */
    private void pick(ScanQRCodeActivity scan, File picture) {
        scan.findViewById(R.id.share_get_device_pick_qr_pic_btn).performClick();
        // The pick button must start an ACTION_GET_CONTENT request for a result. The result is
        // delivered to that same request, carrying the file URI that FilePicture decodes.
        Intent picker = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(scan).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** The QR code shown on screen, saved as a picture at half size (as a screenshot would be). */
    private File picture(ImageView qr) {
        // The cast expects a BitmapDrawable and throws on any other drawable.
        return save(half(((BitmapDrawable) qr.getDrawable()).getBitmap()));
    }

    private static Bitmap half(Bitmap b) {
        // Keeps every second pixel in each direction, so a 400×300 bitmap becomes 200×150. Integer
        // division drops the last row or column of odd sizes.
        int w = b.getWidth() / 2, h = b.getHeight() / 2;
        int[] all = new int[b.getWidth() * b.getHeight()];
        // Reads the whole source with its width as the stride, so row r starts at r·width in the
        // array.
        b.getPixels(all, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Output pixel (x, y) comes from source (2x, 2y): with width 400, x=3 and y=1 read
                // index 2·1·400 + 2·3 = 806.
                px[y * w + x] = all[2 * y * b.getWidth() + 2 * x];
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static File save(Bitmap b) {
        // nanoTime gives repeated saves in one test distinct file names.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the saved code keeps its exact pixels; the quality argument is
            // ignored for PNG.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
        return f;
    }

    private static void await(BooleanSupplier done) {
        // Polls for up to ten seconds. Each pass first checks the condition, then runs queued
        // main-looper work and sleeps 10 ms, so background threads can post their results.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            // Reached only while the condition is still false, so a condition that is already true
            // never fails on time.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Casts to TextView; a missing id makes findViewById return null and the call throw.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A Dialog is not a View, so this overload looks the id up on the dialog itself.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Resolves the resource against the application, so assertions compare with the exact text the
     * screens show.
     */
    private static String string(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }
}
