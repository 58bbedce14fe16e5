/*
 * Starts the app's shared services once per process and gives other code a static handle to the
 * Application and its two local databases. onCreate runs set-up in a fixed order: it publishes the
 * instance, sets up the preference store, loads the session cache and fills in the storage paths.
 * It then starts xUtils, the downloader, push registration and the P2P camera layer. The databases
 * are not opened during start-up; getDbManager and getBoxStore build them on first call and reuse
 * them afterwards.
 */
package arz.comone.app;

import android.app.Application;

import arz.comone.dao.MyObjectBox;
import arz.comone.dao.sp.SharedPrefUtil;
import arz.comone.p2pcry.CameraManager;
import arz.comone.utils.Llog;

import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.File;

import io.objectbox.BoxStore;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The application: does the start-up work the screens rely on (settings store, session load,
 * storage folders, xUtils, downloads, push, the P2P layer) and hands out the local databases.
 */
public class AppComOne extends Application {
    /**
     * Null until onCreate runs, and set first there so anything called during the rest of start-up
     * can already reach getInstance().
     */
    private static AppComOne instance;
    private DbManager dbManager;
    private BoxStore boxStore;

    public static AppComOne getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        SharedPrefUtil.initSharedPreference(this);
        AppCache.getInstance().load();
        initStoragePaths();

        x.Ext.init(this);
        FileDownloader.setup(this);

        // The registration result is only logged; the device token is not kept anywhere.
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Llog.info("push register success, device token: " + deviceToken);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Llog.info("push register failed: " + errorCode + " " + errorMessage);
            }
        });

        CameraManager.Init();
    }

    /**
     * The media folders live in the app's own storage, which needs no storage permission.
     */
    private void initStoragePaths() {
        // getExternalFilesDir returns null when shared storage is not available, so the internal
        // files folder is used instead; either way the video path becomes that root plus "/video".
        File root = getExternalFilesDir(null);
        if (root == null) {
            root = getFilesDir();
        }
        AppCache cache = AppCache.getInstance();
        cache.setVideoPath(new File(root, "video").getPath());
        cache.setScreenPath(new File(root, "screen").getPath());
        cache.setGifPicPath(new File(root, "gifPic").getPath());
        cache.setAlarmPath(new File(root, "alarm").getPath());
        cache.setCachePath(new File(root, "cache").getPath());
    }

    /**
     * Synchronized so two threads can't open two managers; if x.getDb throws, the field stays null
     * and the next call tries again.
     */
    public synchronized DbManager getDbManager() throws DbException {
        if (dbManager == null) {
            dbManager = x.getDb(new DbManager.DaoConfig().setDbName("uush.db").setDbVersion(1));
        }
        return dbManager;
    }

    /**
     * Built on first use, because ObjectBox's native library exists for x86_64 only.
     */
    public synchronized BoxStore getBoxStore() {
        // If build() throws, boxStore stays null and a later call retries the build.
        if (boxStore == null) {
            boxStore = MyObjectBox.builder().androidContext(this).build();
        }
        return boxStore;
    }
}
