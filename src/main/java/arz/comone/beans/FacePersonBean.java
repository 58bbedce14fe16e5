/*
 * Serializable record of one recognized person: a detect person id, a person id, a name and a
 * nickname, each with a getter and setter.
 */
package arz.comone.beans;

import java.io.Serializable;

/**
 * 人脸识别人员bean类
 */
public class FacePersonBean implements Serializable {
    /**
     * Keeping this fixed at 1L keeps earlier serialized instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String detect_person_id;
    private String person_id;
    private String person_name;
    private String person_nick_name;

    public String getDetect_person_id() {
        return detect_person_id;
    }

    public void setDetect_person_id(String detect_person_id) {
        this.detect_person_id = detect_person_id;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    public String getPerson_nick_name() {
        return person_nick_name;
    }

    public void setPerson_nick_name(String person_nick_name) {
        this.person_nick_name = person_nick_name;
    }

    @Override
    public String toString() {
        // person_id and person_name print without quotes while the other two are quoted, so a null
        // and the string "null" look alike for those two.
        return "FacePersonBean{" +
                "detect_person_id='" + detect_person_id + '\'' +
                ", person_id=" + person_id +
                ", person_name=" + person_name +
                ", person_nick_name='" + person_nick_name + '\'' +
                '}';
    }
}
