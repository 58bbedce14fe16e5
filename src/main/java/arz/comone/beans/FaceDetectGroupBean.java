/*
 * A write-only record: the setters fill the user id, group id and name, and toString is the only
 * reader. It is Serializable with a fixed serialVersionUID.
 */
package arz.comone.beans;

import java.io.Serializable;

/** A user's face-recognition group. */
public class FaceDetectGroupBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String user_id;
    private String group_id;
    private String group_name;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    @Override
    public String toString() {
        return "FaceDetectGroupBean{user_id='" + user_id + "', group_id='" + group_id + "', group_name='" + group_name + "'}";
    }
}
