/*
 * Plain holder for a device strID with local and remote NAT addresses. The addresses start as
 * empty strings, not null.
 */
package arz.comone.p2pcry.msg.beans;

public class MsgPunchResult {
    public String strID;
    public String strLocalNATAddr = new String();
    public String strRemoteNATAddr = new String();
}
