package arz.comone.ui.cloud;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import arz.comone.app.AppCache;
import arz.comone.app.MemoryCache;
import arz.comone.beans.UserJson;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.utils.DateUtil;

import cn.weltavex.uush.R;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stub.backend.Backend;
import stub.backend.CloudEndpoints;
import stub.backend.Store;
import stub.oss.OssServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    private Backend backend;
    private OssServer oss;
    private ViewDeviceJson device;
    private File dir;

    @Before
    public void start() throws Exception {
        backend = Backend.start();
        oss = OssServer.start();
        Store s = backend.store;
        Store.User u = s.addUser("ann", "pw", "vsnm");
        JsonObject camera = new JsonObject();
        camera.addProperty("device_id", "CAM1");
        camera.addProperty("device_name", "Porch");
        s.addDevice(camera);
        device = new Gson().fromJson(s.viewDevice(s.bind(u.user_id, "CAM1", 0, 1)), ViewDeviceJson.class);
        String token = s.login(u);
        MemoryCache.setToken(token);
        UserJson user = new UserJson();
        user.setUser_name("ann");
        AppCache.getInstance().update(token, user, null);
        dir = Files.createTempDirectory("cloud").toFile();
        AppCache.getInstance().setCachePath(dir.getPath());
        AppCache.getInstance().setVideoPath(dir.getPath());
        // what Android does for FileDownloader: its download service, bound in-process
        Application app = RuntimeEnvironment.getApplication();
        IBinder service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get()
                .onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service);
    }

    @After
    public void stop() {
        oss.stop();
        backend.stop();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView msg = d == null ? null : (TextView) d.findViewById(R.id.dialog_common_msg_tv);
        return msg == null ? null : msg.getText().toString();
    }

    private static void awaitDialog(int text) throws Exception {
        final String want = RuntimeEnvironment.getApplication().getString(text);
        await(() -> want.equals(dialogText()));
    }

    private static void sure() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_sure_btn).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void purchaseStaysUnpaidAndCardIsRefused() throws Exception {
        Intent buy = new Intent(RuntimeEnvironment.getApplication(), CloudUseCloudCardActivity.class).putExtra("device", device);
        Activity b = Robolectric.buildActivity(CloudUseCloudCardActivity.class, buy).setup().get();
        b.findViewById(R.id.cloud_buy_pay_btn).performClick();
        awaitDialog(R.string.cloud_buy_tip_unpaid);
        ((EditText) b.findViewById(R.id.cloud_use_card_number_et)).setText("8888-0000-1234");
        b.findViewById(R.id.cloud_use_card_btn).performClick();
        awaitDialog(R.string.error_code_msg_59);
        assertFalse(b.isFinishing());
    }
}
