/*
 * Holds one cloud-stored video segment and its cover image: an object key and a URL for each, the
 * bucket, a timestamp in seconds and the owning device. Only the default constructor exists, so
 * every field starts as null or 0 until its setter runs. getFolderPrefix derives the directory of
 * the segment's object key.
 */
package arz.comone.ui.cloud.aliyun;

import arz.comone.beans.ViewDeviceJson;

public class AliyunTsObj {
    /**
     * Object keys name the files inside the bucket. The URL fields below hold the addresses used
     * to fetch those files.
     */
    private String tsObjKey;
    private String coverObjKey;
    /**
     * The accessor comments give the unit as seconds, not milliseconds.
     */
    private long timestamp;
    private String tsUrl;
    private String coverUrl;
    private String bucketName;
    private ViewDeviceJson viewDeviceJson;


    /**
     * <P>获取阿里云上存储的视频Object Key</P>
     */
    public String getTsObjKey() {
        return tsObjKey;
    }

    /**
     * <P>获取阿里云上存储的 封面Object Key</P>
     */
    public String getCoverObjKey() {
        return coverObjKey;
    }

    /**
     * <P>获取视频时间戳 单位：秒</P>
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * <P>获取视频 Url</P>
     */
    public String getTsUrl() {
        return tsUrl;
    }

    /**
     * <P>获取云上存储的封面 Url</P>
     */
    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * <p>获取Bucket name</p>
     */
    public String getBucketName() {
        return bucketName;
    }

    /**
     * <P>获取ViewDeviceJson</P>
     */
    public ViewDeviceJson getViewDeviceJson() {
        return viewDeviceJson;
    }

    /**
     * <P>设置视频文件的 Object Key</P>
     */
    public void setTsObjKey(String tsObjKey) {
        this.tsObjKey = tsObjKey;
    }

    /**
     * <p>设置视频封面的 Object Key</p>
     */
    public void setCoverObjKey(String coverObjKey) {
        this.coverObjKey = coverObjKey;
    }

    /**
     * <P>设置时间戳 单位：秒</P>
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * <P>设置视频文件的 Url</P>
     */
    public void setTsUrl(String tsUrl) {
        this.tsUrl = tsUrl;
    }

    /**
     * <p>设置视频封面 Url</p>
     */
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * <p>设置Bucket name</p>
     */
    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    /**
     * <p>设置设备对象</p>
     */
    public void setViewDeviceJson(ViewDeviceJson viewDeviceJson) {
        this.viewDeviceJson = viewDeviceJson;
    }

    @Override
    public String toString() {
        return "AliyunTsObj{" +
                "tsObjKey='" + tsObjKey + '\'' +
                ", coverObjKey='" + coverObjKey + '\'' +
                ", timestamp=" + timestamp +
                ", tsUrl='" + tsUrl + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", bucketName='" + bucketName + '\'' +
                ", viewDeviceJson=" + viewDeviceJson +
                '}';
    }

    /**
     * Uses the same rule as AliyunM3u8Obj.getFolderPrefix, applied to tsObjKey. For example,
     * "dev/2/x.ts" gives "dev/2/", and a key with no "/" gives "". The cover key plays no part. A
     * null tsObjKey throws NullPointerException.
     */
    public String getFolderPrefix(){
        StringBuilder sb = new StringBuilder();
        String[] strings = tsObjKey.split("/");
        for (int i=0; i<strings.length-1; i++){
            sb.append(strings[i]);
            sb.append("/");
        }
        return sb.toString();
    }

}
