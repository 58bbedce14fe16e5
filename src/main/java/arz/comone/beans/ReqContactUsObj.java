/*
 * A request body built through setters only, with no getters; toString prints all five fields.
 */
package arz.comone.beans;

/** A feedback, advice or consulting message with its contact and picture links. */
public class ReqContactUsObj {
    private String fbContent;
    private String contactInfo;
    private String qType;
    private String imgUrls;
    /**
     * fbType and qType are free strings; nothing here limits their values.
     */
    private String fbType;

    public void setFbContent(String fbContent) {
        this.fbContent = fbContent;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    /**
     * The setter name keeps the field's lowercase q, as setqType.
     */
    public void setqType(String qType) {
        this.qType = qType;
    }

    public void setImgUrls(String imgUrls) {
        this.imgUrls = imgUrls;
    }

    public void setFbType(String fbType) {
        this.fbType = fbType;
    }

    @Override
    public String toString() {
        return "ReqContactUsObj{fbType='" + fbType + "', qType='" + qType + "', contactInfo='" + contactInfo
                + "', fbContent='" + fbContent + "', imgUrls='" + imgUrls + "'}";
    }
}
