/*
 * Holds one recording stored as an m3u8 playlist in a cloud bucket: its object key, playlist URL,
 * cover image URL, bucket, timestamp, the device it belongs to and the URLs of its segments. It is
 * a plain data holder filled by its constructor and setters. ReplayCloudAdapter reads the
 * timestamp and cover URL to draw each list row. getFolderPrefix is the only derived value; it
 * returns the directory part of the object key.
 */
package arz.comone.ui.cloud.aliyun;

import arz.comone.beans.ViewDeviceJson;

import java.util.List;

public class AliyunM3u8Obj {
    private String objKey;
    private String m3u8Url;
    private String coverUrl;//m3u8视频缩略图
    private String bucketName;
    /**
     * ReplayCloudAdapter multiplies this by 1000 before formatting, so it is read as seconds.
     */
    private long timestamp;//时间戳
    private ViewDeviceJson viewDeviceJson;
    private List<String> tsUrls;

    public AliyunM3u8Obj() {

    }

    /**
     * Sets only key, URL, bucket and timestamp; coverUrl, viewDeviceJson and tsUrls stay null
     * until their setters run.
     */
    public AliyunM3u8Obj(
            String objKey,
            String m3u8Url,
            String bucketName,
            long timestamp) {
        this.objKey = objKey;
        this.m3u8Url = m3u8Url;
        this.bucketName = bucketName;
        this.timestamp = timestamp;
    }

    public String getObjKey() {
        return objKey;
    }

    public void setObjKey(String objKey) {
        this.objKey = objKey;
    }

    public String getM3u8Url() {
        return m3u8Url;
    }

    public void setM3u8Url(String m3u8Url) {
        this.m3u8Url = m3u8Url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ViewDeviceJson getViewDeviceJson() {
        return viewDeviceJson;
    }

    public void setViewDeviceJson(ViewDeviceJson viewDeviceJson) {
        this.viewDeviceJson = viewDeviceJson;
    }

    public List<String> getTsUrls() {
        return tsUrls;
    }

    public void setTsUrls(List<String> tsUrls) {
        this.tsUrls = tsUrls;
    }

    /**
     * Splits objKey on "/" and joins every piece but the last, each followed by "/". For example,
     * "a/b/c.m3u8" gives "a/b/", "/a/b" gives "/a/", and a key with no slash gives "". split drops
     * trailing empty pieces, so "a/b/" gives only "a/". A null objKey throws NullPointerException.
     */
    public String getFolderPrefix() {
        StringBuilder sb = new StringBuilder();
        String[] strings = objKey.split("/");
        for (int i = 0; i < strings.length - 1; i++) {
            sb.append(strings[i]);
            sb.append("/");
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "AliyunM3u8Obj{" +
                "objKey='" + objKey + '\'' +
                ", m3u8Url='" + m3u8Url + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", bucketName='" + bucketName + '\'' +
                ", timestamp=" + timestamp +
                ", viewDeviceJson=" + viewDeviceJson +
                ", tsUrls=" + tsUrls +
                '}';
    }
}
