/*
 * Groups one person with that person's list of face images, plus a flag marking whether this entry
 * is the last one.
 */
package arz.comone.beans;

import java.io.Serializable;
import java.util.List;

public class FacePersonSetBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private FacePersonBean person;
    private List<FaceSetBean> face_set;
    /**
     * Starts false and changes only through setLastOne. It is not transient, so it is part of the
     * serialized form.
     */
    private boolean isLastOne = false;

    public FacePersonBean getPerson() {
        return person;
    }

    public void setPerson(FacePersonBean person) {
        this.person = person;
    }

    public List<FaceSetBean> getFace_set() {
        return face_set;
    }

    public void setFace_set(List<FaceSetBean> face_set) {
        this.face_set = face_set;
    }

    public boolean isLastOne() {
        return isLastOne;
    }

    public void setLastOne(boolean lastOne) {
        isLastOne = lastOne;
    }

    @Override
    public String toString() {
        return "FacePersonSetBean{" +
                "person=" + person +
                ", face_set=" + face_set +
                ", isLastOne=" + isLastOne +
                '}';
    }
}
