/*
 * Serializable record of one face image: a detect face id, a face id and an image URL, each with a
 * getter and setter.
 */
package arz.comone.beans;

import java.io.Serializable;

/**
 * 人脸图片
 */
public class FaceSetBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Holds a separate id alongside face_id. This class neither links nor compares the two.
     */
    private String detect_face_id;
    private String face_id;
    private String face_url;

    public String getDetect_face_id() {
        return detect_face_id;
    }

    public void setDetect_face_id(String detect_face_id) {
        this.detect_face_id = detect_face_id;
    }

    public String getFace_id() {
        return face_id;
    }

    public void setFace_id(String face_id) {
        this.face_id = face_id;
    }

    public String getFace_url() {
        return face_url;
    }

    public void setFace_url(String face_url) {
        this.face_url = face_url;
    }

    @Override
    public String toString() {
        return "FaceSetBean{" +
                "detect_face_id='" + detect_face_id + '\'' +
                ", face_id='" + face_id + '\'' +
                ", face_url='" + face_url + '\'' +
                '}';
    }
}
