package arz.comone.constant;

/**
 * 描述 ： 多语言常量
 */

public class LanguageConstants {
    /**
     * Codes are in lowercase.
     */
    public static final String SIMPLIFIED_CHINESE = "zh";//简体中文
    /**
     * Traditional Chinese is told apart by the "hant" script subtag, not by a region.
     */
    public static final String TRADITIONAL_CHINESE = "zh-hant";//繁体中文
    public static final String ENGLISH = "en";//英文
    public static final String JAPAN = "ja";//日文
    public static final String FRANCE = "fr";//法文
    public static final String GERMAN = "de";//德文
    public static final String ESPANOL = "es";//西班牙文
    public static final String ITALIAN = "it";//意大利文
}
