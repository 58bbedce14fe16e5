/*
 * Plain holder pairing a device strID with an nLostRate value.
 */
package arz.comone.p2pcry.msg.beans;

public class MsgLostRate {
    public String strID;
    public int nLostRate;
}
