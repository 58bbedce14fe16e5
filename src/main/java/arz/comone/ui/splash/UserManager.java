/*
 * Returns ANDROID_ID when the system reports one. Otherwise it returns a random UUID created on
 * first use and stored under phone_id, so later calls give the same value.
 */
package arz.comone.ui.splash;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import arz.comone.dao.sp.SharedPrefUtil;

import java.util.UUID;

/**
 * A stable id of this phone, from which the automatic account is made: ANDROID_ID, or a random
 * id kept in the settings store when the system gives none.
 */
public class UserManager {
    private static final String SP_KEY_PHONE_ID = "phone_id";

    public static String getUserID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) return id;
        id = (String) SharedPrefUtil.getInstance().get(SP_KEY_PHONE_ID);
        // Null and empty are both treated as missing, here and for ANDROID_ID.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SharedPrefUtil.getInstance().put(SP_KEY_PHONE_ID, id);
        }
        return id;
    }
}
