/*
 * Pairs a device description with a command code, an error code and an untyped payload, and
 * decides success from the error code alone.
 */
package arz.comone.p2pcry.beans;

import arz.comone.beans.ViewDeviceJson;

public class DeviceRspModel {
    private ViewDeviceJson deviceJson;
    private int cmdCode = 0;
    private int errorCode = 0;
    /**
     * Untyped, so a reader must cast it back to whatever type was passed to setObj.
     */
    private Object obj;

    public ViewDeviceJson getDeviceJson() {
        return deviceJson;
    }

    public void setDeviceJson(ViewDeviceJson deviceJson) {
        this.deviceJson = deviceJson;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public int getCmdCode() {
        return cmdCode;
    }

    public void setCmdCode(int cmdCode) {
        this.cmdCode = cmdCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * True only when errorCode is 0, which is also its initial value, so a model whose error code
     * was never set counts as a success.
     */
    public boolean isSuccess() {
        return 0 == errorCode;
    }
}
