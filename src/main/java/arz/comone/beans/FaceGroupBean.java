/*
 * Pairs one detection group with the list of its people and their faces.
 */
package arz.comone.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 人脸识别分组的Bean
 */
public class FaceGroupBean implements Serializable {
    /**
     * As a Serializable type, serializing this bean also needs detect_group and the list with its
     * elements to be serializable, or Java throws NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    private FaceDetectGroupBean detect_group;
    private List<FacePersonSetBean> person_set;

    public FaceDetectGroupBean getDetect_group() {
        return detect_group;
    }

    public void setDetect_group(FaceDetectGroupBean detect_group) {
        this.detect_group = detect_group;
    }

    public List<FacePersonSetBean> getPerson_set() {
        return person_set;
    }

    public void setPerson_set(List<FacePersonSetBean> person_set) {
        this.person_set = person_set;
    }

    @Override
    public String toString() {
        return "FaceGroupBean{" +
                "detect_group=" + detect_group +
                ", person_set=" + person_set +
                '}';
    }


}
