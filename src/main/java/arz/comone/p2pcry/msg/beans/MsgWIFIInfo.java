/*
 * Plain holder pairing a device strID with an sSID string.
 */
package arz.comone.p2pcry.msg.beans;

public class MsgWIFIInfo {
    public String strID;
    public String sSID;
}
