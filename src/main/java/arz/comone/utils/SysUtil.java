/*
 * Maps the device's current configuration locale to a LanguageTypeEnum constant by language code,
 * falling back to ZH when no constant matches.
 */
package arz.comone.utils;

import android.content.Context;

import arz.comone.constant.LanguageTypeEnum;

import java.util.Locale;

public class SysUtil {

    public static LanguageTypeEnum getLang(Context context) {
        Locale locale;
        String strLang;

        locale = context.getResources().getConfiguration().locale;
        strLang = locale.getLanguage();
        for (LanguageTypeEnum enLangType : LanguageTypeEnum.values()) {
            // Suffix match, so the first enum constant in declaration order whose string ends the
            // language code wins.
            if (strLang.endsWith(enLangType.getStrValue())) {
                return enLangType;
            }
        }
        return LanguageTypeEnum.ZH;
    }
}
