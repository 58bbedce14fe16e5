/*
 * Plain holder pairing a device strID with an nRecordMode value.
 */
package arz.comone.p2pcry.msg.beans;

public class MsgRecordMode {
    public String strID;
    public int nRecordMode;
}
