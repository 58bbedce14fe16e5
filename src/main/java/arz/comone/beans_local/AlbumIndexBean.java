/*
 * Maps one row of the AlbumIndexBean table through xUtils database annotations. A row groups album
 * entries for one user and device at a given date and time, with a count of items, a path and a
 * received flag. Each column name equals its field name, so renaming a Java field alone leaves the
 * stored column unchanged. The class is marked deprecated, so each use of it raises a compiler
 * warning, and it implements Serializable so instances can also be written with Java
 * serialization.
 */
package arz.comone.beans_local;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Deprecated
@Table(name = "AlbumIndexBean")
public class AlbumIndexBean implements Serializable {
    /**
     * A fixed serial version keeps previously serialized instances readable while the field layout
     * stays compatible; changing the value makes old data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The only column with isId = true, so it is the table's primary key and every other column is
     * a plain value.
     */
    @Column(name = "albumIndexId", isId = true)
    private int albumIndexId;//数据库id标识
    /**
     * Starts at 0 for any object built in code, before any setter or database load replaces it.
     */
    @Column(name = "albumIndexType", isId = false)
    private int albumIndexType = 0;// 索引类型
    @Column(name = "albumIndexUserName", isId = false)
    private String albumIndexUserName;//所属用户名
    /**
     * Held as a long separately from the date and time strings below; setting one does not update
     * the other, so they can disagree.
     */
    @Column(name = "eventTimeMills", isId = false)
    private long eventTimeMills;//事件的时间戳
    /**
     * Date and time are plain strings, so ordering or filtering on these columns compares text,
     * not calendar values.
     */
    @Column(name = "albumIndexDate", isId = false)
    private String albumIndexDate;// 数据位于的日期
    @Column(name = "albumIndexTime", isId = false)
    private String albumIndexTime;// 数据位于日期中的时间
    @Column(name = "albumIndexDeviceName", isId = false)
    private String albumIndexDeviceName;//设备名称
    @Column(name = "albumIndexDeviceId", isId = false)
    private String albumIndexDeviceId;//设备Id
    /**
     * Only stored; nothing in this class recounts it when entries under the index change.
     */
    @Column(name = "albumIndexCount", isId = false)
    private int albumIndexCount;//索引下图片个数
    @Column(name = "albumIndexPath", isId = false)
    private String albumIndexPath;
    /**
     * Primitive boolean, so it reads false until set, and a row can never hold null here.
     */
    @Column(name = "albumIndexIsReceived", isId = false)
    private boolean albumIndexIsReceived;// 是否接收完成
    @Column(name = "albumFishID", isId = false)
    private String albumFishID;

    public int getAlbumIndexId() {
        return albumIndexId;
    }

    public void setAlbumIndexId(int albumIndexId) {
        this.albumIndexId = albumIndexId;
    }

    public int getAlbumIndexType() {
        return albumIndexType;
    }

    public void setAlbumIndexType(int albumIndexType) {
        this.albumIndexType = albumIndexType;
    }

    public String getAlbumIndexUserName() {
        return albumIndexUserName;
    }

    public void setAlbumIndexUserName(String albumIndexUserName) {
        this.albumIndexUserName = albumIndexUserName;
    }

    public String getAlbumIndexDate() {
        return albumIndexDate;
    }

    public void setAlbumIndexDate(String albumIndexDate) {
        this.albumIndexDate = albumIndexDate;
    }

    public String getAlbumIndexTime() {
        return albumIndexTime;
    }

    public void setAlbumIndexTime(String albumIndexTime) {
        this.albumIndexTime = albumIndexTime;
    }

    public String getAlbumIndexDeviceName() {
        return albumIndexDeviceName;
    }

    public void setAlbumIndexDeviceName(String albumIndexDeviceName) {
        this.albumIndexDeviceName = albumIndexDeviceName;
    }

    public String getAlbumIndexDeviceId() {
        return albumIndexDeviceId;
    }

    public void setAlbumIndexDeviceId(String albumIndexDeviceId) {
        this.albumIndexDeviceId = albumIndexDeviceId;
    }

    public int getAlbumIndexCount() {
        return albumIndexCount;
    }

    public void setAlbumIndexCount(int albumIndexCount) {
        this.albumIndexCount = albumIndexCount;
    }

    public String getAlbumIndexPath() {
        return albumIndexPath;
    }

    public void setAlbumIndexPath(String albumIndexPath) {
        this.albumIndexPath = albumIndexPath;
    }

    public boolean isAlbumIndexIsReceived() {
        return albumIndexIsReceived;
    }

    public void setAlbumIndexIsReceived(boolean albumIndexIsReceived) {
        this.albumIndexIsReceived = albumIndexIsReceived;
    }

    public String getAlbumFishID() {
        return albumFishID;
    }

    public void setAlbumFishID(String albumFishID) {
        this.albumFishID = albumFishID;
    }

    public long getEventTimeMills() {
        return eventTimeMills;
    }

    public void setEventTimeMills(long eventTimeMills) {
        this.eventTimeMills = eventTimeMills;
    }

    /**
     * Lists every column, the id included; string fields are quoted and print as null when unset.
     */
    @Override
    public String toString() {
        return "AlbumIndexBean{" +
                "albumIndexId=" + albumIndexId +
                ", albumIndexType=" + albumIndexType +
                ", albumIndexUserName='" + albumIndexUserName + '\'' +
                ", eventTimeMills=" + eventTimeMills +
                ", albumIndexDate='" + albumIndexDate + '\'' +
                ", albumIndexTime='" + albumIndexTime + '\'' +
                ", albumIndexDeviceName='" + albumIndexDeviceName + '\'' +
                ", albumIndexDeviceId='" + albumIndexDeviceId + '\'' +
                ", albumIndexCount=" + albumIndexCount +
                ", albumIndexPath='" + albumIndexPath + '\'' +
                ", albumIndexIsReceived=" + albumIndexIsReceived +
                ", albumFishID='" + albumFishID + '\'' +
                '}';
    }
}
