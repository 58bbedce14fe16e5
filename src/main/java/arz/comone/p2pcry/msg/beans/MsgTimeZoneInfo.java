/*
 * Plain holder for a device strID with a GMT offset and a display name.
 */
package arz.comone.p2pcry.msg.beans;

public class MsgTimeZoneInfo {
    public String strID;
    public int nGMTDiff;
    public String szDisplayname;
}
