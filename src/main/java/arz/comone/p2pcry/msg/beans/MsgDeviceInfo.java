/*
 * Plain holder for a device's vendor, model, storage space figures and firmware string.
 */
package arz.comone.p2pcry.msg.beans;

public class MsgDeviceInfo {
    public String strID;

    public String strVendor;
    public String strModel;
    public int nTotalSpace;
    public int nFreeSpace;
    public String strFirmware;
}
