/*
 * Wraps Android SharedPreferences in three ways. Static helpers read and write plain strings in a
 * named preferences file through the application object: camera lists keyed by user ID and Wi-Fi
 * passwords keyed by SSID. A singleton stores Serializable objects as strings in one file. Guide
 * flags are kept as one '|'-joined string. The static helpers need no setup, but getInstance
 * returns null until initSharedPreference has run once. Writes go through an Editor: saveData and
 * setIsGuided use commit, which returns whether the write succeeded, while deleteData, put and
 * delete use apply, which returns at once.
 */
package arz.comone.dao.sp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import arz.comone.app.AppComOne;
import arz.comone.utils.Llog;

import java.io.IOException;
import java.io.Serializable;
import java.io.StreamCorruptedException;

/**
 * SharedPreferences工具类
 */
public class SharedPrefUtil {
    // 摄像头列表信息
    private static final String SP_NAME_CAMERA_LIST_DATA = "camera_list_data";
    // 配网密码缓存
    private static final String SP_NAME_WIFI_PSW_DATA = "config_wifi_psw";

    /**
     * Guide flags live in their own file under a single key, apart from the camera-list and Wi-Fi
     * files above.
     */
    private static final String SHAREDPREFERENCES_NAME = "my_preferences";
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";

    /**
     * 保存摄像头列表信息
     *
     * @param userID
     * @param info
     */
    public static boolean saveCameraList(String userID, String info) {
        // The user ID is the key, so each user has one cached list string and a new save replaces
        // the old one.
        return saveData(SP_NAME_CAMERA_LIST_DATA, userID, info);
    }

    /**
     * 获取摄像头列表信息
     *
     * @param userID
     */
    public static String getCameraList(String userID) {
        return getData(SP_NAME_CAMERA_LIST_DATA, userID);
    }

    /**
     * 保存WIFI密码
     *
     * @param ssid     某个ssid
     * @param password 它的密码
     * @return 是否成功
     */
    public static boolean saveWifiPSW(String ssid, String password) {
        return saveData(SP_NAME_WIFI_PSW_DATA, ssid, password);
    }

    /**
     * Returns null when no password was saved for this SSID, because getData defaults to null.
     */
    public static String getWifiPSW(String ssid) {
        return getData(SP_NAME_WIFI_PSW_DATA, ssid);
    }

    /**********************************************************************************************/
    /**
     * 保存数据到 SharedPreferences
     *
     * @param name  SharedPreferences名字
     * @param key   键
     * @param value 要存储的值
     * @return 是否成功
     */
    public static boolean saveData(String name, String key, String value) {
        SharedPreferences pref = AppComOne.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        Llog.debug("SP存储, name:" + name + "; key:" + key);
        // commit writes synchronously and returns false if the write fails; that boolean is what
        // callers of saveCameraList and saveWifiPSW receive.
        return pref.edit().putString(key, value).commit();
    }

    /**
     * 从 SharedPreferences 获取数据
     *
     * @param name SharedPreferences名字
     * @param key  键
     * @return 存储的值，没有则为 null
     */
    public static String getData(String name, String key) {
        SharedPreferences pref = AppComOne.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        Llog.debug("SP获取, name:" + name + "; key:" + key);
        return pref.getString(key, null);//默认值为 null;
    }

    /**
     * 删除 SharedPreferences 中数据
     *
     * @param name SharedPreferences名字
     * @param key  键
     */
    public static void deleteData(String name, String key) {
        SharedPreferences pref = AppComOne.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        Llog.debug("SP删除, name:" + name + "; key:" + key);
        // apply returns before the change reaches disk and reports no result, so a failed delete
        // is not visible to the caller.
        pref.edit().remove(key).apply();
    }



    /*************************************************************************/

    /**
     * 单例
     */
    private static SharedPrefUtil s_SharedPreUtil;
    /**
     * Sp容器
     */
    private SharedPreferences msp;

    /**
     * Only the first call builds the instance; later calls, even with a different Context, keep
     * the first one.
     */
    public static synchronized void initSharedPreference(Context context) {
        if (s_SharedPreUtil == null) {
            s_SharedPreUtil = new SharedPrefUtil(context);
        }

        Llog.debug("新迁移的SP工具类");
    }

    /**
     * Returns null if initSharedPreference has not run yet.
     */
    public static synchronized SharedPrefUtil getInstance() {
        return s_SharedPreUtil;
    }

    /**
     * MODE_APPEND is not among the modes getSharedPreferences declares, which is why the lint
     * check is suppressed.
     */
    @SuppressLint("WrongConstant")
    public SharedPrefUtil(Context context) {
        // 0000 0000 0000 0000 1000 0000 0000 0000
        msp = context.getSharedPreferences("SharedPreUtil", Context.MODE_APPEND);
    }

    public SharedPreferences getSharedPref() {
        return msp;
    }

    /**
     * If serialization throws IOException, value stays the empty string, so the key is overwritten
     * with "" rather than left unchanged.
     */
    public synchronized void put(String key, Serializable user) {
        SharedPreferences.Editor editor = msp.edit();
        String value = "";
        try {
            value = SerializableUtil.obj2Str(user);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 替换值，如果不存在就是添加新值
        editor.putString(key, value);// String
        editor.apply();
    }

    public synchronized Serializable get(String key) {
        String value;
        Serializable s_User = null;
        // A missing key reads as "", the same value delete writes.
        value = msp.getString(key, "");// 取对象
        try {
            Object obj = SerializableUtil.str2Obj(value);
            // The result stays null when decoding yields null or throws, so callers cannot tell
            // these cases apart from a missing or deleted key.
            if (obj != null)
                s_User = (Serializable) obj;
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return s_User;
    }

    public synchronized void delete(String key) {
        SharedPreferences.Editor editor = msp.edit();
        // The key is kept with an empty value instead of being removed, so contains() on this
        // SharedPreferences still reports it.
        editor.putString(key, "");// 修改为空
        editor.apply();
    }


    /**
     * 判断Activity是否已在app中引导过
     *
     * @return
     */
    public static boolean activityIsGuided(Context context, String activityName) {
        boolean isGuided = true;
        if (null == context
                || null == activityName
                || "".equalsIgnoreCase(activityName)) {
            return false;
        }

        // setIsGuided stores names as "|A|B". Splitting on the escaped bar gives ["", "A", "B"],
        // and the empty first element can never match because empty names already returned false
        // above.
        String actrivityNames = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getString(KEY_GUIDE_ACTIVITY, "");
        String split = "\\|";
        String[] split1 = actrivityNames.split(split);
        for (String name : split1) {
            // The match ignores case, so "mainactivity" counts as guided once "MainActivity" was
            // stored.
            if (activityName.equalsIgnoreCase(name)) {
                return isGuided;
            }
        }
        return !isGuided;
    }

    /**
     * 设置Activity已在app中引导过
     *
     * @param context
     * @param activityName
     * @return
     */
    public static void setIsGuided(Context context, String activityName) {
        if (null == context
                || null == activityName
                || "".equalsIgnoreCase(activityName)) {
            return;
        }

        // The name is appended without checking whether it is already there, so two calls store it
        // twice; lookup still works because any match returns true.
        String actrivityNames = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getString(KEY_GUIDE_ACTIVITY, "");
        StringBuilder sb = new StringBuilder(actrivityNames)
                .append("|")
                .append(activityName);
        context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(KEY_GUIDE_ACTIVITY, sb.toString()).commit();//将Activity的信息保存都SP中
    }
}
