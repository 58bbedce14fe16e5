/*
 * Holds one selectable language: display name, language code, an icon resource ID and a selected
 * flag. Only the flag can change after construction. It starts false and is set by the language
 * picker. The class implements Serializable, and toString lists all four fields for logging.
 */
package arz.comone.ui.user;

import java.io.Serializable;

public class LanguageBean implements Serializable {

    /*
     * 语言名称
     */
    private String name;

    /*
     * 语言代码
     */
    private String code;

    /*
     * 选中标识
     */
    private boolean isSelected;
    
    /*
     * 语言对应的图标资源ID
     */
    private int flagID;

    public LanguageBean(String name, String code, int flagID) {
        this.name = name;
        this.code = code;
        this.flagID = flagID;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
    
    public int getFlagID() {
        return flagID;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "LanguageBean{" +
                "flagID=" + flagID +
                ", name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
