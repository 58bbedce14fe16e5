/*
 * Plain request payload holding one integer status and a list of device id strings; it has no
 * logic, and toString prints both fields, showing null for a list that was never set.
 */
package arz.comone.beans.idevicerestful.request;

import java.util.List;

public class OssRequestBean {

    private int status;
    private List<String> dvIdList;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getDvIdList() {
        return dvIdList;
    }

    public void setDvIdList(List<String> dvIdList) {
        this.dvIdList = dvIdList;
    }

    @Override
    public String toString() {
        return "OssRequestBean{" +
                "status=" + status +
                ", dvIdList=" + dvIdList +
                '}';
    }
}
