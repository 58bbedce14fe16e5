/*
 * Holds one share record of a device: relation, user and device ids, memo name, ruthority, count
 * and view time. Only memo_name and ruthority have setters; the other fields keep the values they
 * had when the object was built.
 */
package arz.comone.restful.v1;

import java.io.Serializable;

/** One user a device is shared with: ruthority 1 = view, 2 = view and control. */
public class DeviceSharedInfo implements Serializable {
    private String relation_id;
    private String user_id;
    private String device_id;
    private String memo_name;
    private int ruthority;
    private int count;
    private String view_time;

    public String getRelation_id() {
        return relation_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getMemo_name() {
        return memo_name;
    }

    public void setMemo_name(String memo_name) {
        this.memo_name = memo_name;
    }

    public int getRuthority() {
        return ruthority;
    }

    public void setRuthority(int ruthority) {
        this.ruthority = ruthority;
    }

    public int getCount() {
        return count;
    }

    public String getView_time() {
        return view_time;
    }

    @Override
    public String toString() {
        // Lists every field on one line.
        return "DeviceSharedInfo{relation_id='" + relation_id + "', user_id='" + user_id + "', device_id='" + device_id
                + "', memo_name='" + memo_name + "', ruthority=" + ruthority + ", count=" + count + ", view_time='" + view_time + "'}";
    }
}
