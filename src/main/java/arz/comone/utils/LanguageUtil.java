/*
 * Applies a chosen app language to Android resources and saves the choice. From Android N onward,
 * attachBaseContext returns a new context built from a configuration holding the resolved locale.
 * On older versions it updates the existing resources in place through applyLanguage.
 */
package arz.comone.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import arz.comone.dao.sp.SharedPrefUtil;
import arz.comone.ui.user.LanguageBean;

import java.util.Locale;

public class LanguageUtil {

    /**
     * The language code maps to a supported locale. Only before N does updateConfiguration push
     * that locale to the resources, and on every version the LanguageBean is saved under the key
     * user_app_local.
     */
    public static void applyLanguage(Context context, LanguageBean language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = SupportLanguageUtil.getSupportLanguage(language.getCode());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            configuration.setLocale(locale);
        else {
            configuration.locale = locale;
            // to notify the system letting it know which configuration is being used
            DisplayMetrics dm = resources.getDisplayMetrics();
            resources.updateConfiguration(configuration, dm);
        }
        SharedPrefUtil.getInstance().put("user_app_local", language);
    }

    /**
     * On N and later the caller must use the returned context; on older versions the same context
     * comes back with its resources already changed.
     */
    public static Context attachBaseContext(Context context, LanguageBean language) {
        Context newCtx = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newCtx = createConfigurationResources(context, language.getCode());
        } else
            applyLanguage(context, language);
        return newCtx;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createConfigurationResources(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = null;
        // "auto" resolves the system's preferred locale, keeps only its language code, and maps
        // that code to a supported locale, so a system locale outside the supported set still gets
        // one the app supports.
        if ("auto".equals(language)) {
            locale = SupportLanguageUtil.getSystemPreferredLanguage();
            Llog.debug("系统语言: " + locale.toString());
            language = locale.getLanguage();
            Llog.debug("系统语言: " + language);
            locale = SupportLanguageUtil.getSupportLanguage(language);
        } else {
            locale = SupportLanguageUtil.getSupportLanguage(language);
        }

        configuration.setLocale(locale);
        // Builds a new context from the changed configuration instead of calling
        // updateConfiguration.
        return context.createConfigurationContext(configuration);
    }
}
