/*
 * Plain holder pairing a device strID with nSensivity. It has the same shape as MsgBDInfo.
 */
package arz.comone.p2pcry.msg.beans;

public class MsgMotionInfo {
    public String strID;
    public int nSensivity;
}
