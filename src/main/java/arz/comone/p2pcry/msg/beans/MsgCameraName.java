/*
 * Plain holder pairing a device strID with a display strName.
 */
package arz.comone.p2pcry.msg.beans;

public class MsgCameraName {
    public String strID;
    public String strName;
}
