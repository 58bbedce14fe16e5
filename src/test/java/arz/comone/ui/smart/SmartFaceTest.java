/*
 * Tests the Smart tab's face members: SmartFragment inside MainContainerAty, the screen that picks
 * and submits a face, and the member detail screen, all against a Backend started for each test.
 * setUp logs in ann and creates an IDeviceRestful client. Through toBlocking, helpers use it to
 * seed the server (createGroup, addMember) and read it back (group()) without going through the
 * UI. UI steps are clicks followed by await, which idles the main looper and polls a condition for
 * up to 10 s. Dialogs are confirmed with clickSure, which waits for the dialog showing a given
 * message.
 */
package arz.comone.ui.smart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import arz.comone.app.AppCache;
import arz.comone.beans.FaceAddFaceDetectBean;
import arz.comone.beans.FaceAddPersonBean;
import arz.comone.beans.FaceDetectGroupBean;
import arz.comone.beans.FaceGroupBean;
import arz.comone.beans.FacePersonSetBean;
import arz.comone.beans.UserJson;
import arz.comone.restful.UUService;
import arz.comone.restful.v0.IDeviceRestful;
import arz.comone.restful.v0.UURequest;
import arz.comone.ui.MainContainerAty;
import arz.comone.ui.MainContainerInfo;

import cn.weltavex.uush.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.ApiError;
import stub.backend.Backend;
import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartFaceTest {
    private Backend backend;
    /**
     * Used both as the face group's id and as its user id.
     */
    private String userId;
    /**
     * Used only by the helpers, to reach the backend directly.
     */
    private IDeviceRestful api;

    @Before
    public void setUp() {
        backend = Backend.start();
        Store.User u = backend.store.addUser("ann", "pw", "vsnm");
        String token = backend.store.login(u);
        UserJson user = new UserJson();
        user.setUser_id(u.user_id);
        user.setUser_name("ann");
        // This user is stored with a null customer object.
        AppCache.getInstance().update(token, user, null);
        userId = u.user_id;
        api = UUService.getInstance().createService(IDeviceRestful.class);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void firstVisitCreatesGroupLaterVisitsListMembersWithFaces() throws Exception {
        final SmartFragment fragment = host();
        // On a first visit the fragment creates the group itself, and with no members it shows the
        // empty layout.
        await(() -> group() != null);
        await(() -> fragment.getView().findViewById(R.id.ll_smart_setting_no_content).isShown());

        // A member added on the server shows up only after onRefresh reloads the grid.
        addMember("Bob", backend.url() + "face/x");
        fragment.onRefresh();
        final GridView grid = fragment.getView().findViewById(R.id.smart_face_fragment_grid_view);
        await(() -> grid.getAdapter().getCount() == 1);
        FacePersonSetBean bob = (FacePersonSetBean) grid.getAdapter().getItem(0);
        assertEquals("Bob", bob.getPerson().getPerson_nick_name());
        assertEquals(backend.url() + "face/x", bob.getFace_set().get(0).getFace_url());
        assertTrue(grid.isShown());
    }

    @Test
    public void memberIsAddedWithAFacePicture() throws Exception {
        // submitMember writes an 8x8 PNG to this file and uploads it.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        Activity aty = submitMember(png, "Bob");
        // The submit screen finishes once the member is saved.
        await(aty::isFinishing);

        FacePersonSetBean bob = group().getPerson_set().get(0);
        assertEquals("Bob", bob.getPerson().getPerson_nick_name());
        // The stored face URL serves back exactly the bytes that were uploaded.
        try (InputStream in = new URL(bob.getFace_set().get(0).getFace_url()).openStream()) {
            assertTrue(Arrays.equals(Files.readAllBytes(png.toPath()), in.readAllBytes()));
        }
    }

    @Test
    public void aFaceTheServerRefusesLeavesNoMemberBehind() throws Exception {
        // Replaces the AddDetectFace endpoint with one that always fails with ApiError(16).
        backend.v0("system/Customer!AddDetectFace.action", c -> {
            throw new ApiError(16);
        });
        Activity aty = submitMember(new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png"), "Bob");
        // After the failure dialog, the member created before the face upload is removed, and the
        // screen stays open.
        clickSure(R.string.smart_camera_tip_add_failed);
        await(() -> group().getPerson_set().isEmpty());
        assertFalse(aty.isFinishing());
    }

    @Test
    public void howToTakeAPhotoTipBrightensTheWindowHoweverItCloses() throws Exception {
        SmartFragment fragment = host();
        fragment.showAddFacePopupWindow(fragment.getView());
        // The popup dims the window to 0.2, and dismissing it restores 1.
        assertEquals(0.2f, fragment.getActivity().getWindow().getAttributes().alpha, 0f);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();   // back key or a touch outside
        assertEquals(1f, fragment.getActivity().getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void answersArrivingAfterTheScreenClosedAreDropped() throws Exception {
        createGroup();
        addMember("Bob", backend.url() + "face/b");
        final Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);   // where the main thread's callbacks fail
        try {
            // Built here rather than through host() so the test holds the controller and can
            // destroy the activity.
            ActivityController<MainContainerAty> main = Robolectric.buildActivity(MainContainerAty.class).setup();
            SmartFragment fragment = host(main.get());
            final GridView grid = fragment.getView().findViewById(R.id.smart_face_fragment_grid_view);
            await(() -> grid.getAdapter().getCount() == 1);

            // Starts a delete and a refresh, then destroys the activity while both are pending.
            fragment.onFaceDeleteClick((FacePersonSetBean) grid.getAdapter().getItem(0));
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_sure_btn).performClick();
            fragment.onRefresh();
            main.pause().stop().destroy();               // the user leaves while both requests are out
            // Waits until the server has dropped the member, then sleeps and idles so any late
            // callbacks run. Any exception they throw would be recorded in crash.
            await(() -> group().getPerson_set().isEmpty());
            Thread.sleep(300);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertNull(crash[0]);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void memberIsRenamedAndAnEmptyNameIsRefused() throws Exception {
        createGroup();
        addMember("Bob", backend.url() + "face/x");
        Activity aty = detail(group().getPerson_set().get(0));

        PopupWindow pop = openRename(aty);
        // A name of only spaces is refused: the popup stays open and the server keeps "Bob".
        complete(pop, "  ");
        assertTrue(pop.isShowing());
        assertEquals("Bob", group().getPerson_set().get(0).getPerson().getPerson_nick_name());

        complete(pop, "Carol");
        // A valid name is saved, and confirming the success dialog closes the detail screen.
        await(() -> group().getPerson_set().get(0).getPerson().getPerson_nick_name().equals("Carol"));
        clickSure(R.string.smart_face_tip_modify_name_success);
        assertTrue(aty.isFinishing());
    }

    @Test
    public void renameRejectedByTheServerIsReportedAsFailed() throws Exception {
        createGroup();
        addMember("Bob", backend.url() + "face/x");
        FacePersonSetBean bob = group().getPerson_set().get(0);
        Activity aty = detail(bob);
        // Deletes the member on the server first, so the rename that follows fails.
        UURequest del = new UURequest();
        del.setObj(bob.getPerson());
        api.deleteDetectPerson(del).toBlocking().first();

        complete(openRename(aty), "Carol");
        clickSure(R.string.smart_face_tip_modify_name_failed);
        assertFalse(aty.isFinishing());
    }

    @Test
    public void membersAreDeletedFromTheGridAndFromTheDetailScreen() throws Exception {
        createGroup();
        addMember("Bob", backend.url() + "face/b");
        addMember("Eve", backend.url() + "face/e");
        final SmartFragment fragment = host();
        final GridView grid = fragment.getView().findViewById(R.id.smart_face_fragment_grid_view);
        await(() -> grid.getAdapter().getCount() == 2);

        // Enters delete mode, selects grid position 1 (Eve, since Bob is the one left afterwards),
        // then confirms the delete and its success dialog.
        click(fragment.getView().findViewById(R.id.smart_face_comone_title_left_delete_btn));
        grid.performItemClick(null, 1, 1);
        click(fragment.getView().findViewById(R.id.smart_face_comone_title_delete));
        clickSure(R.string.smart_fragment_sure_delete_photo);
        clickSure(R.string.smart_face_tip_delete_member_success);
        await(() -> grid.getAdapter().getCount() == 1);
        // The check here uses the person name, not the nick name.
        assertEquals("Bob", group().getPerson_set().get(0).getPerson().getPerson_name());

        Activity aty = detail(group().getPerson_set().get(0));
        // Deleting from the detail screen removes the last member and closes the screen.
        aty.findViewById(R.id.iv_smart_face_detail_image_delete).performClick();
        clickSure(R.string.smart_fragment_sure_delete_photo);
        clickSure(R.string.smart_face_tip_delete_member_success);
        assertTrue(aty.isFinishing());
        assertTrue(group().getPerson_set().isEmpty());
    }

    // --- helpers ---

    /** Opens the main screen and switches to its Smart tab, as a tap on the tab does. */
    private SmartFragment host() {
        // visible() attaches the window, so isShown checks on the fragment's views can pass.
        return host(Robolectric.buildActivity(MainContainerAty.class).setup().visible().get());
    }

    private SmartFragment host(MainContainerAty main) {
        FragmentTabHost tabs = main.findViewById(R.id.main_container_tab_host);
        // Selects the tab by the index MainContainerInfo gives for SmartFragment; the idle lets
        // the fragment transaction run before the lookup by tag.
        tabs.setCurrentTab(MainContainerInfo.getIndexByClass(SmartFragment.class));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (SmartFragment) main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
    }

    private Activity detail(FacePersonSetBean person) {
        // The screen reads the member from the personSetBean extra.
        return Robolectric.buildActivity(SmartFaceImageDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SmartFaceImageDetailActivity.class)
                        .putExtra("personSetBean", person)).setup().get();
    }

    private PopupWindow openRename(Activity aty) {
        aty.findViewById(R.id.iv_smart_face_detail_image_edit).performClick();
        // The edit icon shows the rename popup, which is taken as the application's latest popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void complete(PopupWindow pop, String name) {
        ((EditText) pop.getContentView().findViewById(R.id.et_face_input_name)).setText(name);
        // Types the name and taps complete; the caller checks what happened.
        pop.getContentView().findViewById(R.id.btn_face_dialog_complete).performClick();
    }

    /** Clicks like a user, letting the main looper run after it (ButterKnife debounces clicks). */
    private static void click(View v) {
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits for the dialog with that message and presses its confirm button. */
    private void clickSure(final int msgRes) throws Exception {
        final String msg = RuntimeEnvironment.getApplication().getString(msgRes);
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Matches only a dialog that is showing and whose message view has the expected text,
            // so an older dialog with another message is ignored.
            TextView text = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.dialog_common_msg_tv);
            return text != null && msg.equals(text.getText().toString());
        });
        // click idles afterwards, so what the confirm button triggers runs before the next step.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_sure_btn));
    }

    private FaceGroupBean group() {
        FaceDetectGroupBean q = new FaceDetectGroupBean();
        q.setUser_id(userId);
        UURequest req = new UURequest();
        req.setObj(q);
        // Blocks for the first answer and returns its obj, which a first-visit test waits to
        // become non-null.
        return api.getFaceGroup(req).toBlocking().first().getObj();
    }

    /** Opens the camera screen from the tab's add button, picks a picture and submits it with the name. */
    private Activity submitMember(File png, String name) throws Exception {
        // The picture is written before the screen opens, so the picker result can point at a real
        // file.
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SmartFragment fragment = host();
        // Waits for the fragment to create the group, since a member needs one.
        await(() -> group() != null);
        click(fragment.getView().findViewById(R.id.iv_smartface_number_add));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity aty = Robolectric.buildActivity(SmartCameraActivity.class, open).setup().get();
        aty.findViewById(R.id.smart_camera_face_iv).performClick();
        // The face image opens a GET_CONTENT picker; the test answers it with the file's Uri.
        Intent pick = shadowOf(aty).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(aty).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ((EditText) aty.findViewById(R.id.smart_camera_name_et)).setText(name);
        // Returns without waiting; callers await the outcome themselves.
        aty.findViewById(R.id.smart_camera_submit_btn).performClick();
        return aty;
    }

    private void createGroup() {
        FaceDetectGroupBean g = new FaceDetectGroupBean();
        // The group id is set to the user id, which is the id addMember and group() use.
        g.setGroup_id(userId);
        g.setUser_id(userId);
        g.setGroup_name("ann");
        UURequest req = new UURequest();
        req.setObj(g);
        api.createFaceDetectGroup(req).toBlocking().first();
    }

    private void addMember(String name, String faceUrl) {
        FaceAddPersonBean p = new FaceAddPersonBean();
        p.setDetect_group_id(userId);
        p.setPerson_name(name);
        UURequest req = new UURequest();
        req.setObj(p);
        FaceAddFaceDetectBean f = new FaceAddFaceDetectBean();
        // Adds the person to the group, then attaches the face URL using the detect_person_id the
        // server returned.
        f.setDetect_person_id(api.addFacePerson(req).toBlocking().first().getObj().getDetect_person_id());
        f.setFace_url(faceUrl);
        UURequest faceReq = new UURequest();
        faceReq.setObj(f);
        // Error code 0 is taken as success for seeding; anything else fails the test here.
        assertEquals(0, api.addDetectFace(faceReq).toBlocking().first().getErrorCode());
    }

    private static void await(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round runs the tasks already due but never advances the looper clock, then
            // checks the condition.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (cond.call()) return;
            // Fails with "timed out" once 10 s of wall time have passed without the condition
            // holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
