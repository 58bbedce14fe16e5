/*
 * Keeps app-wide state in one lazily created instance: the session token, signed-in user and
 * customer, a fingerprint flag, saved per-device settings, and media folder paths. Login data is
 * stored in SharedPrefUtil under fixed keys. load() copies it into memory, and both update methods
 * call load() after writing, so the fields match what was just stored. Device settings have no
 * field: every read goes back to SharedPrefUtil. The cloud path helpers build names from the cache
 * or video folder, so setCachePath and setVideoPath must be called before them.
 */
package arz.comone.app;

import arz.comone.beans.BeanCustomer;
import arz.comone.beans.UserJson;
import arz.comone.beans.ViewDeviceJson;
import arz.comone.dao.sp.SharedPrefUtil;
import arz.comone.ui.cloud.aliyun.AliyunM3u8Obj;
import arz.comone.ui.cloud.aliyun.AliyunTsObj;
import arz.comone.utils.DateUtil;
import arz.comone.utils.ValidatorUtil;

import java.io.File;

public class AppCache {
    public static final String USER_CACHE = "user";
    public static final String CUSTOMER_CACHE = "customer";
    public static final String TOKEN_CACHE = "token";
    /**
     * Defaults to true until isFirstStarted finds a non-empty stored string that overrides it.
     */
    private boolean firstStarted = true;
    private boolean started = false;
    private boolean isDeviceMode = false;
    @Deprecated
    private String nowLocalDevice = "";
    private String videoPath;
    private String screenPath;
    private String gifPicPath;
    private String alarmPath;
    private String cachePath;

    private BeanCustomer customer;
    private UserJson user;

    private static final String SP_KEY_FINGERPRINT = "key_fingerprint";
    /**
     * load() copies whatever is stored under the key into this field, so it can end up null;
     * isHasFingerprint() treats null as false.
     */
    private Boolean isHasFingerprint = false;

    @Deprecated
    public String getNowLocalDevice() {
        return nowLocalDevice;
    }
    @Deprecated
    public void setNowLocalDevice(String nowLocalDevice) {
        this.nowLocalDevice = nowLocalDevice;
    }
    private AppCache() {

    }

    private static AppCache instance;

    /**
     * The method is already synchronized, so the inner check under the class lock repeats the
     * guard; the first call creates the instance and every later call returns that same object.
     */
    public static synchronized AppCache getInstance() {
        if (instance == null) {
            synchronized (AppCache.class) {
                if (instance == null) {
                    instance = new AppCache();
                }
            }
        }
        return instance;
    }

    /**
     * Overwrites the fields with the stored values, nulls included; the token goes to MemoryCache
     * rather than to a field of this class.
     */
    public void load() {
        MemoryCache.setToken((String) SharedPrefUtil.getInstance().get(TOKEN_CACHE));
        user = (UserJson) SharedPrefUtil.getInstance().get(USER_CACHE);
        customer = (BeanCustomer) SharedPrefUtil.getInstance().get(CUSTOMER_CACHE);
        isHasFingerprint = (Boolean) SharedPrefUtil.getInstance().get(SP_KEY_FINGERPRINT);
    }

    /**
     * Only login data is removed; the fingerprint key, the device settings and the folder paths
     * stay as they are.
     */
    public void clear() {
        MemoryCache.setToken(null);
        user = null;
        customer = null;
        SharedPrefUtil.getInstance().delete(USER_CACHE);
        SharedPrefUtil.getInstance().delete(CUSTOMER_CACHE);
        SharedPrefUtil.getInstance().delete(TOKEN_CACHE);
    }

    public boolean isDeviceMode() {
        return isDeviceMode;
    }
    public void setDeviceMode(boolean isDeviceMode) {
        this.isDeviceMode = isDeviceMode;
    }

    /**
     * Returns true only when a saved entry exists for this device id and that entry says rotate; a
     * missing settings object, config map or entry each gives false.
     */
    public boolean isRotate(ViewDeviceJson device) {
        DeviceSetting deviceSetting = getDeviceSetting();
        if (deviceSetting == null) return false;
        if (deviceSetting.getDeviceConfig() == null) return false;
        if (deviceSetting.getDeviceConfig().get(device.getDevice_id()) == null) return false;
        if (deviceSetting.getDeviceConfig().get(device.getDevice_id()).isRotate()) return true;

        return false;
    }

    public DeviceSetting getDeviceSetting() {
        return (DeviceSetting) SharedPrefUtil.getInstance().get("deviceSetting");
    }

    /**
     * Reads the whole saved object, swaps in this device under its id, and writes the whole object
     * back, so entries for other devices are kept.
     */
    public void saveDeviceSetting(ViewDeviceJson device) {
        DeviceSetting deviceSetting = getDeviceSetting();
        if (deviceSetting == null) {
            deviceSetting = new DeviceSetting();
        }
        if (deviceSetting.getDeviceConfig().get(device.getDevice_id()) != null) {
            deviceSetting.getDeviceConfig().remove(device.getDevice_id());
        }
        deviceSetting.getDeviceConfig().put(device.getDevice_id(), device);
        SharedPrefUtil.getInstance().put("deviceSetting", deviceSetting);
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getScreenPath() {
        return screenPath;
    }

    public void setScreenPath(String screenPath) {
        this.screenPath = screenPath;
    }

    public String getGifPicPath() {
        return gifPicPath;
    }

    public void setGifPicPath(String gifPicPath) {
        this.gifPicPath = gifPicPath;
    }

    public String getAlarmPath() {
        return alarmPath;
    }

    public void setAlarmPath(String alarmPath) {
        this.alarmPath = alarmPath;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    /**
     * Example: with cache path "/c", device id "d1" and timestamp 1700, on '/' systems this gives
     * "/c/d1/1700".
     */
    public String getCloudTsCacheFolderPath(AliyunM3u8Obj aliyunM3u8Obj) {
        return getCachePath() + File.separator + aliyunM3u8Obj.getViewDeviceJson().getDevice_id() + File.separator + aliyunM3u8Obj.getTimestamp();
    }
    /**
     * Segment 3 of that replay maps to "/c/d1/1700/Cloud_temp_3.ts".
     */
    public String getCloudTsCacheFilePath(AliyunM3u8Obj aliyunM3u8Obj, int index) {
        return getCloudTsCacheFolderPath(aliyunM3u8Obj) + File.separator + "Cloud_temp_" + index + ".ts";
    }
    public String getCloudM3u8CacheFilePath() {
        return getCachePath() + File.separator + "cloud_replay_temp.m3u8";
    }
    public String getCloudVideoFilePath(AliyunM3u8Obj aliyunM3u8Obj) {
        // The timestamp is multiplied by 1000L, which turns seconds into milliseconds as a long,
        // and is formatted in UTC; the device id follows the trailing underscore of the pattern.
        return getVideoPath() + File.separator + "CLOUD_VID_" + DateUtil.mills2StringUTC(aliyunM3u8Obj.getTimestamp() * 1000L, "yyyy-MM-dd_HH-mm-ss_") + aliyunM3u8Obj.getViewDeviceJson().getDevice_id() + ".ts";
    }
    public String getCloudVideoFilePath(AliyunTsObj aliyunTsObj) {
        return getVideoPath() + File.separator + "CLOUD_VID_" + DateUtil.mills2StringUTC(aliyunTsObj.getTimestamp() * 1000L, "yyyy-MM-dd_HH-mm-ss_") + aliyunTsObj.getViewDeviceJson().getDevice_id() + ".ts";
    }
    /**
     * Builds the same name as getCloudVideoFilePath(AliyunTsObj) but ends it in ".jpg", so the
     * cover image sits beside its video.
     */
    public String getCloudVideoCorverPath(AliyunTsObj aliyunTsObj) {
        return getVideoPath() + File.separator + "CLOUD_VID_" + DateUtil.mills2StringUTC(aliyunTsObj.getTimestamp() * 1000L, "yyyy-MM-dd_HH-mm-ss_") + aliyunTsObj.getViewDeviceJson().getDevice_id() + ".jpg";
    }

    /**
     * The stored value is a string parsed by Boolean.valueOf. "true" gives true, and any other
     * non-empty text gives false. A missing or empty value keeps the in-memory value.
     */
    public boolean isFirstStarted() {
        String firstStarted = (String) SharedPrefUtil.getInstance().get("isFirstStarted");
        if (!ValidatorUtil.isEmpty(firstStarted)) {
            this.firstStarted = Boolean.valueOf(firstStarted);
        }
        return this.firstStarted;
    }
    public void setFirstStarted(boolean firstStarted) {
        this.firstStarted = firstStarted;
        SharedPrefUtil.getInstance().put("isFirstStarted", String.valueOf(firstStarted));
    }

    public boolean isStarted() {
        return started;
    }
    public void setStarted(boolean started) {
        this.started = started;
    }

    public BeanCustomer getCustomer() {
        return customer;
    }

    /**
     * A null customer is ignored. After the write, load() re-reads all keys, so the token, user
     * and fingerprint flag are also refreshed from storage.
     */
    public void update(BeanCustomer customer) {
        if (customer != null){
            this.customer = customer;
            SharedPrefUtil.getInstance().put(AppCache.CUSTOMER_CACHE, customer);
            load();
        }
    }

    /**
     * No null checks are made; each value is written as given before load() mirrors all three into
     * memory.
     */
    public void update(String token, UserJson user, BeanCustomer customer) {
        SharedPrefUtil.getInstance().put(AppCache.USER_CACHE, user);
        SharedPrefUtil.getInstance().put(AppCache.CUSTOMER_CACHE, customer);
        SharedPrefUtil.getInstance().put(AppCache.TOKEN_CACHE, token);
        load();
    }

    public UserJson getUser() {
        return user;
    }

    public void setHasFingerprint(boolean isHas){
        SharedPrefUtil.getInstance().put(SP_KEY_FINGERPRINT, isHas);
        // Reads the value back after writing it, so the field holds exactly what storage returns.
        isHasFingerprint = (Boolean) SharedPrefUtil.getInstance().get(SP_KEY_FINGERPRINT);
    }

    public boolean isHasFingerprint(){
        return isHasFingerprint != null && isHasFingerprint ? true : false;
    }
}
