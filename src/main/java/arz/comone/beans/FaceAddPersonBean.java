/*
 * Carries four strings for one added person: a group id, a person id, a name and a detect person
 * id. Each has a getter and setter, with no checks on the values.
 */
package arz.comone.beans;

/**
 * 添加人员bean
 */
public class FaceAddPersonBean {

    /**
     * detect_group_id places the person in a group. detect_person_id, person_id and person_name
     * match fields of the same names in FacePersonBean, which adds a nickname in place of the
     * group id.
     */
    private String detect_group_id;
    private String person_id;
    private String person_name;
    private String detect_person_id;

    public String getDetect_group_id() {
        return detect_group_id;
    }

    public void setDetect_group_id(String detect_group_id) {
        this.detect_group_id = detect_group_id;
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

    public String getDetect_person_id() {
        return detect_person_id;
    }

    public void setDetect_person_id(String detect_person_id) {
        this.detect_person_id = detect_person_id;
    }

    @Override
    public String toString() {
        return "FaceAddPersonBean{" +
                "detect_group_id='" + detect_group_id + '\'' +
                ", person_id='" + person_id + '\'' +
                ", person_name='" + person_name + '\'' +
                ", detect_person_id='" + detect_person_id + '\'' +
                '}';
    }
}
