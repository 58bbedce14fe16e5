/*
 * Plain holder pairing a device strID with an nSensivity value.
 */
package arz.comone.p2pcry.msg.beans;

public class MsgBDInfo {
    public String strID;
    public int nSensivity;
}
