/*
 * Carries three strings for one added face: detect_person_id, face_id and face_url. Each has a
 * getter and setter, and toString quotes every value.
 */
package arz.comone.beans;

/**
 * 添加人脸数据bean
 */
public class FaceAddFaceDetectBean {

    /**
     * The same field name appears in FacePersonBean and FaceAddPersonBean, which is how this face
     * can be matched to its person record.
     */
    private String detect_person_id;
    private String face_id;
    private String face_url;

    public String getDetect_person_id() {
        return detect_person_id;
    }

    public void setDetect_person_id(String detect_person_id) {
        this.detect_person_id = detect_person_id;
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
        return "FaceAddFaceDetectBean{" +
                "detect_person_id='" + detect_person_id + '\'' +
                ", face_id='" + face_id + '\'' +
                ", face_url='" + face_url + '\'' +
                '}';
    }
}
