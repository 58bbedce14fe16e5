/*
 * Holds the fixed list of languages offered in settings and reads back the user's saved choice.
 * The list is built once, on the first getInstance call, with the "auto" entry first.
 * getUserSetLocale falls back to that entry when preferences hold no LanguageBean.
 */
package arz.comone.utils;

import arz.comone.app.AppComOne;
import arz.comone.constant.LanguageConstants;
import arz.comone.dao.sp.SharedPrefUtil;
import arz.comone.ui.user.LanguageBean;

import cn.weltavex.uush.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The languages the user can pick, and the one picked (saved under "user_app_local").
 */
public class LocaleUtil {
    public static final String SP_KEY_USER_LOCALE = "user_app_local";
    private static LocaleUtil instance;
    private final List<LanguageBean> languageList = new ArrayList<>();

    /**
     * Needs the application object to exist. The "auto" label is read in the language active when
     * the instance is first built and is not refreshed later.
     */
    private LocaleUtil() {
        languageList.add(new LanguageBean(AppComOne.getInstance().getString(R.string.language_name_auto), "auto", 0));
        languageList.add(new LanguageBean("简体中文", LanguageConstants.SIMPLIFIED_CHINESE, 0));
        languageList.add(new LanguageBean("繁體中文", LanguageConstants.TRADITIONAL_CHINESE, 0));
        languageList.add(new LanguageBean("English", LanguageConstants.ENGLISH, 0));
        languageList.add(new LanguageBean("日本語", LanguageConstants.JAPAN, 0));
        languageList.add(new LanguageBean("Français", LanguageConstants.FRANCE, 0));
        languageList.add(new LanguageBean("Deutsch", LanguageConstants.GERMAN, 0));
        languageList.add(new LanguageBean("Español", LanguageConstants.ESPANOL, 0));
        languageList.add(new LanguageBean("Italiano", LanguageConstants.ITALIAN, 0));
    }

    public static synchronized LocaleUtil getInstance() {
        if (instance == null) instance = new LocaleUtil();
        return instance;
    }

    /** The same bean objects on every call. */
    public List<LanguageBean> getLanguageList() {
        // The live list is returned, so a change made by one caller is seen by every other.
        return languageList;
    }

    /** The saved choice, or the "auto" entry when nothing is saved; never null. */
    public static LanguageBean getUserSetLocale() {
        Serializable saved = SharedPrefUtil.getInstance().get(SP_KEY_USER_LOCALE);
        // Anything that is not a LanguageBean, null included, gives the entry at index 0.
        if (saved instanceof LanguageBean) return (LanguageBean) saved;
        return getInstance().languageList.get(0);
    }
}
