/*
 * Maps a language's string code or its integer index to one of three constants, and back again.
 */
package arz.comone.constant;

/**
 * 语言类型枚举类
 */
public enum LanguageTypeEnum {

    ZH("zh", 0),
    EN("en",1),
    TH("th",2);

    private String strValue;

    private int intValue;

    LanguageTypeEnum(String strValue, int intValue) {
        this.strValue = strValue;
        this.intValue = intValue;
    }


    public String getStrValue() {
        return strValue;
    }
    public int getIntValue() {
        return intValue;
    }

    /**
     * 根据传进来的参数获得语言类型
     */
    public static LanguageTypeEnum getEnumByInt(int intValue) {
        // Any index outside 0–2, such as 3, returns null.
        for (LanguageTypeEnum ate : LanguageTypeEnum.values()) {
            if (intValue == ate.intValue) {
                return ate;
            }
        }
        return null;
    }

    /**
     * 根据传进来的参数获得语言类型
     */
    public static LanguageTypeEnum getEnumByStr(String strValue) {
        // The match is exact and case-sensitive, and strValue must be non-null; "zh-hant" from
        // LanguageConstants returns null because only "zh", "en" and "th" exist here.
        for (LanguageTypeEnum ate : LanguageTypeEnum.values()) {
            if (strValue.equals(ate.strValue)) {
                return ate;
            }
        }
        return null;
    }
}
