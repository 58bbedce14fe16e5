/*
 * getSupportLanguage resolves codes it does not know through getSystemPreferredLanguage, calling
 * itself at most once.
 */
package arz.comone.utils;

import android.content.res.Resources;
import android.os.Build;

import arz.comone.constant.LanguageConstants;

import java.util.Locale;

/**
 * Maps the language codes the app offers to locales. "auto" and any code the app does not
 * offer fall back to the system's language when that one is offered, else English.
 */
public class SupportLanguageUtil {

    public static Locale getSupportLanguage(String code) {
        // A null code is treated as "auto", since switching on null would throw.
        if (code == null) code = "auto";
        switch (code) {
            case LanguageConstants.SIMPLIFIED_CHINESE: return Locale.SIMPLIFIED_CHINESE;
            case LanguageConstants.TRADITIONAL_CHINESE: return Locale.TRADITIONAL_CHINESE;
            case LanguageConstants.ENGLISH: return Locale.ENGLISH;
            case LanguageConstants.JAPAN: return Locale.JAPANESE;
            case LanguageConstants.FRANCE: return Locale.FRENCH;
            case LanguageConstants.GERMAN: return Locale.GERMAN;
            case LanguageConstants.ESPANOL: return new Locale("es");
            case LanguageConstants.ITALIAN: return Locale.ITALIAN;
            default:
                String system = getSystemPreferredLanguage().getLanguage();
                // With "auto" and a system language that matches no case, the call repeats with
                // that language, finds it equal to the system one and returns English.
                return system.equals(code) ? Locale.ENGLISH : getSupportLanguage(system);
        }
    }

    public static Locale getSystemPreferredLanguage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Resources.getSystem() holds the system's configuration, not the app's, so a locale
            // the app sets on its own resources does not change it. From Android N the first entry
            // of the locale list is used.
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        return Resources.getSystem().getConfiguration().locale;
    }
}
