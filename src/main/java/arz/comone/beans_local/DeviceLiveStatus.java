/*
 * Maps one row of the DeviceLiveStatus table through xUtils annotations, pairing a device id with
 * a boolean saying whether the device is on the wall.
 */
package arz.comone.beans_local;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "DeviceLiveStatus")
public class DeviceLiveStatus {
    /**
     * Primary key column; within this class it has no accessor and is read only by toString.
     */
    @Column(name = "id", isId = true)
    private int id;// 数据id
    @Column(name = "device_id", isId = false)
    private String deviceId;// 设备id
    @Column(name = "is_on_wall", isId = false)
    private boolean isOnWall;// 设备上墙状态


    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The accessors expose the property as onWall while the field and column are named is_on_wall
     * and isOnWall.
     */
    public boolean isOnWall() {
        return isOnWall;
    }

    public void setOnWall(boolean onWall) {
        isOnWall = onWall;
    }

    @Override
    public String toString() {
        return "DeviceLiveStatus{" +
                "id=" + id +
                ", deviceId='" + deviceId + '\'' +
                ", isOnWall=" + isOnWall +
                '}';
    }
}
