/*
 * Plain response holder for one device's endpoint, bucket name, id and on/off flag, read and
 * written only through getters and setters that do no validation.
 */
package arz.comone.beans.idevicerestful.response;

public class OssDeviceBean {
    /**
     * The field names start with capitals and differ from the bean-style accessor names, so a
     * mapper that matches on field names must use these exact spellings.
     */
    private String EndPoint;
    private String BucketName;
    private String DiviceId;
    /**
     * A primitive boolean, so it reads false until setSwitch is called and can never be null.
     */
    private boolean Switch;

    public String getDiviceId() {
        return DiviceId;
    }

    public void setDiviceId(String diviceId) {
        DiviceId = diviceId;
    }

    public String getEndPoint() {
        return EndPoint;
    }

    public void setEndPoint(String endPoint) {
        EndPoint = endPoint;
    }

    public String getBucketName() {
        return BucketName;
    }

    public void setBucketName(String bucketName) {
        BucketName = bucketName;
    }

    public boolean isSwitch() {
        return Switch;
    }

    public void setSwitch(boolean aSwitch) {
        Switch = aSwitch;
    }

    @Override
    public String toString() {
        return "OssDeviceBean{" +
                "EndPoint='" + EndPoint + '\'' +
                ", BucketName='" + BucketName + '\'' +
                ", DiviceId='" + DiviceId + '\'' +
                ", Switch=" + Switch +
                '}';
    }
}
